/*
 * Handles the getCluster action, returning one cluster with its database nodes. doProcess loads
 * the databases of the group with the requested id, hands that list to checkGetNull under
 * Group.class, and converts it with getClusterData. getClusterData is public static so that
 * GetDatabases can reuse it for each cluster it builds. It delegates each node's conversion to
 * GetDatabase.getDatabaseData, so a cluster node and a standalone database share one DatabaseData
 * shape.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.ClusterData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

@Action(name = "getCluster", title = "查询集群", funDesc = "查询集群信息。")
@RespData(type = 2, clazz = ClusterData.class, desc = "集群(Cluster)信息。")
public class GetCluster extends ResoureProcessor
{
    
    @ReqParam(desc = "集群ID。", require = true, sampleValue = "1", type = String.class)
    public static final String REQ_PARAM_ID = "id";
    
    private IDatabaseDao dbDao;
    
    public GetCluster()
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
        // The cluster is found through its member databases, not through a group lookup; the
        // cluster's own fields are later read from the first node's Group.
        List<Database> dbList = dbDao.getDatabasesByGroupId(myRequest.id, Database.PROP_DBINFO);
        
        checkGetNull(dbList, Group.class, myRequest.id);
        ClusterData myData = getClusterData(dbList);
        processOnSuccess(myData);
    }
    
    /**
     * Builds the cluster view from a node list that is expected to share one group. The group
     * fields come from the first element only, size is the list length, and nodes keep list order;
     * e.g. three databases of one group give size 3 and three nodes in the same order. A null or
     * empty list returns a fresh ClusterData with none of these fields set by this method.
     */
    public static ClusterData getClusterData(List<Database> dbList)
    {
        ClusterData data = new ClusterData();
        if (dbList != null && dbList.size() > 0)
        {
            Group group = dbList.get(0).getGroup();
            data.id = group.getId();
            data.name = group.getName();
            data.type = group.getType();
            data.size = dbList.size();
            
            for (Database database : dbList)
            {
                data.nodes.add(GetDatabase.getDatabaseData(database));
            }
            return data;
        }
        
        return data;
    }
    
    @Override
    public ReqDocExample getReqDocExample()
    {
        ReqDocExample example = ApiV2Util.getInitReqDocExample("getCluster");
        example.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "1667903212631"));
        return example;
    }
    
    @Override
    public String getRespDataJsonExample()
    {
        String str = "{\r\n" + "        \"id\": \"1667903212631\",\r\n" + "        \"name\": \"dpc\",\r\n"
                + "        \"type\": \"DPC\",\r\n" + "        \"size\": 1,\r\n" + "        \"nodes\": [\r\n"
                + "            {\r\n" + "                \"id\": \"1667903212659\",\r\n"
                + "                \"instName\": \"SP1\",\r\n" + "                \"outerIp\": \"192.168.100.112\",\r\n"
                + "                \"innerIp\": \"192.168.101.112\",\r\n" + "                \"port\": 5247,\r\n"
                + "                \"status\": \"success\",\r\n" + "                \"type\": \"SP\",\r\n"
                + "                \"mfId\": \"6c92bfdc9927\",\r\n"
                + "                \"gmtRegister\": \"2022-11-08 17:52:24\",\r\n"
                + "                \"gmtUpdate\": \"2022-11-09 13:58:23\"\r\n" + "            }\r\n" + "        ]\r\n"
                + "}";
        return str;
    }
}
