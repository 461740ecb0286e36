/*
 * Handles the getDatabase action, returning one monitored database by id. doProcess reads the
 * record with PROP_DBINFO and PROP_WITHOUT_DM_INI combined as bit flags, passes it to checkGetNull
 * under Database.class, and converts it with getDatabaseData. That converter is public static and
 * is also used by GetCluster and GetDatabases, so any field change here alters the node entries of
 * cluster and standalone listings too.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.DatabaseData;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "getDatabase", title = "查询数据库", funDesc = "查询数据库信息。")
@RespData(type = 2, clazz = DatabaseData.class, desc = "数据库(Database)信息。")
public class GetDatabase extends ResoureProcessor
{
    @ReqParam(desc = "数据库ID。", require = true, sampleValue = "1", type = String.class)
    public static final String REQ_PARAM_ID = "id";
    
    private IDatabaseDao dbDao;
    
    public GetDatabase()
    {
        super(new GetByIdRequest());
        dbDao = DaoFactory.getDao(IDatabaseDao.class);
    }
    
    @Override
    public ServiceAnnotation.Operation getOperation()
    {
        return ServiceAnnotation.Operation.GET;
    }
    
    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception
    {
        GetByIdRequest myRequest = (GetByIdRequest)baseReq;
        Database database =
                dbDao.getDatabaseByID(myRequest.id, Database.PROP_DBINFO | Database.PROP_WITHOUT_DM_INI);
        
        checkGetNull(database, Database.class, myRequest.id);
        DatabaseData myData = getDatabaseData(database);
        processOnSuccess(myData);
    }
    
    /**
     * Copies a Database into the response shape; db must be non-null, since each field is read
     * from it without a check.
     */
    public static DatabaseData getDatabaseData(Database db)
    {
        DatabaseData databaseData = new DatabaseData();
        databaseData.id = db.getId();
        databaseData.instName = db.getInstName();
        databaseData.outerIp = db.getOuterIp();
        databaseData.innerIp = db.getInnerIp();
        // The stored port is a string that is parsed only when StringUtil.isInteger accepts it, so
        // "5237" becomes 5237, while a non-numeric value leaves port at whatever DatabaseData
        // initializes it to.
        if (StringUtil.isInteger(db.getPort()))
        {
            databaseData.port = Integer.parseInt(db.getPort());
        }
        // The alive status is read with false and turned into its API form by
        // ApiV2Util.tranResourceStatusStr; the GetDatabases status filter compares against the
        // same getAliveStatus(false) value.
        databaseData.status = ApiV2Util.tranResourceStatusStr(db.getAliveStatus(false), true);
        databaseData.type = db.getType();
        databaseData.mfId = db.getMfId();
        // Register time maps from the creation time, and update time maps from the latest-time
        // string rather than from a separate update field.
        databaseData.gmtRegister = db.getGmtCreate();
        databaseData.gmtUpdate = db.getLatestTimeStr();
        return databaseData;
    }
    
    @Override
    public ReqDocExample getReqDocExample()
    {
        ReqDocExample example = ApiV2Util.getInitReqDocExample("getDatabase");
        example.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "1666349978819"));
        return example;
    }
    
    @Override
    public String getRespDataJsonExample()
    {
        String str = "{\r\n" + "        \"id\": \"1666349978819\",\r\n" + "        \"instName\": \"DMSERVER\",\r\n"
                + "        \"outerIp\": \"192.168.2.10\",\r\n" + "        \"innerIp\": \"192.168.2.10\",\r\n"
                + "        \"port\": 5237,\r\n" + "        \"status\": \"success\",\r\n"
                + "        \"type\": \"DB\",\r\n" + "        \"mfId\": \"b42e99225b9f\",\r\n"
                + "        \"gmtRegister\": \"2022-10-21 18:59:38\",\r\n"
                + "        \"gmtUpdate\": \"2022-11-09 13:38:40\"\r\n" + "}";
        return str;
    }
}
