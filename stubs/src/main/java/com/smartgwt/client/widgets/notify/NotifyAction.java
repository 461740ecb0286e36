// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.notify;

public class NotifyAction {
	String title;
	NotifyActionCallback actionCallback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setActionCallback(NotifyActionCallback actionCallback) {
		this.actionCallback = actionCallback;
	}
}
