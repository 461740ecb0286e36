// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing.events;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.event.shared.GwtEvent;

/** Fired by nothing: the drawing stand-ins draw nothing to click or drag. */
public class MouseOverEvent extends GwtEvent<MouseOverHandler> {
	private static final Type<MouseOverHandler> TYPE = new Type<MouseOverHandler>();
	private boolean cancelled;

	public MouseOverEvent(JavaScriptObject jsObj) {
	}

	public void cancel() {
		cancelled = true;
	}

	public static Type<MouseOverHandler> getType() {
		return TYPE;
	}

	@Override
	public Type<MouseOverHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(MouseOverHandler handler) {
		handler.onMouseOver(this);
	}
}
