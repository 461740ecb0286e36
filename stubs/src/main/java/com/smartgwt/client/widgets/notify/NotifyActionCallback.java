// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.notify;

public interface NotifyActionCallback {
	void execute();
}
