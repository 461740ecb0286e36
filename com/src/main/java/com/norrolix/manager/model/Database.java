package com.norrolix.manager.model;

import com.norrolix.common.util.CryptFieldModel;

/**
 * Model of one database instance. The SYS_MODE_ and SYS_STATUS_ constants are the string values
 * that the mode and status fields are compared against.
 */
public class Database extends DatabaseObject {

    /**
     * Key for storing this object in a session; readers and writers must both use this key.
     */
    public static final String SESSION_KEY = "DATABASE";

    public static final String SYS_MODE_NORMAL = "NORMAL";

    public static final String SYS_MODE_PRIMARY = "PRIMARY";

    public static final String SYS_MODE_STANDBY = "STANDBY";

    public static final String SYS_STATUS_INSTALL = "INSTALL";

    public static final String SYS_STATUS_STARTUP = "STARTUP";

    public static final String SYS_STATUS_MOUNT = "MOUNT";

    public static final String SYS_STATUS_OPEN = "OPEN";

    public static final String SYS_STATUS_SUSPEND = "SUSPEND";

    public static final String SYS_STATUS_SHUTDOWN = "SHUTDOWN";

    @Override
    public String getFullName() {
        // Every embedded double quote in the name is processed by processDoubleQuoteOfName before
        // the name is wrapped in double quotes, so the result can be used as a quoted identifier.
        return "\"" + processDoubleQuoteOfName(name) + "\"";
    }

    /**
     * 主机名称
     */
    private String hostName;

    /**
     * get hostName
     * @return hostName
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * set hostName
     * @param hostName as a parameter
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * 实例名称
     */
    private String instanceName;

    /**
     * get instanceName
     * @return instanceName
     */
    public String getInstanceName() {
        return instanceName;
    }

    /**
     * set instanceName
     * @param instanceName as a parameter
     */
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * 版本号
     */
    private String serverVersion;

    /**
     * 是否归档模式
     */
    private boolean archiveMode;

    /**
     * 数据库版本号
     */
    private String databaseVersion;

    public Database() {
    }
    /**
     * 总容量
     */
    private int totalSize;

    private int pageSize;

    private int extentSize;

    private int charset;

    private boolean isCaseSensitive;

    /**
     * 默认数据文件路径
     */
    private CryptFieldModel defaultPath;

    /**
     * 最后一次checkPointTime
     */
    private String lastCheckPointTime;

    /**
     * 实例状态
     */
    private String instanceStatus;

    private String instanceMode;

    private String instanceStartTime;

    /**
     * get serverVersion
     * @return serverVersion
     */
    public String getServerVersion() {
        return serverVersion;
    }

    /**
     * set serverVersion
     * @param serverVersion as a parameter
     */
    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    /**
     * get databaseVersion
     * @return databaseVersion
     */
    public String getDatabaseVersion() {
        return databaseVersion;
    }

    /**
     * set databaseVersion
     * @param databaseVersion as a parameter
     */
    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    /**
     * get archiveMode
     * @return archiveMode
     */
    public boolean isArchiveMode() {
        return archiveMode;
    }

    /**
     * set archiveMode
     * @param archiveMode as a parameter
     */
    public void setArchiveMode(boolean archiveMode) {
        this.archiveMode = archiveMode;
    }

    /**
     * get totalSize
     * @return totalSize
     */
    public int getTotalSize() {
        return totalSize;
    }

    /**
     * set totalSize
     * @param totalSize as a parameter
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * get pageSize
     * @return pageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * set pageSize
     * @param pageSize as a parameter
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * get extentSize
     * @return extentSize
     */
    public int getExtentSize() {
        return extentSize;
    }

    /**
     * set extentSize
     * @param extentSize as a parameter
     */
    public void setExtentSize(int extentSize) {
        this.extentSize = extentSize;
    }

    /**
     * get charset
     * @return charset
     */
    public int getCharset() {
        return charset;
    }

    /**
     * set charset
     * @param charset as a parameter
     */
    public void setCharset(int charset) {
        this.charset = charset;
    }

    /**
     * get isCaseSensitive
     * @return isCaseSensitive
     */
    public boolean isCaseSensitive() {
        return isCaseSensitive;
    }

    /**
     * set isCaseSensitive
     * @param isCaseSensitive as a parameter
     */
    public void setCaseSensitive(boolean isCaseSensitive) {
        this.isCaseSensitive = isCaseSensitive;
    }

    /**
     * get defaultPath
     * @return defaultPath
     */
    public String getDefaultPath() {
        // Returns an empty string rather than null while no default path has been set, so callers
        // never see null here.
        String str = "";
        if (defaultPath != null) {
            str = defaultPath.getFieldStr();
        }
        return str;
    }

    /**
     * set defaultPath
     * @param defaultPath as a parameter
     */
    public void setDefaultPath(String defaultPath) {
        // The CryptFieldModel holder is created lazily on the first set and then reused; later
        // calls only replace its string.
        if (this.defaultPath == null) {
            this.defaultPath = new CryptFieldModel();
        }
        this.defaultPath.setFieldStr(defaultPath);
    }

    /**
     * get lastCheckPointTime
     * @return lastCheckPointTime
     */
    public String getLastCheckPointTime() {
        return lastCheckPointTime;
    }

    /**
     * set lastCheckPointTime
     * @param lastCheckPointTime as a parameter
     */
    public void setLastCheckPointTime(String lastCheckPointTime) {
        this.lastCheckPointTime = lastCheckPointTime;
    }

    /**
     * get instanceStatus
     * @return instanceStatus
     */
    public String getInstanceStatus() {
        return instanceStatus;
    }

    /**
     * set instanceStatus
     * @param instanceStatus as a parameter
     */
    public void setInstanceStatus(String instanceStatus) {
        this.instanceStatus = instanceStatus;
    }

    /**
     * get instanceMode
     * @return instanceMode
     */
    public String getInstanceMode() {
        return instanceMode;
    }

    /**
     * set instanceMode
     * @param instanceMode as a parameter
     */
    public void setInstanceMode(String instanceMode) {
        this.instanceMode = instanceMode;
    }

    /**
     * get instanceStartTime
     * @return instanceStartTime
     */
    public String getInstanceStartTime() {
        return instanceStartTime;
    }

    /**
     * set instanceStartTime
     * @param instanceStartTime as a parameter
     */
    public void setInstanceStartTime(String instanceStartTime) {
        this.instanceStartTime = instanceStartTime;
    }

    /**
     * 客户端设置的实例检查点频率
     */
    private int checkPointRate = 5;
    /**
     * get checkPointRate
     * @return checkPointRate
     */
    public int getCheckPointRate() {
        return checkPointRate;
    }

    /**
     * set checkPointRate
     * @param checkPointRate as a parameter
     */
    public void setCheckPointRate(int checkPointRate) {
        this.checkPointRate = checkPointRate;
    }

    /**
     * The default is false, so lengths are not taken as character counts unless this is set.
     */
    private boolean lengthInChar = false;

    /**
     * get lengthInChar
     * @return lengthInChar
     */
    public boolean isLengthInChar() {
        return lengthInChar;
    }

    /**
     * set lengthInChar
     * @param lengthInChar as a parameter
     */
    public void setLengthInChar(boolean lengthInChar) {
        this.lengthInChar = lengthInChar;
    }

    /**
     * The default is 480, which is eight hours expressed in minutes (8 × 60).
     */
    private int timeZone = 480;
    /**
     * get timeZone
     * @return timeZone
     */
    public int getTimeZone() {
        return timeZone;
    }

    /**
     * set timeZone
     * @param timeZone as a parameter
     */
    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The value -1 means no sequence number has been assigned yet; any value of 0 or more is a
     * real one.
     */
    private int seqno = -1;
    /**
     * get seqno
     * @return seqno
     */
    public int getSeqno() {
        return seqno;
    }

    /**
     * set seqno
     * @param seqno as a parameter
     */
    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

}
