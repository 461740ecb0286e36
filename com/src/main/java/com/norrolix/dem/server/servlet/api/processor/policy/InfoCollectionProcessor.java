/*
 * Reads interface and policy marking information from the configured database and returns it as
 * two arrays in the response. doProcess resolves the database name and then the Database, runs one
 * database function whose first column holds JSON text, and parses that text with gson into
 * DemMarkInfo. It then copies the nested iflist and policylist into Response. When no database is
 * configured, the query returns no row or processOnError runs, both arrays are set to empty
 * instead. Request adds nothing to the base request.
 */
package com.norrolix.dem.server.servlet.api.processor.policy;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.server.servlet.api.processor.AbstractProcessor;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InfoCollectionProcessor extends AbstractPolicyProcessor {
	
	public InfoCollectionProcessor() {
		request = new Request(this);
		response = new Response(this);
	}
	
	public static final class Request extends AbstractPolicyProcessor.Request {
		public Request(AbstractProcessor processor) {
			super(processor);
		}
	}

	public static final class Response extends AbstractPolicyProcessor.Response {
		private static final long serialVersionUID = -8743723217269989696L;
		
		/**
		 * Stays null until doProcess or processOnError assigns it, as does policylist.
		 */
		public If[] iflist;
		
		public Policy[] policylist;
		
		public Response(AbstractProcessor processor) {
			super(processor);
		}
	}
	
	public static class If implements Serializable {
		private static final long serialVersionUID = 1083130907890348838L;
		
		public String ifname;
		public String state;
		public String type;
		public String ip;
		public final String area = null;
	}
	
	public static class Policy implements Serializable {
		private static final long serialVersionUID = 4236227509099976395L;
		
		public String ifname;
		public String policyid;
		public int[] policy;   //申请的策略
		public String direc;
		
	}
	
	/**
	 * Outer shape of the function's JSON result; only its InfoCollection member is copied into the
	 * response, and logcollectionip is dropped.
	 */
	public static class DemMarkInfo implements Serializable {
		private static final long serialVersionUID = 8040175534871129352L;
		
		public String logcollectionip;
		public DemMarkInfoCollection InfoCollection;
	}
	
	public static class DemMarkInfoCollection implements Serializable {
		private static final long serialVersionUID = -3173354683288583443L;
		
		public If[] iflist;
		public Policy[] policylist;
	}
	
	/**
	 * Ignores t, which is null when doProcess finds no database, and answers with empty lists
	 * instead of an error field.
	 */
	@Override
	protected void processOnError(Throwable t) {
		((Response)this.response).iflist = new If[0];
		((Response)this.response).policylist = new Policy[0];
		log.info("InfoCollection response: " + gson.toJson(this.response));
	}

	@Override
	protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String dbName = getDbName();
		if (StringUtil.isEmpty(dbName)) {
			processOnError(null);
			return;
		}
		Database db = getDatabase(dbName);
		if (db == null) {
			processOnError(null);
			return;
		}
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = servlet.getConnection(db);			
			stmt = conn.createStatement();
			rs = stmt.executeQuery("select SF_DEM_GET_MARK_INFO()");
			// Only the first column of the first row is read; an empty result gives empty lists
			// rather than a failure.
			if (rs.next()) {
				DemMarkInfo demMarkInfo = gson.fromJson(rs.getString(1), DemMarkInfo.class);
				((Response)this.response).iflist = demMarkInfo.InfoCollection.iflist;
				((Response)this.response).policylist = demMarkInfo.InfoCollection.policylist;
			} else {
				((Response)this.response).iflist = new If[0];
				((Response)this.response).policylist = new Policy[0];
			}
			
			// Logs the whole response as JSON so the returned lists can be checked afterwards.
			log.info("InfoCollection response: " + gson.toJson(this.response));
		} finally {
			// Closing in finally, in reverse order of opening, releases the connection even when
			// the query or JSON parsing throws.
			MiscUtil.close(rs);
			MiscUtil.close(stmt);
			MiscUtil.close(conn);
		}
	}
}
