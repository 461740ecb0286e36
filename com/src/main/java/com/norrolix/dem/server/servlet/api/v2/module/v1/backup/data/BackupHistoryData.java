/*
 * Describes one run of a backup as a serializable data object, with its status, start time,
 * duration and storage directory.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name="备份历史(BackupHistory)")
public class BackupHistoryData implements Serializable {

    @ObjField(desc="备份历史ID。")
    public String id;

    /**
     * Links the run to its backup configuration, held here as a String though BackupConfigData.id
     * is a long.
     */
    @ObjField(desc="备份配置ID。")
    public String backupId;

    @ObjField(desc="备份名。")
    public String name;

    /**
     * Status is free text, not a fixed code.
     */
    @ObjField(desc="状态，包括进行中、成功与失败")
    public String status;

    @ObjField(desc="备份开始时间。")
    public String startTime;

    @ObjField(desc="耗时，单位: 毫秒。")
    public long elapsedTime;

    @ObjField(desc="备份存储位置。")
    public String directory;

}
