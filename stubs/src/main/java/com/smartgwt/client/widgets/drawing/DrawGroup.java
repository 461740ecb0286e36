// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class DrawGroup extends DrawItem {
	private int left;
	private int top;
	private int width;
	private int height;
	private DrawItem[] drawItems;
	private Boolean useGroupRect;
	private Boolean moveItemsWithGroup;

	public DrawGroup setLeft(int left) {
		this.left = left;
		return this;
	}

	public int getLeft() {
		return left;
	}

	public DrawGroup setTop(int top) {
		this.top = top;
		return this;
	}

	public int getTop() {
		return top;
	}

	public DrawGroup setWidth(int width) {
		this.width = width;
		return this;
	}

	public int getWidth() {
		return width;
	}

	public DrawGroup setHeight(int height) {
		this.height = height;
		return this;
	}

	public int getHeight() {
		return height;
	}

	public DrawGroup setDrawItems(DrawItem... drawItems) {
		this.drawItems = drawItems;
		return this;
	}

	public DrawItem[] getDrawItems() {
		return drawItems;
	}

	public DrawGroup setUseGroupRect(Boolean useGroupRect) {
		this.useGroupRect = useGroupRect;
		return this;
	}

	public DrawGroup setMoveItemsWithGroup(Boolean moveItemsWithGroup) {
		this.moveItemsWithGroup = moveItemsWithGroup;
		return this;
	}
}
