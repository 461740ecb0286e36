/*
 * Declares the serializable result set passed between client and server: the SQL text, column
 * names alongside ICSQLColumn descriptors, and rows as ICSQLRow objects. It also holds a hasNext
 * flag, a generator id, elapsed time, and updatable and mpp flags, each as a plain getter and
 * setter pair.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import java.io.Serializable;
import java.util.List;

/**
 * client<--->server 返回结果集操作接口
 */
public interface ICSQLResultSet extends Serializable{

	List<String> getColumnNames();

	void setColumnNames(List<String> columnNames);

	boolean isHasNext();

	void setHasNext(boolean hasNext);

	String getGeneratorId();

	void setGeneratorId(String generatorId);

	long getElapsedTime();

	void setElapsedTime(long elapsedTime);

	boolean isUpdatable();

	void setUpdatable(boolean updatable);

	List<ICSQLColumn> getColumns();

	void setColumns(List<ICSQLColumn> columns);

	List<ICSQLRow> getResultList();

	void setResultList(List<ICSQLRow> resultList);

	String getSql();

	void setSql(String sql);

	boolean isMpp();

	void setMpp(boolean mpp);

}
