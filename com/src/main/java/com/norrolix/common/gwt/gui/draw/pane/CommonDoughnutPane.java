/*
 * Draws a doughnut chart: a ring split into arcs in proportion to the values, an optional legend
 * at its right, and a title and total in the middle. setData stores the data and asks the base
 * class to redraw. createItems sizes and places the ring from the padded content area and the
 * overridable hooks, builds the arcs and legend rows in one pass over the values, and then adds
 * every item. valueNames, colours and hovers are indexed together with values, so each needs at
 * least as many entries.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonOval;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.types.LineCap;
import com.smartgwt.client.widgets.chart.ValueFormatter;
import com.smartgwt.client.widgets.drawing.CircleToCommand;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawShape;
import com.smartgwt.client.widgets.drawing.DrawShapeCommand;
import com.smartgwt.client.widgets.drawing.Point;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

public class CommonDoughnutPane extends CommonContentPane {
	private CommonDoughnutPaneData data;

	public CommonDoughnutPane(Layout parentLayout) {
		super(parentLayout);
	}

	@Override
	protected void createItems() {
		List<DrawItem> itemList = new ArrayList<DrawItem>(32);

		int innerWidth = contentWidth - getPadding() * 2;
		int innerHeight = contentHeight - getPadding() * 2;
		// circle and legend
		int minSize = Math.min(innerWidth, innerHeight) * getSize() / 100;
		if (isFixedSize()) {
			minSize = getFixedSize() * 2;
		}
		int legendWidth = 0;
		if (getShowLegend()) {
			legendWidth = getCircleLineWidth() + 2 + getLegendNameWidth() + getLegendValueWidth();
		}
		// - offset
		int innerLeft = 0;
		if (getAlign() == Alignment.CENTER) {
			// The ring is shifted left by half the legend width so ring and legend are centred
			// together. The default legend is 16+2+100+150 = 268 wide, so innerWidth 600 gives
			// innerLeft 200-134 = 66. leftWidth is the ring box's right edge, where the legend
			// begins.
			innerLeft = (innerWidth - minSize) / 2 - legendWidth / 2;// center
		} else if (getAlign() == Alignment.RIGHT) {
			innerLeft = innerWidth - minSize - legendWidth;// right
		}
		int innerTop = (innerHeight - minSize) / 2;
		int leftWidth = innerLeft + minSize;
		// -- base center
		int centerX = innerLeft + minSize / 2;
		int centerY = innerTop + minSize / 2;
		// -- part
		double startAngle = -45; // 角度，正右为零，顺时针递增
		double endAngle = 90; // 角度，正右为零，顺时针递增
		int lineWidth = getCircleLineWidth();
		int valueFontSize = getValueFontSize();
		String[] colors = data.valueColors != null ? data.valueColors : defaultColors;
		// With the defaults this is 100 - 16 = 84.
		int radius = minSize / 2 - lineWidth;// 外径减去线条距离（即内半径）
		int num = data.values.size();
		// - sum
		double sumValues = data.getSumValues();
		// - part
		for (int i = 0; i < num; i++) {
			if (sumValues != 0) {
				// Each arc spans the value's share of 360 degrees from where the last ended.
				// Values 1 and 3 give -45 to 45, then 45 to 315.
				endAngle = startAngle + 360 * data.values.get(i) / sumValues; // 角度，正右为零，顺时针递增
				// - 圆
				CircleToCommand circleToCommand = new CircleToCommand(new Point(centerX, centerY), radius, startAngle,
						endAngle);
				DrawShape circle = new DrawShape();
				circle.setCommands(new DrawShapeCommand[] { circleToCommand });
				circle.setLineCap(LineCap.BUTT);
				circle.setLineWidth(lineWidth);
				circle.setLineColor(colors[i]);
				itemList.add(circle);
				// next part start arc
				startAngle = endAngle;
			} else {// 总比例为0时只绘制一个隔环
				// With a zero sum the grey ring is drawn only at index 0; with no values no ring
				// is drawn.
				if (i == 0) {
					endAngle = 270 + 45; // 角度，正右为零，顺时针递增
					// - 圆
					CircleToCommand circleToCommand = new CircleToCommand(new Point(centerX, centerY), radius,
							startAngle, endAngle);
					DrawShape circle = new DrawShape();
					circle.setCommands(new DrawShapeCommand[] { circleToCommand });
					circle.setLineCap(LineCap.BUTT);
					circle.setLineWidth(lineWidth);
					circle.setLineColor("#969696");
					itemList.add(circle);
				}
			}
			// - legend
			if (getShowLegend()) {
				int legendMargin = getLegendMargin();
				// The legend column is centred on the ring: dot y works out to centerY - total/2 +
				// lineWidth/2 + i*(lineWidth+margin). For example, 3 values give a total of 80 and
				// dots at centerY-32, centerY and centerY+32.
				int legendTotalHeight = lineWidth * num + legendMargin * (num - 1);
				// （圆，半径为圆环宽度的一半）
				CommonOval oval = new CommonOval();
				oval.setCenterPoint(leftWidth + lineWidth,
						(centerY - radius) + (radius - legendTotalHeight / 2 + lineWidth / 2)
								+ i * (lineWidth + legendMargin));
				oval.setRadius(lineWidth / 2);
				oval.setLineWidth(1);
				oval.setLineOpacity(0f);
				oval.setFillColor(colors[i]);
				// （名称，单行文本）
				CommonLabel nameLabel = new CommonLabel();
				nameLabel.setTop(oval.getTop());
				nameLabel.setLeft(oval.getRight() + 2);
				nameLabel.setWidth(getLegendNameWidth());
				nameLabel.setAlignment(LabelAlignment.LEFT);
				nameLabel.setContents(data.valueNames.get(i));
				// （数值，单行文本）
				CommonLabel valueLabel = new CommonLabel();
				valueLabel.setWidth(getLegendValueWidth());
				valueLabel.setTop(nameLabel.getTop());
				valueLabel.setLeft(nameLabel.getRight() + valueLabel.getWidth());
				valueLabel.setAlignment(LabelAlignment.RIGHT);
				valueLabel
						.setContents(data.formatter != null ? data.formatter.format(data.values.get(i))
								: String.valueOf(data.values.get(i)));
				// - 悬浮
				if (data.hovers != null) {
					CommonGroup legendGroup = new CommonGroup();
					legendGroup.setLeft(oval.getLeft());
					legendGroup.setTop(oval.getTop());
					legendGroup.setWidth(valueLabel.getRight() - oval.getLeft());
					legendGroup.setHeight(oval.getRadiusY() * 2);
					legendGroup.setPrompt(data.hovers.get(i));// 悬浮
					legendGroup.setDrawItems(new DrawItem[] { oval, nameLabel, valueLabel });
					itemList.add(legendGroup);
				} else {
					itemList.add(oval);
					itemList.add(nameLabel);
					itemList.add(valueLabel);
				}
			}
		}
		// other
		// - 标题
		CommonLabel titleLabel = new CommonLabel();
		// The title sits 13 pixels below the centre and the total one font height above it, both
		// anchored at centerX.
		titleLabel.setTop(centerY + 13);
		titleLabel.setLeft(centerX);
		titleLabel.setWidth(leftWidth);
		titleLabel.setAlignment(LabelAlignment.CENTER);
		titleLabel.setContents(data.title);
		itemList.add(titleLabel);
		// - 总值
		CommonLabel totalValueLabel = new CommonLabel();
		totalValueLabel.setTop(centerY - valueFontSize);
		totalValueLabel.setLeft(centerX);
		totalValueLabel.setWidth(leftWidth);
		totalValueLabel.setFontSize(valueFontSize);
		totalValueLabel.setAlignment(LabelAlignment.CENTER);
		totalValueLabel.setContents(data.totalValue);
		itemList.add(totalValueLabel);

		for (DrawItem item : itemList) {
			addDrawItem(item, true);
		}
	}

	@Override
	protected boolean hasData() {
		if (data != null) {
			return true;
		}
		return false;
	}

	public void setData(CommonDoughnutPaneData data) {
		this.data = data;

		redrawItems();
	}

	protected int getSize() {
		return 100;
	}

	protected boolean isFixedSize() {
		return true;
	}
	
	/**
	 * Ring box radius; createItems doubles it for the box size.
	 */
	protected int getFixedSize() {
		return 100;
	}

	protected int getCircleLineWidth() {
		return 16;
	}

	protected int getValueFontSize() {
		return 20;
	}

	protected int getLegendMargin() {
		return getCircleLineWidth();
	}

	protected int getLegendNameWidth() {
		return 100;
	}

	protected int getLegendValueWidth() {
		return 150;
	}

	protected boolean getShowLegend() {
		return true;
	}

	protected Alignment getAlign() {
		return Alignment.CENTER;
	}

	/**
	 * values are the slice sizes and title and totalValue are shown as given; a null valueColors
	 * falls back to defaultColors.
	 */
	public static class CommonDoughnutPaneData {
		public String title;
		public String totalValue;
		public String[] valueColors;
		public List<String> valueNames;
		public List<Double> values;
		public ValueFormatter formatter;

		public List<String> hovers;

		/**
		 * A null list or null element throws here; a sum of 0 makes createItems draw the single
		 * grey ring.
		 */
		public double getSumValues() {
			double sum = 0;
			for (double value : values) {
				sum += value;
			}
			return sum;
		}
	}
}
