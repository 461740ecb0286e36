package com.norrolix.manager.model;

import java.io.Serializable;

public class Distribute implements Serializable {
	private String expListStr;
	private int roptType;
	private String site;

	public String getExpListStr() {
		return expListStr;
	}

	public void setExpListStr(String expListStr) {
		this.expListStr = expListStr;
	}

	public int getRoptType() {
		return roptType;
	}

	public void setRoptType(int roptType) {
		this.roptType = roptType;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}
}
