/*
 * Returns a filtered, paged list of audit records. The GetAuditRecordsRequest given to the
 * constructor carries the filter list, page number and page size, which doProcess hands to the
 * audit DAO twice. The first call fetches the page of rows, and the second counts all matches
 * under the same filters. Each row goes through GetAuditRecord.getAuditRecordData, so list and
 * single-record responses share one layout. The page summary combines the total, the returned row
 * count and the requested paging. The annotated REQ_PARAM constants document the optional filters
 * the action accepts.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.audit.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.admin.DemAudit;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.audit.data.AuditRecordsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.audit.request.GetAuditRecordsRequest;

import java.util.List;

@Action(name = "getAuditRecords",title = "查询审计信息列表",funDesc = "查询审计信息列表。")
@RespData(type = 1, clazz = AuditRecordsData.class, desc = "审计信息(AuditRecord)列表。")
@ReqData(paging = true)
public class GetAuditRecords extends AuditProcessor {
    /**
     * In the code shown, the paging names are used only by getReqDocExample, which sets page 1
     * with ten rows per page.
     */
    public static final String REQ_PARAM_PAGE_NUM = "pageNum";
    public static final String REQ_PARAM_PAGE_SIZE = "pageSize";

	/**
     * 查询开始时间。
     */
    @ReqParam( desc = "起始时间。", require = false, sampleValue = "2022-12-20 17:01:00", type = String.class)
    public static final String REQ_PARAM_START_TIME = "startTime";
    /**
     * 查询结束时间。
     */
    @ReqParam( desc = "结束时间。", require = false, sampleValue = "2022-12-20 17:02:00", type = String.class)
    public static final String REQ_PARAM_END_TIME = "endTime";

    /**
     * 模块名。
     */
    @ReqParam( desc = "模块名，不区分大小写。", require = false, sampleValue = "resource", type = String.class)
    public static final String REQ_PARAM_MODULE = "module";
    /**
     * 操作的关键词，不区分大小写。
     */
    @ReqParam( desc = "操作的关键词，不区分大小写。", require = false, sampleValue = "getDatabases", type = String.class)
    public static final String REQ_PARAM_OPERATION = "operation";
    
    /**
     * 执行结果：0-成功；1-失败。
     */
    @ReqParam( desc = "####audit@status", require = false, sampleValue = "0", type = Integer.class)
    public static final String REQ_PARAM_STATUS = "status";

    /**
     * 登录的用户ID。
     */
    @ReqParam( desc = "登录用户ID", require = false, sampleValue = "1", type = Long.class)
    public static final String REQ_PARAM_LOGIN_USER_ID = "loginUserId";
    /**
     * 登录IP的关键词，不区分大小写。
     */
    @ReqParam( desc = "登录IP的关键词，不区分大小写。", require = false, sampleValue = "1", type = String.class)
    public static final String REQ_PARAM_LOGIN_IP = "loginIp";
    /**
     * 登录用户名的关键词，不区分大小写。
     */
    @ReqParam( desc = "登录用户名的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_LOGIN_USER_NAME = "loginUserName";
    /**
     * 登录的数据库IP地址与端口关键词，不区分大小写。
     */
    @ReqParam( desc = "连接数据库的关键词，不区分大小写。", require = false, sampleValue = "192.168.2.10:5237", type = String.class)
    public static final String REQ_PARAM_DATABASE = "database";
    /**
     * 登录的数据库用户名，不区分大小写。
     */
    @ReqParam( desc = "数据库登录用户的关键词，不区分大小写。", require = false, sampleValue = "SYSDBA", type = String.class)
    public static final String REQ_PARAM_DB_USER = "dbUser";
    /**
     * 执行SQL的关键词，不区分大小写。
     */
    @ReqParam( desc = "执行SQL的关键词，不区分大小写。", require = false, sampleValue = "SYSDBA", type = String.class)
    public static final String REQ_PARAM_SQL = "sql";
    /**
     * 执行接口的关键词，不区分大小写。
     */
    @ReqParam( desc = "执行接口的关键词，不区分大小写。", require = false, sampleValue = "com.norrolix.dem.", type = String.class)
    public static final String REQ_PARAM_INTERFACE = "interfaceName";
    /**
     * 备注关键词。
     */
    @ReqParam( desc = "备注的关键词，不区分大小写。", require = false, sampleValue = "test", type = String.class)
    public static final String REQ_PARAM_DESCRIPTION = "description";
    
    
	public GetAuditRecords() {
		// doProcess casts its argument to GetAuditRecordsRequest and reads its filters, pageNum
		// and pageSize. The request object given here must therefore be of that type and hold
		// those fields.
		super(new GetAuditRecordsRequest());
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
        GetAuditRecordsRequest myRequest = (GetAuditRecordsRequest) baseReq;
        
		// The same filters list feeds both DAO calls, so the count matches the rows being paged.
		// getAuditCount takes no page arguments, so it counts every matching record rather than
		// only this page.
		List<DemAudit> auditList = auditDao.getAudits(myRequest.filters, myRequest.pageNum, myRequest.pageSize);
		long totalCount = auditDao.getAuditCount(myRequest.filters);
		
		AuditRecordsData myData = new AuditRecordsData();
		// Rows are added in the order getAudits returned them. An empty page adds nothing, but the
		// page summary below is still filled in.
		for (DemAudit demAudit : auditList) {
			myData.elements.add(GetAuditRecord.getAuditRecordData(demAudit));
        }
		// Passes the total match count, the number of rows actually returned, and the requested
		// pageSize and pageNum. The sample response, with two matches on page 1, shows totalCount
		// 2, size 2 and totalPage 1.
		myData.page = Page.getData(totalCount, auditList.size(), myRequest.pageSize, myRequest.pageNum);

        this.processOnSuccess(myData);
	}

	@Override
	public ReqDocExample getReqDocExample() {
		// Sample request for the first page of ten rows, filtered on login user name admin. It
		// shows only one of the optional filters.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getAuditRecords");
		data.pairs.add(new Pair<String, String>(REQ_PARAM_PAGE_NUM, "1"));
		data.pairs.add(new Pair<String, String>(REQ_PARAM_PAGE_SIZE, "10"));
		data.pairs.add(new Pair<String, String>(REQ_PARAM_LOGIN_USER_NAME, "admin"));
		return data;  
	}
	
	@Override
	public String getRespDataJsonExample() {
	    // Fixed documentation sample with two elements in the getAuditRecordData layout, followed
	    // by the page summary. Record 9 carries a later timestamp than record 1, and each
	    // description holds the serialized call arguments.
	    String str = "{\r\n" + 
	            "        \"elements\": [\r\n" + 
	            "            {\r\n" + 
	            "                \"id\": 9,\r\n" + 
	            "                \"timestamp\": 1670461847583,\r\n" + 
	            "                \"module\": \"RESOURCE\",\r\n" + 
	            "                \"operation\": \"getDatabaseDangerEventStats\",\r\n" + 
	            "                \"interfaceName\": \"com.norrolix.dem.server.service.dma.DatabaseService.getDatabaseDangerEventStats\",\r\n" + 
	            "                \"status\": 0,\r\n" + 
	            "                \"errorMsg\": \"\",\r\n" + 
	            "                \"loginUserId\": 24565225,\r\n" + 
	            "                \"loginUserName\": \"admin\",\r\n" + 
	            "                \"loginIp\": \"127.0.0.1\",\r\n" + 
	            "                \"database\": \"192.168.2.10:5237\",\r\n" + 
	            "                \"dbUser\": \"SYSDBA\",\r\n" + 
	            "                \"sql\": \"/***DEM***/select ts, info from dem.dma_database_danger_event where db_id = ? and ts >= ? and ts <= ?  order by ts asc\",\r\n" + 
	            "                \"description\": \"[{\\\"ts\\\":0,\\\"filterType\\\":0,\\\"resId\\\":\\\"1669254599856\\\",\\\"resIdList\\\":[],\\\"last\\\":0,\\\"startDate\\\":\\\"2022-12-07 04:12:52\\\",\\\"endDate\\\":\\\"2022-12-07 16:12:52\\\",\\\"order\\\":1},0,0]\"\r\n" + 
	            "            },\r\n" + 
	            "            {\r\n" + 
	            "                \"id\": 1,\r\n" + 
	            "                \"timestamp\": 1670460598073,\r\n" + 
	            "                \"module\": \"RESOURCE\",\r\n" + 
	            "                \"operation\": \"getDatabaseSqls\",\r\n" + 
	            "                \"interfaceName\": \"com.norrolix.dem.server.service.dma.DatabaseService.getDatabaseSqls\",\r\n" + 
	            "                \"status\": 0,\r\n" + 
	            "                \"errorMsg\": \"\",\r\n" + 
	            "                \"loginUserId\": 24565225,\r\n" + 
	            "                \"loginUserName\": \"admin\",\r\n" + 
	            "                \"loginIp\": \"127.0.0.1\",\r\n" + 
	            "                \"database\": \"192.168.2.10:5237\",\r\n" + 
	            "                \"dbUser\": \"SYSDBA\",\r\n" + 
	            "                \"sql\": \"/***DEM***/select max_id, max_st, b.sql_text, b.sql_type, max_time, min_time, total_time, avg_time, cnt from (SELECT TOP 0, 100 sqlmd5, max(a.exec_time) max_time, min(a.exec_time) min_time, sum(a.exec_time) total_time, avg(a.exec_time) avg_time, count(1) cnt, max(a.id) max_id, max(a.start_time) max_st from dem.dma_database_sql_log_view a where TRUE and a.db_id = ? and a.start_time >= ? and a.start_time <= ? and a.error_code is null and a.error_code is null group by a.sqlmd5 order by cnt desc) sql_log left join dem.dma_database_sql_log_view_info b on sql_log.max_id = b.id where true\",\r\n" + 
	            "                \"description\": \"[{\\\"dataSourceType\\\":0,\\\"analysisType\\\":2,\\\"detailType\\\":0,\\\"lastTime\\\":0,\\\"startTime\\\":1670357572000,\\\"endTime\\\":1670400772000,\\\"dbSqlId\\\":100621362,\\\"filterType\\\":0,\\\"resId\\\":\\\"1669254599856\\\",\\\"resIdList\\\":[],\\\"last\\\":0,\\\"order\\\":1},100,1]\"\r\n" + 
	            "            }\r\n" + 
	            "        ],\r\n" + 
	            "        \"page\": {\r\n" + 
	            "            \"totalCount\": 2,\r\n" + 
	            "            \"totalPage\": 1,\r\n" + 
	            "            \"size\": 2,\r\n" + 
	            "            \"number\": 1\r\n" + 
	            "        }\r\n" + 
	            "    }";
	    return str;
    }

}
