/*
 * Response shape for one module in getDemModules, copied field by field from a DemModule; the
 * sample output there uses group values matching the two constants below.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/**
 * REST接口server直接使用的role module配置信息，与client DemModule的定义应该保持一致。
 */
@DataObj(name = "模块(DemModule)")
public class DemModuleData implements Serializable {

	/**
	 * Filled from DemModule.name(), for example ROLE.
	 */
	@ObjField(desc = "模块名称。", sampleValue = "ROLE")
	public String name;
	@ObjField(desc = "模块标题。", sampleValue = "角色管理")
	public String title;
	@ObjField(desc = "####role@module_limited", sampleValue = "true")
	public boolean limited;
	@ObjField(desc = "####role@module_group", sampleValue = "1")
	public int group;

	/** 常规功能模块 */
	public static final int GROUP_OTHER = 0;

	/** 系统管理模块 */
	public static final int GROUP_SYS = 1;
}
