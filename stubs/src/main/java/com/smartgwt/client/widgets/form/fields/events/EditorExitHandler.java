// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.form.fields.events;

/** Registered with 2.5's FormItem.addBlurHandler: leaving the item is a blur in 2.5. */
public interface EditorExitHandler extends BlurHandler {
	void onEditorExit(EditorExitEvent event);

	default void onBlur(BlurEvent event) {
		onEditorExit(EditorExitEvent.of(event));
	}
}
