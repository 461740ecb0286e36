/*
 * Asynchronous counterpart of ISqlAssistantService: each call takes the same arguments plus an
 * AsyncCallback, which receives the proposal array or, for preCompile, Void.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.assistant.SqlCompletionProposal;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface ISqlAssistantServiceAsync extends IRemoteServiceAsync {

	void computeCompletionProposals(HttpSession httpSession, String tab, String lastWheelValue, int currentCaps,
			AsyncCallback<SqlCompletionProposal[]> callback);
	
	void preCompile(HttpSession httpSession, String fullSql,
			String schema, AsyncCallback<Void> callback);
}
