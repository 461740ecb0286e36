/*
 * Holds one log entry, stamped with its creation time, that renders itself as text, and offers
 * static helpers to recognise and parse those lines when a log is read back. toString picks a
 * label from logTypes by type, and formatLog builds "[LABEL] " plus the timestamp, "> " and the
 * message, then any warning, stack trace and a separate ERR_SQL line. The static helpers rely on
 * that same prefix layout, so changing formatType or LOG_TIP changes what the reader methods can
 * find.
 */
package com.norrolix.dts.core.log;

import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Date;

public class DtsLog implements Serializable {
    private static final long serialVersionUID = -1938479305674858958L;
    //为了控制写入文件中的日志优先级而使用，最大值为设置为9，所以后面的日志类型最大为一个位数
    public static final int LOG_TYPE_ERROR = 1;
    public static final int LOG_TYPE_WARN = 2;
    public static final int LOG_TYPE_INFO = 3;
    public static final int LOG_TYPE_DEBUG = 4;
    public static final int LOG_TYPE_OFF = 0;
    public static final int LOG_TYPE_ALL = 9;
    /**
     * Indexed by position in toString as 0 ERROR, 2 INFO, 3 WARN, 4 DEBUG and 5 SQL, while 1
     * ERR_SQL labels the extra line for errorSql; the order does not follow the LOG_TYPE numbers.
     */
    public static final String[] logTypes = new String[]{"ERROR", "ERR_SQL", "INFO", "WARN", "DEBUG", "SQL"};
    /**
     * These types are negative, so under DtsLogWriter's level check (an entry is dropped when
     * logLevel is below its type) SQL and DATA entries pass at any level from OFF upward.
     */
    public static final int LOG_TYPE_SQL = -1;
    public static final int LOG_TYPE_DATA = -2;

    private int type = DtsLog.LOG_TYPE_SQL;
    private String msg;
    private Throwable cause;
    private long logTime;
    private String warn;
    private String errorSql;
    public static final String ENCODING = "utf-8";
    public static final String LOG_TIP = "> ";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DtsLog(int type, String msg, Throwable cause, String warn, String errorSql) {
        this.type = type;
        this.msg = msg;
        this.cause = cause;
        this.warn = warn;
        this.errorSql = errorSql;
        this.logTime = System.currentTimeMillis();
    }

    public String getMsg() {
        return msg;
    }

    private String formatLog(String typeStr) {
        StringBuffer str = new StringBuffer();
        // Example: an INFO entry "done" renders as "[INFO] ", then the timestamp in yyyy-MM-dd
        // HH:mm:ss.SSS, then "> done" and a line separator.
        str.append(formatType(typeStr)).append(formatTime(logTime)).append(LOG_TIP).append(msg);
        str.append(StringUtil.LINE_SEPARATOR);
        if (StringUtil.isNotEmpty(warn)) {
            str.append(warn);
            str.append(StringUtil.LINE_SEPARATOR);
        }
        if (cause != null) {
            str.append(getStackTrace(cause));
            str.append(StringUtil.LINE_SEPARATOR);
        }
        if (StringUtil.isNotEmpty(errorSql)) {
            // The failing statement gets its own prefixed line, so readErrorSql and isErrorType
            // can pick it out as a separate entry.
            str.append(formatType("ERR_SQL")).append(formatTime(logTime)).append(LOG_TIP).append(errorSql);
            str.append(StringUtil.LINE_SEPARATOR);
        }
        return str.toString();
    }

    private static String formatTime(long time) {
        return DateUtil.getDate(new Date(time), "yyyy-MM-dd HH:mm:ss.SSS");
    }

    private static String formatType(String type) {
        StringBuffer str = new StringBuffer();
        str.append("[").append(type).append("] ");
        return str.toString();
    }

    public static boolean isErrorType(String line) {
        if (!line.startsWith(formatType("ERROR"))
                && !line.startsWith(formatType("ERR_SQL"))) {
            return false;
        }
        return true;
    }

    public static boolean isErrorSqlType(String line) {
        return line.startsWith(formatType("ERR_SQL"));
    }

    public static int getLogMsgBegin(String line) {
        for (String logType : DtsLog.logTypes) {
            if (line.startsWith(formatType(logType))) {
                // Returns the position just past the first "> ", so a message that itself contains
                // "> " is still split at the prefix.
                return line.indexOf(LOG_TIP) + LOG_TIP.length();
            }
        }
        return -1;
    }

    public static long getLogTime(String line) {
        for (String logType : DtsLog.logTypes) {
            if (line.startsWith(formatType(logType))) {
                // Takes the text between "[LABEL] " and "> ", which is the timestamp; 0 is
                // returned when no label matches or parsing fails.
                String time = line.substring(formatType(logType).length(), line.indexOf(LOG_TIP)).trim();
                try{
                    return DateUtil.parse(time, "yyyy-MM-dd HH:mm:ss.SSS").getTime();
                }catch (Throwable e){
                    return 0;
                }
            }
        }
        return 0;
    }

    private String getStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }

        StringWriter out = new StringWriter(256);
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public String toString() {
        switch (type) {
            case LOG_TYPE_ERROR:
                return formatLog(logTypes[0]);
            case LOG_TYPE_INFO:
                return formatLog(logTypes[2]);
            case LOG_TYPE_WARN:
                return formatLog(logTypes[3]);
            case LOG_TYPE_DEBUG:
                return formatLog(logTypes[4]);
            case LOG_TYPE_SQL:
                return formatLog(logTypes[5]);
            case LOG_TYPE_DATA:
                // Data entries are written raw, with no prefix or line separator added.
                return msg;
            default:
                // Any other type, for example OFF or ALL, renders as an empty string and so adds
                // nothing to the file.
                return "";
        }
    }
}
