package com.norrolix.dts.plugin.support.service;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.estimate.EstimateAddProcessor;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.norrolix.dts.core.service.ITransformService3;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.tool.Globals;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads DDL, database configuration and SQL history from a DM7 source, on top of the DM6
 * behaviour.
 */
public class Dm7TransformService extends Dm6TransformService implements ITransformService3 {

	@Override
	public String getDDL(Session session, BaseItem item) {
		// The session's connection is set before any of the inherited select calls below.
		setConnection(session.getConnection());

		StringBuilder ddl = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		String schemaName = item.getSourceSchema();
		String objectName = item.getSourceObjectName();
		StringBuilder query = new StringBuilder();
		final Dialect dialect = ((DTSSession) session).getDialect();

		final TransformObject estimateObject = item.getSourceObject();
		switch (item.getItemType()) {
		case 1:
			// 获取DDL

			query.append("select TABLEDEF(?, ?)");
			params.add(schemaName);
			params.add(objectName);
			SQLTable st = super.select(query.toString(), params.toArray());
			// With no row, no CREATE statement is written, but comments and indexes are still
			// appended.
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				// A semicolon is added only when the trimmed definition lacks one, so statements
				// joined later stay separated.
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}

			// 获取表及列备注
			query = new StringBuilder();
			ResultSetProcessor<String> rsp1 = new ResultSetProcessor<String>() {

				public String process(ResultSet rs) throws SQLException {
					StringBuilder commentDef = new StringBuilder();
					while (rs.next()) {
						commentDef.append("COMMENT ON ");
						String columnName = StringUtil.trimToEmpty(rs.getString(1));
						String content = StringUtil.trimToEmpty(rs.getString(2));
						if (StringUtil.isNotEmpty(columnName)) {
							commentDef.append("COLUMN ");
						} else {
							commentDef.append("TABLE ");
						}
						// The target name comes from the source object through the dialect, not
						// from the raw schema and object name.
						commentDef.append(dialect.getFullObjectName(estimateObject));
						if (StringUtil.isNotEmpty(columnName)) {
							commentDef.append(".\"").append(columnName).append('\"');
						}
						commentDef.append(" IS ").append("'").append(SQLUtil.processSingleQuoteOfName(content))
								.append("';");
						commentDef.append(SystemUtil.LINE_SEPARATOR);
					}
					return commentDef.toString();
				}
			};

			query.append(
					"select null as COLNAME, COMMENT$ from SYS.SYSTABLECOMMENTS where TABLE_TYPE='TABLE' and SCHNAME=?");
			query.append("and TVNAME=?");
			StringBuilder commentDDL = new StringBuilder();
			// The same processor serves both queries. The table-comment row has a null COLNAME,
			// which trims to empty and yields COMMENT ON TABLE.
			commentDDL.append(super.select(query.toString(), new Object[] { schemaName, objectName }, rsp1));

			query = new StringBuilder();
			query.append(
					"select COLNAME, COMMENT$ from SYS.SYSCOLUMNCOMMENTS where TABLE_TYPE='TABLE' and SCHNAME=?");
			query.append("and TVNAME=?");

			commentDDL.append(super.select(query.toString(), new Object[] { schemaName, objectName }, rsp1));
			// Two line breaks go before the comment block, and only when at least one comment
			// exists.
			if (commentDDL.length() > 0) {
				ddl.append(SystemUtil.LINE_SEPARATOR);
				ddl.append(SystemUtil.LINE_SEPARATOR);
				ddl.append(commentDDL.toString());
			}

			query = new StringBuilder();
			query.append("select indexdef(id, 1) from sys.sysobjects where pid = ");
			query.append(" (select id from sys.sysobjects where name=? and type$='SCHOBJ' and subtype$='UTAB' ");
			query.append(" and schid=(select id from sys.sysobjects where name=? and type$='SCH'))");
			// This skips indexes named 'INDEX' followed by their own id, because || binds tighter
			// than !=.
			query.append(" and subtype$ = 'INDEX' and name != 'INDEX' || id");

			ResultSetProcessor<List<String>> indexRsp = new ResultSetProcessor<List<String>>() {

				public List<String> process(ResultSet rs) throws SQLException {
					List<String> ddlList = new ArrayList<String>();
					while (rs.next()) {
						ddlList.add(StringUtil.trimToEmpty(rs.getString(1)));
					}
					return ddlList;
				}
			};
			// The bind order is table name first, then schema name, matching the nesting of the
			// subqueries above.
			List<String> indexDDLList = super.select(query.toString(), new Object[] { objectName, schemaName },
					indexRsp);
			// One extra line break separates the index block, and each index definition then
			// starts on its own line.
			if (indexDDLList.size() > 0) {
				ddl.append(SystemUtil.LINE_SEPARATOR);
			}
			for (String indexDDL : indexDDLList) {
				ddl.append(SystemUtil.LINE_SEPARATOR + indexDDL);
			}
			break;

		case 2:
		case 14:

			// 获取DDL
			query.append("select VIEWDEF(?, ?)");
			params.add(schemaName);
			params.add(objectName);
			st = super.select(query.toString(), params.toArray());
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}

			// 获取VIEW及列备注
			ResultSetProcessor<String> viewRsp = new ResultSetProcessor<String>() {

				public String process(ResultSet rs) throws SQLException {
					StringBuilder commentDef = new StringBuilder();
					while (rs.next()) {
						commentDef.append("COMMENT ON ");
						String columnName = StringUtil.trimToEmpty(rs.getString(1));
						String content = StringUtil.trimToEmpty(rs.getString(2));
						if (StringUtil.isNotEmpty(columnName)) {
							commentDef.append("COLUMN ");
						} else {
							commentDef.append("VIEW ");
						}
						commentDef.append(dialect.getFullObjectName(estimateObject));
						if (StringUtil.isNotEmpty(columnName)) {
							commentDef.append(".\"").append(columnName).append('\"');
						}
						commentDef.append(" IS ").append("'").append(SQLUtil.processSingleQuoteOfName(content))
								.append("';");
						commentDef.append(SystemUtil.LINE_SEPARATOR);
					}
					return commentDef.toString();
				}
			};

			query = new StringBuilder();
			query.append(
					"select null as COLNAME, COMMENT$ from SYS.SYSTABLECOMMENTS where TABLE_TYPE='VIEW' and SCHNAME=?");
			query.append("and TVNAME=?");
			commentDDL = new StringBuilder();
			commentDDL.append(super.select(query.toString(), new Object[] { schemaName, objectName }, viewRsp));

			query = new StringBuilder();
			query.append(
					"select COLNAME, COMMENT$ from SYS.SYSCOLUMNCOMMENTS where TABLE_TYPE='VIEW' and SCHNAME=?");
			query.append("and TVNAME=?");

			commentDDL.append(super.select(query.toString(), new Object[] { schemaName, objectName }, viewRsp));

			// For views, a single line break separates the comment block.
			if (commentDDL.length() > 0) {
				ddl.append(SystemUtil.LINE_SEPARATOR);
				ddl.append(commentDDL.toString());
			}
			break;

		case 3:
			SQLTable table = super.select(
					"select u.name from sys.sysobjects o,sys.sysobjects u where o.pid=u.id and o.type$='SCH' AND o.NAME=?",
					new Object[] { objectName });
			String owner = null;
			if (table.getRowCount() > 0) {
				owner = StringUtil.toString(table.getRow(0).getValue(0));
			}

			ddl.append("CREATE SCHEMA \"");
			ddl.append(SQLUtil.processDoubleQuoteOfName(objectName));
			ddl.append('\"');

			// When no owner row is found, the AUTHORIZATION clause is omitted.
			if (StringUtil.isNotEmpty(owner)) {
				ddl.append(" AUTHORIZATION \"");
				ddl.append(SQLUtil.processDoubleQuoteOfName(owner));
				ddl.append('\"');
			}
			ddl.append(";");
			break;
		case 4:
			query.append(
					"select SEQDEF(id, 1) from sys.sysobjects where subtype$='SEQ' and name=? and schid=(select id from sys.sysobjects where type$='SCH' AND NAME=?);");
			params.add(objectName);
			params.add(schemaName);
			st = super.select(query.toString(), params.toArray());
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}
			break;
		case 5:
			query.append(
					"  select TXT from SYS.SYSTEXTS where id=(select id from sys.sysobjects where SUBTYPE$='PROC' and INFO1&0x01 = 0x01 and name=? and schid=(select id from sys.sysobjects where type$='SCH' AND NAME=?))");
			params.add(objectName);
			params.add(schemaName);
			st = super.select(query.toString(), params.toArray());
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}
			break;

		case 6:
			query.append(
					"  select TXT from SYS.SYSTEXTS where id=(select id from sys.sysobjects where SUBTYPE$='PROC' and INFO1&0x01 = 0 and name=? and schid=(select id from sys.sysobjects where type$='SCH' AND NAME=?))");
			params.add(objectName);
			params.add(schemaName);
			st = super.select(query.toString(), params.toArray());
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}

			break;

		case 7:
		case 9:
		case 15:
			String subtype = "";
			// The subtype comes from the source object's item type, not the case label. Any type
			// other than 7, 9 or 15 leaves it empty, nothing matches, and the DDL stays empty.
			if (estimateObject.getItemType() == 7) {
				subtype = "PKG";
			} else if (estimateObject.getItemType() == 9) {
				subtype = "CLASS";
			} else if (estimateObject.getItemType() == 15) {
				subtype = "TYPE";
			}

			query.append(
					" select SEQNO,TXT from SYS.SYSTEXTS where id=(select id from sys.sysobjects where SUBTYPE$=? and name=? and schid=(select id from sys.sysobjects where type$='SCH' AND NAME=?))");
			params.add(subtype);
			params.add(objectName);
			params.add(schemaName);
			st = super.select(query.toString(), params.toArray());
			String[] defs = new String[] { "", "" };
			for (int row = 0; row < st.getRowCount(); row++) {
				int seqno = 0;
				// Only SEQNO 0 and 1 fit this array: row 0 is written first and gets a closing
				// semicolon, row 1 follows after a blank line. Any other SEQNO throws
				// ArrayIndexOutOfBoundsException, and a null SEQNO fails on unboxing.
				seqno = (Integer) st.getRow(row).getValue(0);
				defs[seqno] = StringUtil.toString(st.getRow(row).getValue(1));
			}
			if (StringUtil.isNotEmpty(defs[0])) {
				ddl.append(defs[0]);
				if (!StringUtil.trimToEmpty(defs[0]).endsWith(";")) {
					ddl.append(";");
				}
			}
			if (StringUtil.isNotEmpty(defs[1])) {
				if (StringUtil.isNotEmpty(defs[0])) {
					ddl.append(SystemUtil.LINE_SEPARATOR).append(SystemUtil.LINE_SEPARATOR);
				}

				ddl.append(defs[1]);
			}
			break;
		case 8:
		case 11:
			query.append(
					"select SF_DECODE_SYNONYM_OBJECT_NAME(INFO6, 1) as OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(INFO6, 2) as OBJ_NAME  from SYS.SYSOBJECTS where name=? ");
			if (estimateObject.getItemType() == 11) {
				// Public synonyms (type 11) are matched by name and type$ only. Type 8 is also
				// bound to the source schema, so it takes a second parameter.
				query.append(" and type$='DSYNOM'");
				table = super.select(query.toString(), new Object[] { objectName });
			} else {
				query.append(" and subtype$='SYNOM' and  SCHID=(SELECT ID FROM SYS.SYSOBJECTS WHERE type$='SCH' and NAME=?)");
				table = super.select(query.toString(), new Object[] { objectName, schemaName });
			}

			String synonymObjectSchema = null;
			String synonymObjectName = null;
			if (table.getRowCount() > 0) {
				synonymObjectSchema = StringUtil.toString(table.getRow(0).getValue(0));
				synonymObjectName = StringUtil.toString(table.getRow(0).getValue(1));
			}

			ddl.append("CREATE ");
			if (estimateObject.getItemType() == 11) {
				ddl.append("PUBLIC ");
			}
			ddl.append("SYNONYM \"");
			// Only public synonyms get the schema prefix on their own name; type 8 gets the bare
			// name.
			if (estimateObject.getItemType() != 8) {
				ddl.append(SQLUtil.processDoubleQuoteOfName(schemaName));
				ddl.append("\".\"");
			}
			ddl.append(SQLUtil.processDoubleQuoteOfName(objectName));
			ddl.append("\" FOR \"");
			ddl.append(SQLUtil.processDoubleQuoteOfName(synonymObjectSchema));
			ddl.append("\".\"");
			ddl.append(SQLUtil.processDoubleQuoteOfName(synonymObjectName));
			ddl.append("\"");
			break;
		case 12:
			query.append(
					"  select TXT from SYS.SYSTEXTS where id=(select id from sys.sysobjects where SUBTYPE$='TRIG' and name=? and schid=(select id from sys.sysobjects where type$='SCH' AND NAME=?))");
			params.add(objectName);
			params.add(schemaName);
			st = super.select(query.toString(), params.toArray());
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}
			break;
		case 17:
			table = super.select("select  bintochar(info6) from sys.sysobjects where type$='DIR' AND NAME=?",
					new Object[] { objectName });
			String dir = null;
			if (table.getRowCount() > 0) {
				dir = StringUtil.toString(table.getRow(0).getValue(0));
			}
			ddl.append("create directory \"");
			ddl.append(SQLUtil.processDoubleQuoteOfName(objectName));
			ddl.append("\" as '");
			ddl.append(SQLUtil.processSingleQuoteOfName(dir));
			ddl.append("';");
			break;
		case 19:
			// For type 19 the source object must be a Context, otherwise this cast throws
			// ClassCastException.
			final Context context = (Context) estimateObject;
			query.append(
					"select sf_get_unicode_flag(), info5, info6 from sys.sysobjects where type$ = 'SCHOBJ' and subtype$ = 'CONTEXT' and name=? ");

			ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {

				public Void process(ResultSet rs) throws SQLException {
					if (rs.next()) {
						try {
							int charset = rs.getInt(1);
							byte[] datas = rs.getBytes(2);
							// The first two bytes of each value are skipped before decoding. The
							// charset is picked by using the unicode flag as an index into the
							// charset table. Any failure, such as a null column, is only logged,
							// and the context fields are left as they were.
							context.setObjSchemaName(new String(datas, 2, datas.length - 2,
									Globals.CHARSET_NAME_ARR_JAVA[charset]));
							datas = rs.getBytes(3);
							context.setObjName(
									new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));

						} catch (Exception e) {
							log.error("fail!", e);
						}
					}
					return null;
				}
			};
			super.select(query.toString(), new Object[] { objectName }, rsp);
			ddl.append("create context ");
			ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(objectName) + "\"");
			ddl.append(" using ");
			if (StringUtil.isNotEmpty(context.getObjSchemaName())) {
				ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(context.getObjSchemaName()) + "\".");
			}
			ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(context.getObjName()) + "\"");
			break;
		default:
			break;
		}

		return ddl.toString();

	}

	@Override
	public EstimateDbConfigParam getDbConfigParam(Session session) {
		setConnection(session.getConnection());
		String sql = "select svr_version ,SF_GET_UNICODE_FLAG(),SF_GET_PAGE_SIZE(), SF_GET_CASE_SENSITIVE_FLAG() from SYS.V$INSTANCE";
		ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {

			public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
				EstimateDbConfigParam param = new EstimateDbConfigParam();
				if (rs.next()) {
					param.setVersion(rs.getString(1));
					param.setCharSet(Globals.CHARSET_NAME_ARR[rs.getInt(2)]);
					// Integer division turns the byte size into kilobytes, for example 8192 -> 8
					// and 16384 -> 16.
					param.setPageSize(rs.getInt(3) / 1024);
					param.setCaseSensitive(rs.getBoolean(4));
				}
				// This runs even when V$INSTANCE returns no row, so the destination parameters are
				// built from a param holding only default values.
				createDestDbConfigParam(param);
				return param;
			}
		};
		return super.select(sql, rsp);
	}

	@Override
	public void getSqls(Session session, String querySql, String startDate, String endDate,
			final EstimateAddProcessor processor) {
		setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder();
		if (StringUtil.isNotEmpty(querySql)) {
			sql.append(querySql);
		} else {

			sql.append("select  distinct top_sql_text from v$sql_history");
			boolean hasWhere = false;
			if (StringUtil.isNotEmpty(startDate)) {
				// hasWhere makes the first condition open with WHERE and the second join with AND.
				// The dates are spliced in as quoted literals after single quotes are escaped.
				if (!hasWhere) {
					sql.append(" where ");
					hasWhere = true;
				} else {
					sql.append(" and ");
				}
				sql.append("  cast(START_TIME as TIMESTAMP)>='" + SQLUtil.processSingleQuoteOfName(startDate) + "'");
			}

			if (StringUtil.isNotEmpty(endDate)) {
				if (!hasWhere) {
					sql.append(" where ");
					hasWhere = true;
				} else {
					sql.append(" and ");
				}
				sql.append("  cast(START_TIME as TIMESTAMP)<='" + SQLUtil.processSingleQuoteOfName(endDate) + "'");
			}
		}
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {

			public List<String> process(ResultSet rs) throws SQLException {
				List<String> sqls = new ArrayList<String>();
				while (rs.next()) {
					String sql = rs.getString(1);
					// A custom querySql may repeat texts, so only the first occurrence of each
					// text is kept and sent to the processor.
					if (sqls.contains(sql)) {
						continue;
					}
					sqls.add(sql);
					EstimateStatistic statistic = new EstimateStatistic();
					statistic.setSourceSql(sql);
					// A false return from the processor stops reading; later rows are never
					// fetched.
					if (!processor.add(statistic)) {
						break;
					}
				}
				return sqls;
			}
		};
		super.select(sql.toString(), rsp);
	}

}
