/*
 * Looks up text in the proxy messages resource bundle, loaded once during class initialization.
 */
package com.norrolix.proxy.i18n;

import com.norrolix.common.util.StringUtil;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages {
	private static final String RESOURCE_NAME = "com.norrolix.proxy.i18n.messages";
	
	private static final ResourceBundle resourceBundle;

	static {
		resourceBundle = ResourceBundle.getBundle(RESOURCE_NAME);
	}
	
	public static String get(String key) {
		// An empty key returns an empty string; an unknown key makes getString throw
		// MissingResourceException.
		if (StringUtil.isEmpty(key))
			return "";
		return resourceBundle.getString(key);
	}
	
	public static String get(String key, String... args) {
		// Placeholders such as {0} are filled from args in order.
		return new MessageFormat(get(key)).format(args);
	}
	
	public static void main(String[] args) {
		System.out.println(resourceBundle.getString("se.internal_error"));
	}
}
