/*
 * Base for policy API processors that take a raw POST body and answer with JSON. process runs
 * beforeProcess, which opens a DEMSession, registers it as the current session and then decodes
 * the request; doProcess follows. Any Throwable goes to processOnError and is logged, and
 * afterProcess always runs in finally. Response.encode writes the JSON as UTF-8, keeping null
 * fields only for the info-collection and policy-report responses. Subclasses get the target
 * database name from configuration and look it up through the DAO.
 */
package com.norrolix.dem.server.servlet.api.processor.policy;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.api.processor.AbstractProcessor;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.DEM;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractPolicyProcessor extends AbstractProcessor{

    protected static final Log log = LogFactory.getLog(AbstractPolicyProcessor.class);

    /**
     * Unlike the inherited gson, this instance writes null fields explicitly.
     */
    protected static Gson showNullGson = new GsonBuilder().serializeNulls().create();

    protected final IDatabaseDao databaseDao = DaoFactory.getDao(IDatabaseDao.class);
    
    public static class Request extends AbstractProcessor.Request {

        public Request(AbstractProcessor processor) {
            super(processor);
        }

        /**
         * Reads the body line by line and appends "\n" after each line, so "a\r\nb" comes back as
         * "a\nb\n"; an empty body gives "".
         */
        protected String getRequestPostBody(HttpServletRequest request) throws IOException {
            StringBuilder sb = new StringBuilder(4);
            String line = null;
            BufferedReader reader = request.getReader();
            while((line = reader.readLine()) != null){
                sb.append(line).append("\n");
            }
            return sb.toString();
        }
    }

    public static class Response extends AbstractProcessor.Response {

        private static final long serialVersionUID = -6791245924406406457L;

        public Response(AbstractProcessor processor) {
            super(processor);
        }

        public String encode(HttpServletResponse httpResponse) throws Exception{
            String ret = null;
            // Picks the serializer by the runtime subclass, so those two response types keep their
            // null fields in the JSON.
            if (this instanceof InfoCollectionProcessor.Response
            	|| this instanceof PolicyReportProcessor.Response) {
                ret = showNullGson.toJson(this);
            } else {
                ret = gson.toJson(this);
            }
            
            byte[] retArray = ret.getBytes("UTF-8");
            
            httpResponse.setContentType("application/json");
            httpResponse.setCharacterEncoding("utf-8");
            // Content length is the UTF-8 byte count, not the character count, because a non-ASCII
            // character can take several bytes.
            httpResponse.setContentLength(retArray.length);

            ServletOutputStream out = httpResponse.getOutputStream();
            out.write(retArray);
            out.flush();
            out.close();

            return ret;
        }

        /**
         * Empty overrides: policy responses carry their own status fields, so setMessage has no
         * effect and getMessage always returns null.
         */
        @Override
        public void setMessage(String msg, boolean b) {}

        @Override
        public String getMessage() {
            return null;
        }

    }

    /**
     * Does nothing by default; subclasses override it to put failure details into their response.
     */
    protected void processOnError(Throwable t) {
        return;
    }

    protected void beforeProcess(HttpServletRequest httpRequest) throws Exception {
        // The session is connected and set as current before decode, so decoding and later DAO
        // calls run inside it.
        session = new DEMSession();
        session.connect();

        SessionContext.setCurrentSession(session);

        request.decode(httpRequest);
    }
    
    public void process(HttpServletRequest request, HttpServletResponse response) {
        try {
            beforeProcess(request);
            doProcess(request,response);
        } catch (Throwable t) {
            processOnError(t);
            log.error(" - Do process fail!", t);
        } finally {
            try {
                // Runs even when beforeProcess or doProcess threw; its own failures are logged and
                // not thrown further.
                afterProcess(response);
            } catch (Throwable t) {
                log.error(" - After process fail!", t);
            }
        }
    }
    
    protected String getDbName() {
    	return DEM.config.auditrecord_target_db.value;
    }
    
    protected Database getDatabase(String dbName) throws Exception {
        // Looks the database up by name, asking for its PROP_MFINFO properties.
        return databaseDao.getDatabaseByName(dbName, Database.PROP_MFINFO);
    }
}
