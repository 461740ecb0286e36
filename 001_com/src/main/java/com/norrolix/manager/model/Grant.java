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
}
