package com.norrolix.common.osservice.os.model;

import com.norrolix.common.util.AsyncInputStreamHandle;

import java.util.Map;

/**
 * 本机执行命令({@code ProcessUtil.exec})的参数
 */
public class ExecData {

    /**
     * 进程启动后的回调
     */
    @FunctionalInterface
    public interface AfterStart {
        void execute(Process process) throws Exception;
    }

    /** 命令行 */
    public String command;
    /** 以该OS用户执行, 为空时以当前用户执行 */
    public String user;
    /** OS用户的密码 */
    public String passwd;
    /** 执行前是否校验用户和密码 */
    public boolean verifyPwd;
    /** 是否以nohup方式在后台执行 */
    public boolean nohup;
    /** 工作目录 */
    public String workingDirectory;
    /** 追加的环境变量 */
    public Map<String, String> environment;
    /** 是否把错误输出合并到标准输出 */
    public boolean redirectErrorStream;
    /** 超时时间(秒), 不大于0时一直等待 */
    public long timeout;
    /** 标准输出的处理 */
    public AsyncInputStreamHandle out;
    /** 错误输出的处理 */
    public AsyncInputStreamHandle err;
    /** 进程启动后的回调 */
    public AfterStart afterStart;
}
