/*
 * Declares the synchronous GWT RPC interface for SQL editing help, served at the relative path
 * sqlAssistant. computeCompletionProposals returns an array of SqlCompletionProposal for the given
 * tab, lastWheelValue and currentCaps, and preCompile sends a full SQL text with a schema name and
 * returns nothing. Both are tagged Operation.GET in the MANAGER module with DB_SESSION.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.assistant.SqlCompletionProposal;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath("sqlAssistant")
public interface ISqlAssistantService extends IRemoteService {
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public SqlCompletionProposal[] computeCompletionProposals(HttpSession httpSession, String tab,
			String lastWheelValue, int currentCaps);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public void preCompile(HttpSession httpSession, String fullSql, String schema);
	
}
