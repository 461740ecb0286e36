/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: the server
 * settings, read from "server.properties" on the class path ("key: value" or "key=value" lines).
 */
package com.isomorphic.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.isomorphic.util.DataTools;

public class Config {
	private final Properties props = new Properties();

	Config() {
		try (InputStream in = Config.class.getClassLoader().getResourceAsStream("server.properties")) {
			if (in != null) {
				props.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read server.properties", e);
		}
	}

	/** The value, or null if the key is not set. */
	public Object get(String key) {
		return props.getProperty(key);
	}

	/** A file-system path setting, or null if the key is not set. */
	public String getPath(String key) {
		return props.getProperty(key);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return DataTools.asBoolean(props.getProperty(key), defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		String value = props.getProperty(key);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	/** A comma-separated setting as a list of trimmed items, or defaultValue if the key is not set. */
	public List getList(String key, List defaultValue) {
		String value = props.getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		List<String> list = new ArrayList<>();
		for (String item : value.split(",")) {
			list.add(item.trim());
		}
		return list;
	}
}
