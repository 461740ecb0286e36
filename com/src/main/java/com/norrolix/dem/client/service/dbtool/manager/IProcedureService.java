/*
 * Declares the synchronous GWT RPC contract for stored procedures and external functions: listing
 * them, reading their parameters and definitions, building statement text, and creating,
 * modifying, compiling and dropping them. Client code calls it through IProcedureServiceAsync.
 * Every method carries a ServiceAnnotation with module MANAGER and session DB_SESSION. The create,
 * modify, compile and drop methods are tagged SET, and all others GET. Parameters and results
 * cross the RPC boundary, so they must be GWT-serializable.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.ExternalFunction;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Parameter;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Schema;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT resolves the endpoint as the module base URL plus "procedure". Changing this value requires
 * the server mapping to change with it.
 */
@RemoteServiceRelativePath("procedure")
public interface IProcedureService extends IRemoteService {
	
	/**
	 * Lists the procedures of one schema. The sys flag and int type are passed through as given,
	 * and the same kind of int type also appears on buildDDL and the schema-wide call and select
	 * builders.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Procedure> getProcedures(HttpSession session, Schema schema, boolean sys, int type);
	
	/**
	 * Filtered and paged overload. It carries both isDesc with an int sort and an OrderByObject,
	 * so a caller must supply all of them.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET , session = Session.DB_SESSION)
	List<Procedure> getProcedures(HttpSession session, String parameter, boolean sys, boolean usr, String owner, boolean isValid,
			  boolean isPackage, long start, long limit, boolean isDesc, 	int sort, OrderByObject order);
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET , session = Session.DB_SESSION)
	List<Parameter> getParameters(HttpSession session, Procedure procedure);
	
	/**
	 * Builds text for a procedure according to the int type. getDDL, buildDropDDL and
	 * buildCompileProcedureDDL cover other variants.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildDDL(HttpSession session,Procedure procedure, int type);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildDropDDL(HttpSession session,Procedure procedure);
	
	/**
	 * Returns the Procedure as the server sees it after creation. GWT sends back a new
	 * deserialized object, so callers must use the returned value.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	Procedure createProcedure(HttpSession session, Procedure procedure);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	Procedure modifyProcedure(HttpSession session, Procedure procedure);
	
	/**
	 * A GET call that returns a Procedure. As with every RPC result, the argument itself is not
	 * changed on the client, and only the returned object carries what the server filled in.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	Procedure fillProcedure(HttpSession session,Procedure procedure);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getDDL(HttpSession session, Procedure procedure);
	
	/**
	 * force is passed to the server unchanged. The related text builder takes hasRepalce instead.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	Procedure compileProcedure(HttpSession session, Procedure procedure, boolean force);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildCompileProcedureDDL(HttpSession session, Procedure procedure, boolean hasRepalce);
	
	/**
	 * The list-based builders take no type. The schema-based call and select builders further down
	 * also take an int type.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProcedureListCreateDDL(HttpSession session, List<Procedure> procedures);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProcedureListCallDDL(HttpSession session, List<Procedure> procedures);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProcedureListSelectDDL(HttpSession session, List<Procedure> procedures);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void dropProcedure(HttpSession session, Procedure procedure);
	
	/**
	 * Schema-wide overloads work from a Schema instead of a chosen list of procedures.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProcedureListCreateDDL(HttpSession session, Schema schema);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProcedureListDropDDL(HttpSession session, Schema schema);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProcedureListCallDDL(HttpSession session, Schema schema, int type);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProcedureListSelectDDL(HttpSession session, Schema schema, int type);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProcedureCreateDDL(HttpSession session, Procedure procedure);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProcedureCallDDL(HttpSession session, Procedure procedure);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProcedureSelectDDL(HttpSession session, Procedure procedure);
	
	/**
	 * Takes the schema as a String name, unlike the Schema object used by the other list calls.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<String> getProcedureNames(HttpSession session, String schema, boolean canView, int type);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<ExternalFunction> getExternalFunctions(HttpSession session, String userName, String dllName);
	
	/**
	 * The replace flag goes to the text builder only. The create and modify calls below take just
	 * the ExternalFunction.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildExternalFunctionDDL(HttpSession session, ExternalFunction externalFunction,boolean replace);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	ExternalFunction createExternalFunction(HttpSession session, ExternalFunction externalFunction);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	ExternalFunction modifyExternalFunction(HttpSession session, ExternalFunction externalFunction);
	
}
