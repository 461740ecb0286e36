// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.form.fields.events;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.widgets.form.fields.FormItem;

/** A BlurEvent, so FormItem.fireEvent reaches the handlers added with addBlurHandler. */
public class EditorExitEvent extends BlurEvent {
	public EditorExitEvent(JavaScriptObject jsObj) {
		super(jsObj);
	}

	/** The item's value; the event is fired by 2.5 for a blur, or by the project with the item itself. */
	public Object getValue() {
		FormItem item = getItem();
		return (item != null ? item : FormItem.getOrCreateRef(jsObj)).getValue();
	}

	static EditorExitEvent of(BlurEvent event) {
		return event instanceof EditorExitEvent ? (EditorExitEvent) event : new EditorExitEvent(EditorEnterEvent.jsObj(event));
	}
}
