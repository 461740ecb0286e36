/*
 * Wraps the shared JDBC data access class so that every SQL statement it sends starts with a fixed
 * comment prefix, and adds helpers that build SQL fragments for object lookups, dynamic view
 * queries and privilege checks. Each execute, select, update and call override prepends the prefix
 * and hands off to the parent. The fragment helpers read the current session from SessionContext
 * to choose between query forms. executes runs a batch through the prefixed update path, with
 * optional cleanup batches for failure and for the end of the run.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.model.Database;
import com.norrolix.tool.Globals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 视图层数据访问dao实现类，对JdbcDao的定制
 *
 */
public class ToolJdbcDao extends JdbcDao {
	/**
	 * 工具执行sql前缀
	 * 配置应用名称时，以应用名称方式表示
	 * 未配置应用名称时，使用工具默认前缀
	 */
	private String prefix = System.getProperty("APP_NAME") == null ? Globals.getToolPrefix(0)
			: "/***" + System.getProperty("APP_NAME") + "***/";


	/**
	 * 执行SP、局部变量定义
	 * @param sql
	 * @return
	 * @throws DataAccessException
	 */
	@Override
	public Object execute(String sql) throws DataAccessException {
		return super.execute(prefix + sql);
	}


	@Override
	public Object execute(String sql, long offset, long maxRows) throws DataAccessException {
		return super.execute(prefix + sql, offset, maxRows);
	}

	@Override
	public <T> Object execute(String sql, ResultSetProcessor<T> rsProcessor)
			throws DataAccessException {
		return super.execute(prefix + sql, rsProcessor);
	}


	/**
	 * 处理SP中顺序输出的多个结果集
	 *
	 * @param sqls
	 * @param rsProcessors
	 *            sql size - 处理对象数
	 * @throws DataAccessException
	 */
	@Override
	public Object[] select(String[] sqls, ResultSetProcessor<?>[] rsProcessors)
			throws DataAccessException {
		// Each statement gets its own prefix and keeps its position, so the i-th statement still
		// lines up with the i-th result-set processor.
		List<String> sqlList = new ArrayList<>();
		for (String sql : sqls) {
			sqlList.add(prefix + sql);
		}
		return super.select(sqlList.toArray(new String[0]), rsProcessors);
	}


	/**
	 * 查询服务实现方法
	 * @param sql
	 * @param rsProcessor
	 * @return
	 * @throws DataAccessException
	 */
	@Override
	public <T> T select(String sql, ResultSetProcessor<T> rsProcessor)
			throws DataAccessException {
		return super.select(prefix + sql, rsProcessor);
	}

	@Override
	public <T> T select(String sql, List<Object> params, ResultSetProcessor<T> rsProcessor)
			throws DataAccessException {
		return super.select(prefix + sql, params, rsProcessor);
	}

	@Override
	public <T> T select(String sql, ResultSetProcessor<T> rsProcessor, int rsType)
			throws DataAccessException {
		return super.select(prefix + sql, rsProcessor, rsType);
	}




	/**
	 * 更新数据方法
	 * @param sql
	 * @return
	 * @throws DataAccessException
	 */
	@Override
	public long update(String sql) throws DataAccessException {
		return super.update(prefix + sql);
	}

	@Override
	public long[] update(String[] sqls) throws DataAccessException {
		// Prefixed one by one in the original order, so the returned counts match the caller's
		// array index for index.
		List<String> sqlList = new ArrayList<>();
		for (String sql : sqls) {
			sqlList.add(prefix + sql);
		}
		return super.update(sqlList.toArray(new String[0]));
	}

	@Override
	public long update(String sql, List<Object> params) throws DataAccessException {
		return super.update(prefix + sql, params);
	}



	/**
	 * 执行sql语句
	 * @param sql
	 * @return
	 * @throws DataAccessException
	 */
	@Override
	public Object call(String sql) throws DataAccessException {
		return super.call(prefix + sql);
	}

	@Override
	public <T> Object call(String sql, ResultSetProcessor<T> rsProcessor)
			throws DataAccessException {
		return super.call(prefix + sql, rsProcessor);
	}

	@Override
	public Iterator<?> iteratorCall(String sql) throws DataAccessException {
		return super.iteratorCall(prefix + sql);
	}

	/**
	 * 属性sql构造<br>
	 *
	 * @param symbol
	 * @param name
	 * @param like
	 * @return
	 */
	protected String getSymbolStr(String symbol, boolean name, boolean like) {
		return getSymbolStr(symbol, name, like, null, null);
	}

	/**
	 * 属性sql构造，nameStr、idStr可配置名称列与ID列<br>
	 *
	 * @param symbol
	 * @param name
	 * @param like
	 * @param nameStr
	 * @param idStr
	 * @return
	 */
	protected String getSymbolStr(String symbol, boolean name, boolean like, String nameStr, String idStr) {
		// Builds a predicate with a leading space for use after WHERE or AND. For symbol "ab",
		// name=true and like=true it yields " NAME like '%ab%'". With name=false it yields " ID =
		// 42". A null nameStr or idStr falls back to NAME or ID.
		StringBuilder sql = new StringBuilder();
		if (name) {
			sql.append(" "
					+ (nameStr == null ? "NAME" : nameStr) + " ");
			if (like) {
				sql.append("like ");
				sql.append("'%" + SQLUtil.processSingleQuoteOfName(symbol) + "%'");
			} else { // not like
				sql.append("= ");
				sql.append("'" + SQLUtil.processSingleQuoteOfName(symbol)
						+ "'");
			}
		} else { // object id
			sql.append(" "
					+ (idStr == null ? "ID" : idStr) + " ");
			// The id is emitted unquoted, so it goes through a numeric parse rather than quote
			// escaping.
			sql.append("= " + toIdLiteral(symbol));
		}

		return sql.toString();
	}

	/**
	 * 模式符号String sql构造<br>
	 *
	 * @param schSymbol
	 * @param schName
	 * @param schLike
	 * @return
	 */
	protected String getSchemaSymbolStr(String schSymbol, boolean schName,
										boolean schLike) {
		return getSchemaSymbolStr(schSymbol, schName, schLike, null);
	}

	/**
	 * 模式符号String sql构造，schIdStr可配置SchemaID
	 *
	 * @param schSymbol
	 * @param schName
	 * @param schLike
	 * @param schIdStr
	 * @return
	 */
	protected String getSchemaSymbolStr(String schSymbol, boolean schName,
										boolean schLike, String schIdStr) {
		StringBuilder sql = new StringBuilder();
		if (schName) {
			// Name lookups go through SYSOBJECTS rows of type SCH. For example, "S1" yields "
			// SCHID in (select ID from SYSOBJECTS where TYPE$='SCH' and NAME = 'S1')". An empty
			// schIdStr falls back to SCHID, the same as null.
			sql.append(" "
					+ (StringUtil.isNotEmpty(schIdStr) ? schIdStr
					: "SCHID") + " in (select ID from SYSOBJECTS where TYPE$='SCH' and NAME ");
			if (schLike) {
				sql.append("like ");
				sql.append("'%" + SQLUtil.processSingleQuoteOfName(schSymbol)
						+ "%'");
			} else { // not like
				sql.append("= ");
				sql.append("'" + SQLUtil.processSingleQuoteOfName(schSymbol)
						+ "'");
			}
			sql.append(")");
		} else { // schema id
			sql.append(" "
					+ (StringUtil.isNotEmpty(schIdStr) ? schIdStr
					: "SCHID") + " = ");
			sql.append(toIdLiteral(schSymbol));
		}

		return sql.toString();
	}

	private static String toIdLiteral(String id) {
		// Trims the text and reparses it as a long, so " 42 " becomes "42". Text that is not a
		// whole number throws NumberFormatException and no SQL is built.
		return String.valueOf(Long.parseLong(StringUtil.trimToEmpty(id)));
	}



	/**
	 * Gives a condition that can always be placed after WHERE. It filters rows by the session
	 * database's seqno when that seqno is zero or more. Otherwise it returns "true", which keeps
	 * every row.
	 */
	protected String getSeqnoStr(){
		Database database = null;
		Session session = SessionContext.currentSession();
		if(session != null){
			if((database = (Database) session.get("DATABASE")) !=null){
				if(database.getSeqno() >= 0){
					return "SF_GET_EP_SEQNO(rowid)=" + database.getSeqno();
				}
			}
		}
		return "true";
	}

	/**
	 * Returns a parenthesized subquery over SYS.<v$name> that callers can use as a table. In SP
	 * DPC mode, each row's raft id is joined to DPC_INSTANCE and DPC_BP_RAFT rows that are in BP
	 * mode and in NORMAL or PRIMARY state, adding the EP_NAME and RAFT_NAME columns. Otherwise the
	 * view is filtered by getSeqnoStr.
	 */
	protected String queryV$(String v$name) {
		boolean isSp = false;
		Session session = SessionContext.currentSession();
		if (session != null) {
			// DPC模式为3时按BP方式查询
			isSp = session.getDpcMode() == Session.DPC_SP;
		}
		if (isSp) {
			return "(SELECT a.*, b.NAME AS EP_NAME, c.NAME as RAFT_NAME FROM \r\n" +
					"(SELECT  *,sf_get_ep_seqno(rowid) AS RAFT_ID  FROM SYS."
					+ v$name + ") a, SYS.DPC_INSTANCE b, SYS.DPC_BP_RAFT c \r\n"
					+ "WHERE a.RAFT_ID = b.RAFT_ID AND a.RAFT_ID = c.RAFT_ID AND b.SYS_MODE IN('NORMAL','PRIMARY') AND b.DPC_MODE='BP')";
		} else {
			return "(SELECT * from SYS." + v$name
					+ " where " + getSeqnoStr() + ")";
		}
	}

	protected String getCheckPrivStrFrom() {
		return this.getCheckPrivStrFrom(true);
	}

	protected String getCheckPrivStrFrom(boolean validSch) {
		Session session = SessionContext.currentSession();
		// The current session is dereferenced directly, so these privilege helpers require a
		// session bound to SessionContext.
		Session.SessionMetaData sessionMetaData = session.getSessionMetaData();
		// Adds the two SYSOBJECTS aliases only when the WHERE helper will refer to them. Callers
		// must pass the same validSch value to both helpers, or the WHERE text names aliases
		// missing from FROM.
		if (Globals.OPT_CHECK && validSch && !sessionMetaData.isSvi()) {
			return ", SYSOBJECTS SCH_OBJ_INNER, SYSOBJECTS USER_OBJ_INNER";
		} else {
			return "";
		}
	}

	protected String getCheckPrivStrWhere(String schId, String tabId,
										  String objId) {
		return this.getCheckPrivStrWhere(schId, tabId, objId, true);
	}

	protected String getCheckPrivStrWhere(String schId, String tabId,
										  String objId, boolean validSch) {
		Session session = SessionContext.currentSession();
		Session.SessionMetaData sessionMetaData = session.getSessionMetaData();
		// Unlike the FROM helper, validSch only chooses which condition is built here. "true" is
		// returned when checking is off or the session is SVI, so the fragment can always be ANDed
		// in.
		if (Globals.OPT_CHECK && !sessionMetaData.isSvi()) {
			String checkStr = "";
			if(validSch){
				checkStr = "USER_OBJ_INNER.SUBTYPE$ = 'USER'"
					+ " and SCH_OBJ_INNER.ID = "
					+ schId
					+ " and SCH_OBJ_INNER.PID = USER_OBJ_INNER.ID"
					+ " and SF_CHECK_PRIV_OPT(UID(),"
					+ " CURRENT_USERTYPE(), "+ tabId
					+ ", USER_OBJ_INNER.ID, USER_OBJ_INNER.INFO1"
					+ ", " + objId + ")" + " = 1";
			}else{
				// Without schema aliases, -1 is passed in place of the user id and user info
				// arguments.
				checkStr = "SF_CHECK_PRIV_OPT(UID(),"
						+ " CURRENT_USERTYPE(), "
						+ tabId
						+ ", -1, -1, "
						+ objId + ")" + " = 1";
			}
			return checkStr;
		} else {
			return "true";
		}
	}


	public void executes(List<String> sqlList) {
		executes(sqlList, null, null);
	}

	/**
	 * Each statement is trimmed, blank ones are skipped, and the rest run in order through
	 * this.update, so they carry the prefix. Running stops at the first failure.
	 */
	public void executes(List<String> sqlList, List<String> exceptionSqlList, List<String> finallySqlList) {
		String esql = null;
		try {
			for(String sql : sqlList) {
				sql = StringUtil.trimToEmpty(sql);
				if(StringUtil.isEmpty(sql)) continue;
				// Holds the last statement attempted. For ["a", " ", "b"] failing on b, errorSql
				// becomes "b" and the blank entry never counts.
				esql = sql;
				this.update(sql);
			}
		} catch (Exception e) {
			SQLUtil.errorSql = esql;
			// Failure statements run only when the main batch throws. Their own errors are
			// swallowed, so the original exception is the one rethrown.
			if (exceptionSqlList != null && exceptionSqlList.size() > 0) {
				for (String sql : exceptionSqlList) {
					sql = StringUtil.trimToEmpty(sql);
					if(StringUtil.isEmpty(sql)) continue;
					try{
						this.update(sql);
					}catch(Exception ex){
						// 忽略异常处理语句的执行失败
					}
				}
			}
			throw e;
		} finally {
			// Runs whether the batch succeeds or fails, after any failure statements. Its errors
			// are swallowed too.
			if (finallySqlList != null && finallySqlList.size() > 0) {
				for (String sql : finallySqlList) {
					sql = StringUtil.trimToEmpty(sql);
					if(StringUtil.isEmpty(sql)) continue;
					try{
						this.update(sql);
					}catch(Exception ex){
						// 忽略收尾语句的执行失败
					}
				}
			}
		}
	}

}
