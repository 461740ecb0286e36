/*
 * GWT RPC service at relative path "customType" for user-defined Type objects within a Schema:
 * listing, creating, modifying, dropping and compiling them, and producing DDL text for each of
 * those actions and for all types of a schema. A type's body travels as a String[] definition,
 * which getTypeDefinition returns and createCustomType, modifyCustomType and the matching build
 * methods accept; modification sends both the old Type with its definition and the new one. Only
 * create, modify and drop carry Operation.SET; everything else, compileType included, carries
 * Operation.GET.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Type;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("customType")
public interface ICustomTypeService extends IRemoteService {

	/**
	 * filterText and isIncludeSystem are passed with the Schema; the async version names the
	 * String typeName, but it is the third argument in both and pairs the same way.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<Type> getCustomTypes(HttpSession session, Schema schema, String filterText, boolean isIncludeSystem);

	/**
	 * isCascade is shared with buildDropDDL, so both receive the same flag for the same Type.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void dropCustomType(HttpSession session, Type type, boolean isCascade);

	/**
	 * Returns a List<String> rather than one String, unlike buildDropDDL; buildModifyDDL also
	 * returns a list.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<String> buildCreateDDL(HttpSession session, Type type, String[] typeDefinition);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildDropDDL(HttpSession session, Type type, boolean isCascade);

	/**
	 * Argument order is old Type, old definition, new Type, new definition, the same order
	 * modifyCustomType uses; swapping the pairs would still compile since the types match, so
	 * callers must keep this order.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<String> buildModifyDDL(HttpSession session, Type oldType, String[] oldTypeDefinition, Type newType,
			String[] newTypeDefinition);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public Type createCustomType(HttpSession session, Type type, String[] typeDefinition);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public Type modifyCustomType(HttpSession session, Type oldType, String[] oldTypeDefinition, Type newType,
			String[] newTypeDefinition);

	/**
	 * Returns the String[] form that createCustomType, modifyCustomType and the build methods take
	 * as definition arguments.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String[] getTypeDefinition(HttpSession session, Type customType);
	
	/**
	 * getCustomTypeDropDDL and getCustomTypeCreateDDL take only the Type, without the isCascade
	 * flag or definition array that buildDropDDL and buildCreateDDL receive.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getCustomTypeDropDDL(HttpSession session, Type customType);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getCustomTypeCreateDDL(HttpSession session, Type customType);
	
	/**
	 * Both list methods take a Schema and return a single String, not a list.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getCustomTypeListCreateDDL(HttpSession session, Schema schema);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getCustomTypeListDropDDL(HttpSession session, Schema schema);
	
	/**
	 * Marked GET even though it recompiles the type; debug is passed through, and
	 * buildCompileTypeDDL takes the same flag.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public Type compileType(HttpSession session, Type type, boolean debug);
	
	/**
	 * Returns a String for the same Type and debug flag as compileType, where compileType returns
	 * a Type.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildCompileTypeDDL(HttpSession session, Type type, boolean debug);
	
	/**
	 * Takes the owner schema as a plain String name rather than a Schema object and returns only
	 * names.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<String> getCustomTypeNamesByOwnerSchema(HttpSession session, String ownerSchema);
}
