/*
 * Publishes agent services over RMI, starting at the given port and moving up one port each time
 * binding fails with an RpcException whose message starts with the registry-creation prefix. Both
 * overloads share this retry loop. The first binds a single AgentService under IAgentService and
 * ends the process on any other failure. The second binds caller-supplied arrays and rethrows
 * other failures wrapped in an Exception.
 */
package com.norrolix.agent.plugin.service.util;

import com.norrolix.agent.plugin.service.IAgentService;
import com.norrolix.agent.plugin.service.impl.AgentService;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.rmi.RMIUtil;
import com.norrolix.common.util.rpc.RpcException;

import java.rmi.Remote;

/**
 * 服务插件的工具类。
 * 该类的所有方法都是静态方法，需通过类名进行访问。
 */
public class ServiceUtil {

	private static Log log = LogFactory.getLog(ServiceUtil.class);

	/**
	 * 启动服务插件，服务通过RMI方式发布。
	 * 端口被占用时依次尝试下一个端口。
	 *
	 * @param port 服务插件默认端口
	 * @return 返回服务使用的实际端口。
	 */
	public static int startService(int port) {
		Remote[] services = new Remote[1];
		services[0] = new AgentService();
		for (;;) {
			try {
				Class<?>[] classes = new Class<?>[1];
				classes[0] = IAgentService.class;
				// On success control falls past the catch blocks to log and return the port that
				// finally bound.
				RMIUtil.bind(port, classes , services);
			} catch (RpcException e) {
				String msg = e.getMessage();
				// Only this prefix means the port is taken, e.g. a busy 1099 leads to a retry on
				// 1100 after a 100 ms pause, with no limit on attempts.
				if (msg.startsWith("create reportry fail")) {
					port++;
					MiscUtil.sleep(100);
					continue;
				} else {
					log.error("Service plugin failed to start.", e);
					// Exits with status 0 instead of returning, so callers of this overload never
					// see a failure.
					System.exit(0);
				}
			} catch (Exception e) {
				log.error("Service plugin failed to start.", e);
				System.exit(0);
			}
			log.info("Service plugin started in port: " + port + ".");
			return port;
		}
	}

	/**
	 * 启动服务插件，服务通过RMI方式发布，发布指定的服务实例和接口。
	 *
	 * @param port 服务插件默认端口
	 * @param services 发布的服务实例列表
	 * @param classes 发布的服务接口列表
	 * @return 返回服务使用的实际端口。
	 */
	public static int startService(int port, Remote[] services, Class<?>[] classes) throws Exception {
		for (;;) {
			try {
				RMIUtil.bind(port, classes , services);
			} catch (RpcException e) {
				String msg = e.getMessage();
				if (msg.startsWith("create reportry fail")) {
					port++;
					MiscUtil.sleep(100);
					continue;
				} else {
					throw new Exception("Service plugin failed to start.", e);
				}
			} catch (Exception e) {
				// Every non-RPC failure, and any RpcException without the port prefix, reaches the
				// caller with the cause attached.
				throw new Exception("Service plugin failed to start.", e);
			}
			log.info("Service plugin started in port: " + port + ".");
			return port;
		}
	}
}
