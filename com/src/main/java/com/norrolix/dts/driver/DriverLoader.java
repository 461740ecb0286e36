/*
 * Loads JDBC drivers from jar files at runtime, each in its own URLClassLoader keyed by jar path,
 * and registers a DriverAdapter wrapper with DriverManager. The static initializer scans a drivers
 * directory and maps known jar names to driver class names, plus extra support jars per driver
 * class. loadDefaultDriver and unloadDefaultDriver look drivers up through these maps. Every load
 * first deregisters any driver already registered under the same key, so each key holds at most
 * one registered driver.
 */
package com.norrolix.dts.driver;

import com.norrolix.common.service.ServiceException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DriverLoader {
    /**
     * Class loaders cached by jar path key, so repeated loads for the same key reuse already
     * loaded classes.
     */
    private static HashMap<String, URLClassLoader> classLoaderMap = new HashMap<String, URLClassLoader>();
    /**
     * Registered DriverAdapter per jar path key, kept so the driver can be deregistered before a
     * reload or on unload.
     */
    private static HashMap<String, Driver> driversMap = new HashMap<String, Driver>();
    /**
     * Driver class name to its default jar file, filled only by the directory scan.
     */
    private static HashMap<String, File> defaultDriverFiles = new HashMap<String, File>();
    /**
     * Driver class name to extra support jars that must be on the same class path as the driver.
     */
    private static HashMap<String, List<File>> defaultThirdFiles = new HashMap<String, List<File>>();

    static {
        // Scan failures are printed and swallowed, leaving the default maps empty or partly filled
        // so that class initialization still completes.
        try {
            initDefaultDriverFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a path-separator list of jars and builds one URL per entry. The caches are keyed by
     * the whole unsplit string, so the same jars listed in a different order get a separate loader
     * and a separate driver.
     */
    public static Driver loadDrivers(String driverJarFilePath, String driverClassName) {
        try {
            String[] driverJarFilePaths = driverJarFilePath.split(SystemUtil.PATH_SEPARATOR);

            Class<?> driverClass = null;
            Driver driver = null;
            URL[] urls = new URL[driverJarFilePaths.length];
            int i = 0;
            for (String driverJar : driverJarFilePaths) {
                File file = new File(driverJar);
                urls[i++] = file.toURI().toURL();
            }
            // 注销之前为该路径注册的驱动
            driver = driversMap.get(driverJarFilePath);
            // Deregistering before registering again keeps DriverManager from holding two wrappers
            // for the same key.
            if (driver != null) {
                DriverManager.deregisterDriver(driver);
                driversMap.remove(driverJarFilePath);
            }

            URLClassLoader classLoader = classLoaderMap.get(driverJarFilePath);
            if (classLoader == null) {
                // The platform loader as parent keeps the driver classes apart from the application class
                // path, so different versions of a driver can be loaded side by side, while java.sql stays
                // visible. DriverAdapter wraps the driver so that DriverManager accepts a driver from a foreign loader.
                classLoader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
                classLoaderMap.put(driverJarFilePath, classLoader);
            }
            driverClass = classLoader.loadClass(driverClassName);
            // newInstance needs a public no-argument constructor; any failure, including a
            // ClassCastException when the class is not a Driver, becomes a ServiceException.
            driver = new DriverAdapter((Driver) driverClass.newInstance());
            DriverManager.registerDriver(driver);
            driversMap.put(driverJarFilePath, driver);
            return driver;
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Single-jar entry point; unlike loadDrivers, it keys the caches by canonical path and adds
     * support jars to the class path.
     */
    public static Driver loadDriver(String driverJarFilePath, String driverClassName) {
        try {
            File file = new File(driverJarFilePath);
            return loadDriver(file, driverClassName);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    private static Driver loadDriver(File file, String driverClassName) throws Exception {
        // The canonical path is the key, so relative or '..' spellings of the same file share one
        // loader and one driver; callers of unloadDriver must pass the canonical form to hit the
        // same entries.
        String driverPath = file.getCanonicalPath();
        // 注销之前为该路径注册的驱动
        Driver driver = driversMap.get(driverPath);
        if (driver != null) {
            DriverManager.deregisterDriver(driver);
            driversMap.remove(driverPath);
        }

        List<URL> urls = new ArrayList<URL>();
        List<String> thridDirs = new ArrayList<String>();
        // The property may list several directories joined by the path separator; every .jar or
        // .zip in each existing directory is added for any driver being loaded, not only for a
        // particular one.
        String thirdDir = System.getProperty("norrolix.dts.drivers.third.dir");
        if (StringUtil.isNotEmpty(thirdDir)) {
            String[] pathes = thirdDir.split(SystemUtil.PATH_SEPARATOR);
            for (String path : pathes) {
                thridDirs.add(path);
            }
        }
        for (String thirdDirPath : thridDirs) {
            File thirdDirFile = new File(thirdDirPath);
            if (thirdDirFile.exists()) {
                File[] thirdFiles = thirdDirFile.listFiles(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String name) {
                        if (name.toLowerCase().endsWith(".jar") || name.toLowerCase().endsWith(".zip")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // listFiles returns null when the path is not a readable directory, so such
                // entries are skipped.
                if (thirdFiles == null) {
                    continue;
                }
                for (File third : thirdFiles) {
                    urls.add(third.toURI().toURL());
                }
            }
        }
        List<File> defaultThirds = defaultThirdFiles.get(driverClassName);
        if (defaultThirds != null && defaultThirds.size() > 0) {
            for (File defaultThird : defaultThirds) {
                urls.add(defaultThird.toURI().toURL());
            }
        }
        // The driver jar goes last; URLClassLoader searches its URLs in order, so a class present
        // in both a support jar and the driver jar is taken from the support jar.
        urls.add(file.toURI().toURL());

        URLClassLoader classLoader = classLoaderMap.get(driverPath);
        if (classLoader == null) {
            classLoader = new URLClassLoader(urls.toArray(new URL[urls.size()]), ClassLoader.getPlatformClassLoader());
            classLoaderMap.put(driverPath, classLoader);
        }
        Class<?> driverClass = classLoader.loadClass(driverClassName);
        driver = new DriverAdapter((Driver) driverClass.newInstance());
        DriverManager.registerDriver(driver);
        driversMap.put(driverPath, driver);
        return driver;
    }

    /**
     * The directory comes from the norrolix.dts.drivers.dir property, or else from a fixed folder
     * under Globals.DM_HOME.
     */
    private static void initDefaultDriverFiles() throws IOException {
        String driversDir = System.getProperty("norrolix.dts.drivers.dir");
        if (StringUtil.isEmpty(driversDir)) {
            driversDir = Globals.DM_HOME + File.separator + "tool" + File.separator + "dropins" + File.separator
                    + "com.norrolix" + File.separator + "plugins" + File.separator + "com.norrolix.jdbc.drivers"
                    + File.separator;
        }
        if (StringUtil.isEmpty(driversDir)) {
            return;
        }
        File[] jarFiles = new File(driversDir).listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                if (name.toLowerCase().endsWith(".jar") || name.toLowerCase().endsWith(".zip")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // A missing or empty directory leaves both maps empty, and loadDefaultDriver then falls
        // back to the application class path.
        if (jarFiles == null || jarFiles.length == 0) {
            return;
        }
        // Only these exact file names, compared ignoring case, are recognised; any other jar in
        // the directory is ignored.
        for (File file : jarFiles) {
            // DM7
            String fileName = file.getName();
            if (fileName.equalsIgnoreCase("Dm7JdbcDriver.jar")) {
                defaultDriverFiles.put("dm7.jdbc.driver.DmDriver", file);
            }
            // DM8
            else if (fileName.equalsIgnoreCase("DmJdbcDriver.jar")) {
                defaultDriverFiles.put("dm8.jdbc.driver.DmDriver", file);
            }
            // DM6
            else if (fileName.equalsIgnoreCase("Dm6JdbcDriver.jar")) {
                defaultDriverFiles.put("dm.jdbc.driver.DmDriver", file);
            }
            // DB2
            else if (fileName.equalsIgnoreCase("db2jcc.jar")) {
                defaultDriverFiles.put("com.ibm.db2.jcc.DB2Driver", file);
            }
            // Oracle
            else if (fileName.equalsIgnoreCase("oraclejdbc.jar")) {
                defaultDriverFiles.put("oracle.jdbc.driver.OracleDriver", file);
            } else if (fileName.equalsIgnoreCase("xdb.jar")) {
                putDefaultThirdFile("oracle.jdbc.driver.OracleDriver", file);
            } else if (fileName.equalsIgnoreCase("orai18n.jar")) {
                putDefaultThirdFile("oracle.jdbc.driver.OracleDriver", file);
            } else if (fileName.equalsIgnoreCase("xmlparserv2.jar")) {
                putDefaultThirdFile("oracle.jdbc.driver.OracleDriver", file);
            }
            // SQLServer
            else if (fileName.equalsIgnoreCase("sqljdbc4.jar")) {
                defaultDriverFiles.put("com.microsoft.sqlserver.jdbc.SQLServerDriver", file);
            }
            // Sybase
            else if (fileName.equalsIgnoreCase("jconn4.jar")) {
                defaultDriverFiles.put("com.sybase.jdbc4.jdbc.SybDataSource", file);
            }

            // postgresql
            else if (fileName.equalsIgnoreCase("postgresql-42.6.0.jar")) {
                defaultDriverFiles.put("org.postgresql.Driver", file);
            }

            // MySQL
            else if (fileName.equalsIgnoreCase("mysql.jar")) {
                defaultDriverFiles.put("com.mysql.jdbc.Driver", file);
            }

            // Informix
            else if (fileName.equalsIgnoreCase("informix.jar")) {
                defaultDriverFiles.put("com.informix.jdbc.IfxDriver", file);
            }

            // kingbase
            else if (fileName.equalsIgnoreCase("kingbasejdbc3.jar")) {
                defaultDriverFiles.put("com.kingbase.Driver", file);
            }

            // Oscar
            else if (fileName.equalsIgnoreCase("oscarJDBC.jar")) {
                defaultDriverFiles.put("com.oscar.Driver", file);
            }

            // Access
            else if (fileName.equalsIgnoreCase("ucanaccess.jar")) {
                defaultDriverFiles.put("net.ucanaccess.jdbc.UcanaccessDriver", file);
            }
        }

    }

    /**
     * Creates the list on first use so that several support jars can accumulate under one driver
     * class.
     */
    private static void putDefaultThirdFile(String key, File file) {
        if (defaultThirdFiles.get(key) == null) {
            defaultThirdFiles.put(key, new ArrayList<File>());
        }
        defaultThirdFiles.get(key).add(file);
    }

    /**
     * Unloads by canonical path, matching the keys that loadDriver uses, for the driver jar and
     * for each support jar path; paths with nothing registered are simply skipped by unloadDriver.
     */
    public static void unloadDefaultDriver(String driverClassName) {
        File file = defaultDriverFiles.get(driverClassName);
        if (file != null) {
            try {
                unloadDriver(file.getCanonicalPath());
            } catch (Exception ee) {
                throw new ServiceException(ee);
            }
        }
        List<File> files = defaultThirdFiles.get(driverClassName);
        if (files != null && files.size() > 0) {
            try {
                for (File file1 : files) {
                    unloadDriver(file1.getCanonicalPath());
                }
            } catch (Exception ee) {
                throw new ServiceException(ee);
            }
        }
    }

    /**
     * Deregisters the driver and drops the cached loader, so the next load for this path builds a
     * new URLClassLoader.
     */
    public static void unloadDriver(String filePath) {
        try {
            Driver driver = driversMap.get(filePath);
            if (driver != null) {
                DriverManager.deregisterDriver(driver);
                driversMap.remove(filePath);
            }
            classLoaderMap.remove(filePath);
        } catch (SQLException sqle) {
            throw new ServiceException(sqle);
        }
    }

    /**
     * A dmtype of 'dm' or 'dm7' selects that version's jar regardless of driverClassName, which is
     * still the class loaded from it. Example: dmtype 'dm7' loads driverClassName from the jar
     * mapped under dm7.jdbc.driver.DmDriver. Any other dmtype, or a version whose jar was not
     * found, falls back to the jar mapped to driverClassName.
     */
    public static Driver loadDefaultDriver(String driverClassName,String dmtype) {
        File jarFile = null;
        if (StringUtil.isNotEmpty(dmtype)) {
            if (StringUtil.equals(dmtype, "dm")) {
                jarFile = defaultDriverFiles.get("dm8.jdbc.driver.DmDriver");
            }else if (StringUtil.equals(dmtype, "dm7")) {
                jarFile = defaultDriverFiles.get("dm7.jdbc.driver.DmDriver");
            }
        }
        if(jarFile==null)
            jarFile = defaultDriverFiles.get(driverClassName);
        
        if (jarFile != null) {
            try {
                return loadDriver(jarFile, driverClassName);
            } catch (Exception e) {
                throw new ServiceException(e);
            }
        } else {
            // Without a known jar, the class is looked up on the application class path and the
            // instance is returned without DriverManager registration; any failure falls through
            // to the 'No default drivers found.' exception.
            try {
                return (Driver) Class.forName(driverClassName).newInstance();
            } catch (Exception e) {
                // ignore
            }
        }
        throw new ServiceException("No default drivers found.");
    }

}
