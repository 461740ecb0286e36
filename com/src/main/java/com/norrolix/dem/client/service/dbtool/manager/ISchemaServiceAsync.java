/*
 * Asynchronous counterpart of ISchemaService for GWT clients: each method keeps its synchronous
 * twin's name and leading parameters, returns void, and delivers the result to the trailing
 * AsyncCallback. That callback's type argument is the twin's return type, with Void for
 * dropSchema.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Schema;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 模式相关操作接口的异步接口
 * 
 * 
 */
public interface ISchemaServiceAsync extends IRemoteServiceAsync {

	void getSchemas(HttpSession httpSession, AsyncCallback<List<Schema>> callback);

	void dropSchema(HttpSession httpSession, Schema schema, boolean isModify, AsyncCallback<Void> callback);

	void buildDDL(HttpSession httpSession, Schema schema, boolean isModify, AsyncCallback<String> callback);

	void buildDropDDL(HttpSession httpSession, Schema schema, boolean isModify, AsyncCallback<String> callback);

	void createSchema(HttpSession httpSession, Schema schema, AsyncCallback<Schema> callback);

	void modifySchema(HttpSession httpSession, Schema schema, AsyncCallback<Schema> callback);

	void getSchemaNames(HttpSession httpSession, AsyncCallback<List<String>> callback);
	
	void getSchemaListCreateDDL(HttpSession httpSession, AsyncCallback<String> callback);
	
	void getSchemaListDropDDL(HttpSession httpSession, AsyncCallback<String> callback);

}
