package com.norrolix.common.util.rpc;

/**
 * 服务实现可选的调用前后回调。
 */
public interface RpcService {

	void beforeInvoke(RpcContext context);

	/** @param t 调用抛出的异常，没有时为null */
	void afterInvoke(RpcContext context, Throwable t);
}
