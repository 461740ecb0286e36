/*
 * Runs SQL syntax checking on a background daemon thread so that editors are not blocked while
 * their text is parsed. addTask queues one SqlParseTask per editor, at most once per 500 ms, and
 * run drains the queue about once a second until stop is set. Each task splits the editor text
 * into statements, parses each statement, marks syntax errors in the editor, and stores the
 * objects the statements create in objMap, which getObjList reads back. The holder's handle is the
 * live instance: addTask replaces a missing or stopped handle with a freshly started thread and
 * forwards the call to it.
 */
package com.norrolix.isql.editor;

import com.norrolix.common.sql.ParseUtil;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.editor.assistant.SqlEditorSub;

import dm.lexer.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import plsql.SQLInfo;
import plsql.model.OMGObject;

/**
 * SQL解析线程, 处理语法错误提示和创建对象收集
 */
public class SqlParseThread extends Thread {

	/**
	 * Checked only at the top of each outer loop pass in run, so the thread exits after its
	 * current drain and sleep finish.
	 */
	boolean stop = false;
	ConcurrentLinkedQueue<SqlParseTask> taskQueue = new ConcurrentLinkedQueue<SqlParseTask>();
	
	/**
	 * Time of the last queued task per editor, read by addTask to throttle repeated requests.
	 */
	ConcurrentHashMap<SqlEditorSub, Long> tsMap = new ConcurrentHashMap<SqlEditorSub, Long>();
	/**
	 * Objects created by each editor's latest parse; each task replaces the whole list, or removes
	 * the entry when it finds none.
	 */
	ConcurrentHashMap<SqlEditorSub, List<OMGObject>> objMap = new ConcurrentHashMap<SqlEditorSub, List<OMGObject>>();
	
	private SqlParseThread() {
		setDaemon(true);
		setName("SQL-PARSE-THREAD");
	}

	/**
	 * Holds the shared instance, which addTask may replace with a new thread.
	 */
	private static class SqlParseThreadHandle {
		private static SqlParseThread handle;
	}

	public static SqlParseThread getInstance() {
		if (SqlParseThreadHandle.handle == null) {
			SqlParseThreadHandle.handle = new SqlParseThread();
			SqlParseThreadHandle.handle.start();
		}
		return SqlParseThreadHandle.handle;
	}

	/**
	 * Only sets the flag, so the loop ends within about a second; a later addTask then starts a
	 * new thread.
	 */
	public static synchronized void close() {
		SqlParseThreadHandle.handle.stop = true;
	}
	
	public Iterator<OMGObject> getObjList(SqlEditorSub sqlEditor){
		List<OMGObject> objList = objMap.get(sqlEditor);
		// Returns null when nothing has been recorded for this editor, either because no parse ran
		// yet or because the last parse found no objects.
		return objList != null ? objList.iterator(): null;
	}

	/**
	 * 添加待解析SQL任务
	 * @param sqlEditor
	 */
	public synchronized void addTask(SqlEditorSub sqlEditor) {
		// A stopped or missing handle is replaced so tasks never go to a thread whose loop has
		// ended.
		if(SqlParseThreadHandle.handle == null || SqlParseThreadHandle.handle.stop) {
			SqlParseThreadHandle.handle = new SqlParseThread();
			SqlParseThreadHandle.handle.start();
			SqlParseThreadHandle.handle.stop = false;
		}
		// A call on an old instance forwards to the current handle so the task lands in the live
		// queue.
		if(SqlParseThreadHandle.handle != this) {
			SqlParseThreadHandle.handle.addTask(sqlEditor);
			return;
		}
		
		// 记录解析任务时间戳, 500毫秒内不重复添加
		long currentTs = System.currentTimeMillis();
		Long lastTs = tsMap.get(sqlEditor);
		// The timestamp is updated only when a task is queued; for example, with a task at t=1000,
		// a call at t=1400 is dropped (400 ≤ 500) and a call at t=1501 is queued.
		if(lastTs == null || (lastTs != null && currentTs - lastTs > 500)) {
			tsMap.put(sqlEditor, currentTs);	// 编辑窗口对应当前时间戳
			taskQueue.add(new SqlParseTask(sqlEditor));
		}
	}

	/**
	 * 删除待解析SQL任务
	 */
	public synchronized void removeTask(SqlEditorSub sqlEditor){
		SqlParseTask task = null;
		Iterator<SqlParseTask> iterator = taskQueue.iterator();
		while(iterator.hasNext()){
			task = iterator.next();
			// Matches by identity and removes every queued task for this editor.
			if(task.sqlEditor == sqlEditor){
				taskQueue.remove(task);	
			}
		}
	}

	public void run() {
		while (!stop) {
			SqlParseTask task = null;

			// 执行队列顶部任务
			while ((task = taskQueue.poll()) != null) {
				try {
					task.run();
				} catch (Exception e) {
					
				}
			}
			try {
				// A task added during the sleep waits up to one second before it runs.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	/**
	 * SQL解析任务类
	 */
	class SqlParseTask {

		private SqlEditorSub sqlEditor;

		public SqlParseTask(SqlEditorSub sqlEditor) {
			this.sqlEditor = sqlEditor;
		}

		/**
		 * 任务执行体, 编辑窗口语法错误提示
		 */
		void run() {
			String textField = sqlEditor.getSqlEditorText();

			SQLLexer lexer = ParseUtil.parseSqls(textField);

			// With a null lexer the task changes nothing, and objMap keeps its previous list.
			if (lexer != null) {
				// SQL语句数
				int count = lexer.getSqlCount();
				
				// SQL语句
				List<String> sqls = lexer.getSqls();
					
				// SQL位置
				List<SQLLexer.SqlPosition> posList = lexer.getSqlPositions();

				// 清除所有标记语法错误情况
				if(sqlEditor.isPreCompileEnable()) {
					// Clears once before the loop, so the marks from every statement in this pass
					// add up.
					sqlEditor.clearAllErrorMarks();
				}
				
				// 待加入创建对象的列列表
				List<OMGObject> objList = new ArrayList<OMGObject>();
				
				for (int i = 0; i < count; i++) {
					// 单条SQL位置
					SQLLexer.SqlPosition pos = posList.get(i);
					
					// 语法分析结果
					SQLInfo sqlInfo = null;
					
					// SWT editors receive the parser's raw line and column, plus the statement's
					// start offset and line, and place the mark themselves.
					if(sqlEditor.getSqlEditorType() == SqlEditorSub.SWT_EDITOR){
						// 该类型语句需要预处理
						String sql = ParseUtil.processSql(sqls.get(i), pos);

						// 语法分析
						sqlInfo = ParseUtil.parseSql(sql);
						if (sqlEditor.isPreCompileEnable() && sqlInfo.getErrorPosition() != null) {
							sqlEditor.showErrorPosition(
									new Integer[] { sqlInfo.getErrorPosition().getLine_no(),sqlInfo.getErrorPosition().getCol_no()},
									pos.startOffset,
									pos.startLine);
						} 

					}else{
						// 不需要预处理直接语法分析
						
						String sql = sqls.get(i);

						// 语法分析
						sqlInfo = ParseUtil.parseSql(sql);

						// 显示语法错误
						if (sqlEditor.isPreCompileEnable() && sqlInfo.getErrorPosition() != null) {
							Position errorPosition = sqlInfo.getErrorPosition();
							// Other editors take absolute offsets, so the parser's line and column
							// are converted to a character index inside the statement.
							int index = getSqlIndex(sql, errorPosition.getLine_no(), errorPosition.getCol_no());
							
							// Without token text, the mark ends at the error index and starts at
							// the last occurrence of the ids text in the trimmed, upper-cased
							// prefix.
							if(StringUtil.isEmpty(errorPosition.getP_yytext())){
								String tmpSql = StringUtil.trimToEmpty(sql.substring(0, index));
								int errorStartIndex = tmpSql.toUpperCase().lastIndexOf(StringUtil.trimToEmpty(errorPosition.getIds()));
								int lineNum = pos.startLine + getSqlLineIndex(sql, errorStartIndex);
								sqlEditor.showErrorPositionForDEM(
										pos.startOffset + errorStartIndex,
										pos.startOffset + tmpSql.length(),
										lineNum);
							}else{
								// With token text, the mark starts at the error index and spans
								// the trimmed token's length.
								int lineNum = pos.startLine + getSqlLineIndex(sql, index);
								sqlEditor.showErrorPositionForDEM(
										pos.startOffset + index,
										pos.startOffset + index + StringUtil.trimToEmpty(errorPosition.getP_yytext()).length(),
										lineNum);
							}
						}
					}
					
					// 收集创建的对象, 如果因语法分析出现异常过程会被捕获到
					if (sqlEditor.isAssistantEnable() && sqlInfo != null) {
						List<OMGObject> objs = ParseUtil.getCreateObject(sqlInfo.getNparRoot());
						if (objs != null) {
							objList.addAll(objs);
						}
					}
				}
				if(objList.size() > 0){
					objMap.put(sqlEditor, objList);
				}else{
					objMap.remove(sqlEditor);
				}
			}
		}
		
		private int getSqlIndex(String sql, int line_no, int col_no){
			int startLine = 0;
	
			int startColumn = 0;
			
			char[] sqlCharArr = sql.toCharArray();
			
			int index = 0;
	
			boolean lastWasCr = false;
			
			for(int i=0; i< sqlCharArr.length; i++){
				if(startLine == line_no && startColumn == col_no){
					index = i;
					break;
				}
				
				char tmpChar = sqlCharArr[i];
				
				if(tmpChar == 0x2029 /*paragraph separator*/){
					startLine++;
					startColumn = 0;
				}else if(tmpChar == '\r'){
					startLine ++;
					startColumn = 0;
					lastWasCr = true;
				}else if(tmpChar == '\n'){
					if(lastWasCr){
						lastWasCr = false;
						
					}else{
						startLine ++;
						startColumn = 0;
					}
				}else{
					startColumn ++;
				}
				index++;
			}
			return index;
		}
		
		/**
		 * Counts line breaks before index using the same break rules, so "ab\r\ncd" with index 4
		 * gives 1.
		 */
		private int getSqlLineIndex(String sql, int index){
			int lineIndex = 0;
			
			char[] sqlCharArr = sql.toCharArray();
			
			boolean lastWasCr = false;
			
			for(int i=0; i< sqlCharArr.length; i++){
				if((index == i)){
					break;
				}
				
				char tmpChar = sqlCharArr[i];
				
				if(tmpChar == 0x2029 /*paragraph separator*/){
					lineIndex++;
				}else if(tmpChar == '\r'){
					lineIndex ++;
					lastWasCr = true;
				}else if(tmpChar == '\n'){
					if(lastWasCr){
						lastWasCr = false;
					}else{
						lineIndex ++;
					}
				}
			}
			return lineIndex;
		}
	}
	
	public static void main(String[] args) {
	}
}
