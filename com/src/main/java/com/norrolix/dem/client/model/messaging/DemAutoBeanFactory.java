/*
 * Declares a GWT AutoBean factory with one no-argument method per message interface of the
 * database tool. The framework generates the implementation, through GWT.create on the client or
 * AutoBeanFactorySource on a JVM. AutoBeanCodex can encode or decode JSON only for interfaces the
 * factory can create, so every transported type needs an entry here.
 */
package com.norrolix.dem.client.model.messaging;

import com.norrolix.dem.client.model.dbtool.manager.IAutoTraceEvent;
import com.norrolix.dem.client.model.dbtool.manager.IAutoTraceItem;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLResultSet;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLResultSetEvent;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanInfo;
import com.norrolix.dem.client.model.dbtool.manager.IMultiConnExecReturn;
import com.norrolix.dem.client.model.dbtool.manager.ISQLMessageEvent;
import com.norrolix.dem.client.model.dbtool.manager.ISessionEvent;
import com.norrolix.dem.client.model.dbtool.manager.ISqlExeReturn;
import com.norrolix.dem.client.model.dbtool.manager.assistant.ISqlClearAllMarksEvent;
import com.norrolix.dem.client.model.dbtool.manager.assistant.ISqlPreCompileEvent;
import com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent;
import com.norrolix.dem.client.model.dbtool.manager.debug.ISqlDebugReturn;
import com.norrolix.manager.model.ifs.IRunningItem;
import com.norrolix.manager.model.ifs.IStackItem;
import com.norrolix.manager.model.ifs.IVariable;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanFactory;

public interface DemAutoBeanFactory extends AutoBeanFactory {
	/**数据库管理工具用*/
	AutoBean<ISqlExeReturn> sqlExeReturn();
	/**
	 * Each method returns a new bean wrapping an empty instance of its interface; call as() on it
	 * to get the interface proxy.
	 */
	AutoBean<ISqlClearAllMarksEvent> sqlClearAllMarksEvent();
	AutoBean<ISqlPreCompileEvent> sqlPreCompileEvent();
	AutoBean<ISQLDebugMessageEvent> sqlDebugMessageEvent();
	AutoBean<ISqlDebugReturn> sqlDebugReturn();
	/**
	 * These three interfaces come from the manager model package, not the dbtool package, but they
	 * still need entries so that beans containing them can be decoded.
	 */
	AutoBean<IStackItem> stackItem();
	AutoBean<IVariable> variable();
	AutoBean<IRunningItem> runningItem();
	AutoBean<IAutoTraceEvent> autoTraceEvent();
	AutoBean<IAutoTraceItem> autoTraceItem();
	AutoBean<ISessionEvent> sessionEvent();
	AutoBean<ISQLMessageEvent> sqlMessageEvent();
	AutoBean<IMultiConnExecReturn> multiConnExecReturn();
	AutoBean<IExplainPlanEvent> explainPlanEvent();
	AutoBean<IExplainPlanInfo> explainPlanInfo();
	AutoBean<ICSQLResultSetEvent> sqlResultSetEvent();
	/**
	 * Result sets, rows and columns are nested inside result set events, so each nested type needs
	 * its own entry for the codex to build the full structure.
	 */
	AutoBean<ICSQLResultSet> sqlResultSet();
	AutoBean<ICSQLRow> sqlRow();
	AutoBean<ICSQLColumn> sqlColumn();
	
}
