/*
 * Keeps the timer ini as named sections, each a list of raw lines, in first-insertion order.
 * setKeyValues parses headers and their lines. getContentByName and setContentByName read and
 * replace one section as newline-joined text. getKeyValues flattens the sections back into header
 * rows and key/value pairs.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DmTimerIni extends BaseIni {

	private static final long serialVersionUID = -4904821555606723112L;

	private Map<String, List<String>> keyValues;

	public DmTimerIni() {
		keyValues = new LinkedHashMap<>(4);
	}

	@Override
	public String getIniName() {
		return "dmtimer.ini";
	}

	public String getContentByName(String name) {
		// An empty name, an unknown section or a section with no lines all return "".
		if (CStringUtil.isEmpty(name)) {
			return "";
		}
		List<String> list = keyValues.get(name);
		if (list == null || list.size() == 0) {
			return "";
		}
		return CStringUtil.join(list.toArray(), "\n");
	}

	public void setContentByName(String name, String oldName, String content) {
		// Removing first moves even an unchanged name to the end of the order; renaming onto an
		// existing name keeps that entry's position but replaces its lines.
		keyValues.remove(oldName);
		keyValues.put(name, Arrays.asList(content.split("\n")));
	}

	public List<String[]> getKeyValues() {
		List<String[]> result = new ArrayList<>(keyValues.size());
		for (Map.Entry<String, List<String>> entry : keyValues.entrySet()) {
			result.add(new String[] { "[" + entry.getKey() + "]" });
			for (String s : entry.getValue()) {
				// Lines without '=' are dropped here, so content stored through setContentByName
				// can lose lines when written back.
				if (!s.contains("=")) {
					continue;
				}
				result.add(s.split("=", 2));
			}
		}
		return result;
	}

	public void setKeyValues(String[] value) {
		if (value == null || value.length == 0) {
			return;
		}
		String curName = null;
		for (String line : value) {
			line = line.trim();
			if (line == null || line.length() == 0) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				curName = line.substring(1, line.length() - 1);
				// A repeated header replaces the earlier list, so lines under the first occurrence
				// are lost.
				keyValues.put(curName, new ArrayList<String>());
				continue;
			}
			// 第一个节名之前的行被忽略
			List<String> list = keyValues.get(curName);
			if (list != null) {
				list.add(line);
			}

		}
	}

}
