/*
 * Holds start-up settings for deploying endpoints: it inherits the general parameters, replaces
 * the four starting port numbers in its constructor and adds five editable name prefixes with
 * plain getters and setters.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEpInitParam;

public class DeployDDFSEpInitParam extends DeployEpInitParam {
	
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 4908026412666924426L;

	/**
	 * The superclass constructor runs first, so these calls override any port values it set; the
	 * ports step by 100, from 3236 to 3536.
	 */
	public DeployDDFSEpInitParam() {
		this.setDbInitPort(3236);
		this.setMalInitPort(3336);
		this.setDwInitPort(3436);
		this.setMalDwInitPort(3536);
	}

	/**
	 * Setters store any value unchecked, including null.
	 */
	protected String dssInstNamePrefix = "DSS";
	protected String dcsDbInstNamePrefix = "DCS_DB";
	protected String drsInstNamePrefix = "DRS";
	protected String drsGrpNamePrefix = "GRP";
	protected String drasInstNamePrefix = "DRAS";

	public String getDssInstNamePrefix() {
		return dssInstNamePrefix;
	}

	public void setDssInstNamePrefix(String dssInstNamePrefix) {
		this.dssInstNamePrefix = dssInstNamePrefix;
	}

	public String getDcsDbInstNamePrefix() {
		return dcsDbInstNamePrefix;
	}

	public void setDcsDbInstNamePrefix(String dcsDbInstNamePrefix) {
		this.dcsDbInstNamePrefix = dcsDbInstNamePrefix;
	}

	public String getDrsInstNamePrefix() {
		return drsInstNamePrefix;
	}

	public void setDrsInstNamePrefix(String drsInstNamePrefix) {
		this.drsInstNamePrefix = drsInstNamePrefix;
	}

	public String getDrsGrpNamePrefix() {
		return drsGrpNamePrefix;
	}

	public void setDrsGrpNamePrefix(String drsGrpNamePrefix) {
		this.drsGrpNamePrefix = drsGrpNamePrefix;
	}

	public String getDrasInstNamePrefix() {
		return drasInstNamePrefix;
	}

	public void setDrasInstNamePrefix(String drasInstNamePrefix) {
		this.drasInstNamePrefix = drasInstNamePrefix;
	}
}
