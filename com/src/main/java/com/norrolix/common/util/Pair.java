package com.norrolix.common.util;

import java.io.Serializable;

/**
 * 键值对（浏览器端也使用）。
 */
public class Pair<A, B> implements Serializable {

	private static final long serialVersionUID = 1L;

	private A key;

	private B value;

	public Pair() {
	}

	public Pair(A key, B value) {
		this.key = key;
		this.value = value;
	}

	public A getKey() {
		return key;
	}

	public B getValue() {
		return value;
	}

	/** key=value */
	@Override
	public String toString() {
		return key + "=" + value;
	}
}
