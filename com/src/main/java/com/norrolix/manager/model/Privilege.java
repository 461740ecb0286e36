package com.norrolix.manager.model;

public class Privilege extends DatabaseObject {
	private boolean beGrant;
	private boolean canGrant;
	private String objectName;
	private int privActionType;
	private String privName;
	private String roleName;
	private String userName;

	public boolean isBeGrant() {
		return beGrant;
	}

	public void setBeGrant(boolean beGrant) {
		this.beGrant = beGrant;
	}

	public boolean isCanGrant() {
		return canGrant;
	}

	public void setCanGrant(boolean canGrant) {
		this.canGrant = canGrant;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public int getPrivActionType() {
		return privActionType;
	}

	public void setPrivActionType(int privActionType) {
		this.privActionType = privActionType;
	}

	public String getPrivName() {
		return privName;
	}

	public void setPrivName(String privName) {
		this.privName = privName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		Privilege privilege = (Privilege) dbobj;
		beGrant = privilege.beGrant;
		canGrant = privilege.canGrant;
		objectName = privilege.objectName;
		privActionType = privilege.privActionType;
		privName = privilege.privName;
		roleName = privilege.roleName;
		userName = privilege.userName;
	}

	public Privilege clone() {
		Privilege obj = new Privilege();
		obj.reset(this);
		return obj;
	}
}
