/*
 * Draws a grid of info rows, each cell a small status dot followed by a text label, with the whole
 * block of rows centered vertically. The grid size is fixed by the constructor, and setData
 * supplies entries that fill cells row-major until they run out. Each cell is wrapped in a
 * CommonGroup whose hover prompt repeats the text.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonOval;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义多行多列维度展示基本信息
 * 
 */
public class CommonInfoPane extends CommonContentPane {
	private List<CommonInfoPaneData> dataList;
	/** 以下为展示内容的格子维度信息 */
	private int rowNum, colNum;

	public CommonInfoPane(Layout parentLayout,
			int rowNum, int colNum) {
		super(parentLayout);
		this.rowNum = rowNum;
		this.colNum = colNum;
	}

	@Override
	protected void createItems() {
		List<CommonGroup> groupList = new ArrayList<CommonGroup>(32);
		CommonGroup group = null;
		List<DrawItem> groupItemList = null;
		CommonInfoPaneData data = null;
		// Each row takes 13 px plus a 16 px margin between rows. For example, 3 rows need 39 + 32
		// = 71 px.
		int rowMargin = 16, rowTop = 0, colLeft = 0, colWidth = getWidthPercents(100 / colNum),
				totalRowsHeight = rowNum * 13 + (rowNum - 1) * rowMargin;
		// 格子间隔
		int gap =
				(this.contentHeight - totalRowsHeight) / 2;
		for (int i = 0; i < rowNum; i++) {
			// 标题格子顶部起始位置
			rowTop = gap + 13 * i + rowMargin * i;
			colLeft = 0;
			for (int j = 0; j < colNum && i * colNum + j < this.dataList.size(); j++) {
				// 后面内容格子的起始位置都是向右移动col宽度
				colLeft = j * colWidth;
				// Entries map row-major to cells: with colNum 2, entry 3 goes to row 1, column 1.
				data = this.dataList.get(i * colNum + j);
				// 添加分组
				group = new CommonGroup();
				groupList.add(group);
				groupItemList = new ArrayList<DrawItem>(8);
				// 添加圆点
				CommonOval oval = new CommonOval();
				// The dot has radius 4 and is centered 6 px below the row top, inside the 13 px
				// text line.
				oval.setCenterPoint(colLeft + 4, rowTop + 6);
				oval.setRadius(4);
				// The warn flag chooses #B85450 over #82B366.
				oval.setFillColor(data.isWarn()
						.booleanValue() ? "#B85450" : "#82B366");
				oval.setLineOpacity(0);
				groupItemList.add(oval);
				// 右偏一点
				CommonLabel infoLabel = new CommonLabel();
				infoLabel
						.setLeft(oval.getRight() + 2);
				infoLabel.setTop(rowTop);
				infoLabel.setWidth(colWidth);
				infoLabel.setContents(data.getInfo());
				groupItemList.add(infoLabel);
				group.setPrompt(data.getInfo());
				group.setDrawItems(groupItemList.toArray(new DrawItem[] {}));
			}
		}
		for (CommonGroup item : groupList) {
			this.addDrawItem(item, true);
		}
	}

	/**
	 * 设置数据集
	 */
	public void setData(List<CommonInfoPaneData> dataList) {
		this.dataList = dataList;
		this.redrawItems();
	}

	@Override
	protected int getCustomHoverLabelDefaultWidth() {
		return 400;
	}

	@Override
	protected boolean hasData() {
		if (this.dataList != null
				&& this.dataList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 基本信息格子面板的数据
	 * 
	 */
	public static class CommonInfoPaneData {
		private String info;
		private boolean warn;

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		/**
		 * The primitive field is boxed, so the result is never null.
		 */
		public Boolean isWarn() {
			return warn;
		}

		public void setWarn(boolean warn) {
			this.warn = warn;
		}
	}
}
