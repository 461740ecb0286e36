// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.form.fields.events;

/** Registered with 2.5's FormItem.addFocusHandler: entering the item is a focus in 2.5. */
public interface EditorEnterHandler extends FocusHandler {
	void onEditorEnter(EditorEnterEvent event);

	default void onFocus(FocusEvent event) {
		onEditorEnter(EditorEnterEvent.of(event));
	}
}
