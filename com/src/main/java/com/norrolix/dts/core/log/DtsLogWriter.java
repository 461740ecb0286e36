/*
 * Extends BaseWriter to write DtsLog entries as text to a file. The log methods build a DtsLog and
 * pass it to addQueue, which first forwards non-data entries to the optional ScheduleLogManager,
 * then drops entries above logLevel, notifies listeners and queues the rest. On the writer thread,
 * flushLog opens logWriter lazily on curFile, renders the whole batch into one string and appends
 * it. A message recognised by TaskLogMsgFormater.isEnd forces an immediate flush through
 * BaseWriter's end flag.
 */
package com.norrolix.dts.core.log;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.dts.schedule.ScheduleLogManager;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class DtsLogWriter extends BaseWriter {
    protected OutputStreamWriter logWriter;
    private ScheduleLogManager scheduleLogManager;
    private int logLevel = DtsLog.LOG_TYPE_INFO;
    private List<ILogListener> logListeners = new ArrayList<ILogListener>();

    public DtsLogWriter(String path) {
        super(path);
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setScheduleLogManager(ScheduleLogManager scheduleLogManager) {
        this.scheduleLogManager = scheduleLogManager;
    }

    @Override
    protected boolean isEnd(Object log) {
        if (log != null && ((DtsLog) log).getMsg() != null && TaskLogMsgFormater.isEnd(((DtsLog) log).getMsg())) {
            return true;
        }
        return false;
    }

    @Override
    protected void clearQueue() {
        super.clearQueue();
        MiscUtil.close(logWriter);
        // Closes the file after the final drain; the field is nulled so a later flush reopens the
        // file rather than writing to a closed stream.
        logWriter = null;
    }

    @SuppressWarnings("resource")
    @Override
    protected void flushLog(Queue<Object> buffer) {
        // The file is opened on the first flush and reopened after a failure; needCreateNewFile
        // returns false here, so subclasses decide on rotation.
        boolean needCreateNewFile = logWriter == null || needCreateNewFile();
        if (needCreateNewFile) {
            if (logWriter != null) {
                MiscUtil.close(logWriter);
            }
            createNewFile(logFile);
            try {
                // Opens in append mode, so an existing file keeps its content, and a suffixed file
                // named by createNewFile is created at this point.
                logWriter = new OutputStreamWriter(new FileOutputStream(curFile, true), DtsLog.ENCODING);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        try {
            Object log = null;
            StringBuffer str = new StringBuffer();
            while ((log = buffer.poll()) != null) {
                doFlushLog(str, (DtsLog) log);
            }

            logWriter.write(str.toString());
            logWriter.flush();
        } catch (Exception e) {
            if (logWriter != null) {
                MiscUtil.close(logWriter);
                // Nulling the writer makes the next flush call createNewFile again; after the
                // first file fileNum is 1, so that flush goes to a "_1" file.
                logWriter = null;
            }
            return;
        }
    }

    protected void doFlushLog(StringBuffer str, DtsLog log) throws Exception {
        str.append(log.toString());
        log = null;
    }

    public synchronized void addQueue(DtsLog log) {
        // Entries are forwarded before the level check, so the schedule manager receives them even
        // when they are not written to this file.
        if (scheduleLogManager != null && log.getType() != DtsLog.LOG_TYPE_DATA) {
            try {
                scheduleLogManager.addLog(log);
            } catch (Throwable t) {

            }

        }
        // Higher type numbers are less severe: with the default INFO (3), DEBUG (4) is dropped,
        // while ERROR, WARN, INFO and the negative SQL and DATA types pass.
        if (logLevel < log.getType()) return;
        for (ILogListener logListener : logListeners) {
            logListener.logInfo(log);
        }
        super.addQueue(log);
    }

    public synchronized void logInfo(String msg) {
        addQueue(new DtsLog(DtsLog.LOG_TYPE_INFO, msg, null, null, null));
    }

    public synchronized void logSql(String sql) {
        addQueue(new DtsLog(DtsLog.LOG_TYPE_SQL, sql, null, null, null));
    }

    public synchronized void logWarn(String msg, String warn, Throwable t) {
        addQueue(new DtsLog(DtsLog.LOG_TYPE_WARN, msg, t, warn, null));
    }

    public synchronized void logDebug(String msg, String warn, Throwable t) {
        addQueue(new DtsLog(DtsLog.LOG_TYPE_DEBUG, msg, t, warn, null));
    }

    public synchronized void logError(String msg, Throwable t, String errorSql) {
        addQueue(new DtsLog(DtsLog.LOG_TYPE_ERROR, msg, t, null, errorSql));
    }

    public synchronized void logData(String data) {
        addQueue(new DtsLog(DtsLog.LOG_TYPE_DATA, data, null, null, null));
    }

    protected boolean needCreateNewFile() {
        return false;
    }

    public void addLogListener(ILogListener logListener) {
        logListeners.add(logListener);
    }

    public void close() {
        logListeners.clear();
        // Listeners are cleared at once, but the thread keeps running until its current poll ends,
        // up to FLUSH_FREQ seconds, and then drains the queue.
        super.close();
    }
}
