/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves. The real
 * dispatcher pushes each message to the browsers subscribed to its channel; that push server is not
 * part of this stand-in, so a message sent here reaches no browser and has no effect.
 */
package com.isomorphic.messaging;

public class ISCMessageDispatcher {
	private static final ISCMessageDispatcher INSTANCE = new ISCMessageDispatcher();

	public static ISCMessageDispatcher instance() {
		return INSTANCE;
	}

	/** No effect: there is no push server to hand the message to. */
	public void send(ISCMessage message) {
	}

	/** No effect: no connection is held. */
	public void closeConnection() {
	}
}
