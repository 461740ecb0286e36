/*
 * Holds a list of pooled JDBC connections for one data source, filled to the initial size on the
 * first request and grown on demand up to the maximum size. Requests go through getConnection,
 * which retries on SQLException with timed waits, and then through internalGetConnection, which
 * prefers an idle connection, lets shared requests reuse the least-referenced non-exclusive
 * connection, and otherwise waits as the configured wait time says. Every path that changes the
 * list runs under the pool's monitor, and the wait calls release that monitor so destory's
 * notifyAll can wake them.
 */
package com.norrolix.common.pool.dmpool;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.pool.BaseConnectionPool;
import com.norrolix.common.pool.ConnectPoolParam;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;

import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 连接池
 */
public class ConnectionPool extends BaseConnectionPool {

    /**
     * 数据库连接
     */
    private List<PooledConnection> conns;

    /**
     * 数据库连接参数.
     */
    private ConnectPoolParam dataSourceParam;
    /**
     * 标识连接池是否已经初始化.
     */
    private boolean initiated = false;

    private static final Log log = LogFactory.getLog(ConnectionPool.class);
    /**
     * 驱动加载器.
     */
    private DriverLoader driverLoader;
    /**
     * 等待连接数
     */
    private volatile int waitCount = 0;
    
    /**
     * Built on the first connection attempt from the custom URL or from host, port, name and
     * server, then reused for every later connection; setDataSourceParam does not clear it.
     */
    private String jdbcUrl;

    /**
     * No connection is opened here; the first request runs init. The configured driver value is
     * passed to the loader as the directory its jar files are searched in.
     */
    public ConnectionPool(ConnectPoolParam dataSourceParam) {
        this.dataSourceParam = dataSourceParam;
        driverLoader = new ConnectionPoolDriverLoader(dataSourceParam.getDbDriver(),
                dataSourceParam.getDbType());
    }

    /**
     * 初始化连接池.
     * 
     * @throws SQLException
     *             创建连接失败时抛出此异常.
     * @throws ClassNotFoundException
     *             加载JDBC数据库驱动异常
     */
    private void init() throws SQLException, ClassNotFoundException {

        // The pool starts with getInitPoolSize connections. If any creation fails, initiated stays
        // false and the next request calls init again, keeping the connections already created.
        if (conns == null) {
            conns = new ArrayList<PooledConnection>();
        }
        int len = dataSourceParam.getInitPoolSize();
        // Starting from the current size fills only the gap: with initPoolSize 5 and two
        // connections left from a failed attempt, three are created.
        for (int i = conns.size(); i < len; i++) {
            Connection newConn = createConnection(dataSourceParam.getDbType());
            conns.add(new PooledConnection(newConn,this));
            log.debug("Connection created.");
        }
        
        initiated = true;
    }

    /**
     * 销毁连接池.
     */
    @Override
    public synchronized void destory() {
        // Only idle connections are closed; connections in use are dropped from the list without
        // being closed, and close failures are ignored.
        if (conns != null) {
            for (PooledConnection connection : conns) {
                if (connection != null) {
                    try {
                        if(!connection.isInUse()){
                            connection.close();
                        }
                    } catch (SQLException e) { }
                }
            }
            conns.clear();
        }
        // Wakes callers waiting in internalGetConnection or in getConnection's retry wait. Since
        // initiated stays true, later requests grow the emptied list through getIdleConnection,
        // not init.
        notifyAll();
    }
    
    /**
     * 当前连接池（空闲与在用的）总数
     * @return 连接总数
     */
    public synchronized int size(){
        if(conns == null){
            return 0;
        }
        return conns.size();
    }

    
    /**
     * Type names containing dm in any case serialize creation on the loader's Class object, which
     * every pool shares; other types run the same steps without that lock. The driver is loaded
     * for the call and unloaded in finally even on failure. A null URL returns null, and a
     * non-numeric port makes Integer.parseInt throw NumberFormatException, which getConnection
     * wraps without retrying.
     */
    private Connection createConnection(String dbType) throws SQLException{
        if(dbType.toLowerCase().indexOf("dm") != -1){
            synchronized (driverLoader.getClass()) {
                try{                
                    driverLoader.loadDriver(dbType);
                    if(jdbcUrl == null){
                        if (dataSourceParam.isCustomUrl()) {
                            jdbcUrl = dataSourceParam.getDbUrl();
                        }else{
                            jdbcUrl = getJdbcURL(dataSourceParam.getDbType(),dataSourceParam.getDbHost(),
                                    Integer.parseInt(dataSourceParam.getDbPort()),
                                    dataSourceParam.getDbName(),dataSourceParam.getDbServer());
                        }
                    }
                    if(jdbcUrl == null){
                        return null;
                    }
                    return DriverManager.getConnection(jdbcUrl,
                            dataSourceParam.getDbUserName(),
                            dataSourceParam.getDbPassword());
                }finally{
                    driverLoader.unloadDriver(dbType);
                }
            }
        }else{
            try{                
                driverLoader.loadDriver(dbType);
                if(jdbcUrl == null){
                    if (dataSourceParam.isCustomUrl()) {
                        jdbcUrl = dataSourceParam.getDbUrl();
                    }else{
                        jdbcUrl = getJdbcURL(dataSourceParam.getDbType(),dataSourceParam.getDbHost(),
                                Integer.parseInt(dataSourceParam.getDbPort()),
                                dataSourceParam.getDbName(),dataSourceParam.getDbServer());
                    }
                }
                if(jdbcUrl == null){
                    return null;
                }
                return DriverManager.getConnection(jdbcUrl,
                        dataSourceParam.getDbUserName(),
                        dataSourceParam.getDbPassword());
            }finally{
                driverLoader.unloadDriver(dbType);
            }
        }
    }
    
    
    
    @Override
    public Connection getConnection() {
        // Defaults: an exclusive connection, a retry limit of one more than the current pool size
        // (3 before the list exists) and a 10-second interval; a pool of 4 connections thus allows
        // 6 attempts with 5 waits.
        return getConnection(true, conns == null ? 3 : conns.size() + 1, 10);
    }
    
    

    /**
     * 获取连接池的连接
     * @param exclusive 获取的连接是否必须是独占的
     * @return 连接
     */
    public Connection getConnection(boolean exclusive) {
        
        return getConnection(exclusive, conns == null ? 3 : conns.size() + 1 ,10);
    }
    
    /**
     * 获取连接池的连接
     * @param exclusive 获取的连接是否必须是独占的
     * @return 连接
     */
    public synchronized Connection getConnection(boolean exclusive,int maxRetryCount,int retryInterval) {
        try {
            int retryCount = 0;
            while(true){
                try{
                    // A maximum size of zero or less bypasses the pool: each call opens a new
                    // connection that the list never tracks.
                    if (dataSourceParam.getMaxPoolSize() <= 0) {
                        return createConnection(dataSourceParam.getDbType());
                    }
                                        
                    PooledConnection conn = internalGetConnection(exclusive);
                    Connection connection = null;
    
                    // Auto-commit is reset when a connection gets its first user, so it never
                    // carries a manual-commit state left over from a previous user; a shared
                    // connection keeps the transaction of the caller already using it.
                    if (conn.getReferenceCount() == 1) {
                        conn.getConnection().setAutoCommit(true);
                    }
                    
                    if (!StringUtil.isEmpty(dataSourceParam.getDbTestStatement())) {
                        try {
                            conn.test(dataSourceParam.getDbTestStatement());
                        } catch (SQLException se) {
                            // A connection failing the test statement is closed and dropped before
                            // the SQLException is rethrown, so the retry below takes another idle
                            // connection or opens a new one in its place.
                            try{
                                conn.close();
                            }catch(Throwable t){
                                // ignore
                            }finally{
                                conns.remove(conn);
                            }
                            
                            throw se;
                        }
                    }
                    
                    if(retryCount > 0){
                        log.info("reconnect to database(" + dataSourceParam.getDbUrl() +"),success");
                    }
                    
                    connection = conn.getConnection();

                    if (!StringUtil.isEmpty(dataSourceParam.getDbName())) {
                        try{
                            // A failed catalog switch is only logged, and the connection is still
                            // handed out.
                            connection.setCatalog(dataSourceParam.getDbName());
                        }catch(Throwable t){
                            //ignore
                            log.debug("set current database failed:",t);
                        }
                    }
                    
                    if (exclusive) {
                        log.debug("Exclusive connection get");
                        return connection;
                    }else{
                        log.debug("Shared connection get");
                    }
                
                    return connection;
                }catch(SQLException sqle){
                    // retryCount counts failed attempts: with maxRetryCount 2 the first two
                    // failures wait and the third is rethrown, then wrapped below.
                    if(++retryCount > maxRetryCount){
                        throw sqle;
                    }
                    log.info("failed to connect to database("+ jdbcUrl +"):"+ sqle.getMessage() +", wait "+retryInterval+" second to " + retryCount + "th retry");
                    // retryInterval is in seconds and the wait releases the pool monitor, so
                    // other callers are not blocked meanwhile. Only SQLException is
                    // retried; every other exception is wrapped in DataAccessException.
                    long deadline = System.currentTimeMillis() + retryInterval * 1000L;
                    // The remaining time is recomputed from the deadline because wait can return
                    // early on notifyAll; with retryInterval 10 the loop keeps waiting until 10000
                    // ms have passed.
                    for (long left = retryInterval * 1000L; left > 0; left = deadline - System.currentTimeMillis()) {
                        wait(left);
                    }
                    if(retryCount <= 0){
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            // Wraps every exception, including the rethrown SQLException and an
            // InterruptedException from wait, as DataAccessException.
            throw new DataAccessException(e);
        }
    }
    
    /**
     * 获取空闲连接步骤如下：<br>
     * 
     * 1.1 当空闲数为0，且创建连接数未超过最大连接时，则创建新连接<br>
     * 1.2 当空闲数为0，且创建连接数等于最大连接时，且最大等待时间小于0，则阻塞直至获得一空闲连接<br>
     * 1.3 当空闲数为0，且创建连接数等于最大连接时，且最大等待时间等于0，则抛出异常<br>
     * 1.4 当空闲数为0，且创建连接数等于最大连接时，且最大等待时间大于0，则阻塞直至获得一空闲连接或等待时间超过最大等待时间而抛出异常<br>
     * <p><p>
     * <b>获取在用连接步骤如下：</b><br>
     * 
     * 退而求其次，若为共享的独占连接，则返回连接在用中，且次数最小的连接对象
     * 
     * @return 连接对象
     * @throws SQLException
     * @throws ClassNotFoundException
     */
    private PooledConnection internalGetConnection(boolean exclusive) throws SQLException, ClassNotFoundException {

        // Runs under the caller's lock; if init throws, initiated stays false and the exception
        // reaches getConnection's retry loop.
        if (!initiated) {
            init();
        }

        PooledConnection conn = null;
        conn = getIdleConnection();
        if (conn == null) {
            if (!exclusive) {
                conn = getAvailableConnection();
            }
            try {
                if (conn == null) {
                    // waitConnectionTime is in seconds. With 3, the loop below waits three times
                    // for 1000 ms each and throws on the fourth check, when waitTime reaches 3000;
                    // a negative value polls every 2000 ms without limit.
                    if (dataSourceParam.getWaitConnectionTime() < 0) {
                        log.warn("已达到连接池最大连接数，等待连接释放");
                        while (conn == null) {
                            // The counter is raised only around each wait, so getWaitCount reports
                            // callers currently blocked on the pool.
                            waitCount++;
                            wait(2000);
                            waitCount--;
                            conn = getIdleConnection();
                            if (conn == null && !exclusive) {
                                conn = getAvailableConnection();
                            }
                        }
                    } else if (dataSourceParam.getWaitConnectionTime() == 0) {
                        throw new DataAccessException("已达到连接池最大连接数，无可用连接");
                    } else {
                        log.warn("已达到连接池最大连接数，等待连接释放");
                        long waitTime = 0;
                        while (conn == null) {
                            if (waitTime >= dataSourceParam.getWaitConnectionTime() * 1000L) {
                                throw new DataAccessException("已达到连接池最大连接数，获取连接等待超时");
                            }
                            waitCount++;
                            wait(1000);
                            waitCount--;
                            waitTime += 1000;
                            conn = getIdleConnection();
                            if (conn == null && !exclusive) {
                                conn = getAvailableConnection();
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                log.error("获取连接失败",e);
            }
        }
        // An exclusive request can only receive an idle connection; a shared request that reuses a
        // connection leaves it non-exclusive, and one that gets an idle connection resets the flag
        // to false.
        conn.increaseReferenceCount();
        conn.exclusive = exclusive;
        return conn;
    }

    /**
     * 获取最一个可用连接 即引用最小的非独占连接
     * @return 可用连接
     * @throws SQLException
     */
    private PooledConnection getAvailableConnection() throws SQLException {
        // Keeps the first connection with the strictly lowest reference count: with non-exclusive
        // counts 3, 1, 1 the second wins. Returns null when every connection is exclusive or the
        // list is empty.
        PooledConnection conn = null;
        int len = conns.size();
        for (int i = 0; i < len; i++) {
            PooledConnection pc = conns.get(i);
            if (!pc.exclusive) {
                if (conn == null) {
                    conn = pc;
                } else {
                    if (pc.getReferenceCount() < conn.getReferenceCount()) {
                        conn = pc;
                    }
                }

            }
        }
        return conn;
    }

    /**
     * Reuses the first connection not in use, in list order, and opens a new one only when none is
     * idle and the list is below the maximum. getConnection has already returned for a maximum of
     * zero or less, so the limit here is positive.
     */
    private PooledConnection getIdleConnection() throws SQLException, ClassNotFoundException {
        // 遍历连接集合，查找并且不在使用中的连接
        Iterator<PooledConnection> iterator = conns.iterator();
        while (iterator.hasNext()) {
            PooledConnection pc = iterator.next();
            if (!pc.isInUse()) {
                return pc;
            }
        }
        if (conns.size() < dataSourceParam.getMaxPoolSize()) {
            // 创建连接
            PooledConnection conn = new PooledConnection(createConnection(dataSourceParam.getDbType()),this);
            conns.add(conn);
            return conn;
        }
        return null;
    }

    /**
     * 返回空闲连接数<br>
     * 即当前不在使用中的连接数
     * @return 空闲连接数
     */
    public int getIdleConnectionCount(){
        int count = 0;
        for (PooledConnection pc : conns) {
            if (!pc.isInUse()) {
                count ++;
            }
        }
        return count;
    }
    
    /**
     * 从连接池中删除连接
     * <p>注意：此方法仅供外界删除使用
     * @param conn  jdbc连接对象
     * @return 删除成功返回true；否则返回false
     */
    public synchronized boolean removeConnection(Connection conn){
        // Compares by identity and returns right after the removal, so the loop never goes on over
        // a changed list; the removed connection is not closed.
        for (PooledConnection pc : conns) {
            if (pc.getConnection() == conn) {
                conns.remove(pc);
                return true;
            }
        }
        return false;
    }
    
    /**
     * 等待连接数
     * @return 等待连接数
     */
    public int getWaitCount(){
        // Read without the pool lock; the field is volatile, so the latest count written under the
        // lock is visible.
        return waitCount;
    }
    
    /**
     * 连接池中是否包含此连接
     * @param pooledConnection
     * @return 存在返回true；否则返回false
     */
    public synchronized boolean contains(PooledConnection pooledConnection){
        
        return conns.contains(pooledConnection);
    }
    
    /**
     * 终止连接
     * @param conn 连接对象
     */
    public synchronized void abortConnection(Connection conn){
        try{
            Connection target = null;
            if(this.conns != null){
                for (PooledConnection pc : conns) {
                    // A match on either the pooled connection or its target is accepted, so
                    // callers may pass either; when the list does not exist yet, the given
                    // connection itself is aborted.
                    if (pc.getConnection() == conn || pc.getTarget() == conn) {
                        target = pc.getTarget();
                        conns.remove(pc);
                        break;
                    }
                }
            }else{
                target = conn;
            }
            
            if(target != null){
                String dbType = dataSourceParam.getDbType();
                // The two exact type names are aborted by closing the socket from a reflective
                // getSocket call, types containing the next marker by a reflective abort call and
                // those containing the last by a plain close; any other type gets no call on the
                // target.
                if("DM5".equals(dbType) || "DM6".equals(dbType)){
                    Socket socket = (Socket)ReflectUtil.executeMethod(target, "getSocket");
                    socket.close();
                }else if(dbType.toLowerCase().indexOf("oracle") != -1){ //oracle
                    ReflectUtil.executeMethod(target,"abort");
                }else if(dbType.toLowerCase().indexOf("sqlserver") != -1){//sqlserver
                    target.close();
                }
            }
        }catch(Exception e){
            throw new DataAccessException(e);
        }        
    }

    /**
     * @return the dataSourceParam
     */
    public ConnectPoolParam getDataSourceParam() {
        return dataSourceParam;
    }

    /**
     * @param dataSourceParam the dataSourceParam to set
     */
    @Override
    public synchronized void setDataSourceParam(ConnectPoolParam dataSourceParam) {
        // The old sizes are read before the identity check, and passing the same object returns
        // without changes.
        ConnectPoolParam oldDataSourceBean = this.dataSourceParam;
        this.dataSourceParam = dataSourceParam;
        int oldCorePoolSize = oldDataSourceBean.getCorePoolSize();
        int corePoolSize = dataSourceParam.getCorePoolSize();
        if(this.dataSourceParam == oldDataSourceBean){
            return;
        }
        // Shrinking closes up to old minus new core size idle connections in list order, skipping
        // those in use: old 10, new 6 and 8 connections with 5 idle closes the first 4 idle ones.
        // A connection whose close fails is still dropped.
        if(corePoolSize < oldCorePoolSize && corePoolSize < conns.size()){
            int count = oldCorePoolSize - corePoolSize;
            List<PooledConnection> removedConns = new ArrayList<PooledConnection>(count);
            for (PooledConnection conn : conns) {
                if(conn.isInUse()){
                    continue;
                }else{
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        log.warn("关闭连接失败", e);
                    }
                }
                removedConns.add(conn);
                if(removedConns.size() == count){
                    break;
                }
            }
            // Removal happens after the scan so the for-each loop never runs over a list it is
            // changing.
            for (PooledConnection conn : removedConns) {
                conns.remove(conn);
            }
        }
        
        int oldInitPoolSize = oldDataSourceBean.getInitPoolSize();
        int initPoolSize = dataSourceParam.getInitPoolSize();
        // Growth follows only a raised initial size and tops the list up to it: old 5, new 8 and 6
        // connections create 2. Connections created before a failure stay in the list.
        if(initPoolSize > oldInitPoolSize && initPoolSize > conns.size()){
            try{
                int len = initPoolSize - conns.size();
                for (int i = 0; i < len; i++) {
                    Connection connection = createConnection(dataSourceParam.getDbType());
                    conns.add(new PooledConnection(connection,this));
                    log.debug("Connection created.");
                }
            }catch (Exception e) {
                log.error("创建连接失败", e);
                throw new DataAccessException("创建连接失败", e);
            }
        }
        
    }
    

}
