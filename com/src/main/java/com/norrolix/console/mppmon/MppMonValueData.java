package com.norrolix.console.mppmon;

/**
 * Output holder for one int value that the native side writes, such as a message length or a
 * fetch flag.
 */
public class MppMonValueData {
	private int value;

	public MppMonValueData() {
	}

	public int getValue() {
		return value;
	}
}
