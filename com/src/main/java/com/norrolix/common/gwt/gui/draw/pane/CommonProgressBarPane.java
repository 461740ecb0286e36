/*
 * Draws up to rowNum horizontal progress bars stacked down the pane, one per entry of the data
 * list. setDataList stores the list and calls redrawItems; createItems reads the list and builds
 * each row as a group holding a background track, a colored bar sized from the percent, a centered
 * percent label and, beneath them, a name label plus optional info labels. All groups are
 * collected first and added with addDrawItem only after every row is built. The bar color comes
 * from the percent band chosen in getPercentColor, which subclasses can override.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonRect;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

public class CommonProgressBarPane extends CommonContentPane {

	/**
	 * One row: name is drawn under the bar, infos become extra labels on the same line and lines
	 * of the hover text, and percent sets the bar width, its label and its color.
	 */
	public static class CommonProgressBarPaneData {
		private String name;
		private String[] infos;
		private double percent;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String[] getInfos() {
			return infos;
		}

		public void setInfos(String[] infos) {
			this.infos = infos;
		}

		public double getPercent() {
			return percent;
		}

		public void setPercent(double percent) {
			this.percent = percent;
		}

	}

	private List<CommonProgressBarPaneData> dataList;

	/**
	 * Number of row slots the height is split into; with fewer items the lower slots stay empty,
	 * and items past rowNum are not drawn.
	 */
	private int rowNum;

	public CommonProgressBarPane(Layout parentLayout, int rowNum) {
		super(parentLayout);
		this.rowNum = rowNum;
	}

	protected void createItems() {

		List<CommonGroup> groupList = new ArrayList<CommonGroup>(32);
		CommonGroup group = null;

		List<DrawItem> groupItemList = null;

		CommonProgressBarPaneData rowData = null;

		CommonRect backRect;
		CommonRect barRect;
		CommonLabel valueLabel;
		CommonLabel nameLabel;

		StringBuilder hoverBuilder = null;

		int rowTop = 0;
		int height = 16;
		int rowHeight = height + 2 + 13;

		// Spreads the free height evenly above, between and below the rows, e.g. contentHeight 200
		// and rowNum 3 give (200 - 3*31) / 4 = 26, so rows start at 26, 83 and 140.
		int gap = (contentHeight - rowHeight * rowNum) / (rowNum + 1);

		for (int i = 0; i < Math.min(rowNum, dataList.size()); i++) {
			rowTop = gap * (i + 1) + rowHeight * i;
			rowData = dataList.get(i);
			hoverBuilder = null;

			group = new CommonGroup();
			group.setLeft(0);
			group.setTop(rowTop);
			group.setWidth(getWidthPercents(100.0));
			group.setHeight(rowHeight);
			groupList.add(group);

			groupItemList = new ArrayList<DrawItem>(8);

			backRect = new CommonRect(true);
			// The track is shortened by the bar height times the rounding factor, so its rounded
			// ends stay inside the pane width.
			int backWidth = getWidthPercents(100.0) - (int) (height * backRect.getRounding());
			int barWidth = getWidthPercents(rowData.getPercent());
			backRect.setWidth(backWidth);
			backRect.setHeight(height);
			backRect.setLeft(0);
			backRect.setTop(rowTop);
			backRect.setFillColor("#969696");
			backRect.setLineOpacity(0.0f);
			groupItemList.add(backRect);

			barRect = new CommonRect(true);
			// Clamps the bar to the track, so a percent above 100 fills the track exactly instead
			// of running past it.
			barRect.setWidth(barWidth > backWidth ? backWidth : barWidth);
			barRect.setHeight(height);
			barRect.setLeft(backRect.getLeft());
			barRect.setTop(rowTop);
			barRect.setFillColor(getPercentColor(rowData.getPercent()));
			barRect.setLineOpacity(0.0f);
			groupItemList.add(barRect);

			valueLabel = new CommonLabel();
			valueLabel.setLeft(backRect.getCenter().getX());
			valueLabel.setTop(rowTop + 2);
			valueLabel.setAlignment(LabelAlignment.CENTER);
			valueLabel.setLineColor("#FFFFFF");
			valueLabel.setContents(CUnitUtil.format(rowData.getPercent(), "%"));
			groupItemList.add(valueLabel);

			int infoWidth = backRect.getWidth();
			int nameWidth = backRect.getWidth();
			if (rowData.getInfos() != null && rowData.getInfos().length > 0) {
				// Splits the width in whole percents among the name and each info, giving the name
				// the rounding remainder: with 2 infos each info gets 100 / 3 = 33 and the name
				// 100 - 99 + 33 = 34.
				infoWidth = 100 / (rowData.getInfos().length + 1);
				nameWidth = getWidthPercents(100 - infoWidth * (rowData.getInfos().length + 1) + infoWidth);
				infoWidth = getWidthPercents(infoWidth);
			}

			nameLabel = new CommonLabel();
			nameLabel.setLeft(backRect.getLeft());
			nameLabel.setTop(backRect.getTop() + backRect.getHeight() + 2);
			nameLabel.setWidth(nameWidth);
			nameLabel.setContents(rowData.getName());
			groupItemList.add(nameLabel);

			if (rowData.getInfos() != null && rowData.getInfos().length > 0) {
				hoverBuilder = new StringBuilder(64);
				hoverBuilder.append("名称: " + rowData.getName());
				for (int j = 0; j < rowData.getInfos().length; j++) {
					String info = rowData.getInfos()[j];
					hoverBuilder.append("<br/>");
					hoverBuilder.append(info);

					CommonLabel infoLabel = new CommonLabel();
					// Info labels follow the name label left to right, each shifted by one info
					// width per index.
					infoLabel.setLeft(nameLabel.getLeft() + nameLabel.getWidth() + infoWidth * j);
					infoLabel.setTop(nameLabel.getTop());
					infoLabel.setWidth(infoWidth);
					infoLabel.setContents(info);
					groupItemList.add(infoLabel);
				}
			}

			// A hover prompt is set only when the row has infos; it lists the name, then each info
			// on its own line.
			if (hoverBuilder != null) {
				group.setPrompt(hoverBuilder.toString());
			}
			group.setDrawItems(groupItemList.toArray(new DrawItem[0]));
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

	public void setDataList(List<CommonProgressBarPaneData> dataList) {
		this.dataList = dataList;
		redrawItems();
	}

	/**
	 * Bands are upper-inclusive: up to 40 (including negatives) and anything over 100 keep the
	 * first color, e.g. 55 falls in the second band and 85 in the third.
	 */
	protected String getPercentColor(double percent) {
		String color = "#82B366";
		if (percent > 40.0 && percent <= 70.0) {
			color = "#FFB366";
		} else if (percent > 70.0 && percent <= 100.0) {
			color = "#B85450";
		}
		return color;
	}

}
