/*
 * Draws two half-ring gauges, one above and one below a shared horizontal line, each showing one
 * usage percentage. createItems builds each gauge from three parts: a grey background half ring, a
 * colored half ring whose sweep is proportional to the percent, and two centered labels for name
 * and percent. Each gauge's shapes and labels go into their own CommonGroup, which carries a hover
 * prompt. setDataList stores the list and triggers a redraw. getPercentColor picks the fill and
 * percent-label color for both gauges.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.widgets.drawing.CircleToCommand;
import com.smartgwt.client.widgets.drawing.CloseCommand;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawShape;
import com.smartgwt.client.widgets.drawing.DrawShapeCommand;
import com.smartgwt.client.widgets.drawing.LineToCommand;
import com.smartgwt.client.widgets.drawing.MoveToCommand;
import com.smartgwt.client.widgets.drawing.Point;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 半圆数据环形仪表盘，2个圆环一上一下放置
 * 
 */
public class CommonHalfCirclePane extends CommonContentPane {
	/**
	 * Entry 0 feeds the upper gauge and entry 1 the lower one; createItems reads both indexes, so
	 * the list needs at least two entries even though hasData accepts one.
	 */
	private List<CommonHalfCirclePaneData> dataList;

	public CommonHalfCirclePane(Layout parentLayout) {
		super(parentLayout);
	}

	@Override
	protected void createItems() {
		StringBuilder hoverBuilder = null;
		List<CommonGroup> groupList = new ArrayList<CommonGroup>(2);
		CommonGroup group = null;
		List<DrawItem> groupItemList = new ArrayList<DrawItem>(4 * 2);
		// 初始化属性值
		// 两道半环间隔
		final int memberMargin = 8;
		// The radius is snapped down to a multiple of 50 and then reduced by half the gap. For
		// example, a 300x240 content area gives 120, then heightPer 2, then radius 96 and inner
		// radius 48. A half-size under 50 makes heightPer 0 and radius -4.
		int radius =
				(Math.min(this.contentWidth, this.contentHeight) / 2);
		final int heightPer = radius / 50;
		radius = heightPer * 50 - memberMargin / 2;
		// 内半径是半径的1/2
		int middleInnerRadius = radius / 2, centerX, centerY;

		CommonHalfCirclePaneData data = this.dataList.get(0);
		// 绘制上半圆
		centerX = this.contentWidth / 2;
		// The upper gauge's flat edge is raised by half the 8 px gap so that the two gauges sit 8
		// px apart.
		centerY = this.contentHeight / 2 - memberMargin / 2;
		// Screen y grows downward, so sweeping from -180 to 0 passes through -90, the point
		// straight above the center; this gives the upper half.
		double startAngle = -180, endAngle = 0;
		// Each ring shape starts at the left end of the outer arc, follows the outer arc, draws a
		// line to the inner arc, returns along the inner arc in reverse, and then closes.
		MoveToCommand moveToCommand =
				new MoveToCommand(
						new Point(centerX - radius, centerY));
		CircleToCommand outerArcCommand =
				new CircleToCommand(
						new Point(centerX, centerY),
						radius, startAngle, endAngle);
		LineToCommand connectCommand =
				new LineToCommand(
						new Point[] { new Point(centerX
								+ middleInnerRadius, centerY) });
		CircleToCommand innerArcCommand =
				new CircleToCommand(
						new Point(centerX, centerY),
						middleInnerRadius, endAngle, startAngle);
		DrawShape drawShape = new DrawShape();
		drawShape.setCommands(new DrawShapeCommand[] { moveToCommand,
				outerArcCommand, connectCommand, innerArcCommand,
				new CloseCommand() });
		drawShape.setFillColor("#969696");
		drawShape.setLineWidth(1);
		// A zero line opacity leaves only the fill visible.
		drawShape.setLineOpacity(0);
		groupItemList.add(drawShape);
		// The used arc sweeps 1.8 degrees per percent. At 50, endAngle is -90 (the top); at 100 it
		// is 0, which matches the background.
		endAngle = -180 + 1.8 * data.getUsedPercent();
		moveToCommand =
				new MoveToCommand(
						new Point(centerX - radius, centerY));
		outerArcCommand =
				new CircleToCommand(
						new Point(centerX, centerY),
						radius, startAngle, endAngle);
		// This line goes to the inner-radius point at endAngle. At 50% that is (centerX, centerY -
		// 48) for an inner radius of 48.
		connectCommand =
				new LineToCommand(
						new Point[] { new Point(centerX
								+ (int) (middleInnerRadius * Math.cos(Math
										.toRadians(endAngle))), centerY
								+ (int) (middleInnerRadius * Math.sin(Math
										.toRadians(endAngle)))) });
		innerArcCommand =
				new CircleToCommand(
						new Point(centerX, centerY),
						middleInnerRadius, endAngle, startAngle);
		drawShape = new DrawShape();
		drawShape.setCommands(new DrawShapeCommand[] { moveToCommand,
				outerArcCommand, connectCommand, innerArcCommand,
				new CloseCommand() });
		drawShape.setFillColor(this.getPercentColor(data.getUsedPercent()));
		drawShape.setLineWidth(1);
		drawShape.setLineOpacity(0);
		groupItemList.add(drawShape);
		CommonLabel labelMain = new CommonLabel();
		labelMain.setLeft(centerX);
		labelMain.setFontSize(24);
		// The name is placed three quarters of the radius above the center, raised by half the
		// font size. With radius 96 its top is centerY - 84.
		labelMain.setTop((int) (centerY - radius * 0.75)
				- labelMain.getFontSize() / 2);
		labelMain.setLineColor("#FFFFFF");
		labelMain.setFontWeight("bolder");
		labelMain.setAlignment(LabelAlignment.CENTER);
		labelMain.setContents(data.getName());
		groupItemList.add(labelMain);
		CommonLabel labelSub = new CommonLabel();
		labelSub.setLeft(centerX);
		labelSub.setFontSize(24);
		// The percent label's top is one font height above the flat edge, so the text sits just
		// inside the ring's opening.
		labelSub.setTop(centerY - labelSub.getFontSize());
		labelSub.setLineColor(this.getPercentColor(data.getUsedPercent()));
		labelSub.setFontWeight("bolder");
		labelSub.setAlignment(LabelAlignment.CENTER);
		labelSub.setContents(CUnitUtil.formatPercent(data.getUsedPercent()));
		groupItemList.add(labelSub);
		// 添加提示内容
		hoverBuilder = new StringBuilder(4 * 8);
		// The hover prompt is HTML: the name and the formatted percent separated by a line break.
		hoverBuilder.append("名称: " + data.getName());
		hoverBuilder.append("<br/>");
		hoverBuilder.append("使用: "
				+ CUnitUtil.formatPercent(data.getUsedPercent()));
		group = new CommonGroup();
		group.setPrompt(hoverBuilder.toString());
		group.setDrawItems(groupItemList.toArray(new DrawItem[] {}));
		groupList.add(group);
		// A fresh list keeps the lower group's items out of the upper group's array.
		groupItemList = new ArrayList<DrawItem>(4 * 2);

		// 绘制下半圆
		startAngle = 180;
		// The lower background sweeps from 180 to 0 through 90, the point straight below the
		// center.
		endAngle = 0;
		data = this.dataList.get(1);
		// The lower gauge is shifted down by half the gap, mirroring the upper one.
		centerY = this.contentHeight / 2 + memberMargin / 2;
		moveToCommand =
				new MoveToCommand(
						new Point(centerX - radius, centerY));
		outerArcCommand =
				new CircleToCommand(
						new Point(centerX, centerY),
						radius, startAngle, endAngle);
		connectCommand =
				new LineToCommand(
						new Point[] { new Point(centerX
								+ middleInnerRadius, centerY) });
		innerArcCommand =
				new CircleToCommand(
						new Point(centerX, centerY),
						middleInnerRadius, endAngle, startAngle);
		drawShape = new DrawShape();
		drawShape.setCommands(new DrawShapeCommand[] { moveToCommand,
				outerArcCommand, connectCommand, innerArcCommand,
				new CloseCommand() });
		drawShape.setFillColor("#969696");
		drawShape.setLineWidth(1);
		drawShape.setLineOpacity(0);
		groupItemList.add(drawShape);
		// 顺时针绘制
		endAngle = 180 - 1.8 * data.getUsedPercent();
		// The used arc runs from 180 toward 0 by 1.8 degrees per percent. At 50, endAngle is 90,
		// the lowest point; at 0 the arc has zero length.
		moveToCommand =
				new MoveToCommand(
						new Point(centerX - radius, centerY));
		outerArcCommand =
				new CircleToCommand(
						new Point(centerX, centerY),
						radius, startAngle, endAngle);
		connectCommand =
				new LineToCommand(
						new Point[] { new Point(centerX
								+ (int) (middleInnerRadius * Math.cos(Math
										.toRadians(endAngle))), centerY
								+ (int) (middleInnerRadius * Math.sin(Math
										.toRadians(endAngle)))) });
		innerArcCommand =
				new CircleToCommand(
						new Point(centerX, centerY),
						middleInnerRadius, endAngle, startAngle);
		drawShape = new DrawShape();
		drawShape.setCommands(new DrawShapeCommand[] { moveToCommand,
				outerArcCommand, connectCommand, innerArcCommand,
				new CloseCommand() });
		drawShape.setFillColor(this.getPercentColor(data.getUsedPercent()));
		drawShape.setLineWidth(1);
		drawShape.setLineOpacity(0);
		groupItemList.add(drawShape);
		labelMain = new CommonLabel();
		labelMain.setLeft(centerX);
		labelMain.setFontSize(24);
		// The lower labels mirror the upper ones: the name sits three quarters of the radius below
		// the center, and the percent label's top is at the flat edge.
		labelMain.setTop((int) (centerY + radius * 0.75)
				- labelMain.getFontSize() / 2);
		labelMain.setLineColor("#FFFFFF");
		labelMain.setFontWeight("bolder");
		labelMain.setAlignment(LabelAlignment.CENTER);
		labelMain.setContents(data.getName());
		groupItemList.add(labelMain);
		labelSub = new CommonLabel();
		labelSub.setLeft(centerX);
		labelSub.setFontSize(24);
		labelSub.setTop(centerY);
		labelSub.setLineColor(this.getPercentColor(data.getUsedPercent()));
		labelSub.setFontWeight("bolder");
		labelSub.setAlignment(LabelAlignment.CENTER);
		labelSub.setContents(CUnitUtil.formatPercent(data.getUsedPercent()));
		groupItemList.add(labelSub);
		// 添加提示内容
		hoverBuilder = new StringBuilder(4 * 8);
		hoverBuilder.append("名称: " + data.getName());
		hoverBuilder.append("<br/>");
		hoverBuilder.append("使用: "
				+ CUnitUtil.formatPercent(data.getUsedPercent()));
		group = new CommonGroup();
		group.setPrompt(hoverBuilder.toString());
		group.setDrawItems(groupItemList.toArray(new DrawItem[] {}));
		groupList.add(group);
		// 加入到画板的列表中
		for (CommonGroup groupItem : groupList) {
			this.addDrawItem(groupItem, true);
		}
	}

	@Override
	protected int getCustomHoverLabelDefaultWidth() {
		// This is the hover label width this pane asks the base class for.
		return 200;
	}

	@Override
	protected boolean hasData() {
		// A non-null, non-empty list counts as data; a single entry still passes here.
		if (this.dataList != null
				&& this.dataList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setDataList(
			List<CommonHalfCirclePaneData> dataList) {
		// The list is stored as given, not copied, before the redraw.
		this.dataList = dataList;
		this.redrawItems();
	}

	/**
	 * 根据使用率显示颜色
	 */
	protected String getPercentColor(double percent) {
		// At or below 40, and any value outside (40, 100], returns #82B366; (40, 70] returns
		// #FFB366; (70, 100] returns #B85450. For example, 70 maps to #FFB366 and 70.5 to #B85450.
		String color = "#82B366";
		if (percent > 40 && percent <= 70) {
			color = "#FFB366";
		} else if (percent > 70 && percent <= 100) {
			color = "#B85450";
		}
		return color;
	}

	/**
	 * 半圆环形仪表盘的数据
	 * 
	 */
	public static class CommonHalfCirclePaneData {
		private String name;
		/**
		 * The value is on a 0–100 scale, as the 1.8-degree-per-percent sweep and the color
		 * thresholds assume.
		 */
		private double usedPercent;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public double getUsedPercent() {
			return usedPercent;
		}

		public void setUsedPercent(double usedPercent) {
			this.usedPercent = usedPercent;
		}
	}
}
