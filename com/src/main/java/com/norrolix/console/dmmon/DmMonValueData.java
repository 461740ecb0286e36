package com.norrolix.console.dmmon;

/**
 * Output holder for one int value that the native side writes, such as a message length or a
 * fetch flag.
 */
public class DmMonValueData {
	private int value;

	public DmMonValueData() {
	}

	public int getValue() {
		return value;
	}
}
