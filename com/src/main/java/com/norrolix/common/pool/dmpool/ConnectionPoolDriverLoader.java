/*
 * Registers, at construction time, the JDBC driver class and the jar files that supply it for one
 * database type, matched case-insensitively against a fixed list of type names. Loading and
 * unloading are done by the DriverLoader base methods. An empty driver directory or an unknown
 * type registers nothing. The no-argument loadDriver and unloadDriver reuse the type given to the
 * constructor, while ConnectionPool calls the inherited forms that take the type explicitly.
 */
package com.norrolix.common.pool.dmpool;

import com.norrolix.common.util.StringUtil;

import java.io.File;

/**
 * 连接池驱动加载器.
 *
 * @see DriverLoader
 */
public class ConnectionPoolDriverLoader extends DriverLoader {

    /**
     * Kept only for the no-argument load and unload methods.
     */
    private String dbType;
    /**
     * 驱动加载器.
     *
     * @param driverDir 搜索jar文件的目录.
     * @param dbType 数据库类型.
     */
    public ConnectionPoolDriverLoader(String driverDir, String dbType) {
        this.dbType = dbType;
        initiate(driverDir, dbType);
    }

    /**
     * Jar paths are resolved relative to driverDir without checking that the files exist. Each
     * matched type registers under the key spelled in its branch, not as the caller wrote it: type
     * DM7 registers key dm7 with driverDir/Dm7JdbcDriver.jar. Several type names share one driver
     * class and jar and differ only in their key.
     */
    void initiate(String driverDir, String dbType) {
        if (StringUtil.isEmpty(driverDir)) {
            return;
        }
        if ("dm5".equalsIgnoreCase(dbType)) {
            register("dm5", "dm.jdbc.driver.DmDriver", new File[]{new File(driverDir, "Dm5JdbcDriver.jar")});
        } else if ("dm6".equalsIgnoreCase(dbType)) {
            register("dm6", "dm.jdbc.driver.DmDriver", new File[]{new File(driverDir, "Dm6JdbcDriver.jar")});
        }else if ("dm7".equalsIgnoreCase(dbType)) {
            register("dm7", "dm.jdbc.driver.DmDriver", new File[]{new File(driverDir, "Dm7JdbcDriver.jar")});
        } else if ("dm8".equalsIgnoreCase(dbType)) {
            register("dm8", "dm.jdbc.driver.DmDriver", new File[]{new File(driverDir, "DmJdbcDriver.jar")});
        } else if ("dm".equalsIgnoreCase(dbType)) {
            register("dm", "dm.jdbc.driver.DmDriver", new File[]{new File(driverDir, "DmJdbcDriver.jar")});
        } else if ("oracle8".equalsIgnoreCase(dbType)) {
            register("oracle8", "oracle.jdbc.driver.OracleDriver", new File[]{new File(driverDir, "oracle9.jar")});
        } else if ("oracle9".equalsIgnoreCase(dbType)) {
            register("oracle9", "oracle.jdbc.driver.OracleDriver", new File[]{new File(driverDir, "oracle9.jar")});
        } else if ("oracle10".equalsIgnoreCase(dbType)) {
            register("oracle10", "oracle.jdbc.driver.OracleDriver", new File[]{new File(driverDir, "oracle.jar")});
        } else if ("oracle11".equalsIgnoreCase(dbType)) {
            register("oracle11", "oracle.jdbc.driver.OracleDriver", new File[]{new File(driverDir, "oracle.jar")});
        } else if ("mysql3".equalsIgnoreCase(dbType)) {
            register("mysql3", "com.mysql.jdbc.Driver", new File[]{new File(driverDir, "mysql.jar")});
        } else if ("mysql4".equalsIgnoreCase(dbType)) {
            register("mysql4", "com.mysql.jdbc.Driver", new File[]{new File(driverDir, "mysql.jar")});
        } else if ("mysql5".equalsIgnoreCase(dbType)) {
            register("mysql5", "com.mysql.jdbc.Driver", new File[]{new File(driverDir, "mysql.jar")});
        } else if ("SQLServer2000".equalsIgnoreCase(dbType)) {
            register("SQLServer2000", "com.microsoft.sqlserver.jdbc.SQLServerDriver",
                      new File[]{new File(driverDir, "sqljdbc4.jar")});
        } else if ("SQLServer2005".equalsIgnoreCase(dbType)) {
            register("SQLServer2005", "com.microsoft.sqlserver.jdbc.SQLServerDriver",
                      new File[]{new File(driverDir, "sqljdbc4.jar")});
        } else if ("SQLServer2008".equalsIgnoreCase(dbType)) {
            register("SQLServer2008", "com.microsoft.sqlserver.jdbc.SQLServerDriver",
                      new File[]{new File(driverDir, "sqljdbc4.jar")});
        } else if ("DB2 V9".equalsIgnoreCase(dbType)) {
            // Some types need more than one jar, so every jar for the type is registered together
            // in one array.
            register("DB2 V9", "com.ibm.db2.jcc.DB2Driver", new File[]{new File(driverDir, "db2jcc.jar"),
                      new File(driverDir, "db2jcc_license_cu.jar")});
        } else if ("DB2 V9.7".equalsIgnoreCase(dbType)) {
            register("DB2 V9.7", "com.ibm.db2.jcc.DB2Driver", new File[]{new File(driverDir, "db2jcc.jar"),
                      new File(driverDir, "db2jcc_license_cu.jar")});
        } else if ("Sybase11".equalsIgnoreCase(dbType)) {
            register("Sybase11", "com.sybase.jdbc3.jdbc.SybDriver", new File[]{new File(driverDir, "jconn3.jar")});
        } else if ("Sybase12".equalsIgnoreCase(dbType)) {
            register("Sybase12", "com.sybase.jdbc3.jdbc.SybDriver", new File[]{new File(driverDir, "jconn3.jar")});
        } else if ("Sybase15".equalsIgnoreCase(dbType)) {
            register("Sybase15", "com.sybase.jdbc3.jdbc.SybDriver", new File[]{new File(driverDir, "jconn3.jar")});
        } else if ("Informix7.3".equalsIgnoreCase(dbType)) {
            register("Informix7.3", "com.informix.jdbc.IfxDriver", new File[]{new File(driverDir, "informix.jar")});
        } else if ("Informix10".equalsIgnoreCase(dbType)) {
            register("Informix10", "com.informix.jdbc.IfxDriver", new File[]{
                new File(driverDir, "ifx10jdbc.jar"),
                new File(driverDir, "ifx10jdbcx.jar"),
                new File(driverDir, "ifx10lang.jar"),
                new File(driverDir, "ifx10lsupp.jar"),
                new File(driverDir, "ifx10sqlj.jar"),
                new File(driverDir, "ifx10tools.jar")
            });
        } else if ("Postgresql".equalsIgnoreCase(dbType)) {
            register("Greenplum", "org.postgresql.Driver", new File[]{new File(driverDir, "postgresql-9.1-902.jdbc4.jar")});
            
        }
        
    }

    /**
     * 加载当前数据库驱动.
     */
    public synchronized void loadDriver() {
        // Uses the type saved by the constructor, so one loader instance always loads the same
        // driver.
        super.loadDriver(dbType);
    }

    /**
     * 卸载当前数据库驱动.
     */
    public synchronized void unloadDriver() {
        super.unloadDriver(dbType);
    }
}
