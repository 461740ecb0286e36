/*
 * Returns one audit record by its id. doProcess casts the parsed request to GetByIdRequest and
 * queries the audit DAO with a one-element filter list. The empty result goes to checkGetNull, and
 * the first row is converted by getAuditRecordData. That static converter is shared with the list
 * action, so both endpoints emit the same fields. The two example methods supply sample request
 * and response text for the documentation.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.audit.processor;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.DemAudit;
import com.norrolix.dem.client.model.admin.DemAuditFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.audit.data.AuditRecordData;

import java.util.Arrays;
import java.util.List;

@Action(name = "getAuditRecord",title = "查询审计信息",funDesc = "查询指定的审计信息。")
@RespData(type = 2, clazz = AuditRecordData.class, desc = "审计信息(AuditRecord)。")
public class GetAuditRecord extends AuditProcessor {
    @ReqParam(desc = "审计信息ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_ID = "id";


	public GetAuditRecord() {
		// doProcess casts its argument to GetByIdRequest, so the request type given here must stay
		// in step with that cast.
		super(new GetByIdRequest());
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
        GetByIdRequest myRequest = (GetByIdRequest) baseReq;
        
		// A single filter narrows the query to the requested id; the filter is wrapped in a
		// one-element list because getAudits takes a list of filters.
		DemAuditFilter filter = new DemAuditFilter();
		// filter type 4: match by audit id
		filter.setFilterType(4);
		filter.setFilterValue(myRequest.id);
		
		// Only auditList.get(0) is read afterwards, so if more than one row matched, every row
		// after the first is dropped.
		List<DemAudit> auditList = auditDao.getAudits(Arrays.asList(filter), 0, 0);
		// Placed before get(0), which would throw on an empty list; checkGetNull receives the list
		// together with the entity type and the requested id.
		checkGetNull(auditList,DemAudit.class, myRequest.id);
		
		AuditRecordData myData = getAuditRecordData(auditList.get(0));

        this.processOnSuccess(myData);
	}
	
	/**
	 * Copies a DemAudit into the API response shape field by field. It is public static so that
	 * GetAuditRecords converts each list row the same way.
	 */
	public static AuditRecordData getAuditRecordData(DemAudit demAudit) {
        AuditRecordData data = new AuditRecordData();
        // The port is appended only when it is non-empty: dbIp db1 with port 5237 gives db1:5237,
        // while an empty port gives just db1.
        data.database = demAudit.getDbIp() + (StringUtil.isEmpty(demAudit.getDbPort()) ? "" : (":" + demAudit.getDbPort()));
        data.dbUser = demAudit.getDbUser();
        data.description = demAudit.getDescription();
        data.errorMsg = demAudit.getFailMsg();
        data.id = demAudit.getId();
        // Falls back to the method name when the audit name is empty, so a record with no name and
        // method getDatabases reports operation getDatabases.
        data.operation = CStringUtil.isEmpty(demAudit.getName()) ? demAudit.getMethodName() : demAudit.getName();
        // Joins the trimmed class name and method name with a dot, so DatabaseService and
        // getDatabases become DatabaseService.getDatabases.
        data.interfaceName = CStringUtil.trimToEmpty(demAudit.getClassName()) + "." + CStringUtil.trimToEmpty(demAudit.getMethodName());
        data.module = demAudit.getModule();
        data.sql = demAudit.getSql();
        // 0 = success, 1 = failure
        data.status = demAudit.isSuccFlag() ? 0 : 1;
        data.timestamp = demAudit.getTs();
        data.loginUserId = demAudit.getUserId();
        data.loginIp = demAudit.getUserIp();
        data.loginUserName = demAudit.getUserName();
        return data;
    }

	@Override
	public ReqDocExample getReqDocExample() {
		// The sample request uses id 9 so that it matches the id shown in the sample response
		// below.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getAuditRecord");
		data.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "9"));
		return data;  
	}
	@Override
	public String getRespDataJsonExample() {
	    // Fixed sample body for the documentation. Its keys mirror the fields set in
	    // getAuditRecordData, and database shows the combined IP:port form.
	    String str = "{\r\n" + 
	            "        \"id\": 9,\r\n" + 
	            "        \"timestamp\": 1670461847583,\r\n" + 
	            "        \"module\": \"RESOURCE\",\r\n" + 
	            "        \"operation\": \"getDatabaseDangerEventStats\",\r\n" + 
	            "        \"interfaceName\": \"com.norrolix.dem.server.service.dma.DatabaseService.getDatabaseDangerEventStats\",\r\n" + 
	            "        \"status\": 0,\r\n" + 
	            "        \"errorMsg\": \"\",\r\n" + 
	            "        \"loginUserId\": 24565225,\r\n" + 
	            "        \"loginUserName\": \"admin\",\r\n" + 
	            "        \"loginIp\": \"127.0.0.1\",\r\n" + 
	            "        \"database\": \"192.168.2.10:5237\",\r\n" + 
	            "        \"dbUser\": \"SYSDBA\",\r\n" + 
	            "        \"sql\": \"/***DEM***/select ts, info from dem.dma_database_danger_event where db_id = ? and ts >= ? and ts <= ?  order by ts asc\",\r\n" + 
	            "        \"description\": \"[{\\\"ts\\\":0,\\\"filterType\\\":0,\\\"resId\\\":\\\"1669254599856\\\",\\\"resIdList\\\":[],\\\"last\\\":0,\\\"startDate\\\":\\\"2022-12-07 04:12:52\\\",\\\"endDate\\\":\\\"2022-12-07 16:12:52\\\",\\\"order\\\":1},0,0]\"\r\n" + 
	            "    }";
	    return str;
    }
}
