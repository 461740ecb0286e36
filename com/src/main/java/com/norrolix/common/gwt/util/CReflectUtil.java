/*
 * Invokes methods and creates instances by class name through the GWTENT reflection API, which
 * client-side GWT code uses in place of java.lang.reflect. Failures surface as the nested
 * unchecked ReflectException, so callers need no throws clauses.
 */
package com.norrolix.common.gwt.util;

import com.gwtent.reflection.client.ClassHelper;
import com.gwtent.reflection.client.ClassType;
import com.gwtent.reflection.client.TypeOracle;

/**
 * GWT反射函数<br/>
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CReflectUtil {

	/**
	 * 执行某个实例的方法，如果捕获到异常抛出RuntimeException实例
	 * @param object 实例Object
	 * @param methodName 方法名称
	 * @param methodParams 参数
	 */
	public static void executeMethod(Object object, String methodName, Object[] methodParams) {
		// The runtime class name is resolved back to a Class before the TypeOracle lookup; a null
		// object throws NullPointerException at getClass(), which this catch does not wrap.
		try {
			Class<?> objectClass = ClassHelper.forName(object.getClass().getName());
			ClassType<?> objectClassType =
					TypeOracle.Instance.getClassType(objectClass);
			((ClassType) objectClassType).invoke(object, methodName, methodParams);
		} catch (ClassNotFoundException e) {
			// Only a failed class lookup is wrapped here; exceptions raised by invoke itself
			// propagate unchanged.
			throw new ReflectException(e);
		}
	}

	/**
	 * 通过反射调用一个类的newInstance()方法<br/>
	 * @param className 类的名称
	 * @return 新建的实例，出现异常时抛出ReflectException
	 */
	public static Object newInstance(String className){
		try{
			ClassHelper<?> classHelper = ClassHelper.AsClass(ClassHelper.forName(className));
			return classHelper.newInstance();
		}catch(Exception exp){
			throw new ReflectException(exp);
		}
	}

	/**
	 * 通过Class通过反射调用一个类的newInstance()方法<br/>
	 * @param clazz 类
	 * @return 新建的实例，出现异常时抛出ReflectException
	 */
	public static Object newInstance(Class<?> clazz){
		try{
			ClassHelper<?> classHelper = ClassHelper.AsClass(clazz);
			return classHelper.newInstance();
		}catch(Exception exp){
			throw new ReflectException(exp);
		}
	}

	// Unchecked wrapper thrown by every method of this class, carrying the original exception as
	// its cause.
	public static class ReflectException extends RuntimeException{

		private static final long serialVersionUID = 7817276544688105251L;

		public ReflectException() {
			super();
		}

		public ReflectException(String message) {
			super(message);
		}

		public ReflectException(String message, Throwable cause) {
			super(message, cause);
		}

		public ReflectException(Throwable cause) {
			super(cause);
		}
	}
}
