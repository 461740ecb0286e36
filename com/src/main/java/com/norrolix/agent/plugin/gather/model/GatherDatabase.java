/*
 * Serializable description of one monitored database: how to reach it (host, outer IP, port,
 * connection parameters, credentials), how its server process runs (service name, start
 * parameters, process ID, binary and ini paths), links to other GatherDatabase objects, and the
 * mainframe info and ini files that go with it. The get/set pairs pass field values straight
 * through with no checks, except the credentials, which live inside CryptFieldModel wrappers. The
 * type string comes through the Typeable interface.
 */
package com.norrolix.agent.plugin.gather.model;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseIniFiles;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.util.CryptFieldModel;

import java.io.Serializable;
import java.util.List;

public class GatherDatabase implements Serializable, Typeable {

    private static final long serialVersionUID = 2113167088541058810L;

    private String dbId;

    private String name;

    private String host;

    private String outerIp;

    /**
     * The port is kept as text, so it is stored as given and never parsed or range-checked here.
     */
    private String port;

    /**
     * Each credential sits in a CryptFieldModel made with the object; the string accessors below
     * work on the wrapper's field string, never on the wrapper reference.
     */
    private CryptFieldModel userName = new CryptFieldModel();

    private CryptFieldModel password = new CryptFieldModel();

    private String connParams;

    private String mode;

    /**
     * Links to other GatherDatabase objects, so instances can form a graph; code walking ddfsDb
     * and standbyDdfsDbs must allow for null and for the same instance showing up more than once.
     */
    private GatherDatabase ddfsDb;

    private GatherDatabase[] standbyDdfsDbs;

    private String backupSearchPath;

    private String serviceName;

    private String startParam;

    /**
     * False until setAutoRestart(true) is called.
     */
    private boolean autoRestart = false;

    private int procId;

    private String instName;

    private String binPath;

    private String iniPath;

    private String gid;

    private String gtype;

    /**
     * Backs the Typeable getType/setType pair; any string is accepted.
     */
    private String type;

    private MainframeInfo mfInfo;

    private List<DatabaseIniFiles.IniFile> iniFileList;

    /**
     * 数据库服务是否存活，单点时就是数据库的状态；集群时，无论集群中的哪个节点存活时即为存活
     */
    private boolean isAlive;

    public String getUrlForConn() {
        return null;
    }

    /**
     * 获取数据库ID
     */
    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    /**
     * 获取用户自定义的数据库名/别名
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取数据库IP
     */
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * 获取数据库端口
     */
    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * 获取访问数据库的用户名，如：SYSDBA
     */
    public String getUserName() {
        // Returns whatever string the wrapper holds; how it is encoded or decoded is up to
        // CryptFieldModel.
        return userName.getFieldStr();
    }

    public void setUserName(String userName) {
        // Overwrites the string inside the existing wrapper, so the wrapper object itself stays
        // the same; getPassword and setPassword work the same way.
        this.userName.setFieldStr(userName);
    }

    /**
     * 获取访问数据库的密码
     */
    public String getPassword() {
        return password.getFieldStr();
    }

    public void setPassword(String password) {
        this.password.setFieldStr(password);
    }

    /**
     * Host and port joined by a colon, e.g. host "dbhost" and port "1234" give "dbhost:1234"; an
     * unset value prints as "null".
     */
    @Override
    public String toString() {
        return host + ":" + port;
    }

    /**
     * 取得连接参数
     */
    public String getConnParams() {
        return connParams;
    }

    public void setConnParams(String connParams) {
        this.connParams = connParams;
    }

    public GatherDatabase getDdfsDb() {
        return ddfsDb;
    }

    public void setDdfsDb(GatherDatabase ddfsDb) {
        this.ddfsDb = ddfsDb;
    }

    /**
     * Returns the array reference itself, so changes made through it show in this object; the same
     * holds for getIniFileList.
     */
    public GatherDatabase[] getStandbyDdfsDbs() {
        return standbyDdfsDbs;
    }

    public void setStandbyDdfsDbs(GatherDatabase[] standbyDdfsDbs) {
        this.standbyDdfsDbs = standbyDdfsDbs;
    }

    public String getOuterIp() {
        return outerIp;
    }

    public void setOuterIp(String outerIp) {
        this.outerIp = outerIp;
    }

    public String getBackupSearchPath() {
        return backupSearchPath;
    }

    public void setBackupSearchPath(String backupSearchPath) {
        this.backupSearchPath = backupSearchPath;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getStartParam() {
        return startParam;
    }

    public void setStartParam(String startParam) {
        this.startParam = startParam;
    }

    public boolean isAutoRestart() {
        return autoRestart;
    }

    public void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    public int getProcId() {
        return procId;
    }

    public void setProcId(int procId) {
        this.procId = procId;
    }

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public String getBinPath() {
        return binPath;
    }

    public void setBinPath(String binPath) {
        this.binPath = binPath;
    }

    public String getIniPath() {
        return iniPath;
    }

    public void setIniPath(String iniPath) {
        this.iniPath = iniPath;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    /**
     * The type is stored and returned as given, with no check against known values.
     */
    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public MainframeInfo getMfInfo() {
        return mfInfo;
    }

    public void setMfInfo(MainframeInfo mfInfo) {
        this.mfInfo = mfInfo;
    }

    public List<DatabaseIniFiles.IniFile> getIniFileList() {
        return iniFileList;
    }

    public void setIniFileList(List<DatabaseIniFiles.IniFile> iniFileList) {
        this.iniFileList = iniFileList;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isAlive() {
        return isAlive;
    }

    /**
     * By bean naming the property is alive, read by isAlive and written here.
     */
    public void setAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }

}
