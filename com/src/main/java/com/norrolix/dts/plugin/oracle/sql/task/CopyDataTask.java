/*
 * Copies table data by inheriting the DM7 SQL-file copy task, but hands SELECT building and
 * result-set value reading to a separate Oracle-to-DM copy task built for the same transformer and
 * item.
 */
package com.norrolix.dts.plugin.oracle.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.ITransformer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CopyDataTask extends com.norrolix.dts.plugin.dm7.sql.task.CopyDataTask {
	/**
	 * Delegate that does the Oracle-specific work for the two overridden methods; it is created
	 * once per task and shared by both.
	 */
	com.norrolix.dts.plugin.oracle.dm7.task.CopyDataTask oracleDmCopyDataTask;
	public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		oracleDmCopyDataTask = new com.norrolix.dts.plugin.oracle.dm7.task.CopyDataTask(transformer, transformItem);
		// Columns are prepared in the constructor, so the delegate is ready by the time the
		// overrides below forward calls to it.
		oracleDmCopyDataTask.preparedColumns();
	}
	
	@Override
	protected String buildSelectSql(String tableName, Column[] sourceColumns) {
		return oracleDmCopyDataTask.buildSelectSql(tableName, sourceColumns);
	}
	
	@Override
	protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, int columnType, String columnTypeName) throws SQLException {
		return oracleDmCopyDataTask.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
	}
	

}
