package com.norrolix.common.service.registry;

/**
 * 已注册服务的描述：服务名、实现的接口和实现类
 */
public class ServiceElement {

	private String serviceName;

	private Class<?>[] serviceInterfaces;

	private Class<?> serviceImplementation;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public Class<?>[] getServiceInterfaces() {
		return serviceInterfaces;
	}

	public void setServiceInterfaces(Class<?>[] serviceInterfaces) {
		this.serviceInterfaces = serviceInterfaces;
	}

	public Class<?> getServiceImplementation() {
		return serviceImplementation;
	}

	public void setServiceImplementation(Class<?> serviceImplementation) {
		this.serviceImplementation = serviceImplementation;
	}
}
