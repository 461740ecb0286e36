// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.grid.events;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.event.AbstractSmartEvent;

public class GroupTreeChangedEvent extends AbstractSmartEvent<GroupTreeChangedHandler> {
	private static Type<GroupTreeChangedHandler> TYPE;

	public GroupTreeChangedEvent(JavaScriptObject jsObj) {
		super(jsObj);
	}

	public static Type<GroupTreeChangedHandler> getType() {
		if (TYPE == null) {
			TYPE = new Type<GroupTreeChangedHandler>();
		}
		return TYPE;
	}

	@Override
	public Type<GroupTreeChangedHandler> getAssociatedType() {
		return getType();
	}

	@Override
	protected void dispatch(GroupTreeChangedHandler handler) {
		handler.onGroupTreeChanged(this);
	}
}
