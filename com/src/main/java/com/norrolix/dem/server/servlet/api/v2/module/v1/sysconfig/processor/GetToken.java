/*
 * Issues a login token without prior authentication. The user, the already encrypted password and
 * a format version go into a string map, along with an optional validity in seconds and the issue
 * time. The map is serialised to JSON with Gson and the whole text is encrypted with the shared
 * engine. The resulting ciphertext is the token returned to the caller.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.request.GetTokenRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.HashMap;
import java.util.Map;

@Action(name="getToken",title="获取认证",funDesc="获取DEM登录认证的token。")
@RespData(type=3,clazz=String.class,desc="token。")
public class GetToken  extends SYSConfigProcessor{
	@ReqParam(desc = "用户名。", require = true, sampleValue = "admin", type = String.class)
	public static final String REQ_PARAM_DEM_USER = "demUser";
	@ReqParam(desc = "密码，需使用加密引擎进行加密。", require = true, sampleValue ="xxx", type = String.class)
	public static final String REQ_PARAM_DEM_PWD = "demPwd";
	/**
	 * Documented as a count of seconds greater than zero. The value reaches getToken as an int.
	 */
	@ReqParam(desc = "有效期，单位：秒，取值范围：大于0。", require = false, sampleValue = "600", type = Long.class)
	public static final String REQ_PARAM_VALID_TIME = "validTime";
	public static final String REQ_PARAM_VERSION = "version";
	/**
	 * Format version that every token carries, written as the string "1".
	 */
	public static final int VERSION = 1;
	/**
	 * Matches the startTime key that getToken adds only when a validity is given.
	 */
	public static final String REQ_PARAM_START_TIME = "startTime";

	public GetToken(){
		super(new GetTokenRequest());
	}
	
	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}
	@Override
	public boolean needAuth(){
		return false;
	}
	
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		GetTokenRequest myRequest=(GetTokenRequest)baseReq;
		
		// The password goes into the token exactly as received, with no decryption or check in
		// this class.
		String loginToken=getToken(myRequest.demUser, myRequest.demPwd, myRequest.validTime);
		
		processOnSuccess(loginToken);
	}

	private String getToken(String demUser, String demPwd, int validTime) throws Exception {
		Map<String, String> map = new HashMap<>();
		map.put("demUser", demUser);
		map.put("demPwd", demPwd);
		map.put("version", String.valueOf(VERSION));
		// Integer.MIN_VALUE means no validity was supplied, and then the token holds neither
		// validTime nor startTime. With validTime=300, the map also gets "validTime":"300" and
		// "startTime" set to the current time in milliseconds.
		if(validTime!=Integer.MIN_VALUE){
			map.put("validTime", String.valueOf(validTime));
			map.put("startTime", String.valueOf(System.currentTimeMillis()));
		}
		// The map is a HashMap, so the key order in the JSON is not fixed. Every value is a
		// string.
		String str = getGson().toJson(map);
		return getCrypt().encrypt(str);
	}
	
	@Override
	public ReqDocExample getReqDocExample(){
		ReqDocExample data = ApiV2Util.getInitReqDocExample(GetToken.class.getAnnotation(Action.class).name());
		data.pairs.add(new Pair<String,String>(REQ_PARAM_DEM_USER,"admin"));
		data.pairs.add(new Pair<String,String>(REQ_PARAM_DEM_PWD,"049A126D86609A9E"));
		data.pairs.add(new Pair<String,String>(REQ_PARAM_VALID_TIME,"300"));
		return data;
	}
	
	@Override
	public String getRespDataJsonExample() {
		String str = ""+
				"\"F9265702FA27FA11EB36876D3633ADD2113AFD16196AB4FC4A935F6AE24BC25628B82C3469C108ABCD0B837C3E7B534EB349E8DC878A6CFAC8A5ED206BEE412209650AF2541AF7222F989BF7548BCDFE5CFBC140214723F735B22CD68FA97379D1BFA983A90A907C\""
				+ "";		
		return str;
	}	
}
