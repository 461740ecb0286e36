package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.ICommentDao;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.View;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Comments of tables, views (also materialized views) and their columns, read from
 * SYSTABLECOMMENTS / SYSCOLUMNCOMMENTS by schema and object name.
 */
@Service
public class CommentDao extends ToolJdbcDao implements ICommentDao {

	@Override
	public String getComment(DatabaseObject dbobj) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				return rs.next() ? StringUtil.trimToEmpty(rs.getString(1)) : "";
			}
		};

		Table table = dbobj instanceof Column ? ((Column) dbobj).getTable() : (Table) dbobj;
		List<Object> params = tableParams(table);
		StringBuilder sql = new StringBuilder(128);
		if (dbobj instanceof Column) {
			sql.append("select COMMENT$ from SYSCOLUMNCOMMENTS where TABLE_TYPE=? and SCHNAME=? and TVNAME=? and COLNAME=?");
			params.add(dbobj.getName());
		} else {
			sql.append("select COMMENT$ from SYSTABLECOMMENTS where TABLE_TYPE=? and SCHNAME=? and TVNAME=?");
		}
		return super.select(sql.toString(), params, rsp);
	}

	@Override
	public HashMap<String, String> getColumnCommentMap(Table table) {
		ResultSetProcessor<HashMap<String, String>> rsp = new ResultSetProcessor<HashMap<String, String>>() {
			@Override
			public HashMap<String, String> process(ResultSet rs) throws SQLException {
				HashMap<String, String> commentMap = new HashMap<>();
				while (rs.next()) {
					commentMap.put(rs.getString(1), StringUtil.trimToEmpty(rs.getString(2)));
				}
				return commentMap;
			}
		};

		return super.select("select COLNAME, COMMENT$ from SYSCOLUMNCOMMENTS where TABLE_TYPE=? and SCHNAME=? and TVNAME=?", tableParams(table), rsp);
	}

	@Override
	public String buildSetCommentDDL(DatabaseObject dbobj, String comment) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("COMMENT ON ");
		if (dbobj instanceof Column) {
			sql.append("COLUMN ").append(((Column) dbobj).getTable().getFullName());
			sql.append(".").append(SQLUtil.addDoubleQuoteToName(dbobj.getName()));
		} else {
			sql.append(getTableType((Table) dbobj)).append(' ').append(dbobj.getFullName());
		}
		sql.append(" IS '").append(SQLUtil.processSingleQuoteOfName(comment)).append("';");
		return sql.toString();
	}

	@Override
	public void setComment(DatabaseObject dbobj, String comment) {
		super.update(buildSetCommentDDL(dbobj, comment));
	}

	/** The TABLE_TYPE, SCHNAME and TVNAME of the comment tables' rows for table. */
	private static List<Object> tableParams(Table table) {
		List<Object> params = new ArrayList<>();
		params.add(getTableType(table));
		params.add(table.getSchemaName());
		params.add(table.getName());
		return params;
	}

	/**
	 * Views and materialized views keep their comments as 'VIEW', every other table kind (log,
	 * external and materialized-view tables included) as 'TABLE'.
	 */
	private static String getTableType(Table table) {
		return table instanceof View ? "VIEW" : "TABLE";
	}
}
