/*
 * GWT RPC service at relative path "contextIndex" for ContextIndex objects: listing and counting
 * them, creating, dropping and rebuilding one, and producing DDL text for a single index, a given
 * list, or the whole set. Every method takes the HttpSession first and is tagged for the MANAGER
 * module and DB_SESSION; createContextIndex, dropContextIndex and rebuildContextIndex carry
 * Operation.SET and every String-returning method carries Operation.GET. The build methods
 * buildDDL, buildDropDDL and buildRebuildContextIndex share argument lists with
 * createContextIndex, dropContextIndex and rebuildContextIndex respectively.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.ContextIndex;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("contextIndex")
public interface IContextIndexService extends IRemoteService {

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<ContextIndex> getContextIndexs(HttpSession session);

	/**
	 * Unlike getContextIndexs, which takes only the session, this receives a filter String and two
	 * boolean flags and returns an int, boxed to Integer on the async side.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public int getContextIndexesCount(HttpSession session, String filter, boolean isIncludeSysObjs, boolean isFilterInvalid);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public ContextIndex createContextIndex(HttpSession session, ContextIndex contextIndex);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void dropContextIndex(HttpSession session, ContextIndex contextIndex);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void rebuildContextIndex(HttpSession session, ContextIndex contextIndex, boolean isOnline);

	/**
	 * Takes the same ContextIndex and isOnline flag as rebuildContextIndex but returns a String
	 * and is tagged GET rather than SET.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildRebuildContextIndex(HttpSession session, ContextIndex ContextIndex, boolean isOnline);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildDDL(HttpSession session, ContextIndex contextIndex);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildDropDDL(HttpSession session, ContextIndex contextIndex);

	/**
	 * Has the same parameters and return type as buildDDL, differing only in name; both are tagged
	 * GET.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getDDL(HttpSession session, ContextIndex contextIndex);

	/**
	 * Takes an explicit List<ContextIndex>, whereas buildContextIndexListCreateDDL and
	 * buildContextIndexListDropDDL take only the session, so whatever set they cover is determined
	 * without a list from the caller.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildContextIndexListDDL(HttpSession session, List<ContextIndex> contextIndexList);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildContextIndexListCreateDDL(HttpSession session);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildContextIndexListDropDDL(HttpSession session);
}
