/*
 * Keeps one IConnectionPool per data source id in a static map, creating it on first request and
 * destroying it on removal. All access to the map goes through class-level synchronized methods,
 * so lookup and creation happen as one step and two callers with the same id get the same pool.
 * The pool type is read from the parameter object only when the pool is created.
 */
package com.norrolix.common.pool;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.pool.dmpool.ConnectionPool;
import com.norrolix.common.pool.druid.DruidConnectionPool;

import java.util.HashMap;
import java.util.Map;

/**
 * 连接池工厂
 * @see ConnectPoolParam
 */
public class ConnectionPoolFactory {

    /**
     * A poolType equal to TYPE_DM selects the dmpool implementation; any other value, TYPE_DRUID
     * included, gives the Druid pool.
     */
    public static final int TYPE_DRUID = 1;
    public static final int TYPE_DM = 2;
    
    
    /**
     * 连接池容器
     */
    private static Map<String, IConnectionPool> connectionPools = null;

    private static Log log = LogFactory.getLog(ConnectionPoolFactory.class);

    private static boolean isInitiated = false;
    
    static {
        initiate();
    }

    /**
     * 初始化
     */
    private static synchronized void initiate() {
        // The static block already calls this once; the flag keeps a second call from replacing
        // the map and losing the pools already stored in it.
        if (!isInitiated) {
            connectionPools = new HashMap<String, IConnectionPool>(5);
            isInitiated = true;
        }
    }

    /**
     * 获得连接池对象
     * @param create
     *            如果无连接池是否自动创建
     * @return  连接池对象
     */
    public static synchronized IConnectionPool getConnectionPool(ConnectPoolParam dataSource,
            boolean create) {

        String poolName = dataSource.getId();
        // Lookup is by id only: a later call with the same id but different settings gets the
        // existing pool unchanged, and with create false a missing pool yields null.
        IConnectionPool connPool = connectionPools.get(poolName);
        if (connPool == null && create) {
            log.debug("new connection pool created name: " + dataSource.getId());
            connPool = createConnectionPool(dataSource);
            connectionPools.put(dataSource.getId(), connPool);
        }
        
        return connPool;
    }

    /**
     * 创建连接池
     */
    private static IConnectionPool createConnectionPool(ConnectPoolParam dataSource) {
        if(dataSource.getPoolType() ==  TYPE_DM){
            return new ConnectionPool(dataSource);
        }else{
            // The Druid pool is built empty and receives its parameters through
            // setDataSourceParam, while the dmpool one takes them in its constructor.
            IConnectionPool pool = new DruidConnectionPool();
            pool.setDataSourceParam(dataSource);
            return pool;
        }
    }

    /**
     * 获得连接池对象
     * @return 连接池对象
     */
    public static synchronized IConnectionPool getConnectionPool(ConnectPoolParam dataSource) {
        return getConnectionPool(dataSource, true);
    }

    /**
     * 去除连接池对象
     * 
     * @param poolName
     *            连接池对象名称
     * @return 成功返回true；失败返回false
     */
    public static synchronized boolean removeConnectionPool(String poolName) {
        IConnectionPool pool = connectionPools.remove(poolName);
        if (pool != null) {
            // The pool leaves the map before it is destroyed, so a later lookup with create true
            // builds a fresh pool under the same id.
            pool.destory();
            log.debug("connection pool removed id:" + poolName);
            return true;
        }
        return false;
    }
}
