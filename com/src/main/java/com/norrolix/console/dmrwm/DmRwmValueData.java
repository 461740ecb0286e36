package com.norrolix.console.dmrwm;

/**
 * Output holder for one int value that the native side writes, such as a message length or a
 * fetch flag.
 */
public class DmRwmValueData {
	private int value;

	public DmRwmValueData() {
	}

	public int getValue() {
		return value;
	}
}
