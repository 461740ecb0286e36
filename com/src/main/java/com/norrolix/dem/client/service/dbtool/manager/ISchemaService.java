/*
 * Declares the synchronous GWT RPC interface for schema management, served at the relative path
 * schema: reading schemas and their names, creating, modifying and dropping a schema, and building
 * DDL text for one schema or the whole list. Every method is tagged with the MANAGER module and
 * DB_SESSION; methods that change the database carry Operation.SET, while reads and DDL builders
 * carry Operation.GET.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Schema;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * 模式相关操作接口
 * 
 * 
 */
@RemoteServiceRelativePath("schema")
public interface ISchemaService extends IRemoteService {
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<Schema> getSchemas(HttpSession httpSession);

	/**
	 * dropSchema, buildDDL and buildDropDDL all take the same Schema and isModify pair.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void dropSchema(HttpSession httpSession, Schema s, boolean isModify);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildDDL(HttpSession httpSession, Schema s, boolean isModify);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildDropDDL(HttpSession httpSession, Schema s, boolean isModify);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public Schema createSchema(HttpSession httpSession, Schema s);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public Schema modifySchema(HttpSession httpSession, Schema s);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<String> getSchemaNames(HttpSession httpSession);
	
	/**
	 * The two list DDL methods take no Schema and return a single String.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getSchemaListCreateDDL(HttpSession httpSession);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getSchemaListDropDDL(HttpSession httpSession);

}
