/*
 * Holds the start settings for one database server instance: ini path, mount flag, ddfs flag, dcr
 * ini path, dpc mode and no-console flag. For each setting, a static helper returns the registry
 * field name when isWin is true and the script property name when it is false. The EXE_* constants
 * name the matching start-command arguments.
 */
package com.norrolix.common.osservice.dm.model.process;

public class DmServer extends BaseDmProcess {

    private static final long serialVersionUID = 2011537922126130407L;

    // 注册表字段 / 脚本属性
    public static final String REG_PATH = "path";
    public static final String SH_PATH = "INI_PATH";
    // 注册表字段 / 脚本属性
    public static final String REG_MOUNT = "model";
    public static final String SH_MOUNT = "START_MODE";
    // 注册表字段 / 脚本属性
    public static final String REG_DCR_INI = "dcr_ini_path";
    public static final String SH_DCR_INI = "DCR_INI_PATH";
    // 注册表字段 / 脚本属性
    public static final String REG_DDFS = "ddfs";
    public static final String SH_DDFS = "DDFS_FLAG";
    // 启动进程参数
    public static final String EXE_PATH = "path";
    public static final String EXE_DCR_INI = "dcr_ini";
    public static final String EXE_MOUNT = "mount";
    public static final String EXE_DDFS = "ddfs";
    public static final String EXE_NO_CONSOLE = "-noconsole";
    public static final String EXE_DPC_MODE = "dpc_mode";
    // 注册表字段( 说明此实例是什么模式实例 )
    public static final String REG_DPC_MODE = "dpc_mode";
    // 脚本属性( 说明此实例是什么模式实例 )
    public static final String SH_DPC_MODE = "DPC_MODE";

    // DPC_MODE 值
    public static final String SP = "SP";
    public static final String MP = "MP";
    public static final String BP = "BP";


    // 从注册表获取的 MPP/DSC 实例 path 路径( 注册名, ini名 )
    private String path;
    // 从注册表获取的 MPP/DSC 实例 是否 Mount 状态
    private boolean mount;
    // 从注册表获取的 DDFS 实例 ddfs 参数
    private boolean ddfs;
    // 从注册表获取的 MPP/DSC 实例 dcr_ini 路径
    private String dcrIniPath;
    // 从注册表获取的 MPP/DSC 实例 dpc_mode 状态( 值为 SP, MP, BP )
    private String dpcMode;

    // 是否为无控制台模式
    private boolean noConsole;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isMount() {
        return mount;
    }

    public void setMount(boolean mount) {
        this.mount = mount;
    }

    public boolean isDdfs() {
        return ddfs;
    }

    public void setDdfs(boolean ddfs) {
        this.ddfs = ddfs;
    }

    public String getDcrIniPath() {
        return dcrIniPath;
    }

    public void setDcrIniPath(String dcrIniPath) {
        this.dcrIniPath = dcrIniPath;
    }

    /**
     * Each of the five key helpers follows this rule: getPathParamKey(true) gives "path" and
     * getPathParamKey(false) gives "INI_PATH".
     */
    public static String getPathParamKey(boolean isWin) {
        return isWin ? REG_PATH : SH_PATH;
    }

    /**
     * true returns "model" and false returns "START_MODE", whose names differ from the EXE_MOUNT
     * argument "mount".
     */
    public static String getMountParamKey(boolean isWin) {
        return isWin ? REG_MOUNT : SH_MOUNT;
    }

    public static String getDcrIniPathParamKey(boolean isWin) {
        return isWin ? REG_DCR_INI : SH_DCR_INI;
    }

    /**
     * true returns "ddfs" and false returns "DDFS_FLAG".
     */
    public static String getDDFSParamKey(boolean isWin) {
        return isWin ? REG_DDFS : SH_DDFS;
    }


    /**
     * true returns "dpc_mode", the same text as EXE_DPC_MODE, and false returns "DPC_MODE".
     */
    public static String getDPCModeParamKey(boolean isWin) {
        return isWin ? REG_DPC_MODE : SH_DPC_MODE;
    }


    public String getDPCMode() {
        return dpcMode;
    }

    public void setDPCMode(String dpcMode) {
        this.dpcMode = dpcMode;
    }

    public boolean isNoConsole() {
        return noConsole;
    }

    public void setNoConsole(boolean noConsole) {
        this.noConsole = noConsole;
    }
}
