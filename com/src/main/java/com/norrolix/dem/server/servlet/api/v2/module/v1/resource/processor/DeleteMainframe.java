/*
 * Handles the deleteMainframe action, which removes a host monitor by id only when the host is not
 * alive. doProcess loads the mainframe with the PROP_NULL flag and rejects the request through
 * REJECT_DELETE_REQUEST if isAlive() is true. Otherwise it calls deleteMainframe and reports
 * success without data.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "deleteMainframe", title = "删除主机监控", funDesc = "删除已失效的主机监控。")
@RespData(type = 4)
public class DeleteMainframe extends ResoureProcessor
{
    @ReqParam(desc = "主机ID。", require = true, sampleValue = "1", type = String.class)
    public static final String REQ_PARAM_ID = "id";
    
    private IMainframeDao mfDao;
    
    public DeleteMainframe()
    {
        super(new GetByIdRequest());
        mfDao = DaoFactory.getDao(IMainframeDao.class);
    }
    
    @Override
    public ServiceAnnotation.Operation getOperation()
    {
        return ServiceAnnotation.Operation.SET;
    }
    
    @Override
    protected void doProcess(BaseRequest request) throws Exception
    {
        GetByIdRequest myRequest = (GetByIdRequest)request;
        // Only the alive state of the returned object is used, so no other property of the record
        // is requested here.
        Mainframe mainframe = mfDao.getMainframeById(myRequest.id, Mainframe.PROP_NULL);
        // A null lookup skips the alive check, so an id with no record still goes to
        // deleteMainframe rather than being rejected.
        if (mainframe != null && mainframe.isAlive())
        {
            ApiException.REJECT_DELETE_REQUEST.throwException(new String[]{"this mainframe is alive, cannot delete."});
        }
        mfDao.deleteMainframe(myRequest.id);
        processOnSuccess();
    }
    
    @Override
    public ReqDocExample getReqDocExample()
    {
        ReqDocExample example = ApiV2Util.getInitReqDocExample("deleteMainframe");
        example.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "b0087522cccd"));
        return example;
    }
    
    @Override
    public String getRespDataJsonExample()
    {
        // Empty since processOnSuccess is called without a data object.
        return "";
    }
}
