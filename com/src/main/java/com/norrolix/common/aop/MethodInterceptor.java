package com.norrolix.common.aop;

/**
 * 方法拦截器
 */
public interface MethodInterceptor extends Interceptor {

    /**
     * 拦截调用，通过 invocation.proceed() 继续执行
     */
    Object invoke(Invocation invocation) throws Throwable;
}
