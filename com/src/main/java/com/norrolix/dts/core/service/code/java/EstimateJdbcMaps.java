/*
 * Lists the classes inside driver jar files and indexes them three ways: simple name to qualified
 * name, package wildcard to qualified names, and one flat list. One constructor picks a single jar
 * from a data source type; the other takes a list of paths. The matching getClassFromJar or
 * getClassFromJars call fills the shared collections. These keep growing across calls until clear
 * empties them.
 */
package com.norrolix.dts.core.service.code.java;

import com.norrolix.common.util.StringUtil;
import com.norrolix.tool.Globals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class EstimateJdbcMaps {
    private String jarPath;
    private List<String> jarPaths;
    /**
     * Maps a simple class name to its qualified name; when two jars or packages share a simple
     * name, the later entry overwrites the earlier.
     */
    private HashMap<String, String> classMap = new HashMap<String, String>();
    /**
     * The key is the package name plus ".*", as in an import wildcard; values keep jar order and
     * gain duplicates if a jar is read twice.
     */
    private HashMap<String, List<String>> classesMap = new HashMap<String, List<String>>();
    private List<String> classList = new ArrayList<String>();

    public EstimateJdbcMaps(int dataSourceType) {
    	jarPath = getFilePath(dataSourceType);
    }
    
    public EstimateJdbcMaps(List<String> jarPaths) {
		this.jarPaths = jarPaths;
	}
    
    private String getFilePath(int dataSourceType) {
    	// The system property norrolix.dts.drivers.dir overrides the default driver folder under
    	// DM_HOME.
    	String driversDir = System.getProperty("norrolix.dts.drivers.dir");
    	if(StringUtil.isEmpty(driversDir)) {
    		driversDir = Globals.DM_HOME + File.separator + "tool" + File.separator + "dropins" + File.separator 
    				+ "com.norrolix" + File.separator + "plugins" + File.separator + "com.norrolix.jdbc.drivers";
    	}
    	String fileName = null;
    	// 3: MySQL, 4: Oracle
    	if(dataSourceType == 3) {
    		fileName = driversDir+ File.separator+"mysql.jar";
    	}else if(dataSourceType == 4) {
    		fileName = driversDir+ File.separator+"oraclejdbc.jar";
    	}
    	// Any type other than 3 or 4 leaves the result null.
    	return fileName;
    }

    public void getClassFromJar() throws IOException {
    	getClassFromJar(jarPath);
    }
    
    protected void getClassFromJar(String jarPath) throws IOException {
        try (JarFile jarFile = new JarFile(new File(jarPath))) {
            Enumeration<JarEntry> entries = jarFile.entries(); // gets enumeration of entries
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                	if(entry.getName().endsWith(".class")) {
                		// Example: entry com/mysql/jdbc/Driver.class becomes
                		// com.mysql.jdbc.Driver, giving simple name Driver and package key
                		// com.mysql.jdbc.*.
                		String totalName = entry.getName().replace("/", ".");
                		totalName = totalName.substring(0, totalName.length()-".class".length());
                		
                    	String className = totalName.substring(totalName.lastIndexOf(".")+1);
                    	// A class with no package gets the package key ".*".
                    	String packageName = (totalName.lastIndexOf(".") < 0 ? "" : totalName.substring(0, totalName.lastIndexOf(".")))+".*";
                		if(!classesMap.containsKey(packageName)) {
                    		classesMap.put(packageName, new ArrayList<String>());
                    	}
                    	classesMap.get(packageName).add(totalName);
                    	classList.add(totalName);
                    	classMap.put(className, totalName);
                	}
                }
            }
        } catch (IOException e) {
            throw e;
        }
    }
    
    public void getClassFromJars() throws IOException {
    	try {
    		for(String jarPath : jarPaths) {
    			// Paths not ending in .jar are skipped silently; the first unreadable jar stops
    			// the loop, and classes from earlier jars stay recorded.
    			if(jarPath.endsWith(".jar")) {
    				getClassFromJar(jarPath);
    			}
    		}
        } catch (IOException e) {
            throw e;
        }
    }
    
    /**
     * 返回jar包中获取的全路径className->classPath
     *
     * @return
     */
    public HashMap<String, String> getClassMap() {
        // Returns the live map, so callers see later loads and clear.
        return classMap;
    }

    /**
	 * 返回ClassesMap
	 * @return ClassesMap
	 */
	public HashMap<String, List<String>> getClassesMap() {
		return classesMap;
	}
	
	/**
	 * 返回ClassList
	 * @return ClassList
	 */
	public List<String> getClassList() {
		return classList;
	}
	
	public void clear() {
		classMap.clear();
		classesMap.clear();
		classList.clear();
	}
}
