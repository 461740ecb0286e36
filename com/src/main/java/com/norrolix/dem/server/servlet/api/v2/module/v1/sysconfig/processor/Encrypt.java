/*
 * Runs the shared encryption engine on the content parameter as a GET call that needs no
 * authentication, and returns the ciphertext as the response string. The other methods supply the
 * documented request and response examples.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.request.EncryptRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "encrypt", title = "加密字符串", funDesc = "使用加密引擎加密字符串。")
@RespData(type = 3, clazz = String.class, desc = "字符串加密后的密文。")
public class Encrypt extends SYSConfigProcessor {
	/**
	 * Query parameter that holds the plaintext. The same constant is the key in the request
	 * example.
	 */
	@ReqParam(desc = "待加密的字符串。", require = true, sampleValue = "888888", type = String.class)
	public static final String REQ_PARAM_CONTENT = "content";

	public Encrypt() {
		super(new EncryptRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	public boolean needAuth() {
		return false;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		EncryptRequest myRequest = (EncryptRequest) baseReq;
		// The ciphertext from getCrypt() becomes the response data as it is.
		String myData = getCrypt().encrypt(myRequest.content);
		processOnSuccess(myData);
	}

	@Override
	public ReqDocExample getReqDocExample() {
		// The example is built under the name from this class's own @Action annotation, so it
		// follows any rename of the action.
		ReqDocExample data = ApiV2Util.getInitReqDocExample(Encrypt.class.getAnnotation(Action.class).name());
		data.pairs.add(new Pair<String, String>(REQ_PARAM_CONTENT, "123456"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		String str = "" + 
				"\"6815047CA7EFFA46\""
				+ "";
		return str;
	}
}
