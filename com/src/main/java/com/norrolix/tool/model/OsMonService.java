/*
 * Extends OsService with a UserID object, several configuration paths and a server string. Both
 * constructors first run the matching OsService constructor and then initMonService. As a result
 * every instance starts with its own new UserID, its inherited state objects, and every string
 * field set to an empty string rather than null.
 */
package com.norrolix.tool.model;

import java.io.Serializable;

public class OsMonService extends OsService implements Serializable {

	private static final long serialVersionUID = -7846836463684432386L;
	
	private UserID userIDClass;
	
    /**
     * With these "" defaults the getters return an empty string, not null, until a setter is
     * called; a setter can still store null.
     */
    private String iniPath = "";
    
    private String dcrIniPath = "";
    
    private String dfsIniPath = "";
	
    private String server = "";
    
    private String dmapIniPath = "";

    public OsMonService() {
    	super();
    	initMonService();
    }
    
	public OsMonService(String displayName, String serviceName, String executePath) {
		super(displayName, serviceName, executePath);
		initMonService();
	}

	
	/**
	 * Runs after the superclass constructor, so a UserID is present even when the no-argument
	 * constructor is used.
	 */
	private void initMonService() {
    	userIDClass = new UserID();
    }
	
	public UserID getUserIDClass() {
		return userIDClass;
	}

	public void setUserIDClass(UserID userIDClass) {
		this.userIDClass = userIDClass;
	}

	public String getIniPath() {
		return iniPath;
	}

	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}

	public String getDcrIniPath() {
		return dcrIniPath;
	}

	public void setDcrIniPath(String dcrIniPath) {
		this.dcrIniPath = dcrIniPath;
	}

	public String getDfsIniPath() {
		return dfsIniPath;
	}

	public void setDfsIniPath(String dfsIniPath) {
		this.dfsIniPath = dfsIniPath;
	}


	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * A static accessor that exposes the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getDmapIniPath() {
		return dmapIniPath;
	}

	public void setDmapIniPath(String dmapIniPath) {
		this.dmapIniPath = dmapIniPath;
	}

	
}
