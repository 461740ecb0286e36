/*
 * Declares one serializable row of a returned result set, with paired accessors for a status code,
 * row number, row id, column count, string cell values, a list of Long lengths, LOB ids, a
 * generator id and a name. The values, lengths and LOB ids are held as separate lists.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import java.io.Serializable;
import java.util.List;

/**
 * 返回结果集中的，每一行
 */
public interface ICSQLRow extends Serializable{

	public int getStatus();

	public void setStatus(int status);

	public int getRowNumber();

	public void setRowNumber(int rowNumber);

	public String getRowId();

	public void setRowId(String rowId);

	public int getColumnCount();

	public void setColumnCount(int columnCount);

	public List<String> getValues();

	public void setValues(List<String> values);

	public List<Long> getValuesLength();

	public void setValuesLength(List<Long> valuesLength);

	public List<String> getLobIds();

	public void setLobIds(List<String> lobIds);

	public String getGeneratorId();

	public void setGeneratorId(String generatorId);

	/**
	 * 获取结果名称字符串
	 */
	public String getName();

	public void setName(String name);

}
