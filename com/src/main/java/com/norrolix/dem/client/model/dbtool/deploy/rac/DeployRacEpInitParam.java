/*
 * Holds the starting values used when cluster instances are initialised: base ports for ASM MAL,
 * ASM DCR, CSS DCR and DCR check, and the inherited instance name prefix, set here to DSC.
 */
package com.norrolix.dem.client.model.dbtool.deploy.rac;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEpInitParam;

public class DeployRacEpInitParam extends DeployEpInitParam{
	/**
	 * The four defaults are spaced 100 apart, from 7436 to 7736.
	 */
	private int asmMalInitPort=7436;
	private int asmDcrEpInitPort=7536;
	private int cssDcrEpInitPort=7636;
	private int dcrCheckInitPort=7736;
	/**
	 * Replaces the prefix inherited from DeployEpInitParam for this cluster variant.
	 */
	public DeployRacEpInitParam(){
		instNamePrefix="DSC";
	}
	public int getAsmMalInitPort() {
		return asmMalInitPort;
	}
	public void setAsmMalInitPort(int asmMalInitPort) {
		this.asmMalInitPort = asmMalInitPort;
	}
	public int getCssDcrEpInitPort() {
		return cssDcrEpInitPort;
	}
	public void setCssDcrEpInitPort(int cssDcrEpInitPort) {
		this.cssDcrEpInitPort = cssDcrEpInitPort;
	}
	public int getDcrCheckInitPort() {
		return dcrCheckInitPort;
	}
	public void setDcrCheckInitPort(int dcrCheckInitPort) {
		this.dcrCheckInitPort = dcrCheckInitPort;
	}
	public int getAsmDcrEpInitPort() {
		return asmDcrEpInitPort;
	}
	public void setAsmDcrEpInitPort(int asmDcrEpInitPort) {
		this.asmDcrEpInitPort = asmDcrEpInitPort;
	}
}
