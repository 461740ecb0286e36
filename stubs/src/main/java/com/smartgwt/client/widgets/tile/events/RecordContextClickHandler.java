// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.tile.events;

import com.google.gwt.event.shared.EventHandler;

public interface RecordContextClickHandler extends EventHandler {
	void onRecordContextClick(RecordContextClickEvent event);
}
