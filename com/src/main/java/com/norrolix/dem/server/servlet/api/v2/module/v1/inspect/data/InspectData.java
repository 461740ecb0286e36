/*
 * Serializable response object describing one automatic inspection: its creator, notification
 * switches, resources, notification users and options. Each field carries an ObjField description
 * for the API documentation, and clazz names the element type of each list or nested object.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.UserData;
import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.List;

@DataObj(name = "自动巡检(Inspect)")
public class InspectData implements Serializable {
    @ObjField(desc = "自动巡检ID。")
    public long id;
    @ObjField(desc = "自动巡检名称。")
    public String name;
    @ObjField(desc = "是否启用。")
    public boolean enable;
    @ObjField(desc = "创建者ID。")
    public long creatorId;
    @ObjField(desc = "创建者名称。")
    public String creatorName;
    @ObjField(desc = "描述。")
    public String description;
    @ObjField(desc = "创建日期。")
    public String gmtCreate;
    @ObjField(desc = "是否开启邮件通知。")
    public boolean mailNotification;
    @ObjField(desc = "是否开启自定义通知。")
    public boolean customNotification;
    @ObjField(desc = "资源(Resource)列表", clazz = ResourceData.class)
    public List<ResourceData> resources;
    @ObjField(desc = "通知用户(User)列表。", clazz = UserData.class)
    public List<UserData> notifyUsers;
    @ObjField(desc = "自动巡检配置(InspectOption)", clazz = InspectOptionData.class)
    public InspectOptionData options;
}
