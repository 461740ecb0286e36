package com.norrolix.common.pool.dmpool;

import com.norrolix.common.persistence.dao.DataAccessException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * 驱动加载器：按键登记驱动类及其jar文件，加载时注册到DriverManager，卸载时注销。
 * Jar files are searched before the class path; a key that was never registered loads nothing,
 * so the driver on the class path is used.
 */
public class DriverLoader {

    private final Map<String, String> driverClasses = new HashMap<String, String>();
    private final Map<String, File[]> driverFiles = new HashMap<String, File[]>();
    private final Map<String, Driver> drivers = new HashMap<String, Driver>();
    private final Map<String, Driver> registered = new HashMap<String, Driver>();

    protected void register(String key, String driverClass, File[] files) {
        driverClasses.put(key, driverClass);
        driverFiles.put(key, files);
    }

    public void loadDriver(String key) {
        String driverClass = driverClasses.get(key);
        if (driverClass == null || registered.containsKey(key)) {
            return;
        }
        try {
            Driver driver = drivers.get(key);
            if (driver == null) {
                File[] files = driverFiles.get(key);
                URL[] urls = new URL[files.length];
                for (int i = 0; i < files.length; i++) {
                    urls[i] = files[i].toURI().toURL();
                }
                ClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
                driver = new DriverShim((Driver) Class.forName(driverClass, true, loader).getDeclaredConstructor().newInstance());
                drivers.put(key, driver);
            }
            DriverManager.registerDriver(driver);
            registered.put(key, driver);
        } catch (MalformedURLException | ReflectiveOperationException | SQLException e) {
            throw new DataAccessException(e);
        }
    }

    public void unloadDriver(String key) {
        Driver driver = registered.remove(key);
        if (driver != null) {
            try {
                DriverManager.deregisterDriver(driver);
            } catch (SQLException e) {
                throw new DataAccessException(e);
            }
        }
    }

    /**
     * DriverManager only hands out drivers whose class the caller can see, so a driver from a jar
     * loader is registered through this wrapper.
     */
    private static class DriverShim implements Driver {
        private final Driver driver;

        DriverShim(Driver driver) {
            this.driver = driver;
        }

        public Connection connect(String url, Properties info) throws SQLException {
            return driver.connect(url, info);
        }

        public boolean acceptsURL(String url) throws SQLException {
            return driver.acceptsURL(url);
        }

        public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
            return driver.getPropertyInfo(url, info);
        }

        public int getMajorVersion() {
            return driver.getMajorVersion();
        }

        public int getMinorVersion() {
            return driver.getMinorVersion();
        }

        public boolean jdbcCompliant() {
            return driver.jdbcCompliant();
        }

        public Logger getParentLogger() throws SQLFeatureNotSupportedException {
            return driver.getParentLogger();
        }
    }
}
