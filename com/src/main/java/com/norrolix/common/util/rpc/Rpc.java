package com.norrolix.common.util.rpc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * 远程服务调用的客户端：以地址"rpc://主机:端口"取得服务接口的代理，每次调用建立一次TCP连接，
 * 以Java序列化发送{接口名, 方法名, 参数类型名, 参数}，收回{是否正常, 结果或异常}。
 * 服务端见{@link com.norrolix.common.util.rmi.RMIUtil#bind}。
 */
public class Rpc {

	public static final String PROTOCOL = "rpc://";

	private static final int CONNECT_TIMEOUT = 10000;

	/** 拆分"rpc://主机:端口"，得到host（String）和port（Integer） */
	public static Properties parseUrl(String url) {
		String address = url.trim();
		int index = address.indexOf("://");
		if (index >= 0) {
			address = address.substring(index + 3);
		}
		if (address.endsWith("/")) {
			address = address.substring(0, address.length() - 1);
		}
		int colon = address.lastIndexOf(':');
		Properties properties = new Properties();
		properties.put("host", address.substring(0, colon).replace("[", "").replace("]", ""));
		properties.put("port", Integer.valueOf(address.substring(colon + 1).trim()));
		return properties;
	}

	public static <T> T getService(String url, Class<T> clazz) {
		Properties properties = parseUrl(url);
		return getService((String) properties.get("host"), (Integer) properties.get("port"), clazz);
	}

	public static <T> T getService(String host, int port, Class<T> clazz) {
		return getService(host, port, CONNECT_TIMEOUT, 0, clazz);
	}

	/**
	 * @param connectTimeout 连接超时（毫秒）
	 * @param readTimeout 等待结果的超时（毫秒），0为不限
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getService(final String host, final int port, final int connectTimeout, final int readTimeout,
			final Class<T> clazz) {
		return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					switch (method.getName()) {
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					default:
						return "rpc://" + host + ":" + port + "/" + clazz.getName();
					}
				}
				return call(host, port, connectTimeout, readTimeout, clazz, method, args);
			}
		});
	}

	private static Object call(String host, int port, int connectTimeout, int readTimeout, Class<?> clazz,
			Method method, Object[] args) throws Throwable {
		Class<?>[] types = method.getParameterTypes();
		String[] typeNames = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			typeNames[i] = types[i].getName();
		}
		Object[] response;
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), connectTimeout);
			socket.setSoTimeout(readTimeout);
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			out.writeObject(new Object[] { clazz.getName(), method.getName(), typeNames, args });
			out.flush();
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			response = (Object[]) in.readObject();
		} catch (IOException e) {
			throw RpcException.CONNECT_ERROR.with(host + ":" + port, e);
		}
		if (Boolean.TRUE.equals(response[0])) {
			return response[1];
		}
		throw (Throwable) response[1];
	}
}
