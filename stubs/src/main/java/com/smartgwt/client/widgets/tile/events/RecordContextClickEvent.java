// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.tile.events;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.event.AbstractSmartEvent;
import com.smartgwt.client.data.Record;

public class RecordContextClickEvent extends AbstractSmartEvent<RecordContextClickHandler> {
	private static Type<RecordContextClickHandler> TYPE;

	public RecordContextClickEvent(JavaScriptObject jsObj) {
		super(jsObj);
	}

	public static Type<RecordContextClickHandler> getType() {
		if (TYPE == null) {
			TYPE = new Type<RecordContextClickHandler>();
		}
		return TYPE;
	}

	@Override
	public Type<RecordContextClickHandler> getAssociatedType() {
		return getType();
	}

	@Override
	protected void dispatch(RecordContextClickHandler handler) {
		handler.onRecordContextClick(this);
	}

	public native Record getRecord() /*-{
		var jsObj = this.@com.smartgwt.client.event.AbstractSmartEvent::jsObj;
		return @com.smartgwt.client.data.Record::getOrCreateRef(Lcom/google/gwt/core/client/JavaScriptObject;)(jsObj.record);
	}-*/;
}
