package com.norrolix.common.cutil;

import java.util.Collection;
import java.util.Map;

/**
 * 杂项工具(可供GWT客户端和服务端共同使用)<br/>
 */
public class CMiscUtil {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}
}
