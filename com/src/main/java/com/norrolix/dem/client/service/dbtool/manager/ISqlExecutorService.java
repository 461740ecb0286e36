package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLResultSet;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.model.dbtool.manager.TableCellData;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.DatabaseObject;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Synchronous RPC contract mapped to the relative path "sqlExecutor". Each ServiceAnnotation
 * declares GET or SET, the module, and whether a database session is required; methods marked
 * Session.NONE take no HttpSession. Every change here must be mirrored in ISqlExecutorServiceAsync
 * with the return type moved into an AsyncCallback.
 */
@RemoteServiceRelativePath("sqlExecutor")
public interface ISqlExecutorService extends IRemoteService {

  /**
   * 通过页面查询更多记录
   * 
   * @param httpSession
   * @param executeId
   * @param resultSetId
   * @param page
   * @param forwardOnly
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public CSQLResultSet getMoreResult(HttpSession httpSession, String executeId, String resultSetId, int page,
      boolean forwardOnly);

  /**
   * Stops a paging fetch begun by getMoreResult for the same executeId and resultSetId.
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public void stopGetMoreResult(HttpSession httpSession, String executeId, String resultSetId);

  /**
   * Stops the single-session execution keyed by executeId. An overload below stops an execution
   * spread over several sessions.
   */
  @ServiceAnnotation(name = "SQL编辑器停止执行", operation = Operation.SET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public void stopExecute(HttpSession httpSession, String executeId);

  /**
   * SQL编辑器执行SQL
   * 
   * @param httpSession
   * @param executeId SQL执行的ID
   * @param maxRows 最大数据行数
   * @param execSQL 执行的SQL
   * @param currentSchema 当前脚本
   * @param commitTypes 要提交的类型
   * @param dbName 数据库别名，为执行原始语句方式执行语句的时候需要指定
   * @param directExecute true：原始语句方式执行，false：预编译方式执行
   */
  @ServiceAnnotation(name = "SQL编辑器执行", operation = Operation.SET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public void execute(HttpSession httpSession, String executeId, int maxRows, String execSQL, String currentSchema,
      int[] commitTypes, String dbName, int directExecute);

  /**
   * 刷新结果集，每次都删除之前的执行关系
   * 
   * @param httpSession
   * @param executeId
   * @param resultSetId
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public void refrestResult(HttpSession httpSession, String executeId, String resultSetId);

  /**
   * 获取拖拽树节点之前需要执行的语句
   * 
   * @param httpSession
   * @param objectNamesMap 需要获取拖拽树节点之前需要执行的语句的节点
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public String getDragTreeNodeSQL(HttpSession httpSession, Map<DatabaseObject, String> objectNamesMap);

  /**
   * 格式化sql使格式更加美观
   * 
   * @param sql
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.NONE)
  public String formatSQL(String sql);

  /**
   * 结果集更新
   * 
   * @param httpSession
   * @param executeId
   * @param schema
   * @param insertedRows 插入数据
   * @param updatedRows 更新数据
   * @param deletedRows 删除数据
   * @param rowDatasByKey 更新所需的数据
   */
  @ServiceAnnotation(operation = Operation.SET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public void saveUpdate(HttpSession httpSession, String executeId, String schema, List<CSQLRow> insertedRows,
      List<CSQLRow> updatedRows, Set<CSQLRow> deletedRows, Map<String, CSQLRow> rowDatasByKey);

  /**
   * 获取表格某一格子数据
   * 
   * @param httpSession
   * @param executeId
   * @param rowId
   * @param columnName
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public TableCellData getTableCellData(HttpSession httpSession, String executeId, String rowId, String columnName);

  /**
   * 导出表格某一格子数据
   * 
   * @param httpSession
   * @param executeId
   * @param rowId
   * @param columnName
   * @return 用于生成文件的信息
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public LoadFileInfo exportTableCellData(HttpSession httpSession, String executeId, String rowId, String columnName);

  /**
   * 获取表格某一格子数据
   * 
   * @param httpSession
   * @param executeId
   * @param isFull 是否全部记录
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public TableCellData getTableCellData(HttpSession httpSession, String executeId, boolean isFull);

  /**
   * 导出当前已加载的结果数据
   * 
   * @param httpSession
   * @param rows 导出的行
   * @param columnNames 导出的列名 null或空数组表示全部
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public LoadFileInfo exportLoadedResult(HttpSession httpSession, CSQLRow[] rows, String[] columnNames);

  /**
   * 导出表格所有数据
   * 
   * @param httpSession
   * @param executeId
   * @return 用于生成文件的信息
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public LoadFileInfo exportAllResult(HttpSession httpSession, String executeId);

  /**
   * 清楚执行SQL引起的消息
   * 
   * @param executeId
   * @param sqlExecuteType
   */
  @ServiceAnnotation(operation = Operation.SET, module = DemModule.MANAGER, session = Session.NONE)
  public void resetSqlMessage(String executeId, int sqlExecuteType);

  /**
   * 更新结果集
   * 
   * @param httpSession
   * @param executeId
   * @param updateSQL
   * @return
   */
  @ServiceAnnotation(operation = Operation.SET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public boolean updateResultSet(HttpSession httpSession, String executeId, String updateSQL);

  /*********************************扩展PLSQL执行SQL功能*******************************************/

  /**
   * SQL编辑器执行SQL
   * 
   * @param httpSessions
   * @param executeIds SQL执行的ID
   * @param execSQL 执行的SQL
   * @param maxRows 最大数据行数
   * @param currentSchema 当前脚本
   * @param schemaPlsql
   * @param commitTypes 要提交的类型
   * @param dbName 数据库别名
   * @param execType 执行方式
   */
  @ServiceAnnotation(name = "SQL编辑器执行", operation = Operation.SET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public void execute(List<HttpSession> httpSessions, List<String> executeIds, String execSQL, int maxRows,
      String currentSchema, String schemaPlsql, int[] commitTypes, String dbName, int execType);

  /**
   * Multi-session overload of stopExecute, matching the list-based execute. It takes one
   * HttpSession plus the full list, while the ID stays a single executeId rather than a list.
   */
  @ServiceAnnotation(name = "SQL编辑器停止执行", operation = Operation.SET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public void stopExecute(HttpSession httpSession, List<HttpSession> httpSessions, String executeId);

  /**
   * 获取表示SQL
   * 
   * @param httpSession
   * @param executeId
   * @return
   */
  @ServiceAnnotation(name = "SQL编辑器获取SQL执行信息", operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public CSQLTable getEt(HttpSession httpSession, String executeId);
}
