/*
 * Declares lookups, paged listing and DDL changes for user-defined types in schemas. Each change
 * operation (create, modify, drop, compile) has a build twin that returns the statement text
 * without running it. The paged getTypes pairs with getTypesCount, which takes the same filters
 * without paging or ordering.
 */
package com.norrolix.manager.dao;

import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Type;

import java.util.List;

public interface ITypeDao {
	public List<Type> getTypes(Schema schema, String symbol, boolean name);

	public List<String> getTypeNames(String schemaName);

	public List<Type> getTypes(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, long pageSize, long pageNum, OrderByObject obj);

	public int getTypesCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like);

	public List<String> getAllTypeNames();

	/**
	 * typeDef is a String array, the same type getTypeDefinition returns, so a definition that was
	 * read can be passed back into create or modify.
	 */
	public void createType(Type type, String[] typeDef);

	public List<String> buildTypeCreateDDL(Type type, String[] typeDef);

	/**
	 * Old and new declarations are both passed so the modify DDL can be worked out from the
	 * difference between them.
	 */
	public void modifyType(Type type, String[] typeDef, Type orgType, String[] orgTypeDef);

	public List<String> buildTypeModifyDDL(Type type, String[] typeDef, Type orgType, String[] orgTypeDef);

	public void dropType(Type type, boolean cascade);

	public String buildDropDDL(Type type, boolean cascade);

	public String[] getTypeDefinition(Type type);

	public String[] getTypeText(Type type);

	public void compileType(Type type, boolean debug);

	public String buildCompileTypeDDL(Type type, boolean debug);

	public List<String> getTypeNames(String schemaName, boolean fullName);
}
