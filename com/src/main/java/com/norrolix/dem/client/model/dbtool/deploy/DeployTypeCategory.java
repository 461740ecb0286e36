/*
 * Names a group of deployment types. The three shared constants are built once when the class
 * loads, each with its own generated id, and categories compare equal by name alone.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.model.BaseModel;

public class DeployTypeCategory extends BaseModel {

	public DeployTypeCategory() {
	};

	public DeployTypeCategory(String name) {
		this.setName(name);
		this.id = CIDGenerator.getId();
	}

	private static final long serialVersionUID = 1L;
	public static final DeployTypeCategory DDFS = new DeployTypeCategory(
			"分布式文件系统DFS");
	public static final DeployTypeCategory DW_4_0 = new DeployTypeCategory(
			"数据守护v4.0");
	public static final DeployTypeCategory DW_2_1 = new DeployTypeCategory(
			"数据守护v2.1");

	private long id;

	public long getId() {
		return id;
	}

	@Override
	public String toString() {
		return this.getName();
	}

	/**
	 * Two categories with the same name are equal even when their ids differ. For null or a
	 * non-category argument, the decision goes to BaseModel.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return super.equals(obj);
		} else if (!(obj instanceof DeployTypeCategory)) {
			return super.equals(obj);
		} else {
			return this.getName().equals(((DeployTypeCategory) obj).getName());
		}
	}

}
