/*
 * Declares a GWT RPC service at the relative path explainPlan with one read that returns a map of
 * string keys to string values.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.Map;

@RemoteServiceRelativePath("explainPlan")
public interface IExplainPlanService extends IRemoteService {

	/**
	 * The declared type is the Map interface, so the concrete map class the client gets is
	 * whatever the server sends.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public Map<String, String> getNodeMap(HttpSession session);
}
