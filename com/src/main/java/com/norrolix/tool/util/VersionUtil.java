package com.norrolix.tool.util;

/**
 * Version text of the client.
 */
public class VersionUtil {

	/**
	 * The full version shown to the user: the Implementation-Version of the jar that holds this
	 * class, or an empty string when it has none (e.g. when run from classes).
	 */
	public static String getShowFullVersion() {
		String version = VersionUtil.class.getPackage().getImplementationVersion();
		return version == null ? "" : version;
	}
}
