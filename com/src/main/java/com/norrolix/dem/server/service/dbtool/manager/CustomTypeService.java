/*
 * Manages user-defined types through a type DAO: listing, creating, modifying, compiling and
 * dropping them, and building the matching DDL. The create, modify and compile methods return the
 * caller's Type after the DAO call. The script methods combine DAO text: getTypeText gives a
 * two-part definition that is joined with a semicolon and blank lines, and drop statements come
 * from buildDropDDL without cascade.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.ITypeDao;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Type;

import java.util.List;

public class CustomTypeService extends BaseToolService implements ICustomTypeService {
	
	/**
	 * Obtained from DaoFactory at construction and shared by every method.
	 */
	ITypeDao typeDao = DaoFactory.getDao(ITypeDao.class);
	
	@Override
	public List<Type> getCustomTypes(HttpSession httpSession, Schema schema, String symbol, boolean name) {
		return typeDao.getTypes(schema, symbol, name);
	}

	@Override
	public void dropCustomType(HttpSession httpSession, Type type, boolean cascade) {
		typeDao.dropType(type, cascade);
	}

	@Override
	public List<String> buildCreateDDL(HttpSession httpSession, Type type, String[] typeDef) {
		return typeDao.buildTypeCreateDDL(type, typeDef);
	}

	@Override
	public String buildDropDDL(HttpSession httpSession, Type type, boolean cascade) {
		return typeDao.buildDropDDL(type, cascade);
	}

	@Override
	public List<String> buildModifyDDL(HttpSession httpSession, Type type, String[] typeDef, Type orgType, String[] orgTypeDef) {
		return typeDao.buildTypeModifyDDL(type, typeDef, orgType, orgTypeDef);
	}

	@Override
	public Type createCustomType(HttpSession httpSession,Type type, String[] typeDef) {
		// Returns the argument after the DAO call, without using any DAO result.
		typeDao.createType(type, typeDef);
		return type;
	}

	@Override
	public Type modifyCustomType(HttpSession httpSession, Type type, String[] typeDef, Type orgType, String[] orgTypeDef) {
		typeDao.modifyType(type, typeDef, orgType, orgTypeDef);
		return type;
	}

	@Override
	public String[] getTypeDefinition(HttpSession httpSession, Type type) {
		return typeDao.getTypeDefinition(type);
	}
	
	@Override
	public String getCustomTypeCreateDDL(HttpSession httpSession, Type type) {
		StringBuilder sql = new StringBuilder();
		
		// A null type yields an empty string.
		if (type != null) {
			String[] defs = typeDao.getTypeText(type);
			sql.append(defs[0]);
			// A semicolon is added only when the first part, after trimming, lacks one. A first
			// part "A" with an empty second part gives "A;".
			if (!StringUtil.trimToEmpty(defs[0]).endsWith(";"))
				sql.append(";");
			// When present, the second part follows two line separators and gets no semicolon of
			// its own.
			if (StringUtil.isNotEmpty(defs[1])) {
				sql.append(SystemUtil.LINE_SEPARATOR).append(SystemUtil.LINE_SEPARATOR);
				sql.append(defs[1]);
			}
		}
		
		return sql.toString();
	}
	
	@Override
	public String getCustomTypeDropDDL(HttpSession httpSession, Type type) {
		StringBuilder sql = new StringBuilder();
		
		if (type != null) {
			// Cascade is fixed to false here, and CStringUtil.appendSemicolon then ends the
			// statement.
			sql.append(typeDao.buildDropDDL(type, false));
			CStringUtil.appendSemicolon(sql);
		}
		
		return sql.toString();
	}

	@Override
	public String getCustomTypeListCreateDDL(HttpSession httpSession, Schema schema) {
		List<Type> typeList = typeDao.getTypes(schema, null, false);
		StringBuilder sql = new StringBuilder();
		
		// A null list leaves the result empty. Each type's text is formatted as in
		// getCustomTypeCreateDDL and followed by two line separators.
		if (typeList != null) {
			for (Type type : typeList) {
				String[] defs = typeDao.getTypeText(type);
				sql.append(defs[0]);
				
				if (!StringUtil.trimToEmpty(defs[0]).endsWith(";"))
					sql.append(";");
				if (StringUtil.isNotEmpty(defs[1])) {
					sql.append(SystemUtil.LINE_SEPARATOR).append(SystemUtil.LINE_SEPARATOR);
					sql.append(defs[1]);
				}
				sql.append(SystemUtil.LINE_SEPARATOR).append(SystemUtil.LINE_SEPARATOR);
			}
		}
		
		return sql.toString();
	}

	@Override
	public String getCustomTypeListDropDDL(HttpSession httpSession, Schema schema) {
		List<Type> typeList = typeDao.getTypes(schema, null, false);
		StringBuilder sql = new StringBuilder();
		
		if (typeList != null) {
			for (Type type : typeList) {
				// Each statement is built as in getCustomTypeDropDDL, with cascade false, and
				// followed by two line separators.
				sql.append(typeDao.buildDropDDL(type, false));
				CStringUtil.appendSemicolon(sql);
				sql.append(SystemUtil.LINE_SEPARATOR).append(SystemUtil.LINE_SEPARATOR);
			}
		}
		
		return sql.toString();
	}

	@Override
	public Type compileType(HttpSession httpSession, Type type, boolean debug) {
		typeDao.compileType(type, debug);
		return type;
	}

	@Override
	public String buildCompileTypeDDL(HttpSession httpSession, Type type, boolean debug) {
		return typeDao.buildCompileTypeDDL(type, debug);
	}
	
	@Override
	public List<String> getCustomTypeNamesByOwnerSchema(HttpSession httpSession, String ownerSchema) {
		return typeDao.getTypeNames(ownerSchema);
	}
	
}
