/*
 * Holds the general backup settings shared by a configuration's full and incremental schedules, as
 * a serializable data object. deviceType, compressLevel and encryptType are plain int codes whose
 * meanings this class does not define; deviceParams is an unparsed string.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name="备份基础配置(BackupOption)")
public class BackupOptionData implements Serializable {

    @ObjField(desc="是否备份日志。")
    public boolean withLog;

    @ObjField(desc="备份片大小, 小于等于0为不限制。")
    public int maxSize;

    @ObjField(desc = "####backup@option_device_type")
    public int deviceType;

    @ObjField(desc = "介质参数。")
    public String deviceParams;

    /**
     * threadNum and parallelNum are independent ints; no check here ties them to isParallel.
     */
    @ObjField(desc = "线程数。")
    public int threadNum;

    @ObjField(desc = "是否开启并行。")
    public boolean isParallel;

    @ObjField(desc = "并行数。")
    public int parallelNum;

    @ObjField(desc = "是否压缩")
    public boolean compress;

    @ObjField(desc = "####backup@option_compress_level")
    public int compressLevel;

    @ObjField(desc = "####backup@option_encrypt_type")
    public int encryptType;

    @ObjField(desc = "是否记录跟踪日志。")
    public boolean traceLog;

}
