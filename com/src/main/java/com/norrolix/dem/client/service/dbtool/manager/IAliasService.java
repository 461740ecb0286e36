/*
 * Declares the GWT remote-procedure interface that the client calls for alias work on the server.
 * Every method takes the caller's HttpSession first and carries a ServiceAnnotation with module
 * MANAGER and session DB_SESSION. Only createAlias and dropAlias are tagged Operation.SET; the
 * others are tagged GET. The build*DDL methods take the same Alias or list arguments as the create
 * and drop calls and return a String. IAliasServiceAsync has to mirror each method here for GWT to
 * pair the two interfaces.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Alias;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT resolves this path against the module's base URL to reach the servlet, so it has to match
 * the servlet mapping on the server side.
 */
@RemoteServiceRelativePath("alias")
public interface IAliasService extends IRemoteService {
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public boolean isAliasEnable(HttpSession session);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public void initAlias(HttpSession session);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public void clearAlias(HttpSession session);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public List<Alias> getAlias(HttpSession session);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET, session=Session.DB_SESSION)
	public Alias createAlias(HttpSession session,Alias alias);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET, session=Session.DB_SESSION)
	public void dropAlias(HttpSession session,Alias alias);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public String buildAliasCreateDDL(HttpSession session,Alias alias);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public String buildAliasDropDDL(HttpSession session,Alias alias);
	
	/**
	 * Overloaded with the session-only buildAliasListCreateDDL below. GWT RPC tells the two apart
	 * by their parameter lists, and the async interface repeats both forms.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public String buildAliasListCreateDDL(HttpSession session, List<Alias> aliases);
	
	/**
	 * Like the create builder above, this list form has a session-only overload further down; both
	 * take the same list type as buildAliasListCreateDDL.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public String buildAliasListDropDDL(HttpSession session, List<Alias> aliases);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public String buildAliasListCreateDDL(HttpSession session);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public String buildAliasListDropDDL(HttpSession session);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public void initAliasForPublic(HttpSession session);
}
