/*
 * Launches a policy through a database procedure and reports success or failure. decode reads the
 * JSON POST body into ifname, policyid, policy bytes and direc. doProcess checks that a database
 * is configured and binds the policy id and a hex string of the policy bytes to the procedure. It
 * sets status to success unless the first column of the first row is negative. Failures reach
 * processOnError, which marks the response failed and stores the exception message.
 */
package com.norrolix.dem.server.servlet.api.processor.policy;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.server.servlet.api.processor.AbstractProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PolicyLanuchProcessor extends AbstractPolicyProcessor {
	
	public PolicyLanuchProcessor() {
		request = new Request(this);
		response = new Response(this);
	}
	
	public static final class Request extends AbstractPolicyProcessor.Request {
		public String ifname;
		public String policyid;
		/**
		 * Raw bytes as gson decodes them from the JSON body; doProcess turns them into hex text
		 * before sending them to the database.
		 */
		public byte[] policy;
		public String direc;

		public Request(AbstractProcessor processor) {
			super(processor);
		}
		
		@Override
		public void decode(HttpServletRequest request) throws Exception {
			String reqString = getRequestPostBody(request);
			log.info("PolicyLanuch request: " + gson.toJson(reqString));
			// Parsing into a separate Request and copying each field keeps the processor-bound
			// instance in place.
			Request req = gson.fromJson(reqString, Request.class);
			this.ifname = req.ifname;
			this.policyid = req.policyid;
			this.policy = req.policy;
			this.direc = req.direc;
		}
	}

	public static final class Response extends AbstractPolicyProcessor.Response {
		private static final long serialVersionUID = -621727564485214108L;
		
		public String status;
		public String failedreason;
		
		public Response(AbstractProcessor processor) {
			super(processor);
		}
	}
	
	@Override
	protected void processOnError(Throwable t) {
		((Response)this.response).status = "failed";
		((Response)this.response).failedreason = t.getMessage();
		log.info("PolicyLanuch response: " + gson.toJson(this.response));
	}

	@Override
	protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String dbName = getDbName();
		if (StringUtil.isEmpty(dbName)) {
			processOnError(new RuntimeException("Not config database in DEM yet."));
			return;
		}
		Database db = getDatabase(dbName);
		if (db == null) {
			processOnError(new RuntimeException("Not config database in DEM yet."));
			return;
		}
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = servlet.getConnection(db);
			
			pstmt = conn.prepareStatement("SP_ABAC_PROC_POLICY_LANUCH(?, ?)");
			pstmt.setString(1, ((Request)this.request).policyid);
			// StringUtil.bytesToHexString turns the policy bytes into a string, so the procedure
			// receives text, not binary.
			pstmt.setString(2, StringUtil.bytesToHexString(((Request)this.request).policy, false));
			rs = pstmt.executeQuery();
			// Any negative code is a failure, for example -1 gives "SP_ABAC_PROC_POLICY_LANUCH
			// return code: -1"; zero, positive or no row counts as success.
			if (rs.next() && rs.getInt(1) < 0) {
				processOnError(new RuntimeException("SP_ABAC_PROC_POLICY_LANUCH return code: " + rs.getInt(1)));
				return;
			}
			
			((Response)this.response).status = "success";
			log.info("PolicyLanuch response: " + gson.toJson(this.response));
		} finally {
			// Closing in finally frees the connection on both the error return and normal
			// completion.
			MiscUtil.close(rs);
			MiscUtil.close(pstmt);
			MiscUtil.close(conn);
		}
	}
}
