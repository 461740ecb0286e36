// Stand-in for the gwtent reflection library, which is not served.
package com.gwtent.reflection.client;

/**
 * Finds classes by name and makes instances. GWT translates no java.lang.reflect and this
 * stand-in generates no reflection data, so no class is known to it.
 */
public class ClassHelper<T> {
	private final Class<T> clazz;

	private ClassHelper(Class<T> clazz) {
		this.clazz = clazz;
	}

	public static <T> ClassHelper<T> AsClass(Class<T> clazz) {
		return new ClassHelper<T>(clazz);
	}

	public static Class<?> forName(String className) throws ClassNotFoundException {
		throw new ClassNotFoundException(className);
	}

	public T newInstance() {
		throw new UnsupportedOperationException("No reflection data for " + clazz.getName());
	}
}
