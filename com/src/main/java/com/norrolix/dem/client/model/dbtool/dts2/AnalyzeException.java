/*
 * Pairs the name of the object being analyzed with the Throwable raised for it, so a failure can
 * be reported per object; the class itself is a serializable holder, not an exception type.
 */
package com.norrolix.dem.client.model.dbtool.dts2;

import java.io.Serializable;

public class AnalyzeException implements Serializable {
	/** 
	 * 当前分析的元素
	 */
	private String objName;

	private Throwable exception;

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

}
