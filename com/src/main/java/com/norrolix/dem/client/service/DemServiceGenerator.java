/*
 * Changes the base class used for GWT RPC proxy generation. The anonymous ProxyCreator makes each
 * generated service proxy extend DemServiceProxy, so every call from those proxies runs through
 * its doInvoke.
 */
package com.norrolix.dem.client.service;

import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.user.client.rpc.impl.RemoteServiceProxy;
import com.google.gwt.user.rebind.rpc.ProxyCreator;
import com.google.gwt.user.rebind.rpc.ServiceInterfaceProxyGenerator;

public class DemServiceGenerator extends ServiceInterfaceProxyGenerator {
	@Override
	protected ProxyCreator createProxyCreator(JClassType remoteService) {
		return new ProxyCreator(remoteService) {
			@Override
			protected Class<? extends RemoteServiceProxy> getProxySupertype() {
				return DemServiceProxy.class;
			}
		};
	}
}
