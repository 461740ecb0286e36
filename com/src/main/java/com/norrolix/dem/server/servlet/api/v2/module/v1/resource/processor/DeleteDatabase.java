/*
 * Handles the deleteDatabase action, removing one monitored database by id unless it belongs to a
 * cluster. doProcess reads the record with the PROP_DBINFO flag and checks its group. When the
 * record has a group with an id, the request is rejected through REJECT_DELETE_REQUEST; otherwise
 * the database is deleted and success is reported with no data.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "deleteDatabase", title = "删除数据库监控", funDesc = "从监控列表中删除当前数据库监控信息。")
@RespData(type = 4)
public class DeleteDatabase extends ResoureProcessor
{
    @ReqParam(desc = "数据库ID。", require = true, sampleValue = "1", type = String.class)
    public static final String REQ_PARAM_ID = "id";
    
    private IDatabaseDao dbDao;
    
    public DeleteDatabase()
    {
        super(new GetByIdRequest());
        dbDao = DaoFactory.getDao(IDatabaseDao.class);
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
        // A null result is not rejected here: the group check is skipped and the id still goes to
        // deleteDatabase, so an unknown id reaches the DAO unchanged.
        Database database = dbDao.getDatabaseByID(myRequest.id, Database.PROP_DBINFO);
        // All three parts must be non-null for the node to count as clustered, so a database whose
        // group object exists but has a null id is treated as standalone and deleted.
        if (database != null && database.getGroup() != null && database.getGroup().getId() != null)
        {
            ApiException.REJECT_DELETE_REQUEST.throwException(new String[]{"this database is a node in a cluster, cannot delete."});
        }
        dbDao.deleteDatabase(myRequest.id);
        processOnSuccess();
    }
    
    @Override
    public ReqDocExample getReqDocExample()
    {
        ReqDocExample example = ApiV2Util.getInitReqDocExample("deleteDatabase");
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
