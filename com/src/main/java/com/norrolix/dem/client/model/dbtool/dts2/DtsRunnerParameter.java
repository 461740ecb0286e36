/*
 * Carries the JVM settings and directories used when starting a DTS runner, together with a
 * DtsPreference. Values start at the defaults below and change only through the setters, which
 * store them as given. The class is serializable with serialVersionUID 1, so renaming or retyping
 * fields affects previously serialized instances.
 */
package com.norrolix.dem.client.model.dbtool.dts2;

import com.norrolix.dem.client.model.dbtool.preference.DtsPreference;

import java.io.Serializable;

public class DtsRunnerParameter implements Serializable {

	public static final String  PROPERTY_NAME_DRIVER_DIR = "norrolix.dts.drivers.dir";
	/**
	 * 调用DTS Runner时，使用的java.library.path
	 */
	public static final String  PROPERTY_NAME_LIBRARY_PATH = "java.library.path";

	public static final String  SYSTEM_PROPERTY_EXPLORER_ROOT = "norrolix.dts.explorer.root";
	
	private static final long serialVersionUID = 1L;

	/**
	 * The defaults are 256 for maxPermSize and xms, and 512 for xmx. No relation between xms and
	 * xmx is checked here, so a caller that lowers xmx must keep it at least xms, or the JVM will
	 * refuse to start.
	 */
	private int maxPermSize = 256;
	
	/**
	 * JAVA_OPTS参数   -Xms
	 */
	private int xms = 256;
	
	/**
	 * JAVA_OPTS参数   -Xmx
	 */
	private int xmx = 512;
	
	private String dtsDriversDir;
	
	/**
	 * Null until setLibraryPath is called, as are dtsDriversDir and dtsPreference.
	 */
	private String libraryPath;
	
	private DtsPreference dtsPreference;

	public int getMaxPermSize() {
		return maxPermSize;
	}

	public void setMaxPermSize(int maxPermSize) {
		this.maxPermSize = maxPermSize;
	}

	public int getXms() {
		return xms;
	}

	public void setXms(int xms) {
		this.xms = xms;
	}

	public int getXmx() {
		return xmx;
	}

	public void setXmx(int xmx) {
		this.xmx = xmx;
	}

	public String getDtsDriversDir() {
		return dtsDriversDir;
	}

	public void setDtsDriversDir(String dtsDriversDir) {
		this.dtsDriversDir = dtsDriversDir;
	}

	public String getLibraryPath() {
		return libraryPath;
	}

	public void setLibraryPath(String libraryPath) {
		this.libraryPath = libraryPath;
	}

	public DtsPreference getDtsPreference() {
		return dtsPreference;
	}

	public void setDtsPreference(DtsPreference dtsPreference) {
		this.dtsPreference = dtsPreference;
	}
}
