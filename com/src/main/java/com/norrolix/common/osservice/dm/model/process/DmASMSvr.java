package com.norrolix.common.osservice.dm.model.process;

/**
 * ASM服务器进程的信息
 */
public class DmASMSvr extends BaseDmProcess {
    private static final long serialVersionUID = 1L;

    // dmdcr.ini路径
    private String dcrIniPath;
    // 是否为无控制台模式
    private boolean noConsole;

    public String getDcrIniPath() {
        return dcrIniPath;
    }

    public void setDcrIniPath(String dcrIniPath) {
        this.dcrIniPath = dcrIniPath;
    }

    public boolean isNoConsole() {
        return noConsole;
    }

    public void setNoConsole(boolean noConsole) {
        this.noConsole = noConsole;
    }
}
