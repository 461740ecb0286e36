/*
 * Accumulates per-outcome test-case counts: each add method raises one tally by the given amount,
 * and the total is their sum. It uses no synchronization.
 */
package com.norrolix.agent.plugin.smoke;

public class TestcaseCounter {
	private int successNum = 0;
	
	private int failNum = 0;
	
	private int timeoutNum = 0;
	
	private int terminateNum = 0;

	public int getSuccessNum() {
		return successNum;
	}

	public void addSuccessNum(int successNum) {
		this.successNum += successNum;
	}

	public int getFailNum() {
		return failNum;
	}

	public void addFailNum(int failNum) {
		this.failNum += failNum;
	}
	
	public int getTimeoutNum() {
		return timeoutNum;
	}

	public void addTimeoutNum(int timeoutNum) {
		this.timeoutNum += timeoutNum;
	}
	
	public int getTerminateNum() {
		return terminateNum;
	}
	
	public void addTerminateNum(int terminateNum) {
		this.terminateNum += terminateNum;
	}
	
	/**
	 * E.g. 5 successes, 2 failures, 1 timeout and 0 terminations give 8.
	 */
	public int getTotalNum() {
		return this.successNum + this.failNum + this.timeoutNum + this.terminateNum;
	}
}
