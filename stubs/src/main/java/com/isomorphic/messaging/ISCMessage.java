/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: a message
 * for the subscribers of one channel (see ISCMessageDispatcher).
 */
package com.isomorphic.messaging;

public class ISCMessage {
	final String channel;
	final Object data;
	/** Place in the dispatcher's order, and when it was sent. */
	long seq;
	long time;

	public ISCMessage(String channel, Object data) {
		this.channel = channel;
		this.data = data;
	}
}
