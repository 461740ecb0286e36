/*
 * Asynchronous client form of the replication call; the Mal list arrives through the callback.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Mal;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * getMal adds the callback after the HttpSession and returns nothing itself.
 */
public interface IReplicationServiceAsync extends IRemoteServiceAsync{
	/*------MAL相关----*/
	public void getMal(HttpSession httpSession,AsyncCallback<List<Mal>> callback);
	/*------MAL相关 end----*/
}
