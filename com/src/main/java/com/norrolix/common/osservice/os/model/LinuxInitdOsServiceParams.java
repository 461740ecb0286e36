package com.norrolix.common.osservice.os.model;

/**
 * Linux init.d服务的参数
 */
public class LinuxInitdOsServiceParams extends OsServiceParams {
    private static final long serialVersionUID = -2479530262958262170L;

    /** 移动脚本: 复制后删除原脚本 */
    public static final int SCRIPT_ACTION_MOVE = 1;
    /** 复制脚本 */
    public static final int SCRIPT_ACTION_COPY = 2;
    /** 创建软链接 */
    public static final int SCRIPT_ACTION_LINK = 3;

    // 服务脚本路径
    private String scriptPath;
    // 脚本放入init.d目录的方式: SCRIPT_ACTION_MOVE/COPY/LINK
    private int scriptAction;
    // 停止级别(rc?.d中K开头链接的序号)
    private String killLevel;
    // 启动级别(rc?.d中S开头链接的序号)
    private String startLevel;

    public String getScriptPath() {
        return scriptPath;
    }

    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    public int getScriptAction() {
        return scriptAction;
    }

    public void setScriptAction(int scriptAction) {
        this.scriptAction = scriptAction;
    }

    public String getKillLevel() {
        return killLevel;
    }

    public void setKillLevel(String killLevel) {
        this.killLevel = killLevel;
    }

    public String getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(String startLevel) {
        this.startLevel = startLevel;
    }
}
