package com.norrolix.manager.dao;

import com.norrolix.manager.model.Schema;

import java.util.List;

public interface ISchemaDao {
	String buildDDL(Schema schema, boolean requireCreateSql);
	String buildDropDDL(Schema schema, boolean cascade);
	void createSchema(Schema schema);
	void dropSchema(Schema obj, boolean cascade);
	List<String> getSchemaNames();
	List<Schema> getSchemas();
	void modifySchema(Schema schema);
}
