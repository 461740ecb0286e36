/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: a message
 * for the subscribers of one channel (see ISCMessageDispatcher).
 */
package com.isomorphic.messaging;

public class ISCMessage {
	private final String channel;
	private final Object data;

	public ISCMessage(String channel, Object data) {
		this.channel = channel;
		this.data = data;
	}
}
