package com.norrolix.common.osservice.dm.model.process;

/**
 * 监视器进程的信息; pathForDm7非空时按DM7的方式(ini路径作为位置参数)启动
 */
public class DmMonitor extends BaseDmProcess {
    private static final long serialVersionUID = 1L;

    // dmmonitor.ini路径
    private String path;
    // DM7方式的dmmonitor.ini路径
    private String pathForDm7;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathForDm7() {
        return pathForDm7;
    }

    public void setPathForDm7(String pathForDm7) {
        this.pathForDm7 = pathForDm7;
    }
}
