package com.norrolix.monitor.dao;

import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;
import com.norrolix.tool.model.IniItem;

import java.util.List;

/**
 * Reads INI parameters as IniItem objects and writes a value back for one of them.
 */
public interface IIniParaDao {
	/**
	 * 查询初始化参数
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<IniItem> getDMIni(List<FilterCond> filterCondList, OrderByObject obj);

	/**
	 * 设置数据库初始参数
	 * @param item
	 * @param newValue
	 */
	public void setParaValue(IniItem item, String newValue);
}
