/*
 * Declares a GWT RPC service with two reads. Each takes one object identifier string and returns a
 * list of DependObject for the database bound to the session.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.DependObject;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT appends this relative path to the module base URL to form the endpoint the client proxy
 * calls.
 */
@RemoteServiceRelativePath("dependObject")
public interface IDependObjectService extends IRemoteService {

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<DependObject> getDependToObjectList(HttpSession session, String objectId);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<DependObject> getDependOnObjectList(HttpSession session, String objectId);
}
