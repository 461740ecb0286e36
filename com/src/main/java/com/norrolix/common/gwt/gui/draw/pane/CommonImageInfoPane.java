/*
 * Lays out icon tiles in a single row of two cells, each tile showing a square image with a value
 * label and a name label stacked beside it. addData appends an entry and redraws; createItems
 * walks the entries row-major and wraps each tile in a CommonGroup with a hover prompt. Tiles
 * beyond the grid's two cells are not drawn.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonImage;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义多格子展示平铺的图标信息
 * 
 */
public class CommonImageInfoPane extends CommonContentPane {
	/**
	 * Starts empty; addData is the only way entries are added.
	 */
	private List<CommonImageInfoData> dataList = new ArrayList<CommonImageInfoData>(
			2);

	public CommonImageInfoPane(Layout parentLayout) {
		super(parentLayout);
	}

	@Override
	protected void createItems() {
		List<CommonGroup> groupList = new ArrayList<CommonGroup>(32);
		CommonGroup group = null;
		List<DrawItem> groupItemList = null;
		CommonImageInfoData rowData = null;
		StringBuilder hoverBuilder = null;
		// 1行2列的格子
		int rowNum = 1, colNum = 2;
		// The column width comes from getWidthPercents(50), and every row is 32 px high.
		int rowTop = 0, colLeft = 0, colWidth = getWidthPercents(100 / colNum), rowHeight = 32;
		// 格子间隔
		int gap =
				(this.contentHeight - rowHeight * rowNum) / (rowNum + 1);
		for (int i = 0; i < rowNum; i++) {
			// 标题格子顶部起始位置
			rowTop = gap * (i + 1) + rowHeight * i;
			// The inner loop stops at the end of the data, so a single entry fills only the first
			// cell.
			for (int j = 0; j < colNum && i * colNum + j < this.dataList.size(); j++) {
				// With two columns, colLeft becomes 0 and then colWidth.
				colLeft += j * colWidth;
				rowData = this.dataList.get(i * colNum + j);
				// 添加分组
				group = new CommonGroup();
				group.setLeft(colLeft);
				group.setTop(rowTop);
				group.setWidth(colWidth);
				group.setHeight(rowHeight);
				groupList.add(group);
				groupItemList = new ArrayList<DrawItem>(8);
				// 图片长度和高都一样
				CommonImage image = new CommonImage();
				image.setSrc(rowData.getImage());
				image.setLeft(colLeft);
				image.setTop(rowTop);
				// The image is a 32 px square, matching the row height.
				image.setWidth(rowHeight);
				image.setHeight(rowHeight);
				groupItemList.add(image);
				// 紧挨着图片
				CommonLabel valueLabel = new CommonLabel();
				valueLabel.setLeft(image.getRight() + 4);
				valueLabel.setTop(image.getTop() + 2);
				valueLabel.setFontWeight("bolder");
				valueLabel.setContents(rowData.getValue());
				groupItemList.add(valueLabel);
				CommonLabel nameLabel = new CommonLabel();
				nameLabel.setLeft(valueLabel.getLeft());
				// 紧挨着value
				nameLabel.setTop(valueLabel.getTop() + 13 + 4);
				nameLabel.setFontWeight("bolder");
				nameLabel.setContents(rowData.getName());
				groupItemList.add(nameLabel);
				// 添加提示内容
				hoverBuilder = new StringBuilder(8 * 8);
				hoverBuilder.append("名称: " + rowData.getName());
				hoverBuilder.append("<br/>");
				hoverBuilder.append("数量: " + rowData.getValue());
				group.setPrompt(hoverBuilder.toString());
				group.setDrawItems(groupItemList.toArray(new DrawItem[] {}));
			}
		}
		for (CommonGroup item : groupList) {
			this.addDrawItem(item, true);
		}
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

	@Override
	protected int getCustomHoverLabelDefaultWidth() {
		return 200;
	}

	/**
	 * 添加数据，达到上限时先清空已有数据
	 */
	public void addData(CommonImageInfoData data, int max) {
		// Once the list holds max entries, the next add starts a new list. With max 2, the third
		// call leaves only the new entry; with max 0 or less, every call keeps just one entry.
		if (this.dataList.size() >= max) {
			this.dataList = new ArrayList<CommonImageInfoData>();
		}
		this.dataList.add(data);
		this.redrawItems();
	}

	/**
	 * 图片信息的数据
	 * 
	 */
	public static class CommonImageInfoData {
		private String name;
		private String value;
		private String image;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
