/*
 * One void method; whatever setDatabaseInfo fetches stays inside the implementation.
 */
package com.norrolix.monitor.dao;

public interface IBaseDao {
	/**
	 * 获取数据库信息
	 */
	public void setDatabaseInfo();
}
