/*
 * Holds the starting values for the four DSC-specific ports, defaulting to 7436, 7536, 7636 and
 * 7736, each overridable through the XML key on its setter. It also sets the inherited instance
 * name prefix to DSC.
 */
package com.norrolix.agent.plugin.deploy.model.dsc;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.DeployEpInitParam;

public class DeployDscEpInitParam extends DeployEpInitParam {
	private static final long serialVersionUID = 1L;

	private int asmMalInitPort = 7436;

	private int asmDcrEpInitPort = 7536;

	private int cssDcrEpInitPort = 7636;

	private int dcrCheckInitPort = 7736;
	

	public DeployDscEpInitParam() {
		// The base constructor runs first, so this overrides whatever prefix it set.
		this.instNamePrefix = "DSC";
	}

	public int getAsmMalInitPort() {
		return asmMalInitPort;
	}

	@XmlSet("initAsmMalPort")
	public void setAsmMalInitPort(int asmMalInitPort) {
		this.asmMalInitPort = asmMalInitPort;
	}

	public int getCssDcrEpInitPort() {
		return cssDcrEpInitPort;
	}

	@XmlSet("initCssDcrEpPort")
	public void setCssDcrEpInitPort(int cssDcrEpInitPort) {
		this.cssDcrEpInitPort = cssDcrEpInitPort;
	}

	public int getDcrCheckInitPort() {
		return dcrCheckInitPort;
	}

	@XmlSet("initDcrCheckPort")
	public void setDcrCheckInitPort(int dcrCheckInitPort) {
		this.dcrCheckInitPort = dcrCheckInitPort;
	}

	public int getAsmDcrEpInitPort() {
		return asmDcrEpInitPort;
	}

	@XmlSet("initAsmDcrEpPort")
	public void setAsmDcrEpInitPort(int asmDcrEpInitPort) {
		this.asmDcrEpInitPort = asmDcrEpInitPort;
	}
}
