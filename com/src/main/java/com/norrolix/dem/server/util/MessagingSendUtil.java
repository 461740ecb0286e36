/*
 * Publishes text of the form "type:payload" on a named channel through ISCMessageDispatcher,
 * turning non-String data into JSON first.
 */
package com.norrolix.dem.server.util;

import com.norrolix.common.util.JsonUtil;
import com.isomorphic.messaging.ISCMessage;
import com.isomorphic.messaging.ISCMessageDispatcher;

/**
 * 即时通讯消息转发
 */
public class MessagingSendUtil {
	public static void send(String channelName, String type, Object data) {
		// 发送信息
		if (data instanceof String) {
			// The cast selects the private String overload; without it this call would recurse
			// into itself.
			send(channelName, type, (String) data);
		} else {
			send(channelName, type, JsonUtil.toJson(data));
		}
	}

	// 发送
	private static void send(String channelName, String type, String objJson) {
		ISCMessageDispatcher dispatcher = null;
		try {
			dispatcher = ISCMessageDispatcher.instance();
			dispatcher.send(new ISCMessage(channelName, type + ":" + objJson));
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Close errors are ignored, including when instance() failed and dispatcher is still
			// null.
			try {
				dispatcher.closeConnection();
			} catch (Exception e) {
			}
		}
	}
}
