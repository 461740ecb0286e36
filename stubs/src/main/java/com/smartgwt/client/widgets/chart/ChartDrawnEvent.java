// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.chart;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.event.AbstractSmartEvent;

public class ChartDrawnEvent extends AbstractSmartEvent<ChartDrawnHandler> {
	private static Type<ChartDrawnHandler> TYPE;

	public ChartDrawnEvent(JavaScriptObject jsObj) {
		super(jsObj);
	}

	public static Type<ChartDrawnHandler> getType() {
		if (TYPE == null) {
			TYPE = new Type<ChartDrawnHandler>();
		}
		return TYPE;
	}

	@Override
	public Type<ChartDrawnHandler> getAssociatedType() {
		return getType();
	}

	@Override
	protected void dispatch(ChartDrawnHandler handler) {
		handler.onChartDrawn(this);
	}
}
