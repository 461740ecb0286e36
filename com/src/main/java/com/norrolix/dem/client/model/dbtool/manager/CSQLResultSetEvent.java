/*
 * Session event carrying one SQL result set, plus a flag that says whether it should be added to
 * the result set list.
 */
package com.norrolix.dem.client.model.dbtool.manager;

/**
 * 
 * 类名称：CSQLResultSetEvent
 * 类描述： sql 结果集事件，包含查询到所有结果集
 * 
 */
@SuppressWarnings("serial")
public class CSQLResultSetEvent extends SessionEvent implements ICSQLResultSetEvent {
	/**
	 * SQL 结果集
	 */
	private ICSQLResultSet sqlResultSet;
	/**
	 * 是否加入结果集列表
	 */
	private boolean addResultSet = true;

	@Override
	public ICSQLResultSet getSqlResultSet() {
		return sqlResultSet;
	}

	@Override
	public void setSqlResultSet(ICSQLResultSet sqlResultSet) {
		this.sqlResultSet = sqlResultSet;
	}

	private static final long serialVersionUID = -8346280815240350745L;

	@Override
	public boolean isAddResultSet() {
		return addResultSet;
	}

	@Override
	public void setAddResultSet(boolean addResultSet) {
		this.addResultSet = addResultSet;
	}

}
