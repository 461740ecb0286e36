package com.norrolix.dem.client.model.dbtool.deploy;

import java.io.Serializable;

public class DeployApplyIniParam implements Serializable {

    private static final long serialVersionUID = -4526945942163611095L;

    private String paramName;
    private Object paramValue;
    private String setMethodName;
    private boolean defaultChecked;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public Object getParamValue() {
        return paramValue;
    }

    public void setParamValue(Object paramValue) {
        this.paramValue = paramValue;
    }

    public String getSetMethodName() {
        return setMethodName;
    }

    public void setSetMethodName(String setMethodName) {
        this.setMethodName = setMethodName;
    }

    public boolean isDefaultChecked() {
        return defaultChecked;
    }

    public void setDefaultChecked(boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }
}
