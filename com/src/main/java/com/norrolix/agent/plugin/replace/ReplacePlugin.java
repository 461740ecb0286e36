/*
 * Runs every configured file-replacement item as a ReplaceTask and reports progress either to the
 * console or to a remote replace server. doStart validates the configs, builds one task per
 * config, registers the tasks in TASK_MAP, checks their dependencies for cycles, starts the
 * progress service and then runs the tasks through a TaskExecutor. When replace_url is set, a
 * start message and a finish message with code 602 bracket the run, and every echo is sent as a
 * 601 log message instead of being printed.
 */
package com.norrolix.agent.plugin.replace;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.replace.model.ReplaceExecuteMessage;
import com.norrolix.agent.plugin.service.ServicePlugin;
import com.norrolix.agent.plugin.service.model.ReplaceExecuteLog;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.RunStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.console.ConsoleUtil;
import com.norrolix.common.util.task.TaskExecutor;
import com.norrolix.common.util.task.TaskProgress;

import java.util.HashMap;
import java.util.Map;

public class ReplacePlugin extends AbstractPlugin{

    public static final String LOG_ENCODING = "UTF-8";

    public static final String REPLACE_PREFIX_NAME = "replace_";
    
    public static final String BAK_DIR_NAME = "bak";

    public static final String FILE_ACTION_LOG_FILE_NAME = "file_action.log";

    public static final String FILE_ACTION_C = "C";
    public static final String FILE_ACTION_M = "M";
    public static final String FILE_ACTION_A = "A";

    /**
     * Steps are numbered 1 to STEP_COUNT and shown to users as "(n/7)" prefixes through
     * getStepPrefix.
     */
    public static final int STEP_COUNT = 7;
    public static final int STEP_UPLOAD = 1;
    public static final int STEP_CHECK = 2;
    
    public static final int STEP_PRE_SCRIPT = 3;
    public static final int STEP_BACKUP = 4;
    public static final int STEP_REPLACE = 5;
    public static final int STEP_POST_SCRIPT = 6;
    public static final int STEP_CLEAR = 7;
    
    /**
     * The map is static and keyed by config id. It is filled in doStart and never cleared here,
     * and a repeated id replaces the earlier task.
     */
    public static final Map<Integer, ReplaceTask> TASK_MAP = new HashMap<Integer, ReplaceTask>();

    /**
     * Port of the progress echo service, set in doStart before tasks run; each ReplaceTask uses it
     * to build its echo_url.
     */
    public int servicePort;

    public static final String PRE_SCRIPT_NAME = "pre-script";
    public static final String POST_SCRIPT_NAME = "post-script";
    
    public static final String SCRIPT_DIR_PREFIX_NAME = "script_";

    public ReplacePlugin() {
        super(Type.REPLACE);
    }

    protected void doStart() throws Exception {
        echo("start check configuration...");
        AgentConfig.ReplaceItemConfig[] configs = Agent.config.replace_item_configs.value;
        if(configs == null || configs.length == 0) {
            echo(new TaskProgress(LogLevel.WARN, "no task detected"));
            return;
        }

        for(AgentConfig.ReplaceItemConfig config : configs) {
            // A config passes when one of the two StringUtil checks holds for owner and group
            // together. The first config that passes neither check aborts the whole run before any
            // task is created.
            if (StringUtil.isEmpty(config.owner.value, config.group.value)|| StringUtil.isNotEmpty(config.owner.value, config.group.value)) continue;
            echo(new TaskProgress(LogLevel.ERROR, "config item group and owner should set or not set together"));
            return;
        }

        resetId(configs);

        // Tasks are built with no dependencies and in config order, so tasks[i] always belongs to
        // configs[i].
        ReplaceTask[] tasks = new ReplaceTask[configs.length];
        for(int i = 0; i < tasks.length; i++) {
            tasks[i] = new ReplaceTask(this, configs[i]);
            TASK_MAP.put(configs[i].id.value, tasks[i]);
        }

        // 添加任务依赖关系
        if(!resetAndCheckDependency(tasks, configs)) {
            echo(new TaskProgress(LogLevel.ERROR, "detect cycle dependency"));
            return;
        }
        
        // 开启替换进度日志服务
        this.servicePort = ServicePlugin.startService();
        echo("start progress echo service on " + this.servicePort);

        echo("start replace tasks...");
        long start = System.currentTimeMillis();
        try {
        	// The remote start notification is sent before execution, and an exception from either
        	// call is only echoed, so the summary and the exit notification below still run.
        	start(tasks);
            new TaskExecutor(tasks).start();
        } catch (Exception e) {
            echo(new TaskProgress(LogLevel.ERROR, e.getMessage()));
        }

        TaskProgress summary = taskSummary(tasks,false);
        // The elapsed time covers the notification and execution, for example "execute over,
        // escapes: 1200ms, <summary info>.".
        summary.info = String.format("execute over, escapes: %dms, %s.", (System.currentTimeMillis() - start), summary.info);
        echo(summary);
        exit(tasks);
        return;
    }
    
    public static TaskProgress getTaskProgressWithStep(int curStep, String info){
    	String str = getStepPrefix(curStep) + info;
    	return new TaskProgress(str);
    }
    
    /**
     * For example, step 3 yields "(3/7) ".
     */
    public static String getStepPrefix(int curStep){
    	StringBuilder sb = new StringBuilder();
    	sb.append("(");
    	sb.append(curStep);
    	sb.append("/");
    	sb.append(STEP_COUNT);
    	sb.append(") ");
    	return sb.toString();
    }
    
    private void start( ReplaceTask[] tasks ){
    	if(StringUtil.isNotEmpty(Agent.config.replace_url.value)){
	        ReplaceExecuteMessage replaceExecuteMessage = new ReplaceExecuteMessage();
	        replaceExecuteMessage.setReplaceId(Long.valueOf(Agent.config.replace_id.value));
	        replaceExecuteMessage.setExecuteId(Long.valueOf(Agent.config.replace_execute_id.value));
	        replaceExecuteMessage.setStart(true);
	        ReqMsg reqMsg = new ReqMsg(602, replaceExecuteMessage);
	        http(Agent.config.replace_url.value, reqMsg, RespMsg.class);
    	}
    }
    
    private void exit( ReplaceTask[] tasks ){
    	if(StringUtil.isNotEmpty(Agent.config.replace_url.value)){
	        ReplaceExecuteMessage replaceExecuteMessage = new ReplaceExecuteMessage();
	        replaceExecuteMessage.setReplaceId(Long.valueOf(Agent.config.replace_id.value));
	        replaceExecuteMessage.setExecuteId(Long.valueOf(Agent.config.replace_execute_id.value));
	        // Success is reported only when no task ended as FAIL, CANCEL or TIMEOUT; any other
	        // final status counts toward success.
	        Map<RunStatus, Integer> statusMap = taskStatus(tasks);
	        int fail = statusMap.get(RunStatus.FAIL);
	        int cancel = statusMap.get(RunStatus.CANCEL);
	        int timeout = statusMap.get(RunStatus.TIMEOUT);
	        replaceExecuteMessage.setFinished(true);
	        replaceExecuteMessage.setSuccessful((fail + cancel + timeout) == 0);
	        ReqMsg reqMsg = new ReqMsg(602, replaceExecuteMessage);
	        http(Agent.config.replace_url.value, reqMsg, RespMsg.class);
    	}
    }

    public void echo(String info) {
        echo(new TaskProgress(info));
    }

    public void echo(TaskProgress progress) {
        echo(null, progress);
    }

    /**
     * Builds "datetime - LEVEL", then " - [id] - serviceUrl" when a task is given, then a line
     * break, the info and another line break. This text is printed in a color chosen by level, or
     * posted to the server when replace_url is set.
     */
    public void echo(ReplaceTask task, TaskProgress progress) {
        StringBuilder sb = new StringBuilder(512);
        sb.append(DateUtil.getDateTime() + " - ");
        sb.append(progress.level);
        if(task != null) {
            sb.append(" - [").append(task.config.id.value).append("] - ");
            sb.append(task.config.agent_service_url.value);
        }
        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(progress.info);
        sb.append(SystemUtil.LINE_SEPARATOR);
        
        // 打印到控制台或上报到服务端
        if(StringUtil.isEmpty(Agent.config.replace_url.value)){
            if(progress.level == LogLevel.WARN) {
                ConsoleUtil.printlnYellow(sb.toString());
            } else if(progress.level == LogLevel.ERROR) {
                ConsoleUtil.printlnRed(sb.toString());
            } else {
                ConsoleUtil.println(sb.toString());
            }
        }else{
	        ReplaceExecuteLog replaceExecuteLog = new ReplaceExecuteLog();
	        replaceExecuteLog.setExecuteId(Long.valueOf(Agent.config.replace_execute_id.value));
	        // Plugin-level messages without a task are sent with task id -1.
	        replaceExecuteLog.setTaskId(task!=null?task.config.id.value:-1);
	        replaceExecuteLog.setLevel(progress.level);
	        replaceExecuteLog.setContent(sb.toString());
	        ReqMsg reqMsg = new ReqMsg(601, replaceExecuteLog);
	        http(Agent.config.replace_url.value, reqMsg, RespMsg.class);
        }
    }
}
