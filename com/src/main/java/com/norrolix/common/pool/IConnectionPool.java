package com.norrolix.common.pool;

import java.sql.Connection;

/**
 * 连接池接口
 */
public interface IConnectionPool {
    /**
     * 获取连接池的连接
     * 
     * @return 连接
     */
    public Connection getConnection();

   
    /**
     * 设置连接池参数对象
     * <p><p> 此方法主要用于所有连接池参数均外部设定
     * 
     * @param dataSourceParam 连接池参数
     */
    public void setDataSourceParam(ConnectPoolParam dataSourceParam);
    
    /**
     * 销毁连接池
     */
    public void destory();
}
