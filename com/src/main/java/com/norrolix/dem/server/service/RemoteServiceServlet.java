package com.norrolix.dem.server.service;

import com.google.gwt.user.client.rpc.IncompatibleRemoteServiceException;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.RPCRequest;
import com.google.gwt.user.server.rpc.RPCServletUtils;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.SerializationPolicyLoader;
import com.google.gwt.user.server.rpc.SerializationPolicyProvider;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.service.EventExecutorService;
import de.novanic.eventservice.service.EventExecutorServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * GWT-RPC servlet base of the console services: GWT's RemoteServiceServlet with a protected
 * delegate, an overridable processPost, and the event pushing of gwteventservice.
 */
public class RemoteServiceServlet extends AbstractRemoteServiceServlet implements SerializationPolicyProvider {

    private final Map<String, SerializationPolicy> serializationPolicyCache = new ConcurrentHashMap<>();

    protected final Object delegate;

    public RemoteServiceServlet() {
        this.delegate = this;
    }

    public RemoteServiceServlet(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public final SerializationPolicy getSerializationPolicy(String moduleBaseURL, String strongName) {
        String key = moduleBaseURL + strongName;
        SerializationPolicy policy = serializationPolicyCache.get(key);
        if (policy != null) {
            return policy;
        }
        policy = doGetSerializationPolicy(getThreadLocalRequest(), moduleBaseURL, strongName);
        if (policy == null) {
            log("WARNING: no serialization policy '" + strongName + "' for module '" + moduleBaseURL
                    + "'; the legacy policy is used.");
            policy = RPC.getDefaultSerializationPolicy();
        }
        serializationPolicyCache.put(key, policy);
        return policy;
    }

    /**
     * Reads the policy file that the GWT compiler wrote beside the module.
     */
    protected SerializationPolicy doGetSerializationPolicy(HttpServletRequest request, String moduleBaseURL,
            String strongName) {
        String contextPath = request.getContextPath();
        String modulePath = null;
        if (moduleBaseURL != null) {
            try {
                modulePath = new URL(moduleBaseURL).getPath();
            } catch (MalformedURLException e) {
                log("Malformed moduleBaseURL: " + moduleBaseURL, e);
            }
        }
        if (modulePath == null || !modulePath.startsWith(contextPath)) {
            log("ERROR: the module path " + modulePath + " is not in the web application " + contextPath);
            return null;
        }
        String path = SerializationPolicyLoader
                .getSerializationPolicyFileName(modulePath.substring(contextPath.length()) + strongName);
        try (InputStream is = getServletContext().getResourceAsStream(path)) {
            if (is == null) {
                log("ERROR: the serialization policy file '" + path + "' was not found");
                return null;
            }
            return SerializationPolicyLoader.loadFromStream(is, null);
        } catch (IOException | ParseException e) {
            log("ERROR: failed to read the policy file '" + path + "'", e);
            return null;
        }
    }

    public String processCall(String payload) throws SerializationException {
        checkPermutationStrongName();
        try {
            RPCRequest rpcRequest = RPC.decodeRequest(payload, delegate.getClass(), this);
            onAfterRequestDeserialized(rpcRequest);
            return RPC.invokeAndEncodeResponse(delegate, rpcRequest.getMethod(), rpcRequest.getParameters(),
                    rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
        } catch (IncompatibleRemoteServiceException e) {
            log("An IncompatibleRemoteServiceException was thrown while processing this call.", e);
            return RPC.encodeResponseForFailure(null, e);
        }
    }

    @Override
    public void processPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException, SerializationException {
        String requestPayload = readContent(request);
        onBeforeRequestDeserialized(requestPayload);
        String responsePayload = processCall(requestPayload);
        onAfterResponseSerialized(responsePayload);
        boolean gzipEncode = RPCServletUtils.acceptsGzipEncoding(request)
                && shouldCompressResponse(request, response, responsePayload);
        RPCServletUtils.writeResponse(getServletContext(), response, responsePayload, gzipEncode);
    }

    /**
     * Blocks requests without the GWT permutation header (XSRF).
     */
    protected void checkPermutationStrongName() throws SecurityException {
        if (getPermutationStrongName() == null) {
            throw new SecurityException("Blocked request without GWT permutation header (XSRF attack?)");
        }
    }

    protected void onBeforeRequestDeserialized(String serializedRequest) {
    }

    protected void onAfterResponseSerialized(String serializedResponse) {
    }

    protected boolean shouldCompressResponse(HttpServletRequest request, HttpServletResponse response,
            String responsePayload) {
        return RPCServletUtils.exceedsUncompressedContentLengthLimit(responsePayload);
    }

    protected HttpServletRequest getRequest() {
        return getThreadLocalRequest();
    }

    /**
     * The event service of the requesting client.
     */
    protected EventExecutorService getEventExecutorService() {
        return EventExecutorServiceFactory.getInstance().getEventExecutorService(getRequest());
    }

    protected EventExecutorService getEventExecutorService(String clientId) {
        return EventExecutorServiceFactory.getInstance().getEventExecutorService(clientId);
    }

    public void addEvent(Domain domain, Event event) {
        getEventExecutorService().addEvent(domain, event);
    }

    protected void addEvent(String clientId, Domain domain, Event event) {
        getEventExecutorService(clientId).addEvent(domain, event);
    }
}
