/*
 * Fetches one resource package by id and returns it as ResourcePkgData. Control runs through the
 * GetByIdRequest decode, a DAO lookup, and a null check that turns a missing package into an
 * error. The package is then converted and sent with processOnSuccess. The static converter is
 * also used by the list handler, so both calls emit the same fields.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.data.ResourcePkgData;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "getResourcePkg", title = "查询资源包信息", funDesc = "查询资源包的详细信息。")
@RespData(type = 2,
clazz = ResourcePkgData.class, desc = "资源包(Resource Package)信息。")
public class GetResourcePkg extends ResourcePkgProcessor {

	public GetResourcePkg() {
		super(new GetByIdRequest(2));
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		GetByIdRequest myRequest = (GetByIdRequest) baseReq;
		// The id arrives as a string and is parsed here, so a non-numeric id raises
		// NumberFormatException before any lookup.
		ResourcePkg resPkg = this.resPkgDao.getResourcePkgById(Long.parseLong(myRequest.id));
		// This must come before conversion, because getResourcePkgData dereferences resPkg without
		// a null check of its own.
		this.checkGetNull(resPkg, ResourcePkg.class, myRequest.id);
		ResourcePkgData myData = getResourcePkgData(resPkg);
		this.processOnSuccess(myData);
	}

	/**
	 * Copies model getters into payload fields, renaming some: userId and userName become
	 * creatorId and creatorName, desc becomes description, and fileSize becomes size.
	 */
	public static ResourcePkgData getResourcePkgData(ResourcePkg resPkg) {
		ResourcePkgData data = new ResourcePkgData();
		data.creatorId = resPkg.getUserId();
		data.creatorName = resPkg.getUserName();
		data.description = resPkg.getDesc();
		data.gmtCreate = resPkg.getGmtCreate();
		data.id = resPkg.getId();
		data.name = resPkg.getName();
		data.sha256 = resPkg.getSha256();
		data.size = resPkg.getFileSize();
		data.type = resPkg.getType();
		data.version = resPkg.getVersion();
		return data;
	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getResourcePkg");
		data.pairs.add(new Pair<String, String>(GetResourcePkg.REQ_PARAM_ID, "1675322999189"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Fixed sample body used only by the documentation; it is not produced by the converter.
		String str = "{\r\n" + 
				"        \"id\": 1675322999189,\r\n" + 
				"        \"name\": \"dmagent-6.5.7.zip\",\r\n" + 
				"        \"version\": \"\",\r\n" + 
				"        \"type\": 1,\r\n" + 
				"        \"size\": 35303062,\r\n" + 
				"        \"sha256\": \"727DD1A9E64D374D2C9DDDCD986C79BC3C3F2F5FD5FAB3C1F1CBEA6C4FD2B0A4\",\r\n" + 
				"        \"creatorId\": 24565225,\r\n" + 
				"        \"creatorName\": \"admin\",\r\n" + 
				"        \"description\": \"\",\r\n" + 
				"        \"gmtCreate\": \"2023-02-02 15:29:55\"\r\n" + 
				"    }";
		return str;
	}

	@ReqParam(desc = "资源包ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_ID = "id";
}
