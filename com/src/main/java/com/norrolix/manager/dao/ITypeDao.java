package com.norrolix.manager.dao;

import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Type;

import java.util.List;

/**
 * Types and packages share this DAO; the isPackage flag tells drop and compile which kind of
 * object to act on.
 */
public interface ITypeDao {
	public List<Type> getTypes(Schema schema, String schemaName, boolean includeBody);

	public List<String> getTypeNames(String name);

	public List<Type> getTypes(String name, boolean exactName, boolean isLogic, String owner, boolean exactOwner,
			boolean isLogicOwner, long fromIndex, long count, OrderByObject orderByObject);

	public int getTypesCount(String name, boolean exactName, boolean isLogic, String owner, boolean exactOwner,
			boolean isLogicOwner);

	public List<String> getAllTypeNames();

	public void createType(Type type, String[] declarations);

	public List<String> buildTypeCreateDDL(Type type, String[] declarations);

	/**
	 * Old and new declarations are both passed so the modify DDL can be worked out from the
	 * difference between them.
	 */
	public void modifyType(Type type, String[] oldDeclarations, Type newType, String[] newDeclarations);

	public List<String> buildTypeModifyDDL(Type type, String[] oldDeclarations, Type newType, String[] newDeclarations);

	public void dropType(Type type, boolean isPackage);

	public String buildDropDDL(Type type, boolean isPackage);

	public String[] getTypeDefinition(Type type);

	public String[] getTypeText(Type type);

	public void compileType(Type type, boolean isPackage);

	public String buildCompileTypeDDL(Type type, boolean isPackage);

	public List<String> getTypeNames(String owner, boolean isLogic);
}
