package com.norrolix.common.osservice.dm.model.process;

/**
 * 守护进程的信息; pathForDm7非空时按DM7的方式(ini路径作为位置参数)启动
 */
public class DmWatcher extends BaseDmProcess {
    private static final long serialVersionUID = 1L;

    // dmwatcher.ini路径
    private String path;
    // DM7方式的dmwatcher.ini路径
    private String pathForDm7;
    // 是否为无控制台模式
    private boolean noConsole;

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

    public boolean isNoConsole() {
        return noConsole;
    }

    public void setNoConsole(boolean noConsole) {
        this.noConsole = noConsole;
    }
}
