/*
 * Lists the three DTS modes, each with a Chinese display label that getName returns.
 */
package com.norrolix.dem.client.model.dbtool.dts2;

public enum DtsModeType {

	TRANSFORM("迁移"),
	ESTIMATE("评估"),
	COMPARE("对比");
	
	private String name;

	private DtsModeType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
