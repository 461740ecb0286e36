/*
 * Stores a folder list for each database object as JSON in the key/value table sysdba.assist$.
 * Keys are a catalog prefix joined to the object name. setObjectFolder runs one anonymous block
 * per object in a batch. The block creates the table if it is absent, then inserts or updates the
 * row for that key. Only after the batch does it write the folders into each object's folders
 * field. generateSql gives a select that reads a value back for a SQL name expression, and enabled
 * probes whether the table can be queried.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.DefaultResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IAssistDao;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Job;

import java.util.ArrayList;
import java.util.List;

@Service
public class AssistDao extends ToolJdbcDao implements IAssistDao {

	/**
	 * Catalog prefix for job keys; generateSql's literal must use the same prefix for lookups to
	 * match.
	 */
	public static final String CATALOG_OBJECT_FOLDER_JOB = "OBJECT_FOLDER_JOB";// 作业

	/**
	 * Only Job objects get a key; any other type throws. Example: a job named J1 maps to
	 * OBJECT_FOLDER_JOB_J1.
	 */
	public static String generateKey(DatabaseObject dbobj) {
		if (dbobj instanceof Job) {
			return generateKey(CATALOG_OBJECT_FOLDER_JOB, dbobj.getName());
		}
		throw new RuntimeException("unsupport database object type");
	}

	public static String generateKey(String catalog, String dbobjName) {
		return String.format("%s_%s", catalog, dbobjName);
	}

	public static String generateSql(String catalog, String nameField) {
		// nameField is SQL text, not a value, and is concatenated after the prefix and underscore.
		// generateSql(CATALOG_OBJECT_FOLDER_JOB, "OBJ.NAME") matches key$ = 'OBJECT_FOLDER_JOB_'
		// || OBJ.NAME, the same shape generateKey builds.
		return String.format("select top 1 to_char(value$) from sysdba.assist$ where key$ = '%s_' || %s", catalog, nameField);	
	}

	public static String encodeFolders(String[] folders) {
		// An empty folder array encodes to null rather than JSON, so the stored value$ is null.
		if (StringUtil.isEmpty(folders)) {
			return null;
		}
		return JsonUtil.toJson(folders);
	}

	public static String[] decodeFolders(String folderInfo) {
		if (StringUtil.isEmpty(folderInfo)) {
			return null;
		}
		return JsonUtil.fromJson(folderInfo, String[].class);
	}

	public boolean enabled() {
		String sql = "select top 1 1 from sysdba.assist$;";
		// Any exception from the probe, such as the table not existing yet, is reported as not
		// enabled.
		try {
			this.select(sql.toString(), new DefaultResultSetProcessor(false));
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	private String buildSetObjectFolderSql() {
		StringBuilder sql = new StringBuilder();

		sql.append(" declare n_rows bigint;");
		sql.append(" begin");
		// Looks for a user table ASSIST$ in the SYSDBA schema, so the first write creates the
		// table.
		sql.append(" select count(*) into n_rows from sysobjects where name = 'ASSIST$' and subtype$='UTAB' and schid = (select id from sysobjects where name = 'SYSDBA' and type$ = 'SCH');");
		sql.append(" case when n_rows = 0 then");
		// Quotes inside the execute immediate strings are doubled because the statements sit
		// inside string literals.
		sql.append(" execute immediate 'create table sysdba.assist$(key$ varchar(200) primary key, value$ clob);';");
		sql.append(" execute immediate 'comment on table sysdba.assist$ is ''Store client tool configuration, generated automatically, do not manually delete it!'';';");
		sql.append(" execute immediate 'comment on column sysdba.assist$.key$ is ''Configuration Item Key'';';");
		sql.append(" execute immediate 'comment on column sysdba.assist$.value$ is ''Configuration Item Value'';';");
		sql.append(" end case;");
		sql.append(" execute immediate");
		// The inner dynamic block performs the insert-or-update for one key, and its bind values
		// come from the using clause. Each batch row supplies a key and its encoded folder JSON.
		sql.append(" 'declare");
		sql.append(" n_rows bigint;");
		sql.append(" begin");
		sql.append(" select count(*) into n_rows from sysdba.assist$ where key$ = :key$;");
		sql.append(" case when n_rows = 0 then");
		sql.append(" insert into sysdba.assist$(key$, value$) values(:key$, :value$);");
		sql.append(" else");
		sql.append(" update sysdba.assist$ set value$ = :value$ where key$ = :key$;");
		sql.append(" end case;");
		sql.append(" end;'");
		sql.append(" using :keys$, :value$;");
		sql.append(" end;");

		return sql.toString();
	}

	public void setObjectFolder(String[] folders, DatabaseObject... dbobjs) {
		// Every object receives the same encoded folder list.
		String folderInfo = encodeFolders(folders);
		List<Object[]> paramList = new ArrayList<Object[]>();
		for (DatabaseObject dbobj : dbobjs) {
			paramList.add(new Object[] { generateKey(dbobj), folderInfo });
		}
		executeBatch(buildSetObjectFolderSql(), paramList);

		// Runs only after executeBatch returns, so when the batch throws, the objects' folders
		// fields are left as they were.
		for (DatabaseObject dbobj : dbobjs) {
			dbobj.folders = folders;
		}
	}

	/**
	 * folderss is read in parallel with dbobjs by index, so it needs at least dbobjs.length
	 * entries.
	 */
	public void setObjectFolder(String[][] folderss, DatabaseObject... dbobjs) {
		List<Object[]> paramList = new ArrayList<Object[]>();
		for (int i = 0; i < dbobjs.length; i++) {
			paramList.add(new Object[] { generateKey(dbobjs[i]), encodeFolders(folderss[i]) });
		}
		executeBatch(buildSetObjectFolderSql(), paramList);

		for (int i = 0; i < dbobjs.length; i++) {
			dbobjs[i].folders = folderss[i];
		}
	}

	public void removeObjectFolder(DatabaseObject... dbobjs) {
		// Writes a one-element array holding null through the normal path, and each object's
		// folders field ends up set to that array.
		setObjectFolder(new String[1], dbobjs);
	}

}
