package com.norrolix.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 反射工具：调用方法、创建实例。被调用方法抛出的异常原样抛出（受检异常包装为RuntimeException）。
 */
public class ReflectUtil {

	public static final Object[] EMPTY_ARGUMENTS = new Object[0];

	@SuppressWarnings("rawtypes")
	public static final Class[] EMPTY_PARAMETER_TYPES = new Class[0];

	/** 调用无参方法 */
	public static Object executeMethod(Object target, String methodName) {
		return executeMethod(target, methodName, EMPTY_PARAMETER_TYPES, EMPTY_ARGUMENTS);
	}

	/** 调用对象（或其父类）上的方法，非公开的方法也可调用 */
	public static Object executeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
		return executeMethod(getMethod(target.getClass(), methodName, parameterTypes), target, args);
	}

	public static Object executeMethod(Method method, Object target, Object[] args) {
		try {
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** 在类及其父类中找方法（先找公开方法），找不到时抛出RuntimeException */
	public static Method getMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
		try {
			return clazz.getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
				try {
					return c.getDeclaredMethod(methodName, parameterTypes);
				} catch (NoSuchMethodException ignore) {
				}
			}
			throw new RuntimeException("no method " + methodName + " in " + clazz.getName(), e);
		}
	}

	/** 用无参构造函数创建实例 */
	public static Object newInstance(Class<?> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("fail to create an instance of " + clazz.getName(), e);
		}
	}

	/** 用类加载器加载类并创建实例 */
	public static Object newInstance(String className, ClassLoader classLoader) {
		try {
			return newInstance(Class.forName(className, true, classLoader));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 类及其父类实现的全部接口（含接口继承的接口） */
	public static Class<?>[] getAllInterfaces(Class<?> clazz) {
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			addInterfaces(c, interfaces);
		}
		return interfaces.toArray(new Class<?>[0]);
	}

	private static void addInterfaces(Class<?> clazz, Set<Class<?>> interfaces) {
		for (Class<?> i : clazz.getInterfaces()) {
			if (interfaces.add(i)) {
				addInterfaces(i, interfaces);
			}
		}
	}
}
