package com.norrolix.manager.model;

import java.io.Serializable;

public class Grant implements Serializable {
	private boolean grantable;
	private String grantor;
	private String objName;
	private String objType;
	private String privName;

	public boolean isGrantable() {
		return grantable;
	}

	public String getGrantor() {
		return grantor;
	}

	public String getObjName() {
		return objName;
	}

	public String getObjType() {
		return objType;
	}

	public String getPrivName() {
		return privName;
	}

	public void setGrantable(boolean grantable) {
		this.grantable = grantable;
	}

	public void setGrantor(String grantor) {
		this.grantor = grantor;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public void setPrivName(String privName) {
		this.privName = privName;
	}
}
