/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: one request
 * of an RPC transaction. The callers only pass it on, so it carries nothing.
 */
package com.isomorphic.rpc;

public class RPCRequest {
}
