package com.norrolix.dem.server.service;

import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.SerializationPolicy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Like {@link RPC#invokeAndEncodeResponse}, but an exception of the service method is thrown to the
 * caller (which rolls back, audits and encodes it) instead of being encoded here.
 */
public final class DEMRPC {

    private DEMRPC() {
    }

    public static String invokeAndEncodeResponse(Object target, Method serviceMethod, Object[] args,
            SerializationPolicy serializationPolicy, int flags) throws Throwable {
        Object result;
        try {
            result = serviceMethod.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return RPC.encodeResponseForSuccess(serviceMethod, result, serializationPolicy, flags);
    }
}
