/*
 * Handles the deleteCluster API action, which removes a cluster (a Group record) by id. The base
 * processor is built with a GetByIdRequest, and doProcess casts the parsed request back to that
 * type. It looks up the group, passes the lookup to checkDeleteNull, and only then deletes the
 * group and reports success with no data.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.server.dao.dma.IGroupDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "deleteCluster", title = "删除集群监控", funDesc = "从监控列表中删除当前集群监控信息。")
@RespData(type = 4)
public class DeleteCluster extends ResoureProcessor
{
    @ReqParam(desc = "集群ID。", require = true, sampleValue = "1", type = String.class)
    public static final String REQ_PARAM_ID = "id";
    
    /**
     * Group DAO fetched from DaoFactory once per processor instance, in the constructor.
     */
    private IGroupDao groupDao;
    
    public DeleteCluster()
    {
        super(new GetByIdRequest());
        groupDao = DaoFactory.getDao(IGroupDao.class);
    }
    
    @Override
    public ServiceAnnotation.Operation getOperation()
    {
        return ServiceAnnotation.Operation.SET;
    }
    
    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception
    {
        GetByIdRequest myRequest = (GetByIdRequest)baseReq;
        // The lookup result goes to checkDeleteNull with Group.class and the id before any delete,
        // so deleteGroup runs only if that check returns normally.
        checkDeleteNull(groupDao.getGroupById(myRequest.id), Group.class, myRequest.id);
        groupDao.deleteGroup(myRequest.id);
        processOnSuccess();
    }
    
    @Override
    public ReqDocExample getReqDocExample()
    {
        ReqDocExample example = ApiV2Util.getInitReqDocExample("deleteCluster");
        example.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "1675303689762"));
        return example;
    }
    
    @Override
    public String getRespDataJsonExample()
    {
        // Empty because the success reply carries no data object; doProcess calls processOnSuccess
        // with no argument.
        return "";
    }
}
