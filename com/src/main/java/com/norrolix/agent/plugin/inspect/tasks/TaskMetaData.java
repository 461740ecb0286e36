package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.inspect.model.InspectConfig;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.task.ITask;
import com.norrolix.common.util.LineBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the per-database inspection state shared by its tasks: the report content, database
 * handle, gathered info and the report's creation time.
 */
public class TaskMetaData {
    public static final int TASK_GROUP = 1;
    public static final int TASK_MAINFRAME = 2;
    public static final int TASK_DATABASE = 3;
    public static final int TASK_PERF = 4;
    public static final int TASK_TABLESPACE = 5;
    public static final int TASK_RLOG = 6;
    public static final int TASK_ARCHIVE = 7;
    public static final int TASK_BACKUP = 8;
    public static final int TASK_USER = 9;
    public static final int TASK_DEADLOCK = 10;
    public static final int TASK_RUNLOG = 11;
    public static final int TASK_DMINI = 12;
    public static final int TASK_CUSTOMIZED = 98;
    public static final int TASK_GRADE = 99;
    public static final int TASK_REPORT_FILE = 100;


    private InspectDatabase db;

    private List<ITask> taskList = new ArrayList<ITask>();

    private InspectReport.InspectReportContent content;
    /**
     * 数据库基础信息
     */
    private volatile DatabaseInfo dbInfo;
    private Timestamp now;

    public TaskMetaData(InspectReport inspectReport, InspectConfig inspectConfig, InspectDatabase db) throws Exception{
        super();
        this.db = db;
        content = new InspectReport.InspectReportContent();

        content.setArchDays(db.getArchDays());
        content.setBackupDays(db.getBackupDays());
        content.setBackupCheckDays(db.getBackupCheckDays());
        content.setDeadlockDays(db.getDeadlockDays());
        content.setLogDays(db.getLogDays());
        inspectReport.addReportContent(content);
        this.now = inspectReport.getGmtCreate();

        // The task list is built last, because each task is constructed with this object and the
        // content field must already be set.
        genTaskList();
    }

    /**
     * Builds a single chain: mainframe, database summary, then the configured tasks in map order,
     * then grade. The group task is inserted at index 0 and depends on grade, so it finishes last
     * while being listed first.
     */
    private void genTaskList() {
        MainframeSummaryTask mainframe = new MainframeSummaryTask(this);
        taskList.add(mainframe);

        DatabaseSummaryTask databaseSummary = new DatabaseSummaryTask(this);
        databaseSummary.addDependentTask(mainframe);
        taskList.add(databaseSummary);

        // An empty task map is filled with all built-in tasks. This writes into the database's own
        // map, so the defaults stay in it afterwards.
        if(db.getTasks().isEmpty()){
            db.getTasks().put("PerformanceTask",null);
            db.getTasks().put("TablespaceTask",null);
            db.getTasks().put("RedoLogTask",null);
            db.getTasks().put("ArchiveTask",null);
            db.getTasks().put("BackupTask",null);
            db.getTasks().put("UserTask",null);
            db.getTasks().put("DeadlockTask",null);
            db.getTasks().put("RunLogTask",null);
            db.getTasks().put("DmIniTask",null);
        }

        ITask lastTask =  databaseSummary;
        for(Map.Entry<String,List<String>> kv : db.getTasks().entrySet()){
            String taskName = kv.getKey();
            List<String> sqlRowList = kv.getValue();

            // Entries that yield null are skipped and do not break the chain. The next task
            // depends on the last task actually created.
            ITask curTask = createTask(taskName, sqlRowList);
            if(curTask != null){
                curTask.addDependentTask(lastTask);
                taskList.add(curTask);
                lastTask = curTask;
            }
        }

        GradeTask grade = new GradeTask(this);
        grade.addDependentTask(lastTask);
        taskList.add(grade);

        // When no task was created, grade depends directly on the database summary.
        GroupTask group = new GroupTask(getDb().toGroupString());
        group.addDependentTask(grade);
        taskList.add(0, group);
    }

    /**
     * Returns null for the fixed task names and for an unknown name with no SQL lines. Any other
     * unknown name becomes a customized task.
     */
    private ITask createTask(String taskName, List<String> sqlRowList){
        switch (taskName){

            // fixed tasks are created in genTaskList
            case "MainframeSummaryTask":
                break;
            case "DatabaseSummaryTask":
                break;
            case "PerformanceTask":
                return new PerformanceTask(this);
            case "TablespaceTask":
                return new TablespaceTask(this);
            case "RedoLogTask":
                return new RedoLogTask(this);
            case "ArchiveTask":
                return new ArchiveTask(this);
            case "BackupTask":
                return new BackupTask(this);
            case "UserTask":
                return new UserTask(this);
            case "DeadlockTask":
                return new DeadlockTask(this);
            case "RunLogTask":
                return new RunLogTask(this);
            case "DmIniTask":
                return new DmIniTask(this);
            case "GradeTask":
                break;
            default:
                if(sqlRowList == null || sqlRowList.size() == 0){
                    return null;
                }
                // The SQL lines are joined one per line before parsing, so a statement may span
                // several list entries.
                LineBuilder lb = new LineBuilder(sqlRowList.size());
                for(String sqlRow : sqlRowList){
                    lb.appendLine(sqlRow);
                }
                try {
                    return new CustomizedTask(this, taskName, SQLUtil.parseSqls(lb.toString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
        }

        return null;
    }

    public List<ITask> getTasks() {
        return taskList ;
    }

    /**
     * Returns the first group task found, or null if none is in the list.
     */
    public ITask getGroupTask(){
        for(ITask task : taskList){
            if(task instanceof GroupTask){
                return task;
            }
        }
        return null;
    }

    public InspectReport.InspectReportContent getContent() {
        return content;
    }


    public InspectDatabase getDb() {
        return db;
    }

    public void setDbInfo(DatabaseInfo dbInfo) {
        this.dbInfo = dbInfo;
    }

    public DatabaseInfo getDbInfo() {
        return dbInfo;
    }

    public Timestamp getNow() {
        return now;
    }
}
