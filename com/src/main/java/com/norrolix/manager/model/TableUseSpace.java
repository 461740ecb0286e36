package com.norrolix.manager.model;

public class TableUseSpace extends DatabaseObject {
	private long occupySpace;
	private String schemaName;
	private long useSpace;

	public void setOccupySpace(long occupySpace) {
		this.occupySpace = occupySpace;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public void setUseSpace(long useSpace) {
		this.useSpace = useSpace;
	}
}
