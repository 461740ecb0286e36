package com.norrolix.common.pool;

/**
 * 连接池参数。时间单位为秒。
 *
 * @see ConnectionPoolFactory
 */
public class ConnectPoolParam {

    /**
     * 连接池标识，同一标识共用一个连接池
     */
    private String id;

    /**
     * 连接池类型：ConnectionPoolFactory.TYPE_DRUID 或 TYPE_DM
     */
    private int poolType = ConnectionPoolFactory.TYPE_DRUID;

    private String dbType;
    private String dbHost;
    private String dbPort;
    private String dbName;
    private String dbServer;
    private String dbUserName;
    private String dbPassword;

    /**
     * 驱动jar所在目录，为空时使用类路径中的驱动
     */
    private String dbDriver;

    private String dbUrl;

    /**
     * 是否直接使用dbUrl
     */
    private boolean customUrl;

    /**
     * 取连接时执行的测试语句
     */
    private String dbTestStatement;

    private int initPoolSize = 1;
    private int corePoolSize = 1;
    private int maxPoolSize = 10;

    /**
     * 超出核心数的空闲连接保留时间：大于0延时关闭，0立即关闭，小于0不关闭
     */
    private int keepAliveTime = 60;

    /**
     * 无空闲连接时的等待时间：小于0一直等待，0不等待
     */
    private int waitConnectionTime = 30;

    public ConnectPoolParam(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getPoolType() {
        return poolType;
    }

    public void setPoolType(int poolType) {
        this.poolType = poolType;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public String getDbHost() {
        return dbHost;
    }

    public void setDbHost(String dbHost) {
        this.dbHost = dbHost;
    }

    public String getDbPort() {
        return dbPort;
    }

    public void setDbPort(String dbPort) {
        this.dbPort = dbPort;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDbServer() {
        return dbServer;
    }

    public void setDbServer(String dbServer) {
        this.dbServer = dbServer;
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public void setDbUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public String getDbDriver() {
        return dbDriver;
    }

    public void setDbDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public boolean isCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(boolean customUrl) {
        this.customUrl = customUrl;
    }

    public String getDbTestStatement() {
        return dbTestStatement;
    }

    public void setDbTestStatement(String dbTestStatement) {
        this.dbTestStatement = dbTestStatement;
    }

    public int getInitPoolSize() {
        return initPoolSize;
    }

    public void setInitPoolSize(int initPoolSize) {
        this.initPoolSize = initPoolSize;
    }

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public void setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public int getKeepAliveTime() {
        return keepAliveTime;
    }

    public void setKeepAliveTime(int keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public int getWaitConnectionTime() {
        return waitConnectionTime;
    }

    public void setWaitConnectionTime(int waitConnectionTime) {
        this.waitConnectionTime = waitConnectionTime;
    }
}
