/*
 * Sends each GWT RPC call with three extra HTTP headers: a fresh nonce, the current time in
 * milliseconds, and a token derived from both. It then sends the request and reports a send
 * failure through the caller's callback.
 */
package com.norrolix.dem.client.service;

import com.norrolix.common.cutil.CIDGenerator;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.InvocationException;
import com.google.gwt.user.client.rpc.impl.RemoteServiceProxy;
import com.google.gwt.user.client.rpc.impl.RequestCallbackAdapter;
import com.google.gwt.user.client.rpc.impl.RpcStatsContext;
import com.google.gwt.user.client.rpc.impl.Serializer;

import java.util.Date;

public class DemServiceProxy extends RemoteServiceProxy {
	protected DemServiceProxy(String moduleBaseURL,
			String remoteServiceRelativePath, String serializationPolicyName,
			Serializer serializer) {
		super(moduleBaseURL, remoteServiceRelativePath, serializationPolicyName,
				serializer);
	}
	
	/**
	 * Has the same signature as the base doInvoke, so generated proxies send each call through
	 * here. The builder from doPrepareRequestBuilder already carries the URL, the payload and the
	 * response handling.
	 */
	protected <T> Request doInvoke(RequestCallbackAdapter.ResponseReader responseReader, String methodName,
			RpcStatsContext statsContext, String requestData, AsyncCallback<T> callback) {
		RequestBuilder rb = doPrepareRequestBuilder(responseReader, methodName, statsContext, requestData, callback);
		String nonce = CIDGenerator.generate();
		String timestamp = String.valueOf(new Date().getTime());
		rb.setHeader("NONCE", nonce);
		rb.setHeader("TIMESTAMP", timestamp);
		
		long value = 1;
		// Multiplies the char codes of the first four nonce characters by the codes of the last
		// four timestamp digits, so the nonce needs at least four characters. For example, a
		// timestamp ending in 1234 contributes 52·51·50·49.
		for (int i = 0; i < 4; i++) {
			value = value * nonce.charAt(i) * timestamp.charAt(timestamp.length() - i - 1);
		}
		rb.setHeader("REQ-TOKEN", String.valueOf(value));
		try {
			return rb.send();
		} catch (RequestException ex) {
			InvocationException iex = new InvocationException("Unable to initiate the asynchronous service invocation ("
	          + methodName + ") -- check the network connection", ex);
			callback.onFailure(iex);
			// On a send failure the caller's callback receives onFailure, and the returned Request
			// is null.
			return null;
		} finally {
			// Runs whether send returned or threw, so the size of the request is recorded either
			// way.
			if (statsContext.isStatsAvailable()) {
				statsContext.stats(statsContext.bytesStat(methodName, requestData.length(), "requestSent"));
			}
		}
	}
}
