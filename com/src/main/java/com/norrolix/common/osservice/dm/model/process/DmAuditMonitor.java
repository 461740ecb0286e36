package com.norrolix.common.osservice.dm.model.process;

/**
 * 审计监视器进程的信息; 启动参数userid由userId、sslPath和sslPwd组成
 */
public class DmAuditMonitor extends BaseDmProcess {
    private static final long serialVersionUID = 1L;

    // dm.ini路径
    private String path;
    // dmdcr.ini路径
    private String dcrIniPath;
    // 登录信息(用户名/密码@主机:端口)
    private String userId;
    // SSL证书路径
    private String sslPath;
    // SSL证书密码
    private String sslPwd;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDcrIniPath() {
        return dcrIniPath;
    }

    public void setDcrIniPath(String dcrIniPath) {
        this.dcrIniPath = dcrIniPath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSslPath() {
        return sslPath;
    }

    public void setSslPath(String sslPath) {
        this.sslPath = sslPath;
    }

    public String getSslPwd() {
        return sslPwd;
    }

    public void setSslPwd(String sslPwd) {
        this.sslPwd = sslPwd;
    }

    /**
     * 完整的userid启动参数(USER_ID[#SSL_PATH][@SSL_PWD])
     */
    public String getFullUserId() {
        return toFullUserId(userId, sslPath, sslPwd);
    }

    public void setFullUserId(String fullUserId) {
        String[] parts = splitFullUserId(fullUserId);
        this.userId = parts[0];
        this.sslPath = parts[1];
        this.sslPwd = parts[2];
    }
}
