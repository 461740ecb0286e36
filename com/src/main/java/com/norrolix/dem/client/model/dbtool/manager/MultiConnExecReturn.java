/*
 * Concrete progress event that extends SessionEvent and stores the three int counters declared by
 * IMultiConnExecReturn.
 */
package com.norrolix.dem.client.model.dbtool.manager;

public class MultiConnExecReturn extends SessionEvent implements IMultiConnExecReturn{

	private static final long serialVersionUID = 1359301966419695385L;
	private int execReturn;
	private int totalExecNum;
	private int currentNum;

	public MultiConnExecReturn() {}

	/**
	 * Sets only the two counters and leaves execReturn at 0: new MultiConnExecReturn(5, 2) gives
	 * totalExecNum 5, currentNum 2 and execReturn 0.
	 */
	public MultiConnExecReturn(int totalExecNum, int currentNum) {
		this.totalExecNum = totalExecNum;
		this.currentNum = currentNum;
	}

	@Override
	public int getExecReturn() {
		return execReturn;
	}

	@Override
	public void setExecReturn(int execReturn) {
		this.execReturn = execReturn;
	}

	@Override
	public int getTotalExecNum() {
		return totalExecNum;
	}

	@Override
	public void setTotalExecNum(int totalExecNum) {
		this.totalExecNum = totalExecNum;
	}

	@Override
	public int getCurrentNum() {
		return currentNum;
	}

	@Override
	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
	}

}
