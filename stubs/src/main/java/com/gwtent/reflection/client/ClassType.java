// Stand-in for the gwtent reflection library, which is not served.
package com.gwtent.reflection.client;

/** The reflection view of one class. */
public interface ClassType<T> {
	Object invoke(Object instance, String methodName, Object... args);
}
