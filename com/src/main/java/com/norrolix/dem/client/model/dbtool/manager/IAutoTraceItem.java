package com.norrolix.dem.client.model.dbtool.manager;

import java.io.Serializable;

/**
 * One auto trace entry: a name and its info text, both plain strings.
 */
public interface IAutoTraceItem extends Serializable {

	/**
	 * 获取名称
	 * 
	 * @return 名称
	 */
	public String getName();

	/**
	 * 设置名称
	 * 
	 * @param name 名称
	 */
	public void setName(String name);

	/**
	 * 获取信息
	 * 
	 * @return 信息
	 */
	public String getInfo();

	/**
	 * 设置信息
	 * 
	 * @param info 信息
	 */
	public void setInfo(String info);
}
