// Stand-in for the gwtent reflection library, which is not served.
package com.gwtent.reflection.client;

import com.google.gwt.core.client.GWT;

/**
 * Finds classes by name and makes instances, for the classes that ReflectionData knows (GWT
 * translates no java.lang.reflect).
 */
public class ClassHelper<T> {
	private static final ReflectionData DATA = GWT.create(ReflectionData.class);

	private final Class<T> clazz;

	private ClassHelper(Class<T> clazz) {
		this.clazz = clazz;
	}

	public static <T> ClassHelper<T> AsClass(Class<T> clazz) {
		return new ClassHelper<T>(clazz);
	}

	public static Class<?> forName(String className) throws ClassNotFoundException {
		Class<?> clazz = DATA.forName(className);
		if (clazz == null) {
			throw new ClassNotFoundException(className);
		}
		return clazz;
	}

	@SuppressWarnings("unchecked")
	public T newInstance() {
		Object instance = DATA.newInstance(clazz);
		if (instance == null) {
			throw new UnsupportedOperationException("No reflection data for " + clazz.getName());
		}
		return (T) instance;
	}
}
