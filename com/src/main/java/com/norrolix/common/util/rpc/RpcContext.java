package com.norrolix.common.util.rpc;

import java.util.Arrays;

/**
 * 一次远程调用：调用方地址、服务接口、方法与参数。
 */
public class RpcContext {

	public final String client;

	public final Class<?> service;

	public final String method;

	public final Object[] args;

	public RpcContext(String client, Class<?> service, String method, Object[] args) {
		this.client = client;
		this.service = service;
		this.method = method;
		this.args = args;
	}

	@Override
	public String toString() {
		return "rpc from " + client + ": " + service.getName() + "." + method + Arrays.deepToString(args);
	}
}
