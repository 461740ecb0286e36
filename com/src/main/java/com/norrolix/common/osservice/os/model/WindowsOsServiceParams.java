package com.norrolix.common.osservice.os.model;

/**
 * Windows服务的参数
 */
public class WindowsOsServiceParams extends OsServiceParams {
    private static final long serialVersionUID = 6203961539436766107L;

    // 服务运行的命令行(可执行文件路径和参数)
    private String binPath;

    public String getBinPath() {
        return binPath;
    }

    public void setBinPath(String binPath) {
        this.binPath = binPath;
    }
}
