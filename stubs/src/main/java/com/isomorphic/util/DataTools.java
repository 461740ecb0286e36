/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: reading
 * loosely typed values (from settings maps sent by the browser) as booleans and numbers.
 */
package com.isomorphic.util;

import java.util.Map;

public class DataTools {
	/** The map's value for key as a boolean; defaultValue if it is missing. */
	public static boolean getBoolean(Map map, String key, boolean defaultValue) {
		return asBoolean(map.get(key), defaultValue);
	}

	/** A Boolean as is, a number as "not zero", text as "true" (any case); defaultValue for null. */
	public static boolean asBoolean(Object value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		return Boolean.parseBoolean(value.toString().trim());
	}

	/** A number or numeric text as a double; NaN for null or text that is not a number. */
	public static double asDouble(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return value == null ? Double.NaN : Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
