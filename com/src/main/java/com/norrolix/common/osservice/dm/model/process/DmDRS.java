/*
 * Holds the start settings for one DRS process, which are its ini path and a no-console flag, and
 * picks the registry or script key for the path.
 */
package com.norrolix.common.osservice.dm.model.process;

public class DmDRS extends BaseDmProcess {
    private static final long serialVersionUID = 1L;

    // 注册表字段
    public static final String REG_PATH = "path";
    // 脚本属性
    public static final String SH_PATH = "INI_PATH";

    // 启动进程属性
    public static final String EXE_PATH = "path";
    public static final String EXE_NO_CONSOLE = "-noconsole";

    // 从注册表获取的 ini 路径
    private String path;

    // 是否为无控制台模式
    private boolean noConsole;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * true returns "path" and false returns "INI_PATH".
     */
    public static String getPathParamKey(boolean isWin) {
        return isWin ? REG_PATH : SH_PATH;
    }

    public boolean isNoConsole() {
        return noConsole;
    }

    public void setNoConsole(boolean noConsole) {
        this.noConsole = noConsole;
    }
}
