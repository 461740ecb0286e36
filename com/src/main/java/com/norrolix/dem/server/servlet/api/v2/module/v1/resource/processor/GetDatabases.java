/*
 * Handles the getDatabases action, listing monitored databases split into standalone nodes and
 * clusters. doProcess fetches databases matching the request filters. getDatabasesData then drops
 * those whose alive status was not requested, sends ungrouped ones straight to the standalone
 * list, and buckets the rest by group id. Each bucket is sorted by show order, passed through
 * Database.adjustInnerGroup, and turned into a cluster by GetCluster.getClusterData, whose nodes
 * reuse GetDatabase.getDatabaseData, so both lists share one node shape.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.DatabasesData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.request.GetDatabasesRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Action(name = "getDatabases", title = "查询数据库列表", funDesc = "查询数据库相关信息，包括单机数据库和集群数据库。")
@RespData(type = 2, clazz = DatabasesData.class, desc = "数据库集合(Databases)。")
public class GetDatabases extends ResoureProcessor
{
    
    @ReqParam(desc = "数据库节点地址的关键字，不区分大小写。", require = false, sampleValue = "192.168.1.1:5236", type = String.class)
    public static final String REQ_PARAM_SEARCH = "keyword";
    
    @ReqParam(desc = "####resource@database_req_param_status", require = false, sampleValue = "success,fail,unknown", type = String.class)
    public static final String REQ_PARAM_STATUS = "status";
    
    private IDatabaseDao dbDao;
    
    public GetDatabases()
    {
        super(new GetDatabasesRequest());
        dbDao = DaoFactory.getDao(IDatabaseDao.class);
    }
    
    @Override
    public ServiceAnnotation.Operation getOperation()
    {
        return ServiceAnnotation.Operation.GET;
    }
    
    @Override
    protected void doProcess(BaseRequest request) throws Exception
    {
        GetDatabasesRequest myRequest = (GetDatabasesRequest)request;
        // The filters come from the parsed GetDatabasesRequest; status filtering is not part of
        // this query and is applied afterwards in getDatabasesData.
        List<Database> dbList =
                dbDao.getDatabases(0L, 0L, myRequest.filters, Database.PROP_DBINFO | Database.PROP_WITHOUT_DM_INI);
        DatabasesData myData = getDatabasesData(myRequest, dbList);
        processOnSuccess(myData);
    }
    
    /**
     * Standalone entries come out in query order, and clusters come out in the order each group id
     * first appears in dbList, which the LinkedHashMap preserves.
     */
    private DatabasesData getDatabasesData(GetDatabasesRequest myRequest, List<Database> dbList)
    {
        DatabasesData data = new DatabasesData();
        Map<String, List<Database>> groupMap = new LinkedHashMap<>();
        // This seeded entry maps to null, so the second loop skips it like any key without a node
        // list.
        groupMap.put("", null);
        for (Database db : dbList)
        {
            // An empty status set keeps every database; otherwise a database is kept only if its
            // getAliveStatus(false) value is in the set. The filter also applies to cluster nodes,
            // so a cluster can come back with fewer nodes and a smaller size than it really has;
            // e.g. with two statuses requested, a node matching neither is dropped before reaching
            // either list.
            if (myRequest.statuses.size() > 0 && !myRequest.statuses.contains(db.getAliveStatus(false)))
            {
                continue;
            }
            
            // A group object with a null id counts as standalone, matching the check
            // DeleteDatabase uses to decide whether a node is clustered.
            if (db.getGroup() == null || db.getGroup().getId() == null)
            {
                data.standalones.add(GetDatabase.getDatabaseData(db));
                continue;
            }
            
            String key = db.getGroup().getId();
            List<Database> tdbList = groupMap.get(key);
            // The first node of a group creates its list, and later nodes of that group append to
            // the same list.
            if (tdbList == null)
            {
                tdbList = new ArrayList<>();
                groupMap.put(key, tdbList);
            }
            
            tdbList.add(db);
        }
        
        for (String group : groupMap.keySet())
        {
            List<Database> list = groupMap.get(group);
            if (list == null)
            {
                continue;
            }
            
            // order cluster nodes by their display sort value, nulls first
            Collections.sort(list, new Comparator<Database>()
            {
                @Override
                public int compare(Database o1, Database o2)
                {
                    if (o1 == null && o2 == null)
                    {
                        return 0;
                    }
                    if (o1 == null)
                    {
                        return -1;
                    }
                    if (o2 == null)
                    {
                        return 1;
                    }
                    // The difference of the two sort values gives ascending order, so nodes with
                    // show sorts 3, 1, 2 come out as 1, 2, 3.
                    return o1.getShowSort() - o2.getShowSort();
                }
            });
            
            // groupMap.get(group) is the same list just sorted. adjustInnerGroup receives it
            // before conversion, and getClusterData takes the cluster's id, name and type from the
            // first node of whatever list comes back.
            data.clusters.add(GetCluster.getClusterData(Database.adjustInnerGroup(groupMap.get(group))));
        }
        
        return data;
    }
    
    @Override
    public ReqDocExample getReqDocExample()
    {
        ReqDocExample example = ApiV2Util.getInitReqDocExample("getDatabases");
        example.pairs.add(new Pair<String, String>(REQ_PARAM_STATUS, "success"));
        return example;
    }
    
    @Override
    public String getRespDataJsonExample()
    {
        String str = "{\r\n" + "        \"standalones\": [\r\n" + "            {\r\n"
                + "                \"id\": \"1666349978819\",\r\n"
                + "                \"instName\": \"DMSERVER\",\r\n" + "                \"outerIp\": \"192.168.2.10\",\r\n"
                + "                \"innerIp\": \"192.168.2.10\",\r\n" + "                \"port\": 5237,\r\n"
                + "                \"status\": \"success\",\r\n" + "                \"type\": \"DB\",\r\n"
                + "                \"mfId\": \"b42e99225b9f\",\r\n"
                + "                \"gmtRegister\": \"2022-10-21 18:59:38\",\r\n"
                + "                \"gmtUpdate\": \"2022-11-09 13:47:43\"\r\n" + "            }\r\n" + "        ],\r\n"
                + "        \"clusters\": [\r\n" + "            {\r\n" + "                \"id\": \"1667974094265\",\r\n"
                + "                \"name\": \"a112895\",\r\n" + "                \"type\": \"DPC\",\r\n"
                + "                \"size\": 1,\r\n" + "                \"nodes\": [\r\n" + "                    {\r\n"
                + "                        \"id\": \"1667974094267\",\r\n"
                + "                        \"instName\": \"SP22\",\r\n"
                + "                        \"outerIp\": \"192.168.100.112\",\r\n"
                + "                        \"innerIp\": \"192.168.101.112\",\r\n"
                + "                        \"port\": 10000,\r\n"
                + "                        \"status\": \"success\",\r\n"
                + "                        \"type\": \"SP\",\r\n"
                + "                        \"mfId\": \"6c92bfdc9927\",\r\n"
                + "                        \"gmtRegister\": \"2022-11-09 13:13:09\",\r\n"
                + "                        \"gmtUpdate\": \"2022-11-09 13:51:24\"\r\n" + "                    }\r\n"
                + "                ]\r\n" + "            }\r\n" + "        ]\r\n" + "    }";
        return str;
    }
}
