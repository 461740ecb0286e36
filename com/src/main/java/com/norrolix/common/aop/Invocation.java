package com.norrolix.common.aop;

/**
 * 调用
 */
public interface Invocation {

    /**
     * 执行下一个拦截器，最后执行目标方法
     */
    Object proceed() throws Throwable;
}
