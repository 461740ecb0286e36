package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLResultSet;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.model.dbtool.manager.TableCellData;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Asynchronous mirror of ISqlExecutorService. Parameter names differ from the synchronous side in
 * places, such as count against maxRows and simpleName against executeId, but types and order
 * match, and the match is what the RPC binding relies on.
 */
public interface ISqlExecutorServiceAsync extends IRemoteServiceAsync {
  /**
   * 通过页面查询更多记录
   * 
   * @param httpSession
   * @param executeId
   * @param resultSetId
   * @param page
   * @param forwardOnly 是否向前滚动
   * @param asyncCallback
   */
  void getMoreResult(HttpSession httpSession, String executeId, String resultSetId, int page,
      boolean forwardOnly, AsyncCallback<CSQLResultSet> asyncCallback);

  /**
   * Pairs with getMoreResult: the same executeId and resultSetId identify the fetch to stop.
   */
  void stopGetMoreResult(HttpSession httpSession, String executeId, String resultSetId,
      AsyncCallback<Void> asyncCallback);

  /**
   * 停止SQL执行
   * 
   * @param httpSession
   * @param executeId sqlEditorGridLabelKey上的key
   * @param asyncCallback
   */
  void stopExecute(HttpSession httpSession, String executeId, AsyncCallback<Void> asyncCallback);

  /**
   * SQL执行
   * 
   * @param httpSession
   * @param executeId SQL执行的ID
   * @param count 最大执行记录结构
   * @param execSQL 执行的SQL
   * @param schema 当前脚本
   * @param commitType 提交的类型
   * @param dbName 数据库别名
   * @param directExecute 执行方式
   * @param callback
   */
  void execute(HttpSession httpSession, String executeId, int count, String execSQL, String schema, int[] commitType,
      String dbName, int directExecute, AsyncCallback<Void> callback);

  /**
   * 刷新结果
   * 
   * @param httpSession
   * @param executeId
   * @param resultSetId
   * @param callback
   */
  void refrestResult(HttpSession httpSession, String executeId, String resultSetId, AsyncCallback<Void> callback);

  /**
   * 获取拖拽树节点之前需要执行的语句
   * 
   * @param httpSession
   * @param objectNamesMap 需要获取拖拽树节点之前需要执行的语句的节点
   * @param callback
   */
  void getDragTreeNodeSQL(HttpSession httpSession, Map<DatabaseObject, String> objectNamesMap,
      AsyncCallback<String> callback);

  /**
   * 格式化sql使格式更加美观
   * 
   * @param sql
   * @param callback
   */
  void formatSQL(String sql, AsyncCallback<String> callback);

  /**
   * 结果集更新
   * 
   * @param httpSession
   * @param executeId executeId
   * @param schema
   * @param insertedRows 插入数据
   * @param updatedRows 更新数据
   * @param deletedRows 删除数据
   * @param rowDatas 更新所需的数据
   * @param callback
   */
  void saveUpdate(HttpSession httpSession, String executeId, String schema, List<CSQLRow> insertedRows,
      List<CSQLRow> updatedRows, Set<CSQLRow> deletedRows, Map<String, CSQLRow> rowDatas,
      AsyncCallback<Void> callback);

  /**
   * 获取表格某一格子数据
   * 
   * @param httpSession
   * @param executeId
   * @param rowId
   * @param columnName
   * @param callback
   */
  void getTableCellData(HttpSession httpSession, String executeId, String rowId, String columnName,
      AsyncCallback<TableCellData> callback);

  /**
   * 导出表格某一格子数据
   * 
   * @param httpSession
   * @param executeId
   * @param rowId
   * @param columnName
   * @param asyncCallback
   */
  void exportTableCellData(HttpSession httpSession, String executeId, String rowId, String columnName,
      AsyncCallback<LoadFileInfo> asyncCallback);

  /**
   * 获取表格某一格子数据
   * 
   * @param httpSession
   * @param executeId
   * @param isFull 是否全部记录
   * @param asyncCallback
   */
  void getTableCellData(HttpSession httpSession, String executeId, boolean isFull,
      AsyncCallback<TableCellData> asyncCallback);

  /**
   * 导出结果所有数据
   * 
   * @param httpSession
   * @param rows
   * @param columnNames
   * @param callback
   */
  void exportLoadedResult(HttpSession httpSession, CSQLRow[] rows, String[] columnNames,
      AsyncCallback<LoadFileInfo> callback);

  /**
   * 导出表格所有数据
   * 
   * @param httpSession
   * @param executeId
   * @param callback
   */
  void exportAllResult(HttpSession httpSession, String executeId, AsyncCallback<LoadFileInfo> callback);

  /**
   * 清楚执行SQL引起的消息
   * 
   * @param executeId
   * @param sqlExecuteType
   * @param callback
   */
  void resetSqlMessage(String executeId, int sqlExecuteType, AsyncCallback<Void> callback);

  /**
   * 更新结果集
   * 
   * @param httpSession
   * @param executeId
   * @param updateSQL
   * @param callback
   */
  void updateResultSet(HttpSession httpSession, String executeId, String updateSQL, AsyncCallback<Boolean> callback);

  /*********************************扩展PLSQL执行SQL功能*******************************************/
  /**
   * SQL编辑器执行SQL
   * 
   * @param httpSessions
   * @param executeIds SQL执行的ID
   * @param execSQL 执行的SQL
   * @param maxRows 最大数据行数
   * @param schemaPlsql 执行对象
   * @param schemaSql 当前脚本
   * @param commitTypes 要提交的类型
   * @param dbName 数据库别名
   * @param execType 执行方法（使用数据库对象或者直接执行SQL）
   * @param callback
   */
  void execute(List<HttpSession> httpSessions, List<String> executeIds, String execSQL, int maxRows,
      String schemaPlsql, String schemaSql, int[] commitTypes, String dbName, int execType,
      AsyncCallback<Void> callback);

  /**
   * plsql停止执行SQL
   * 
   * @param httpSession
   * @param httpSessions
   * @param executeId
   * @param asyncCallback
   */
  void stopExecute(HttpSession httpSession, List<HttpSession> httpSessions, String executeId,
      AsyncCallback<Void> asyncCallback);

  /**
   * 获取表示SQL
   * 
   * @param httpSession
   * @param simpleName
   * @param asyncCallback
   */
  void getEt(HttpSession httpSession, String simpleName, AsyncCallback<CSQLTable> asyncCallback);

}
