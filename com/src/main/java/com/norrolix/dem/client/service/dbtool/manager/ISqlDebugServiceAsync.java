/*
 * Declares the client's asynchronous calls for debugging SQL on the server: starting a debug run,
 * managing breakpoints, driving execution, loading debuggable database objects and explain plans,
 * and committing or rolling back the run's changes. Every method returns void and hands its result
 * to the trailing AsyncCallback, so callers continue inside onSuccess or onFailure rather than
 * after the call. Each call passes the HttpSession first. The run-control and breakpoint calls
 * also pass the SQLDebugExecuteInfo describing the run, while commit and rollback identify the run
 * only by an execute id string.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.debug.SQLDebugExecuteInfo;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.DebugDatabaseObject;
import com.norrolix.manager.model.DebugExplain;
import com.norrolix.manager.model.debug.DebugCMPTAttributes;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.Map;

/**
 * GWT pairs this interface with its synchronous service by the Async suffix. It matches each
 * method by name and by parameter types, leaving out the final callback, so a signature changed
 * here must change there too.
 */
public interface ISqlDebugServiceAsync extends IRemoteServiceAsync {

  /**
   * 初始化数据库调试
   *
   * @param httpSession
   * @param execSql
   * @param sqlDebugExecuteInfo
   * @param callback
   */
  void initDebug(HttpSession httpSession, String execSql, SQLDebugExecuteInfo sqlDebugExecuteInfo,
      AsyncCallback<Map<String, List<BreakPoint>>> callback);

  /**
   * 检查断点
   *
   * @param httpSession
   * @param sqlDebugExecuteInfo
   * @param breakPoint
   * @param callback
   */
  void checkBreakPoint(HttpSession httpSession, SQLDebugExecuteInfo sqlDebugExecuteInfo,
      BreakPoint breakPoint, AsyncCallback<BreakPoint> callback);

  /**
   * 断点移除
   *
   * @param httpSession
   * @param sqlDebugExecuteInfo
   * @param breakPoint
   * @param callback
   */
  void removeBreakPoint(HttpSession httpSession, SQLDebugExecuteInfo sqlDebugExecuteInfo,
      BreakPoint breakPoint, AsyncCallback<Boolean> callback);

  /**
   * Like the five run-control calls after it, this one only signals completion. The Void callback
   * receives null on success, so the call brings back no new position or variable state.
   */
  void continueDebug(HttpSession httpSession, SQLDebugExecuteInfo sqlDebugExecuteInfo,
      AsyncCallback<Void> callback);

  void stopDebug(HttpSession httpSession, SQLDebugExecuteInfo sqlDebugExecuteInfo,
      AsyncCallback<Void> callback);

  void stepIn(HttpSession httpSession, SQLDebugExecuteInfo sqlDebugExecuteInfo,
      AsyncCallback<Void> callback);

  void stepOver(HttpSession httpSession, SQLDebugExecuteInfo sqlDebugExecuteInfo,
      AsyncCallback<Void> callback);

  void stepReturn(HttpSession httpSession, SQLDebugExecuteInfo sqlDebugExecuteInfo,
      AsyncCallback<Void> callback);

  void pauseDebug(HttpSession httpSession, SQLDebugExecuteInfo sqlDebugExecuteInfo,
      AsyncCallback<Void> callback);

  /**
   * 获取调试数据库对象（包含函数、过程、类型、包）
   * 
   * @param httpSession
   * @param dbObj
   * @param targetSchema
   * @param callback
   */
  void getDebugDatabaseObject(HttpSession httpSession, DatabaseObject dbObj, String targetSchema,
      AsyncCallback<DebugDatabaseObject> callback);

  /**
   * Overload that names the object by schema, type and name strings instead of a DatabaseObject
   * plus a target schema. Both forms deliver a single DebugDatabaseObject.
   */
  void getDebugDatabaseObject(HttpSession httpSession, String schemaName, String objectType,
      String objectName, AsyncCallback<DebugDatabaseObject> callback);

  /**
   * 用于监视区发现变量
   * 
   * @param httpSession
   * @param schemaNames
   * @param objectTypes
   * @param objectNames
   * @param callback
   */
  void getDebugDatabaseObjects(HttpSession httpSession, List<String> schemaNames,
      List<String> objectTypes, List<String> objectNames,
      AsyncCallback<List<DebugDatabaseObject>> callback);

  void getExplainPlanEvent(HttpSession httpSession, DebugExplain debugExplain, String name,
      AsyncCallback<ExplainPlanEvent> callback);

  /**
   * 获取当前支持的调试功能
   * 
   * @param httpSession
   * @param callback
   */
  void getDebugCMPTAttributes(HttpSession httpSession, AsyncCallback<DebugCMPTAttributes> callback);

  /**
   * 提交数据
   * 
   * @param httpSession
   * @param executeId
   * @param callback
   */
  void commit(HttpSession httpSession, String executeId, AsyncCallback<Void> callback);

  /**
   * 回滚数据
   * 
   * @param httpSession
   * @param executeId
   * @param callback
   */
  void rollback(HttpSession httpSession, String executeId, AsyncCallback<Void> callback);
}
