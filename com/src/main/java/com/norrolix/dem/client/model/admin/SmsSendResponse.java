package com.norrolix.dem.client.model.admin;

import java.io.Serializable;

public class SmsSendResponse implements Serializable {

    private static final long serialVersionUID = 2696175628477073204L;

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
