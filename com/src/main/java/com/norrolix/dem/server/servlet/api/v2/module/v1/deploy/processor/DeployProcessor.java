/*
 * Holds what the deploy actions share: the IDeployDao2 instance, the DEPLOY module, a lookup of
 * one deploy by id limited to the logged-in user, and two static helpers. fillDeploy loads a
 * deploy's start/stop config file into its metadata. getDeployStatus turns a deploy's execution
 * state into a StartStopConfigData status code. Subclasses call getDeployById from doProcess to
 * check access before reading or deleting.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.server.dao.dbtool.IDeployDao2;
import com.norrolix.dem.server.service.dbtool.deploy2.BaseDeployConfiguration;
import com.norrolix.dem.server.service.dbtool.deploy2.DeployService;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.StartStopConfigData;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.DemModule;

import java.util.ArrayList;
import java.util.List;

@Chapter(name = "deploy", title = "集群管理")
public abstract class DeployProcessor extends AbstractProcessor {
    /**
     * Each processor instance fetches its own DAO reference from DaoFactory; subclasses use it
     * directly.
     */
    protected IDeployDao2 deployDao = DaoFactory.getDao(IDeployDao2.class);

    public DeployProcessor(BaseRequest baseRequest) {
        super(baseRequest);
    }

    @Override
    public DemModule getModule() {
        return DemModule.DEPLOY;
    }

    /**
     * Finds the deploy that matches both the given id and the logged-in user, so another user's id
     * is treated as absent. An empty result goes to checkGetNull, and more than one match raises
     * DATA_EXCEPTION_DUPLICATED; otherwise the single match is returned.
     */
    public Deploy getDeployById(long deployId) throws Exception {
        List<DeployFilter> filters = new ArrayList<>();

        // filter by deploy id
        DeployFilter filter = new DeployFilter();
        filter.setFilterType(1);
        filter.setFilterValue(String.valueOf(deployId));
        filters.add(filter);

        // filter by owner user id
        filter = new DeployFilter();
        filter.setFilterType(2);
        filter.setFilterValue(String.valueOf(loginUser.getId()));
        filters.add(filter);

        List<Deploy> deployList = deployDao.getDeploys(filters);
        if (deployList.size() == 0) {
            // Passes null so checkGetNull reports a missing Deploy for this id.
            checkGetNull(null, Deploy.class, String.valueOf(deployId));
        }

        if (deployList.size() > 1){
            ApiException.DATA_EXCEPTION_DUPLICATED.throwException(new String[]{Deploy.class.getSimpleName(), String.valueOf(deployId)});
        }

        return deployList.get(0);
    }

    /**
     * Reads the deploy's config file under the deploy repository path. If a file exists, it
     * attaches a StartStopMetaData keyed by the deploy id and fills it from the file. If no file
     * exists, the deploy is left unchanged.
     */
    public static void fillDeploy(IDeployDao2 deployDao, Deploy deploy) {
        try {
            String configFile = DeployService.getConfigFile(PathUtil.getDeployRepoPath(), deployDao, deploy.getId());
            if (configFile != null) {
                StartStopMetaData metaData = new StartStopMetaData();
                metaData.setDeployId(String.valueOf(deploy.getId()));
                deploy.setMetaData(metaData);

                if (deploy.getMetaData() instanceof BaseDeployMetaData) {
                    BaseDeployConfiguration deployConfiguration = new BaseDeployConfiguration();
                    deployConfiguration.fillMetaData(deploy.getMetaData(), configFile);
                }
            }
        } catch (Throwable e){
            throw new ApiException(500, "failed to get start&stop config file!", e);
        }
    }

    /**
     * A running execute id wins over any stored result. For example, an id "r1" with a failed last
     * result still gives STATUS_RUNNING (1). With no running id, a successful last result gives 2,
     * an unsuccessful one 3, and no result 0.
     */
    public static int getDeployStatus(Deploy deploy) {
        if (CStringUtil.isNotEmpty(deploy.getRunningExecuteId())) {
            return StartStopConfigData.STATUS_RUNNING;
        }
        if (deploy.getLastExecuteResult() != null) {
            if (deploy.getLastExecuteResult().isSuccessful()) {
                return StartStopConfigData.STATUS_SUCCESS;
            }
            return StartStopConfigData.STATUS_FAIL;
        }
        return StartStopConfigData.STATUS_CONFIG;
    }
}
