/*
 * Abstract base for a collected sample of one resource: adds a resource ID to the timestamped
 * point from TimeSeriesData and leaves resource type and data-type code to subclasses.
 */
package com.norrolix.agent.plugin.gather.model;

import java.io.Serializable;

public abstract class BaseGatherData extends TimeSeriesData implements Serializable {
	private static final long serialVersionUID = 6588647826527515776L;

	public static final String RES_TYPE_MF = "MF";
	public static final String RES_TYPE_DB = "DB";
	public static final String RES_TYPE_PROCESS = "Process";

	/**
	 * 主机的ID或数据库ID，或关联的是进程组类型的ID
	 */
	public String resId;

	public BaseGatherData() {
	}

	/**
	 * The accessors spell it resID but write and read the public field resId, which callers may
	 * also touch directly.
	 */
	public void setResID(String resID) {
		this.resId = resID;
	}

	public String getResID() {
		return this.resId;
	}

	/**
	 * 获取资源类型
	 */
	public abstract String getResType();

	/**
	 * 获取采集数据类型
	 */
	public abstract int getDataType();

}
