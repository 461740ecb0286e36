// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.LineCap;
import com.smartgwt.client.types.LinePattern;
import com.smartgwt.client.types.TitleRotationMode;
import com.smartgwt.client.widgets.drawing.events.ClickEvent;
import com.smartgwt.client.widgets.drawing.events.ClickHandler;
import com.smartgwt.client.widgets.drawing.events.DragMove;
import com.smartgwt.client.widgets.drawing.events.DragMoveHandler;
import com.smartgwt.client.widgets.drawing.events.DragStart;
import com.smartgwt.client.widgets.drawing.events.DragStartHandler;
import com.smartgwt.client.widgets.drawing.events.DragStop;
import com.smartgwt.client.widgets.drawing.events.DragStopHandler;
import com.smartgwt.client.widgets.drawing.events.MouseOutEvent;
import com.smartgwt.client.widgets.drawing.events.MouseOutHandler;
import com.smartgwt.client.widgets.drawing.events.MouseOverEvent;
import com.smartgwt.client.widgets.drawing.events.MouseOverHandler;

/**
 * Base of the drawing stand-ins: keeps its properties in fields and draws nothing, since the
 * SmartClient runtime that comes with SmartGWT 2.5 has no drawing module.
 */
public class DrawItem {
	private final HandlerManager handlers = new HandlerManager(this);
	private DrawPane drawPane;
	private DrawGroup drawGroup;
	private String lineColor;
	private int lineWidth = 1;
	private float lineOpacity = 1;
	private LineCap lineCap;
	private LinePattern linePattern;
	private TitleRotationMode titleRotationMode;
	private String fillColor;
	private float fillOpacity = 1;
	private Cursor cursor;
	private String prompt;
	private String title;
	private boolean canDrag;
	private Boolean canHover;
	private Boolean showHover;
	private Boolean keepInParentRect;
	private int zIndex;
	private boolean visible = true;
	private boolean drawn;

	public void draw() {
		create();
		drawn = true;
	}

	/** Called by draw; subclasses build their parts here. */
	protected JavaScriptObject create() {
		return null;
	}

	public void destroy() {
		drawn = false;
	}

	public boolean isDrawn() {
		return drawn;
	}

	public void show() {
		visible = true;
	}

	public void hide() {
		visible = false;
	}

	/** Nothing is drawn, so no point is ever inside an item. */
	public boolean isInBounds(int x, int y) {
		return false;
	}

	/** Nothing is drawn, so no point is ever inside an item. */
	public boolean isPointInPath(int x, int y) {
		return false;
	}

	/** There is no SmartClient object behind a stand-in item. */
	public JavaScriptObject getJsObj() {
		return null;
	}

	public void fireEvent(GwtEvent<?> event) {
		handlers.fireEvent(event);
	}

	public void moveBy(int dX, int dY) {
	}

	public void moveTo(Integer left, Integer top) {
	}

	public void sendToBack() {
	}

	public Point getCenter() {
		return new Point(0, 0);
	}

	public DrawItem setDrawPane(DrawPane drawPane) {
		this.drawPane = drawPane;
		return this;
	}

	public DrawPane getDrawPane() {
		return drawPane;
	}

	public DrawItem setDrawGroup(DrawGroup drawGroup) {
		this.drawGroup = drawGroup;
		return this;
	}

	public DrawItem setLineColor(String lineColor) {
		this.lineColor = lineColor;
		return this;
	}

	public String getLineColor() {
		return lineColor;
	}

	public DrawItem setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		return this;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public DrawItem setLineOpacity(float lineOpacity) {
		this.lineOpacity = lineOpacity;
		return this;
	}

	public float getLineOpacity() {
		return lineOpacity;
	}

	public DrawItem setLineCap(LineCap lineCap) {
		this.lineCap = lineCap;
		return this;
	}

	public DrawItem setLinePattern(LinePattern linePattern) {
		this.linePattern = linePattern;
		return this;
	}

	public DrawItem setTitleRotationMode(TitleRotationMode titleRotationMode) {
		this.titleRotationMode = titleRotationMode;
		return this;
	}

	public DrawItem setFillColor(String fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public DrawItem setFillOpacity(float fillOpacity) {
		this.fillOpacity = fillOpacity;
		return this;
	}

	public DrawItem setCursor(Cursor cursor) {
		this.cursor = cursor;
		return this;
	}

	public DrawItem setPrompt(String prompt) {
		this.prompt = prompt;
		return this;
	}

	public String getPrompt() {
		return prompt;
	}

	public DrawItem setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public DrawItem setCanDrag(boolean canDrag) {
		this.canDrag = canDrag;
		return this;
	}

	public DrawItem setCanHover(Boolean canHover) {
		this.canHover = canHover;
		return this;
	}

	public DrawItem setShowHover(Boolean showHover) {
		this.showHover = showHover;
		return this;
	}

	public DrawItem setKeepInParentRect(Boolean keepInParentRect) {
		this.keepInParentRect = keepInParentRect;
		return this;
	}

	public DrawItem setZIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public HandlerRegistration addClickHandler(ClickHandler handler) {
		return handlers.addHandler(ClickEvent.getType(), handler);
	}

	public HandlerRegistration addMouseOverHandler(MouseOverHandler handler) {
		return handlers.addHandler(MouseOverEvent.getType(), handler);
	}

	public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) {
		return handlers.addHandler(MouseOutEvent.getType(), handler);
	}

	public HandlerRegistration addDragStartHandler(DragStartHandler handler) {
		return handlers.addHandler(DragStart.getType(), handler);
	}

	public HandlerRegistration addDragMoveHandler(DragMoveHandler handler) {
		return handlers.addHandler(DragMove.getType(), handler);
	}

	public HandlerRegistration addDragStopHandler(DragStopHandler handler) {
		return handlers.addHandler(DragStop.getType(), handler);
	}
}
