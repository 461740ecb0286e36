/*
 * Base JDBC DAO for the server. Each overridden execute, select, update, call and iteratorCall
 * variant passes its SQL through nativeSql before delegating to JdbcDao. nativeSql adds a marker
 * comment and a no-plan-cache hint. The class also gives subclasses helpers that build SQL
 * fragments: name or id conditions, OR-joined where groups, top-based paging heads, count wrappers
 * and a filter on the session database's seqno. It also provides a count result processor and id
 * generation.
 */
package com.norrolix.dem.server.dao;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.manager.model.Database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseDao extends JdbcDao {
	/**
	 * Marker comment put in front of each statement rewritten by nativeSql.
	 */
	private static String prefix = "/***DEM***/";

	private String nativeSql(String sql) {
		return prefix + sql.replaceFirst("\\s", " /*+PLAN_NO_CACHE*/ ");
	}

	@Override
	public Object execute(String sql) throws DataAccessException {
		return super.execute(nativeSql(sql));
	}

	@Override
	public Object execute(String sql, long offset, long maxRows)
			throws DataAccessException {
		return super.execute(nativeSql(sql), offset, maxRows);
	}

	@Override
	public <T> Object execute(String sql, ResultSetProcessor<T> rsProcessor)
			throws DataAccessException {
		return super.execute(nativeSql(sql), rsProcessor);
	}

	@Override
	public Object[] select(String[] sqls, ResultSetProcessor<?>[] rsProcessors)
			throws DataAccessException {
		// Each statement is rewritten on its own, and list order is kept so the statements still
		// line up with rsProcessors by index.
		List<String> sqlList = new ArrayList<String>();
		for (String sql : sqls) {
			sqlList.add(nativeSql(sql));
		}
		return super.select(sqlList.toArray(new String[0]), rsProcessors);
	}

	@Override
	public <T> T select(String sql, ResultSetProcessor<T> rsProcessor)
			throws DataAccessException {
		return super.select(nativeSql(sql), rsProcessor);
	}

	@Override
	public <T> T select(String sql, List<Object> params,
			ResultSetProcessor<T> rsProcessor) throws DataAccessException {
		return super.select(nativeSql(sql), params, rsProcessor);
	}

	@Override
	public <T> T select(String sql, ResultSetProcessor<T> rsProcessor,
			int rsType) throws DataAccessException {
		return super.select(nativeSql(sql), rsProcessor, rsType);
	}

	@Override
	public long update(String sql) throws DataAccessException {
		return super.update(nativeSql(sql));
	}

	@Override
	public long[] update(String[] sqls) throws DataAccessException {
		// Batch statements are rewritten one by one in their original order before being sent
		// together.
		List<String> sqlList = new ArrayList<String>();
		for (String sql : sqls) {
			sqlList.add(nativeSql(sql));
		}
		return super.update(sqlList.toArray(new String[0]));
	}

	@Override
	public long update(String sql, List<Object> params)
			throws DataAccessException {
		return super.update(nativeSql(sql), params);
	}

	@Override
	public Object call(String sql) throws DataAccessException {
		return super.call(nativeSql(sql));
	}

	@Override
	public <T> Object call(String sql, ResultSetProcessor<T> rsProcessor)
			throws DataAccessException {
		return super.call(nativeSql(sql), rsProcessor);
	}

	@Override
	public Object call(String sql, Map<String, Object> params)
			throws DataAccessException {
		return super.call(nativeSql(sql), params);
	}

	@Override
	public Iterator<?> iteratorCall(String sql) throws DataAccessException {
		return super.iteratorCall(nativeSql(sql));
	}

	protected Long generateId() {
		// New row keys come from IdGenerator; BaseNeedNotifyDao uses this for each inserted
		// recipient row.
		return IdGenerator.generate();
	}
	
	/**
	 * 获取name或者id的SQL语句
	 * @param symbol
	 * @param isName   是name就返回 NAME = 'xxx'，否则返回 ID = xxx
	 * @param isLike
	 * @return
	 */
	protected String getSymbolStr(String symbol,boolean isName,boolean isLike){
		// Without aliases, the column names are NAME and ID.
		return getSymbolStr(symbol,isName,isLike,null,null);
	}

	
	/**
	 * 获取name或者id的SQL语句，带别名
	 * @param symbol
	 * @param isName
	 * @param isLike
	 * @param namePrefixAlias
	 * @param idPrefixAlias
	 * @return
	 */
	protected String getSymbolStr(String symbol,boolean isName,boolean isLike,String namePrefixAlias,String idPrefixAlias){
		StringBuilder sql = new StringBuilder();
		
		// A name goes through SQLUtil.processSingleQuoteOfName and is quoted: symbol "ab" gives "
		// NAME = 'ab'", or " NAME like '%ab%'" when isLike is set. A non-null namePrefixAlias
		// replaces the column name.
		if (isName) {
			sql.append(" ").append(namePrefixAlias==null?"NAME":namePrefixAlias).append(" ");
			if (isLike) {
				sql.append("like ");
				sql.append("'%" + SQLUtil.processSingleQuoteOfName(symbol)
					+ "%'");
			} else {
				sql.append("= ");
				sql.append("'" + SQLUtil.processSingleQuoteOfName(symbol)
							+ "'");
			}
		}else{
			// The id branch ignores isLike and inserts symbol unquoted, exactly as given: "12"
			// gives " ID = 12".
			sql.append(" ").append(idPrefixAlias==null?"ID":idPrefixAlias).append(" ");
			sql.append("= ").append(symbol);
		}
		
		return sql.toString();
	}
	
	/**
	 * 获取where sql串(对象类型不同，查询的字段名字可能不同，故用List串接在一起)
	 * @param whereSQLList
	 * @return
	 */
	protected String getWhereSQL(List<String> whereSQLList){
		// An empty list adds no condition, so the caller's where clause is left as it is.
		if(whereSQLList.size() == 0){
			return "";
		}
		StringBuilder sql = new StringBuilder();
		// All conditions are OR-ed inside one AND group: [a=1, b=2] gives " and ( a=1 or b=2 ) ".
		sql.append(" and ( ");
		for(int i = 0 ; i < whereSQLList.size(); i++){
			sql.append(whereSQLList.get(i));
			if(i < whereSQLList.size() - 1){
				sql.append(" or ");
			}
		}
		sql.append(" ) ");
		return sql.toString();
	}
	
	/**
	 * 获取专门对SQL select count(*) 的结果集处理器
	 * @return ResultSetProcessor
	 */
	protected ResultSetProcessor <Long> getResultSetProcessorForCount() {
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {

			@Override
			public Long process(ResultSet rs) throws SQLException {
				// Starting at 0 makes an empty result count as zero; if several rows come back,
				// the last row's first column wins.
				Long count = 0l;
				while (rs.next()) {
					count = rs.getLong(1);
				}
				return count;
			}
		};
		return rsp;
	}
	
	/**
	 * 
	 * 获取分页用的 select top 开头串
	 * @param pageSize
	 * @param pageNum
	 * @return String
	 */
	protected String getTopSql(long pageSize, long pageNum) {
		StringBuilder sql = new StringBuilder(128);
		// Example: pageSize 20 and pageNum 3 give "select top 40, 20 ", where 40 is the number of
		// rows on the earlier pages. A size or page of zero or less gives a plain "select " with
		// no paging. The caller appends the column list.
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1))
					.append(", ").append(pageSize + " ");
		} else {
			sql.append("select ");
		}
		return sql.toString();
	}
	
	/**
	 * 拼凑查总数的SQL
	 * @param exeSQL
	 * @return
	 */
	protected String getCountSQL(String exeSQL){
		StringBuilder sql = new StringBuilder(128);
		// Wraps the whole query as a derived table, so "select a from t" becomes "select count(*)
		// from ( select a from t )"; read the result with getResultSetProcessorForCount.
		sql.append("select count(*) from ( ");
		sql.append(exeSQL);
		sql.append(" )");
		return sql.toString();
	}
	
	/**
	 * 获取按当前会话数据库seqno过滤的条件串
	 * @return 条件SQL串，无可用seqno时返回 true
	 */
	protected String getSeqnoStr(){
		Database database = null;
		// The Database is read from the current session under the key "DATABASE".
		Session session = SessionContext.currentSession();
		if (session != null
				&& (database = (Database) session.get("DATABASE")) != null) {
			// A seqno of 0 or more gives, for example, "SF_GET_EP_SEQNO(rowid)=3". No session, no
			// database or a negative seqno falls through to the literal true, so the caller's
			// where clause keeps its shape.
			if(database.getSeqno() >= 0){
				return "SF_GET_EP_SEQNO(rowid)=" + database.getSeqno();
			}
		}
		return "true";
	}
}
