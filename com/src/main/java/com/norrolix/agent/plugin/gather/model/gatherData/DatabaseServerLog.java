/*
 * Holds one server log entry with a level byte, an hour-level time and its text. It also has
 * helpers that convert between level names and their index in LOG_LEVELS.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.IDistinctable;

import java.io.Serializable;

/**
 * 服务日志文件
 *
 */
public class DatabaseServerLog implements Serializable, IDistinctable {

    private static final long serialVersionUID = 9153837375600951882L;

    /**
     * 日志级别数组，顺序INFO,WARN,ERROR,FATAL
     */
    public static final String LOG_LEVELS[] = new String[]{
            "INFO", "WARN", "ERROR", "FATAL"};
    /**
     * Each level byte is the index of its name in LOG_LEVELS, and the _STR constants below are
     * read through that index, so reordering the array changes both.
     */
    public static final Byte LOG_LEVEL_INFO = 0;
    public static final Byte LOG_LEVEL_WARN = 1;
    public static final Byte LOG_LEVEL_ERROR = 2;
    public static final Byte LOG_LEVEL_FATAL = 3;

    public static final String LOG_LEVEL_INFO_STR = LOG_LEVELS[LOG_LEVEL_INFO];
    public static final String LOG_LEVEL_WARN_STR = LOG_LEVELS[LOG_LEVEL_WARN];
    public static final String LOG_LEVEL_ERROR_STR = LOG_LEVELS[LOG_LEVEL_ERROR];
    public static final String LOG_LEVEL_FATAL_STR = LOG_LEVELS[LOG_LEVEL_FATAL];
    /**
     * 每小时毫秒数
     */
    public static final int PER_HOUR_BY_MS = 3600000;

    public long id;
    /**
     * 日志等级
     */
    public byte logLevel;
    /**
     * 日志时间 到小时
     */
    public long logTime;
    /**
     * 日志内容
     */
    public String logContent;

    public static byte getLogLevel(String logLevelStr) {
        // Linear search over LOG_LEVELS; a name that is not found, such as "DEBUG", returns 0 and
        // so reads back as INFO.
        for (byte i = 0; i < LOG_LEVELS.length; i++) {
            if (CStringUtil.equals(LOG_LEVELS[i], logLevelStr)) {
                return i;
            }
        }
        return 0;
    }

    public String getLogLevelStr() {
        // A logLevel outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
        return LOG_LEVELS[logLevel];
    }

    @Override
    public String getContent() {
        // The text handed out through IDistinctable is the raw log content.
        return logContent;
    }


}
