/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves. Keeps the
 * messages sent in this JVM for two minutes, numbered in order; MessagingServlet hands them to the
 * browsers that poll for their channels (the page's isc.Messaging stand-in, isc_messaging.js).
 */
package com.isomorphic.messaging;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

public class ISCMessageDispatcher {
	private static final ISCMessageDispatcher INSTANCE = new ISCMessageDispatcher();
	private static final long KEEP_MILLIS = 120000;

	private final Deque<ISCMessage> messages = new ArrayDeque<ISCMessage>();
	private long seq;

	public static ISCMessageDispatcher instance() {
		return INSTANCE;
	}

	public synchronized void send(ISCMessage message) {
		message.seq = ++seq;
		message.time = System.currentTimeMillis();
		messages.addLast(message);
		while (messages.getFirst().time < message.time - KEEP_MILLIS) {
			messages.removeFirst();
		}
		notifyAll();
	}

	/** No connection is held: each send hands the message over at once. */
	public void closeConnection() {
	}

	/** The number of the last message sent. */
	synchronized long lastSeq() {
		return seq;
	}

	/**
	 * The kept messages after number since on the given channels; waits up to timeout milliseconds
	 * for one to come when there is none yet.
	 */
	synchronized List<ISCMessage> poll(Collection<String> channels, long since, long timeout)
			throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		List<ISCMessage> found = new ArrayList<ISCMessage>();
		while (true) {
			for (ISCMessage m : messages) {
				if (m.seq > since && channels.contains(m.channel)) {
					found.add(m);
				}
			}
			long left = end - System.currentTimeMillis();
			if (!found.isEmpty() || left <= 0) {
				return found;
			}
			since = seq;
			wait(left);
		}
	}
}
