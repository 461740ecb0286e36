/*
 * Base for gatherers that talk to DM databases over JDBC. A static block loads the DM driver.
 * getConnection builds the URL and login properties. The query, update and batch helpers put
 * getSqlPrefix in front of the SQL text they are given. loseConnection sorts SQLExceptions into
 * connection losses by error code. Per-resource incremental timestamps are cached in
 * INCREMENT_TS_MAP; on a cache miss, getIncrementTs asks the server through REQ_RESP, and
 * setIncrementTs records the newest value.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.Increment;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class BaseDatabaseGather<T> extends AbstractGather<T> {
	
	public static final int ECJDBC_COMMUNICATION_ERROR = 6001;			// 通信出错
	public static final int ECJDBC_CONNECTION_CLOSED = 6060;			// 连接已关闭
	public static final int ECJDBC_CONNECTION_SWITCH_FAILED = 20001;	// 主备切换失败
	
	public static final int EC_LOSE_CONNECTION = -6010;	// 客户端网络通信错误
	
	/**
	 * Static, so every instance of every subclass shares these lists; volatile, so a list
	 * reassigned in one thread is seen by the others.
	 */
	protected static volatile List<GatherDatabase> dbList = null;
	protected static volatile List<GatherDatabase[]> groupList = null;
	
	protected long siteId = -1;
	
	/**
	 * 判断Throwable是否为连接问题。<br/><br/>
	 * 目前有如下判断：<br/>
	 * 1. errorCode = -6010，客户端网络通信错误<br/>
	 * 2. errorCode = 6001，通信出错<br/>
	 * 3. errorCode = 6060，连接已关闭<br/>
	 * 4. errorCode = 20001，主备切换失败<br/>
	 * @param t 
	 * @return boolean
	 */	
	public boolean loseConnection(Throwable t) {
		// A throwable in which SQLUtil finds no SQLException is not treated as a lost connection.
		SQLException sqlException = SQLUtil.getSqlException(t);
		if (sqlException == null) {
			return false;
		}
		
		int errorCode = sqlException.getErrorCode();
		// Only the four listed codes count, so error code 6060 gives true while any other code,
		// such as 1, gives false.
		if (errorCode != ECJDBC_COMMUNICATION_ERROR && errorCode != ECJDBC_CONNECTION_CLOSED && errorCode != ECJDBC_CONNECTION_SWITCH_FAILED && errorCode != EC_LOSE_CONNECTION) {
			return false;
		}
		
		return true;
	}
	
	protected String getMppSiteFilter() {
		return getMppSiteFilter("rowid");
	}
	
	/**
	 * Any column other than "rowid" gets the plain predicate, e.g. "ID" gives sf_get_ep_seqno(ID)
	 * = sf_get_self_ep_seqno(); "rowid" gives the same comparison with the MPP_LOCAL hint in
	 * front.
	 */
	protected String getMppSiteFilter(String columnName) {
		if (!StringUtil.equals(columnName, "rowid")) {
			return new StringBuilder("sf_get_ep_seqno(").append(columnName).append(") = sf_get_self_ep_seqno()").toString();
		}
		else {
			return new StringBuilder("/*+ MPP_LOCAL */ sf_get_ep_seqno(").append(columnName).append(") = sf_get_self_ep_seqno()").toString();
		}
	}
	
	public String getSqlPrefix() {
		/*
		 * /*+ enable_monitor(0) *\/
		 * > 禁用动态视图，从而禁用慢SQL
		 */
		return "/***DMAgent***//*+ enable_monitor(0) */";
	}
	
	public Connection getConnection(GatherDatabase db) throws SQLException {
		return getConnection(db, "");
	}
	
	public Connection getConnection(GatherDatabase db, String urlParams) throws SQLException {
		return getConnection(db, urlParams, "", true);
	}
	
	/**
	 * 获取Agent连接
	 * @param db
	 * @param urlParams
	 * @param serviceName	非空时按服务名连接
	 * @param innerIp	true获取host, false获取outerIp
	 * @return
	 */
	public Connection getConnection(GatherDatabase db, String urlParams, String serviceName, boolean innerIp) throws SQLException {
		String url = db.getUrlForConn();
		if (StringUtil.isEmpty(url)) {
			url = "jdbc:dm://";
			if (StringUtil.isNotEmpty(serviceName)) {
				url += serviceName;
			}
			else {
				String ip = innerIp ? db.getHost() : db.getOuterIp();
				url += ip + ":" + db.getPort();
			}
			
			boolean hasParams = false;
			if (StringUtil.isNotEmpty(urlParams)) {
				url += "?" + StringUtil.trimToEmpty(urlParams);
				hasParams = true;
			}
			
			if (StringUtil.isNotEmpty(db.getConnParams())) {
				url += (hasParams ? "&" : "?") + db.getConnParams();
				hasParams = true;
			}
		}
		
		Properties props = new Properties();
		// 用户名
		props.setProperty("user", db.getUserName());
		// 密码
		props.setProperty("password", db.getPassword());
		// 程序名
		props.setProperty("appName", "Agent");
		
		// Primary/standby switching is off unless the URL already mentions doSwitch.
		// getDdfsDbConnect passes doSwitch=true in its params, so its connections keep switching.
		if (!url.contains("doSwitch")) {
			// 未指定时关闭主备切换
			url += (url.contains("?") ? "&" : "?");
			url += "doSwitch=false";
		}
		
		return DriverManager.getConnection(url, props);
	}
	
	public Connection getDdfsDbConnect(GatherDatabase ddfsDb) throws SQLException {
	    // 固定服务名
	    String serviceName = "test";

	    // Lists host:port and outerIp:port for the primary and then for each standby under the
	    // service name. With one standby this gives test=(h:p,o:p,sh:sp,so:sp)&doSwitch=true.
	    // getConnection then uses the service name as the address part.
	    String urlParams = serviceName + "=(" + ddfsDb.getHost() + ":" + ddfsDb.getPort() + "," + ddfsDb.getOuterIp() + ":" + ddfsDb.getPort();
	    // 若存在备库，循环添加至URL中
	    if (ddfsDb.getStandbyDdfsDbs() != null && ddfsDb.getStandbyDdfsDbs().length > 0) {
	        for (GatherDatabase standbyDdfsDb : ddfsDb.getStandbyDdfsDbs()) {
	            urlParams += "," + standbyDdfsDb.getHost() + ":" + standbyDdfsDb.getPort() + "," + standbyDdfsDb.getOuterIp() + ":" + standbyDdfsDb.getPort();
	        }
	    }
	    urlParams += ")&doSwitch=true";
	    
	    return getConnection(ddfsDb, urlParams, serviceName, true);
	}
	
	public PreparedStatement prepareStatement(Connection conn, String sql) throws SQLException {
		return conn.prepareStatement(getSqlPrefix() + sql);
	}
	
	public ResultSet executeQuery(Statement stmt, String sql) throws SQLException  {
		return executeQuery(stmt, sql, 0);
	}
	
	/**
	 * The timeout is in seconds, following JDBC setQueryTimeout; 0, as the two-argument overload
	 * passes, means no limit.
	 */
	public ResultSet executeQuery(Statement stmt, String sql, int timeout) throws SQLException  {
		stmt.setQueryTimeout(timeout);
		return stmt.executeQuery(getSqlPrefix() + sql);
	}
	
	public ResultSet executeQuery(Connection conn, String sql) throws SQLException {
		return executeQuery(conn, sql, new ArrayList<>(), 0);
	}
	
	public ResultSet executeQuery(Connection conn, String sql, List<Object> paramList) throws SQLException {
		return executeQuery(conn, sql, paramList, 0);
	}
	
	/**
	 * Parameters are bound 1-based in list order. closeOnCompletion closes the statement once the
	 * returned ResultSet is closed, so the caller must close the ResultSet.
	 */
	public ResultSet executeQuery(Connection conn, String sql, List<Object> paramList, int timeout) throws SQLException {
		PreparedStatement pstmt = null;
		
		try {
			pstmt = prepareStatement(conn, getSqlPrefix() + sql);
			pstmt.setQueryTimeout(timeout);
			pstmt.closeOnCompletion();
			
			int i = 0;
			for (Object obj : paramList) {
				i ++;
				pstmt.setObject(i, obj);
			}
			
			return pstmt.executeQuery();
		}
		catch (SQLException e) {
			throw e;
		}
	}
	
	public int executeUpdate(Statement stmt, String sql) throws SQLException {
		return executeUpdate(stmt, sql, 0);
	}
	
	public int executeUpdate(Statement stmt, String sql, int timeout) throws SQLException {
		stmt.setQueryTimeout(timeout);
		return stmt.executeUpdate(getSqlPrefix() + sql);
	}
	
	public int executeUpdate(Connection conn, String sql) throws SQLException {
		return executeUpdate(conn, sql, new ArrayList<>(), 0);
	}
	
	public int executeUpdate(Connection conn, String sql, List<Object> paramList) throws SQLException {
		return executeUpdate(conn, sql, paramList, 0);
	}
	
	/**
	 * The statement is closed in finally whether or not the update succeeds; the returned value is
	 * the driver's update count.
	 */
	public int executeUpdate(Connection conn, String sql, List<Object> paramList, int timeout) throws SQLException {
		PreparedStatement pstmt = null;
		
		try {
			pstmt = prepareStatement(conn, getSqlPrefix() + sql);
			pstmt.setQueryTimeout(timeout);
			
			int i = 0;
			for (Object obj : paramList) {
				i ++;
				pstmt.setObject(i, obj);
			}
			
			return pstmt.executeUpdate();
		}
		finally {
			MiscUtil.close(pstmt);
		}
	}
	
	public int[] executeBatch(Connection conn, String sql, List<Object[]> paramRows) throws SQLException {
		return executeBatch(conn, sql, paramRows, 0);
	}
	
	public int[] executeBatch(Connection conn, String sql, List<Object[]> paramRows, int timeout) throws SQLException {
		// A null or empty list returns null without preparing anything, so callers must check for
		// null rather than an empty array.
		if (paramRows == null || paramRows.size() == 0) {
			return null;
		}
		
		PreparedStatement pstmt = null;
		
		try {
			pstmt = prepareStatement(conn, getSqlPrefix() + sql);
			pstmt.setQueryTimeout(timeout);
			
			// Each row is bound by position, 1-based, and added as one batch entry, so the
			// returned array holds one count per row.
			for (Object[] paramRow : paramRows) {
				for (int i = 0; i < paramRow.length; i ++) {
					pstmt.setObject(i + 1, paramRow[i]);
				}
				pstmt.addBatch();
			}
			
			return pstmt.executeBatch();
		}
		finally {
			MiscUtil.close(pstmt);
		}
	}
	
	public void printGatherDataException(Throwable e, GatherDatabase db) {
		log.error(getClassPrefix() + "(" + db + ") error!", e);
	}
	
	/**
	 * The group's type is read from its first element only; a null or empty group is never of any
	 * type.
	 */
	protected boolean isType(GatherDatabase[] group, String type) {
		if (group != null && group.length != 0) {
			if (StringUtil.equals(type, group[0].getGtype())) {
				return true;
			}
		}
		
		return false;
	}
	
	static {
		// The driver class is loaded once, when this class is initialized, so DriverManager can
		// match jdbc:dm URLs; a missing class is only printed.
		try {
			Class.forName("dm.jdbc.driver.DmDriver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	// 记录增量线程在两次执行期间的最后一条数据的ts
	protected final Map<String, Long> INCREMENT_TS_MAP = new HashMap<String, Long>();

	/**
	 * 获取当前资源ID下最新的增量ts
	 * 
	 * 1.若{@link #INCREMENT_TS_MAP}中存在当前资源ID下的ts，则返回该ts。<br/>
	 * 2.若ts不存在，则向服务端同步增量ts，若返回null则表示首次初始化增量，ts=0；否则ts=返回的ts。<br/>
	 * @param type	控制器类型
	 * @param resId	资源ID
	 * @return long
	 * @throws Exception 
	 */
	protected long getIncrementTs(int type, String resId) throws Exception {
		// 先从内存获取最后一条记录ts
		Long ts = INCREMENT_TS_MAP.get(resId);
		// A cached value always wins. Only on a miss is the server asked, and that answer is not
		// cached here: setIncrementTs is what fills the map.
		if (ts != null) {
			return ts;
		}
		
		Increment increment = syncIncrementTs(type, resId);
		// No answer from the server means incremental gathering starts from ts 0.
		return increment == null ? 0 : increment.ts;
	}
	
	protected void setIncrementTs(String resId, long ts) {
		// 记录增量线程在两次执行期间的最后一条数据的ts
		INCREMENT_TS_MAP.put(resId, ts);
	}
	
	protected Increment syncIncrementTs(int type, String dbId) throws Exception {
		// Sends request code 100 carrying the type and id. An absent response or empty payload
		// yields null; otherwise the payload is parsed as JSON into an Increment.
		ReqMsg reqMsg = new ReqMsg(100, new Increment(type, dbId));
		RespMsg respMsg = REQ_RESP(reqMsg);
		String respMsgInfo = respMsg != null ? respMsg.payload : null;
		if (StringUtil.isEmpty(respMsgInfo)) {
			return null;
		}
		
		return JsonUtil.fromJson(respMsgInfo, Increment.class);
	}

}
