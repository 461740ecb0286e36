/*
 * Names one host and holds its MPP sites; the list stays null until setMppSites is called and is
 * handed out as is.
 */
package com.norrolix.monitor.model;

import java.util.List;

public class MPPHost extends MonitorObject {
    private List<MPPSite> mppSites;
    

	public MPPHost() {
		super();
	}

	public MPPHost(String name) {
		setName(name);
	}
	
	public List<MPPSite> getMppSites() {
		return mppSites;
	}

	public void setMppSites(List<MPPSite> mppSites) {
		this.mppSites = mppSites;
	}

	
	
}
