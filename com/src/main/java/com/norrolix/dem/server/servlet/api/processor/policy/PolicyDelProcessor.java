/*
 * Deletes one policy by id through a database procedure and reports success or failure. decode
 * reads the JSON POST body into policyid. doProcess checks that a database is configured, runs the
 * procedure with that id, and sets status to success unless the first column of the first row is
 * negative. Each failure path in doProcess goes through processOnError, which sets status to
 * failed and copies the exception message into failedreason.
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

public class PolicyDelProcessor extends AbstractPolicyProcessor {
	
	public PolicyDelProcessor() {
		request = new Request(this);
		response = new Response(this);
	}
	
	public static final class Request extends AbstractPolicyProcessor.Request {
		public String policyid;

		public Request(AbstractProcessor processor) {
			super(processor);
		}
		
		@Override
		public void decode(HttpServletRequest request) throws Exception {
			String reqString = getRequestPostBody(request);
			log.info("PolicyDel request: " + gson.toJson(reqString));
			Request req = gson.fromJson(reqString, Request.class);
			this.policyid = req.policyid;
		}
	}

	public static final class Response extends AbstractPolicyProcessor.Response {
		private static final long serialVersionUID = -160520534169520741L;
		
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
		log.info("PolicyDel response: " + gson.toJson(this.response));
	}

	@Override
	protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A missing name and an unknown database give the same failedreason.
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
			
			pstmt = conn.prepareStatement("SP_ABAC_PROC_POLICY_DEL(?)");
			pstmt.setString(1, ((Request)this.request).policyid);
			rs = pstmt.executeQuery();
			// The procedure's code decides the outcome: 0 or 5 means success, while -2 gives
			// failedreason "SP_ABAC_PROC_POLICY_DEL return code: -2"; no row at all also counts as
			// success.
			if (rs.next() && rs.getInt(1) < 0) {
				processOnError(new RuntimeException("SP_ABAC_PROC_POLICY_DEL return code: " + rs.getInt(1)));
				return;
			}
			
			((Response)this.response).status = "success";
			log.info("PolicyDel response: " + gson.toJson(this.response));
		} finally {
			// Closing in finally releases the connection on the early error return as well.
			MiscUtil.close(rs);
			MiscUtil.close(pstmt);
			MiscUtil.close(conn);
		}
	}
}
