/*
 * A data holder with public fields for one log-file output item: the resource id and name, the
 * config id and its dependency ids, the service URL with parameters, the instance name, the file
 * path, and begin and end times kept as strings.
 */
package com.norrolix.agent.plugin.batch.serverlog.model;

import com.norrolix.agent.plugin.batch.model.BaseBatchtData;

/**
 * 日志文件输出数据结构
 *
 */
public class ServerLogData extends BaseBatchtData {

    private static final long serialVersionUID = -1366843537366400395L;
    /**
     * 采集资源id
     */
    public String resId;
    /**
     * 采集资源名称
     */
    public String resName;
    /**
     * 配置的id
     */
    public String id;
    /**
     * 依赖的id
     */
    public String[] dependencyIds;
    /**
     * 微服务请求路径，含参数
     */
    public String agentServiceUrl;
    /**
     * 实例名称
     */
    public String instanceName;
    /**
     * 文件路径
     */
    public String path;
    /**
     * 开始时间
     */
    public String beginTime;
    /**
     * 结束时间
     */
    public String endTime;

}
