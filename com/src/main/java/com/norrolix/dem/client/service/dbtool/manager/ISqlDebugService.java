/*
 * Declares the synchronous GWT RPC interface for the SQL debugger, served at the relative path
 * sqlDebug. initDebug is the only method that takes a sqlDebugId, and it returns breakpoints
 * grouped in a map keyed by String. The breakpoint, continue, stop, step and pause methods each
 * receive a SQLDebugExecuteInfo. Other methods look up DebugDatabaseObject entries, an explain
 * plan and DebugCMPTAttributes, or commit and roll back by schema name. Every method is in the
 * MANAGER module with DB_SESSION.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.debug.SQLDebugExecuteInfo;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.DebugDatabaseObject;
import com.norrolix.manager.model.DebugExplain;
import com.norrolix.manager.model.debug.DebugCMPTAttributes;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;
import java.util.Map;

/**
 * 数据库调试相关操作接口
 * 
 * 
 */
@RemoteServiceRelativePath("sqlDebug")
public interface ISqlDebugService extends IRemoteService {

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public Map<String, List<BreakPoint>> initDebug(HttpSession httpSession, String sqlDebugId,
			SQLDebugExecuteInfo debugInfo);

	/**
	 * checkBreakPoint returns a BreakPoint, while removeBreakPoint reports a boolean outcome.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public BreakPoint checkBreakPoint(HttpSession httpSession, SQLDebugExecuteInfo debugInfo, BreakPoint br);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public boolean removeBreakPoint(HttpSession httpSession, SQLDebugExecuteInfo debugInfo, BreakPoint br);

	/**
	 * The run-control methods from here to pauseDebug return void and carry only the session and
	 * the SQLDebugExecuteInfo.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void continueDebug(HttpSession httpSession, SQLDebugExecuteInfo debugInfo);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void stopDebug(HttpSession httpSession, SQLDebugExecuteInfo debugInfo);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void stepIn(HttpSession httpSession, SQLDebugExecuteInfo debugInfo);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void stepOver(HttpSession httpSession, SQLDebugExecuteInfo debugInfo);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void stepReturn(HttpSession httpSession, SQLDebugExecuteInfo debugInfo);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void pauseDebug(HttpSession httpSession, SQLDebugExecuteInfo debugInfo);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public DebugDatabaseObject getDebugDatabaseObject(HttpSession httpSession, DatabaseObject curObject,
			String debugName);

	/**
	 * Overload that names the object by schema name, debug name and object type strings instead of
	 * passing a DatabaseObject; getDebugDatabaseObjects below takes a List<String> for each of
	 * those three strings and returns a list.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public DebugDatabaseObject getDebugDatabaseObject(HttpSession httpSession, String schemaName, String debugName,
			String objectType);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<DebugDatabaseObject> getDebugDatabaseObjects(HttpSession httpSession, List<String> schemaName,
			List<String> debugName, List<String> objectType);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public ExplainPlanEvent getExplainPlanEvent(HttpSession httpSession, DebugExplain explain, String schemaName);
	
	/**
	 * Takes only the session, here under the parameter name clientMap.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public DebugCMPTAttributes getDebugCMPTAttributes(HttpSession clientMap);

	/**
	 * commit and rollback declare throws Exception, so under GWT RPC a failure reaches the async
	 * caller's onFailure instead of a normal result.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public void commit(HttpSession httpSession, String schemaName) throws Exception;
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public void rollback(HttpSession httpSession, String schemaName) throws Exception;
}
