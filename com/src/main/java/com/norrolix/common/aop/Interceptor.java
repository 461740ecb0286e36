package com.norrolix.common.aop;

import java.io.Serializable;

/**
 * 拦截器标记接口
 */
public interface Interceptor extends Serializable {
}
