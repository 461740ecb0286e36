/*
 * Response payload for one resource package, filled field by field by
 * GetResourcePkg.getResourcePkgData. The annotations feed the generated API documentation. size is
 * in bytes, and gmtCreate is carried as a preformatted string rather than a time value.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "资源包(Resource Package)")
public class ResourcePkgData implements Serializable {
	@ObjField(desc = "资源包ID。")
	public long id;
	@ObjField(desc = "名称。")
	public String name;
	@ObjField(desc = "版本号。")
	public String version;
	@ObjField(desc = "####resource_pkg@type")
	public int type;
	@ObjField(desc = "文件大小，单位:B。")
	public long size;
	@ObjField(desc = "SHA256。")
	public String sha256;
	@ObjField(desc = "创建者ID。")
	public long creatorId;
	@ObjField(desc = "创建者名称。")
	public String creatorName;
	@ObjField(desc = "描述。")
	public String description;
	@ObjField(desc = "创建日期。")
	public String gmtCreate;
}
