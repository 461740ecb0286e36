/*
 * Passes a raw POST body to the SP_DEM_HTTPS_DICT_INFO procedure on the configured audit-record
 * database. decode stores the body unchanged, and doProcess opens a connection to that database,
 * binds the body as the only parameter and reads a return code. A missing database, a negative
 * return code or a thrown exception ends with status "failed" and a reason; otherwise status is
 * "success". Each outcome is logged as JSON.
 */
package com.norrolix.dem.server.servlet.api.processor.policy;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.server.servlet.api.processor.AbstractProcessor;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DictInfoProcessor extends AbstractPolicyProcessor{
    
    public DictInfoProcessor() {
        this.request = new Request(this);
        this.response = new Response(this);
    }
    
    /**
     * Serializable record of dictionary attributes.
     */
    public static class DictInfo implements Serializable {

        private static final long serialVersionUID = -3329333594888904354L;
        
        public int id;
        public int fatherid;
        public String dictname;
        public String dictdesc;
        public String dictstatus;
        public String updatetime;
        public String droptime;
        public int dictlevel;
        public int dictcode;
        public int codelength;

    }
    
    public static final class Request extends AbstractPolicyProcessor.Request {
        
        /**
         * The whole request body, stored as read, including the trailing newline added by
         * getRequestPostBody.
         */
        public String req;
        
        public Request(AbstractProcessor processor) {
            super(processor);
        }

        @Override
        public void decode(HttpServletRequest request) throws Exception {
            String reqString = getRequestPostBody(request);
            log.info("DictInfo request: " + reqString);
            
            req = reqString;
        }
    }
    
    public static final class Response extends AbstractPolicyProcessor.Response {
        
        private static final long serialVersionUID = -4200333481279528112L;
        
        public String status;
        public String failedreason;

        public Response(AbstractProcessor processor) {
            super(processor);
        }
    }

    /**
     * Fills the failure fields and logs the response. It is called directly from doProcess, and
     * also through process when an exception escapes.
     */
    protected void processOnError(Throwable t) {
        ((Response)response).status = "failed";
        ((Response)response).failedreason = t.getMessage();
        log.info("DictInfo response: " + gson.toJson(response));
    }
    
    @Override
    protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String dbName = getDbName();
        // A blank name or an unknown database both give the same failure reason; the method
        // returns normally instead of throwing.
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
            pstmt = conn.prepareStatement("SP_DEM_HTTPS_DICT_INFO(?)");
            pstmt.setString(1, ((Request)this.request).req);
            rs = pstmt.executeQuery();
            // Only the first column of the first row is checked. A negative value fails, while
            // zero, a positive value or no rows at all fall through to success.
            if (rs.next()) {
                int retCode = rs.getInt(1);
                if (retCode < 0) {
                    processOnError(new RuntimeException("SP_DEM_HTTPS_DICT_INFO return code: " + retCode));
                    return;
                }
            }
            ((Response)this.response).status = "success";
            log.info("DictInfo response: " + gson.toJson(this.response));
        } finally {
            // Result set, statement and connection are closed in the reverse order of opening, on
            // both the success and the failure paths.
            MiscUtil.close(rs);
            MiscUtil.close(pstmt);
            MiscUtil.close(conn);
        }
    }
}
