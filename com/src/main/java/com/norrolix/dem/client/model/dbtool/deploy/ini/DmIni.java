/*
 * Models a dm.ini file as its path plus an ordered key-value map of its entries. The public
 * constants are key names for that map, such as PORT_NUM or ARCH_INI, and callers read and write
 * entries through getDmIniAttrMap. Because the map starts as a LinkedHashMap, entries come back in
 * the order they were first put.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class DmIni extends BaseModel {

	private static final long serialVersionUID = -4670126109460941470L;

	// DM_INI_TEMPLATE属性
	public static final String INSTANCE_NAME = "INSTANCE_NAME";// 实例名,不必有
	public static final String PORT_NUM = "PORT_NUM";// 服务器监听端口,必有
	public static final String DW_PORT = "DW_PORT";// 监听对应信息的远程TCP端口
	public static final String INST_UDP_PORT = "INST_UDP_PORT";// UDP端口
	public static final String MAL_INI = "MAL_INI";// MAL配置文件使能
	public static final String MPP_INI = "MPP_INI";// MPP配置文件使能
	public static final String ARCH_INI = "ARCH_INI";// 归档配置文件使能
	public static final String TIMER_INI = "TIMER_INI";// 定时器配置文件使能
	public static final String RACW_INI = "RACW_INI";// RAC_WATCHER 配置文件使能
	public static final String SYSTEM_PATH = "SYSTEM_PATH";// 数据库文件路径
	public static final String RAC_CTL_PATH = "RAC_CTL_PATH";// RAC控制文件路径
	public static final String RAC_SEQNO = "RAC_SEQNO";// RAC节点号
	public static final String DW_MAX_SVR_WAIT_TIME= "DW_MAX_SVR_WAIT_TIME";
	public static final String HA_INST_CHECK_FLAG= "HA_INST_CHECK_FLAG";
	
	private String dmIniPath;// dm.ini文件路径

	/**
	 * getDmIniAttrMap returns this map itself, so a put through it changes this object;
	 * setDmIniAttrMap may install any map, including one without insertion order, or null.
	 */
	private Map<String, String> dmIniAttrMap = new LinkedHashMap<String, String>();// dm.ini
																					// K-V属性集合

	public static final String DM_INI_NAME = "dm.ini";// dm.ini名称
	public String getDmIniPath() {
		return dmIniPath;
	}

	public void setDmIniPath(String dmIniPath) {
		this.dmIniPath = dmIniPath;
	}

	public Map<String, String> getDmIniAttrMap() {
		return dmIniAttrMap;
	}

	public void setDmIniAttrMap(Map<String, String> dmIniAttrMap) {
		this.dmIniAttrMap = dmIniAttrMap;
	}

}
