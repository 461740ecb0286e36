// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.chart;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.event.AbstractSmartEvent;
import com.smartgwt.client.widgets.cube.FacetValue;

public class LegendClickEvent extends AbstractSmartEvent<LegendClickHandler> {
	private static Type<LegendClickHandler> TYPE;

	public LegendClickEvent(JavaScriptObject jsObj) {
		super(jsObj);
	}

	public static Type<LegendClickHandler> getType() {
		if (TYPE == null) {
			TYPE = new Type<LegendClickHandler>();
		}
		return TYPE;
	}

	@Override
	public Type<LegendClickHandler> getAssociatedType() {
		return getType();
	}

	@Override
	protected void dispatch(LegendClickHandler handler) {
		handler.onLegendClick(this);
	}

	public native FacetValue getFacetValue() /*-{
		var jsObj = this.@com.smartgwt.client.event.AbstractSmartEvent::jsObj;
		return @com.smartgwt.client.widgets.cube.FacetValue::getOrCreateRef(Lcom/google/gwt/core/client/JavaScriptObject;)(jsObj.facetValue);
	}-*/;
}
