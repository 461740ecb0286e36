// Stand-in for the gwtent reflection library, which is not served.
package com.gwtent.reflection.client;

/**
 * The classes known to ClassHelper: every public concrete class with a public no-argument
 * constructor that is, or extends, a class marked {@link Reflectable}. Made by
 * com.gwtent.reflection.rebind.ReflectionDataGenerator when the client is compiled.
 */
public interface ReflectionData {
	/** The class of that binary name, or null. */
	Class<?> forName(String className);

	/** A new instance made with the no-argument constructor, or null for a class not known. */
	Object newInstance(Class<?> clazz);
}
