package com.norrolix.common.persistence.dao;

import com.norrolix.common.aop.AopProxy;
import com.norrolix.common.aop.AopProxyFactory;
import com.norrolix.common.aop.Interceptor;
import com.norrolix.common.aop.ProxyConfig;
import com.norrolix.common.persistence.transaction.TransactionInterceptor;
import com.norrolix.common.service.registry.ServiceElement;
import com.norrolix.common.service.registry.ServiceRegistry;

/**
 * Hands out the @Service implementation registered in the ServiceRegistry for a DAO interface, as
 * a proxy whose calls run through the TransactionInterceptor.
 */
public class DaoFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getDao(Class<T> daoInterface) {
        ServiceElement se = ServiceRegistry.getInstance().getService(daoInterface);
        if (se == null) {
            throw new DataAccessException("No service registered for " + daoInterface.getName());
        }
        Object dao;
        try {
            dao = se.getServiceImplementation().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DataAccessException(e);
        }
        ProxyConfig proxyConfig = new ProxyConfig();
        proxyConfig.setTarget(dao);
        proxyConfig.setProxiedInterfaces(se.getServiceInterfaces());
        proxyConfig.setInterceptors(new Interceptor[] { new TransactionInterceptor() });
        AopProxy aopProxy = AopProxyFactory.getAopProxy();
        aopProxy.setProxyConfig(proxyConfig);
        return (T) aopProxy.getProxy();
    }
}
