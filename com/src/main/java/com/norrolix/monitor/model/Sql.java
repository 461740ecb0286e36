/*
 * Named monitor object that can carry an SqlFilter, which stays null until setSqlFilter is called.
 */
package com.norrolix.monitor.model;

public class Sql extends MonitorObject {

	private SqlFilter sqlFilter;
	public Sql() {
		super();
	}
	
	public Sql(String name) {
		super();
		this.setName(name);
	}

	public SqlFilter getSqlFilter() {
		return sqlFilter;
	}

	public void setSqlFilter(SqlFilter sqlFilter) {
		this.sqlFilter = sqlFilter;
	}

	
}
