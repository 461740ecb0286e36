// Stand-in for the gwtent reflection library, which is not served.
package com.gwtent.reflection.client;

/**
 * Gives the reflection view of a class's methods. GWT translates no java.lang.reflect and this
 * stand-in writes no method data (only the classes of ClassHelper), so no class is known to it.
 */
public class TypeOracle {
	public static final TypeOracle Instance = new TypeOracle();

	public <T> ClassType<T> getClassType(Class<T> clazz) {
		throw new IllegalArgumentException("No reflection data for " + clazz.getName());
	}
}
