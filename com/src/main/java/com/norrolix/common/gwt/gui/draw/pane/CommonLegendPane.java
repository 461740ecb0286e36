/*
 * Draws one legend entry: a short thick colored line followed by a bold text label, both showing a
 * pointer cursor. The line and label are kept in fields so that callers can recolor the line or
 * reach the label after createItems has run. The click flag is only stored here for callers to
 * read and set.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonLine;
import com.norrolix.common.gwt.gui.draw.CommonPane;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.LineCap;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义图例层
 * 
 */
public class CommonLegendPane extends CommonPane {
	/**
	 * The line spans x 0 to 20, and the label starts 4 px after it.
	 */
	public static final int LINE_WIDTH = 20;
	public static final int LABEL_HEIGHT = 20;
	private CommonLine leftLine;
	private CommonLabel label;
	private String lineColor;
	private String content;
	/** 是否有点击过 */
	private boolean click;

	public CommonLegendPane(Layout parentLayout,
			String lineColor, String content) {
		super(parentLayout);
		this.lineColor = lineColor;
		this.content = content;
	}

	@Override
	protected void createItems() {
		List<DrawItem> itemList = new ArrayList<DrawItem>(4);
		int titleLeft = 0;
		// The label is sized to the measured width of the text.
		int titleWidth = CommonLabel.getStrWidth(content);
		this.leftLine = new CommonLine();
		this.leftLine.setStartLeft(titleLeft);
		this.leftLine.setStartTop(6);
		this.leftLine.setEndLeft(LINE_WIDTH);
		this.leftLine.setEndTop(this.leftLine.getStartTop());
		this.leftLine.setLineColor(lineColor);
		this.leftLine.setLineWidth(6);
		// Butt caps keep the 6 px line exactly 20 px long.
		this.leftLine.setLineCap(LineCap.BUTT);
		this.leftLine.setCursor(Cursor.POINTER);
		itemList.add(this.leftLine);
		titleLeft += LINE_WIDTH + 4;
		this.label = new CommonLabel();
		this.label.setLeft(titleLeft);
		this.label.setTop(0);
		this.label.setWidth(titleWidth);
		this.label.setFontWeight("bolder");
		this.label.setContents(content);
		this.label.setCursor(Cursor.POINTER);
		itemList.add(this.label);
		titleLeft += titleWidth;
		for (DrawItem item : itemList) {
			this.addDrawItem(item, true);
		}
	}

	@Override
	protected boolean hasData() {
		// Always true, so the legend draws even without data.
		return true;
	}

	@Override
	protected boolean canLabelContentCopy() {
		return false;
	}

	public CommonLabel getLabel() {
		return label;
	}

	public String getContent() {
		return content;
	}

	/**
	 * 改变线条颜色
	 */
	public void changeLineColor(String color) {
		// Only the drawn line changes; getLineColor still returns the constructor color. The line
		// exists only after createItems has run.
		this.leftLine.setLineColor(color);
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public String getLineColor() {
		return lineColor;
	}
}
