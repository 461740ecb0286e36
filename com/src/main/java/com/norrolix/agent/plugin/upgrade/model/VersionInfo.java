/*
 * Serializable bean carrying version details: a version number and build date for the dem side and
 * for the agent, a demTest flag and an agent source number, each read and written through its own
 * getter and setter with no checks.
 */
package com.norrolix.agent.plugin.upgrade.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {
	/**
	 * Fixed explicitly, so Java serialization does not derive an id from the class structure and
	 * reject streams after unrelated changes.
	 */
	private static final long serialVersionUID = -5613491703887719464L;
	
	private String demVerionNum;
	private String demBuildDate;
	private boolean demTest;
	private String agentVersionNum ;
	private String agentBuildDate;
	private int agentSrcNum;
	
	public String getDemVerionNum() {
		return demVerionNum;
	}
	public void setDemVerionNum(String demVerionNum) {
		this.demVerionNum = demVerionNum;
	}
	public String getDemBuildDate() {
		return demBuildDate;
	}
	public void setDemBuildDate(String demBuildDate) {
		this.demBuildDate = demBuildDate;
	}
	public boolean isDemTest() {
		return demTest;
	}
	public void setDemTest(boolean demTest) {
		this.demTest = demTest;
	}
	public String getAgentVersionNum() {
		return agentVersionNum;
	}
	public void setAgentVersionNum(String agentVersionNum) {
		this.agentVersionNum = agentVersionNum;
	}
	public String getAgentBuildDate() {
		return agentBuildDate;
	}
	public void setAgentBuildDate(String agentBuildDate) {
		this.agentBuildDate = agentBuildDate;
	}
	
	public int getAgentSrcNum() {
		return agentSrcNum;
	}
	public void setAgentSrcNum(int agentSrcNum) {
		this.agentSrcNum = agentSrcNum;
	}
	
}
