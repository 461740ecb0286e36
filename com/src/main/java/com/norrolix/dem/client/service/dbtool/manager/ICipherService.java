/*
 * Declares a single-method GWT RPC service at relative path "cipher" that returns a List of Cipher
 * for the caller's HttpSession.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Cipher;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("cipher")
public interface ICipherService extends IRemoteService {

	/**
	 * Tagged Operation.GET with Session.DB_SESSION like the other manager services, and takes no
	 * argument besides the session.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<Cipher> getCiphers(HttpSession session);
}
