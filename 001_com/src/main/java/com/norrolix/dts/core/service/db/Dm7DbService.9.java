package com.norrolix.dts.core.service.db;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;
import com.norrolix.tool.Globals;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Catalog access for DM7: lists and fills directories and contexts, builds DDL per item type,
 * checks object existence and reads table space used. Each public method first binds the session's
 * connection, so the base-class select calls that follow run on that session.
 */
public class Dm7DbService extends BaseDbService {

	@Override
	public Directory[] getDirectorys(Session session, List<TransformObjectFilter> filters,
			Function<Directory, Boolean> func) {
		setConnection(session.getConnection());
		// Filtered rows are skipped and scanning goes on, but once func returns false the scan
		// stops, so the rows after it are dropped even if they would pass.
		ResultSetProcessor<Directory[]> rsProcessor = new ResultSetProcessor<Directory[]>() {
			public Directory[] process(ResultSet rs) throws SQLException {
				List<Directory> dirList = new ArrayList<>();
				while (rs.next()) {
					Directory dir = new Directory();
					dir.setName(rs.getString(1));
					if (isFiltered(dir, filters)) {
						continue;
					}
					if (func != null && !func.apply(dir)) {
						break;
					}
					dirList.add(dir);
				}

				return dirList.toArray(new Directory[0]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT T_FOR_PRIV.NAME");
		sql.append(" FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(" WHERE T_FOR_PRIV.TYPE$='DIR'");
		// The name filters are appended as extra conditions after the TYPE$ check, so this text
		// must start with its own connector.
		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public void fillDirectoryInfo(Session session, Directory[] directories) {
		setConnection(session.getConnection());
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT NAME, BINTOCHAR(INFO6)");
		sql.append(" FROM SYSOBJECTS ");
		sql.append(" WHERE TYPE$='DIR' AND ");
		// buildWhereSql adds bind values to params in step with the placeholders it writes, so
		// params must be passed to the same select as this text.
		sql.append(this.buildWhereSql(null, "NAME", directories, params));

		super.select(processFillSql("dm.fillDirectoryInfo", sql.toString(), directories, params), params,
				getDirectoryResultSetProcessor(directories, null, false));
	}

	@Override
	public Context[] getContexts(Session session, List<TransformObjectFilter> filters,
			Function<Context, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Context[]> rsProcessor = new ResultSetProcessor<Context[]>() {
			public Context[] process(ResultSet rs) throws SQLException {
				List<Context> contextList = new ArrayList<>();
				while (rs.next()) {
					Context context = new Context();
					context.setName(rs.getString(1));
					if (isFiltered(context, filters)) {
						continue;
					}
					if (func != null && !func.apply(context)) {
						break;
					}
					contextList.add(context);
				}
				return contextList.toArray(new Context[0]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT T_FOR_PRIV.NAME");
		sql.append(" FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='CONTEXT'");
		sql.append(buildNameMatchSql(filters, "T_FOR_PRIV.NAME", true));
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public void fillContextInfo(Session session, Context[] contexts) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
			public Void process(ResultSet rs) throws SQLException {
				// The lookup key for each context is its schema and name, while rows are looked up
				// with a null schema. A context only matches when its key built from its schema
				// equals the key built from null.
				Map<Object, Context> map = toMap(contexts, t -> getKey(t.getSchemaName(), t.getName()));
				while (rs.next()) {
					String tab = rs.getString(1);
					Context context = map.get(getKey(null, tab));
					if (context == null) {
						continue;
					}
					// The unicode flag from the query picks the Java charset used to decode INFO5
					// and INFO6. The value is used as an array index, so a flag outside the table
					// throws.
					int charset = rs.getInt(2);
					try {
						byte[] datas = rs.getBytes(3);
						// The first two bytes of each INFO value are skipped and the rest is
						// decoded as text. A value shorter than two bytes fails here, and a null
						// column throws before decoding.
						context.setObjSchemaName(
								new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));
						datas = rs.getBytes(4);
						context.setObjName(
								new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));
					} catch (UnsupportedEncodingException e) {
						// On a decode failure only this context is left incomplete and the loop
						// goes on with the next row.
						log.error("Decode fail!", e);
					}
				}

				return null;
			}

		};
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT NAME,SF_GET_UNICODE_FLAG(), INFO5, INFO6 FROM SYSOBJECTS ");
		sql.append(" WHERE SUBTYPE$='CONTEXT' AND ");
		sql.append(this.buildWhereSql(null, "NAME", contexts, params));

		super.select(processFillSql("dm.fillContextInfo", sql.toString(), contexts, params), params.toArray(), rsp);
	}

	@Override
	public EstimateDbConfigParam getDbConfigParam(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT SVR_VERSION ,SF_GET_UNICODE_FLAG(),SF_GET_PAGE_SIZE(), SF_GET_CASE_SENSITIVE_FLAG() FROM SYS.V$INSTANCE";
		ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {
			@Override
			public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
				EstimateDbConfigParam param = new EstimateDbConfigParam();
				if (rs.next()) {
					param.setVersion(rs.getString(1));
					param.setCharSet(Globals.CHARSET_NAME_ARR[rs.getInt(2)]);
					// The page size is stored in KB, so 8192 bytes becomes 8.
					param.setPageSize(rs.getInt(3) / 1024);
					param.setCaseSensitive(rs.getBoolean(4));
				}
				// The destination parameters are built even when the instance view returns no row,
				// so version and charset stay unset in that case.
				createDestDbConfigParam(param);
				return param;
			}
		};
		return super.select(sql, rsp);
	}

	@Override
	public String getSqlObtainSql(String startDate, String endDate, List<String> schemaList) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT  DISTINCT TOP_SQL_TEXT FROM V$SQL_HISTORY");
		boolean hasWhere = false;
		if (StringUtil.isNotEmpty(startDate)) {
			if (!hasWhere) {
				sql.append(" WHERE ");
				hasWhere = true;
			} else {
				sql.append(" AND ");
			}
			// The dates are placed in the SQL as quoted literals, with single quotes escaped, and
			// not bound as parameters. hasWhere makes the second condition join with AND when both
			// dates are given.
			sql.append("  CAST(START_TIME AS TIMESTAMP)>='" + SQLUtil.processSingleQuoteOfName(startDate) + "'");

		}
		if (StringUtil.isNotEmpty(endDate)) {
			if (!hasWhere) {
				sql.append(" WHERE ");
				hasWhere = true;
			} else {
				sql.append(" AND ");
			}
			sql.append("  CAST(START_TIME AS TIMESTAMP)<='" + SQLUtil.processSingleQuoteOfName(endDate) + "'");

		}
		return sql.toString();
	}

	@Override
	protected void doFillDefinition(Session session, int itemType, List<TransformObject> dbObjectList,
			boolean containSub) {
		setConnection(session.getConnection());
		switch (itemType) {
		case 1:
			// The itemType codes used here match the ones in isDbObjectExist. Codes not listed
			// produce no definition.
			fillTableDefinition(session, dbObjectList.toArray(new Table[0]), containSub);
			break;
		case 2:
			fillViewDefinition(session, dbObjectList.toArray(new Table[0]), containSub);
			break;
		case 3:
			for (TransformObject to : dbObjectList) {
				StringBuilder ddl = new StringBuilder();
				ddl.append("CREATE SCHEMA \"");
				ddl.append(SQLUtil.processDoubleQuoteOfName(to.getName()));
				ddl.append('\"');
				ddl.append(";");
				to.setDefinition(ddl.toString());
			}
			break;
		case 4:
			List<Object> params = new ArrayList<>();
			StringBuilder query = new StringBuilder();
			// For sequences the definition text comes from SEQDEF on the object id.
			query.append(buildObjSql(dbObjectList.toArray(new Sequence[0]), params, "SEQ", "SEQDEF(T.ID, 1)"));
			super.select(query.toString(), params, getDefineResultSetProcessor(dbObjectList.toArray(new Sequence[0])));
			break;
		case 5:
		case 6:
			doFillPfInfo(session, dbObjectList.toArray(new Procedure[0]), null, containSub);
			break;
		case 7:
			this.fillPackageInfo(session, dbObjectList.toArray(new DMPackage[0]));
			break;
		case 8:
		case 11:
			fillSynonymInfo(session, dbObjectList.toArray(new Synonym[0]));
			for (TransformObject to : dbObjectList) {
				StringBuilder ddl = new StringBuilder();
				ddl.append("CREATE ");
				// Type 11 adds PUBLIC and prefixes the synonym name with its schema. Type 8 writes
				// the bare synonym name. The target is always written as "schema"."object".
				if (to.getItemType() == 11) {
					ddl.append("PUBLIC ");
				}
				ddl.append("SYNONYM \"");
				if (to.getItemType() != 8) {
					ddl.append(SQLUtil.processDoubleQuoteOfName(to.getSchemaName()));
					ddl.append("\".\"");
				}
				ddl.append(SQLUtil.processDoubleQuoteOfName(to.getName()));
				ddl.append("\" FOR \"");
				ddl.append(SQLUtil.processDoubleQuoteOfName(((Synonym) to).getObjectSchemaName()));
				ddl.append("\".\"");
				ddl.append(SQLUtil.processDoubleQuoteOfName(((Synonym) to).getObjectName()));
				ddl.append("\"");
				to.setDefinition(ddl.toString());
			}
			break;
		case 9:
			fillClassInfo(session, dbObjectList.toArray(new DMClass[0]));
			break;
		case 12:
			List<Object> params3 = new ArrayList<>();
			StringBuilder query2 = new StringBuilder();
			// Trigger source is read from SYS.SYSTEXTS, joined by id to the triggers selected by
			// buildObjSql.
			query2.append("SELECT B.SCH,B.NAME,A.TXT FROM SYS.SYSTEXTS A,");
			query2.append("(").append(buildObjSql(dbObjectList.toArray(new Trigger[0]), params3, "TRIG", "ID"))
					.append(") B");
			query2.append(" WHERE A.ID=B.ID");
			super.select(query2.toString(), params3,
					getDefineResultSetProcessor(dbObjectList.toArray(new Trigger[0])));
			break;
		case 14:
			// The comment is only loaded when sub-information is requested, because only that
			// branch appends COMMENT ON VIEW.
			if (containSub) {
				this.fillMViewComment(session, dbObjectList.toArray(new MView[0]));
			}
			for (TransformObject to : dbObjectList) {
				MView mv = (MView) to;
				List<Object> params4 = new ArrayList<>();
				String sql = "SELECT VIEWDEF(?, ?)";
				params4.add(mv.getSchemaName());
				params4.add(mv.getName());
				// VIEWDEF runs once per materialized view. A missing row leaves an empty DDL, and
				// a definition without a trailing semicolon gets one added.
				SQLTable st = super.select(sql, params4.toArray());
				StringBuilder ddl = new StringBuilder();
				if (st.getRowCount() > 0) {
					String def = StringUtil.toString(st.getRow(0).getValue(0));
					ddl.append(def);
					if (!StringUtil.trimToEmpty(def).endsWith(";")) {
						ddl.append(";");
					}
				}
				if (!containSub) { // 仅填充view的D信息
					mv.setDefinition(ddl.toString());
				} else {
					String comments = mv.getComment();
					if (StringUtil.isEmpty(comments)) { // 注释为空，则仅设置DDL
						mv.setDefinition(ddl.toString());
					} else {
						// Nothing is written between VIEW and the full object name here, so
						// getFullObjectName must supply the leading space.
						ddl.append("COMMENT ON VIEW");
						ddl.append(getDialect(session).getFullObjectName(to));
						ddl.append(" IS ").append("'").append(SQLUtil.processSingleQuoteOfName(comments)).append("';");
						ddl.append(SystemUtil.LINE_SEPARATOR);
						mv.setDefinition(ddl.toString());
					}
				}
			}
			break;
		case 15:
			fillTypeInfo(session, dbObjectList.toArray(new DMType[0]));
			break;
		case 17:
			// The directory path has to be loaded before the DDL is built, since the AS clause
			// reads it.
			this.fillDirectoryInfo(session, dbObjectList.toArray(new Directory[0]));
			for (TransformObject to : dbObjectList) {
				StringBuilder ddl = new StringBuilder();
				ddl.append("CREATE DIRECTORY \"");
				ddl.append(SQLUtil.processDoubleQuoteOfName(to.getName()));
				ddl.append("\" AS '");
				ddl.append(SQLUtil.processSingleQuoteOfName(((Directory) to).getPath()));
				ddl.append("';");
				to.setDefinition(ddl.toString());
			}
			break;
		case 19:
			this.fillContextInfo(session, dbObjectList.toArray(new Context[0]));
			for (TransformObject to : dbObjectList) {
				StringBuilder ddl = new StringBuilder();
				ddl.append("CREATE CONTEXT ");
				ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(to.getName()) + "\"");
				ddl.append(" USING ");
				// The schema qualifier is left out when the decoded object schema is empty.
				if (StringUtil.isNotEmpty(((Context) to).getObjSchemaName())) {
					ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(((Context) to).getObjSchemaName()) + "\".");
				}
				ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(((Context) to).getObjName()) + "\"");
				to.setDefinition(ddl.toString());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
		setConnection(session.getConnection());
		String schemaName = dbObject.getSchemaName();
		StringBuffer sql = new StringBuffer();
		SQLTable sqlTable = null;
		// Types 21, 22 and 20 are looked up in the scheduler and job views and never reach the
		// SYSOBJECTS query. Scheduler names are matched in upper case.
		if (itemType == 21) {
			if (!isDbmsSchedulerExist(session)) {
				return false;
			}
			sql.append("SELECT 1 FROM USER_SCHEDULER_PROGRAMS WHERE PROGRAM_NAME = ?");
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName().toUpperCase() });
			if (sqlTable.getRowCount() > 0) {
				return true;
			} else {
				return false;
			}
		} else if (itemType == 22) {
			if (!isDbmsSchedulerExist(session)) {
				return false;
			}
			sql.append("SELECT 1 FROM USER_SCHEDULER_SCHEDULES WHERE SCHEDULE_NAME = ?");
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName().toUpperCase() });
			if (sqlTable.getRowCount() > 0) {
				return true;
			} else {
				return false;
			}
		} else if (itemType == 20) {
			Job job = (Job) dbObject;
			boolean enviroment = false;
			try {
				sql.append("SELECT 1 FROM SYSJOB.USER_JOBS WHERE JOB = ?");
				// A job name that is not a number throws here. The catch then checks
				// DBMS_SCHEDULER jobs by upper-cased name. Any other failure in this block also
				// falls through to the scheduler check.
				int jobId = Integer.valueOf(job.getName());
				sqlTable = super.select(sql.toString(), new Object[] { jobId });
				enviroment = isJobEnviromentExist(session);
			} catch (Exception e) {
				enviroment = isDbmsSchedulerExist(session);
				if (!enviroment) {
					return false;
				}

				String sql1 = "SELECT 1 FROM USER_SCHEDULER_JOBS WHERE JOB_NAME = ?";
				sqlTable = super.select(sql1, new Object[] { job.getName().toUpperCase() });
			}
			// A match in SYSJOB.USER_JOBS only counts if SYSJOB.SYSJOBS can be queried as well.
			if (enviroment && sqlTable.getRowCount() > 0) {
				return true;
			} else {
				return false;
			}
		}

		sql.append("SELECT 1 FROM SYSOBJECTS WHERE ");
		switch (itemType) {
		case 0:
		case 1:
			sql.append(" SUBTYPE$ = 'UTAB'");
			break;
		case 2:
			sql.append(" SUBTYPE$ = 'VIEW'");
			break;
		case 4:
			sql.append(" SUBTYPE$ = 'SEQ'");
			break;
		case 5:
		case 6:
			sql.append(" SUBTYPE$ = 'PROC'");
			break;
		case 7:
			sql.append(" SUBTYPE$ = 'PKG'");
			break;
		case 8:
			sql.append(" SUBTYPE$ = 'SYNOM'");
			break;
		case 9:
			sql.append(" SUBTYPE$ = 'CLASS'");
			break;
		case 11:
			// The INFO1 condition holds for either bit value, so every DSYNOM row with the name is
			// a candidate.
			sql.append(" TYPE$='DSYNOM' AND (INFO1&0X01=0X00 OR INFO1&0X01=0X01)");
			break;
		case 12:
			sql.append(" SUBTYPE$ = 'TRIG'");
			break;
		case 14:
			// Materialized views are VIEW rows that have any bit of this INFO1 mask set. No
			// leading space is needed, since the WHERE above ends with one.
			sql.append("SUBTYPE$ = 'VIEW' AND (INFO1 & 0X001FFFE0)!=0 ");
			break;
		case 15:
			sql.append(" (SUBTYPE$ = 'TYPE' OR SUBTYPE$ = 'CLASS')");
			break;
		case 17:
			sql.append(" TYPE$='DIR' ");
			break;
		case 19:
			sql.append(" SUBTYPE$ = 'CONTEXT'");
			break;
		default:
			return false;
		}
		if (StringUtil.isNotEmpty(schemaName)) {
			// With a schema, the name is matched inside that schema. Without one, a match in any
			// schema counts.
			sql.append(" AND SCHID =(SELECT ID FROM SYSOBJECTS WHERE TYPE$= 'SCH' AND NAME = ?) AND NAME = ?");
			sqlTable = super.select(sql.toString(), new Object[] { schemaName, dbObject.getName() });
		} else {
			sql.append(" AND NAME = ?");
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName() });
		}

		if (sqlTable.getRowCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false, instead of throwing, when SYSJOB.SYSJOBS cannot be queried.
	 */
	private boolean isJobEnviromentExist(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT 1 FROM SYSJOB.SYSJOBS";
		try {
			super.select(sql.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Scheduler support is detected by whether USER_SCHEDULER_PROGRAMS can be queried at all.
	 */
	private boolean isDbmsSchedulerExist(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT 1 FROM USER_SCHEDULER_PROGRAMS";
		try {
			super.select(sql.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void fillTableUsed(Session session, Table[] tables) {
		setConnection(session.getConnection());
		ResultSetProcessor<Long> rsProcessor = new ResultSetProcessor<Long>() {
			public Long process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getLong(1);
				}
				// An empty result gives -1.
				return -1L;
			}
		};

		String hugeSql = "SELECT HUGE_TABLE_USED_SPACE(?,?)";
		// Page count times the PAGE value gives bytes used. Huge tables report MB, which is
		// converted below, so 3 becomes 3145728 bytes.
		String sql = "SELECT TABLE_USED_PAGES(?,?)*(PAGE)";
		for (Table table : tables) {
			try {
				long used = select(table.isHugeTable() ? hugeSql : sql,
						new Object[] { table.getSchemaName(), table.getName() }, rsProcessor);
				if (table.isHugeTable()) {
					used = used * 1024 * 1024;
				}
				table.setUsed(used);
			} catch (Throwable e) {

			}
		}
	}
}
