// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gwt.event.shared.HandlerRegistration;
import com.smartgwt.client.util.EventHandler;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.drawing.events.DrawEndEvent;
import com.smartgwt.client.widgets.drawing.events.DrawEndHandler;

/**
 * A plain Canvas that holds its DrawItems in a list and draws none of them: the SmartClient
 * runtime that comes with SmartGWT 2.5 has no drawing module.
 */
public class DrawPane extends Canvas {
	private final List<DrawItem> drawItems = new ArrayList<DrawItem>();
	private double zoomLevel = 1;

	public void addDrawItem(DrawItem item, boolean autoDraw) {
		item.setDrawPane(this);
		drawItems.add(item);
		if (autoDraw) {
			item.draw();
		}
	}

	public void setDrawItems(DrawItem... items) {
		destroyItems();
		for (DrawItem item : items) {
			addDrawItem(item, false);
		}
	}

	public DrawItem[] getDrawItems() {
		return drawItems.toArray(new DrawItem[drawItems.size()]);
	}

	public void destroyItems() {
		for (DrawItem item : drawItems) {
			item.destroy();
		}
		drawItems.clear();
	}

	/** The last event's x, relative to this pane. */
	public int getDrawingX() {
		return EventHandler.getX() - getPageLeft();
	}

	/** The last event's y, relative to this pane. */
	public int getDrawingY() {
		return EventHandler.getY() - getPageTop();
	}

	/** Nothing is drawn, so there is nothing to refresh. */
	public void refreshNow() {
	}

	public DrawPane setZoomLevel(double zoomLevel) {
		this.zoomLevel = zoomLevel;
		return this;
	}

	public double getZoomLevelAsDouble() {
		return zoomLevel;
	}

	/** An empty picture of the pane's size, since nothing is drawn. */
	public String getSvgString() {
		return "<svg xmlns='http://www.w3.org/2000/svg' width='" + getWidth() + "' height='" + getHeight() + "'></svg>";
	}

	public HandlerRegistration addDrawEndHandler(DrawEndHandler handler) {
		return addHandler(handler, DrawEndEvent.getType());
	}
}
