package com.norrolix.build;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Build tooling, not application code: the system class loader of the GWT compiler's JVM
 * ({@code -Djava.system.class.loader=com.norrolix.build.HideRecordClassLoader}). It hides the JDK's
 * {@code java/lang/Record.class}, which GWT's Java compiler would otherwise find and hold against
 * SmartGWT's {@code com.smartgwt.client.data.Record} wherever both packages are imported on demand.
 * Everything else is left to the parent, the JVM's own application class loader.
 */
public class HideRecordClassLoader extends ClassLoader {
	private static final String HIDDEN = "java/lang/Record.class";

	public HideRecordClassLoader(ClassLoader parent) {
		super(parent);
	}

	@Override
	public URL getResource(String name) {
		return HIDDEN.equals(name) ? null : super.getResource(name);
	}

	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		return HIDDEN.equals(name) ? Collections.<URL>emptyEnumeration() : super.getResources(name);
	}
}
