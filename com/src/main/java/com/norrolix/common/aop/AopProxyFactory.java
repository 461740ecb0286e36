package com.norrolix.common.aop;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * AOP代理工厂，基于JDK动态代理
 */
public class AopProxyFactory {

    public static AopProxy getAopProxy() {
        return new JdkAopProxy();
    }

    private static class JdkAopProxy implements AopProxy, InvocationHandler {

        private ProxyConfig proxyConfig;

        public void setProxyConfig(ProxyConfig proxyConfig) {
            this.proxyConfig = proxyConfig;
        }

        public Object getProxy() {
            Object target = proxyConfig.getTarget();
            ClassLoader loader = target != null ? target.getClass().getClassLoader()
                    : proxyConfig.getProxiedInterfaces()[0].getClassLoader();
            return Proxy.newProxyInstance(loader, proxyConfig.getProxiedInterfaces(), this);
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            return new JdkMethodInvocation(proxyConfig, method, args).proceed();
        }
    }

    /**
     * Runs the MethodInterceptors in order, then the target method; a target exception is
     * unwrapped so callers see the original one.
     */
    private static class JdkMethodInvocation implements MethodInvocation {

        private final ProxyConfig config;
        private final Method method;
        private final Object[] args;
        private int index = 0;

        JdkMethodInvocation(ProxyConfig config, Method method, Object[] args) {
            this.config = config;
            this.method = method;
            this.args = args;
        }

        public Method getMethod() {
            return method;
        }

        public Object proceed() throws Throwable {
            Interceptor[] interceptors = config.getInterceptors();
            while (interceptors != null && index < interceptors.length) {
                Interceptor interceptor = interceptors[index++];
                if (interceptor instanceof MethodInterceptor) {
                    return ((MethodInterceptor) interceptor).invoke(this);
                }
            }
            try {
                return method.invoke(config.getTarget(), args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
    }
}
