/*
 * Base class for the agent's plugins. init reads the ini path from the arguments, and loadIni
 * loads the shared static Agent.config from it and copies selected settings into system
 * properties. start runs the subclass's doStart and logs any Throwable instead of throwing it. It
 * also gives subclasses task helpers: resetId makes config ids unique, resetAndCheckDependency
 * links each Task to the tasks its config depends on and rejects cycles, and taskStatus and
 * taskSummary turn task states into a progress line. start does not call init, so callers load the
 * ini first.
 */
package com.norrolix.agent.plugin;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.util.msg.Msg;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.RunStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.task.Task;
import com.norrolix.common.util.task.TaskProgress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPlugin {

  /**
   * Created with getClass(), so the logger is named after the concrete subclass rather than
   * AbstractPlugin.
   */
  protected Log log = LogFactory.getLog(getClass());

  public static final String FILE_PREFIX = "`";

  public AbstractPlugin(Type type) {
    this.type = type;
  }

  /**
   * Needs at least two arguments and takes the ini path from the second. With fewer, it prints a
   * usage line such as "start tpcc_run agent.ini" and returns false.
   */
  public boolean init(String[] args) {
    if (args.length < 2) {
      System.out.println("Usage: start " + type.toString().toLowerCase() + " agent.ini");
      return false;
    }
    return loadIni(args[1]);
  }

  /**
   * Returns false when the file is missing, its canonical path cannot be resolved, the umask is
   * malformed or loading throws. On success Agent.ini holds the canonical path and Agent.config
   * the parsed values. System properties set before a later failure stay set.
   */
  protected boolean loadIni(String iniName) {
    File ini = new File(iniName);
    if (!ini.exists()) {
      log.error("ini file(" + iniName + ") not exists");
      return false;
    }
    try {
      // Stored before loading so the failure message below reports the resolved path.
      Agent.ini = ini.getCanonicalPath();
    } catch (IOException e) {
      log.error("set ini file fail", e);
      return false;
    }
    try {
      Agent.config.load(Agent.ini, "UTF-8");

      // 动态库搜索路径加入到系统变量中
      if (StringUtil.isNotEmpty(Agent.config.dm_bin_path.value)) {
        System.setProperty("dm.library.path", Agent.config.dm_bin_path.value);
      }

      // 指定产品目录
      boolean reset = true;
      String path = Agent.config.repository_path.value;
      // A configured path is kept, in canonical form, only if it exists, is a directory and is
      // readable, writable and executable. Any failed check logs an error and falls back to the
      // default.
      if (StringUtil.isNotEmpty(path)) {
        reset = false;
        File repoPath = new File(path);
        if (!repoPath.exists()) {
          log.error("Repository path(" + path + ") doesn't exist!");
          reset = true;
        } else if (!repoPath.isDirectory()) {
          log.error("Repository path(" + path + ") isn't a directory!");
          reset = true;
        } else if (!repoPath.canRead() || !repoPath.canWrite() || !repoPath.canExecute()) {
          log.error("Repository path(" + path + ") hasn't read, write or execute permission!");
          reset = true;
        } else {
          Agent.config.repository_path.value = repoPath.getCanonicalPath();
        }
      }
      if (reset) {
        // Also reached when no path was configured. The default directory is created if it is
        // absent.
        Agent.config.repository_path.value = Agent.REPO_PATH;
        File repoPath = new File(Agent.REPO_PATH);
        if (!repoPath.exists()) repoPath.mkdirs();
        // Running as root on non-Windows sets the default repository to mode 755, writable only by its owner.
        if (!SystemUtil.isWindows() && SystemUtil.isRoot())
          SystemUtil.chmodXXXToFile(repoPath, "755");
      }

      // 采集信息方式
      if (Agent.config.collect_data_by_command.value != null)
        System.setProperty(Agent.config.collect_data_by_command.name, Agent.config.collect_data_by_command.value.toString());

      // 目录和文件创建掩码
      String umask = StringUtil.trimToEmpty(Agent.config.deploy_umask.value);
      // Accepts exactly four characters that StringUtil.isInteger accepts, e.g. "0022". A value
      // such as "022" or "02a2" logs an error and makes the whole load return false. A blank value
      // sets no property.
      if (StringUtil.isNotEmpty(umask)) {
        if (umask.length() != 4 || !StringUtil.isInteger(umask)) {
          log.error("the value of " + Agent.config.deploy_umask.name + " is illegal");
          return false;
        }
        System.setProperty(Agent.config.deploy_umask.name, umask);
      }
    } catch (Throwable t) {
      // Catching Throwable turns any error from parsing or from setting properties into a false
      // return. Only the message is logged, not the stack trace.
      log.error("load ini file (" + Agent.ini + ") fail: " + t.getMessage());
      return false;
    }
    return true;
  }

  /**
   * Failures in doStart, Errors included, are logged with the plugin type and swallowed, so the
   * caller continues and cannot tell success from failure.
   */
  public void start() {
    try {
      this.doStart();
    } catch (Throwable e) {
      log.error("start plugin(" + this.type + ") fail!", e);
    }
  }

  protected abstract void doStart() throws Exception;

  /**
   * The default does nothing; subclasses that hold resources override it.
   */
  public void destroy() throws Exception {

  }

  /**
   * Each constant's string equals its own constant name. toString returns it, and init lowercases
   * it for the usage message.
   */
  public enum Type {
    AGGREGATE("AGGREGATE"),
    AP("AP"),
    BUILD("BUILD"),
    SERVICE("SERVICE"),
    GATHER("GATHER"),
    UPGRADE("UPGRADE"),
    SMOKE("SMOKE"),
    TPCC("TPCC"),
    TPCC_TABLE("TPCC_TABLE"),
    TPCC_LOAD("TPCC_LOAD"),
    TPCC_INDEX("TPCC_INDEX"),
    TPCC_RUN("TPCC_RUN"),
    TPCH("TPCH"),
    TPCDS("TPCDS"),
    ISQL("ISQL"),
    // 部署
    DEPLOY("DEPLOY"),
    INSPECT("INSPECT"),
    COMMAND("COMMAND"),
    ENCRYPT("ENCRYPT"),
    DECRYPT("DECRYPT"),
    SQL("SQL"),
    REPLACE("REPLACE"),
    SSH("SSH"),
    STACK("STACK"),
    SERVERLOG("SERVERLOG");

    private String name;

    private Type(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  /**
   * Set by the constructor and read by start's error message and init's usage line.
   */
  public Type type;

  /**
   * Keeps the first config holding each id and gives every later duplicate a fresh id above the
   * largest id or dependency id seen, so a new id never matches an existing one. Example: ids
   * [3,3,5] with no dependency above 5 give maxid 5, the second config becomes 6, and the result
   * is [3,6,5]. Dependency ids are not changed, so a dependency on 3 still means the first config.
   * An empty array changes nothing.
   */
  public void resetId(AgentConfig.DependentConfig[] configs) {
    int maxid = Integer.MIN_VALUE;
    for (AgentConfig.DependentConfig config : configs) {
      if (config.id.value > maxid) maxid = config.id.value;
      for (int id : config.dependency_id.value) {
        if (id > maxid) maxid = id;
      }
    }

    Map<Integer, AgentConfig.DependentConfig> sqlMap = new HashMap<Integer, AgentConfig.DependentConfig>(configs.length);
    // Filled from the end so that, among duplicates, the earliest config is the one left in the
    // map.
    for (int i = configs.length - 1; i >= 0; i--) {
      sqlMap.put(configs[i].id.value, configs[i]);
    }

    // 重复的 id 依次分配为当前最大 id 之后的新值
    for (AgentConfig.DependentConfig config : configs) {
      AgentConfig.DependentConfig tconfig = sqlMap.get(config.id.value);
      // For a duplicate this runs once, since ++maxid is above every id already in the map.
      while (tconfig != null && tconfig != config) {
        config.id.value = ++maxid;
        tconfig = sqlMap.get(config.id.value);
      }
      sqlMap.put(config.id.value, config);
    }
  }

  /**
   * tasks and taskConfigs are parallel arrays: tasks[i] is configured by taskConfigs[i]. Returns
   * true when the dependency graph has no cycle. The tasks are copied into an ArrayList because
   * the cycle check removes elements, which the fixed-size list from Arrays.asList would reject.
   */
  public boolean resetAndCheckDependency(Task[] tasks, AgentConfig.DependentConfig[] taskConfigs) {
    this.resetDependency(tasks, taskConfigs);
    List<Task> tmptasks = new ArrayList<Task>(tasks.length);
    tmptasks.addAll(Arrays.asList(tasks));
    return !this.hasCycleDependency(tmptasks);
  }

  /**
   * Ids should already be unique through resetId; with duplicates, the later task would win the
   * map. Dependency ids that name no task, or the task itself, are dropped. A task whose config
   * lists no dependencies keeps whatever tasks array it already had.
   */
  private void resetDependency(Task[] tasks, AgentConfig.DependentConfig[] taskConfigs) {
    Map<Integer, Task> taskMap = new HashMap<Integer, Task>();
    for (int i = 0; i < tasks.length; i++) {
      taskMap.put(taskConfigs[i].id.value, tasks[i]);
    }
    for (int i = 0; i < tasks.length; i++) {
      int[] depIds = taskConfigs[i].dependency_id.value;
      if (depIds == null || depIds.length == 0) continue;
      List<Task> depTaskList = new ArrayList<Task>();
      for (int id : depIds) {
        Task t = taskMap.get(id);
        if (t != null && t != tasks[i]) depTaskList.add(t);
      }
      tasks[i].tasks = depTaskList.toArray(new Task[0]);
    }
  }

  // 反复移除不依赖于列表中其他任务的任务，剩余的任务即构成循环依赖
  private boolean hasCycleDependency(List<Task> taskList) {
    if (taskList == null || taskList.size() == 0)
      return false;
    // After each removal the loop is abandoned and the search restarts on the shorter list, so the
    // list is never changed while it is being iterated. Example: if A depends on B and B on
    // nothing, B is removed, then A, and the empty list gives false. If A and B depend on each
    // other, neither can be removed and the loop falls through to true.
    for (Task task : taskList) {
      if (task.tasks == null || task.tasks.length == 0) {
        taskList.remove(task);
        return this.hasCycleDependency(taskList);
      }
      boolean flag = true;
      for (Task dtask : task.tasks) {
        // Self-dependencies are ignored, so a task that lists only itself still counts as free.
        if (dtask != task && taskList.indexOf(dtask) >= 0) {
          flag = false;
          break;
        }
      }
      if (flag) {
        taskList.remove(task);
        return this.hasCycleDependency(taskList);
      }
    }
    return true;
  }

  /**
   * Always returns all six keys, with zero for a state no task is in, which taskSummary relies on
   * when it unboxes the counts. Statuses outside these six are not counted.
   */
  public Map<RunStatus, Integer> taskStatus(Task[] tasks) {
    Map<RunStatus, Integer> statusMap = new HashMap<RunStatus, Integer>(8);
    int wait = 0, run = 0, succ = 0, fail = 0, cancel = 0, timeout = 0;
    for (Task task : tasks) {
      switch (task.status) {
        case WAIT:
          ++wait;
          break;
        case RUN:
          ++run;
          break;
        case SUCC:
          ++succ;
          break;
        case FAIL:
          ++fail;
          break;
        case CANCEL:
          ++cancel;
          break;
        case TIMEOUT:
          ++timeout;
          break;
      }
    }
    statusMap.put(RunStatus.WAIT, wait);
    statusMap.put(RunStatus.RUN, run);
    statusMap.put(RunStatus.SUCC, succ);
    statusMap.put(RunStatus.FAIL, fail);
    statusMap.put(RunStatus.CANCEL, cancel);
    statusMap.put(RunStatus.TIMEOUT, timeout);
    return statusMap;
  }

  /**
   * Uses the English text.
   */
  public TaskProgress taskSummary(Task[] tasks, boolean full) {
    return this.taskSummary(tasks, full, true);
  }

  /**
   * The level is WARN if any task failed, was cancelled or timed out, and INFO otherwise. The
   * Chinese text ignores full and adds a remaining count, which is total minus the finished
   * states: 10 tasks with 6 succ, 1 fail and 3 waiting give remaining 3 at WARN.
   */
  public TaskProgress taskSummary(Task[] tasks, boolean full, boolean english) {
    int total = tasks.length;
    Map<RunStatus, Integer> statusMap = this.taskStatus(tasks);
    int wait = statusMap.get(RunStatus.WAIT),
        run = statusMap.get(RunStatus.RUN),
        succ = statusMap.get(RunStatus.SUCC),
        fail = statusMap.get(RunStatus.FAIL),
        cancel = statusMap.get(RunStatus.CANCEL),
        timeout = statusMap.get(RunStatus.TIMEOUT);
    LogLevel level = fail + cancel + timeout > 0 ? LogLevel.WARN : LogLevel.INFO;
    String summary;
    if (english) {
      summary = full ?
          String.format("total: %d, wait: %d, run: %d, succ: %d, fail: %d, cancel: %d, timeout: %d", total, wait,
              run, succ, fail, cancel, timeout) :
          String.format("total: %s, succ: %d, fail: %d, cancel: %d, timeout: %d", total, succ, fail, cancel, timeout);
    } else {
      summary = String.format("进度:任务总数: %d,已完成: %d,出错: %d,取消: %d,超时: %d,剩余: %d", total, succ, fail,
          cancel, timeout, total - succ - fail - cancel - timeout);
    }
    return new TaskProgress(level, summary);
  }

  /**
   * Any exception from the request is logged and turned into a null result, so callers must check
   * for null.
   */
  public <T> T http(String url, Msg msg, Class<T> clazz) {
    T ret = null;
    try {
      ret = HttpUtil.request(url, msg, clazz);
    } catch (Exception e) {
      log.error("http request fail - ", e);
    }
    return ret;
  }
}
