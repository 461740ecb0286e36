/*
 * Performance entry tagged with one of four buffer type strings; the type is set only by the
 * two-argument constructor, and the no-argument one leaves it null.
 */
package com.norrolix.monitor.model;

public class BufferPerformance extends Performance {
	public static final String BUFFER_TYPE_DEFAULT = "normal";
	public static final String BUFFER_TYPE_KEEP = "keep";
	public static final String BUFFER_TYPE_RECYCLE = "recycle";
	public static final String BUFFER_TYPE_FAST = "fast";
	private String type;

	public BufferPerformance() {
		super();
	}

	public BufferPerformance(String name, String type) {
		super(name);
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
