package com.norrolix.console.racmon;

/**
 * Output holder for one int value that the native side writes, such as a message length or a
 * fetch flag.
 */
public class RacMonValueData {
	private int value;

	public RacMonValueData() {
	}

	public int getValue() {
		return value;
	}
}
