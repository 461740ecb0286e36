package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IAuditDao;
import com.norrolix.manager.model.AuditCondition;
import com.norrolix.manager.model.AuditRecord;
import com.norrolix.manager.model.AuditRecordQueryCondition;
import com.norrolix.manager.model.AuditRule;
import com.norrolix.manager.model.AuditSqlSequence;
import com.norrolix.manager.model.ConnectionLimit;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.User;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Extends ToolJdbcDao for its query helpers; the only instance state is the lazily filled
 * code-to-name maps below, which this instance shares across all callers.
 */
@Service
public class AuditDao extends ToolJdbcDao implements IAuditDao {

	/**
	 * Code-to-name caches for audit types, filled by setAuditMap on first request. Level 1 uses
	 * the ddl, dml, mac and oth maps and level 2 uses the tab, view, proc, trig and col maps; a
	 * null field means the map has not been loaded yet.
	 */
	private HashMap<Integer, String> ddlAuditTypeMap = null;
	private HashMap<Integer, String> dmlAuditTypeMap = null;
	private HashMap<Integer, String> macAuditTypeMap = null;
	private HashMap<Integer, String> othAuditTypeMap = null;
	private HashMap<Integer, String> tabAuditTypeMap = null;
	private HashMap<Integer, String> viewAuditTypeMap = null;
	private HashMap<Integer, String> procAuditTypeMap = null;
	private HashMap<Integer, String> trigAuditTypeMap = null;
	/**
	 * Starts as an empty map rather than null, so getAuditTypeMap(2, 4) returns it as is without
	 * querying the database.
	 */
	private HashMap<Integer, String> colAuditTypeMap = new HashMap<Integer, String>(0);

	/**
	 * Code-to-name caches for audit operations. There is no dml operation field; level 1 subtype 1
	 * reads and writes dmlAuditTypeMap instead.
	 */
	private HashMap<Integer, String> ddlAuditOperatorMap = null;
	private HashMap<Integer, String> macAuditOperatorMap = null;
	private HashMap<Integer, String> othAuditOperatorMap = null;
	private HashMap<Integer, String> tabAuditOperatorMap = null;
	private HashMap<Integer, String> viewAuditOperatorMap = null;
	private HashMap<Integer, String> procAuditOperatorMap = null;
	private HashMap<Integer, String> trigAuditOperatorMap = null;
	/**
	 * Starts empty rather than null, so getAuditOperationMap(2, 4) returns it without a database
	 * query.
	 */
	private HashMap<Integer, String> colAuditOperatorMap = new HashMap<Integer, String>(0);


	/**
	 * Same query without a column filter; colId only matters when level is 2.
	 */
	@Override
	public List<AuditCondition> getAuditConditions(final String userId, final String objId, final int level) {
		return getAuditConditions(userId, objId, null, level);
	}


	/**
	 * Returns one AuditCondition per audit TYPE configured for the user at the given level: level
	 * 1 has no object filter, and level 2 is limited to one object and optionally one column. Each
	 * name comes from the cached type maps, and the success, fail and all flags are decoded from
	 * the WHENEVER values grouped under that type.
	 */
	@Override
	public List<AuditCondition> getAuditConditions(final String userId, final String objId, final String colId,
			final int level) {
		ResultSetProcessor<List<AuditCondition>> rsp = new ResultSetProcessor<List<AuditCondition>>(){
			@Override
			public List<AuditCondition> process(ResultSet rs) throws SQLException {
				List<AuditCondition> list = new ArrayList<AuditCondition>();
				while(rs.next()) {
					AuditCondition cond = new AuditCondition();
					// Looks the TYPE code up in each map of the level in turn, so a code present
					// in several maps ends with the name from the last map checked. An unknown
					// code, or a level other than 1 or 2, leaves the name unset. The maps that
					// start as null must already be loaded.
					int type = rs.getInt(1);
			     	switch (level) {
					case 1:{
						Set<Integer> typeSet = ddlAuditTypeMap.keySet();
						for(int t:typeSet) {
							if(type == t) {
								cond.setName(ddlAuditTypeMap.get(t));
								break;
							}
						}
						typeSet = dmlAuditTypeMap.keySet();
						for(int t:typeSet) {
							if(type == t) {
								cond.setName(dmlAuditTypeMap.get(t));
								break;
							}
						}
						typeSet = macAuditTypeMap.keySet();
						for(int t:typeSet) {
							if(type == t) {
								cond.setName(macAuditTypeMap.get(t));
								break;
							}
						}
						typeSet = othAuditTypeMap.keySet();
						for(int t:typeSet) {
							if(type == t) {
								cond.setName(othAuditTypeMap.get(t));
								break;
							}
						}
						break;}
					case 2:{
						Set<Integer> typeSet = tabAuditTypeMap.keySet();
						for(int t:typeSet) {
							if(type == t) {
								cond.setName(tabAuditTypeMap.get(t));
								break;
							}
						}
						typeSet = viewAuditTypeMap.keySet();
						for(int t:typeSet) {
							if(type == t) {
								cond.setName(viewAuditTypeMap.get(t));
								break;
							}
						}
						typeSet = procAuditTypeMap.keySet();
						for(int t:typeSet) {
							if(type == t) {
								cond.setName(procAuditTypeMap.get(t));
								break;
							}
						}
						typeSet = trigAuditTypeMap.keySet();
						for(int t:typeSet) {
							if(type == t) {
								cond.setName(trigAuditTypeMap.get(t));
								break;
							}
						}
						typeSet = colAuditTypeMap.keySet();
						for(int t:typeSet) {
							if(type == t) {
								cond.setName(colAuditTypeMap.get(t));
								break;
							}
						}
						break;}
					default:
						break;
					}
					// The switch treats a WHENEVER value as 1 for success, 2 for fail and 3 for
					// all, so the sum and count show which rows exist for the type. Sum 3 with
					// count 1 is a single ALL row, and sum 3 with count 2 is a success row plus a
					// fail row. Sum 4 = 1+3, sum 5 = 2+3 and sum 6 = 1+2+3.
					int sum = rs.getInt(2);
					int count = rs.getInt(3);
			     	switch (sum) {
					case 1:
						cond.setSucc(true);
						break;
					case 2:
						cond.setFail(true);
						break;
					case 3:
						if (count == 1) {
							cond.setAll(true);
						} else {
							cond.setSucc(true);
							cond.setFail(true);
						}
						break;
					case 4:
						cond.setSucc(true);
						cond.setAll(true);
						break;
					case 5:
						cond.setFail(true);
						cond.setAll(true);
						break;
					case 6:
						cond.setSucc(true);
						cond.setFail(true);
						cond.setAll(true);
						break;
					default:
						break;
					}
					list.add(cond);
				}
				return list;
			}
		};
		// Ids are appended unquoted, so userId, objId and colId must be numeric text. Level 1 adds
		// no object filter. Any other level adds no level filter, so every level is returned for
		// the user.
		StringBuilder sql = new StringBuilder();
		sql.append("select TYPE, sum(\"WHENEVER\"), count(\"WHENEVER\") from SYSAUDITOR.SYSAUDIT where");
		sql.append(" UID = ").append(userId);
		switch (level) {
		case 1:
			sql.append(" and \"LEVEL\" = 1");
			break;
		case 2:
			sql.append(" and \"LEVEL\" = 2");
			sql.append(" and TVPID = ").append(objId);
			if(StringUtil.isNotEmpty(colId)) {
				sql.append(" and colid = ").append(colId);
			}
			break;
		default:
			break;
		}
		// Grouping by TYPE gives one row, and so one AuditCondition, per audit type.
		sql.append(" group by TYPE;");
		return select(sql.toString(), rsp);
	}


	/**
	 * Builds the change calls for one object and optional column, then runs them in list order
	 * through executes.
	 */
	@Override
	public void objAuditSetting(final String schName, final String tvpName, final String colName,
			final HashMap<String, AuditCondition[]> objAuditCondsMap, final HashMap<String, AuditCondition[]> orgObjAuditCondsMap,
			final AuditCondition[] objAuditConds, final AuditCondition[] orgObjAuditConds) {
		List<String> sqls = buildObjAuditSettingDDL(schName, tvpName, colName, objAuditCondsMap, orgObjAuditCondsMap, objAuditConds, orgObjAuditConds);
		executes(sqls);
	}


	/**
	 * Emits calls for each user in objAuditCondsMap against that user's entry in
	 * orgObjAuditCondsMap. It then emits calls for the conditions not tied to a user under the
	 * pseudo name "NULL". getObjAuditSettingSql strips its quotes, so NULL is passed as the user
	 * argument. HashMap iteration order decides the order of the per-user calls.
	 */
	@Override
	public List<String> buildObjAuditSettingDDL(final String schName, final String tvpName, final String colName,
			final HashMap<String, AuditCondition[]> objAuditCondsMap, final HashMap<String, AuditCondition[]> orgObjAuditCondsMap,
			final AuditCondition[] objAuditConds, final AuditCondition[] orgObjAuditConds) {
		List<String> sqls = new ArrayList<String>();
		if((objAuditCondsMap != null) && (objAuditCondsMap.size() != 0)) {
			Set<String> userFullNameSet = objAuditCondsMap.keySet();
			for(String userFullName:userFullNameSet) {
				AuditCondition[] curConds = objAuditCondsMap.get(userFullName);
				// orgObjAuditCondsMap needs an entry for every key of objAuditCondsMap, because
				// its array is read without a null check.
				AuditCondition[] orgConds = orgObjAuditCondsMap.get(userFullName);
				setObjAuditSettingSqls(sqls, userFullName, schName, tvpName, colName, curConds, orgConds);
			}
		}
		setObjAuditSettingSqls(sqls, "\"NULL\"",
				schName, tvpName, colName, objAuditConds, orgObjAuditConds);
		return sqls;
	}

	/**
	 * For each current condition, appends calls that switch its changed flags relative to the
	 * original condition of the same name. ALL, SUCCESSFUL and FAIL are compared one by one. A
	 * flag that became true yields SP_AUDIT_OBJECT, and one that became false yields
	 * SP_NOAUDIT_OBJECT.
	 */
	private void setObjAuditSettingSqls(List<String> sqls, String userFullName, String schName, String tvpName, String colName,
			AuditCondition[] curConds, AuditCondition[] orgConds) {
		// the first condition is skipped unless it is the only one
		int i = 1, j = 0;
		if(curConds.length == 1) {
			i = 0;
		}
		for(; i < curConds.length; i++) {
			// Linear search by name. The break after a match leaves j below orgConds.length, which
			// is how the check after the loop tells a matched condition from a new one.
			for(j = 0; j < orgConds.length; j++) {
				if(!StringUtil.equals(curConds[i].getName(), orgConds[j].getName())) {
					continue;
				}
				if(curConds[i].isAll() != orgConds[j].isAll()) {
					if(curConds[i].isAll()) {
						sqls.add(getObjAuditSettingSql(curConds[i].getName(), userFullName, schName, tvpName, colName, "ALL", false));
					} else {
						sqls.add(getObjAuditSettingSql(curConds[i].getName(), userFullName, schName, tvpName, colName, "ALL", true));
					}
				}
				if(curConds[i].isSucc() != orgConds[j].isSucc()) {
					if(curConds[i].isSucc()) {
						sqls.add(getObjAuditSettingSql(curConds[i].getName(), userFullName, schName, tvpName, colName, "SUCCESSFUL", false));
					} else {
						sqls.add(getObjAuditSettingSql(curConds[i].getName(), userFullName, schName, tvpName, colName, "SUCCESSFUL", true));
					}
				}
				if(curConds[i].isFail() != orgConds[j].isFail()) {
					if(curConds[i].isFail()) {
						sqls.add(getObjAuditSettingSql(curConds[i].getName(), userFullName, schName, tvpName, colName, "FAIL", false));
					} else {
						sqls.add(getObjAuditSettingSql(curConds[i].getName(), userFullName, schName, tvpName, colName, "FAIL", true));
					}
				}
				break;
			}
			// No original has that name, so each flag that is set produces an SP_AUDIT_OBJECT call
			// and nothing is removed. Names found only in orgConds are never visited and produce
			// no calls.
			if(j == orgConds.length) {
				if(curConds[i].isAll()) {
					sqls.add(getObjAuditSettingSql(curConds[i].getName(), userFullName, schName, tvpName, colName, "ALL", false));
				}
				if(curConds[i].isSucc()) {
					sqls.add(getObjAuditSettingSql(curConds[i].getName(), userFullName, schName, tvpName, colName, "SUCCESSFUL", false));
				}
				if(curConds[i].isFail()) {
					sqls.add(getObjAuditSettingSql(curConds[i].getName(), userFullName, schName, tvpName, colName, "FAIL", false));
				}
			}
		}
	}

	/**
	 * For user full name "U" this produces SP_AUDIT_OBJECT('T', 'U', 'S', 'O', 'SUCCESSFUL'); a
	 * non-empty colName adds a quoted column argument before the when value. User, schema, object
	 * and column names pass through processSingleQuoteOfName; typeName and when are inserted
	 * unchanged.
	 */
	private String getObjAuditSettingSql(String typeName, String userFullName, String schName, String tvpName, String colName, String when,
			boolean remove) {
		StringBuilder sql = new StringBuilder();
		if(remove) {
			sql.append("SP_NOAUDIT_OBJECT");
		} else {
			sql.append("SP_AUDIT_OBJECT");
		}
		sql.append("(");
		sql.append(new StringBuilder().append('\'').append(typeName).append('\''));
		sql.append(", ");
		// userFullName must carry one wrapping character at each end, which substring removes:
		// "NULL" becomes NULL, and a name shorter than two characters throws
		// StringIndexOutOfBoundsException.
		sql.append(new StringBuilder().append('\'').append(SQLUtil.processSingleQuoteOfName(userFullName.substring(1, userFullName.length() - 1))).append('\''));
		sql.append(", ");
		sql.append(new StringBuilder().append('\'').append(SQLUtil.processSingleQuoteOfName(schName)).append('\''));
		sql.append(", ");
		sql.append(new StringBuilder().append('\'').append(SQLUtil.processSingleQuoteOfName(tvpName)).append('\''));
		sql.append(", ");
		if(StringUtil.isNotEmpty(colName)) {
			sql.append(new StringBuilder().append('\'').append(SQLUtil.processSingleQuoteOfName(colName)).append('\''));
			sql.append(", ");
		}
		sql.append(new StringBuilder().append('\'').append(when).append('\''));
		sql.append(");");
		return sql.toString();
	}


	/**
	 * Builds the statement-level change calls and runs them in list order.
	 */
	@Override
	public void stmtAuditSetting(User user, HashMap<String, AuditCondition[]> stmtAuditCondsMap,
			HashMap<String, AuditCondition[]> orgStmtAuditCondsMap,
			AuditCondition[] stmtAuditConds, AuditCondition[] orgStmtAuditConds) {
		List<String> sqls = buildStmtAuditSetting(user, stmtAuditCondsMap, orgStmtAuditCondsMap, stmtAuditConds, orgStmtAuditConds);
		executes(sqls);
	}


	/**
	 * With no user, compares every user in stmtAuditCondsMap and then the user-independent arrays
	 * under "NULL". With a user, only the flat arrays are compared, under that user's full name,
	 * and both maps are ignored.
	 */
	@Override
	public List<String> buildStmtAuditSetting(final User user, final HashMap<String, AuditCondition[]> stmtAuditCondsMap,
			final HashMap<String, AuditCondition[]> orgStmtAuditCondsMap,
			final AuditCondition[] stmtAuditConds, final AuditCondition[] orgStmtAuditConds) {
		List<String> sqls = new ArrayList<String>();
		if(user == null) {
			Set<String> userFullNameSet = stmtAuditCondsMap.keySet();
			for(String userFullName:userFullNameSet) {
				AuditCondition[] curConds = stmtAuditCondsMap.get(userFullName);
				AuditCondition[] orgConds = orgStmtAuditCondsMap.get(userFullName);
				setStmtAuditSettingSqls(sqls, userFullName, curConds, orgConds);
			}
			setStmtAuditSettingSqls(sqls, "\"NULL\"", 
					stmtAuditConds, orgStmtAuditConds);
			return sqls;
		} else {
			// getFullName must return the name wrapped by one character on each side, because
			// getStmtAuditSettingSql strips the first and last characters.
			setStmtAuditSettingSqls(sqls, user.getFullName(), stmtAuditConds, orgStmtAuditConds);
		}
		return sqls;
	}

	/**
	 * Same comparison as setObjAuditSettingSqls, but it starts at index 0, so every current
	 * condition is compared. Example: current succ=true, fail=false against original succ=false,
	 * fail=true gives SP_AUDIT_STMT(name, user, 'SUCCESSFUL') followed by SP_NOAUDIT_STMT(name,
	 * user, 'FAIL').
	 */
	private void setStmtAuditSettingSqls(List<String> sqls, String userFullName, AuditCondition[] curConds, AuditCondition[] orgConds) {
		int i = 0, j = 0;
		for(i = 0; i < curConds.length; i++) {
			for(j = 0; j < orgConds.length; j++) {
				if(!StringUtil.equals(curConds[i].getName(), orgConds[j].getName())) {
					continue;
				}
				if(curConds[i].isAll() != orgConds[j].isAll()) {
					if(curConds[i].isAll()) {
						sqls.add(getStmtAuditSettingSql(curConds[i].getName(), userFullName, "ALL", false));
					} else {
						sqls.add(getStmtAuditSettingSql(curConds[i].getName(), userFullName, "ALL", true));
					}
				}
				if(curConds[i].isSucc() != orgConds[j].isSucc()) {
					if(curConds[i].isSucc()) {
						sqls.add(getStmtAuditSettingSql(curConds[i].getName(), userFullName, "SUCCESSFUL", false));
					} else {
						sqls.add(getStmtAuditSettingSql(curConds[i].getName(), userFullName, "SUCCESSFUL", true));
					}
				}
				if(curConds[i].isFail() != orgConds[j].isFail()) {
					if(curConds[i].isFail()) {
						sqls.add(getStmtAuditSettingSql(curConds[i].getName(), userFullName, "FAIL", false));
					} else {
						sqls.add(getStmtAuditSettingSql(curConds[i].getName(), userFullName, "FAIL", true));
					}
				}
				break;
			}
			// j equals orgConds.length only when the search found no condition of that name; each
			// set flag is then audited and nothing is removed.
			if(j == orgConds.length) {
				if(curConds[i].isAll()) {
					sqls.add(getStmtAuditSettingSql(curConds[i].getName(), userFullName, "ALL", false));
				}
				if(curConds[i].isSucc()) {
					sqls.add(getStmtAuditSettingSql(curConds[i].getName(), userFullName, "SUCCESSFUL", false));
				}
				if(curConds[i].isFail()) {
					sqls.add(getStmtAuditSettingSql(curConds[i].getName(), userFullName, "FAIL", false));
				}
			}
		}
	}

	/**
	 * For full name "U" this produces e.g. SP_AUDIT_STMT('T', 'U', 'ALL'); with the user name
	 * unwrapped and its single quotes escaped.
	 */
	private String getStmtAuditSettingSql(String typeName, String userFullName, String when, boolean remove) {
		StringBuilder sql = new StringBuilder();
		if(remove) {
			sql.append("SP_NOAUDIT_STMT");
		} else {
			sql.append("SP_AUDIT_STMT");
		}
		sql.append("(");
		sql.append(new StringBuilder().append('\'').append(typeName).append('\''));
		sql.append(", ");
		sql.append(new StringBuilder().append('\'').append(SQLUtil.processSingleQuoteOfName(userFullName.substring(1, userFullName.length() - 1))).append('\''));
		sql.append(", ");
		sql.append(new StringBuilder().append('\'').append(when).append('\''));
		sql.append(");");
		return sql.toString();
	}


	/**
	 * Counts rows of V$AUDITRECORDS under the same user, object and condition filters that
	 * buildGetAuditRecordsDDL applies.
	 */
	@Override
	public long getAuditRecordsCount(final String userId, final String objId, AuditRecordQueryCondition queryCondition) {
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>(){
			@Override
			public Long process(ResultSet rs) throws SQLException {
				// count(*) returns one row; the loop keeps the last value read and leaves 0 when
				// there is no row.
				Long count = 0L;
				while(rs.next()) {
					count = rs.getLong(1);
				}
				return count;
			}
		};
		boolean whereSymbol = false;
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) from SYSAUDITOR.V$AUDITRECORDS");
		if(userId != null) {
			sql.append(" where USERID = ").append(userId);
			whereSymbol = true;
		}
		if(objId != null) {
			if(whereSymbol) {
				sql.append(" and OBJID = ").append(objId);
			} else {
				sql.append(" where OBJID = ").append(objId);
				whereSymbol = true;
			}
		}
		// Every fragment from getQueryCondition begins with " and ". When no WHERE has been
		// written yet, substring(5) drops those five characters, so " and SUCC_FLAG = 'Y'" becomes
		// "SUCC_FLAG = 'Y'" after " where ".
		String str = getQueryCondition(queryCondition);
		if(StringUtil.isNotEmpty(str)) {
			if(whereSymbol) {
				sql.append(str);
			} else {
				sql.append(" where ").append(str.substring(5));
			}
		}
		return select(sql.toString(), rsp);
	}


	@Override
	public List<AuditRecord> getAuditRecords(final String userId, final String objId,
			final int pageSize, final long pageNum, AuditRecordQueryCondition queryCondition) {
		ResultSetProcessor<List<AuditRecord>> rsp = new ResultSetProcessor<List<AuditRecord>>(){
			@Override
			public List<AuditRecord> process(ResultSet rs) throws SQLException {
				List<AuditRecord> records = new ArrayList<AuditRecord>();
				// Columns are read by position 1 to 12 of SELECT *, so the mapping depends on the
				// column order of the view.
				while(rs.next()) {
					AuditRecord record = new AuditRecord();
					record.setUserId(rs.getString(1));
					record.setUserName(rs.getString(2));
					record.setIp(rs.getString(3));
					record.setSchId(rs.getString(4));
					record.setSchName(rs.getString(5));
					record.setObjId(rs.getString(6));
					record.setObjName(rs.getString(7));
					record.setOperation(rs.getString(8));
					record.setSuccFlag(rs.getString(9));
					record.setSql(rs.getString(10));
					record.setDesc(rs.getString(11));
					record.setDateTime(rs.getString(12));
					records.add(record);
				}
				return records;
			}
		};
		return select(buildGetAuditRecordsDDL(userId, objId, pageSize, pageNum, queryCondition), rsp);
	}


	/**
	 * Builds the record query. Paging applies only when both pageSize and pageNum are positive;
	 * otherwise every matching row is selected. Rows are ordered by USERID, and the ORDER BY
	 * always comes after any filter.
	 */
	@Override
	public String buildGetAuditRecordsDDL(final String userId, final String objId,
			final int pageSize, final long pageNum, AuditRecordQueryCondition queryCondition) {
		boolean whereSymbol = false;
		StringBuilder sql = new StringBuilder();
		if((pageSize > 0) && (pageNum > 0)) {
			// For pageSize 20 and pageNum 3 this emits top 40, 20: the first number counts the
			// rows of earlier pages and the second is the page size. The product is a long because
			// pageNum is a long.
			sql.append("select ").append("top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" * from SYSAUDITOR.V$AUDITRECORDS");
		if(userId != null) {
			sql.append(" where USERID = ").append(userId);
			whereSymbol = true;
		}
		if(objId != null) {
			if(whereSymbol) {
				sql.append(" and OBJID = ").append(objId);
			} else {
				sql.append(" where OBJID = ").append(objId);
				whereSymbol = true;
			}
		}
		String str = getQueryCondition(queryCondition);
		if(StringUtil.isNotEmpty(str)) {
			if(whereSymbol) {
				sql.append(str);
			} else {
				sql.append(" where ").append(str.substring(5));
			}
		}
		return sql.toString().concat(" order by USERID;");
	}

	/**
	 * Turns the optional filters into a string of " and ..." clauses. The string is empty when
	 * queryCondition is null or sets nothing. String values are single-quoted after
	 * processSingleQuoteOfName.
	 */
	private String getQueryCondition(AuditRecordQueryCondition queryCondition) {
		StringBuilder sql = new StringBuilder();
		if(queryCondition == null) {
			return "";
		}
		String value = queryCondition.getResult();
		if(value != null) {
			sql.append(" and SUCC_FLAG = '").append(SQLUtil.processSingleQuoteOfName(value)).append("'");
		}
		List<String> list = queryCondition.getUserNames();
		if ((list != null) && (list.size() != 0)) {
			sql.append(" and USERNAME in");
			sql.append("(");
			for(String user:list) {
				sql.append("'").append(SQLUtil.processSingleQuoteOfName(user)).append("',");
			}
			// Removes the comma after the last item, so names A and B give USERNAME in('A','B').
			// Reached only for non-empty lists.
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")");
		}
		list = queryCondition.getIpList();
		if ((list != null) && (list.size() != 0)) {
			sql.append(" and IP in");
			sql.append("(");
			for(String ip:list) {
				sql.append("'").append(SQLUtil.processSingleQuoteOfName(ip)).append("',");
			}
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")");
		}
		// Each entry adds its own pair of OPTIME bounds joined by and, so with several entries a
		// row must fall inside every range. dt[0] is the lower bound and dt[1] the upper, so each
		// array needs at least two elements.
		List<String[]> dtList = queryCondition.getDtList();
		if ((dtList != null) && (dtList.size() != 0)) {
			for(String[] dt:dtList) {
				sql.append(" and OPTIME >= '").append(SQLUtil.processSingleQuoteOfName(dt[0])).append("'");
				sql.append(" and OPTIME <= '").append(SQLUtil.processSingleQuoteOfName(dt[1])).append("'");
			}
		}
		return sql.toString();
	}


	/**
	 * Unfiltered, unpaged list of all rules, ordered by RULENAME.
	 */
	@Override
	public List<AuditRule> getAuditRules() {
		return getAuditRules(null, false, false, 0, 0, null);
	}


	/**
	 * Lists rules from SYSAUDITRULES. A non-empty symbol filters either by RULENAME or, when name
	 * is false, by ID appended unquoted. The RULENAME match is exact, or a substring match with %
	 * on both sides when like is set. Paging works as in buildGetAuditRecordsDDL.
	 */
	@Override
	public List<AuditRule> getAuditRules(final String symbol, final boolean name, final boolean like,
			final long pageSize, final long pageNum, OrderByObject obj) {
		ResultSetProcessor<List<AuditRule>> rsp = new ResultSetProcessor<List<AuditRule>>() {
			@Override
			public List<AuditRule> process(ResultSet rs) throws SQLException {
				List<AuditRule> rules = new ArrayList<AuditRule>();
				while(rs.next()) {
					AuditRule rule = new AuditRule();
					// Text columns are trimmed and null becomes an empty string. OPTYPE is read
					// with getInt, which gives 0 for SQL NULL.
					rule.setId(StringUtil.trimToEmpty(rs.getString(1)));
					rule.setName(StringUtil.trimToEmpty(rs.getString(2)));
					rule.setUserId(StringUtil.trimToEmpty(rs.getString(3)));
					rule.setSchemaId(StringUtil.trimToEmpty(rs.getString(4)));
					rule.setObjId(StringUtil.trimToEmpty(rs.getString(5)));
					rule.setColId(StringUtil.trimToEmpty(rs.getString(6)));
					rule.setOptType(rs.getInt(7));
					// A WHENEVER$ value other than 1, 2 or 3 leaves whenever unset.
					switch(rs.getInt(8)) {
					case 1:
						rule.setWhenever("SUCCESSFUL");
						break;
					case 2:
						rule.setWhenever("FAIL");
						break;
					case 3:
						rule.setWhenever("ALL");
						break;
					default:
						break;
					}
					// ALLOW_IP holds entries separated by |, and empty segments are skipped. A
					// blank column gives a null list rather than an empty one. Example: a|b gives
					// two ConnectionLimit objects with ip a and b.
					String str = StringUtil.trimToEmpty(rs.getString(9));
					if(StringUtil.isNotEmpty(str)) {
						String[] ips = str.split("\\|");
						List<ConnectionLimit> ipList = new ArrayList<ConnectionLimit>();
						for(String ip:ips) {
							if(StringUtil.isNotEmpty(ip)) {
							ConnectionLimit limit = new ConnectionLimit();
							limit.setIp(ip);
							ipList.add(limit);
							}
						}
						rule.setAllowIpList(ipList);
					} else {
						rule.setAllowIpList(null);
					}
					// ALLOW_DT entries are also |-separated, each with four &-separated parts.
					// Parts 0 and 1 form the start and parts 2 and 3 the end, each pair quoted:
					// p&q&r&s gives dt_start "p" "q" and dt_end "r" "s". An entry with fewer than
					// four parts throws ArrayIndexOutOfBoundsException.
					str = StringUtil.trimToEmpty(rs.getString(10));
					if(StringUtil.isNotEmpty(str)) {
						String[] dts = str.split("\\|");
						List<ConnectionLimit> dtList = new ArrayList<ConnectionLimit>();
						for(String dt:dts) {
							if(StringUtil.isNotEmpty(dt)) {
							String[] vals = dt.split("\\&");
							ConnectionLimit limit = new ConnectionLimit();
							limit.setDt_start(new StringBuilder().append("\"").append(vals[0]).append("\" \"").append(vals[1]).append("\"").toString());
							limit.setDt_end(new StringBuilder().append("\"").append(vals[2]).append("\" \"").append(vals[3]).append("\"").toString());
							dtList.add(limit);
							}
						}
						rule.setAllowDtList(dtList);
					} else {
						rule.setAllowDtList(null);
					}
					// Interval and times are kept as raw strings without trimming.
					rule.setInterval(rs.getString(11));
					rule.setTimes(rs.getString(12));
					rules.add(rule);
				}
				return rules;
			}
		};
		StringBuilder sql = new StringBuilder();
		if((pageSize > 0) && (pageNum > 0)) {
			sql.append("select ").append("top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" ID, RULENAME, USERID, SCHID, OBJID, COLID, OPTYPE, WHENEVER$, ALLOW_IP, ALLOW_DT, INTERVAL$, TIMES from ");
		sql.append(" SYSAUDITOR.SYSAUDITRULES ");
		if(StringUtil.isNotEmpty(symbol)) {
			sql.append(" where ");
			if(name) {
				sql.append(" RULENAME ");
				if(like) {
					sql.append("like ");
					sql.append("'%").append(SQLUtil.processSingleQuoteOfName(symbol)).append("%'");
				} else {
					sql.append("= ");
					sql.append("'").append(SQLUtil.processSingleQuoteOfName(symbol)).append("'");
				}
			} else {
				sql.append(" ID=").append(symbol);
			}
		}
		// The caller's OrderByObject is changed in place when it carries no ordering, so
		// afterwards it reports RULENAME ascending.
		if(obj != null) {
			// no ordering chosen: default to RULENAME ascending
			if(obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			// colIndex 1 to 6 selects RULENAME, USERID, WHENEVER$, INTERVAL$, TIMES or OPTYPE.
			// orderByType 1 is ASC, 2 is DESC, and other values add no direction.
			switch(obj.getColIndex()) {
			case 1:
				sql.append("RULENAME");
				break;
			case 2:
				sql.append("USERID");
				break;
			case 3:
				sql.append("WHENEVER$");
				break;
			case 4:
				sql.append("INTERVAL$");
				break;
			case 5:
				sql.append("TIMES");
				break;
			case 6:
				sql.append("OPTYPE");
				break;
			default:
				break;
			}
			switch(obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
				break;
			default:
				break;
			}
		} else {
			sql.append(" ORDER BY RULENAME");
		}
		return super.select(sql.toString(), rsp);
	}


	/**
	 * Counts by fetching every matching rule without paging and taking the list size, so each call
	 * reads and parses all matching rows.
	 */
	public int getAuditRulesCount(final String symbol, final boolean name, final boolean like) {
		return getAuditRules(symbol, name, like, 0, 0, null).size();
	}

	/**
	 * Returns the ID of the rule with exactly that name: -1 when there is none, and the last row's
	 * ID if several match.
	 */
	private Integer getAuditRuleId(final String ruleName) {
		ResultSetProcessor<Integer> rsp = new ResultSetProcessor<Integer>() {
			@Override
			public Integer process(ResultSet rs) throws SQLException {
				Integer id = -1;
				while(rs.next()) {
					id = rs.getInt(1);
				}
				return id;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		sql.append("select ID from SYSAUDITOR.SYSAUDITRULES where RULENAME = '");
		sql.append(SQLUtil.processSingleQuoteOfName(ruleName));
		sql.append("'");
		return select(sql.toString(), rsp);
	}


	/**
	 * Creates the rule, then reads its ID back by name into rule. When the call fails with SQL
	 * error code -5301, SP_SET_ENABLE_AUDIT(2) runs and the creation is retried once. A second
	 * failure, or any other error, propagates.
	 */
	@Override
	public void createAuditRule(AuditRule rule, final String userName, final String schName, final String objName,
			final String colName) {
		String sql = buildAuditRuleCreateDDL(rule, userName,  schName, objName, colName);
		try {
			execute(sql);
		} catch (DataAccessException e) {
			SQLException se = SQLUtil.getSqlException(e);
			if((se != null) && (se.getErrorCode() == -5301)) {
				// enable auditing and retry
				execute("CALL SP_SET_ENABLE_AUDIT(2);");
				execute(sql);
			} else {
				throw e;
			}
		}
		// The rule must be found by name right after creation; otherwise the ID set is "-1".
		rule.setId(getAuditRuleId(rule.getName()).toString());
	}


	/**
	 * Returns SYSOBJECTS.NAME for the unquoted id: null when no row matches, the last value if
	 * several do.
	 */
	@Override
	public String getNameByID(String id) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String name = null;
				while(rs.next()) {
					name = rs.getString(1);
				}
				return name;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		sql.append(new StringBuilder("select NAME from SYSOBJECTS where ID = ").append(id));
		return select(sql.toString(), rsp);
	}


	/**
	 * Returns the column name for the table id and column id from syscolumns, or null when no row
	 * matches.
	 */
	@Override
	public String getNameByID(String id, String colId) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String name = null;
				while(rs.next()) {
					name = rs.getString(1);
				}
				return name;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		sql.append(new StringBuilder("select name from syscolumns where id = ").append(id));
		sql.append(new StringBuilder(" and colid = ").append(colId));
		return select(sql.toString(), rsp);
	}


	/**
	 * Builds call SP_CREATE_AUDIT_RULE with name, operation, user, schema, object, optional
	 * column, whenever, allowed IPs, allowed ranges, interval and times. When schName and objName
	 * are both given, the operation code is named from the level 2 maps, otherwise from the level
	 * 1 maps. A code no map knows is sent as 'null'.
	 */
	@Override
	public String buildAuditRuleCreateDDL(AuditRule rule, final String userName, final String schName, final String objName,
			final String colName) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("call SP_CREATE_AUDIT_RULE(");
		sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(rule.getName())).append("',"));
		if((schName != null) && (objName != null)) {
			sql.append(new StringBuilder("'").append(getObjAuditOperationName(rule.getOptType())).append("',"));
		} else {
			sql.append(new StringBuilder("'").append(getStmtAuditOperationName(rule.getOptType())).append("',"));
		}
		// A user ID of -1 sends the text 'null' instead of a user name; getUserId must not return
		// null.
		if (rule.getUserId().equals("-1")) {
			sql.append("'null',");
		} else {
			sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(userName)).append("',"));
		}
		// The column argument exists only for a non-empty colName, so the argument count varies.
		// Statement-level rules send 'null' for schema and object.
		if((schName != null) && (objName != null)) {
			sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(schName)).append("',"));
			sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(objName)).append("',"));
			if (StringUtil.isNotEmpty(colName)) {
				sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(colName)).append("',"));
			}
		} else {
			sql.append("'null',");
			sql.append("'null',");
		}
		sql.append(new StringBuilder("'").append(rule.getWhenever()).append("',"));
		// IPs become one single-quoted string of double-quoted items: a and b give '"a","b"'. An
		// empty list gives '' and a null list gives 'null'.
		if(rule.getAllowIpList() != null) {
			sql.append("'");
			for (ConnectionLimit limit : rule.getAllowIpList()) {
				sql.append(new StringBuilder().append("\"").append(limit.getIp()).append("\",").toString());
			}
			if (rule.getAllowIpList().size() != 0) {
				sql.deleteCharAt(sql.length() - 1);
			}
			sql.append("'");
		} else {
			sql.append("'null'");
		}
		sql.append(",");
		// Ranges are joined as "start to end" items separated by commas, e.g. 'S to E,S2 to E2';
		// an empty list gives '' and a null list 'null'.
		if (rule.getAllowDtList() != null) {
			sql.append("'");
			for (ConnectionLimit limit : rule.getAllowDtList()) {
				sql.append(new StringBuilder(String.valueOf(limit.getDt_start())).append(" to ").append(limit.getDt_end()).append(",").toString());
			}
			if (rule.getAllowDtList().size() != 0) {
				sql.deleteCharAt(sql.length() - 1);
			}
			sql.append("'");
		} else {
			sql.append("'null'");
		}
		sql.append(",");
		// Interval and times are inserted unquoted as given and become 0 when empty, so they must
		// be numeric text.
		if(StringUtil.isNotEmpty(rule.getInterval())) {
			sql.append(rule.getInterval());
		} else {
			sql.append("0");
		}
		sql.append(",");
		if(StringUtil.isNotEmpty(rule.getTimes())) {
			sql.append(rule.getTimes());
		} else {
			sql.append("0");
		}
		sql.append(")");
		return sql.toString();
	}


	@Override
	public void modifyAuditRule(AuditRule rule, AuditRule orgRule, final String userName, final String schName, final String objName,
			final String colName) {
		execute(buildAuditRuleModifyDDL(rule, orgRule, userName, schName, objName, colName));
	}


	/**
	 * Builds call SP_ALTER_AUDIT_RULE with the same argument order as creation. A null operation
	 * type is sent as bare null, and each separator is appended before the next argument rather
	 * than after the current one.
	 */
	@Override
	public String buildAuditRuleModifyDDL(AuditRule rule, AuditRule orgRule, final String userName, final String schName, final String objName,
			final String colName) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("call SP_ALTER_AUDIT_RULE(");
		sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(rule.getName())).append("'"));
		sql.append(",");
		if(rule.getOptType() != null) {
			if((schName != null) && (objName != null)) {
				sql.append(new StringBuilder("'").append(getObjAuditOperationName(rule.getOptType())).append("'"));
			} else {
				sql.append(new StringBuilder("'").append(getStmtAuditOperationName(rule.getOptType())).append("'"));
			}
		} else {
			sql.append("null");
		}
		sql.append(",");
		if (rule.getUserId().equals("-1")) {
			sql.append("'null'");
		} else {
			sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(userName)).append("'"));
		}
		sql.append(",");
		if((schName != null) && (objName != null)) {
			sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(schName)).append("',"));
			sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(objName)).append("'"));
			// The column argument, with its own leading comma, is added only for a non-empty
			// colName.
			if (StringUtil.isNotEmpty(colName)) {
				sql.append(new StringBuilder(",'").append(SQLUtil.processSingleQuoteOfName(colName)).append("'"));
			}
		} else {
			sql.append("'null',");
			sql.append("'null'");
		}
		sql.append(",");
		sql.append(new StringBuilder("'").append(rule.getWhenever()).append("'"));
		sql.append(",");
		if(rule.getAllowIpList() != null) {
			sql.append("'");
			for (ConnectionLimit limit : rule.getAllowIpList()) {
				sql.append(new StringBuilder().append("\"").append(limit.getIp()).append("\",").toString());
			}
			if (rule.getAllowIpList().size() != 0) {
				sql.deleteCharAt(sql.length() - 1);
			}
			sql.append("'");
		} else {
			sql.append("'null'");
		}
		sql.append(",");
		if (rule.getAllowDtList() != null) {
			sql.append("'");
			for (ConnectionLimit limit : rule.getAllowDtList()) {
				sql.append(new StringBuilder(String.valueOf(limit.getDt_start())).append(" to ").append(limit.getDt_end()).append(",").toString());
			}
			if (rule.getAllowDtList().size() != 0) {
				sql.deleteCharAt(sql.length() - 1);
			}
			sql.append("'");
		} else {
			sql.append("'null'");
		}
		sql.append(",");
		if(StringUtil.isNotEmpty(rule.getInterval())) {
			sql.append(rule.getInterval());
		} else {
			sql.append("0");
		}
		sql.append(",");
		if(StringUtil.isNotEmpty(rule.getTimes())) {
			sql.append(rule.getTimes());
		} else {
			sql.append("0");
		}
		sql.append(")");
		return sql.toString();
	}


	/**
	 * Runs the SP_DROP_AUDIT_RULE call built by buildAuditRuleDropDDL.
	 */
	@Override
	public void dropAuditRule(AuditRule rule) {
		execute(buildAuditRuleDropDDL(rule));
	}


	/**
	 * Returns the cached type map for the level and subtype, loading it through setAuditMap while
	 * the field is still null. Because this method and getAuditOperationMap are synchronized, each
	 * map is loaded once even with concurrent callers. An unknown pair still queries the function
	 * but stores nothing, so every such call queries again.
	 */
	@Override
	public synchronized HashMap<Integer, String> getAuditTypeMap(int levelType, int subType) {
		HashMap<Integer, String> map = null;
		switch (levelType) {
		case 1:
			switch (subType) {
			case 0:
				map = ddlAuditTypeMap;
				break;
			case 1:
				map = dmlAuditTypeMap;
				break;
			case 2:
				map = macAuditTypeMap;
				break;
			case 3:
				map = othAuditTypeMap;
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (subType) {
			case 0:
				map = tabAuditTypeMap;
				break;
			case 1:
				map = viewAuditTypeMap;
				break;
			case 2:
				map = procAuditTypeMap;
				break;
			case 3:
				map = trigAuditTypeMap;
				break;
			case 4:
				map = colAuditTypeMap;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		if(map != null) {
			return map;
		}
		return setAuditMap(levelType, subType, false);
	}


	/**
	 * Same lazy lookup for operation maps. Level 1 subtype 1 returns dmlAuditTypeMap, so whichever
	 * getter loads that field first decides whether it holds SF_GET_AUDIT_TYPE or
	 * SF_GET_AUDIT_OPERATION output.
	 */
	@Override
	public synchronized HashMap<Integer, String> getAuditOperationMap(int levelType, int subType) {
		HashMap<Integer, String> map = null;
		switch (levelType) {
		case 1:
			switch (subType) {
			case 0:
				map = ddlAuditOperatorMap;
				break;
			case 1:
				map = dmlAuditTypeMap;
				break;
			case 2:
				map = macAuditOperatorMap;
				break;
			case 3:
				map = othAuditOperatorMap;
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (subType) {
			case 0:
				map = tabAuditOperatorMap;
				break;
			case 1:
				map = viewAuditOperatorMap;
				break;
			case 2:
				map = procAuditOperatorMap;
				break;
			case 3:
				map = trigAuditOperatorMap;
				break;
			case 4:
				map = colAuditOperatorMap;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		if(map != null) {
			return map;
		}
		return setAuditMap(levelType, subType, true);
	}


	/**
	 * Finds which level-1-style subtype's operation map holds the code, trying 0, then 2, then 3,
	 * and returns null when none does. Subtype 1 is not checked. Each probe may load its map from
	 * the database on first use.
	 */
	@Override
	public Integer getStmtAuditOperationSubType(int levelType, int type) {
		HashMap<Integer, String> map = getAuditOperationMap(levelType, 0);
		if (map.containsKey(type)) {
			return 0;
		} else {
			map = getAuditOperationMap(levelType, 2);
			if (map.containsKey(type)) {
				return 2;
			} else {
				map = getAuditOperationMap(levelType, 3);
				if (map.containsKey(type)) {
					return 3;
				} else {
					return null;
				}
			}
		}
	}

	/**
	 * Calls SF_GET_AUDIT_TYPE, or SF_GET_AUDIT_OPERATION when opt is set, for the pair. It parses
	 * the single string result and stores the map in the matching field. Only the two synchronized
	 * getters call it, which serialises these field writes.
	 */
	private HashMap<Integer, String> setAuditMap(final int levelType, final int subType, boolean opt) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String str = null;
				while(rs.next()) {
					str = rs.getString(1);
				}
				return str;
			}
		};
		StringBuilder sql = new StringBuilder();
		if(!opt) {
			sql.append("select SF_GET_AUDIT_TYPE");
		} else {
			sql.append("select SF_GET_AUDIT_OPERATION");
		}
		sql.append("(");
		sql.append(new StringBuilder().append(levelType).append(", ").append(subType));
		sql.append(")");
		String str = select(sql.toString(), rsp);
		// result format: name&id|name&id|...
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		// Example: X&5|Y&7 yields {5=X, 7=Y}. A later duplicate id replaces the earlier name. A
		// null result, or a segment without &, throws.
		String[] types = str.split("\\|");
		for(int i = 0; i < types.length; i++) {
			String[] type = types[i].split("\\&");
			map.put(Integer.valueOf(type[1]), type[0]);
		}
		switch (levelType) {
		case 1:
			switch (subType) {
			case 0:
				if(!opt) {
					ddlAuditTypeMap = map;
				} else {
					ddlAuditOperatorMap = map;
				}
				break;
			case 1:
				// Stores into dmlAuditTypeMap for both type and operation loads.
				dmlAuditTypeMap = map;
				break;
			case 2:
				if(!opt) {
					macAuditTypeMap = map;
				} else {
					macAuditOperatorMap = map;
				}
				break;
			case 3:
				if(!opt) {
					othAuditTypeMap = map;
				} else {
					othAuditOperatorMap = map;
				}
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (subType) {
			case 0:
				if(!opt) {
					tabAuditTypeMap = map;
				} else {
					tabAuditOperatorMap = map;
				}
				break;
			case 1:
				if(!opt) {
					viewAuditTypeMap = map;
				} else {
					viewAuditOperatorMap = map;
				}
				break;
			case 2:
				if(!opt) {
					procAuditTypeMap = map;
				} else {
					procAuditOperatorMap = map;
				}
				break;
			case 3:
				if(!opt) {
					trigAuditTypeMap = map;
				} else {
					trigAuditOperatorMap = map;
				}
				break;
			case 4:
				if(!opt) {
					colAuditTypeMap = map;
				} else {
					colAuditOperatorMap = map;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return map;
	}

	/**
	 * Tries the level 1 operation maps for subtypes 0, 2 and 3 in that order and returns the first
	 * name found, or null. Callers that append the result get the text null for unknown codes.
	 */
	private String getStmtAuditOperationName(Integer type) {
		if(type == null) {
			return null;
		}
		String name = null;
		HashMap<Integer, String> map = null;
		map = getAuditOperationMap(1, 0);
		name = map.get(type);
		if(name != null) {
			return name;
		}
		map = getAuditOperationMap(1, 2);
		name = map.get(type);
		if(name != null) {
			return name;
		}
		map = getAuditOperationMap(1, 3);
		name = map.get(type);
		if(name != null) {
			return name;
		}
		return name;
	}

	/**
	 * Same search for object operations over level 2 subtypes 0 to 3; the column subtype 4 is not
	 * consulted.
	 */
	private String getObjAuditOperationName(Integer type) {
		if(type == null) {
			return null;
		}
		String name = null;
		HashMap<Integer, String> map = null;
		map = getAuditOperationMap(2, 0);
		name = map.get(type);
		if(name != null) {
			return name;
		}
		map = getAuditOperationMap(2, 1);
		name = map.get(type);
		if(name != null) {
			return name;
		}
		map = getAuditOperationMap(2, 2);
		name = map.get(type);
		if(name != null) {
			return name;
		}
		map = getAuditOperationMap(2, 3);
		name = map.get(type);
		if(name != null) {
			return name;
		}
		return name;
	}
	
	/**
	 * Returns the integer from SF_GET_SGUID, or 0 if no row comes back.
	 */
	@Override
	public int getMagicNum() {
		ResultSetProcessor<Integer> rsProcessor = new ResultSetProcessor<Integer>() {
			@Override
			public Integer process(ResultSet rs) throws SQLException {
				Integer num = 0;
				if (rs.next()) {
					return rs.getInt(1);
				}
				return num;
			}
		};
		String sql = "select SF_GET_SGUID();";
		return select(sql, rsProcessor);
	}

	/**
	 * Returns the integer from SF_GET_UNICODE_FLAG, or 0 if no row comes back.
	 */
	@Override
	public int getUnicodeFlag() {
		ResultSetProcessor<Integer> rsProcessor = new ResultSetProcessor<Integer>() {
			@Override
			public Integer process(ResultSet rs) throws SQLException {
				Integer num = 0;
				if (rs.next()) {
					return rs.getInt(1);
				}
				return num;
			}
		};
		String sql = "select SF_GET_UNICODE_FLAG();";
		return select(sql, rsProcessor);
	}

	/**
	 * Lists each distinct sequence name, then runs one query per name to rebuild its SQL text, so
	 * n sequences cost n + 1 queries.
	 */
	@Override
	public List<AuditSqlSequence> getAuditSqlSequences() {
		ResultSetProcessor<List<AuditSqlSequence>> rsp = new ResultSetProcessor<List<AuditSqlSequence>>() {
			@Override
			public List<AuditSqlSequence> process(ResultSet rs) throws SQLException {
				List<AuditSqlSequence> sqlSeqList = new ArrayList<AuditSqlSequence>();
				while(rs.next()) {
					AuditSqlSequence sqlSeq = new AuditSqlSequence();
					sqlSeq.setName(rs.getString(1));
					sqlSeqList.add(sqlSeq);
				}
				return sqlSeqList;
			}
		};
		String sql = "select distinct NAME from SYSAUDITOR.SYSAUDITSQLSEQ";
		List<AuditSqlSequence> sqlSeqList = select(sql, rsp);
		for (AuditSqlSequence sqlSeq:sqlSeqList) {
			sqlSeq.setSqlStr(getAuditSqlSeqSqlStr(sqlSeq));
		}
		return sqlSeqList;
	}

	/**
	 * Concatenates the stored sqlstr pieces for the name in sqlseq order with no separator; the
	 * result is an empty string when no rows match.
	 */
	private String getAuditSqlSeqSqlStr(AuditSqlSequence sqlSeq) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				StringBuilder sqlSb = new StringBuilder(128);
				while(rs.next()) {
					sqlSb.append(rs.getString(1));
				}
				return sqlSb.toString();
			}
		};
		String sql = new StringBuilder("select sqlstr from SYSAUDITOR.SYSAUDITSQLSEQ where name='")
				.append(SQLUtil.processSingleQuoteOfName(sqlSeq.getName())).append("' order by sqlseq").toString();
		return select(sql, rsp);
	}

	/**
	 * Splits the sequence text into statements with SQLLexer. It wraps them as
	 * SP_AUDIT_SQLSEQ_START, then one SP_AUDIT_SQLSEQ_ADD per statement with its quotes escaped,
	 * then SP_AUDIT_SQLSEQ_END, so two statements give four calls. A parse IOException returns an
	 * empty list.
	 */
	@Override
	public List<String> buildAuditSqlSequenceCreateDDL(AuditSqlSequence sqlSeq) {
		SQLLexer sqlLexer = new SQLLexer();
		try {
			sqlLexer.parse(sqlSeq.getSqlStr());
		} catch (IOException e) {
			return  new ArrayList<String>(0);
		}
		String sqlSeqName = SQLUtil.processSingleQuoteOfName(sqlSeq.getName());
		List<String> pureSqlList = sqlLexer.getSqls();
		// The capacity adds the start and end calls to the statement count.
		List<String> sqlList = new ArrayList<String>(pureSqlList.size() + 2);
		sqlList.add(new StringBuilder("SP_AUDIT_SQLSEQ_START('").append(sqlSeqName).append("');").toString());
		for (String pureSql:pureSqlList) {
			sqlList.add(new StringBuilder("SP_AUDIT_SQLSEQ_ADD('").append(sqlSeqName)
					.append("', '").append(SQLUtil.processSingleQuoteOfName(pureSql)).append("');").toString());
		}
		sqlList.add(new StringBuilder("SP_AUDIT_SQLSEQ_END('").append(sqlSeqName).append("');").toString());
		return sqlList;
	}

	/**
	 * Runs the calls in order through executes; an empty list from a failed parse runs nothing. On
	 * SQL error -5301, SP_SET_ENABLE_AUDIT(1) runs and the whole list is rerun once. Other
	 * failures propagate.
	 */
	@Override
	public void createAuditSqlSequence(AuditSqlSequence sqlSeq) {
		List<String> sqlList = buildAuditSqlSequenceCreateDDL(sqlSeq);
		try {
			executes(sqlList);
		} catch (DataAccessException e) {
			SQLException se = SQLUtil.getSqlException(e);
			if((se != null) && (se.getErrorCode() == -5301)) {
				// enable auditing and retry
				execute("CALL SP_SET_ENABLE_AUDIT(1);");
				executes(sqlList);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Runs the SP_AUDIT_SQLSEQ_DEL call through update rather than execute.
	 */
	@Override
	public void dropAuditSqlSequence(AuditSqlSequence sqlSeq) {
		update(buildAuditSqlSequenceDropDDL(sqlSeq));
	}


	/**
	 * Produces SP_DROP_AUDIT_RULE('name'); with single quotes in the rule name escaped.
	 */
	@Override
	public String buildAuditRuleDropDDL(AuditRule rule) {
		StringBuilder sql = new StringBuilder();
		sql.append("SP_DROP_AUDIT_RULE('");
		sql.append(SQLUtil.processSingleQuoteOfName(rule.getName()));
		sql.append("');");
		return sql.toString();
	}


	/**
	 * Produces SP_AUDIT_SQLSEQ_DEL('name'); with single quotes in the sequence name escaped.
	 */
	@Override
	public String buildAuditSqlSequenceDropDDL(AuditSqlSequence sqlSeq) {
		return new StringBuilder("SP_AUDIT_SQLSEQ_DEL('")
				.append(SQLUtil.processSingleQuoteOfName(sqlSeq.getName())).append("');").toString();
	}

}
