/*
 * Base for deploy tasks, which isAsync marks as always asynchronous. Subclasses get three helpers:
 * a connection probe built on the inherited connectEp, an agent-side process start that also
 * checks the process came up, and a builder that assembles INI file text from key/value pairs.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.task.BaseTask;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * <pre>
 * <b>部署任务的基类</b>
 * <b>功能：</b>部署任务的公共方法
 * <b>用法：</b>由具体部署任务继承
 * <b>描述：</b>继承父类{@link BaseTask}
 * </pre>
 */
public abstract class BaseDeployTask extends BaseTask {

    protected final int MAX_ASM_ASM_LOGIN_TIME = 30000;

    @Override
    public boolean isAsync() {
        return true;
    }

    /**
     * <pre>
     * <b>测试能否连接到指定的数据库。</b>
     * <b>功能：</b>测试能否连接到指定的数据库
     * <b>用法：</b>测试数据库连接
     * <b>事务：</b>不控制事务
     * </pre>
     * 
     * @param host 主机Host
     * @param port 端口
     * @param loginName 登录名
     * @param loginPassword 登录密码
     * @param immediate 是否立即连接
     * @param isMpp mpp标识
     * @param sslUrl ssl登录路径
     * @return 连接成功或连接时出现SQL异常返回true，否则false
     */
    protected boolean testConnect(String host, String port, String loginName, String loginPassword, boolean immediate,
            boolean isMpp, String sslUrl) {
        Connection connection = null;
        try {
            connection = connectEp(host, port, loginName, loginPassword, immediate, isMpp, sslUrl, false);
            if (connection != null) {
                return true;
            }
        } catch (SQLException e) {
            // A SQLException also yields true, so the result separates a null connection, the only
            // false case, from any attempt that produced a connection or a SQL error. Other
            // runtime exceptions propagate.
            return true;
        } finally {
            // The finally block closes any connection that was opened, including on the true path.
            // Close errors are only printed, so they never change the result.
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * <pre>
     * <b>远程调用agent启动进程，并校验进程是否启动成功。</b>
     * <b>功能：</b>远程调用agent启动进程，并校验进程是否启动成功
     * <b>用法：</b>启动远程进程
     * <b>事务：</b>不控制事务
     * </pre>
     * 
     * @param ip 启动进程的机器ip
     * @param processParams 进程参数
     * @param dmProcessScriptProps 校验是否启动成功所需要的参数
     * @return 启动成功返回true
     * @throws Exception 进程启动失败，抛出异常
     */
    public boolean startRemoteProcessWithCheck(String ip, ProcessParams processParams,
            DmProcessScriptProps dmProcessScriptProps) throws Exception {
        try {
            DMAgentServiceClient.startProcessWithCheck(ip, processParams, dmProcessScriptProps, true);
            return true;
        } catch (Exception e) {
            // Every failure is rewrapped as a plain Exception that keeps the message and cause, so
            // this method either returns true or throws; it never returns false.
            throw new Exception(e.getMessage(), e);
        }
    }

    // 将键值对逐行拼接为ini文件内容，只有一个元素的行原样输出
    protected String getIniFileContent(List<String[]> iniKeyValues) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] iniKeyValue : iniKeyValues) {
            // A one-element entry such as {"[section]"} is written as is. A pair {"KEY","val"}
            // becomes "KEY= val", with a space only after '='. Elements beyond the second are
            // ignored, an empty array would throw ArrayIndexOutOfBoundsException, and an empty
            // list gives an empty string.
            if (iniKeyValue.length == 1) {
                sb.append(iniKeyValue[0]);
            } else {
                sb.append(iniKeyValue[0]).append("= ").append(iniKeyValue[1]);
            }
            sb.append(SystemUtil.LINE_SEPARATOR);
        }

        return sb.toString();
    }
}
