/*
 * Serializable holder for one database configuration parameter, with its name, value, type and
 * description kept as public strings.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import java.io.Serializable;

/**
 * 数据库配置参数.
 * 
 */
public class DatabaseConf implements Serializable {
	
	private static final long serialVersionUID = -8451356772643390514L;

	public String name;
	public String value;
	public String type;
	public String description;

}
