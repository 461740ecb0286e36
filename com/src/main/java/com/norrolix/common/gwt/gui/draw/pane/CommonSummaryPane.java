/*
 * Lays out name and info pairs in a grid of rowNum rows by colNum columns, filled row by row from
 * the data list. Each cell is a group holding a bold name label and an info label just after it,
 * with the entry's hover text as its prompt. setDataList stores the list and calls redrawItems;
 * createItems builds all groups before adding them to the pane.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

public class CommonSummaryPane extends CommonContentPane {

	public static class CommonSummaryPaneData {

		private String name;
		private String info;
		private String hover;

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

		public String getHover() {
			return hover;
		}

		public void setHover(String hover) {
			this.hover = hover;
		}

	}

	private List<CommonSummaryPaneData> dataList;

	private int rowNum;
	private int colNum;

	public CommonSummaryPane(Layout parentLayout, int rowNum, int colNum) {
		super(parentLayout);
		this.rowNum = rowNum;
		this.colNum = colNum;
	}

	protected void createItems() {

		List<CommonGroup> groupList = new ArrayList<CommonGroup>(32);
		CommonGroup group = null;

		List<DrawItem> groupItemList = null;

		CommonLabel nameLabel;
		CommonLabel infoLabel;
		
		CommonSummaryPaneData rowData = null;

		int rowTop = 0;
		int colLeft = 0;
		// Integer division before scaling, so colNum 3 gives each column 33 percent of the width.
		int colWidth = getWidthPercents(100 / colNum);

		int height = 17;
		int rowHeight = height + 2 + 13;

		// Even vertical spacing around rows of 17 + 2 + 13 = 32 pixels, e.g. contentHeight 160 and
		// rowNum 2 give (160 - 64) / 3 = 32.
		int gap = (contentHeight - rowHeight * rowNum) / (rowNum + 1);
 
		for (int i = 0; i < rowNum; i++) {
			rowTop = gap * (i + 1) + rowHeight * i;
			colLeft = 0;

			for (int j = 0; j < colNum; j++) {

				// Row-major index: with colNum 3 and 4 items, row 0 holds items 0 to 2 and row 1
				// only item 3, then index 4 stops each remaining row.
				int index = i * colNum + j;
				if (index >= dataList.size()) {
					break;
				}

				rowData = dataList.get(index);

				group = new CommonGroup();
				group.setLeft(colLeft);
				group.setTop(rowTop);
				group.setWidth(colWidth);
				group.setHeight(rowHeight);
				groupList.add(group);

				groupItemList = new ArrayList<DrawItem>(8);

				nameLabel = new CommonLabel();
				nameLabel.setLeft(colLeft);
				nameLabel.setTop(rowTop + 2);
				int strWidth = CommonLabel.getStrWidth(rowData.getName());
				// Names narrower than 50 pixels still take 50, so info labels line up for short
				// names.
				nameLabel.setWidth(strWidth > 50 ? strWidth : 50);
				nameLabel.setLineColor("#3088d8");
				nameLabel.setFontWeight("bolder");
				nameLabel.setContents(rowData.getName());
				groupItemList.add(nameLabel);

				infoLabel = new CommonLabel();
				// The info label starts 4 pixels right of the name label, so a long name pushes
				// its info to the right.
				infoLabel.setLeft(nameLabel.getRight() + 4);
				infoLabel.setTop(nameLabel.getTop());
				infoLabel.setWidth(CommonLabel.getStrWidth(rowData.getInfo()));
				infoLabel.setContents(rowData.getInfo());
				groupItemList.add(infoLabel);

				group.setPrompt(rowData.getHover());
				group.setDrawItems(groupItemList.toArray(new DrawItem[0]));

				colLeft += colWidth;
			}
		}

		for (CommonGroup groupItem : groupList) {
			addDrawItem(groupItem, true);
		}

	}

	protected int getCustomHoverLabelDefaultWidth() {
		return 200;
	}
	
	protected boolean hasData() {
		if (dataList != null && dataList.size() > 0) {
			return true;
		}
		return false;
	}

	public void setDataList(List<CommonSummaryPaneData> dataList) {
		this.dataList = dataList;
		
		redrawItems();
	}

}
