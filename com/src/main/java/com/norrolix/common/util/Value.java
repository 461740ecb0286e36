package com.norrolix.common.util;

/**
 * 可变的值容器，供匿名类/闭包中修改（浏览器端也使用）。
 */
public class Value<T> {

	private T value;

	public Value(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
