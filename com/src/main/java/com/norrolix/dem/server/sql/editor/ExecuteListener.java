/*
 * Tracks one SqlEditor's execution: beforeExecuting marks it busy and clears its uncommitted flag,
 * and afterExecuting clears busy, recomputes the flag and pushes a SqlExeReturn to the editor's
 * sql_edit_ channel. The two calls are expected in that order around each run.
 */
package com.norrolix.dem.server.sql.editor;

import com.norrolix.dem.client.common.util.CDEMPreferenceUtil;
import com.norrolix.dem.client.model.dbtool.manager.SqlExeReturn;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.server.sql.executor.IDocument;
import com.norrolix.dem.server.sql.executor.IExecuteListener;
import com.norrolix.dem.server.util.MessagingSendUtil;

public class ExecuteListener implements IExecuteListener {

	private SqlEditor sqlEditor;
	private int exeType;

	public ExecuteListener(SqlEditor sqlEditor, int exeType) {
		this.sqlEditor = sqlEditor;
		this.exeType = exeType;
	}

	@Override
	public void beforeExecuting() {
		this.sqlEditor.setExecuting(true);
		this.sqlEditor.setNotCommit(false);
	}

	@Override
	public void afterExecuting(boolean success) {
		this.sqlEditor.setExecuting(false);

		Preference ddsPreference = sqlEditor.getPreference();
		// 设置notCommit标识
		if (exeType == 6 || exeType == 7) {
			sqlEditor.setNotCommit(!success);
		} else {
			if (!CDEMPreferenceUtil.isAutoCommit(ddsPreference)) {
				sqlEditor.setNotCommit(sqlEditor.getSession().isTransactionActive());
			}
		}

		MessagingSendUtil.send("sql_edit_" + sqlEditor.getGeneratorId(),
				"sql_exe_return", getSqlExeReturn(sqlEditor, exeType));
	}

	/**
	 * Type 3 also carries the next selection point when one exists. The flag is read after
	 * afterExecuting has updated it, so the client gets the new state.
	 */
	private SqlExeReturn getSqlExeReturn(SqlEditor sqlEditor, int execType) {
		SqlExeReturn sqlExeReturn = new SqlExeReturn();
		sqlExeReturn.setGeneratorId(sqlEditor.getGeneratorId());

		if (execType == 3) {
			IDocument.Point point = sqlEditor.getNextExecSelectionPoint();
			if (point != null) {
				sqlExeReturn.setPointX(point.x);
				sqlExeReturn.setPointY(point.y);
			}
		}
		sqlExeReturn.setExecType(execType);
		sqlExeReturn.setNotCommit(sqlEditor.isNotCommit());
		return sqlExeReturn;
	}
}
