/*
 * One sample of a custom script run on a host: script id, numeric result, message, success flag,
 * name and script content, tagged as resource type "MF" with data type 15. Its compress merges it
 * with a following sample by comparing their results and keeping one of the two samples whole,
 * rather than merging field by field.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

public class MainframeScriptStat extends BaseGatherData {
    private static final long serialVersionUID = 7877117648445672652L;
    /**
     * Help text for the history view of script results; FIELD_RESULT is the metric key passed to
     * calc in compress.
     */
    public static final String HELP_CONTENT_RESULT = "显示主机执行自定义脚本结果的历史数据，数据由agent获取";
    public static final String FIELD_RESULT = "result";

    private long scriptId;
    private int result;
    private String msg;
    private boolean success;
    private long escapes;
    private String name;
    private String scriptContent;

    public long getScriptId() {
        return scriptId;
    }

    public void setScriptId(long execId) {
        this.scriptId = execId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getEscapes() {
        return escapes;
    }

    public void setEscapes(long escapes) {
        this.escapes = escapes;
    }

    /**
     * Prints only the timestamp, script id, success flag and result; msg, name, resName and script
     * content are left out.
     */
    public String toString() {
        return new StringBuilder("{ts: ").append(this.ts).append(", scriptId: ").append(this.scriptId).append(", success: ").append(this.success).append(", result: ").append(this.result).append("}").toString();
    }


    @Override
    public String getResType() {
        return "MF";
    }

    @Override
    public int getDataType() {
        return 15;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    private String resName;

    public String getResName() {
        return this.resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setScriptContent(String scriptContent) {
        this.scriptContent = scriptContent;
    }

    public String getScriptContent() {
        return this.scriptContent;
    }

    /**
     * A null argument returns this unchanged and does not count a point. Otherwise the argument is
     * cast, so any other TimeSeriesData type throws ClassCastException.
     */
    public TimeSeriesData compress(TimeSeriesData data) {
        if (data == null) return this;
        MainframeScriptStat nextData = (MainframeScriptStat) data;
        // calc is asked for the MAX of the two results under FIELD_RESULT; the whole sample whose
        // result equals that value survives.
        long max = calc(TimeSeriesData.Aggregation.MAX, getResult(), nextData.getResult(), FIELD_RESULT, nextData);
        // The point count is raised on this object even when the next sample is the one returned.
        incrementPoint();
        // On a tie this is kept. Example: this result 0 and next result 2; when calc yields 2, 2
        // != 0, so nextData is returned.
        return max == getResult() ? this : nextData;
    }

}
