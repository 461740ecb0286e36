package com.norrolix.manager.model;

public class AuditCondition extends DatabaseObject {
	private boolean all;
	private boolean fail;
	private boolean succ;

	public AuditCondition() {
	}

	public AuditCondition(String name) {
		this.name = name;
	}

	public boolean isAll() {
		return all;
	}

	public void setAll(boolean all) {
		this.all = all;
	}

	public boolean isFail() {
		return fail;
	}

	public void setFail(boolean fail) {
		this.fail = fail;
	}

	public boolean isSucc() {
		return succ;
	}

	public void setSucc(boolean succ) {
		this.succ = succ;
	}
}
