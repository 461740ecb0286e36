/*
 * Describes one schedule, full or incremental, by a type code, a frequency string and a run-count
 * limit.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "备份调度配置(BackupSchedule)")
public class BackupScheduleData implements Serializable {

    /**
     * The full and incremental pairs reuse 1 and 2, so TYPE_FULL_ALL equals TYPE_INCREASE_DIFF and
     * TYPE_FULL_CLONE equals TYPE_INCREASE_CUMULATIVE; a type value alone does not tell which pair
     * it came from.
     */
    public static final int TYPE_FULL_ALL = 1;
    public static final int TYPE_FULL_CLONE = 2;
    public static final int TYPE_INCREASE_DIFF = 1;
    public static final int TYPE_INCREASE_CUMULATIVE = 2;
    @ObjField(desc = "####backup@schedule_type")
    public int type;

    @ObjField(desc = "备份频率。")
    public String freq;

    @ObjField(desc = "执行次数。")
    public int countLimit;
}
