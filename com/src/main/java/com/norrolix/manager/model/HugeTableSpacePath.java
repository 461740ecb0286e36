package com.norrolix.manager.model;

public class HugeTableSpacePath extends DatabaseObject {
	private HugeTableSpace hugeTs;
	private boolean temp;

	public HugeTableSpace getHugeTs() {
		return hugeTs;
	}

	public void setHugeTs(HugeTableSpace hugeTs) {
		this.hugeTs = hugeTs;
	}

	public boolean isTemp() {
		return temp;
	}

	public void setTemp(boolean temp) {
		this.temp = temp;
	}
}
