/*
 * Mirrors IProcedureService for GWT client code. Each method takes the same arguments followed by
 * an AsyncCallback typed with the synchronous return type, with void becoming Void. Calls return
 * immediately and the outcome arrives later through onSuccess or onFailure, so work that needs the
 * result must continue inside the callback. The methods are declared in a different order from the
 * synchronous interface, because GWT matches them by name and parameter types, not position.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.ExternalFunction;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Parameter;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Schema;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * GWT requires this interface to sit in the same package as IProcedureService and be named after
 * it with the Async suffix.
 */
public interface IProcedureServiceAsync extends IRemoteServiceAsync {
	
	/**
	 * Overloads must stay distinct by parameter types here exactly as in the synchronous
	 * interface. The filtered getProcedures overload further down carries the same twelve values.
	 */
	void getProcedures(HttpSession session, Schema schema, boolean sys, int type, AsyncCallback<List<Procedure>> callback);
	
	void getParameters(HttpSession session, Procedure procedure, AsyncCallback<List<Parameter>> callback);
	
	void buildDDL(HttpSession session,Procedure procedure, int type, AsyncCallback<String> callback);
	
	void buildDropDDL(HttpSession session,Procedure procedure, AsyncCallback<String> callback);
	
	/**
	 * The callback receives a deserialized Procedure, a separate object from the argument.
	 */
	void createProcedure(HttpSession session, Procedure procedure, AsyncCallback<Procedure> callback);
	
	void modifyProcedure(HttpSession session, Procedure procedure, AsyncCallback<Procedure> callback);
	
	void fillProcedure(HttpSession session,Procedure procedure, AsyncCallback<Procedure> callback);
	
	void getDDL(HttpSession session, Procedure procedure, AsyncCallback<String> callback);
	
	/**
	 * Resolves to the Procedure returned after compilation, which the caller should use in place
	 * of the one it sent.
	 */
	void compileProcedure(HttpSession session, Procedure procedure, boolean force, AsyncCallback<Procedure> callback);
	
	void buildCompileProcedureDDL(HttpSession session, Procedure procedure,boolean hasRepalce, AsyncCallback<String> callback);
	
	void getProcedureListCreateDDL(HttpSession session, List<Procedure> procedures, AsyncCallback<String> callback);
	
	void getProcedureListCallDDL(HttpSession session, List<Procedure> procedures, AsyncCallback<String> callback);
	
	void getProcedureListSelectDDL(HttpSession session, List<Procedure> procedures, AsyncCallback<String> callback);
	
	/**
	 * onSuccess receives null for this Void callback.
	 */
	void dropProcedure(HttpSession session, Procedure procedure, AsyncCallback<Void> callback);
	
	void getProcedureListCreateDDL(HttpSession session, Schema schema, AsyncCallback<String> callback);
	
	void getProcedureListDropDDL(HttpSession session, Schema schema, AsyncCallback<String> callback);
	
	void getProcedureListCallDDL(HttpSession session, Schema schema, int type, AsyncCallback<String> callback);
	
	void getProcedureListSelectDDL(HttpSession session, Schema schema, int type, AsyncCallback<String> callback);
	
	void getProcedureCreateDDL(HttpSession session, Procedure procedure, AsyncCallback<String> callback);
	
	void getProcedureCallDDL(HttpSession session, Procedure procedure, AsyncCallback<String> callback);
	
	void getProcedureSelectDDL(HttpSession session, Procedure procedure, AsyncCallback<String> callback);
	
	void getProcedureNames(HttpSession session, String schema, boolean canView, int type, AsyncCallback<List<String>> callback);

	/**
	 * Parameter order must match the synchronous getProcedures overload exactly, including isDesc
	 * and sort before the OrderByObject.
	 */
	void getProcedures(HttpSession session, String parameter, boolean sys,
			boolean usr, String owner, boolean isValid, boolean isPackage,
			long start, long limit, boolean isDesc, int sort, OrderByObject order,
			AsyncCallback<List<Procedure>> callback);

	void getExternalFunctions(HttpSession session, String userName, String dllName, AsyncCallback<List<ExternalFunction>> callback);

	void buildExternalFunctionDDL(HttpSession session,ExternalFunction externalFunction, boolean replace,
			AsyncCallback<String> callback);

	void createExternalFunction(HttpSession session,ExternalFunction externalFunction, AsyncCallback<ExternalFunction> callback);

	void modifyExternalFunction(HttpSession session,ExternalFunction externalFunction, AsyncCallback<ExternalFunction> callback);
	
}
