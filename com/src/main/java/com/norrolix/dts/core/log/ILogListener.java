/*
 * Callback that receives each DtsLog which DtsLogWriter accepts past its level filter, before the
 * entry is queued for writing.
 */
package com.norrolix.dts.core.log;

public interface ILogListener {
    void logInfo(DtsLog log);
}
