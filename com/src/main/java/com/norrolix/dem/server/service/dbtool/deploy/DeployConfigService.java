/*
 * Manages deploy configurations through a DAO and, when deploys are deleted in bulk, also clears
 * each deploy's related data through a DeployService. deleteDeploy removes only the configuration
 * record, whereas deleteDeploys also calls clearDeploy for each entry. Execution messages and task
 * pages are read from the DAO with DeployShowableTask as the task type.
 */
package com.norrolix.dem.server.service.dbtool.deploy;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy.DeployFilter;
import com.norrolix.dem.client.model.dbtool.deploy.DeployType;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigService;
import com.norrolix.dem.server.dao.dbtool.IDeployConfigDao;
import com.norrolix.dem.server.service.BaseDemService;

import java.util.Collection;
import java.util.List;

/**
 * <pre>
 * <b>部署配置的service类。</b>
 * <b>功能：</b>实现部署配置的service响应方法
 * <b>用法：</b>调用部署配置的service方法
 * <b>描述：</b>继承父类{@link BaseDemService}，实现接口{@link IDeployConfigService}
 * </pre>
 */
public class DeployConfigService extends BaseDemService implements IDeployConfigService {

    private static final long serialVersionUID = -7707172085793232284L;

    private IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);

    /**
     * Package-private delegate; within this class only deleteDeploys uses it, to clear data after
     * a configuration is removed.
     */
    DeployService deployService = new DeployService();

    @Override
    public Deploy createDeploy(Deploy deploy) {
        return deployConfigDao.createDeploy(deploy);
    }

    @Override
    public void modifyDeploy(Deploy oldDeploy, Deploy newDeploy) {
        deployConfigDao.modifyDeploy(oldDeploy, newDeploy);
    }

    @Override
    public void deleteDeploy(Deploy deploy) {
        deployConfigDao.deleteDeploy(deploy);
    }

    @Override
    public void deleteDeploys(List<Deploy> deploys) {
        for (Deploy deploy : deploys) {
            // The record is removed before clearDeploy runs, with all four flags true. If either
            // call throws, deploys later in the list are not processed, while earlier ones are
            // already fully removed.
            deployConfigDao.deleteDeploy(deploy);
            deployService.clearDeploy(deploy.getId(), true, true, true, true);
        }
    }

    @Override
    public Collection<Deploy> getDeploys(List<DeployFilter> filters) {
        return deployConfigDao.getDeploys(filters);
    }

    @Override
    public void saveDeployType(Deploy deploy, DeployType type) {
        deployConfigDao.saveDeployType(deploy, type);
    }

    @Override
    public DeployExecutorMessageEvent getExecuteMessage(String deployId, String executeId) {
        // The cast assumes the DAO returns a DeployExecutorMessageEvent for this task class; any
        // other type raises ClassCastException here.
        return (DeployExecutorMessageEvent) deployConfigDao.getExecuteMessage(deployId, executeId,
                DeployShowableTask.class);
    }

    @Override
    public List<DeployShowableTask> getTasks(String deployId, String executeId, long pageSize, long pageNum,
            List<BaseShowableTaskFilter> filters) {
        // Page size, page number and filters pass through unchanged, with DeployShowableTask
        // telling the DAO which task type to load.
        return deployConfigDao.getTasks(deployId, executeId, pageSize, pageNum, filters, DeployShowableTask.class);
    }

}
