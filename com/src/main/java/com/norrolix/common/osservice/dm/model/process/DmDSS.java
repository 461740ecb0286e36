package com.norrolix.common.osservice.dm.model.process;

/**
 * DSS进程的信息
 */
public class DmDSS extends BaseDmProcess {
    private static final long serialVersionUID = 1L;

    // ini路径
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
