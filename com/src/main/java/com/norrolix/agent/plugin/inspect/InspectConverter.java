/*
 * Converts inspection settings in both directions between the agent's flat configuration and the
 * inspect plugin's model, and builds display records for tasks. toInspectConfig copies each
 * database entry out of the agent config's Object array into an InspectDatabase list.
 * toAgentConfig builds the reverse for one client: it rewrites localhost addresses and tags
 * passwords with an engine name. getTimeStr formats elapsed milliseconds as a duration string.
 * Every method is static, and no state is shared apart from the engine-name constant.
 */
package com.norrolix.agent.plugin.inspect;

import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.inspect.model.InspectConfig;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.agent.plugin.inspect.tasks.InspectTask;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and is never instantiated by its own code.
 */
public class InspectConverter {

    /**
     * The password engine is named after StringUtil's class name.
     */
    public static final String DEFAULT_ENCRYPT_ENGINE = StringUtil.class.getName();

    /**
     * Field-by-field copy from the agent's option values into a new InspectConfig, whose database
     * list has one entry per element of inspect_databases.
     */
    public static InspectConfig toInspectConfig(AgentConfig agentConfig) {
        InspectConfig inspectConfig = new InspectConfig();
        inspectConfig.setHttpUrl(agentConfig.inspect_url.value);
        inspectConfig.setInspectId(agentConfig.inspect_id.value);
        inspectConfig.setExecuteId(agentConfig.inspect_execute_id.value);
        inspectConfig.setOutputDir(agentConfig.inspect_output_directory.value);
        // Assumes inspect_databases is non-null; InspectPlugin.init rejects null or empty before
        // calling this.
        Object dbs[] = (Object[]) agentConfig.inspect_databases.value;
        List<InspectDatabase> dbList = new ArrayList<>(dbs.length);
        for (Object obj : dbs) {
            AgentConfig.InspectDatabase db = (AgentConfig.InspectDatabase) obj;
            InspectDatabase idb = new InspectDatabase();
            idb.setUrl(db.url.value);
            // The same URL feeds both the stored URL and the host derived from it, so the two
            // always agree for a converted entry.
            idb.setHostFromUrl(db.url.value);
            idb.setUserName(db.user.value);
            idb.setPassword(db.password.value);
            idb.setBackupSearchPath(db.backup_directory.value);
            idb.setAgentServiceUrl(db.agent_service_url.value);
            idb.setArchDays(db.archive_days.value);
            idb.setBackupDays(db.backup_days.value);
            idb.setBackupCheckDays(db.backup_check_days.value);
            idb.setDeadlockDays(db.dead_lock_days.value);
            idb.setLogDays(db.instance_log_days.value);
            idb.setTasks(db.tasks.value);
            dbList.add(idb);
        }
        inspectConfig.setDbList(dbList);
        return inspectConfig;
    }

    /**
     * Needs a non-null database list, and a non-null URL and agent service URL on every entry,
     * because replaceAll is called on both.
     */
    public static AgentConfig toAgentConfig(InspectConfig inspectConfig, String clientIp) {
        AgentConfig agentConfig = new AgentConfig();
        // Configs produced here always have upgrading switched off, whatever the source held.
        agentConfig.upgrade_enable.value = false;
        agentConfig.inspect_url.value = inspectConfig.getHttpUrl();
        agentConfig.inspect_id.value = inspectConfig.getInspectId();
        agentConfig.inspect_execute_id.value = inspectConfig.getExecuteId();
        agentConfig.inspect_output_directory.value = inspectConfig.getOutputDir();
        List<AgentConfig.InspectDatabase> dbList = new ArrayList<>(inspectConfig.getDbList().size());
        for (InspectDatabase db : inspectConfig.getDbList()) {
            AgentConfig.InspectDatabase adb = new AgentConfig.InspectDatabase();
            // "localhost" in any case is replaced by the client IP, so the generated config points
            // to the client host instead of the machine that reads it.
            adb.url.value = db.getUrl().replaceAll("(?i)localhost", clientIp);
            adb.user.value = db.getUserName();
            adb.password.value = db.getPassword();
            // Records the engine name next to the password so the reader of this config knows
            // which class handles it.
            adb.password.engine = DEFAULT_ENCRYPT_ENGINE;
            adb.backup_directory.value = db.getBackupSearchPath();
            adb.agent_service_url.value = db.getAgentServiceUrl().replaceAll("(?i)localhost", clientIp);
            adb.archive_days.value = db.getArchDays();
            adb.backup_days.value = db.getBackupDays();
            adb.backup_check_days.value = db.getBackupCheckDays();
            adb.dead_lock_days.value = db.getDeadlockDays();
            adb.instance_log_days.value = db.getLogDays();
            // Default tasks are mapped to null. This is written into the InspectConfig's own map,
            // which then goes straight into the AgentConfig.
            for (String key : db.getTasks().keySet()) {
                if (InspectShowableTask.isDefaultTask(key))
                    db.getTasks().put(key, null);
            }
            adb.tasks.value = db.getTasks();

            dbList.add(adb);
        }
        // The typed array matches the Object[] form that toInspectConfig reads back.
        agentConfig.inspect_databases.value = dbList.toArray(new AgentConfig.InspectDatabase[dbList.size()]);
        return agentConfig;
    }

    /**
     * The inspect id is stored as the task's object id, while the name, level and run flag come
     * from the task itself.
     */
    public static InspectShowableTask toInspectShowableTask(InspectTask task, String inspectId, String executeId, String taskId) {
        InspectShowableTask iTask = new InspectShowableTask();
        iTask.setId(taskId);
        iTask.setTaskObjId(inspectId);
        iTask.setExecuteId(executeId);
        iTask.setTaskName(task.getTaskName());
        iTask.setTaskLevel(task.getTaskLevel());
        iTask.setNeedRun(task.isNeedRun());
        return iTask;
    }

    /**
     * Splits milliseconds into parts, omitting zero hours, minutes and seconds. Milliseconds are
     * always appended, even when zero. Example: 3725004 gives 1时2分5秒4毫秒, and 0 gives 0毫秒.
     */
    public static String getTimeStr(long timeUsed) {
        // Hours are not capped at 24, so 90000000 gives 25 hours.
        long hours = timeUsed / (1000 * 60 * 60);
        // Worked through with 3725004: the remainder after whole hours is 125004, which gives 2
        // minutes.
        long minutes = timeUsed % (60 * 60 * 1000) / (1000 * 60);
        // With 3725004, the remainder after whole minutes is 5004, which gives 5 seconds and
        // leaves 4 milliseconds.
        long seconds = timeUsed % (60 * 1000) / 1000;
        long millisenconds = timeUsed % 1000;
        StringBuilder str = new StringBuilder();
        if (hours > 0)
            str.append(hours).append("时");
        if (minutes > 0)
            str.append(minutes).append("分");
        if (seconds > 0)
            str.append(seconds).append("秒");
        if (millisenconds >= 0)
            str.append(millisenconds).append("毫秒");
        return str.toString();
    }

}
