/*
 * Draws up to rowNum progress bars stacked vertically, each a thin rounded bar sized by a
 * percentage, with name and info labels below it. setDataList stores the list and asks the base
 * class to redraw. createItems spaces the rows evenly over the content height and wraps each row
 * in a group whose prompt shows name and info. It adds the groups only after all are built. List
 * items beyond rowNum are not drawn.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonRect;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

public class CommonBarPane extends CommonContentPane {
	private List<CommonBarPaneData> dataList;
	private int rowNum;

	public CommonBarPane(Layout parentLayout, int rowNum) {
		super(parentLayout);
		this.rowNum = rowNum;
	}

	@Override
	protected void createItems() {
		List<CommonGroup> groupList = new ArrayList<CommonGroup>(32);
		// 初始数据
		CommonGroup group = null;
		List<DrawItem> groupItemList = null;
		CommonBarPaneData rowData = null;
		StringBuilder hoverBuilder = null;
		// 动态调整
		int rowTop = 0;
		int height = 16;// 矩形高度
		int rowHeight = height + 2 + 13;// 组高度（含矩形高度与标签高度）
		// Rows of 31 pixels leave equal gaps above, between and below them. For example,
		// contentHeight 200 and rowNum 4 give gap (200-124)/5 = 15 and row tops 15, 61, 107 and
		// 153.
		int gap = (contentHeight - rowHeight * rowNum) / (rowNum + 1);// 组间隙
		for (int i = 0; i < Math.min(rowNum, dataList.size()); i++) {
			rowTop = gap * (i + 1) + rowHeight * i;
			rowData = dataList.get(i);
			// 组
			group = new CommonGroup();
			group.setLeft(0);
			group.setTop(rowTop);
			group.setWidth(getWidthPercents(100));// 外层百分比
			group.setHeight(rowHeight);
			groupList.add(group);
			// 子项
			groupItemList = new ArrayList<DrawItem>(8);
			// add - 矩形
			CommonRect barRect = new CommonRect(true);
			// The width is the percent of the pane width less an allowance for the rounded ends.
			// The bar is 8 pixels tall, centred in the 16-pixel slot by the quarter offset.
			barRect.setWidth(getWidthPercents(rowData.getPercent()) - (int) (height * barRect.getRounding()));
			barRect.setHeight(height / 2);
			barRect.setLeft(0);
			barRect.setTop(rowTop + height / 4);
			barRect.setFillColor(rowData.getColor());
			barRect.setLineOpacity(0f);
			groupItemList.add(barRect);
			// add - 名称
			CommonLabel nameLabel = new CommonLabel();
			nameLabel.setLeft(barRect.getLeft());
			// Labels start 2 pixels below the slot; the name takes the left 75 percent and the
			// info the right 25 percent.
			nameLabel.setTop(barRect.getTop() + height + 2);
			nameLabel.setWidth(getWidthPercents(75));
			nameLabel.setContents(rowData.getName());
			groupItemList.add(nameLabel);
			// add - 详细
			CommonLabel infoLabel = new CommonLabel();
			infoLabel.setLeft(nameLabel.getLeft() + nameLabel.getWidth());
			infoLabel.setTop(nameLabel.getTop());
			infoLabel.setWidth(getWidthPercents(25));
			infoLabel.setContents(rowData.getInfo());
			groupItemList.add(infoLabel);
			// group - hover
			hoverBuilder = new StringBuilder(64);
			hoverBuilder.append(new StringBuilder("名称: ").append(rowData.getName()).toString());
			hoverBuilder.append("<br/>");
			hoverBuilder.append(rowData.getInfo());
			group.setPrompt(hoverBuilder.toString());
			// group - items
			group.setDrawItems(groupItemList.toArray(new DrawItem[0]));
		}
		// draw groups
		for (CommonGroup groupItem : groupList) {
			addDrawItem(groupItem, true);
		}
	}

	@Override
	protected int getCustomHoverLabelDefaultWidth() {
		return 200;
	}

	/**
	 * An empty list counts as no data, the same as null.
	 */
	@Override
	protected boolean hasData() {
		if (dataList != null && dataList.size() > 0) {
			return true;
		}
		return false;
	}

	public void setDataList(List<CommonBarPaneData> dataList) {
		this.dataList = dataList;

		redrawItems();
	}

	public static class CommonBarPaneData {
		private String name;
		private String info;
		private int percent;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public int getPercent() {
			return percent;
		}

		public void setPercent(int percent) {
			this.percent = percent;
		}

		/**
		 * Every bar uses the same blue whatever the data.
		 */
		public String getColor() {
			return "#3088d8";
		}
	}
}
