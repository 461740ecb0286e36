/*
 * Accepts a device report of its interfaces, each with connected IP and MAC addresses and its own
 * policies, and answers with a code, a message and optional failure data. decode parses the JSON
 * body into deviceid and iflist. doProcess does not read them; it builds a fresh Response whose
 * outcome is chosen at random. The constructor leaves response null, so a Response exists only
 * after doProcess or processOnError assigns one.
 */
package com.norrolix.dem.server.servlet.api.processor.policy;

import com.norrolix.dem.server.servlet.api.processor.AbstractProcessor;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PolicyReportProcessor extends AbstractPolicyProcessor {
	
	public PolicyReportProcessor() {
		request = new Request(this);
		response = null;
	}
	
	public static final class Request extends AbstractPolicyProcessor.Request {
		
		public int deviceid;
		public If[] iflist;
		
		public Request(AbstractProcessor processor) {
			super(processor);
		}
		
		@Override
		public void decode(HttpServletRequest request) throws Exception {
			String reqString = getRequestPostBody(request);
			log.info("PolicyReport request: " + reqString);
			Request req = gson.fromJson(reqString, Request.class);
			this.deviceid = req.deviceid;
			this.iflist = req.iflist;
		}
	}

	/**
	 * Unlike the interface type for info collection, this one carries connected IP and MAC lists,
	 * its own mac and the policies nested under each interface.
	 */
	public static class If implements Serializable {
		private static final long serialVersionUID = -8021062599615633451L;
		
		public String ifname;
		public String state;
		public String type;
		public String ip;
		public String[] connectiplist;
		public String[] connectmaclist;
		public final String area = null;
		public String mac;
		public Policy[] policylist;
	}
	
	public static class Policy implements Serializable {
		private static final long serialVersionUID = 8971401082280097097L;
		
		public String policyid;
		public int[] policy;   //申请的策略
		public String direc;
		
	}
	
	/**
	 * Set only on failure; a successful response leaves data null.
	 */
	public static final class FailData implements Serializable {
		private static final long serialVersionUID = -6893066176649803509L;
		
		public String failedreason;
	}

	public static final class Response extends AbstractPolicyProcessor.Response {
		private static final long serialVersionUID = 1245668757077716098L;
		
		public String code;
		public String msg;
		public FailData data;
		
		public Response(AbstractProcessor processor) {
			super(processor);
		}
	}
	
	/**
	 * Builds a new Response instead of editing the old one, because the field may still be null;
	 * it always reports code "-1" and msg "failed".
	 */
	@Override
	protected void processOnError(Throwable t) {
		Response resp = new Response(this);
		resp.code = "-1";
		resp.msg = "failed";
		FailData data = new FailData();
		data.failedreason = t.getMessage();
		resp.data = data;
		this.response = resp;
		log.info("PolicyReport response: " + gson.toJson(this.response));
	}

	@Override
	protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Response resp = new Response(this);
		// simulated endpoint: reports failure with a 10% chance
		if (Math.random() > 0.1) {
			resp.code = "0";
			resp.msg = "success";
			resp.data = null;
		} else {
			resp.code = "-1";
			resp.msg = "failed";			
			FailData data = new FailData();
			data.failedreason = "接口有10%概率失败";
			resp.data = data;
		}
		// The assignment is needed because the constructor set response to null.
		this.response = resp;
		log.info("PolicyReport response: " + gson.toJson(this.response));
	}
}
