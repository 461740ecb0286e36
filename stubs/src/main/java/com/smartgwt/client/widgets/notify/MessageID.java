// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.notify;

import com.smartgwt.client.widgets.Canvas;

/** Names one message shown by Notify. */
public class MessageID {
	final String notifyType;
	final Canvas canvas;

	MessageID(String notifyType, Canvas canvas) {
		this.notifyType = notifyType;
		this.canvas = canvas;
	}
}
