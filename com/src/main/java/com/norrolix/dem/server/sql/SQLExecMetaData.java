/*
 * Holds process-wide registries that link string keys to SQL editors and editors to their
 * executors, with a parallel set of maps for debug editors and debuggers. Each getter returns the
 * live HashMap itself, so callers add, look up and remove entries directly and see one another's
 * changes. No locking is done here.
 */
package com.norrolix.dem.server.sql;

import com.norrolix.dem.server.debug.SQLDebugger;
import com.norrolix.dem.server.debug.SqlDebugEditor;
import com.norrolix.dem.server.sql.editor.SqlEditor;
import com.norrolix.dem.server.sql.executor.SQLExecutor;

import java.util.HashMap;
import java.util.Map;

public class SQLExecMetaData {
	private static Map<String, String> sessionIdMap = new HashMap<String, String>();
	private static Map<String, SqlEditor> sqlEditorMap = new HashMap<String, SqlEditor>();
	/**
	 * Keyed by the editor object, so lookups depend on SqlEditor's equals and hashCode.
	 */
	private static Map<SqlEditor, SQLExecutor> sqlExecutorMap = new HashMap<SqlEditor, SQLExecutor>();
	private static Map<String, String> debugSessionIdMap = new HashMap<String, String>();
	private static Map<String, SqlDebugEditor> sqlDebugEditorMap = new HashMap<String, SqlDebugEditor>();
	/**
	 * Keyed by the debug editor object in the same way as the executor map.
	 */
	private static Map<SqlDebugEditor, SQLDebugger> sqlDebuggerMap = new HashMap<SqlDebugEditor, SQLDebugger>();

	public static Map<String, SqlEditor> getSqlEditorMap() {
		return sqlEditorMap;
	}

	public static Map<SqlEditor, SQLExecutor> getSqlExecutorMap() {
		return sqlExecutorMap;
	}

	public static Map<String, String> getSessionIdMap() {
		return sessionIdMap;
	}
	
	public static Map<String, SqlDebugEditor> getSqlDebugEditorMap() {
		return sqlDebugEditorMap;
	}
	
	public static Map<String, String> getDebugSessionIdMap() {
		return debugSessionIdMap;
	}
	
	public static Map<SqlDebugEditor, SQLDebugger> getSqlDebuggerMap() {
		return sqlDebuggerMap;
	}
}
