package com.norrolix.manager.model;

public class CheckConstraint extends Constraint {
	private String constraintExpr;
	private Table table;

	public String getConstraintExpr() {
		return constraintExpr;
	}

	public void setConstraintExpr(String constraintExpr) {
		this.constraintExpr = constraintExpr;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}
}
