/*
 * Non-blocking client form of IDependObjectService. Its two methods appear in a different order,
 * which does not matter because pairing goes by method name and parameter types.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.DependObject;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDependObjectServiceAsync extends IRemoteServiceAsync {

	void getDependOnObjectList(HttpSession session, String objectId, AsyncCallback<List<DependObject>> callback);

	void getDependToObjectList(HttpSession session, String objectId, AsyncCallback<List<DependObject>> callback);
}
