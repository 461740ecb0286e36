/*
 * Holds the start settings for one DCS process: an ini path, a server name and a no-console flag.
 * Static helpers pick the registry or script key for reading the path and the server.
 */
package com.norrolix.common.osservice.dm.model.process;

public class DmDCS extends BaseDmProcess {
    private static final long serialVersionUID = 1L;

    // 注册表字段
    public static final String REG_PATH = "path";
    // 脚本属性
    public static final String SH_PATH = "INI_PATH";

    // 注册表字段
    public static final String REG_SERVER = "server";
    // 脚本属性
    public static final String SH_SERVER = "SERVER";

    // 启动进程属性
    public static final String EXE_PATH = "path";
    public static final String EXE_SERVER = "server";
    public static final String EXE_NO_CONSOLE = "-noconsole";

    // 从注册表获取的 ini 路径
    private String path;
    // 从注册表获取的 server 名称
    private String server;

    // 是否为无控制台模式
    private boolean noConsole;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * On Windows the registry key "path" also equals EXE_PATH, while the script key "INI_PATH"
     * differs from it.
     */
    public static String getPathParamKey(boolean isWin) {
        return isWin ? REG_PATH : SH_PATH;
    }

    /**
     * true returns "server", the same text as EXE_SERVER, and false returns "SERVER".
     */
    public static String getServerParamKey(boolean isWin) {
        return isWin ? REG_SERVER : SH_SERVER;
    }

    public boolean isNoConsole() {
        return noConsole;
    }

    public void setNoConsole(boolean noConsole) {
        this.noConsole = noConsole;
    }
}
