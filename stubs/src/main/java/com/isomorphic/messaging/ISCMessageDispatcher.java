/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves. The real
 * dispatcher pushes each message to the browsers subscribed to its channel; that push server is not
 * part of this stand-in. Here it is a plain in-process dispatcher: send() hands the message to the
 * listeners subscribed in this JVM to its channel, on the sender's thread, and a message for a
 * channel with no listener is dropped with no effect.
 */
package com.isomorphic.messaging;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class ISCMessageDispatcher {
	private static final ISCMessageDispatcher INSTANCE = new ISCMessageDispatcher();

	private final Map<String, List<Consumer<ISCMessage>>> listeners = new ConcurrentHashMap<>();

	public static ISCMessageDispatcher instance() {
		return INSTANCE;
	}

	public void subscribe(String channel, Consumer<ISCMessage> listener) {
		listeners.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void unsubscribe(String channel, Consumer<ISCMessage> listener) {
		List<Consumer<ISCMessage>> list = listeners.get(channel);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void send(ISCMessage message) {
		List<Consumer<ISCMessage>> list = listeners.get(message.getChannel());
		if (list != null) {
			for (Consumer<ISCMessage> listener : list) {
				listener.accept(message);
			}
		}
	}

	/** No effect: an in-process dispatcher holds no connection. */
	public void closeConnection() {
	}
}
