package com.norrolix.common.aop;

/**
 * 代理配置：目标对象、代理的接口及拦截器
 */
public class ProxyConfig {

    private Object target;

    private Class<?>[] proxiedInterfaces;

    private Interceptor[] interceptors;

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Class<?>[] getProxiedInterfaces() {
        return proxiedInterfaces;
    }

    public void setProxiedInterfaces(Class<?>[] proxiedInterfaces) {
        this.proxiedInterfaces = proxiedInterfaces;
    }

    public Interceptor[] getInterceptors() {
        return interceptors;
    }

    public void setInterceptors(Interceptor[] interceptors) {
        this.interceptors = interceptors;
    }
}
