package com.norrolix.manager.model;

import java.util.List;

public class SubProcedure extends DatabaseObject implements Comparable<SubProcedure> {
	private List<SubParameter> paramList;

	public List<SubParameter> getParamList() {
		return paramList;
	}

	public void setParamList(List<SubParameter> paramList) {
		this.paramList = paramList;
	}

	/**
	 * Natural order is by name, so the node lists these items alphabetically.
	 */
	@Override
	public int compareTo(SubProcedure o) {
		return getName().compareTo(o.getName());
	}
}
