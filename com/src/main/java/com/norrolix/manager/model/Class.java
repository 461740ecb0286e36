package com.norrolix.manager.model;

public class Class extends Package {
	private boolean javaClass;

	public boolean isJavaClass() {
		return javaClass;
	}

	public void setJavaClass(boolean javaClass) {
		this.javaClass = javaClass;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		Class obj = (Class) dbobj;
		javaClass = obj.javaClass;
	}
}
