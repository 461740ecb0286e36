/*
 * Holds the start settings for one CSS-type process: the dcr and dfs ini paths and a no-console
 * flag. Static helpers choose whether the key for each path comes from the Windows registry names
 * or the script property names.
 */
package com.norrolix.common.osservice.dm.model.process;

public class DmCSS extends BaseDmProcess {
    private static final long serialVersionUID = 1L;

    // 注册表字段
    public static final String REG_DCR_INI_PATH = "path";
    // 脚本属性
    public static final String SH_DCR_INI_PATH = "DCR_INI_PATH";
    // 注册表字段
    public static final String REG_DFS_INI_PATH = "dfs_ini_path";
    // 脚本属性
    public static final String SH_DFS_INI_PATH = "DFS_INI_PATH";

    // 启动进程属性
    public static final String EXE_DCR_INI = "dcr_ini";
    public static final String EXE_DFS_INI = "dfs_ini";
    /**
     * Unlike the other argument names, this one carries a leading dash.
     */
    public static final String EXE_NO_CONSOLE = "-noconsole";

    // 从注册表获取的 dcr_ini 路径
    private String dcrIniPath;
    // 从注册表获取的 dfs_ini 路径
    private String dfsIniPath;

    // 是否为无控制台模式
    private boolean noConsole;

    public String getDcrIniPath() {
        return dcrIniPath;
    }

    public void setDcrIniPath(String dcrIniPath) {
        this.dcrIniPath = dcrIniPath;
    }

    public String getDfsIniPath() {
        return dfsIniPath;
    }

    public void setDfsIniPath(String dfsIniPath) {
        this.dfsIniPath = dfsIniPath;
    }

    /**
     * With isWin true this returns the registry field "path", and otherwise the script property;
     * getDcrIniPathParamKey(false) returns "DCR_INI_PATH".
     */
    public static String getDcrIniPathParamKey(boolean isWin) {
        return isWin ? REG_DCR_INI_PATH : SH_DCR_INI_PATH;
    }

    /**
     * Same choice for the dfs path: true gives "dfs_ini_path" and false gives "DFS_INI_PATH".
     */
    public static String getDfsIniPathParamKey(boolean isWin) {
        return isWin ? REG_DFS_INI_PATH : SH_DFS_INI_PATH;
    }

    public boolean isNoConsole() {
        return noConsole;
    }

    public void setNoConsole(boolean noConsole) {
        this.noConsole = noConsole;
    }
}
