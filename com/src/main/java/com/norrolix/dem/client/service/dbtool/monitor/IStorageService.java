/*
 * Declares the GWT RPC contract for storage monitoring: tablespace header rows, per-column
 * metadata, a filtered page of tablespaces with its total count, log headers and log rows. Every
 * method is tagged MONITOR, GET and DB_SESSION, and all but getHugeTableSpaces take the caller's
 * HttpSession. IStorageServiceAsync must declare a matching method for each one so client code can
 * make the calls.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.monitor.Tablespace;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * The servlet is reached at the storage path relative to the GWT module base URL, so the server
 * mapping must use the same name.
 */
@RemoteServiceRelativePath("storage")
public interface IStorageService extends IRemoteService {
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	List<List<String>> getTableSpaceHeaders(HttpSession httpSession);

	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	List<List<ColumnInfo>> getTableSpaceColumnInfos(HttpSession httpSession);

	/**
	 * index and count select one slice of the rows. Pass the same filter list to
	 * getTableSpacesCount so the total matches the rows being paged.
	 */
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	List<Tablespace> getTableSpaces(HttpSession httpSession, List<FilterCond> filterConds, long index, long count);

	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	long getTableSpacesCount(HttpSession httpSession, List<FilterCond> filterConds);

	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	List<List<String>> getLogHeaders(HttpSession httpSession);

	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	List<List<CSQLRow>> getLogs(HttpSession httpSession);
	
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	List<CSQLRow> getHugeTableSpaces();
}
