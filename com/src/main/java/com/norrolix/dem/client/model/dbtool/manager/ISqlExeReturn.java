/*
 * Declares serializable data returned after an SQL run: a generator id, an x and y point, a
 * not-commit flag and an int execution type code.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import java.io.Serializable;

/**
 * 表结构设计器 SQL执行返回数据信息
 */
public interface ISqlExeReturn extends Serializable{

	String getGeneratorId();

	void setGeneratorId(String generatorId);

	int getPointX();

	void setPointX(int pointX);

	int getPointY();

	void setPointY(int pointY);

	boolean isNotCommit();

	void setNotCommit(boolean notCommit);

	int getExecType();

	void setExecType(int execType);

}
