/*
 * Describes one database instance to start or stop, implementing Typeable through getType and
 * setType. Most setters carry @XmlSet, so identity, agent address and port, paths, start
 * parameters, service name, mode, watcher flag and raft ids are filled from XML attributes.
 * displayName, autoRestartBack, url and dmLogFiles have no such annotation and must be set in
 * code. The connection url is held inside a CryptFieldModel and exposed to callers as a plain
 * string.
 */
package com.norrolix.agent.plugin.deploy.model.ss;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.BaseModel;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.util.CryptFieldModel;

import java.util.List;

public class StartStopEp extends BaseModel implements Typeable {
    private static final long serialVersionUID = 6050787775020398597L;

    //这里的名称通常是用来显示的实例名,默认为EP名，但UI可设置，该名称不用参与生成任务名称以及任务组名
    private String displayName;

    //当集群中的一个实例挂了之后，自动启动，用于watcher监听
    private boolean autoRestartBack;

    private String instName;
    private String dbId;
    private String type;
    private String agentOuterIP;
    /**
     * Stays 0 until the agentPort attribute is applied.
     */
    private int agentPort;
    private String binPath;
    private String iniPath;
    private String startParam;
    private String serviceName;
    //在一些特殊场景下，通过配置的连接信息来连接目标实例
    private CryptFieldModel url = new CryptFieldModel();
    /**
     * Holds "NORMAL" until the mode attribute overwrites it.
     */
    private String mode = "NORMAL";
    private boolean openWatcher;
    /**
     * Both raft ids hold -1 until their XML attributes set them.
     */
    private int raftId = -1;
    private int raftSelfId = -1;
    /**
     * Null until setDmLogFiles is called, because this list is not filled from XML.
     */
    private List<DmLogFile> dmLogFiles;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isAutoRestartBack() {
        return autoRestartBack;
    }

    public void setAutoRestartBack(boolean autoRestartBack) {
        this.autoRestartBack = autoRestartBack;
    }

    public String getInstName() {
        return instName;
    }

    /**
     * The XML attribute "name" fills instName, not displayName.
     */
    @XmlSet("name")
    public void setInstName(String instName) {
        this.instName = instName;
    }

    public String getDbId() {
        return dbId;
    }

    /**
     * The XML attribute "id" fills dbId.
     */
    @XmlSet("id")
    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    @Override
    public String getType() {
        return type;
    }

    @XmlSet("type")
    @Override
    public void setType(String type) {
        this.type = type;
    }

    public String getAgentOuterIP() {
        return agentOuterIP;
    }

    @XmlSet("agentOuterIP")
    public void setAgentOuterIP(String agentOuterIP) {
        this.agentOuterIP = agentOuterIP;
    }

    public int getAgentPort() {
        return agentPort;
    }

    @XmlSet("agentPort")
    public void setAgentPort(int agentPort) {
        this.agentPort = agentPort;
    }

    public String getBinPath() {
        return binPath;
    }

    @XmlSet("binPath")
    public void setBinPath(String binPath) {
        this.binPath = binPath;
    }

    public String getIniPath() {
        return iniPath;
    }

    @XmlSet("iniPath")
    public void setIniPath(String iniPath) {
        this.iniPath = iniPath;
    }

    public String getStartParam() {
        return startParam;
    }

    @XmlSet("startParam")
    public void setStartParam(String startParam) {
        this.startParam = startParam;
    }

    public String getServiceName() {
        return serviceName;
    }

    @XmlSet("serviceName")
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Reads the string stored in the CryptFieldModel, and setUrl writes through to that same
     * model.
     */
    public String getUrl() {
        return url.getFieldStr();
    }

    public void setUrl(String url) {
        this.url.setFieldStr(url);
    }

    public String getMode() {
        return mode;
    }

    @XmlSet("mode")
    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isOpenWatcher() {
        return openWatcher;
    }

    @XmlSet("openWatcher")
    public void setOpenWatcher(boolean openWatcher) {
        this.openWatcher = openWatcher;
    }

    public int getRaftId() {
        return raftId;
    }

    @XmlSet("raftId")
    public void setRaftId(int raftId) {
        this.raftId = raftId;
    }

    public int getRaftSelfId() {
        return raftSelfId;
    }

    @XmlSet("raftSelfId")
    public void setRaftSelfId(int raftSelfId) {
        this.raftSelfId = raftSelfId;
    }

    public List<DmLogFile> getDmLogFiles() {
        return dmLogFiles;
    }

    public void setDmLogFiles(List<DmLogFile> dmLogFiles) {
        this.dmLogFiles = dmLogFiles;
    }
}
