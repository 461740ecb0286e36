/*
 * Serializable transfer form of one system configuration item: group, name, value text and
 * description. Each field carries documentation annotations with a description and a sample value.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name="系统配置(Item)")
public class ItemData implements Serializable {
	@ObjField(desc="配置项组。",sampleValue="客户端工具配置")
	public String group;
	
	@ObjField(desc="配置项。",sampleValue="gather_mf_info_freq",method=3)
	public String name;
	
	@ObjField(desc = "属性值。",sampleValue="[80]",method=3)
	public String value;
	
	@ObjField(desc="描述。",sampleValue="主机基本信息收集频率(秒)，最小值10，不可禁用")
	public String desc;
}
