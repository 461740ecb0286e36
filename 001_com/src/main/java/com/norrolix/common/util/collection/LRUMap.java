package com.norrolix.common.util.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 容量有限的映射：超过容量时去掉最久没有访问的项。
 */
public class LRUMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int maxSize;

	public LRUMap(int maxSize) {
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxSize;
	}
}
