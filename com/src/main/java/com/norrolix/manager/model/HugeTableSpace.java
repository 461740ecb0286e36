package com.norrolix.manager.model;

public class HugeTableSpace extends DatabaseObject {
	private int copyNum;
	private String copyStrategy;
	private String epName;
	private int rafId;
	private String raftName;

	public int getCopyNum() {
		return copyNum;
	}

	public void setCopyNum(int copyNum) {
		this.copyNum = copyNum;
	}

	public String getCopyStrategy() {
		return copyStrategy;
	}

	public void setCopyStrategy(String copyStrategy) {
		this.copyStrategy = copyStrategy;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	public int getRafId() {
		return rafId;
	}

	public void setRafId(int rafId) {
		this.rafId = rafId;
	}

	public void setRaftName(String raftName) {
		this.raftName = raftName;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		HugeTableSpace tableSpace = (HugeTableSpace) dbobj;
		copyNum = tableSpace.copyNum;
		copyStrategy = tableSpace.copyStrategy;
		epName = tableSpace.epName;
		rafId = tableSpace.rafId;
		raftName = tableSpace.raftName;
	}
}
