package com.norrolix.common.osservice.os.model;

import java.io.Serializable;

/**
 * 操作系统服务的参数(各操作系统共有的部分)
 */
public class OsServiceParams implements Serializable {
    private static final long serialVersionUID = -4861276180539180271L;

    // 服务名
    private String serviceName;
    // 显示名
    private String displayName;
    // 描述
    private String desc;
    // 是否开机自动启动
    private boolean auto;

    public OsServiceParams() {
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }
}
