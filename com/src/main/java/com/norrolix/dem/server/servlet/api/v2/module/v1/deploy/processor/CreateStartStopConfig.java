/*
 * Handles the createStartStopConfig action, which creates a start/stop config for the logged-in
 * user. doProcess first rejects a name the user already has for this deploy type. It then stores a
 * new type-4 Deploy and answers with the StartStopConfigData that GetStartStopConfig builds from
 * the stored record. The two REQ_PARAM constants name the request fields, and the two example
 * methods supply documentation samples for this action.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.StartStopConfigData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request.CreateStartStopConfigRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 创建集群启停
 */
@Action(name = "createStartStopConfig", title = "创建集群启停", funDesc = "创建集群启停。")
@RespData(clazz = StartStopConfigData.class, desc = "创建成功的集群启停(StartStop)信息。", type = 2)
public class CreateStartStopConfig extends DeployProcessor {
    /**
     * Required, and also the key of the duplicate check, so it must be unique among this user's
     * start/stop configs.
     */
    @ReqParam(desc = "集群启停的名称。", require = true, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_NAME = "name";
    @ReqParam(desc = "集群启停的描述。", require = false, sampleValue = "test", type = String.class)
    public static final String REQ_PARAM_DESCRIPTION = "description";

    /**
     * Gives the base class the request type that doProcess later casts baseReq back to.
     */
    public CreateStartStopConfig() {
        super(new CreateStartStopConfigRequest());
    }

    /**
     * Declared SET because the action writes a new deploy record.
     */
    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        CreateStartStopConfigRequest myRequest = (CreateStartStopConfigRequest) baseReq;

        // The name check runs before the insert, so a duplicate name stores nothing.
        existDeployName(myRequest.name);

        Deploy deploy = new Deploy();
        // The owner is the logged-in user; getDeployById later matches on this id, so other users
        // cannot reach the record.
        deploy.setUserId(loginUser.getId());
        // deploy type 4: start/stop config
        deploy.setDeployType(4);
        deploy.setName(myRequest.name);
        deploy.setDesc(myRequest.description);
        // The response uses the returned record rather than the local object, so fields that the
        // DAO fills on insert, such as the id, show up in the reply.
        Deploy newDeploy = deployDao.createDeploy(deploy);
        // A null from createDeploy becomes CREATE_FAIL, naming "StartStop" and the requested name.
        if (newDeploy == null) {
            ApiException.CREATE_FAIL.throwException(new String[]{"StartStop", deploy.getName()});
        }
        StartStopConfigData data = GetStartStopConfig.getStartStopConfigData(deployDao, newDeploy);
        processOnSuccess(data);
    }

    /**
     * Looks up deploys that match the current owner, the type 4 used in doProcess, and the given
     * name. Any hit is rejected with REJECT_REQUEST. For example, a second "foo" from the same
     * user is refused.
     */
    private void existDeployName(String name) {
        List<DeployFilter> filters = new ArrayList<>();

        // filter by owner user id
        DeployFilter filter = new DeployFilter();
        filter.setFilterType(2);
        filter.setFilterValue(String.valueOf(loginUser.getId()));
        filters.add(filter);

        // filter by deploy type (start/stop)
        filter = new DeployFilter();
        filter.setFilterType(3);
        filter.setFilterValue(String.valueOf(4));
        filters.add(filter);

        // filter by name
        filter = new DeployFilter();
        filter.setFilterType(5);
        filter.setFilterValue(name);
        filters.add(filter);

        List<Deploy> deployList = deployDao.getDeploys(filters);
        // Any match, even more than one, rejects the request.
        if (deployList.size() > 0) {
            ApiException.REJECT_REQUEST.throwException(new String[]{("statStop(" + name + ") already exist!")});
        }
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // Builds the documentation request sample on top of the common example for this action
        // name.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("createStartStopConfig");
        data.pairs.add(new Pair(REQ_PARAM_NAME, "test"));
        data.pairs.add(new Pair(REQ_PARAM_DESCRIPTION, "my start&stop"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Sample response body; status 0 equals StartStopConfigData.STATUS_CONFIG.
        String str = "" +
                "{\r\n" +
                "        \"id\": 1675818852275,\r\n" +
                "        \"name\": \"test\",\r\n" +
                "        \"creatorId\": 24565225,\r\n" +
                "        \"status\": 0,\r\n" +
                "        \"description\": \"my start&stop\",\r\n" +
                "        \"gmtCreate\": \"2023-02-08 09:18:08\",\r\n" +
                "        \"gmtModify\": \"2023-02-08 09:18:08\"\r\n" +
                "    }";
        return str;
    }
}
