/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: loading a
 * class by name, through the thread's context class loader (the web application's) when there is one.
 */
package com.isomorphic.base;

public class Reflection {
	public static Class classForName(String className) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return Class.forName(className, true, loader != null ? loader : Reflection.class.getClassLoader());
	}
}
