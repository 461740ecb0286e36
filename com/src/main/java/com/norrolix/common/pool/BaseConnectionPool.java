package com.norrolix.common.pool;

/**
 * 连接池基类
 */
public abstract class BaseConnectionPool implements IConnectionPool {

    /**
     * Builds the JDBC URL for a database type (case ignored); null for an unknown type.
     * For example ("dm8", "127.0.0.1", 5236, null, null) gives "jdbc:dm://127.0.0.1:5236".
     */
    protected String getJdbcURL(String dbType, String host, int port, String dbName, String dbServer) {
        String type = dbType.toLowerCase();
        String address = host + ":" + port;
        if (type.startsWith("dm")) {
            return "jdbc:dm://" + address;
        } else if (type.startsWith("oracle")) {
            return "jdbc:oracle:thin:@" + address + ":" + dbServer;
        } else if (type.startsWith("mysql")) {
            return "jdbc:mysql://" + address + "/" + dbName;
        } else if (type.startsWith("sqlserver")) {
            return "jdbc:sqlserver://" + address + ";DatabaseName=" + dbName;
        } else if (type.startsWith("db2")) {
            return "jdbc:db2://" + address + "/" + dbName;
        } else if (type.startsWith("sybase")) {
            return "jdbc:sybase:Tds:" + address + "/" + dbName;
        } else if (type.startsWith("informix")) {
            return "jdbc:informix-sqli://" + address + "/" + dbName + ":INFORMIXSERVER=" + dbServer;
        } else if (type.startsWith("postgresql")) {
            return "jdbc:postgresql://" + address + "/" + dbName;
        }
        return null;
    }
}
