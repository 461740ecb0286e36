/*
 * Provides shared plumbing for tasks that work on a source and a destination database through an
 * IPluginer. Each task registers on its BaseItem in the constructor and counts itself off in
 * clearItem when it ends, fails or is canceled, and the item is cleared once the two counts meet.
 * Connection failures draw on a retry budget from the pluginer's metadata: needRetryConnect gates
 * it, retryLogAndSleep waits, and connectErrAndReconnect, borrowSession and executeWithReconn each
 * consume one retry per attempt. getStorageTask snapshots name, status, timing and padded error
 * and warning text for storage.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.Task;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TaskDirectory;
import com.norrolix.dts.core.service.TransformServiceException;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.text.MessageFormat;

public abstract class BaseTask extends Task {
    protected static final String messageFormat = "%256s";

    /**
     * 插件器
     */
    protected IPluginer transformer;
    /**
     * 所属转换项
     */
    protected BaseItem item;

    /**
     * 任务所依赖的任务;用于判断依赖任务是否执行完毕
     */
    private ITask exeDependTask = null;

    /**
     * 所属目录
     */
    protected TaskDirectory taskDirectory;

    /**
     * 错误信息key
     */
    public final static String TASK_ERROR = "e";
    /**
     * 告警信息key
     */
    public final static String TASK_WARNING = "w";

    /**
     * 刷新完成(只适用于原地刷新)
     */
    public final static String REFRESH_FINISHED = "rf";

    /**
     * 当前重试次数
     */
    protected int retryCount = 0;

    public BaseTask(IPluginer transformer) {
        this(transformer, null);
    }

    /**
     * Adds 1 to the item's task count when Constant.CLEAR_ITEM is set, otherwise 2. clearItem adds
     * 1 per ending, so with CLEAR_ITEM set two tasks give a count of 2 and the item is cleared
     * after the second ends; otherwise the same two give 4 and their endings reach only 2.
     */
    public BaseTask(IPluginer transformer, BaseItem item) {
        super();
        this.transformer = transformer;
        this.item = item;
        if (item != null) {
            if (Constant.CLEAR_ITEM) {
                item.setTaskCount(item.getTaskCount() + 1L);
            } else {
                item.setTaskCount(item.getTaskCount() + 2L);
            }
        }
    }

    /**
     * Formats key as a MessageFormat pattern, e.g. "Create {0}" with "T1" gives "Create T1"; with
     * no params, or when formatting throws (logged as a warning), the key comes back unchanged.
     */
    protected String createTaskName(String key, Object... params) {
        if (params == null || params.length == 0) {
            return key;
        }
        try {
            String taskName = MessageFormat.format(key, params);
            return taskName;
        } catch (Exception e) {
            logWarn(e.getMessage(), null, e);
            return key;
        }
    }

    @Override
    public void taskEnded(String warn) {
        super.taskEnded(warn);
        this.clearItem();
    }

    @Override
    public void taskCanceled(String cause) {
        // A task already CANCELED or ERROR returns without calling clearItem again, so one task
        // cannot add two endings to the item.
        if (this.taskStatus == TaskStatus.CANCELED || this.taskStatus == TaskStatus.ERROR) {
            return;
        }
        super.taskCanceled(cause);
        this.clearItem();
    }


    @Override
    public void taskFailed(Throwable t) {
        super.taskFailed(t);
        this.clearItem();
    }

    /**
     * 开始任务
     */
    @Override
    public void taskStarted() {
        super.taskStarted();
    }

    public IPluginer getPluginer() {
        return this.transformer;
    }

    public BaseItem getItem() {
        return this.item;
    }

    protected void logWarn(String msg, String referObjectName, Throwable t) {
        this.getPluginer().getLogWriter().logWarn(msg, referObjectName, t);
    }

    protected void logInfo(String msg) {
        this.getPluginer().getLogWriter().logInfo(msg);
    }

    protected void logDebug(String msg) {
        this.getPluginer().getLogWriter().logDebug(msg, null, null);
    }

    /**
     * 获取任务枚举字符串
     *
     * @return
     */
    public String getTaskTypeStr() {
        // Reads the declared fields of TaskType by reflection and returns the name of the first
        // whose int value equals getTaskType(); if none matches, or reading a field throws (a
        // non-int field does), the number is returned as a string.
        Class<?> tasktype = TaskType.class;
        for (Field field : tasktype.getDeclaredFields()) {
            try {
                if (getTaskType() == field.getInt(field)) {
                    return field.getName();
                }
            } catch (Exception e) {
                return String.valueOf(getTaskType());
            }
        }
        return String.valueOf(getTaskType());
    }

    /**
     * 根据类型枚举字符串获取类型枚举id
     *
     * @param taskTypeName
     * @return
     */
    public int getTaskTypeByStr(String taskTypeName) {
        // Reverse lookup: the int value of the TaskType field with exactly this name, or -1 when
        // none matches or a read throws; a null name throws inside the try and also gives -1.
        Class<?> tasktype = TaskType.class;
        for (Field field : tasktype.getDeclaredFields()) {
            try {
                if (taskTypeName.equals(field.getName())) {
                    return field.getInt(field);
                }
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }


    // =====================源端、目的端连接断开重连接处理[开始]=====================
    /**
     * 是否需要重试
     *
     * @return
     */
    protected boolean needRetryConnect() {
        BaseMetaData transformerMetaData = transformer.getMetaData();

        // True only if retrying is switched on, count and interval are both positive, and
        // retryCount is below the count; with a count of 3, retryCount 3 gives false.
        if (!transformerMetaData.isRetryConnect()
                || transformerMetaData.getRetryConnectCount() <= 0
                || retryCount >= transformerMetaData.getRetryConnectCount()
                || transformerMetaData.getRetryConnectInterval() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Each rerun after a failure uses up one of the retries that needRetryConnect allows.
     */
    @Override
    protected void retry() {
        retryCount++;
        super.retry();
    }

    protected boolean isConnectError (Throwable t, boolean isSource) {
        if (t == null) {
            return false;
        }
        boolean isConnectErr = false;
        if (isSource
                && transformer.getSourceDialect().isConnectionError(t)) {
            isConnectErr = true;
        }

        if (!isSource
                && transformer.getDestDialect().isConnectionError(t)) {
            logInfo("dest connect  error!");
            isConnectErr = true;
        }
        if (!isConnectErr) {
            return false;
        }
        return true;
    }


    protected void retryLogAndSleep (Throwable t) {
        BaseMetaData transformerMetaData = transformer.getMetaData();
        logWarn(this.taskName, null, t);
        logInfo(this.taskName + " retry sleep  "
                + transformerMetaData.getRetryConnectInterval());
        try {
            // The interval is in seconds, so 5 sleeps 5000 ms; an interrupt just ends the wait
            // early.
            Thread.sleep(transformerMetaData.getRetryConnectInterval() * 1000);
        } catch (InterruptedException ie) {
        }
        logInfo(this.taskName + " retry  " + (retryCount + 1)
                + "...");
    }

    /**
     * 连接异常重连处理
     *
     * @return
     */
    protected boolean connectErrAndReconnect(Throwable t, DTSSession session, boolean isSource) {
        // Returns false, so callers rethrow, when the task is canceled, the budget is spent, or t
        // is not a connection error on this side.
        if (getTaskStatus() == TaskStatus.CANCELED) {
            return false;
        }
        if (!needRetryConnect()) {
            return false;
        }
        if (!isConnectError(t, isSource)) {
            return false;
        }
        logInfo((isSource ? "source" : "dest")
                + " connect  error!");
        retryLogAndSleep(t);
        logInfo((isSource ? "source" : "dest") + " retry  connect!");
        // Each reconnect attempt consumes a retry whether or not it works, which bounds the
        // recursion below.
        retryCount++;
        try {
            session.reConnect();
            logInfo((isSource ? "source" : "dest") + " retry  connect sucess!");
        } catch (Exception e) {
            logInfo((isSource ? "source" : "dest") + " retry  connect fail!");
            if (needRetryConnect()) {
                // A failed reconnect recurses while budget remains; when it runs out the method
                // still returns true, so callers rerun their work and that run's next failure gets
                // false from the budget check.
                return connectErrAndReconnect(t, session, isSource);
            }
        }
        return true;
    }


    protected boolean checkConnectErr(DTSSession session, boolean isSource) {
        try {
            // True only when the session's test throws and this side's dialect calls it a
            // connection error.
            session.test(session);
        } catch (Throwable t) {
            if (isSource && transformer.getSourceDialect().isConnectionError(t)) {
                return true;
            }
            if (!isSource && transformer.getDestDialect().isConnectionError(t)) {
                return true;
            }
        }
        return false;
    }



    // =-=-=-=-=-=-=-=-=-=-=-=-=-[END]-=-=-=-=-=-=-=-=-=-=-=-=-


    // ===================清理转换项[BEGIN]===================

    /**
     * 清理item
     */
    protected void clearItem() {
        if (this.item == null) {
            return;
        }
        // The item is cleared only on the call where the end count equals the task count set by
        // the constructors.
        this.item.setEndTaskCount(this.item.getEndTaskCount() + 1L);
        if (this.item.getEndTaskCount() != this.item.getTaskCount()) {
            return;
        }
        this.item.clear();
    }
    // =-=-=-=-=-=-=-=-=-=-=-=-=-[END]-=-=-=-=-=-=-=-=-=-=-=-=-


    /**
     * 获取连接[不能关闭]
     *
     * @return
     */
    protected Session borrowSession(boolean isSource) throws Exception {
        Session session_inside = null;
        DTSSession session = null;
        // Borrows an inner Session from the source or destination DTSSession; on a connection
        // error it waits and recurses, one retry per attempt.
        if (isSource) {
            session = (DTSSession) transformer.getMetaData()
                    .getSourceSession();
        } else {
            session = (DTSSession) transformer.getMetaData()
                    .getDestSession();
        }
        try {
            session_inside = session.borrowSession();
        } catch (Exception e) {
            if (!isConnectError(e, isSource)) {
                throw e;
            }
            // Returns null on a canceled task, since the failed borrow assigned nothing.
            if (getTaskStatus() == TaskStatus.CANCELED) {
                return session_inside;
            }
            if (!needRetryConnect()) {
                throw e;
            }
            if (session_inside != null) {
                session.closeSession(session_inside);
            }
            logInfo((isSource ? "source" : "dest")
                    + " connect  error!");
            retryLogAndSleep(e);
            logInfo((isSource ? "source" : "dest") + " retry  connect!");
            retryCount++;
            session_inside = borrowSession(isSource);
        }
        return session_inside;
    }

    /**
     * executeWithReconn reruns the whole callback after each reconnect, so work done before the
     * failure runs again.
     */
    @FunctionalInterface
    public interface ReconnExecute {
        void execute(DTSSession session) throws Exception;
    }

    protected void executeWithReconn(boolean isSource, DTSSession session,
            ReconnExecute execute) throws Exception {
        try {
            execute.execute(session);
        } catch (Exception e) {
            if (!connectErrAndReconnect(e, session, isSource)) {
                throw e;
            } else {
                executeWithReconn(isSource, session, execute);
            }
        }
    }

    public void setExeDependTask(ITask task) {
        this.exeDependTask = task;
    }

    /**
     * @return the exeDependTask
     */
    public ITask getExeDependTask() {
        return exeDependTask;
    }

    /**
     * Getter method for property <tt>taskDirectory</tt>.
     * 
     * @return property value of taskDirectory
     */
    public TaskDirectory getTaskDirectory() {
        return taskDirectory;
    }

    /**
     * Setter method for property <tt>taskDirectory</tt>.
     * 
     * @param value value to be assigned to property taskDirectory
     */
    public void setTaskDirectory(TaskDirectory value) {
        this.taskDirectory = value;
    }

    /**
     * 针对存储数据转换为StorageTask
     * 
     * @return
     */
    public StorageTask getStorageTask() {
        StorageTask storageTask = new StorageTask();
        this.buildStorageTask(storageTask);
        return storageTask;
    }

    /**
     * 构造存储对象
     *
     * @param storageTask
     */
    protected void buildStorageTask(StorageTask storageTask) {
        storageTask.setTaskName(this.getTaskName());
        storageTask.setTaskStatus(taskStatus.ordinal());
        storageTask.setTaskType(this.getTaskType());

        Object exceptionObject = this.getData(TASK_ERROR);
        storageTask.setError(this.getErrorMessage(exceptionObject));
        storageTask.setTotalTime(this.endTime - this.startTime);
        storageTask.setPluginType(this.transformer.getPluginType().ordinal());


        // The error code comes from the SQLException SQLUtil finds in the stored throwable;
        // failing SQL is kept only with Constant.STORE_ERR_SQL set and a TransformServiceException
        // stored.
        if (exceptionObject != null && exceptionObject instanceof Throwable) {
            SQLException sqlException =
                    SQLUtil.getSqlException((Throwable) exceptionObject);
            if (sqlException != null) {
                storageTask.setErrorCode(sqlException.getErrorCode());
            }
            // error sql
            if (Constant.STORE_ERR_SQL
                    && exceptionObject instanceof TransformServiceException) {
                TransformServiceException tex =
                        (TransformServiceException) exceptionObject;
                storageTask.setErrorSql(tex.getSql());
            }

        }
        // A canceled task always stores error code 0, overriding any code set above.
        if (taskStatus == TaskStatus.CANCELED) {
            storageTask.setErrorCode(0);
        }
        Object warningObject = this.getData(TASK_WARNING);
        storageTask.setWarn(this.getErrorMessage(warningObject));
        storageTask.setItem(this.item);
    }

    /**
     * 获取错误或警告字符串
     *
     * @param errorObject
     * @return
     */
    private String getErrorMessage(Object errorObject) {
        String errorMsg;
        // Null and types other than String or Throwable become an empty string, padded to 512
        // spaces.
        if (errorObject == null) {
            errorMsg = getLengthString("");
        } else if (errorObject instanceof String) {
            String error = (String) errorObject;
            errorMsg = getLengthString(error);
        } else if (errorObject instanceof Throwable) {
            Throwable throwable = (Throwable) errorObject;
            errorMsg = getLengthString(this.getThrowableMessage(throwable));
        } else {
            errorMsg = getLengthString("");
        }
        return errorMsg;
    }

    private String getThrowableMessage(Throwable throwable) {
        // Walks the cause chain while the next cause has a message: "x" caused by one with a null
        // message yields "x"; a top throwable without message or such cause yields null.
        Throwable cause = throwable;
        while (cause.getCause() != null && cause.getCause().getMessage() != null) {
            cause = cause.getCause();
        }
        return cause.getMessage();
    }

    private static String getLengthString(String s) {
        int TOTAL_LENGTH = 512;
        try {
            // Left-pads s with spaces to exactly 512 UTF-8 bytes, e.g. "abc" becomes 509 spaces
            // then "abc"; exactly 512 bytes returns unchanged.
            int enSpace = TOTAL_LENGTH - s.getBytes("UTF-8").length;
            if (enSpace == 0) {
                return s;
            }
            if (enSpace < 0) {
                // Too long: characters are appended until the prefix is exactly 512 bytes, or a
                // multibyte character passes 512 and is dropped with spaces filling the gap; 511
                // bytes then a 3-byte character gives 1 space plus those 511 bytes.
                StringBuilder tempS = new StringBuilder();
                for (int i = 0; i < s.length(); ++i) {
                    tempS.append(s.charAt(i));
                    if (tempS.toString().getBytes("UTF-8").length == TOTAL_LENGTH) {
                        return tempS.toString();
                    }
                    if (tempS.toString().getBytes("UTF-8").length > TOTAL_LENGTH) {
                        s = tempS.substring(0, tempS.length() - 1);
                        enSpace = TOTAL_LENGTH - s.getBytes("UTF-8").length;
                        break;
                    }
                }
            }
            return String.format("%" + enSpace + "s", "") + s;
        } catch (Exception e) {
            // Any failure, including a null s from getThrowableMessage, yields 512 spaces.
            return String.format("%" + TOTAL_LENGTH + "s", "");
        }
    }

    /**
     * 表是否支持分区并发
     * @param dialect
     * @param sortColumn
     * @return
     */
    protected boolean canParallelExport(Dialect dialect, String sortColumn) {
        // Limit/offset paging is required; dialects reporting needSortWhenPage also need a
        // non-empty sort column.
        Boolean canParallelExport = dialect.supportsLimitOffset();
        if (!canParallelExport) {
            return false;
        }
        Boolean needSortWhenPage = dialect.needSortWhenPage();
        if (!needSortWhenPage) {
            return true;
        }
        return StringUtil.isNotEmpty(sortColumn);
    }

    /**
     * 获取分区字段
     * @param table
     * @param dialect
     * @return
     */
    protected String getSortColumn(Table table, Dialect dialect) {
        try {
            if (table.getPrimaryKey() == null) {
                return null;
            }
            // Joins dialect-quoted primary key columns with commas, then drops the trailing comma;
            // no key, no columns or any exception yields null, which canParallelExport reads as no
            // sort column.
            String[] pkColumns = table.getPrimaryKey().getColumnNames();
            if (pkColumns == null || pkColumns.length <= 0) {
                return null;
            }
            StringBuilder pkColumnsStr = new StringBuilder();
            for (String columnName : pkColumns) {
                pkColumnsStr.append(dialect.getQuotedName(columnName));
                pkColumnsStr.append(",");
            }
            pkColumnsStr.deleteCharAt(pkColumnsStr.length() - 1);
            return pkColumnsStr.toString();
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

}
