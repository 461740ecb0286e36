/*
 * Looks up database catalog objects by name and rebuilds SQL DDL text for them from the system
 * tables and server-side definition functions. getDBObjects turns a possibly schema-qualified name
 * into DBObject rows carrying type, subtype, id, info fields and constraint type.
 * getDBObjectDefinition then branches on that object type to one private builder, which either
 * returns a server function's output or assembles a CREATE/ALTER statement from several catalog
 * queries. Every query runs through the inherited select with a ResultSetProcessor that turns rows
 * into a string, array, list or model object. Builders that read the session (synonyms, unique
 * constraints) depend on SessionContext.currentSession() for the calling thread.
 */
package com.norrolix.isql.dao.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.isql.dao.ISqlEditorDao;
import com.norrolix.isql.model.DBObject;
import com.norrolix.isql.model.Domain;
import com.norrolix.isql.model.ForeignKey;
import com.norrolix.tool.Globals;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a service; extends JdbcDao so every query in this class goes through its select
 * overloads, with or without a bound parameter list.
 */
@Service
public class SqlEditorDao extends JdbcDao implements ISqlEditorDao {
	
	// 1.首先查找满足给定名字的DBObject对象集合:可能存在多条记录
	@Override
	public List<DBObject> getDBObjects(final String name) {
		// Delegates with isSplitName = true, so a qualified name can match either a bare object
		// name or a schema.object pair.
		return getDBObjects(name, true);
	}
	
	@Override
	public List<DBObject> getDBObjects(String name, boolean isSplitName) {
		
		// Returns null rather than an empty list when the name is empty or splits into nothing;
		// callers must check for null before iterating.
		List<String> splitList = null;
		
		if (StringUtil.isEmpty(name)) {
			return null;
		}
		
		// 将名称分割
		splitList = splitNameStrList(name);
		// splitNameStrList is the only splitter used here; whatever StringUtil.lex returns for the
		// input decides whether the name counts as one part or several.
		if (splitList == null || splitList.size() == 0) {
			return null;
		}
		
		StringBuilder sql = new StringBuilder();
		// The column order here fixes the positions 1 to 9 that the row processor below reads;
		// adding or moving a column means renumbering every getXxx call there.
		sql.append("select sch.name schName, obj.name objName, obj.type$, obj.subtype$, obj.id, obj.info1, obj.info2, cons.type$ consType, obj.schid");
		sql.append(" from sysobjects obj");
		sql.append(" left join sysobjects sch");
		sql.append(" on obj.schid = sch.id");
		// SYSCONS is joined only for rows whose subtype$ is 'CONS', so consType is null for every
		// non-constraint object and getDBObjectDefinition only consults it under type "CONS".
		sql.append(" left join SYSCONS cons");
		sql.append(" on obj.subtype$ = 'CONS'");
		sql.append(" and obj.id = cons.id");
		
		sql.append(" where");
		// The constant " true" lets each following condition begin with " and" whether or not
		// there are further parts.
		sql.append(" true");
		List<Object> paramList = new ArrayList<Object>();
		// One part: match on object name alone, case-insensitive, in any schema, so several rows
		// can come back for the same name.
		if (splitList.size() == 1) {
			sql.append(" and upper(obj.name) == upper(?)");
			paramList.add(splitList.get(0));
		} else {
			// Several parts with isSplitName: the first part may match an object name on its own
			// (rows of type 'UR' excluded), or all parts rejoined as "A.B" may match the
			// schema-qualified name; e.g. parts [A, B] bind "A" and "A.B".
			if (isSplitName) {
				sql.append(" and (");
				sql.append("(upper(obj.name) == upper(?) and obj.type$ <> 'UR')");
				paramList.add(splitList.get(0));
				sql.append(" or ");
				sql.append("upper(sch.name || '.' || obj.name) == upper(?))");
				// The parts are joined back with a dot between them before being compared
				// with sch.name || '.' || obj.name.
				paramList.add(String.join(".", splitList));
			} else {
				// Without isSplitName only the schema-qualified comparison is kept, so a name with
				// several parts must match schema and object exactly.
				sql.append(" and (");
				sql.append("upper(sch.name || '.' || obj.name) == upper(?))");
				paramList.add(String.join(".", splitList));
			}
		}
		
		return super.<List<DBObject>> select(sql.toString(), paramList, new ResultSetProcessor<List<DBObject>>() {
			@Override
			public List<DBObject> process(ResultSet rs) throws SQLException {
				List<DBObject> list = new ArrayList<DBObject>();
				DBObject temp = null;
				while (rs.next()) {
					temp = new DBObject();
					temp.setSchName(rs.getString(1));
					temp.setObjName(rs.getString(2));
					temp.setType$(rs.getString(3));
					temp.setSubType$(rs.getString(4));
					temp.setId(rs.getString(5));
					temp.setInfo1(rs.getInt(6));
					temp.setInfo2(rs.getInt(7));
					temp.setConsType(rs.getString(8));
					temp.setSchId(rs.getLong(9));
					// A schema id of 0 clears schName, so getDBObjectFullName later emits only the
					// quoted object name and getSynonymDDL treats the object as public.
					if (temp.getSchId() == 0) {
						temp.setSchName(null);
					}
					list.add(temp);
				}
				return list;
			}
		});
	}
	
	/**
	 * 将名字分割：保留引号，根据.划分
	 * 
	 * @param str
	 * @return
	 */
	public static List<String> splitNameStrList(String str) {
		// Static so other code can split a name the same way getDBObjects does before comparing
		// parts.
		return StringUtil.lex(str, true, true,false);
	}
	
	/**
	 * 查询系统DBObject定义
	 * 
	 * @param dbObject
	 *            数据库对象
	 * @return
	 */
	@Override
	public String getDBObjectDefinition(DBObject dbObject) {
		// Each branch returns the text for one object type; any unrecognised type, or a "CONS"
		// object whose consType is not P, F, C or U, falls through to the empty string at the end.
		String type = dbObject.getDBObjType();
		// 根据DBObject到表中获取建表语句ddl
		if (StringUtil.equalsIgnoreCase(type, "UTAB") || StringUtil.equalsIgnoreCase(type, "STAB")) {
			// The table text is built in order: TABLEDEF output, then a blank line and the COMMENT
			// statements if any exist, then a blank line and one index definition per line.
			String ddl = getTableDDL(dbObject.getSchName(), dbObject.getObjName());
			String comment = getTableCommentDDL(dbObject.getSchName(), dbObject.getObjName());
			
			if (StringUtil.isNotEmpty(comment)) {
				ddl += SystemUtil.LINE_SEPARATOR;
				ddl += SystemUtil.LINE_SEPARATOR;
				ddl += comment;
			}
			
			List<String> indexDDLList = getTableIndexDDL(dbObject.getId());
			if (indexDDLList.size() > 0) {
				ddl += SystemUtil.LINE_SEPARATOR;
			}
			for (String indexDDL : indexDDLList) {
				ddl += SystemUtil.LINE_SEPARATOR + indexDDL;
			}
			
			return ddl;
		} else if (StringUtil.equalsIgnoreCase(type, "VIEW")) {
			// 根据DBObject到表中获取视图创建语句
			if ((dbObject.getInfo1() & 0x1fffe0) != 0) { // 物化视图
				return getMViewDDL(dbObject.getSchName(), dbObject.getObjName());
			}
			return getViewDDL(dbObject.getId());
		} else if (StringUtil.equalsIgnoreCase(type, "INDEX")) {
			// 根据DBObject到表中获取索引创建语句
			return getIndexDDL(dbObject.getId());
		} else if (StringUtil.equalsIgnoreCase(type, "CNTIND")) {
			// 根据DBObject到表中获取全文索引创建语句
			return getContextIndexDDL(dbObject.getId());
		} else if (StringUtil.equalsIgnoreCase(type, "CONS")) {
			if (StringUtil.equalsIgnoreCase("P", dbObject.getConsType())) {
				return getPrimaryKeyDDL(dbObject);
			} else if (StringUtil.equalsIgnoreCase("F", dbObject.getConsType())) {
				return getForeignKeyDDL(dbObject);
			} else if (StringUtil.equalsIgnoreCase("C", dbObject.getConsType())) {
				return getCheckConsDDL(dbObject);
			} else if (StringUtil.equalsIgnoreCase("U", dbObject.getConsType())) {
				return getUniqueConsDDL(dbObject);
			}
		} else if (StringUtil.equalsIgnoreCase(type, "PROC") || StringUtil.equalsIgnoreCase(type, "TRIG")
				|| StringUtil.equalsIgnoreCase(type, "PKG") || StringUtil.equalsIgnoreCase(type, "CLASS")
				|| StringUtil.equalsIgnoreCase(type, "JCLASS") || StringUtil.equalsIgnoreCase(type, "TYPE")) {
			// Procedures, triggers, packages, classes and types all keep their source in SYSTEXTS,
			// so one reader covers them.
			return getDDLFromSystexts(dbObject.getId());
		} else if (StringUtil.equalsIgnoreCase(type, "SEQ")) {
			return getSequenceDDL(dbObject.getId());
		} else if (StringUtil.equalsIgnoreCase(type, "DBLINK") || StringUtil.equalsIgnoreCase(type, "GDBLINK")) {
			return getDBLinkDDL(dbObject);
		} else if (StringUtil.equalsIgnoreCase(type, "GSYNOM") || StringUtil.equalsIgnoreCase(type, "DSYNOM")
				|| StringUtil.equalsIgnoreCase(type, "SYNOM")) {
			return getSynonymDDL(dbObject);
		} else if (StringUtil.equalsIgnoreCase(type, "SCH")) {
			// The schema branch passes the object's own name and id; the owning user is looked up
			// from the id.
			return getSchemaDDL(dbObject.getObjName(), dbObject.getId());
		} else if (StringUtil.equalsIgnoreCase(type, "POLICY")) {
			return getPolicyDDL(dbObject.getObjName());
		}else if (StringUtil.equalsIgnoreCase(type, "DIR")) {
			return getDirDDL(dbObject.getId() , dbObject.getObjName());
		}else if (StringUtil.equalsIgnoreCase(type, "CONTEXT")) {
			return getContextDDL(dbObject.getId());
		} else if (StringUtil.equalsIgnoreCase(type, "DOMAIN")) {
			return getDomainDDL(dbObject);
		}
		// 其他情况全部返回空
		return "";
	}
	
	/**
	 * Runs two queries with the same row processor: one on table comments, one on column comments,
	 * and concatenates the results, table comment first.
	 */
	private String getTableCommentDDL(final String schName, final String tableName) {
		// The table's quoted, escaped full name is computed once and captured by the processor for
		// every COMMENT statement it writes.
		final String tableFullName = 
				   new StringBuilder()
						   	 .append("\"")
						   	 .append(SQLUtil.processDoubleQuoteOfName(schName))
						   	 .append("\".\"")
						   	 .append(SQLUtil.processDoubleQuoteOfName(tableName))
						   	 .append("\"")
						   	 .toString();
		
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				StringBuilder commentDef = new StringBuilder();
				
				// A row with an empty column name produces COMMENT ON TABLE "S"."T" IS '...'; a
				// non-empty one produces COMMENT ON COLUMN "S"."T"."C" IS '...'; each statement
				// ends with ';' and a line separator.
				while (rs.next()) {
					commentDef.append("COMMENT ON ");
					String columnName = StringUtil.trimToEmpty(rs.getString(1));
					String content = StringUtil.trimToEmpty(rs.getString(2));
					
					if (StringUtil.isNotEmpty(columnName)) {
						commentDef.append("COLUMN ");
					} else {
						commentDef.append("TABLE ");
					}
					
					commentDef.append(tableFullName);
					if (StringUtil.isNotEmpty(columnName)) {
						commentDef.append(".\"").append(columnName).append('"');
					}
					
					commentDef.append(" IS ").append("'").append(SQLUtil.processSingleQuoteOfName(content)).append("';");
					commentDef.append(SystemUtil.LINE_SEPARATOR);
				}
				
				return commentDef.toString();
			}
		};
		
		StringBuilder sql = new StringBuilder();
		// Selecting a null COLNAME makes the shared processor take its TABLE branch for this
		// query.
		sql.append("select null as COLNAME, COMMENT$ from SYSTABLECOMMENTS where TABLE_TYPE='TABLE' and SCHNAME='");
		sql.append(SQLUtil.processSingleQuoteOfName(schName)).append("'");
		sql.append("and TVNAME='");
		sql.append(SQLUtil.processSingleQuoteOfName(tableName));
		sql.append("';");
		
		StringBuilder commentDDL = new StringBuilder();
		// If neither query returns rows the result is the empty string, which
		// getDBObjectDefinition treats as no comments.
		commentDDL.append(super.<String> select(sql.toString(), rsp));
		
		sql = new StringBuilder();
		sql.append("select COLNAME, COMMENT$ from SYSCOLUMNCOMMENTS where TABLE_TYPE='TABLE' and SCHNAME='");
		sql.append(SQLUtil.processSingleQuoteOfName(schName)).append("'");
		sql.append("and TVNAME='");
		sql.append(SQLUtil.processSingleQuoteOfName(tableName));
		sql.append("';");
		commentDDL.append(super.<String> select(sql.toString(), rsp));
		
		return commentDDL.toString();
	}
	
	/**
	 * <li>返回指定表上索引的定义</li>
	 * 
	 * @param id
	 * @return
	 * 
	 */
	private List<String> getTableIndexDDL(String id) {
		// Collects every returned row trimmed, so a table with no matching indexes yields an empty
		// list rather than null.
		final ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> ddlList = new ArrayList<String>();
				while (rs.next()) {
					ddlList.add(StringUtil.trimToEmpty(rs.getString(1)));
				}
				return ddlList;
			}
		};
		
		StringBuilder sql = new StringBuilder();
		// Picks indexes whose parent is the table id and whose subtype is INDEX, leaving out rows
		// whose name equals 'INDEX' concatenated with their own id; the id is concatenated into
		// the SQL text, not bound.
		sql.append(new StringBuilder()
				.append("select indexdef(id, 1) from sysobjects where pid = ")
				.append(id)
				.append(" and subtype$ = 'INDEX' and name != 'INDEX' || id")
				.toString());		
		return super.<List<String>> select(sql.toString(), rsp);
	}
	
	/**
	 * 获取DBLinkDDL
	 * 
	 * @param dbObject
	 * @return
	 */
	private String getDBLinkDDL(DBObject dbObject) {
		// The schema is written as an SQL string literal, or the bare word null when the object
		// has no schema, because it is spliced straight into both function calls below.
		String schName = dbObject.getSchName() == null ? "null" : "'" + SQLUtil.processSingleQuoteOfName(dbObject.getSchName()) + "'";
		String dbLinkName = dbObject.getObjName();
		boolean isPublic = dbObject.getInfo1() == 1;
		
		// 这里处理公有链接的情况
		StringBuilder selectSql = new StringBuilder();
		isPublic = true;
		// Both server functions receive the same three arguments (schema, link name, public flag)
		// and are evaluated on the SYSOBJECTS row with the link's id.
		selectSql.append("select SF_DBLINK_GET_LOGNAME(");
		selectSql.append(schName);
		selectSql
				.append(new StringBuilder()
						.append(", '")
						.append(SQLUtil.processSingleQuoteOfName(dbLinkName))
						.append("', ")
						.append(isPublic ? 1 : 0)
						.append(") LOGNAME, SF_DBLINK_GET_CONSTR(")
						.toString());
		selectSql.append(schName);
		selectSql.append(new StringBuilder()
						.append(", '")
						.append(SQLUtil.processSingleQuoteOfName(dbLinkName))
						.append("', ")
						.append(isPublic ? 1 : 0)
						.append(") CONSTR from SYSOBJECTS GLINK_OBJ_INNER")
						.toString());
		selectSql.append(" where id = ?");

		// A two-slot array is always returned; if no row matches, both the login name and the
		// connection string stay null.
		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
			@Override
			public String[] process(ResultSet rs) throws SQLException {
				String[] strs = new String[2];
				if (rs.next()) {
					strs[0] = rs.getString(1);
					strs[1] = rs.getString(2);
				}
				return strs;
			}
		};
		String[] strs = super.<String[]> select(selectSql.toString(), new Object[] { dbObject.getId() }, rsp);
		String loginName = strs[0];
		String constr = strs[1];
		
		// info1 equal to 1 gives ORACLE as the link type; any other value gives NORROLIX.
		String dbType = dbObject.getInfo1() == 1 ? "ORACLE" : "NORROLIX";
		// The statement reads: create [public] link "S"."L" connect 'TYPE' with "login" identified
		// by "..." using 'constr'.
		StringBuilder sql = new StringBuilder();
		sql.append("create ");
		if (isPublic) {
			sql.append("public ");
		}
		// 追加名字
		sql.append("link ").append(getDBObjectFullName(dbObject)).append(" ");

		sql.append("connect ");
		
		sql.append("'").append(dbType).append("'");

		// 追加登录信息
		sql.append(" with ");
		// 追加登录名
		sql.append("\"").append(SQLUtil.processDoubleQuoteOfName(loginName)).append("\" ");
		// 追加密码
		sql.append("identified by ");
		sql.append("\"").append(SQLUtil.processDoubleQuoteOfName("******")).append("\" ");

		// 追加链接串
		sql.append("using ");
		sql.append("'").append(SQLUtil.processSingleQuoteOfName(constr)).append("'");
		return sql.toString();
	}

	/**
	 * Produces "S"."O" when a schema name is present and "O" otherwise, escaping double quotes
	 * inside each part; public so other classes can quote names the same way.
	 */
	public static String getDBObjectFullName(DBObject dbObject) {
		StringBuilder fullName = new StringBuilder();
		if (StringUtil.isEmpty(dbObject.getSchName())) {
			fullName.append("\"");
			fullName.append(SQLUtil.processDoubleQuoteOfName(dbObject.getObjName()));
			fullName.append("\"");
		} else {
			fullName.append("\"");
			fullName.append(SQLUtil.processDoubleQuoteOfName(dbObject.getSchName()));
			fullName.append("\"");
			fullName.append(".");
			fullName.append("\"");
			fullName.append(SQLUtil.processDoubleQuoteOfName(dbObject.getObjName()));
			fullName.append("\"");
		}
		return fullName.toString();
	}
	
	/**
	 * 返回指定目录的定义
	 * 
	 * @param id
	 * @return
	 */
	private String getDirDDL(String id , final String name) {
		// The directory path is read from info6 of the object row, bound by id; if no row exists
		// the path passed on is null.
		String sql = "select bintochar(info6) from sysobjects where id = ?";
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getString(1);
				}
				return null;
			}
		};
		String path = super.<String>select(sql, new Object[] { id }, rsp);

		// Result: create directory "NAME" as 'path'; with the name taken from the DBObject, not
		// from the query.
		StringBuilder ddl = new StringBuilder(32);
		ddl.append("create directory \"");
		ddl.append(SQLUtil.processDoubleQuoteOfName(name));
		ddl.append("\" as '");
		ddl.append(SQLUtil.processSingleQuoteOfName(path));
		ddl.append("';");
		return ddl.toString();
	}
	
	/**
	 * 返回指定上下文的定义
	 * 
	 * @param id
	 * @return
	 */
	private String getContextDDL(String id) {
		
		// Only the first row is used; when there is none the processor returns the empty string.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				StringBuilder sql = new StringBuilder();
				/**
				 * create context name USING objschema.obj
				 */
				if (rs.next()) {
					sql.append("create context ");
					sql.append("\"").append(SQLUtil.processDoubleQuoteOfName(rs.getString(2))).append("\"");
					sql.append(" using ");
					
					// The third column picks the charset index into Globals.CHARSET_NAME_ARR_JAVA
					// used to decode both byte columns.
					int charset = rs.getInt(3);
					String objSchemaName = "";
					String objName = "";
					try {
						// info5 holds the schema name and info6 the object name; the first two
						// bytes of each are dropped before decoding the rest.
						byte[] datas = rs.getBytes(4);
						objSchemaName = new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]);
						datas = rs.getBytes(5);
						objName = new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]);
					} catch (UnsupportedEncodingException e) {
					}
					// The schema part and its dot are written only when the decoded schema name is
					// non-empty, so the clause can be just "OBJ".
					if (StringUtil.isNotEmpty(objSchemaName)) {
						sql.append("\"").append(SQLUtil.processDoubleQuoteOfName(objSchemaName)).append("\".");
					}
					sql.append("\"").append(SQLUtil.processDoubleQuoteOfName(objName)).append("\"");
				}
				return sql.toString();
			}
		};
		// Filters on type 'SCHOBJ' and subtype 'CONTEXT' as well as the id, so an id of another
		// kind of object yields no row.
		StringBuilder sql = new StringBuilder(
				new StringBuilder()
						  .append("select id, name, sf_get_unicode_flag(), info5, info6 from sysobjects where type$ = 'SCHOBJ' and subtype$ = 'CONTEXT' and id = ")
						  .append(id)
						  .toString());
		return super.<String> select(sql.toString(), rsp);
	}
	
	/**
	 * 返回SchemaDDL
	 * 
	 * @param name
	 * @return
	 */
	private String getSchemaDDL(String name, String id) {
		// 获取对应用户的用户名
		String userNameSelectSql = "select name userName from sysobjects where TYPE$ = 'UR' and SUBTYPE$ = 'USER' and id = (select pid from sysobjects where id = ?)";
		// The user is the USER-type row whose id is the schema's pid; a schema with no such row
		// gets no AUTHORIZATION clause.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getString(1);
				}
				return null;
			}
		};
		String userName = super.<String> select(userNameSelectSql, new Object[] { id }, rsp);
		// 生产建模式语句
		StringBuilder sql = new StringBuilder(32);
		sql.append("CREATE SCHEMA \"");
		sql.append(SQLUtil.processDoubleQuoteOfName(name));
		sql.append('"');
		if (StringUtil.isNotEmpty(userName)) {
			sql.append(" AUTHORIZATION \"");
			sql.append(SQLUtil.processDoubleQuoteOfName(userName));
			sql.append('"');
		}
		sql.append(";");
		return sql.toString();
	}
	
	/**
	 * 返回指定序列的定义
	 * 
	 * @param id
	 * @return
	 */
	private String getSequenceDDL(String id) {
		// The loop keeps only the last row's trimmed value; with no rows the result is the empty
		// string. The same pattern is used by the table, view and index readers below.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String defs = "";
				while (rs.next()) {
					defs = StringUtil.trimToEmpty(rs.getString(1));
				}
				return defs;
			}
		};
		StringBuilder sql = new StringBuilder();
		// SEQDEF is called with the id spliced into the SQL and a second argument of 1.
		sql.append(new StringBuilder()
				.append(" select SEQDEF(")
				.append(id)
				.append(", 1);")
				.toString());
		return super.<String> select(sql.toString(), rsp);
	}
	
	/**
	 * 返回指定表的定义
	 * 
	 * @param schName
	 * @param tableName
	 * @return
	 */
	private String getTableDDL(final String schName, final String tableName) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String viewDDL = "";
				while (rs.next()) {
					viewDDL = StringUtil.trimToEmpty(rs.getString(1));
				}
				return viewDDL;
			}
		};
		
		// The definition is produced by the TABLEDEF function from the escaped schema and table
		// names passed as string literals.
		String sf = "TABLEDEF";
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(sf).append("('");
		sql.append(SQLUtil.processSingleQuoteOfName(schName)).append("', '");
		sql.append(SQLUtil.processSingleQuoteOfName(tableName)).append("'");
		sql.append(");");
		return super.<String> select(sql.toString(), rsp);
	}
	
	/**
	 * 返回指定物化视图的定义
	 * 
	 * @param schName
	 * @param mviewName
	 * @return
	 */
	private String getMViewDDL(final String schName, final String mviewName) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String viewDDL = "";
				while (rs.next()) {
					viewDDL = StringUtil.trimToEmpty(rs.getString(1));
				}
				return viewDDL;
			}
		};
		
		// VIEWDEF is called by schema and name, unlike getViewDDL, which reads stored text by id.
		String sf = "VIEWDEF";
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(sf).append("('");
		sql.append(SQLUtil.processSingleQuoteOfName(schName)).append("', '");
		sql.append(SQLUtil.processSingleQuoteOfName(mviewName)).append("'");
		sql.append(");");
		return super.<String> select(sql.toString(), rsp);
	}
	
	/**
	 * 返回指定视图的定义
	 * 
	 * @param viewId
	 * @return
	 */
	private String getViewDDL(String viewId) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String viewDDL = "";
				while (rs.next()) {
					viewDDL = StringUtil.trimToEmpty(rs.getString(1));
				}
				return viewDDL;
			}
		};
		StringBuilder sql = new StringBuilder();
		// Only the SEQNO = 0 text row is read for a plain view.
		sql.append(new StringBuilder()
				.append("select TXT from SYSTEXTS where SEQNO = 0 and ID=")
				.append(viewId)
				.toString());
		return super.<String> select(sql.toString(), rsp);
	}
	
	/**
	 * 返回指定索引的定义
	 * 
	 * @param id
	 * @return
	 */
	private String getIndexDDL(String id) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String viewDDL = "";
				while (rs.next()) {
					viewDDL = StringUtil.trimToEmpty(rs.getString(1));
				}
				return viewDDL;
			}
		};
		StringBuilder sql = new StringBuilder();
		// Builds select indexdef(<id>,1); the same function with the same flag is used per index
		// in getTableIndexDDL.
		sql.append("select ").append("indexdef").append("(");
		sql.append(id).append(",").append("1");
		sql.append(");");
		return super.<String> select(sql.toString(), rsp);
	}
	
	/**
	 * 返回指定全文索引的定义
	 * 
	 * @param id
	 * @return
	 */
	private String getContextIndexDDL(String id) {
		// Unlike the readers above, the last row's value is returned untrimmed.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String defs = "";
				while (rs.next()) {
					defs = rs.getString(1);
				}
				return defs;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder()
				.append("select CONTEXT_INDEX_DEF(")
				.append(id)
				.append(", 1);")
				.toString());
		return super.<String> select(sql.toString(), rsp);
	}
	
	/**
	 * 返回指定同义词的定义
	 * 
	 * @param dbObject
	 * @return
	 */
	private String getSynonymDDL(DBObject dbObject) {
		// The last row wins and the value is not trimmed; no rows give the empty string.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String defs = "";
				while (rs.next()) {
					defs = rs.getString(1);
				}
				return defs;
			}
		};
		
		String userName = null;
		// synonym[isShowSchema 0或1]
		boolean showSchema = true;
		boolean isPublic = true;
		// 当前树上节点的模式Id不为0时，为私有同义词
		if (dbObject.getSchId() != 0) {
			userName = dbObject.getSchName();
			showSchema = true;
			isPublic = false;
		} else {
			// 用户名
			Session currentSession = SessionContext.currentSession();
			userName = currentSession.getUserName();
			showSchema = false;
			isPublic = true;
		}
		
		StringBuilder sql = new StringBuilder();
		// The third argument is 0 for public and 1 for private, the fourth 1 to show the schema;
		// e.g. a public synonym S gives SYNONYMDEF('user','S',0,0) and a private one in schema X
		// gives SYNONYMDEF('X','S',1,1).
		sql.append(new StringBuilder()
				.append(" select SYNONYMDEF('")
				.append(SQLUtil.processSingleQuoteOfName(userName))
				.append("','")
				.append(SQLUtil.processSingleQuoteOfName(dbObject.getObjName()))
				.append("',")
				.append(isPublic ? 0 : 1)
				.append(",")
				.append(showSchema ? 1 : 0)
				.append(")")
				.toString());
		return super.<String> select(sql.toString(), rsp);
	}
	
	/**
	 * 返回指定存储过程，包...的SystextsDDL定义
	 * 
	 * @param id
	 * @return
	 */
	private String getDDLFromSystexts(String id) {
		
		// Every TXT row of the id is appended, each followed by a line separator, in the order the
		// query returns them.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				StringBuilder ddl = new StringBuilder();
				while (rs.next()) {
					ddl.append(rs.getString(1));
					ddl.append(StringUtil.LINE_SEPARATOR);
				}
				return ddl.toString();
			}
		};
		
		String sql = "SELECT TXT FROM SYSTEXTS WHERE ID=?";
		return super.<String> select(sql, new Object[] { id }, rsp);
	}
	
	/**
	 * 返回安全策略语句定义
	 * 
	 * @param name
	 * @return
	 */
	private String getPolicyDDL(String name) {
		// No query is run: the policy statement is built only from the given name.
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_CREATE_POLICY('");
		sql.append(SQLUtil.processSingleQuoteOfName(name));
		sql.append("');");
		return sql.toString();
	}
	
	/**
	 * 返回Check语句定义
	 * 
	 * @param dbObject
	 * @return
	 */
	private String getCheckConsDDL(DBObject dbObject) {
		// 查询check条件信息
		String selectSql = "select CONS.CHECKINFO, SCH.NAME, TAB.NAME from SYSCONS CONS, SYSOBJECTS TAB, SYSOBJECTS SCH where CONS.ID = ? AND CONS.TABLEID = TAB.ID AND TAB.SCHID = SCH.ID";
		// Fills CHECKINFO, schema name and table name in that order; the slots stay null if the
		// constraint id matches no row.
		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
			@Override
			public String[] process(ResultSet rs) throws SQLException {
				String[] str = new String[3];
				if (rs.next()) {
					str[0] = rs.getString(1);
					str[1] = rs.getString(2);
					str[2] = rs.getString(3);
				}
				return str;
			}
		};
		String str[] = super.<String[]> select(selectSql, new Object[] { dbObject.getId() }, rsp);
		// 获得表名、模式名、检查信息
		String tableName = str[2];
		String tableSchName = str[1];
		// CHECKINFO is appended as SQL text without quoting, since it is the check expression
		// itself.
		String constraintExpr = str[0];
		// 获取约束名
		String consName = dbObject.getObjName();
		// 拼接check约束语句
		StringBuilder sql = new StringBuilder(128);
		sql.append("alter table ");
		sql.append("\"").append(SQLUtil.processDoubleQuoteOfName(tableSchName)).append("\"");
		sql.append(".").append("\"").append(SQLUtil.processDoubleQuoteOfName(tableName)).append("\"");
		sql.append(" add ");
		// A constraint without a name is written as alter table "S"."T" add check(...), without
		// the constraint clause.
		if (StringUtil.isNotEmpty(consName)) {
			sql.append("constraint \"").append(SQLUtil.processDoubleQuoteOfName(consName)).append("\" ");
		}
		sql.append(" check(");
		sql.append(constraintExpr);
		sql.append(')');
		return sql.toString();
	}
	
	/**
	 * 返回unique约束语句定义
	 * 
	 * @param dbObject
	 * @return
	 */
	private String getUniqueConsDDL(DBObject dbObject) {
		// 查询表名、模式名、唯一约束索引的索引表空间
		String selectSql = 
				new StringBuilder()
									.append("select (select NAME from SYS.V$TABLESPACE where ")
									.append(getSeqnoStr())
									.append(" and ID = (select GROUPID from SYSINDEXES where ID = CONS.INDEXID)) INDEX_TS, ")
									.append("SCH.NAME, TAB.NAME from SYSCONS CONS, SYSOBJECTS TAB, SYSOBJECTS SCH where CONS.ID = ? AND CONS.TABLEID = TAB.ID AND TAB.SCHID = SCH.ID")
									.toString();
		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
			@Override
			public String[] process(ResultSet rs) throws SQLException {
				String[] str = new String[3];
				if (rs.next()) {
					str[0] = rs.getString(1);
					str[1] = rs.getString(2);
					str[2] = rs.getString(3);
				}
				return str;
			}
		};
		String str[] = super.<String[]> select(selectSql, new Object[] { dbObject.getId() }, rsp);
		// 获得表名、模式名、索引表空间
		String tableName = str[2];
		String tableSchName = str[1];
		String indexTableSpace = str[0];
		// 获得约束列
		List<String> columns = getConsColumnNames(dbObject.getId());
		// 获取约束名
		String consName = dbObject.getObjName();
		// 拼接unique约束语句
		StringBuilder sql = new StringBuilder(64);
		sql.append("alter table ");
		sql.append("\"").append(SQLUtil.processDoubleQuoteOfName(tableSchName)).append("\"");
		sql.append(".").append("\"").append(SQLUtil.processDoubleQuoteOfName(tableName)).append("\"");
		sql.append(" add ");
		if (StringUtil.isNotEmpty(consName)) {
			sql.append("constraint \"").append(SQLUtil.processDoubleQuoteOfName(consName)).append("\" ");
		}
		// Each column appends NAME",", so the text holds a trailing ," that is cut off; e.g. [A,
		// B] gives unique("A","B","), trimmed to unique("A","B") once the ')' follows; no columns
		// give unique("").
		sql.append(" unique(\"");
		for (String col : columns) {
			sql.append(SQLUtil.processDoubleQuoteOfName(col)).append("\",\"");
		}
		if (columns.size() != 0) {
			sql.delete(sql.length() - 2, sql.length());
		} else {
			sql.append("\"");
		}
		sql.append(")");
		// The USING INDEX TABLESPACE clause is added only when the tablespace lookup returned a
		// non-empty name.
		if (StringUtil.isNotEmpty(indexTableSpace)) {
			sql.append(" using index tablespace \"").append(SQLUtil.processDoubleQuoteOfName(indexTableSpace)).append("\"");
		}
		return sql.toString();
	}
	
	/**
	 * Returns the names of the table's columns that are keys of the constraint's own index
	 * (CONS.INDEXID), ordered by their position in that index key; an empty list if nothing
	 * matches.
	 */
	private List<String> getConsColumnNames(String consId) {
		// 基本SQL：
		// select COLS.NAME from SYSCOLUMNS COLS, SYSCONS CONS, SYSINDEXES INDS
		// where CONS.ID = ? and COLS.ID = CONS.TABLEID and
		// INDS.ID = CONS.INDEXID and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1
		// ORDER BY SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> columnNameList = new ArrayList<String>();
				while (rs.next()) {
					columnNameList.add(rs.getString(1));
				}
				return columnNameList;
			}
		};
		
		StringBuilder sql = new StringBuilder(128);
		sql.append("select COLS.NAME");
		sql.append(" from ");
		sql.append("SYSCOLUMNS COLS, ");
		sql.append("SYSCONS CONS, ");
		sql.append("SYSINDEXES INDS");
		sql.append(" where CONS.ID = ?");
		sql.append(" and COLS.ID = CONS.TABLEID and INDS.ID = CONS.INDEXID and ");
		sql.append("SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1");
		sql.append(" ORDER BY ");
		sql.append("SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)");
		return super.<List<String>> select(sql.toString(), new Object[] { consId }, rsp);
	}
	
	/**
	 * 
	 * 获得主建的创建语句
	 * 
	 * @param dbObject
	 * @return
	 */
	public String getPrimaryKeyDDL(DBObject dbObject) {
		// 获得主建的具体信息
		
		// 基本SQL:
		// select SCH.NAME, TAB.NAME from SYSCONS CONS, SYSOBJECTS TAB, SYSOBJECTS SCH
		// where CONS.ID = ?
		// AND CONS.TABLEID = TAB.ID
		// AND TAB.SCHID = SCH.ID
		String selectSql = "select SCH.NAME, TAB.NAME from SYSCONS CONS, SYSOBJECTS TAB, SYSOBJECTS SCH where CONS.ID = ? AND CONS.TABLEID = TAB.ID AND TAB.SCHID = SCH.ID";
		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
			@Override
			public String[] process(ResultSet rs) throws SQLException {
				String[] str = new String[2];
				if (rs.next()) {
					str[0] = rs.getString(1);
					str[1] = rs.getString(2);
				}
				return str;
			}
		};
		String[] str = super.<String[]> select(selectSql, new Object[] { dbObject.getId() }, rsp);
		String tableName = str[1];
		String tableSchName = str[0];
		
		// 获取词约束名
		String pkName = dbObject.getObjName();
		// 获取主键列
		List<String> pkColumns = getConsColumnNames(dbObject.getId());
		
		// 拼接主建约束
		StringBuilder sql = new StringBuilder(128);
		sql.append("alter table ");
		sql.append("\"").append(SQLUtil.processDoubleQuoteOfName(tableSchName)).append("\"");
		sql.append(".").append("\"").append(SQLUtil.processDoubleQuoteOfName(tableName)).append("\"");
		// 获取主键名
		if (StringUtil.isNotEmpty(pkName)) {
			sql.append(" add constraint \"").append(SQLUtil.processDoubleQuoteOfName(pkName)).append("\" primary key(");
		} else {
			// 主键是系统生成的时候
			sql.append(" add constraint primary key(");
		}
		for (String column : pkColumns) {
			sql.append('"').append(SQLUtil.processDoubleQuoteOfName(column)).append('"').append(',');
		}
		// Removes the comma left after the last column.
		sql.deleteCharAt(sql.length() - 1);
		sql.append(')');
		return sql.toString();
	}
	
	/**
	 * 获得外键的创建语句
	 * 
	 * @param dbObject
	 * @return
	 */
	public String getForeignKeyDDL(DBObject dbObject) {
		// 这个方法首先独立分成两个部分:一个是外键自身具体信息，另一个是外键参考的主键的具体信息。
		
		
		
		ForeignKey foreignKey = getForeignKey(dbObject);
		
		// 现在拼接信息
		StringBuilder sql = new StringBuilder(128);
		// 先拼接外键自身信息
		sql.append("alter table \"").append(SQLUtil.processDoubleQuoteOfName(foreignKey.getRefTableSchName())).append("\".\"");
		sql.append(SQLUtil.processDoubleQuoteOfName(foreignKey.getRefTableName()));
		if (StringUtil.isNotEmpty(foreignKey.getName())) {
			sql.append("\" add constraint \"").append(SQLUtil.processDoubleQuoteOfName(foreignKey.getName())).append("\" foreign key(");
		} else {
			sql.append("\" add constraint foreign key(");
		}
		for (String column : foreignKey.getRefColumns()) {
			sql.append('"').append(SQLUtil.processDoubleQuoteOfName(column)).append('"').append(',');
		}
		// The trailing comma is removed only when there was at least one column, so an empty list
		// leaves just ().
		if (foreignKey.getRefColumns().size() != 0) {
			sql.deleteCharAt(sql.length() - 1);
		}
		sql.append(") references \"").append(SQLUtil.processDoubleQuoteOfName(foreignKey.getpTableSchName())).append("\".\"");
		sql.append(SQLUtil.processDoubleQuoteOfName(foreignKey.getpTableName())).append("\"(");
		// 外键参考主键的具体列
		for (String column : foreignKey.getPrimaryColumns()) {
			sql.append('"').append(SQLUtil.processDoubleQuoteOfName(column)).append('"').append(',');
		}
		if (foreignKey.getPrimaryColumns().size() != 0) {
			sql.deleteCharAt(sql.length() - 1);
		}
		sql.append(')');
		
		// 先检查外键是否有更新参考
		if (foreignKey.isUpdateRef()) {
			sql.append(" on update ");
			switch (foreignKey.getUpdateAction()) {
				case 0:
					sql.append("cascade");
					break;
				case 4:
					sql.append("set default");
					break;
				case 2:
					sql.append("set null");
					break;
			}
		}
		// 再检查是否有删除参考
		if (foreignKey.isDeleteRef()) {
			sql.append(" on delete ");
			switch (foreignKey.getDeleteAction()) {
				case 0:
					sql.append("cascade");
					break;
				case 4:
					sql.append("set default");
					break;
				case 2:
					sql.append("set null");
					break;
			}
		}
		return sql.toString();
	}
	
	/**
	 * 获得 外键类型对象
	 * 
	 * @param dbObject
	 *            外键类型的DBObject
	 * @return
	 */
	private ForeignKey getForeignKey(DBObject dbObject) {
		// The referenced table is found through the constraint's FINDEXID index and that index's
		// parent table, each schema joined by SCHID.
		String sql = 
				"SELECT SF_GET_UPD_RULE(CONS.FACTION), SF_GET_DEL_RULE(CONS.FACTION),"
								 + "SCH.NAME, TAB.NAME, PSCH.NAME, PTAB.NAME  from SYSCONS CONS, SYSOBJECTS TAB, SYSOBJECTS SCH, SYSOBJECTS PTAB, SYSOBJECTS PSCH, SYSOBJECTS INDS "
								 + " where CONS.ID = ? AND CONS.TABLEID = TAB.ID AND TAB.SCHID = SCH.ID AND CONS.FINDEXID = INDS.ID and INDS.PID = PTAB.ID AND PTAB.SCHID = PSCH.ID";
		ResultSetProcessor<ForeignKey> rsp = new ResultSetProcessor<ForeignKey>() {
			@Override
			public ForeignKey process(ResultSet rs) throws SQLException {
				// A ForeignKey object is always returned; if no row matches, its table names stay
				// unset.
				ForeignKey foreignKey = new ForeignKey();
				if (rs.next()) {
					foreignKey.setUpdateAction(rs.getInt(1));
					foreignKey.setDeleteAction(rs.getInt(2));
					foreignKey.setRefTableSchName(rs.getString(3));
					foreignKey.setRefTableName(rs.getString(4));
					foreignKey.setpTableSchName(rs.getString(5));
					foreignKey.setpTableName(rs.getString(6));
				}
				return foreignKey;
			}
		};
		ForeignKey foreignKey = super.<ForeignKey> select(sql, new Object[] { dbObject.getId() }, rsp);
		/*-------设置外键名--------*/
		foreignKey.setName(dbObject.getObjName());
		// 存入foreignKey
		foreignKey.setRefColumns(getConsColumnNames(dbObject.getId()));
		// Own-side columns come from CONS.INDEXID and the referenced columns from CONS.FINDEXID,
		// each in key order.
		foreignKey.setPrimaryColumns(getForeignKeyColumnNames(dbObject.getId()));
		return foreignKey;
	}
	
	/**
	 * Same query as getConsColumnNames except that it reads key positions from the index
	 * CONS.FINDEXID instead of CONS.INDEXID.
	 */
	private List<String> getForeignKeyColumnNames(String consId) {
		// 基本SQL：
		// select COLS.NAME from SYSCOLUMNS COLS, SYSCONS CONS, SYSINDEXES INDS
		// where CONS.ID = ? and COLS.ID = CONS.TABLEID and
		// INDS.ID = CONS.FINDEXID and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1
		// ORDER BY SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> columnNameList = new ArrayList<String>();
				while (rs.next()) {
					columnNameList.add(rs.getString(1));
				}
				return columnNameList;
			}
		};
		
		StringBuilder sql = new StringBuilder(128);
		sql.append("select COLS.NAME");
		sql.append(" from ");
		sql.append("SYSCOLUMNS COLS, ");
		sql.append("SYSCONS CONS, ");
		sql.append("SYSINDEXES INDS");
		sql.append(" where CONS.ID = ?");
		sql.append(" and COLS.ID = CONS.TABLEID and INDS.ID = CONS.FINDEXID and ");
		sql.append("SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1");
		sql.append(" ORDER BY ");
		sql.append("SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)");
		return super.<List<String>> select(sql.toString(), new Object[] { consId }, rsp);
	}
	
	/**
	 * Returns an SQL predicate for splicing into a WHERE clause: "true" when there is no session,
	 * no DATABASE attribute or a negative seqno; otherwise e.g. seqno 2 gives
	 * "SF_GET_EP_SEQNO(rowid)=2".
	 */
	private String getSeqnoStr() {
		Object database = null;
		Session session = SessionContext.currentSession();
		if (session == null) {
			return "true";
		}

		if ((database = session.get("DATABASE")) != null) {
			// getSeqno is called by reflection on the session's DATABASE value and its result is
			// cast to Integer.
			int seqno = (Integer) ReflectUtil.executeMethod(database, "getSeqno");
			if (seqno >= 0) {
				return "SF_GET_EP_SEQNO(rowid)=" + seqno;
			}
		}
		return "true";
	}
	
	/**
	 * 返回指定域的创建语句
	 * @param dbObject
	 * @return
	 */
	private String getDomainDDL(DBObject dbObject) {
		StringBuilder sql = new StringBuilder();
		sql.append("select DOM.NAME, DOM.CHECKINFO, COL.TYPE$, ");
		sql.append(" SF_GET_COLUMN_SIZE(COL.TYPE$, CAST(COL.LENGTH$ AS INT), CAST(COL.SCALE AS INT)) LEN, ");
		sql.append(" COL.SCALE, COL.DEFVAL, SCH.NAME from ");
		
		// The four placeholders are bound in order to the schema id and then the object id three
		// times, matching the parameter array below.
		sql.append(" (select ID, NAME from SYSOBJECTS where TYPE$='SCH' and ID = ?) SCH, ");
		sql.append(" (select * from (select ID, NAME, SCHID from SYSOBJECTS WHERE ID = ?) OBJ ");
		// The left join keeps a domain that has no SYSCONS row, whose CHECKINFO then comes back
		// null.
		sql.append(" left join (select TABLEID, CHECKINFO from SYSCONS WHERE TABLEID = ?) CONS ");
		sql.append(" on (OBJ.ID = CONS.TABLEID)) DOM, ");
		sql.append(" (select ID, TYPE$, LENGTH$, SCALE, DEFVAL from SYSCOLUMNS WHERE ID = ?) COL");

		sql.append(" where DOM.SCHID=SCH.ID and COL.ID = DOM.ID");
		
		ResultSetProcessor<Domain> rsp = new ResultSetProcessor<Domain>() {
			@Override
			public Domain process(ResultSet rs) throws SQLException {
				// Returns null when no row matches, which buildDomainCreateDDL turns into the
				// empty string.
				Domain domain = new Domain();
				if (rs.next()) {
					int index = 0;
					domain.setName(rs.getString(++index));
					
					String check = StringUtil.trimToEmpty(rs.getString(++index));
					if (StringUtil.isEmpty(check)) {
						domain.setConstraintValue("");
					} else {
						domain.setConstraintValue(check);
					}

					String dataType = StringUtil.trimToEmpty(rs.getString(++index));
					domain.setDataType(dataType);
					
					int size = rs.getInt(++index);
					int scale = rs.getInt(++index);
					
					// The raw size and scale from the catalog are normalised by
					// SQLUtil.getSizeScale for the data type before being stored as strings.
					int[] sizeScale = SQLUtil.getSizeScale(dataType, size, scale);
					domain.setSize(String.valueOf(sizeScale[0]));
					domain.setScale(String.valueOf(sizeScale[1]));
					
					domain.setDefaultValue(StringUtil.trimToEmpty(rs.getString(++index)));
					domain.setSchemaName(StringUtil.trimToEmpty(rs.getString(++index)));
					return domain;
				}
				return null;
			}
			
		};
		Domain domain = super.<Domain> select(sql.toString(), 
						new Object[] { dbObject.getSchId(), dbObject.getId(),
					           dbObject.getId(), dbObject.getId() }, rsp);
		return buildDomainCreateDDL(domain);
	}
	
	/**
	 * Produces create domain "S"."D" <type>, then a default line and a check line, each on its own
	 * line and only when non-empty.
	 */
	private String buildDomainCreateDDL(Domain domain) {
		if (domain ==  null) {
			return "";
		}
		StringBuilder sql = new StringBuilder();
		sql.append("create domain ");
		StringBuilder fullName = new StringBuilder();
		fullName.append("\"");
		fullName.append(StringUtil.processDoubleQuoteOfName(domain.getSchemaName()));
		fullName.append("\"");
		fullName.append(".");
		fullName.append("\"");
		fullName.append(StringUtil.processDoubleQuoteOfName(domain.getName()));
		fullName.append("\"");
		sql.append(fullName.toString() + " ");
		// The type text, with size and scale, is produced by SQLUtil.getRealTypeName from the
		// values prepared in getDomainDDL.
		sql.append(SQLUtil.getRealTypeName(domain.getDataType(), domain.getSize(), domain.getScale()));
		
		if (StringUtil.isNotEmpty(domain.getDefaultValue())) {
			sql.append(StringUtil.LINE_SEPARATOR);
			sql.append("default ");
			sql.append(domain.getDefaultValue());
		}
		
		if (StringUtil.isNotEmpty(domain.getConstraintValue())) {
			sql.append(StringUtil.LINE_SEPARATOR);
			sql.append("check(" + domain.getConstraintValue() + ")");
		}
		return sql.toString();
	}
	
}
