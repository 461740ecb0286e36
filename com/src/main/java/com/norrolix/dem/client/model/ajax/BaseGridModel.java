/*
 * Carries one string record id, recid, for subclasses to inherit and expose.
 */
package com.norrolix.dem.client.model.ajax;

public class BaseGridModel {

	protected String recid;

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

}
