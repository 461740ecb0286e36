/*
 * Wraps a single archdirList string as one entry of the withArchDirs lists used by Recover and
 * Restore2.
 */
package com.norrolix.console.model;

public class RecoverArchDir {

	private String archdirList;

	public String getArchdirList() {
		return archdirList;
	}

	public void setArchdirList(String archdirList) {
		this.archdirList = archdirList;
	}
}
