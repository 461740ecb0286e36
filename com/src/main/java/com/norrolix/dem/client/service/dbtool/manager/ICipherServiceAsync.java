/*
 * Asynchronous twin of ICipherService; getCiphers returns void and hands the List<Cipher> or the
 * failure to the supplied AsyncCallback.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Cipher;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ICipherServiceAsync extends IRemoteServiceAsync {

	public void getCiphers(HttpSession session, AsyncCallback<List<Cipher>> callback);
}
