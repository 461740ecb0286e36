/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: the answer
 * to one RPC request, its data and status (0 for success, negative for failure).
 */
package com.isomorphic.rpc;

public class RPCResponse {
	private final Object data;
	private int status;

	public RPCResponse(Object data) {
		this.data = data;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
