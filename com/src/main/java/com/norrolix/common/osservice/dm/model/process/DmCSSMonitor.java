package com.norrolix.common.osservice.dm.model.process;

/**
 * CSS监视器进程的信息
 */
public class DmCSSMonitor extends BaseDmProcess {
    private static final long serialVersionUID = 1L;

    // dmcssm.ini路径
    private String iniPath;

    public String getIniPath() {
        return iniPath;
    }

    public void setIniPath(String iniPath) {
        this.iniPath = iniPath;
    }
}
