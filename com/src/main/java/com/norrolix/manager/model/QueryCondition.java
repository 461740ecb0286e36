package com.norrolix.manager.model;

import java.io.Serializable;

/**
 * One column of the table-browse filter: whether it is shown, an optional condition (comparison
 * operator, value, and the and/or joining it to the next condition) and its sort order.
 */
public class QueryCondition implements Serializable {
	public static final String[] LOPTS = { "and", "or" };
	public static final String[] ORDERS = { "", "ASC", "DESC" };
	public static final String[] ROPTS = { "=", "<>", ">", ">=", "<", "<=", "LIKE", "NOT LIKE", "IS NULL", "IS NOT NULL" };

	private String columnName;
	private boolean conditionItem;
	private boolean display = true;
	private String lopt = "";
	private String order = ORDERS[0];
	private String ropt = "";
	private String typeName;
	private String value = "";

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public boolean isConditionItem() {
		return conditionItem;
	}

	public void setConditionItem(boolean conditionItem) {
		this.conditionItem = conditionItem;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public String getLopt() {
		return lopt;
	}

	public void setLopt(String lopt) {
		this.lopt = lopt;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getRopt() {
		return ropt;
	}

	public void setRopt(String ropt) {
		this.ropt = ropt;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * False for the operators that take no value (IS NULL, IS NOT NULL).
	 */
	public boolean hasOptValue() {
		return !("IS NULL".equals(ropt) || "IS NOT NULL".equals(ropt));
	}
}
