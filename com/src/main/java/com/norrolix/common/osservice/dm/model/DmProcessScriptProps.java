/*
 * Holds the settings for producing and running a process script: the file suffix, whether the file
 * is deleted after running, whether an exit command is needed, and an ordered list of key/value
 * run parameters.
 */
package com.norrolix.common.osservice.dm.model;

import com.norrolix.common.util.Pair;

import java.io.Serializable;
import java.util.List;

/**
 * 应用进程脚本属性
 */
public class DmProcessScriptProps implements Serializable {

    private static final long serialVersionUID = -75672452588638702L;
    // 脚本后缀( 例 ".sh", ".cmd" )
    private String scriptPostfix;
    // 脚本文件是否执行完毕后删除
    private boolean deleteScript;
    // 脚本中是否需要 exit 命令
    private boolean needExit;
    // 脚本运行参数
    private List<Pair<String, String>> scriptRunParams;

    public DmProcessScriptProps() {
    }

    /**
     * Leaves needExit false and scriptRunParams null, so anyone reading the parameter list after
     * this constructor must handle null.
     */
    public DmProcessScriptProps(String scriptPostfix, boolean deleteScript) {
        this.scriptPostfix = scriptPostfix;
        this.deleteScript = deleteScript;
    }

    public String getScriptPostfix() {
        return scriptPostfix;
    }

    public void setScriptPostfix(String scriptPostfix) {
        this.scriptPostfix = scriptPostfix;
    }

    public boolean isDeleteScript() {
        return deleteScript;
    }

    public void setDeleteScript(boolean deleteScript) {
        this.deleteScript = deleteScript;
    }

    public boolean isNeedExit() {
        return needExit;
    }

    public void setNeedExit(boolean needExit) {
        this.needExit = needExit;
    }

    public List<Pair<String, String>> getScriptRunParams() {
        return scriptRunParams;
    }

    /**
     * Stores the given list reference as is, and the getter returns that same reference, so later
     * changes to the caller's list show up here.
     */
    public void setScriptRunParams(List<Pair<String, String>> scriptRunParams) {
        this.scriptRunParams = scriptRunParams;
    }
}
