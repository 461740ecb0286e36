/*
 * Serializable record for one inspection report, linked to its inspection through inspectId.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "巡检报告(InspectReport)")
public class InspectReportData implements Serializable {
    @ObjField(desc = "巡检报告ID。")
    public long id;
    @ObjField(desc = "自动巡检ID。")
    public long inspectId;
    @ObjField(desc = "报告生成日期。")
    public String gmtCreate;
    @ObjField(desc = "上一次报告生成日期。")
    public String lastCreateTime;
    /**
     * Per the field description, the HTML body is Deflate-compressed, so clients must inflate it
     * before rendering.
     */
    @ObjField(desc = "巡检报告内容，使用Deflate进行压缩，格式: HTML。")
    public String content;
}
