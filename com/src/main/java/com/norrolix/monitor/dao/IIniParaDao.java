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
	 * @param filterConds
	 * @param orderBy
	 * @return
	 */
	public List<IniItem> getDMIni(List<FilterCond> filterConds, OrderByObject orderBy);

	/**
	 * 设置数据库初始参数
	 * @param para
	 * @param value
	 */
	public void setParaValue(IniItem para, String value);
}
