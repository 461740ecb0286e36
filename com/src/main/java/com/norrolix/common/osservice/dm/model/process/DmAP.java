package com.norrolix.common.osservice.dm.model.process;

/**
 * AP进程的信息
 */
public class DmAP extends BaseDmProcess {
    private static final long serialVersionUID = 1L;

    // dmap.ini路径
    private String dmapIniPath;

    public String getDmapIniPath() {
        return dmapIniPath;
    }

    public void setDmapIniPath(String dmapIniPath) {
        this.dmapIniPath = dmapIniPath;
    }
}
