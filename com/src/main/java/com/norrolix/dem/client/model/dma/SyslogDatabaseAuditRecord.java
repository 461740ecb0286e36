package com.norrolix.dem.client.model.dma;

/**
 * Fixed header fields of the RFC 5424 syslog messages that carry database audit records.
 */
public class SyslogDatabaseAuditRecord {

    /** Facility 13 (log audit), severity 6 (informational). */
    public static final byte[] PRI = { '<', '1', '1', '0', '>' };
    public static final byte[] VERSION = { '1' };
    public static final byte[] APPNAME = { 'D', 'E', 'M' };
    /** The syslog nil value. */
    public static final byte[] MSGID = { '-' };
    public static final byte[] STRUCTUREDDATA = { '-' };
}
