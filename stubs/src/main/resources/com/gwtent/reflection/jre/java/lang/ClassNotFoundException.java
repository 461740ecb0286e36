package java.lang;

/**
 * GWT emulation (super-source of the module com.gwtent.reflection.Reflection): GWT's own JRE emulation has
 * no ClassNotFoundException, which ClassHelper.forName declares and its callers catch.
 */
public class ClassNotFoundException extends Exception {

	public ClassNotFoundException() {
	}

	public ClassNotFoundException(String message) {
		super(message);
	}
}
