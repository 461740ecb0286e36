package com.norrolix.common.service.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务注册表（单例），按服务名保存扫描到的@Service实现。
 */
public class ServiceRegistry {

	private static final ServiceRegistry INSTANCE = new ServiceRegistry();

	private final Map<String, ServiceElement> services = new ConcurrentHashMap<String, ServiceElement>();

	private final List<ServiceElement> elements = new ArrayList<ServiceElement>();

	public static ServiceRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * A later service with the same name replaces the earlier one.
	 */
	public synchronized void addService(ServiceElement serviceElement) {
		ServiceElement old = services.put(serviceElement.getServiceName(), serviceElement);
		if (old != null) {
			elements.remove(old);
		}
		elements.add(serviceElement);
	}

	public ServiceElement getService(String serviceName) {
		return services.get(serviceName);
	}

	/**
	 * Looks the interface up by its name first (the default service name), then takes the first
	 * registered service that implements it.
	 */
	public synchronized ServiceElement getService(Class<?> serviceInterface) {
		ServiceElement se = services.get(serviceInterface.getName());
		if (se != null) {
			return se;
		}
		for (ServiceElement element : elements) {
			for (Class<?> clazz : element.getServiceInterfaces()) {
				if (clazz == serviceInterface) {
					return element;
				}
			}
		}
		return null;
	}
}
