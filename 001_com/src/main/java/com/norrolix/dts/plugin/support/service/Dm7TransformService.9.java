package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.ForeignKeyRefedTable;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.service.ITransformService3;
import com.norrolix.dts.core.session.DTSSession;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Dm7TransformService extends Dm6TransformService implements ITransformService3 {


	
	@Override
	protected void fillDestPkFk(Session session, final Table table) {
		// The connection must be set before any inherited select, which runs on it.
		setConnection(session.getConnection());

		ResultSetProcessor<Boolean> rsProcessor = new ResultSetProcessor<Boolean>() {
			public Boolean process(ResultSet rs) throws SQLException {
				PrimaryKey primaryKey = null;
				List<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();
				ForeignKey foreignKey = null;
				while (rs.next()) {
					String type = rs.getString(1);
					String tname = rs.getString(2);
					String schname = rs.getString(3);
					// "P" rows come from the left join, so a primary key with no referencing table
					// yields one row with a null name. That row still creates the key, with an
					// empty list. With no "P" row at all, the table's primary key is set to null.
					if (type.equals("P")) {
						if (primaryKey == null) {
							primaryKey = new PrimaryKey();
							primaryKey.setForeignKeyRefedTables(new ArrayList<ForeignKeyRefedTable>());
						}
						if (tname != null) {
							ForeignKeyRefedTable table1 = new ForeignKeyRefedTable();
							table1.setSchemaName(schname);
							table1.setName(tname);
							primaryKey.getForeignKeyRefedTables().add(table1);
						}
					} else if (type.equals("F")) {
						foreignKey = new ForeignKey();
						foreignKey.setPkSchemaName(schname);
						foreignKey.setPkTableName(tname);
						foreignKeys.add(foreignKey);
					}
				}
				table.setPrimaryKey(primaryKey);
				table.setForeignKeys(foreignKeys.toArray(new ForeignKey[foreignKeys.size()]));

				return true;
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("  select p_cons.type$,f_con_obj.name, f_con_obj.schname from  \n");
		sql.append(
				"(select type$,indexid from SYSCONS where TYPE$ = 'P'  and tableid= "
						+ "(select id from sysobjects where SUBTYPE$='UTAB' and name =? "
						// schema
						+ "AND schid =(select id from SYSOBJECTS where type$= 'SCH' and name = ?)) " + " )p_cons \n");
		// 以主键关联,找出引用主键的表对象
		sql.append(
				"  left join (select f_cons.findexid,obj.name as name, sch_obj.name as schname from  sysobjects obj,\n");
		sql.append(" sysobjects sch_obj,\n");
		sql.append(" (select * from SYSCONS where TYPE$ = 'F') f_cons \n");
		sql.append(
				" where obj.subtype$ like '_TAB' and sch_obj.type$='SCH' and obj.schid = sch_obj.id and f_cons.tableid = obj.id ) f_con_obj \n");
		sql.append(" on f_con_obj.findexid = p_cons.indexid  \n");
		sql.append(" union \n");
		// 以外键关联，找出指定表的外键
		sql.append(" select f_cons.type$ ,obj.name, sch_obj.name from \n");
		sql.append(" sysobjects obj,\n");
		sql.append(" sysobjects sch_obj,\n");
		sql.append(" (select * from SYSCONS where TYPE$ = 'P') p_cons,\n");
		sql.append(
				" (select * from SYSCONS where TYPE$ = 'F'  and tableid= (select id from sysobjects where SUBTYPE$='UTAB' and name =? "
						+ "AND schid =(select id from SYSOBJECTS where type$= 'SCH' and name = ?))  )f_cons \n");
		// 以外键关联
		sql.append(" where obj.subtype$ like '_TAB' and sch_obj.type$='SCH' and obj.schid = sch_obj.id \n");
		sql.append(" and  f_cons.findexid = p_cons.indexid AND p_cons.tableid = obj.id \n");
		
		// The four parameters fill the two name/schema pairs in order: first the primary-key
		// subquery, then the foreign-key subquery.
		super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName(), table.getName(),
				table.getSchemaName() }, rsProcessor);

	}

	
	/**
	 * 检查对象在目标环境中是否存在
	 */
	@Override
	public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
		setConnection(session.getConnection());

		String schemaName = dbObject.getSchemaName();
		StringBuffer sql = new StringBuffer();


		SQLTable sqlTable = null;

		// 如果对比对象是DBMS_SCHEDULER.
		if (itemType == 21) {
			
			if(!this.isDbmsSchedulerExist(session))
				return false;
			sql.append("SELECT 1 FROM USER_SCHEDULER_PROGRAMS WHERE PROGRAM_NAME = ?");
			// Scheduler object names are matched in upper case.
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName().toUpperCase() });
			if (sqlTable.getRowCount() > 0) {
				return true;
			} else {
				return false;
			}
			// 如果对象是作业调度器
		} else if (itemType == 22) {
			
			if(!this.isDbmsSchedulerExist(session))
				return false;
			sql.append("SELECT 1 FROM USER_SCHEDULER_SCHEDULES WHERE SCHEDULE_NAME = ?");
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName().toUpperCase() });
			if (sqlTable.getRowCount() > 0) {
				return true;
			} else {
				return false;
			}
		}else if (itemType == 20) {
			Job job = (Job)dbObject;
			boolean enviroment = false;
			// 检查作业调度器是否存在
			try {
				sql.append("SELECT 1 FROM SYSJOB.USER_JOBS WHERE JOB = ?");
				// A job name that is not numeric throws here, as does a failing SYSJOB.USER_JOBS
				// query. Both fall into the catch, which looks the job up in DBMS_SCHEDULER by its
				// upper-cased name instead.
				int jobId = Integer.valueOf(job.getName());
				sqlTable = super.select(sql.toString(), new Object[] { jobId });
				enviroment = this.isJobEnviromentExist(session);
			} catch (Exception e) {
				enviroment = this.isDbmsSchedulerExist(session);
				if(!enviroment)
					return false;
				String sql1 = "SELECT 1 FROM USER_SCHEDULER_JOBS WHERE JOB_NAME = ?";
				sqlTable = super.select(sql1, new Object[] { job.getName().toUpperCase() });
			}
			
			// True only when the matching job environment is present and the lookup returned rows.
			if(enviroment && sqlTable.getRowCount()>0)
				return true;
			return false;
		}
		
		sql.append("select 1 from SYSOBJECTS where ");

		switch (itemType) {
		case 0:
		case 1:

			sql.append(" subtype$ = 'UTAB'");

			break;
		case 2:
			sql.append(" subtype$ = 'VIEW'");

			break;
		case 4:
			sql.append(" subtype$ = 'SEQ'");

			break;
		case 5:
		case 6:
			sql.append(" subtype$ = 'PROC'");

			break;
		case 7:
			sql.append(" subtype$ = 'PKG'");

			break;


		case 8:
			sql.append(" subtype$ = 'SYNOM'");

			break;
		case 9:
			sql.append(" subtype$ = 'CLASS'");

			break;
		case 17:
			sql.append(" type$='DIR' ");
			break;
		case 11:
			sql.append(" type$='DSYNOM' and (INFO1&0x01=0x00 OR INFO1&0X01=0X01)");
			break;
		case 12:

			sql.append(" subtype$ = 'TRIG'");

			break;
		case 14:
			sql.append("subtype$ = 'VIEW' and (INFO1 & 0x001FFFE0)!=0 ");
			break;
			
		case 15:
			sql.append(" (subtype$ = 'TYPE' OR subtype$ = 'CLASS')");
			break;
		case 19:
			sql.append(" subtype$ = 'CONTEXT'");

			break;
		// Item types not listed here are reported as not existing, without any query.
		default:
			return false;
		}

		// With no schema name, any schema's object of that name counts as existing.
		if (StringUtil.isNotEmpty(schemaName)) {
			sql.append(" and schid =(select id from SYSOBJECTS where type$= 'SCH' and name = ?) and name = ?");
			sqlTable = super.select(sql.toString(), new Object[] { schemaName, dbObject.getName() });
		} else {
			sql.append(" and name = ?");
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName() });
		}

		if (sqlTable.getRowCount() > 0) {
			return true;
		} else {
			return false;
		}

		

	}

	/** return the audit switch is on/off */
	public boolean needAudit(Session session) {
		try {
			setConnection(session.getConnection());
			SQLTable table = select("select para_value from V$DM_INI where para_name like '%ENABLE_AUDIT%'");
			if (table.getRowCount() > 0) {
				// Only the first matching row counts, and only the value 1 means audit is on. Any
				// failure, including a non-numeric value, yields false.
				if (Integer.parseInt(table.getRow(0).getValue(0).toString()) == 1)
					return true;
			}
			return false;
		} catch (Throwable e) {
			return false;
		}
	}


	public void audit(Session session, boolean imp, boolean isStart, boolean succ) {
		try {
			// Returns quietly unless the session attribute "audit" is Boolean true.
			if (session.get("audit") == null || ((Boolean) session.get("audit")) == false)
				return;
			setConnection(session.getConnection());
			// Arguments after 4 are 1 for import or 2 otherwise, 1/0 for start, and 1/0 for
			// success. Failures are logged, not thrown.
			execute(new StringBuilder("call SP_SET_SESS_AUD_INFO(4, ").append(imp ? 1 : 2).append(", ")
					.append(isStart ? 1 : 0).append(", ").append(succ ? 1 : 0).append(", 'DTS')").toString());
		} catch (Throwable e) {
			log.error("audit error!", e);
		}
	}

	@Override
	public long getTableUsed(Session session, final Table table) {
		setConnection(session.getConnection());

		ResultSetProcessor<Long> rsProcessor = new ResultSetProcessor<Long>() {
			public Long process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					// 大字段表使用MB计数,转为与其它对象使用字节数为单位
					if (table.isHugeTable()) {
						// The MB count is widened to bytes here, so 5 MB becomes 5 * 1024 * 1024 =
						// 5,242,880, the same unit the other branch returns.
						return rs.getInt(1) * 1024 * 1024l;
					} else {
						return rs.getLong(1);
					}
				} else {
					// -1 signals that the size function returned no row.
					return -1l;
				}
			}
		};

		String sql = "";

		if (table.isHugeTable()) {
			sql = "SELECT HUGE_TABLE_USED_SPACE(?,?);";
		} else {
			sql = "SELECT TABLE_USED_PAGES(?,?)*(PAGE)";
		}

		return select(sql.toString(), new Object[] { table.getSchemaName(), table.getName() }, rsProcessor).longValue();
	}

	public boolean isParallel(Session session) {
		try {
			setConnection(session.getConnection());
			SQLTable table = select(
					"select (select para_value from v$dm_ini where para_name = 'PARALLEL_POLICY') as policy "
							+ ",(select para_value from v$dm_ini where para_name = 'MAX_PARALLEL_DEGREE') as maxDegree ");

			if (table.getRowCount() > 0) {
				// Parallel only when PARALLEL_POLICY > 0 and MAX_PARALLEL_DEGREE > 1. Null or
				// unparsable values end in the catch and return false.
				if (Integer.parseInt(table.getRow(0).getValue(0).toString()) > 0
						&& Integer.parseInt(table.getRow(0).getValue(1).toString()) > 1)
					return true;
			}
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * 检查目标端是否存在SYSJOB
	 */
	private boolean isJobEnviromentExist(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT 1 FROM SYSJOB.SYSJOBS";
		try {
			// Existence is judged only by whether the query throws. Rows are not inspected.
			super.select(sql.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 检查目标端是否存在DBMS_SCHEDULER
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
	
	
	/**
	 * 是否支持自增语法
	 */
	@Override
	public boolean isAutoIncrement(Session session) {
		setConnection(session.getConnection());
		String sql = "CREATE TABLE DTS_AUTO_EXIST_TEST (A INT PRIMARY KEY AUTO_INCREMENT);";
		try {
			// The statement is only prepared, never executed, so no table is created. Support is
			// judged by whether preparing the AUTO_INCREMENT syntax throws.
			session.getConnection().prepareStatement(sql);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	

	@Override
	public String getTableCreateSql(Session session, Table table) {
		setConnection(session.getConnection());
		Dialect dialect = ((DTSSession)session).getDialect();
		StringBuilder ddl = new StringBuilder();
		// 获取建表语句
		{
			StringBuilder query = new StringBuilder();
			query.append("SELECT TABLEDEF(?, ?)");
			SQLTable st = super.select(query.toString(), new Object[] { table.getSchemaName(), table.getName() });
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				// A semicolon is added only when TABLEDEF did not end with one, so the comment and
				// index statements that follow stay separate.
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}
		}

		// 获取备注语句
		StringBuilder query = new StringBuilder();
		ResultSetProcessor<String> rsp1 = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				StringBuilder commentDef = new StringBuilder();
				while (rs.next()) {
					commentDef.append("COMMENT ON ");
					String columnName = StringUtil.trimToEmpty(rs.getString(1));
					String content = StringUtil.trimToEmpty(rs.getString(2));
					// A null or blank column name marks a table comment, which the table-comment
					// query produces through NULL AS COLNAME.
					if (StringUtil.isNotEmpty(columnName)) {
						commentDef.append("COLUMN ");
					} else {
						commentDef.append("TABLE ");
					}
					commentDef.append(dialect.getFullObjectName(table));
					if (StringUtil.isNotEmpty(columnName)) {
						commentDef.append(".\"").append(columnName).append('"');
					}
					commentDef.append(" IS ");
					// The content goes through SQLUtil.processSingleQuoteOfName before being
					// wrapped in single quotes.
					commentDef.append("'").append(SQLUtil.processSingleQuoteOfName(content)).append("';");
					commentDef.append(SystemUtil.LINE_SEPARATOR);
				}
				return commentDef.toString();
			}
		};

		// 表备注
		query.append("SELECT NULL AS COLNAME, COMMENT$ FROM SYS.SYSTABLECOMMENTS WHERE TABLE_TYPE='TABLE' AND SCHNAME=?");
		query.append("AND TVNAME=?");
		StringBuilder commentDDL = new StringBuilder();
		commentDDL.append(super.select(query.toString(), new Object[] { table.getSchemaName(), table.getName() }, rsp1));

		// 列备注
		query = new StringBuilder();
		query.append("SELECT COLNAME, COMMENT$ FROM SYS.SYSCOLUMNCOMMENTS WHERE TABLE_TYPE='TABLE' AND SCHNAME=?");
		query.append("AND TVNAME=?");
		commentDDL.append(super.select(query.toString(), new Object[] { table.getSchemaName(), table.getName() }, rsp1));

		// Blank lines are inserted only when at least one comment statement was produced.
		if (commentDDL.length() > 0) {
			ddl.append(SystemUtil.LINE_SEPARATOR);
			ddl.append(SystemUtil.LINE_SEPARATOR);
			ddl.append(commentDDL.toString());
		}

		// 获取索引
		query = new StringBuilder();
		ResultSetProcessor<List<String>> indexRsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> ddlList = new ArrayList<String>();
				while (rs.next()) {
					ddlList.add(StringUtil.trimToEmpty(rs.getString(1)));
				}
				return ddlList;
			}
		};
		query = new StringBuilder();
		query.append("SELECT INDEXDEF(ID, 1) FROM SYS.SYSOBJECTS WHERE PID = ").append(" (");
		query.append(
				"SELECT ID FROM SYS.SYSOBJECTS WHERE NAME=? AND TYPE$='SCHOBJ' AND SUBTYPE$='UTAB' "
				+ " AND SCHID=(SELECT ID FROM SYS.SYSOBJECTS WHERE NAME=? AND TYPE$='SCH'))");
		// Skips indexes whose name is exactly 'INDEX' concatenated with their own ID.
		query.append(" AND SUBTYPE$ = 'INDEX' AND NAME != 'INDEX' || ID");
		List<String> indexDDLList = super.select(query.toString(), new Object[] { table.getName(),
				table.getSchemaName() }, indexRsp);

		if (indexDDLList.size() > 0) {
			ddl.append(SystemUtil.LINE_SEPARATOR);
		}
		for (String indexDDL : indexDDLList) {
			ddl.append(SystemUtil.LINE_SEPARATOR + indexDDL);
		}
		return ddl.toString();
	}

}
