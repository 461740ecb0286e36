/*
 * Schema service that forwards single-schema operations to an ISchemaDao from DaoFactory and
 * builds create and drop scripts for every schema the DAO lists. The HttpSession argument is never
 * passed to the DAO.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.ISchemaDao;
import com.norrolix.manager.model.Schema;

import java.util.List;

public class SchemaService extends BaseToolService implements ISchemaService{
	private ISchemaDao schemaDao = DaoFactory.getDao(ISchemaDao.class);

	@Override
	public List<Schema> getSchemas(HttpSession httpSession) {
		return schemaDao.getSchemas();
	}

	@Override
	public void dropSchema(HttpSession httpSession, Schema obj, boolean cascade) {
		schemaDao.dropSchema(obj, cascade);
	}

	@Override
	public String buildDDL(HttpSession httpSession, Schema schema,boolean requireCreateSql) {
		return schemaDao.buildDDL(schema, requireCreateSql);
	}
	
	@Override
	public String buildDropDDL(HttpSession httpSession, Schema schema,boolean cascade) {
		return schemaDao.buildDropDDL(schema, cascade);
	}

	@Override
	public Schema createSchema(HttpSession httpSession, Schema schema) {
		schemaDao.createSchema(schema);
		// Returns the caller's own Schema object, not a value from the DAO, so it shows only
		// changes the DAO made to that same instance.
		return schema;
	}

	@Override
	public Schema modifySchema(HttpSession httpSession, Schema schema) {
		schemaDao.modifySchema(schema);
		// As in createSchema, the argument itself is returned after the DAO call.
		return schema;
	}

	@Override
	public List<String> getSchemaNames(HttpSession httpSession) {
		return schemaDao.getSchemaNames();
	}

	@Override
	public String getSchemaListCreateDDL(HttpSession httpSession) {
		List<Schema> schemaList = getSchemas(httpSession);
		StringBuilder sql = new StringBuilder();
		for(Schema schema:schemaList) {
			// Calls the DAO directly with requireCreateSql set to false, whereas buildDDL lets the
			// caller choose. Two newlines follow each schema's text.
			sql.append(schemaDao.buildDDL(schema,false));
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	@Override
	public String getSchemaListDropDDL(HttpSession httpSession) {
		List<Schema> schemaList = getSchemas(httpSession);
		StringBuilder sql = new StringBuilder();
		for(Schema schema:schemaList) {
			// Each entry is the text "drop schema <fullName>" followed by two newlines. An empty
			// schema list gives an empty string.
			sql.append("drop schema ").append(schema.getFullName());
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
}
