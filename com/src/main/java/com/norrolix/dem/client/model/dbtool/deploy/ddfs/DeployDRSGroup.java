/*
 * Groups the DRS endpoints of one deployment by role: an optional normal node, an optional primary
 * node, a standby list and a DRAS list. It also holds a group name, an id generated at
 * construction and a data-store archive path. getAllDrsList and getFirstDrs walk the roles in the
 * fixed order normal, primary, standby, DRAS. When no archive path is set, the data file path of
 * the normal or primary DRS is used. getDsArchPath(ds) adds a DS_ARCH directory and the endpoint's
 * instance name to that path.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployPath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeployDRSGroup implements Serializable {

	private static final long serialVersionUID = 7417175302622747246L;

	private DeployDRS normalDrs;
	private DeployDRS primaryDrs;
	private List<DeployDRS> standbyDrsList;
	private List<DeployDRAS> deployDrasList;
	/**
	 * This buffer is reused by getAllDrsList: every call clears and refills it, so a list returned
	 * earlier changes on the next call.
	 */
	private List<DeployDRS> allDrsList = null;
	private String grpName;
	private String id;
	private DeployPath dsArchPath = new DeployPath();
	
	public DeployDRSGroup() {
		// Generated once here and never reassigned, because there is no setter.
		id = CIDGenerator.generate();
	}
	
	public String getId() {
		return id;
	}

	public String getGrpName() {
		return grpName;
	}

	public void setGrpName(String grpName) {
		this.grpName = grpName;
	}

	public DeployDRS getNormalDrs() {
		return normalDrs;
	}

	public void setNormalDrs(DeployDRS normalDrs) {
		this.normalDrs = normalDrs;
	}

	public DeployDRS getPrimaryDrs() {
		return primaryDrs;
	}

	public void setPrimaryDrs(DeployDRS primaryDrs) {
		this.primaryDrs = primaryDrs;
	}

	public List<DeployDRS> getStandbyDrsList() {
		return standbyDrsList;
	}

	public void setStandbyDrsList(List<DeployDRS> standbyDrsList) {
		this.standbyDrsList = standbyDrsList;
	}

	public List<DeployDRAS> getDeployDrasList() {
		return deployDrasList;
	}
	
	public void setDeployDrasList(List<DeployDRAS> deployDrasList) {
		this.deployDrasList = deployDrasList;
	}
	
	/**
	 * 获取所有的drs,containDras为true时包含dras
	 * @return
	 */
	public List<DeployDRS> getAllDrsList(boolean containDras) {
		if (allDrsList == null) {
			allDrsList = new ArrayList<DeployDRS>();
		}
		// Clearing first stops repeated calls from accumulating duplicate entries.
		allDrsList.clear();
		if (normalDrs != null) {
			allDrsList.add(normalDrs);
		}
		if (primaryDrs != null) {
			allDrsList.add(primaryDrs);
		}
		
		if (standbyDrsList != null) {
			allDrsList.addAll(standbyDrsList);
		}
		
		if (containDras && deployDrasList != null) {
			allDrsList.addAll(deployDrasList);
		}
		
		return allDrsList;
	}

	/**
	 * 获取normal节点或primary节点
	 * @return
	 */
	public DeployDRS getNormalOrPrimaryDrs() {
		// Prefers the normal node; returns null only when neither a normal nor a primary node is
		// set.
		if (normalDrs != null) {
			return normalDrs;
		} else {
			return primaryDrs;
		}
	}
	
	public DeployDRS getFirstDrs(boolean containDras) {
		if (normalDrs != null) {
			return normalDrs;
		} else if (primaryDrs != null) {
			return primaryDrs;
		} else if (standbyDrsList != null && standbyDrsList.size() > 0) {
			return standbyDrsList.get(0);
		} else if (containDras && deployDrasList != null && deployDrasList.size() > 0) {
			return deployDrasList.get(0);
		} else {
			return null;
		}
	}
	
	public String getDsArchPath(DeployEp ds) {
		String path = getDsArchPath();
		String separtor = "/"; 
		// The separator is chosen from the base path: "/data/drs" gives "/data/drs/DS_ARCH/inst",
		// while "D:\dm" gives "D:\dm\DS_ARCH\inst". The base path must be non-null, because
		// startsWith is called on it.
		if (!path.startsWith("/")) {
			separtor = "\\";
		}
		return path + separtor + "DS_ARCH" + separtor + ds.getInstName();
	}
	
	public String getDsArchPath() {
		// The fallback is not stored, so the result follows whichever normal or primary DRS is
		// current; with neither set and no explicit path, null is returned.
		if (dsArchPath.getPath() == null) {
			DeployDRS drs = getNormalOrPrimaryDrs();
			if (drs != null) {
				return drs.getDataFilePath();
			}
		}
		return dsArchPath.getPath();
	}
	
	public void setDsArchPath(String dsArchPath) {
		this.dsArchPath.setPath(dsArchPath);
	}
	
	public boolean isDefaultDsArchPath() {
		return dsArchPath.isDefaultPath();
	}
}
