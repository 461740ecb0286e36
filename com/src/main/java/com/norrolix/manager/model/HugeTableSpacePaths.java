package com.norrolix.manager.model;

public class HugeTableSpacePaths extends DatabaseObject {
	private HugeTableSpace hugeTs;

	public void setHugeTs(HugeTableSpace hugeTs) {
		this.hugeTs = hugeTs;
	}
}
