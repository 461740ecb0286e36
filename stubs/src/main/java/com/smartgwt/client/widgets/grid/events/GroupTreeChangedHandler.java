// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.grid.events;

import com.google.gwt.event.shared.EventHandler;

public interface GroupTreeChangedHandler extends EventHandler {
	void onGroupTreeChanged(GroupTreeChangedEvent event);
}
