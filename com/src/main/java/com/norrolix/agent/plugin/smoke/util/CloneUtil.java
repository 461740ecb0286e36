/*
 * Copies label settings: one overload puts every entry of a Properties into a new Properties, the
 * other clones each label of a list into a new LinkedList in the same order; both return null for
 * null input.
 */
package com.norrolix.agent.plugin.smoke.util;

import com.norrolix.agent.plugin.smoke.parser.label.AbstractLabel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CloneUtil {
	
	/**
	 * 函数功能：实现 Properties 的深度复制，包括内容的复制，items
	 */
	public static Properties deepClone(Properties props) {
		if (props == null) {
			return null;
		}
		final Properties newProps = new Properties();
		final Iterator<Map.Entry<Object, Object>> enume = props.entrySet().iterator();
		Map.Entry<Object, Object> e;
		while (enume.hasNext()) {
			e = enume.next();
			if (e != null) {
				// Keys and values are put as the same objects, not copies; null entries from the
				// iterator are skipped.
				newProps.put(e.getKey(), e.getValue());
			}
		}
		return newProps;
	}
	
	/**
	 * 函数功能：实现 List<AbstractLabel<?>> 的深度复制
	 */
	public static List<AbstractLabel<?>> deepClone(List<AbstractLabel<?>> labels) {
		if(labels == null){
			return null;
		}
		final List<AbstractLabel<?>> newList = new LinkedList<>();
		for(final AbstractLabel<?> label: labels){
			// Each element is copied with its own clone, which in these labels builds an empty
			// object and fills it through cloneFrom.
			newList.add(label.clone());
		}
		return newList;
	}
}
