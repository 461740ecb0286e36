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

	// The alert checkers share one map across their threads; a get reorders the entries too.

	@Override
	public synchronized V get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	@Override
	public synchronized V remove(Object key) {
		return super.remove(key);
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		return super.containsKey(key);
	}
}
