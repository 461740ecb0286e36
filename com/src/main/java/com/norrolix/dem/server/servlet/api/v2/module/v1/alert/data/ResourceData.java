/*
 * Identifies one application resource attached to an alert configuration by type, text ID and
 * display name; the example response shows a numeric ID held as text.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "资源(Resource)")
public class ResourceData implements Serializable {
	@ObjField(desc = "####alert@resource_type")
	public String type;
	@ObjField(desc = "资源ID。")
	public String id;
	@ObjField(desc = "名称。")
	public String name;
	
}
