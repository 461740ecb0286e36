/*
 * Scans a log file written in DtsLog's format and extracts error content from it. Each method
 * walks the lines with the same rule: a line starting with a known "[LABEL] " prefix begins a new
 * entry, and unprefixed lines such as stack-trace lines belong to the entry above. readErrorLog
 * copies whole error entries, readErrorSql rebuilds a script of the failed statements, and
 * getErrorAnalytables collects names from error lines that parse as running tasks. All of them
 * read the file as UTF-8 and close it in finally.
 */
package com.norrolix.dts.core.log;

import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.plugin.support.task.BaseTask;
import com.norrolix.dts.plugin.support.task.BaseTransformTask;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Writer;

public class DtsLogReader {

    public static void readErrorLog(String logPath, Writer out, int maxLen) throws Throwable {
        FileInputStream io = null;
        InputStreamReader reader = null;
        try {
            io = new FileInputStream(logPath);
            reader = new InputStreamReader(io, DtsLog.ENCODING);
            BufferedReader br = new BufferedReader(reader);
            String line = null;
            int count = 0;
            boolean isError = false;
            int len = 0;
            while ((line = br.readLine()) != null) {
                // A new entry resets the flag, so continuation lines are copied only while they
                // follow an ERROR or ERR_SQL header.
                if (DtsLog.getLogMsgBegin(line) != -1) {//有日志前缀，即这行是日志的第一行
                    isError = false;
                }
                if (DtsLog.isErrorType(line)) {//有错误日志前缀
                    isError = true;
                }
                if (!isError) {
                    continue;
                }
                out.write(line);
                out.write(StringUtil.LINE_SEPARATOR);
                if (maxLen > 0) {
                    len += line.length();
                }
                // Flushes the writer after every 11 lines written rather than after each one.
                if (++count > 10) {
                    out.flush();
                    count = 0;
                }
                // Checked after writing, so the line that crosses the limit is still output; with
                // maxLen 100 and 60-character lines, two lines are written. A maxLen of 0 or less
                // means no limit.
                if (maxLen > 0 && len > maxLen) {
                    break;
                }
            }
            if (count > 0) {
                out.flush();
            }
        } finally {
            MiscUtil.close(io);
            MiscUtil.close(reader);
        }
    }

    public static void readErrorSql(String logPath, Writer out) throws Throwable {
        FileInputStream io = null;
        InputStreamReader reader = null;
        try {
            io = new FileInputStream(logPath);
            reader = new InputStreamReader(io, DtsLog.ENCODING);
            BufferedReader br = new BufferedReader(reader);
            String line = null;
            int count = 0;
            boolean isErrorSql = false;
            boolean firstLine = true;
            String last_endString = null;
            while ((line = br.readLine()) != null) {
                int index = DtsLog.getLogMsgBegin(line);
                if (index != -1) {
                    isErrorSql = false;
                }
                if (DtsLog.isErrorSqlType(line)) {
                    isErrorSql = true;
                }
                if (!isErrorSql) {
                    continue;
                }
                // Each ERR_SQL header starts a new statement; index is non-negative here because
                // such a line always has a prefix.
                if (DtsLog.isErrorSqlType(line)) {
                    String sql = line.substring(index);
                    if (firstLine) {
                        out.write(sql);
                        last_endString = sql;
                        firstLine = false;
                    } else {
                        if (StringUtil.isNotEmpty(last_endString) && !last_endString.endsWith(";")) {
                            out.write(";");
                        }
                        // Separates statements with a newline, a slash line and a newline, first
                        // adding ";" to the previous one if it lacks it.
                        out.write(StringUtil.LINE_SEPARATOR + "/" + StringUtil.LINE_SEPARATOR + sql);
                        last_endString = sql;
                    }
                } else {
                    // Continuation lines of a multi-line statement are joined onto it with a
                    // single space.
                    out.write(" " + line);
                    last_endString = line;
                }
                if (++count > 10) {
                    out.flush();
                    count = 0;
                }
            }
            // Example: statements "a" and "b;" produce "a;", a slash line, then "b;" and a
            // newline; for a file with no ERR_SQL entry only ";" and a newline are written.
            if (StringUtil.isNotEmpty(last_endString) && last_endString.endsWith(";")) {
                out.write(StringUtil.LINE_SEPARATOR);
            } else {
                out.write(";" + StringUtil.LINE_SEPARATOR);
            }
            if (count > 0) {
                out.flush();
            }
        } finally {
            MiscUtil.close(io);
            MiscUtil.close(reader);
        }
    }

    public static String getErrorAnalytables(String logPath, int maxSize, String lineSplit) throws Throwable {
        FileInputStream io = null;
        InputStreamReader reader = null;
        String errorTable = "";
        int count = 0;
        String line = null;
        try {
            io = new FileInputStream(logPath);
            reader = new InputStreamReader(io, DtsLog.ENCODING);
            BufferedReader br = new BufferedReader(reader);
            boolean isError = false;
            while ((line = br.readLine()) != null) {
                int logMsgIndex = DtsLog.getLogMsgBegin(line);
                // Unprefixed lines are skipped outright here, so unlike the other readers only
                // header lines are examined.
                if (logMsgIndex == -1) {
                    continue;
                }
                if (logMsgIndex != -1) {
                    isError = false;
                }
                if (DtsLog.isErrorType(line)) {
                    isError = true;
                }
                if (!isError) {
                    continue;
                }
                line = line.substring(logMsgIndex);

                // Only lines whose message part parses as a BaseTransformTask of task type 1 in
                // RUNNING state count.
                BaseTask task = TaskLogMsgFormater.parseTaskLog(line, BaseTransformTask.class);
                if (task != null && task.getTaskType() == 1 && task.getTaskStatus() == TaskStatus.RUNNING) {
                    //取最后一个:之后的部分作为出错的表
                    errorTable += line.substring(line.lastIndexOf(":") + 1, line.length());
                    errorTable += lineSplit;
                    count++;
                } else {
                    continue;
                }
                // A maxSize of -1 means no limit; example: lineSplit "," and maxSize 2 with three
                // matches yields "t1,t2,...".
                if (maxSize != -1 && count >= maxSize) {
                    break;
                }
                if (task != null && task.getTaskType() != 1) {
                    break;
                }
            }
            // The "..." marker is added whenever the count reached maxSize, even if no further
            // match existed.
            if (maxSize != -1 && count >= maxSize) {
                errorTable += "...";
            }
        } finally {
            MiscUtil.close(io);
            MiscUtil.close(reader);
        }
        return errorTable;
    }
}
