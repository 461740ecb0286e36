/*
 * Pairs an apply count with two names, epName and primName, on top of ReturnData; the accessors
 * only store and return.
 */
package com.norrolix.console.dwmon;

public class ApplyNumInfo extends ReturnData {
	private int applyNum;
	private String epName;
	private String primName;
	
	public int getApplyNum() {
		return applyNum;
	}
	
	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}
	
	public String getEpName() {
		return epName;
	}
	
	public void setEpName(String epName) {
		this.epName = epName;
	}
	
	public String getPrimName() {
		return primName;
	}
	
	public void setPrimName(String primName) {
		this.primName = primName;
	}
}
