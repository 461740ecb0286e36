package com.norrolix.manager.model;

/**
 * An optional server tool package: its name, the call that creates it, the call that drops it and
 * the select that tells whether it is present.
 */
public class ToolPackage extends DatabaseObject {
	private String checkSql;
	private String createSql;
	private String dropSql;

	public ToolPackage() {
	}

	public ToolPackage(String name, String createSql, String dropSql, String checkSql) {
		this.name = name;
		this.createSql = createSql;
		this.dropSql = dropSql;
		this.checkSql = checkSql;
	}

	public String getCheckSql() {
		return checkSql;
	}

	public String getCreateSql() {
		return createSql;
	}

	public String getDropSql() {
		return dropSql;
	}
}
