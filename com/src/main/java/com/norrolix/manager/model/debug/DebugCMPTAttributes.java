/*
 * Serializable holder of two boolean flags, each read and written only through its own getter and
 * setter; both start false until a setter runs.
 */
package com.norrolix.manager.model.debug;

import java.io.Serializable;

public class DebugCMPTAttributes implements Serializable {

	/**
	 * Changing this breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -2577665600556135765L;

	private boolean supportExplainPaln;
	private boolean supportCursorExplainPaln;

	public boolean isSupportExplainPaln() {
		return supportExplainPaln;
	}

	public void setSupportExplainPaln(boolean supportExplainPaln) {
		this.supportExplainPaln = supportExplainPaln;
	}


	public boolean isSupportCursorExplainPaln() {
		return supportCursorExplainPaln;
	}

	public void setSupportCursorExplainPaln(boolean supportCursorExplainPaln) {
		this.supportCursorExplainPaln = supportCursorExplainPaln;
	}

}
