package com.norrolix.common.osservice.os.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 进程命令行的解析结果
 */
public class ProcessCmdLine implements Serializable {
    private static final long serialVersionUID = 3360934839716549092L;

    // 完整命令行
    private String cmdLine;
    // 可执行文件名
    private String exeFileName;
    // 可执行文件所在目录
    private String binDirPath;
    // 参数(名称=值; 没有值的参数值为"")
    private Map<String, String> paramMap;

    public ProcessCmdLine() {
    }

    public String getCmdLine() {
        return cmdLine;
    }

    public void setCmdLine(String cmdLine) {
        this.cmdLine = cmdLine;
    }

    public String getExeFileName() {
        return exeFileName;
    }

    public void setExeFileName(String exeFileName) {
        this.exeFileName = exeFileName;
    }

    public String getBinDirPath() {
        return binDirPath;
    }

    public void setBinDirPath(String binDirPath) {
        this.binDirPath = binDirPath;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }
}
