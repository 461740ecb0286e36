package com.norrolix.common.osservice.dm.model.process;

import java.io.Serializable;

/**
 * 达梦进程(服务)的公共信息: 安装目录、bin目录名和进程所属的OS用户与组
 */
public abstract class BaseDmProcess implements Serializable {
    private static final long serialVersionUID = 4375265791402518523L;

    // 安装目录(bin目录的上级目录)
    private String dmHome;
    // bin目录名
    private String binDirName;
    // 进程所属的OS用户和用户组: [用户, 用户组]
    private String[] ownerAndGroup;

    public String getDmHome() {
        return dmHome;
    }

    public void setDmHome(String dmHome) {
        this.dmHome = dmHome;
    }

    public String getBinDirName() {
        return binDirName;
    }

    public void setBinDirName(String binDirName) {
        this.binDirName = binDirName;
    }

    public String[] getOwnerAndGroup() {
        return ownerAndGroup;
    }

    public void setOwnerAndGroup(String[] ownerAndGroup) {
        this.ownerAndGroup = ownerAndGroup;
    }

    /**
     * 完整的userid启动参数: USER_ID[#SSL_PATH][@SSL_PWD], 各部分非空时才加入
     */
    protected static String toFullUserId(String userId, String sslPath, String sslPwd) {
        StringBuilder sb = new StringBuilder(userId == null ? "" : userId);
        if (sslPath != null && sslPath.length() > 0) {
            sb.append('#').append(sslPath);
        }
        if (sslPwd != null && sslPwd.length() > 0) {
            sb.append('@').append(sslPwd);
        }
        return sb.toString();
    }

    /**
     * 拆分完整的userid启动参数为[USER_ID, SSL_PATH, SSL_PWD]; 没有"#"时只有USER_ID
     */
    protected static String[] splitFullUserId(String fullUserId) {
        String full = fullUserId == null ? "" : fullUserId;
        int idx = full.indexOf('#');
        if (idx < 0) {
            return new String[] { full, null, null };
        }
        String ssl = full.substring(idx + 1);
        int at = ssl.lastIndexOf('@');
        return new String[] { full.substring(0, idx), at < 0 ? ssl : ssl.substring(0, at), at < 0 ? null : ssl.substring(at + 1) };
    }
}
