package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.manager.dao.ISchemaDao;
import com.norrolix.manager.model.Schema;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Schemas of the object manager: SYSOBJECTS rows of TYPE$ 'SCH', owned (PID) by a user row.
 */
@Service
public class SchemaDao extends ToolJdbcDao implements ISchemaDao {

	@Override
	public List<Schema> getSchemas() {
		return getSchemas(null);
	}

	private List<Schema> getSchemas(String schemaName) {
		ResultSetProcessor<List<Schema>> rsp = new ResultSetProcessor<List<Schema>>() {
			@Override
			public List<Schema> process(ResultSet rs) throws SQLException {
				List<Schema> schemaList = new ArrayList<>();
				while (rs.next()) {
					Schema schema = new Schema();
					schema.setId(rs.getString(1));
					schema.setName(rs.getString(2));
					schema.setOwner(StringUtil.trimToEmpty(rs.getString(3)));
					schema.setCreateDate(StringUtil.trimToEmpty(rs.getString(4)));
					schemaList.add(schema);
				}
				return schemaList;
			}
		};

		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(128);
		sql.append("select SCH_OBJ.ID, SCH_OBJ.NAME, USER_OBJ.NAME, SCH_OBJ.CRTDATE from SYSOBJECTS SCH_OBJ");
		sql.append(" left join SYSOBJECTS USER_OBJ on USER_OBJ.ID = SCH_OBJ.PID");
		sql.append(" where SCH_OBJ.TYPE$='SCH'");
		if (schemaName != null) {
			sql.append(" and SCH_OBJ.NAME = ?");
			params.add(schemaName);
		}
		sql.append(" ORDER BY SCH_OBJ.NAME");
		return super.select(sql.toString(), params, rsp);
	}

	@Override
	public List<String> getSchemaNames() {
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> nameList = new ArrayList<>();
				while (rs.next()) {
					nameList.add(rs.getString(1));
				}
				return nameList;
			}
		};
		return super.select("select NAME from SYSOBJECTS where TYPE$='SCH' ORDER BY NAME", rsp);
	}

	/**
	 * requireCreateSql is the dialog's modify flag: true gives only the statement that changes the
	 * description, false the CREATE SCHEMA statement followed by the description comment.
	 */
	@Override
	public String buildDDL(Schema schema, boolean requireCreateSql) {
		return String.join(SystemUtil.LINE_SEPARATOR, buildDDLList(schema, requireCreateSql));
	}

	private List<String> buildDDLList(Schema schema, boolean modify) {
		List<String> sqlList = new ArrayList<>();
		if (!modify) {
			StringBuilder sql = new StringBuilder(64);
			sql.append("CREATE SCHEMA ").append(schema.getFullName());
			if (StringUtil.isNotEmpty(schema.getOwner())) {
				sql.append(" AUTHORIZATION ").append(SQLUtil.addDoubleQuoteToName(schema.getOwner()));
			}
			sql.append(";");
			sqlList.add(sql.toString());
		}
		// A new schema gets a comment only when it has a description; a modified one always gets
		// it, so a cleared description is written as ''.
		if (modify || StringUtil.isNotEmpty(schema.getDesc())) {
			sqlList.add(new StringBuilder("COMMENT ON SCHEMA ").append(schema.getFullName()).append(" IS '")
					.append(SQLUtil.processSingleQuoteOfName(StringUtil.trimToEmpty(schema.getDesc()))).append("';").toString());
		}
		return sqlList;
	}

	@Override
	public String buildDropDDL(Schema schema, boolean cascade) {
		return new StringBuilder("DROP SCHEMA ").append(schema.getFullName()).append(cascade ? " CASCADE;" : " RESTRICT;").toString();
	}

	@Override
	public void createSchema(Schema schema) {
		executes(buildDDLList(schema, false));

		// The dialog copies id, owner and creation date back from the returned schema.
		List<Schema> schemaList = getSchemas(schema.getName());
		if (schemaList.size() > 0) {
			Schema newSchema = schemaList.get(0);
			schema.setId(newSchema.getId());
			schema.setOwner(newSchema.getOwner());
			schema.setCreateDate(newSchema.getCreateDate());
		}
	}

	@Override
	public void modifySchema(Schema schema) {
		executes(buildDDLList(schema, true));
	}

	@Override
	public void dropSchema(Schema obj, boolean cascade) {
		super.update(buildDropDDL(obj, cascade));
	}
}
