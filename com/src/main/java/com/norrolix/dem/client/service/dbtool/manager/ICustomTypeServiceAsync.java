/*
 * Asynchronous twin of ICustomTypeService: each of its fifteen methods repeats the synchronous
 * arguments in order, appends an AsyncCallback and returns void. Results that are already object
 * types, such as List<String>, String[] and Type, are carried into the callback unchanged, while
 * dropCustomType reports through a Void callback.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Type;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ICustomTypeServiceAsync extends IRemoteServiceAsync {

	/**
	 * typeName sits in the position of filterText in the synchronous method; GWT pairs by position
	 * and type, so it carries the same argument.
	 */
	public void getCustomTypes(HttpSession session, Schema schema, String typeName, boolean isIncludeSystem,
			AsyncCallback<List<Type>> callback);

	public void dropCustomType(HttpSession session, Type type, boolean isCascade, AsyncCallback<Void> callback);
	
	public void buildCreateDDL(HttpSession session, Type type, String[] typeDefinition, AsyncCallback<List<String>> callback);
	
	public void buildDropDDL(HttpSession session, Type type, boolean isCascade, AsyncCallback<String> callback);
	
	/**
	 * The callback receives List<String>, as buildCreateDDL's does, while buildDropDDL's callback
	 * receives a single String.
	 */
	public void buildModifyDDL(HttpSession session, Type oldType, String[] oldTypeDefinition, Type newType,
			String[] newTypeDefinition, AsyncCallback<List<String>> callback);

	public void createCustomType(HttpSession session, Type type, String[] typeDefinition, AsyncCallback<Type> callback);
	
	public void modifyCustomType(HttpSession session, Type oldType, String[] oldTypeDefinition, Type newType,
			String[] newTypeDefinition, AsyncCallback<Type> callback);
	
	/**
	 * AsyncCallback<String[]> delivers the array that createCustomType and modifyCustomType take
	 * back as definition arguments.
	 */
	public void getTypeDefinition(HttpSession session, Type customType, AsyncCallback<String[]> callback);
	
	public void getCustomTypeDropDDL(HttpSession session, Type customType, AsyncCallback<String> callback);
	
	public void getCustomTypeCreateDDL(HttpSession session, Type customType, AsyncCallback<String> callback);
	
	public void getCustomTypeListCreateDDL(HttpSession session, Schema schema, AsyncCallback<String> callback);
	
	public void getCustomTypeListDropDDL(HttpSession session, Schema schema, AsyncCallback<String> callback);
	
	/**
	 * The callback receives a Type rather than Void, so the client gets a Type back from the call.
	 */
	public void compileType(HttpSession session, Type type, boolean debug, AsyncCallback<Type> callback);
	
	public void buildCompileTypeDDL(HttpSession session, Type type, boolean debug, AsyncCallback<String> callback);
	
	public void getCustomTypeNamesByOwnerSchema(HttpSession session, String ownerSchema,	AsyncCallback<List<String>> callback);

}
