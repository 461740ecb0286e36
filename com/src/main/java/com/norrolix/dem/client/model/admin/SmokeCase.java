package com.norrolix.dem.client.model.admin;

import com.norrolix.dem.client.model.BaseModel;

public class SmokeCase extends BaseModel {

    private static final long serialVersionUID = -1996027448979114879L;

    private long id;
    private String file;
    private int status;
    private int result;
    private String message;
    private long runtime;
    private String gmtStart;
    private String gmtEnd;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getRuntime() {
        return runtime;
    }

    public void setRuntime(long runtime) {
        this.runtime = runtime;
    }

    public String getGmtStart() {
        return gmtStart;
    }

    public void setGmtStart(String gmtStart) {
        this.gmtStart = gmtStart;
    }

    public String getGmtEnd() {
        return gmtEnd;
    }

    public String getStatusName() {
        switch (status) {
        case 0:
            return "未执行";
        case 1:
            return "执行中";
        default:
            return "已执行";
        }
    }
}
