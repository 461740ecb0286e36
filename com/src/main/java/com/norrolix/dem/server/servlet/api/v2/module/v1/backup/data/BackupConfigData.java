/*
 * Carries one backup schedule configuration as a serializable data object: identity, enable and
 * notification flags, creator details, covered resources, users to notify, separate full and
 * incremental schedules, and shared backup options. Each nested list or object names its element
 * type through the clazz attribute of ObjField.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.UserData;
import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.List;

@DataObj(name = "备份调度(BackupConfig)")
public class BackupConfigData implements Serializable {

    @ObjField(desc = "备份调度ID。")
    public long id;

    @ObjField(desc = "名称。")
    public String name;

    @ObjField(desc = "是否可用。")
    public boolean enable;

    @ObjField(desc = "是否开启邮件通知。")
    public boolean mailNotify;

    @ObjField(desc = "是否开启自定义通知。")
    public boolean customNotify;

    @ObjField(desc = "创建用户ID。")
    public long creatorId;

    @ObjField(desc = "创建用户名。")
    public String creatorName;

    @ObjField(desc = "描述。")
    public String description;

    @ObjField(desc = "创建日期。")
    public String gmtCreate;

    @ObjField(desc = "资源(Resource)列表。", clazz = ResourceData.class)
    public List<ResourceData> resources;

    @ObjField(desc = "通知用户(User)列表。", clazz = UserData.class)
    public List<UserData> notifyUsers;

    /**
     * full and increase share BackupScheduleData, whose type constants reuse the values 1 and 2,
     * so a type is only meaningful together with which of these two fields holds it.
     */
    @ObjField(desc = "完全备份调度配置(BackupSchedule)信息。", clazz = BackupScheduleData.class)
    public BackupScheduleData full;

    @ObjField(desc = "增量备份调度配置(BackupSchedule)信息。", clazz = BackupScheduleData.class)
    public BackupScheduleData increase;

    @ObjField(desc = "备份基础配置(BackupOption)信息。", clazz = BackupOptionData.class)
    public BackupOptionData options;

}
