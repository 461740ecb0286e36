package com.norrolix.common.util.rmi;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.CommonThread;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.rpc.RpcContext;
import com.norrolix.common.util.rpc.RpcException;
import com.norrolix.common.util.rpc.RpcService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发布与取得远程服务（协议见{@link Rpc}）。
 */
public class RMIUtil {

	private static final Log log = LogFactory.getLog(RMIUtil.class);

	/** 请求中只读入调用所带的类：本项目的类、字符串与包装类、集合、AtomicLong、File，其余拒绝 */
	private static final ObjectInputFilter REQUEST_FILTER = ObjectInputFilter.Config.createFilter(
			"com.norrolix.**;java.lang.*;java.util.*;java.util.concurrent.atomic.AtomicLong;java.io.File;!*");

	/** 取得ip:port上的服务接口的代理 */
	public static <T> T getService(String ip, int port, Class<T> clazz) {
		return Rpc.getService(ip, port, clazz);
	}

	public static void bind(int port, Class<?> iface, Remote service) {
		bind(port, new Class<?>[] { iface }, new Remote[] { service });
	}

	/**
	 * 在端口上发布服务，interfaces[i]由services[i]实现；端口不能监听时抛出错误码为
	 * {@link RpcException#SOCKET_CREATE_ERROR}的异常。
	 */
	public static void bind(int port, Class<?>[] interfaces, Remote[] services) {
		final Map<String, Object[]> serviceMap = new HashMap<String, Object[]>();
		for (int i = 0; i < interfaces.length; i++) {
			serviceMap.put(interfaces[i].getName(), new Object[] { interfaces[i], services[i] });
		}
		final ServerSocket serverSocket;
		try {
			serverSocket = new ServerSocket(port);
		} catch (IOException e) {
			throw RpcException.SOCKET_CREATE_ERROR.with("port " + port, e);
		}
		// daemon threads, so that a one-shot run that published a service (e.g. its echo service) ends with its main thread
		final ExecutorService workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
		Thread acceptor = new CommonThread(true) {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						workers.execute(() -> handle(socket, serviceMap));
					} catch (IOException e) {
						log.warn("rpc accept fail!", e);
						MiscUtil.sleep(100);
					}
				}
			}
		};
		acceptor.setName("rpc-server-" + port);
		acceptor.start();
	}

	/** 处理一次调用 */
	private static void handle(Socket socket, Map<String, Object[]> serviceMap) {
		try {
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			in.setObjectInputFilter(REQUEST_FILTER);
			Object[] request = (Object[]) in.readObject();
			Object[] response = invoke(socket.getRemoteSocketAddress().toString(), serviceMap, (String) request[0],
					(String) request[1], (String[]) request[2], (Object[]) request[3]);
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			out.writeObject(response);
			out.flush();
		} catch (Exception e) {
			log.warn("rpc handle fail!", e);
		} finally {
			MiscUtil.close(socket);
		}
	}

	private static Object[] invoke(String client, Map<String, Object[]> serviceMap, String interfaceName,
			String methodName, String[] typeNames, Object[] args) {
		Object[] entry = serviceMap.get(interfaceName);
		if (entry == null) {
			return new Object[] { false, RpcException.SERVICE_NOT_FOUND.with(interfaceName, null) };
		}
		Class<?> clazz = (Class<?>) entry[0];
		Object service = entry[1];
		RpcContext context = new RpcContext(client, clazz, methodName, args);
		Throwable error = null;
		try {
			Class<?>[] types = new Class<?>[typeNames.length];
			for (int i = 0; i < types.length; i++) {
				types[i] = toClass(typeNames[i], clazz.getClassLoader());
			}
			Method method = clazz.getMethod(methodName, types);
			if (service instanceof RpcService) {
				((RpcService) service).beforeInvoke(context);
			}
			return new Object[] { true, method.invoke(service, args) };
		} catch (InvocationTargetException e) {
			error = e.getCause();
		} catch (ReflectiveOperationException e) {
			error = RpcException.SERVICE_NOT_FOUND.with(interfaceName + "." + methodName, e);
		} catch (Throwable t) {
			error = t;
		} finally {
			if (service instanceof RpcService) {
				try {
					((RpcService) service).afterInvoke(context, error);
				} catch (Throwable t) {
					log.warn("rpc afterInvoke fail!", t);
				}
			}
		}
		return new Object[] { false, error };
	}

	private static Class<?> toClass(String name, ClassLoader loader) throws ClassNotFoundException {
		switch (name) {
		case "boolean":
			return boolean.class;
		case "byte":
			return byte.class;
		case "char":
			return char.class;
		case "short":
			return short.class;
		case "int":
			return int.class;
		case "long":
			return long.class;
		case "float":
			return float.class;
		case "double":
			return double.class;
		default:
			return Class.forName(name, false, loader);
		}
	}
}
