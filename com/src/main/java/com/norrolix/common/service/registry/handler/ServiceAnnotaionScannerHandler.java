/*
 * Turns each class carrying the Service annotation into a ServiceElement and adds it to the
 * ServiceRegistry passed in. A class with no interfaces is skipped and yields null. Otherwise the
 * element lists all of the class's interfaces, names the class as the implementation, and takes
 * its name from the annotation or, if that is blank, from the first interface.
 */
package com.norrolix.common.service.registry.handler;

import com.norrolix.common.scanner.AnnotationScannerHandler;
import com.norrolix.common.service.Service;
import com.norrolix.common.service.registry.ServiceElement;
import com.norrolix.common.service.registry.ServiceRegistry;
import com.norrolix.common.util.ReflectUtil;

import java.lang.annotation.Annotation;

public class ServiceAnnotaionScannerHandler extends
		AnnotationScannerHandler {

	private ServiceRegistry serviceRegistry;

	public ServiceAnnotaionScannerHandler(ServiceRegistry registry) {
		serviceRegistry = registry;
	}

	@Override
	public Class<? extends Annotation> getAnnotationClass() {
		return Service.class;
	}

	@Override
	public ServiceElement classFound(final Class<?> clazz, Annotation annotation) {
		Class<?>[] clazzInterfaces = ReflectUtil.getAllInterfaces(clazz);
		if (clazzInterfaces == null || clazzInterfaces.length == 0) {
			return null;
		}
		Service service = (Service) annotation;
		String serviceName = service.name();
		ServiceElement se = new ServiceElement();
		se.setServiceInterfaces(clazzInterfaces);
		se.setServiceImplementation(clazz);
		// Blank means null, empty or whitespace only. Example: name "  " on a class whose first
		// entry from getAllInterfaces is com.x.Foo gives the service name "com.x.Foo".
		if (serviceName == null || serviceName.trim().length() == 0) {
			serviceName = clazzInterfaces[0].getName();
		}
		se.setServiceName(serviceName);
		serviceRegistry.addService(se);
		return se;
	}




}
