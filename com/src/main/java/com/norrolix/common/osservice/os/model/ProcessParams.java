package com.norrolix.common.osservice.os.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 进程的可执行文件和启动参数
 */
public class ProcessParams implements Serializable {
    private static final long serialVersionUID = -2231893565520221488L;

    // 可执行文件所在目录
    private String binDirPath;
    // 可执行文件名(不含扩展名)
    private String fileNameWithoutExtension;
    // 可执行文件的扩展名: [Windows下, 其它系统下]
    private String[] fileExtensions = { "exe", "" };
    // 启动参数
    private List<ProcessParam> paramList = new ArrayList<ProcessParam>();

    public ProcessParams() {
    }

    /**
     * 设置可执行文件
     * 
     * @param binDirPath 所在目录
     * @param fileNameWithoutExtension 文件名(不含扩展名)
     */
    public void setExeFilePath(String binDirPath, String fileNameWithoutExtension) {
        this.binDirPath = binDirPath;
        this.fileNameWithoutExtension = fileNameWithoutExtension;
    }

    /**
     * 删除名称为key的参数
     */
    public void removeProcessParam(String key) {
        for (Iterator<ProcessParam> it = paramList.iterator(); it.hasNext();) {
            ProcessParam param = it.next();
            if (param.getKey() == null ? key == null : param.getKey().equals(key)) {
                it.remove();
            }
        }
    }

    /**
     * 命令行: 可执行文件路径(含空格时加引号)和各参数, 以空格分隔
     * 
     * @param isWin 是否Windows(决定路径分隔符和扩展名)
     */
    public String getProcessCmdLineStr(boolean isWin) {
        String extension = fileExtensions[isWin ? 0 : 1];
        String exePath = (binDirPath == null ? "" : binDirPath + (isWin ? "\\" : "/")) + fileNameWithoutExtension
                + (extension == null || extension.length() == 0 ? "" : "." + extension);
        StringBuilder sb = new StringBuilder(exePath.indexOf(' ') >= 0 ? "\"" + exePath + "\"" : exePath);
        for (ProcessParam param : paramList) {
            String str = param.getCmdLineStr();
            if (str.length() > 0) {
                sb.append(' ').append(str);
            }
        }
        return sb.toString();
    }

    public String getBinDirPath() {
        return binDirPath;
    }

    public void setBinDirPath(String binDirPath) {
        this.binDirPath = binDirPath;
    }

    public String getFileNameWithoutExtension() {
        return fileNameWithoutExtension;
    }

    public void setFileNameWithoutExtension(String fileNameWithoutExtension) {
        this.fileNameWithoutExtension = fileNameWithoutExtension;
    }

    public String[] getFileExtensions() {
        return fileExtensions;
    }

    public void setFileExtensions(String[] fileExtensions) {
        this.fileExtensions = fileExtensions;
    }

    public List<ProcessParam> getParamList() {
        return paramList;
    }

    public void setParamList(List<ProcessParam> paramList) {
        this.paramList = paramList;
    }
}
