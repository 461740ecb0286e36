package com.norrolix.manager.model;

public class View extends Table {
	private String body;
	private int checkOpt;
	private String definition;
	private boolean updatable;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getCheckOpt() {
		return checkOpt;
	}

	public void setCheckOpt(int checkOpt) {
		this.checkOpt = checkOpt;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		View view = (View) dbobj;
		body = view.body;
		checkOpt = view.checkOpt;
		definition = view.definition;
		updatable = view.updatable;
	}
}
