// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing.events;

import com.google.gwt.event.shared.EventHandler;

public interface MouseOverHandler extends EventHandler {
	void onMouseOver(MouseOverEvent event);
}
