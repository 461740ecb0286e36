/*
 * Holds one log entry of a resource's execution, with a numeric level and text; it sits in
 * ExecuteDBData.logs.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/**
 * @description: 日志(Log)
 */
@DataObj(name = "日志(Log)")
public class ExecuteLogData implements Serializable {
    @ObjField(desc = "####deploy@start_stop_execute_log_level")
    public int level;
    @ObjField(desc = "日志内容。")
    public String content;
}
