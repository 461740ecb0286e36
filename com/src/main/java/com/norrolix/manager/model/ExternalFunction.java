package com.norrolix.manager.model;

public class ExternalFunction extends Function {
	private int extType;
	private String refDir;
	private String refFuncName;

	public int getExtType() {
		return extType;
	}

	public void setExtType(int extType) {
		this.extType = extType;
	}

	public String getRefDir() {
		return refDir;
	}

	public void setRefDir(String refDir) {
		this.refDir = refDir;
	}

	public String getRefFuncName() {
		return refFuncName;
	}

	public void setRefFuncName(String refFuncName) {
		this.refFuncName = refFuncName;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		ExternalFunction externalFunction = (ExternalFunction) dbobj;
		extType = externalFunction.extType;
		refDir = externalFunction.refDir;
		refFuncName = externalFunction.refFuncName;
	}

	/**
	 * Platform name of extType: 0 C, 1 JAVA, 2 CS, 3 PYTHON2, 4 PYTHON3; "" for other codes.
	 */
	public String getExtTypeName() {
		return extType >= 0 && extType < EXT_TYPE_NAMES.length ? EXT_TYPE_NAMES[extType] : "";
	}

	private static final String[] EXT_TYPE_NAMES = { "C", "JAVA", "CS", "PYTHON2", "PYTHON3" };
}
