package com.norrolix.common.util.rpc;

/**
 * 远程调用的错误，errorCode区分错误种类。
 */
public class RpcException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** 不能在端口上建立服务（端口被占用等） */
	public static final RpcException SOCKET_CREATE_ERROR = new RpcException(1, "create reportry fail");

	/** 不能连接服务或通信中断 */
	public static final RpcException CONNECT_ERROR = new RpcException(2, "connect fail");

	/** 服务端没有所调用的服务或方法 */
	public static final RpcException SERVICE_NOT_FOUND = new RpcException(3, "service not found");

	public final int errorCode;

	public RpcException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public RpcException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	/** 同种错误、附加了说明与原因的新异常 */
	public RpcException with(String detail, Throwable cause) {
		return new RpcException(errorCode, getMessage() + ": " + detail, cause);
	}
}
