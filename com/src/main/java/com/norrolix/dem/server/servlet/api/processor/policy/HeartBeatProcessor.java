/*
 * Answers device heartbeat posts. decode parses the JSON body with Gson and keeps the deviceid
 * field. doProcess then replaces the response with a fresh one that always reports code "0", msg
 * "success" and a fixed log-collection address.
 */
package com.norrolix.dem.server.servlet.api.processor.policy;

import com.norrolix.dem.server.servlet.api.processor.AbstractProcessor;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HeartBeatProcessor extends AbstractPolicyProcessor {
    
    public HeartBeatProcessor() {
        this.request = new Request(this);
        // No response exists until doProcess creates one.
        this.response = null;
    }
    
    public static final class Request extends AbstractPolicyProcessor.Request {
        
        public int deviceid;
        
        public Request(AbstractProcessor processor) {
            super(processor);
        }

        @Override
        public void decode(HttpServletRequest request) throws Exception {
            String reqString = getRequestPostBody(request);
            log.info("HeartBeat request: " + reqString);
            
            // Gson builds a temporary Request from the body, and only deviceid is copied from it
            // into this instance.
            Request req = gson.fromJson(reqString, Request.class);
            
            this.deviceid = req.deviceid;
        }
    }
    
    public static final class SuccessData implements Serializable {

        private static final long serialVersionUID = -4826074294533761191L;
        
        public String logcollectionip;
        
    }
    
    public static final class Response extends AbstractPolicyProcessor.Response {

        private static final long serialVersionUID = -5381348821573851775L;
        
        public String code;
        public String msg;
        public SuccessData data;

        public Response(AbstractProcessor processor) {
            super(processor);
        }
    }

    @Override
    protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// A new Response is built on each call and only then stored in the processor, so encoding
    	// sees this object.
    	Response resp = new Response(this);
        
        resp.code = "0";
        resp.msg = "success";
        
        SuccessData data = new SuccessData();
        // A constant; nothing from the request affects it.
        data.logcollectionip = "192.168.2.8";
        
        resp.data = data;
        this.response = resp;
        
        log.info("HeartBeat response: " + gson.toJson(this.response));
    }
}
