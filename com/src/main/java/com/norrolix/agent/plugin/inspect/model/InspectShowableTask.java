/*
 * Describes inspection tasks by name. Thirteen string constants name the built-in tasks, and
 * static lookups turn a name into a display label and a built-in flag. The three-argument
 * constructor runs isDefaultTask on the name to set the flag. For a built-in it replaces the
 * caller's SQL list with a fixed default list from defaultSqlRowList. Customized names keep the
 * list they were given. All three instance fields are transient, so default Java serialization
 * drops them: a deserialized instance has null db and sqlRowList and a false flag.
 */
package com.norrolix.agent.plugin.inspect.model;

import com.norrolix.common.task.BaseShowableTask;

import java.util.Arrays;
import java.util.List;

public class InspectShowableTask extends BaseShowableTask {
    private static final long serialVersionUID = 4160974109023569690L;

    public static final String TASK_NAME_MAINFRAME_SUMMARY = "MainframeSummaryTask";
    public static final String TASK_NAME_DATABASE_SUMMARY = "DatabaseSummaryTask";
    public static final String TASK_NAME_PERFORMANCE = "PerformanceTask";
    public static final String TASK_NAME_TABLESPACE = "TablespaceTask";
    public static final String TASK_NAME_REDO_LOG = "RedoLogTask";
    public static final String TASK_NAME_ARCHIVE = "ArchiveTask";
    public static final String TASK_NAME_BACKUP = "BackupTask";
    public static final String TASK_NAME_USER = "UserTask";
    public static final String TASK_NAME_DEADLOCK = "DeadlockTask";
    public static final String TASK_NAME_RUN_LOG = "RunLogTask";
    public static final String TASK_NAME_DM_INI = "DmIniTask";
    public static final String TASK_NAME_GRADE = "GradeTask";
    public static final String TASK_NAME_REPORT_FILE = "ReportFileTask";

    private transient InspectDatabase db;
    private transient boolean defaultTask;
    //定制巡检任务
    private transient List<String> sqlRowList;

    /**
     * Returns the display label for one of the thirteen built-in names; any other name, including
     * a customized one, comes back unchanged. A null name throws NullPointerException, because a
     * switch on a String dereferences it.
     */
    public static String getTaskNameInChinese(String taskName) {
        switch (taskName) {
            case TASK_NAME_MAINFRAME_SUMMARY:return "主机概况";
            case TASK_NAME_DATABASE_SUMMARY:return "数据库概况";
            case TASK_NAME_PERFORMANCE:return "性能概况";
            case TASK_NAME_TABLESPACE:return "表空间";
            case TASK_NAME_REDO_LOG:return "Redo日志";
            case TASK_NAME_ARCHIVE:return "归档日志";
            case TASK_NAME_BACKUP:return "备份";
            case TASK_NAME_USER:return "用户与会话";
            case TASK_NAME_DEADLOCK:return "死锁";
            case TASK_NAME_RUN_LOG:return "运行日志";
            case TASK_NAME_DM_INI:return "dmini配置";
            case TASK_NAME_GRADE:return "健康度评分";
            case TASK_NAME_REPORT_FILE:return "生成巡检报告";
        }
        return taskName;
    }

    /**
     * True exactly for the thirteen name constants, so it matches the names that get a label
     * above; null throws in the switch just as it does there.
     */
    public static boolean isDefaultTask(String taskName){
        switch (taskName) {
            case TASK_NAME_MAINFRAME_SUMMARY:return true;
            case TASK_NAME_DATABASE_SUMMARY:return true;
            case TASK_NAME_PERFORMANCE:return true;
            case TASK_NAME_TABLESPACE:return true;
            case TASK_NAME_REDO_LOG:return true;
            case TASK_NAME_ARCHIVE:return true;
            case TASK_NAME_BACKUP:return true;
            case TASK_NAME_USER:return true;
            case TASK_NAME_DEADLOCK:return true;
            case TASK_NAME_RUN_LOG:return true;
            case TASK_NAME_DM_INI:return true;
            case TASK_NAME_GRADE:return true;
            case TASK_NAME_REPORT_FILE:return true;
        }
        return false;
    }

    /**
     * Leaves db and sqlRowList null and defaultTask false; the setters can fill the first two, but
     * nothing sets the flag afterwards.
     */
    public InspectShowableTask(){}

    public InspectShowableTask(InspectDatabase db, String taskName, List<String> sqlRowList) {
        this.db = db;
        setTaskName(taskName);
        this.sqlRowList = sqlRowList;
        // For a built-in name the caller's list is discarded, so the sqlRowList argument only
        // matters for customized names. Four built-ins (mainframe summary, database summary, grade
        // and report file) have no case in defaultSqlRowList and end up with a null list.
        this.defaultTask = isDefaultTask(taskName);
        if(this.defaultTask){
            this.sqlRowList = defaultSqlRowList(taskName);
        }
    }

    /**
     * The lists come from Arrays.asList and are fixed in size: callers can read, set or sort them,
     * but add or remove throws UnsupportedOperationException. Names without a case get null.
     */
    private List<String> defaultSqlRowList(String taskName) {
        switch (taskName) {
            case TASK_NAME_PERFORMANCE:return Arrays.asList("SELECT * FROM V$PROCESS;",
                "SELECT * FROM V$SYSSTAT;",
                "SELECT * FROM V$THREADS;",
                "SELECT * FROM V$SESSIONS;",
                "SELECT * FROM V$TASK_QUEUE;",
                "SELECT * FROM V$ARCH_QUEUE;");
            case TASK_NAME_TABLESPACE:return Arrays.asList("SELECT * FROM V$TABLESPACE;",
                    "SELECT * FROM V$DATAFILE;");
            case TASK_NAME_REDO_LOG:return Arrays.asList("SELECT * FROM V$RLOG;",
                    "SELECT * FROM V$RLOGFILE;");
            case TASK_NAME_ARCHIVE:return Arrays.asList("SELECT * FROM V$ARCH_FILE;");
            // Two of these statements contain ? parameter markers, so they need bound values and
            // cannot run as plain statement text.
            case TASK_NAME_BACKUP:return Arrays.asList("SELECT * FROM V$DM_INI;",
                    "SF_BAKSET_BACKUP_DIR_ADD('DISK', ?);",
                    "SELECT * FROM V$BACKUPSET;",
                    "SELECT * FROM V$BACKUPSET_BKP;",
                    "SELECT SF_BAKSET_CHECK(?, ?);");
            case TASK_NAME_USER:return Arrays.asList("SELECT * FROM SYSOBJECTS;",
                    "SELECT * FROM SYSUSERS;",
                    "SELECT * FROM V$SESSIONS;",
                    "SELECT * FROM V$SESSION_STAT;",
                    "SELECT * FROM V$LICENSE;");
            case TASK_NAME_DEADLOCK:return Arrays.asList("SELECT * FROM V$DEADLOCK_HISTORY;",
                    "SELECT * FROM V$SESSION_HISTORY;");
            case TASK_NAME_RUN_LOG:return Arrays.asList("SELECT * FROM V$INSTANCE_LOG_HISTORY;");
            case TASK_NAME_DM_INI:return Arrays.asList("SELECT * FROM V$DM_INI;");
        }
        return null;
    }

    public InspectDatabase getDb() {
        return db;
    }

    public void setDb(InspectDatabase db) {
        this.db = db;
    }

    public List<String> getSqlRowList() {
        return sqlRowList;
    }

    public void setSqlRowList(List<String> sqlRowList) {
        this.sqlRowList = sqlRowList;
    }

    /**
     * Reflects only the constructor's check; changing the task name later does not refresh it.
     */
    public boolean isDefaultTask() {
        return defaultTask;
    }
}
