// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing.events;

import com.google.gwt.event.shared.GwtEvent;

/** Fired by nothing: the drawing stand-ins draw nothing to click or drag. */
public class DragMove extends GwtEvent<DragMoveHandler> {
	private static final Type<DragMoveHandler> TYPE = new Type<DragMoveHandler>();
	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	private boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public static Type<DragMoveHandler> getType() {
		return TYPE;
	}

	@Override
	public Type<DragMoveHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DragMoveHandler handler) {
		handler.onDragMove(this);
	}
}
