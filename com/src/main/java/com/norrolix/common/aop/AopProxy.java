package com.norrolix.common.aop;

/**
 * AOP代理
 */
public interface AopProxy {

    void setProxyConfig(ProxyConfig proxyConfig);

    /**
     * 创建代理对象
     */
    Object getProxy();
}
