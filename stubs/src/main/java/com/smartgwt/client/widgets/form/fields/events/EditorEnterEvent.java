// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.form.fields.events;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.event.AbstractSmartEvent;

/** A FocusEvent, so FormItem.fireEvent reaches the handlers added with addFocusHandler. */
public class EditorEnterEvent extends FocusEvent {
	public EditorEnterEvent(JavaScriptObject jsObj) {
		super(jsObj);
	}

	static EditorEnterEvent of(FocusEvent event) {
		return event instanceof EditorEnterEvent ? (EditorEnterEvent) event : new EditorEnterEvent(jsObj(event));
	}

	/** The event's JavaScript object (also for EditorExitEvent). */
	static native JavaScriptObject jsObj(AbstractSmartEvent<?> event) /*-{
		return event.@com.smartgwt.client.event.AbstractSmartEvent::jsObj;
	}-*/;
}
