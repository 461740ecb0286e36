/*
 * Non-blocking form of IExplainPlanService; the map arrives through the callback passed to
 * getNodeMap.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public interface IExplainPlanServiceAsync extends IRemoteServiceAsync {

	void getNodeMap(HttpSession session, AsyncCallback<Map<String, String>> callback);
}
