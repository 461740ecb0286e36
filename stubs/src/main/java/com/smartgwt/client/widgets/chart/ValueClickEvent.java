// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.chart;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.event.AbstractSmartEvent;

public class ValueClickEvent extends AbstractSmartEvent<ValueClickHandler> {
	private static Type<ValueClickHandler> TYPE;

	public ValueClickEvent(JavaScriptObject jsObj) {
		super(jsObj);
	}

	public static Type<ValueClickHandler> getType() {
		if (TYPE == null) {
			TYPE = new Type<ValueClickHandler>();
		}
		return TYPE;
	}

	@Override
	public Type<ValueClickHandler> getAssociatedType() {
		return getType();
	}

	@Override
	protected void dispatch(ValueClickHandler handler) {
		handler.onValueClick(this);
	}

	public native DrawnValue getDrawnValue() /*-{
		var jsObj = this.@com.smartgwt.client.event.AbstractSmartEvent::jsObj;
		return jsObj.drawnValue == null ? null : @com.smartgwt.client.widgets.chart.DrawnValue::new(Lcom/google/gwt/core/client/JavaScriptObject;)(jsObj.drawnValue);
	}-*/;
}
