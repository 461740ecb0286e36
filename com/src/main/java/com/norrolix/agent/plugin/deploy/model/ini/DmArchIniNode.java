/*
 * Plain data holder for one archive section of an ini file: node name, archive type, destination,
 * timer name, wait-apply value, destination IP and port, destination id and center id, with no
 * logic beyond getters and setters.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.BaseModel;

public class DmArchIniNode extends BaseModel {
	private static final long serialVersionUID = 4575016833481422201L;
	
	private String nodeName; //[ARCHIVE_LOCAL1]
	private String archType; // LOCAL
	private String archDest;
	private String archTimerName;//TIMER_NAME
	
	/**
	 * waitApply and archDestId start at -1 and archCenterId at 0 until set.
	 */
	private int    waitApply = -1;//WAIT_APPLY
	
	private String archDestIp;
	/**
	 * The port is kept as a String, so setArchDestPort does no numeric check.
	 */
	private String archDestPort;
	private int    archDestId = -1;
	private int 	   archCenterId = 0;
	
	
    public String getNodeName() {
        return nodeName;
    }
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
    public String getArchType() {
        return archType;
    }
    public void setArchType(String archType) {
        this.archType = archType;
    }
    public String getArchDest() {
        return archDest;
    }
    public void setArchDest(String archDest) {
        this.archDest = archDest;
    }
    public String getArchTimerName() {
        return archTimerName;
    }
    public void setArchTimerName(String archTimerName) {
        this.archTimerName = archTimerName;
    }
    public int getWaitApply() {
        return waitApply;
    }
    public void setWaitApply(int waitApply) {
        this.waitApply = waitApply;
    }
    public String getArchDestIp() {
        return archDestIp;
    }
    public void setArchDestIp(String archDestIp) {
        this.archDestIp = archDestIp;
    }
    public String getArchDestPort() {
        return archDestPort;
    }
    public void setArchDestPort(String archDestPort) {
        this.archDestPort = archDestPort;
    }
    public int getArchDestId() {
        return archDestId;
    }
    public void setArchDestId(int archDestId) {
        this.archDestId = archDestId;
    }
    public int getArchCenterId() {
        return archCenterId;
    }
    public void setArchCenterId(int archCenterId) {
        this.archCenterId = archCenterId;
    }

	
}
