/*
 * Declares one GWT RPC call, served at the "exportScript" path relative to the module base URL. It
 * takes a session, a target database id and a schema name, and it returns a LoadFileInfo for the
 * exported script.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath("exportScript")
public interface IExportScriptService extends IRemoteService {
	
	/**
	 * Tagged GET with Session.NONE, yet it still takes an HttpSession as its first argument.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.NONE)
	LoadFileInfo exportScriptToFile(HttpSession httpSession,String targetDbId, String schemaName);
	
}
