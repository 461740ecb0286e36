package com.norrolix.common.osservice.dm.log;

import java.io.Serializable;

/**
 * 达梦日志文件中的一条日志, 如 "2023-02-07 14:05:58.640 [INFO] database ... SYSTEM IS READY."
 */
public class DmLog implements Serializable {
    private static final long serialVersionUID = -3105465209711374011L;

    public static final String LOG_LEVEL_INFO_TEXT = "INFO";
    public static final String LOG_LEVEL_WARNING_TEXT = "WARNING";
    public static final String LOG_LEVEL_ERROR_TEXT = "ERROR";
    public static final String LOG_LEVEL_FATAL_TEXT = "FATAL";

    /** 日志级别文本, 下标即级别值 */
    public static final String[] LOG_LEVELS = { LOG_LEVEL_INFO_TEXT, LOG_LEVEL_WARNING_TEXT, LOG_LEVEL_ERROR_TEXT,
            LOG_LEVEL_FATAL_TEXT };

    // 日志时间(毫秒)
    private long ts;
    // 日志级别: 0 INFO, 1 WARNING, 2 ERROR, 3 FATAL
    private byte logLevel;
    // 日志原文(含多行时以换行连接)
    private String rawContent;

    public DmLog() {
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public byte getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(byte logLevel) {
        this.logLevel = logLevel;
    }

    public String getRawContent() {
        return rawContent;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }
}
