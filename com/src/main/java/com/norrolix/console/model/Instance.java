/*
 * Describes one database instance: its name, the path of its ini file and the kind of ini file
 * that is, plus optional cluster and distributed ini paths, extra parameters and a flag. The
 * INI_TYPE_* constants give the strings expected in type, with INSTANCE marked as default. The
 * field itself starts null, and nothing here fills it in.
 */
package com.norrolix.console.model;

/**
 * 实例，需要有name和dm_ini路径
 *
 */
public class Instance {
	
	/**
	 * dm.ini , default
	 */
	public static final String INI_TYPE_INSTANCE ="INSTANCE";
	
	/**
	 * dm_mail.ini
	 */
	public static final String INI_TYPE_MAIL ="MAIL";
	
	/**
	 * dmarch.ini
	 */
	public static final String INI_TYPE_ARCH ="ARCH";
	
	/**
	 * dmrep.ini
	 */
	public static final String INI_TYPE_REP ="REP";
	
	/**
	 * dmllog.ini
	 */
	public static final String INI_TYPE_LLOG ="LLOG";
	
	/**
	 * dmtimer.ini
	 */
	public static final String INI_TYPE_TIMER ="TIMER";
	
	/**
	 * dmwatch.ini
	 */
	public static final String INI_TYPE_WATCH ="WATCH";
	
	/**
	 * dmmon.ini
	 */
	public static final String INI_TYPE_MON ="MON";
	
	/**
	 * dmmpp.ini
	 */
	public static final String INI_TYPE_MPP ="MPP";
	
	/**
	 * sqllog.ini
	 */
	public static final String INI_TYPE_SQLLOG ="SQLLOG";
	
	/**
	 * Plain boolean that starts false.
	 */
	private boolean isDbca;

	/**
	 * 实例名
	 */
	private String instanceName;
	/**
	 * 实例的ini
	 */
	private String iniPath;
	
	/**
	 * 实例类型,带下划线例如dmarch.ini对应的type就是ARCH
	 */
	private String type;
	
	/**
	 * dcr.ini路径，dsc集群下都有，配合iniPath使用
	 */
	private String dcrIniPath;
	
	/**
	 * Free-form string; no format is imposed here.
	 */
	private String extraPara;
	
	/**
	 * Stored and returned as given, like the other paths.
	 */
	private String dfsIniPath;
	
	public String getInstanceName() {
		return instanceName;
	}
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
	public String getIniPath() {
		return iniPath;
	}
	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}
	
	public String getType() {
		return type;
	}
	/**
	 * Expected values are the INI_TYPE_* strings, e.g. "ARCH"; any string is stored.
	 */
	public void setType(String type) {
		this.type = type;
	}
	public boolean isDbca() {
		return isDbca;
	}
	/**
	 * The field is isDbca, but the accessors are isDbca/setDbca, so bean introspection sees a
	 * boolean property named dbca.
	 */
	public void setDbca(boolean isDbca) {
		this.isDbca = isDbca;
	}
	public String getDcrIniPath() {
		return dcrIniPath;
	}
	public void setDcrIniPath(String dcrIniPath) {
		this.dcrIniPath = dcrIniPath;
	}
	public String getExtraPara() {
		return extraPara;
	}
	public void setExtraPara(String extraPara) {
		this.extraPara = extraPara;
	}
	public String getDfsIniPath() {
		return dfsIniPath;
	}
	public void setDfsIniPath(String dfsIniPath) {
		this.dfsIniPath = dfsIniPath;
	}
	
	
	
}
