package com.norrolix.web.listener;

import com.norrolix.common.registry.IRegistryHandler;
import com.norrolix.common.registry.manager.IRegistryManager;
import com.norrolix.common.registry.manager.impl.DefaultRegistryManager;
import com.norrolix.common.service.registry.handler.DefaultServiceRegistryHandler;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Web应用启动时扫描应用的类（本类所在的jar或class目录），由服务注册处理器和
 * {@link #getRegistryHandlers()}给出的处理器登记其中的服务等；扫描结束后才返回。
 */
public abstract class ApplicationContextListener implements ServletContextListener {

	private final List<IRegistryHandler> handlers = new ArrayList<IRegistryHandler>();

	private Object bundle;

	/** 服务注册处理器之外的注册处理器，可返回null */
	protected abstract IRegistryHandler[] getRegistryHandlers();

	@Override
	public void contextInitialized(ServletContextEvent event) {
		try {
			bundle = new File(ApplicationContextListener.class.getProtectionDomain().getCodeSource().getLocation().toURI())
					.getPath();
		} catch (URISyntaxException e) {
			bundle = new File(ApplicationContextListener.class.getProtectionDomain().getCodeSource().getLocation().getFile())
					.getPath();
		}
		handlers.add(new DefaultServiceRegistryHandler());
		IRegistryHandler[] extra = getRegistryHandlers();
		if (extra != null) {
			for (IRegistryHandler handler : extra) {
				handlers.add(handler);
			}
		}
		IRegistryManager registryManager = new DefaultRegistryManager();
		for (IRegistryHandler handler : handlers) {
			registryManager.addHandler(handler);
		}
		registryManager.addBundles(new Object[] { bundle });
		registryManager.start();
		registryManager.waitFinish();
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		for (IRegistryHandler handler : handlers) {
			handler.removeBundle(bundle);
		}
		handlers.clear();
	}
}
