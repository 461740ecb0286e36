/*
 * Draws up to rowNum entries as stacked rows. Each row may show a date at the right edge, a
 * colored outlined type badge with the name beside it, and an info line beneath, each part drawn
 * only when its text is not empty. Rows are groups carrying the entry's hover text as prompt,
 * added to the pane after all are built. Data arrives either as a whole list through setDataList
 * or one entry at a time through addData, and both call redrawItems.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonRect;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

public class CommonTablePane extends CommonContentPane {

	public static class CommonTablePaneData {
		
		private String type;
		private String color;
		private String name;
		private String date;
		private String info;
		private String hover;
		
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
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
	
	/**
	 * Starts as an empty list so addData works before any setDataList call.
	 */
	private List<CommonTablePaneData> dataList = new ArrayList<CommonTablePaneData>(2);
	
	private int rowNum;
	
	public CommonTablePane(Layout parentLayout, int rowNum) {
		super(parentLayout);
		this.rowNum = rowNum;
	}

	protected void createItems() {
		
		List<CommonGroup> groupList = new ArrayList<CommonGroup>(32);
		CommonGroup group = null;
		
		List<DrawItem> groupItemList = null;
		
		CommonTablePaneData rowData = null;
		
		CommonRect typeRect;

		CommonLabel typeLabel;
		CommonLabel nameLabel;
		CommonLabel dateLabel;
		CommonLabel infoLabel;
		
		int rowTop = 0;
		int rectLineWidth = 2;
		
		// Row height includes the badge outline on both sides: 17 + 2*2 = 21, and a full row is 21
		// + 2 + 13 = 36.
		int height = 17 + rectLineWidth * 2;
		int rowHeight = height + 2 + 13;
		
		int gap = (contentHeight - rowHeight * rowNum) / (rowNum + 1);
		
		for (int i = 0; i < Math.min(rowNum, dataList.size()); i++) {
			rowTop = gap * (i + 1) + rowHeight * i;
			rowData = dataList.get(i);
			
			group = new CommonGroup();
			group.setLeft(0);
			group.setTop(rowTop);
			group.setWidth(getWidthPercents(100.0));
			group.setHeight(rowHeight);
			groupList.add(group);
			
			groupItemList = new ArrayList<DrawItem>(8);
			
			if (CStringUtil.isNotEmpty(rowData.getDate())) {
				dateLabel = new CommonLabel();
				dateLabel.setWidth(CommonLabel.getStrWidth(rowData.getDate()));
				// Right-aligns the date by subtracting its measured text width from the content
				// width.
				dateLabel.setLeft(contentWidth - dateLabel.getWidth());
				dateLabel.setTop(rowTop);
				dateLabel.setFontWeight("bolder");
				dateLabel.setContents(rowData.getDate());
				groupItemList.add(dateLabel);
			}
			
			if (CStringUtil.isNotEmpty(rowData.getType())) {
				typeRect = new CommonRect(true);
				typeRect.setLeft(rectLineWidth);
				typeRect.setTop(rowTop);
				// The badge is the type's text width plus 4 pixels of padding and the outline
				// width.
				typeRect.setWidth(CommonLabel.getStrWidth(rowData.getType()) + 4 + rectLineWidth);
				typeRect.setHeight(height - rectLineWidth);
				typeRect.setLineColor(rowData.getColor());
				typeRect.setLineWidth(rectLineWidth);
				groupItemList.add(typeRect);

				typeLabel = new CommonLabel();
				typeLabel.setLeft(typeRect.getCenter().getX());
				typeLabel.setTop(typeRect.getTop() + 2);
				typeLabel.setWidth(CommonLabel.getStrWidth(rowData.getType()));
				typeLabel.setAlignment(LabelAlignment.CENTER);
				typeLabel.setLineColor(rowData.getColor());
				typeLabel.setFontWeight("bolder");
				typeLabel.setContents(rowData.getType());
				groupItemList.add(typeLabel);
				
				// The name is placed relative to the badge, so it is drawn only when the entry has
				// a type.
				if (CStringUtil.isNotEmpty(rowData.getName())) {
					nameLabel = new CommonLabel();
					nameLabel.setLeft(typeRect.getRight() + 4);
					nameLabel.setTop(typeLabel.getTop());
					nameLabel.setFontWeight("bolder");
					nameLabel.setContents(rowData.getName());
					groupItemList.add(nameLabel);
				}
				
			}
			
			if (CStringUtil.isNotEmpty(rowData.getInfo())) {
				infoLabel = new CommonLabel();
				infoLabel.setLeft(rectLineWidth);
				// The info line starts just below the badge area: rowTop + 21 - 2 + 2 = rowTop +
				// 21.
				infoLabel.setTop(rowTop + height - rectLineWidth + 2);
				infoLabel.setWidth(getWidthPercents(100.0));
				infoLabel.setContents(rowData.getInfo());
				groupItemList.add(infoLabel);
			}
			
			group.setPrompt(rowData.getHover());
			group.setDrawItems(groupItemList.toArray(new DrawItem[0]));
			
		}
		
		for (CommonGroup groupItem : groupList) {
			addDrawItem(groupItem, true);
		}
		
	}
	
	protected boolean hasData() {
		if (dataList != null && dataList.size() > 0) {
			return true;
		}
		return false;
	}

	public void setDataList(List<CommonTablePaneData> dataList) {
		this.dataList = dataList;

		redrawItems();
	}

	/**
	 * Once the list holds max entries it is swapped for a new empty list before appending, e.g.
	 * with max 5 the sixth call leaves only the new entry.
	 */
	public void addData(CommonTablePaneData data, int max) {
		if(dataList.size() >= max) {
			dataList = new ArrayList<CommonTablePane.CommonTablePaneData>();
		}
		dataList.add(data);
		redrawItems();
	}
}
