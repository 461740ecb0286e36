package com.norrolix.common.persistence.connection;

/**
 * 连接管理器工厂
 */
public class ConnectionManagerFactory {

    public static ConnectionManager newConnectionManager() {
        return new ConnectionManager();
    }
}
