package com.norrolix.manager.model;

public class Function extends Procedure {
	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
	}
}
