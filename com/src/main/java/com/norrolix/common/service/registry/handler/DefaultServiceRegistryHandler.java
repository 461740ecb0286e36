/*
 * For each added bundle, supplies one scanner that files Service-annotated classes into the
 * ServiceRegistry instance fetched at construction. Bundle removal leaves that registry untouched.
 */
package com.norrolix.common.service.registry.handler;

import com.norrolix.common.registry.IRegistryHandler;
import com.norrolix.common.scanner.IScannerHandler;
import com.norrolix.common.service.registry.ServiceRegistry;

public class DefaultServiceRegistryHandler implements IRegistryHandler {

	/**
	 * Every scanner this handler creates gets this same instance, so all bundles register into one
	 * registry.
	 */
	protected ServiceRegistry serviceRegistry;

	public DefaultServiceRegistryHandler() {
		serviceRegistry = ServiceRegistry.getInstance();
	}

	public IScannerHandler[] addBundle(Object bundle) {
		return new IScannerHandler[] { new ServiceAnnotaionScannerHandler(
				serviceRegistry) };
	}

	public void removeBundle(Object bundle) {
	}

}
