/*
 * Static entry point that keeps one debugger per editor in the map held by SQLExecMetaData and
 * routes run, step, pause, stop and shutdown requests to it. execute creates a BlockingSQLDebugger
 * the first time an editor is seen and reuses it afterwards, refreshing session, DAO and execution
 * info on every call. Step, pause and stop requests for an editor with no entry do nothing, so
 * execute must come first. shutdown removes the entry, so a later execute starts with a fresh
 * debugger.
 */
package com.norrolix.dem.server.debug;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.dem.server.sql.SQLExecMetaData;

import java.util.Map;

/**
 * 调试引擎
 * 
 */
public class DebugEngine {

	/**
	 * 执行调试
	 * 
	 * @param sqlDebugEditor
	 *            SQL调试编辑器
	 * @param continueDebug
	 *            是否继续调试
	 */
	public static void execute(SqlDebugEditor sqlDebugEditor, IDebugListener debugListener, boolean continueDebug) {
		SQLDebugger sqlDebugger = getSqlDebuggerMap().get(sqlDebugEditor);
		if (sqlDebugger == null) {
			// The message processor is copied only here, at creation; a reused debugger keeps its
			// first processor even if the editor's processor is replaced later.
			sqlDebugger = new BlockingSQLDebugger(sqlDebugEditor.getSession());
			sqlDebugger.setMessageProcessor(sqlDebugEditor.getMessageProcessor());
			getSqlDebuggerMap().put(sqlDebugEditor, sqlDebugger);
		} else {
			// On reuse only the session is swapped here; the DAO and execution info below are
			// refreshed in both branches.
			sqlDebugger.setSession(sqlDebugEditor.getSession());
		}

		sqlDebugger.setDebugDao(sqlDebugEditor.getDebugDao());
		sqlDebugger.setExecuteInfo(sqlDebugEditor.getExecuteInfo());

		sqlDebugger.setContinueDebug(continueDebug);
		// With the blocking debugger created above, this call returns only after the worker loop
		// has finished.
		sqlDebugger.execute(debugListener);
	}

	/**
	 * 停止执行
	 * 
	 * @param sqlDebugEditor
	 *            SQL调试编辑器
	 */
	public static void stop(SqlDebugEditor sqlDebugEditor) {
		SQLDebugger sqlDebugger = getSqlDebuggerMap().get(sqlDebugEditor);
		if (sqlDebugger != null) {
			Session session = sqlDebugger.getSession();
			if (session != null) {
				sqlDebugger.stop();
			}
		}
	}

	/**
	 * 暂停执行
	 * 
	 * @param sqlDebugEditor
	 *            SQL调试编辑器
	 */
	public static void pause(SqlDebugEditor sqlDebugEditor) {

		SQLDebugger sqlDebugger = getSqlDebuggerMap().get(sqlDebugEditor);
		if (sqlDebugger != null) {
			Session session = sqlDebugger.getSession();
			if (session != null) {
				sqlDebugger.pause();
			}
		}
	}

	/**
	 * 终止调试
	 * 
	 * @param sqlDebugEditor
	 *            SQL调试编辑器
	 */
	public static void shutdown(SqlDebugEditor sqlDebugEditor) {

		SQLDebugger sqlDebugger = getSqlDebuggerMap().get(sqlDebugEditor);
		if (sqlDebugger != null) {
			// The flags are set before the entry is dropped, so a worker loop that is still
			// running exits without sending a finish or debuging message.
			sqlDebugger.shutdown();
			getSqlDebuggerMap().remove(sqlDebugEditor);
		}
	}

	/**
	 * 执行单步执行入方法调试
	 * 
	 * @param sqlDebugEditor
	 *            SQL调试编辑器
	 */
	public static void stepIn(SqlDebugEditor sqlDebugEditor, IDebugListener debugListener) {
		SQLDebugger sqlDebugger = getSqlDebuggerMap().get(sqlDebugEditor);
		if (sqlDebugger != null) {
			sqlDebugger.stepIn(debugListener);
		}
	}

	/**
	 * 执行单步越过方法调试
	 * 
	 * @param sqlDebugEditor
	 *            SQL调试编辑器
	 */
	public static void stepOver(SqlDebugEditor sqlDebugEditor, IDebugListener debugListener) {
		SQLDebugger sqlDebugger = getSqlDebuggerMap().get(sqlDebugEditor);
		if (sqlDebugger != null) {
			sqlDebugger.stepOver(debugListener);
		}
	}

	/**
	 * 执行单步返回方法调试
	 * 
	 * @param sqlDebugEditor
	 *            SQL调试编辑器
	 */
	public static void stepReturn(SqlDebugEditor sqlDebugEditor, IDebugListener debugListener) {
		SQLDebugger sqlDebugger = getSqlDebuggerMap().get(sqlDebugEditor);
		if (sqlDebugger != null) {
			sqlDebugger.stepReturn(debugListener);
		}
	}

	/**
	 * 获取调试器Map
	 * 
	 * @return 调试器Map
	 */

	public static Map<SqlDebugEditor, SQLDebugger> getSqlDebuggerMap() {
		// SqlDebugEditor does not override equals or hashCode, so each editor instance is its own
		// key in this shared map.
		return SQLExecMetaData.getSqlDebuggerMap();
	}
}
