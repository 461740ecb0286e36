/*
 * Draws a round gauge filled from the bottom by an integer grade: a grey disc with a blue ring, a
 * coloured region whose height is grade percent of the inner diameter, and the grade as text.
 * setData stores the data and asks the base class to redraw. createItems then puts every shape
 * into one group that carries the hover prompt, using getHealthColor for the fill. createItems
 * reads data without a null check, so it relies on setData having been called first.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonOval;
import com.norrolix.common.gwt.gui.draw.CommonSector;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.widgets.drawing.CircleToCommand;
import com.smartgwt.client.widgets.drawing.CloseCommand;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawShape;
import com.smartgwt.client.widgets.drawing.DrawShapeCommand;
import com.smartgwt.client.widgets.drawing.MoveToCommand;
import com.smartgwt.client.widgets.drawing.Point;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

public class CommonBallPane extends CommonContentPane {
	private CommonBallPaneData data;

	public CommonBallPane(Layout parentLayout) {
		super(parentLayout);
	}

	@Override
	protected void createItems() {
		List<DrawItem> groupItemList = new ArrayList<DrawItem>(4);

		// The radius is rounded down to a multiple of 50 and then made smaller by half the ring
		// width. For example, content 230x200 gives 100, heightPer 2 and radius 96. Below 100
		// pixels heightPer is 0 and the radius becomes -4.
		int radius = Math.min(contentWidth, contentHeight) / 2;
		int heightPer = radius / 50;
		int memberMargin = 8;
		radius = 50 * heightPer - memberMargin / 2;// 外径减去线条距离

		CommonOval backOval = new CommonOval();
		backOval.setCenterPoint(contentWidth / 2, contentHeight / 2);
		backOval.setRadius(radius);
		backOval.setLineWidth(memberMargin);
		backOval.setLineColor("#3088d8");
		backOval.setFillColor("#969696");
		groupItemList.add(backOval);

		// Moves the radius to the inner edge of the ring so the fill stays inside it; with the
		// width of 8 set above, 96 becomes 92.
		radius -= backOval.getLineWidth() / 2;// 外径减去线条一半

		// Exactly half full: angles run clockwise from zero at the right, so 0 to 180 degrees is
		// the lower half.
		if (data.getGrade() == 50) {
			CommonSector healthSector = new CommonSector();
			healthSector.setRadius(radius);
			healthSector.setLineOpacity(0f);
			healthSector.setFillColor(getHealthColor(data.getGrade()));
			healthSector.setStartAngle(0d);
			healthSector.setEndAngle(180d);
			healthSector.setCenterPoint(backOval.getCenterPoint());
			healthSector.setRadius(radius);
			groupItemList.add(healthSector);
		} else if (data.getGrade() < 50) {
			// The chord lies below the centre at radius*(50-grade)/50, so the segment under it is
			// grade percent of the diameter tall. Grade 25 gives acos(0.5)=60 and degrees 120, so
			// the chord starts at the lower left and the arc ends are 30 and 150.
			int degrees = (int) (Math.toDegrees(Math.acos((50 - data.getGrade()) / 50.0)) * 2);
			int x = backOval.getCenterPoint().getX() - (int) (radius * Math.sin(Math.toRadians(degrees / 2)));
			int y = backOval.getCenterPoint().getY() + (int) (radius * Math.cos(Math.toRadians(degrees / 2)));
			MoveToCommand moveToCommand = new MoveToCommand(new Point(x, y));// 弦起点
			CircleToCommand circleToCommand = new CircleToCommand(backOval.getCenterPoint(), radius, 90 - degrees / 2,
					90 + degrees / 2);// 圆
			CloseCommand closeCommand = new CloseCommand();

			DrawShape healthSector = new DrawShape();
			healthSector.setCommands(new DrawShapeCommand[] { moveToCommand, moveToCommand, circleToCommand,
					closeCommand });
			healthSector.setLineWidth(1);
			healthSector.setLineOpacity(0f);
			healthSector.setFillColor(getHealthColor(data.getGrade()));
			groupItemList.add(healthSector);
		} else {
			// Mirror case: the chord sits above the centre at radius*(grade-50)/50, with the fill
			// below it. Grade 75 gives degrees 120, a chord start at the upper left, and arc ends
			// 210 and -30.
			int degrees = (int) (Math.toDegrees(Math.acos((data.getGrade() - 50) / 50.0)) * 2);
			int x = backOval.getCenterPoint().getX() - (int) (radius * Math.sin(Math.toRadians(degrees / 2)));
			int y = backOval.getCenterPoint().getY() - (int) (radius * Math.cos(Math.toRadians(degrees / 2)));
			MoveToCommand moveToCommand = new MoveToCommand(new Point(x, y));// 弦起点
			CircleToCommand circleToCommand = new CircleToCommand(backOval.getCenterPoint(), radius, 270 - degrees / 2,
					-90 + degrees / 2);// 圆
			CloseCommand closeCommand = new CloseCommand();

			DrawShape healthSector = new DrawShape();
			healthSector.setCommands(new DrawShapeCommand[] { moveToCommand, moveToCommand, circleToCommand,
					closeCommand });
			healthSector.setLineWidth(1);
			healthSector.setLineOpacity(0f);
			healthSector.setFillColor(getHealthColor(data.getGrade()));
			groupItemList.add(healthSector);
		}

		CommonLabel label = new CommonLabel();
		label.setFontSize(30);
		label.setFontWeight("bolder");
		// The text is anchored at the centre with centred alignment and raised by half its font
		// size, 15 pixels.
		label.setLeft(backOval.getCenterPoint().getX());
		label.setTop(backOval.getCenterPoint().getY() - label.getFontSize() / 2);
		label.setAlignment(LabelAlignment.CENTER);
		label.setLineColor("#FFFFFF");
		label.setContents(String.valueOf(data.getGrade()));
		groupItemList.add(label);

		CommonGroup group = new CommonGroup();
		group.setPrompt(data.getHover());
		group.setDrawItems(groupItemList.toArray(new DrawItem[0]));
		addDrawItem(group, true);
	}

	/**
	 * Redraws straight away; later changes to fields of the same object show only on the next
	 * redraw.
	 */
	public void setData(CommonBallPaneData data) {
		this.data = data;

		redrawItems();
	}

	@Override
	protected boolean hasData() {
		if (data != null) {
			return true;
		}
		return false;
	}

	/**
	 * Maps a score to a fill colour: above 70 is green, 41 to 70 is yellow, and 40 or below is
	 * red, so 70 is yellow and 71 green.
	 */
	protected final String getHealthColor(int score) {
		String color = "#82B366";// 绿色
		if (score > 40 && score <= 70) {
			color = "#FFB366";// 黄色调
		} else if (score <= 40) {
			color = "#B85450";// 红色调
		}
		return color;
	}

	public static class CommonBallPaneData {
		private int grade;
		private String hover;

		public int getGrade() {
			return grade;
		}

		public void setGrade(int grade) {
			this.grade = grade;
		}

		public String getHover() {
			return hover;
		}

		public void setHover(String hover) {
			this.hover = hover;
		}
	}
}
