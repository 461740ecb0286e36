/*
 * Draws one link of a topology diagram as a SmartGWT DrawGroup, with the drawing items chosen by
 * the type code when the group is created. The four kinds are a plain path with a dot, a dashed
 * path, one path with a moving arrow, and a thick center path flanked by two thin paths whose
 * arrows move in opposite directions. Callers drive the animation by calling run (or DrawOval)
 * again and again, and each call moves every arrow one step toward its path's next vertex. The
 * step size comes from the current speeds, which updateSpeed changes, and destroy sets the stop
 * flag so that later steps only hide the arrows.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.LineCap;
import com.smartgwt.client.types.LinePattern;
import com.smartgwt.client.widgets.drawing.DrawGroup;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawLine;
import com.smartgwt.client.widgets.drawing.DrawOval;
import com.smartgwt.client.widgets.drawing.DrawPath;
import com.smartgwt.client.widgets.drawing.Point;

/**
 * Holds the link's settings in fields that the inner drawing classes read directly, so those
 * classes can only be built inside a Line.
 */
public class Line extends DrawGroup {
	
	/**
	 * createLine reads these codes to choose which inner drawing to build; any other value builds
	 * none, and no items are set by this class.
	 */
	public static final int TYPE_STRAIGHT = 0;  //直线
	public static final int TYPE_FOLDER = 1;  //折线
	public static final int TYPE_FOLDER2 = 2;  //折线2(可展示速度信息)
	public static final int TYPE_DASH = 3;  //虚线
	
	private TopoPane topoPane;
	private Point[] points;
	private int type;
	
	/**
	 * Set to true by destroy; while it is true, each runLine call hides the arrow lines and
	 * returns the index unchanged instead of moving them.
	 */
	private boolean stop;
	
	/**
	 * createLine builds only the field matching type and the others stay null, which is why run
	 * and the oval methods test for null.
	 */
	private StraightLine straightLine;
	private FolderLine folderLine;
	private FolderLine2 folderLine2;
	private DashLine dashLine;
	
	/**
	 * True only while an inner run call is executing; run returns at once when the flag is already
	 * set.
	 */
	private boolean running;
	
	/**点的位置象限*/
	public static final int QUADRANT_1 = 0;
	public static final int QUADRANT_2 = 1;
	public static final int QUADRANT_3 = 2;
	public static final int QUADRANT_4 = 3;
	public static final int QUADRANT_5 = 4;
	public static final int QUADRANT_6 = 5;
	public static final int QUADRANT_7 = 6;
	public static final int QUADRANT_8 = 7;
	
	private final int NUMBER_DEFAULT = -1;
	/**
	 * Caches the result of getQuadrant(). -1 means not yet computed, so a line whose ends coincide
	 * (which also gives -1) is computed again on every call.
	 */
	private int quadrant = NUMBER_DEFAULT;
	/**速度*/
	private final int[] speeds = {1, 7, 13};
	/**
	 * Shown in the hover text with a Bps unit, and mapped by getSpeedIdx to a step of 1, 7 or 13
	 * pixels per run call; an outSpeed of 0 stops all arrow movement.
	 */
	private long outSpeed;
	private long inSpeed;

	/**
	 * Only stores the values; no drawing items exist until create() runs.
	 */
	public Line(TopoPane topoPane, Point[] points, int type, long outSpeed, long inSpeed) {
		this.topoPane = topoPane;
		this.points = points;
		this.type = type;
		this.outSpeed = outSpeed;
		this.inSpeed = inSpeed;
	}
	
	/**
	 * 获取速度idx
	 * @param speed
	 * @return
	 */
	private int getSpeedIdx(long speed) {
		// Above 102400 picks the largest step, above 100 the middle one, and anything else,
		// including negatives, the smallest. Example: 5000 gives index 1, so speeds[1] = 7 pixels
		// per step.
		if (speed>102400) {
			return 2;
		} else if (speed>100) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * 更新速度
	 * @param outSpeed
	 * @param inSpeed
	 */
	public void updateSpeed(long outSpeed, long inSpeed) {
		// New speeds take effect on the next run call, where getSpeedIdx reads them; only
		// FolderLine2 shows speeds in hover text, so only it is refreshed here.
		this.outSpeed = outSpeed;
		this.inSpeed = inSpeed;
		if (folderLine2 != null) {
			folderLine2.updateHover();
		}
	}
	
	/**
	 * 获取带箭头信息
	 * @param arrow 箭头
	 * @param info 信息
	 * @param pointColor 箭头颜色
	 * @return
	 */
	private String getInfoWidthArrow(String arrow, String info, String pointColor) {
		// Returns the arrow wrapped in a span colored pointColor, followed by the info text with
		// no color of its own.
		return new StringBuilder("<span style=\" color: ").append(pointColor).append(";\">").append(arrow).append("</span>")
				.append(info).toString();
	}
	
	@Override
	public JavaScriptObject create() {
		// Draw items have to be set before the group itself is created, so createLine runs before
		// super.create().
		createLine();
		return super.create();
	}
	
	private void createLine() {
		// Each branch builds one inner drawing from the current points and hands its items to the
		// group.
		if (type == TYPE_STRAIGHT) {
			straightLine = new StraightLine();
			setDrawItems(straightLine.getDrawItems());
		} else if (TYPE_FOLDER == type) {
			folderLine = new FolderLine();
			setDrawItems(folderLine.getDrawItems());
		} else if (TYPE_FOLDER2 == type) {
			folderLine2 = new FolderLine2();
			setDrawItems(folderLine2.getDrawItems());
		} else if (TYPE_DASH == type) {
			dashLine = new DashLine();
			setDrawItems(dashLine.getDrawItems());
		}
	}
	
	@Override
	public void destroy() {
		// Setting stop first makes any later run call hide the arrows rather than move them.
		setStop(true);
		super.destroy();
	}

	/**
	 * Leaving the flag true makes run return without moving anything.
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	public Boolean getRunning() {
		return this.running;
	}

	public void run() {
		// The flag wraps the synchronous inner run; straight and dash lines have no animation and
		// fall through both branches.
		if (running) {
			return;
		}
		if (type == TYPE_FOLDER && folderLine!=null) {
			running = true;
			folderLine.run();
			running = false;
		} else if (type == TYPE_FOLDER2 && folderLine2!=null) {
			running = true;
			folderLine2.run();
			running = false;
		}
	}
	
	/**
	 * Only the two folder types have arrows to hide; the call does nothing for the other types.
	 */
	public void hideDrawOval() {
		if (this.type == TYPE_FOLDER && folderLine!=null) {
			this.folderLine.hideDrawOval();
		} else if (this.type == TYPE_FOLDER2 && folderLine2!=null) {
			this.folderLine2.hideDrawOval();
		}
	}
	
	public void resetDrawOval() {
		if (this.type == TYPE_FOLDER && folderLine!=null) {
			this.folderLine.resetDrawOval();
		} else if (TYPE_FOLDER2 == this.type && folderLine2!=null) {
			this.folderLine2.resetDrawOval();
		}
	}
	
	public Point[] getPoints() {
		return points;
	}

	/**
	 * The array is read when create builds the drawing, so replacing it later does not change
	 * paths already built and does not clear the cached quadrant.
	 */
	public void setPoints(Point[] points) {
		this.points = points;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public boolean isStop() {
		return stop;
	}

	/** Whether the line has been drawn on its pane. */
	public boolean isShow() {
		return isDrawn();
	}

	/** Whether the line is free for its next step (no step of it is executing). */
	public boolean isLeft() {
		return !running;
	}

	/** Moves the flowing arrow of the line one step on. */
	public void DrawOval() {
		run();
	}

	/**
	 * 点1与点2象限
	 * @param p1
	 * @param p2
	 * @return
	 */
	public static int getQuadrant(Point p1, Point p2) {
		//1
		if (p1.getX()<p2.getX() && p1.getY()==p2.getY()) {
			// Sector 1 is p2 straight to the right (larger x, same y); the next sectors go round
			// through smaller y (2 to 4), straight left (5), larger y (6 and 7) and end at 8,
			// larger x with larger y. Example: p1 (0,10) and p2 (5,0) give QUADRANT_2.
			return QUADRANT_1;
		}
		//2
		if (p1.getX()<p2.getX() && p1.getY()>p2.getY()) {
			return QUADRANT_2;
		}
		//3
		if (p1.getX()==p2.getX() && p1.getY()>p2.getY()) {
			return QUADRANT_3;
		}
		//4
		if (p1.getX()>p2.getX() && p1.getY()>p2.getY()) {
			return QUADRANT_4;
		}
		//5
		if (p1.getX()>p2.getX() && p1.getY()==p2.getY()) {
			return QUADRANT_5;
		}
		//6
		if (p1.getX()>p2.getX() && p1.getY()<p2.getY()) {
			return QUADRANT_6;
		}
		//7
		if (p1.getX()==p2.getX() && p1.getY()<p2.getY()) {
			return QUADRANT_7;
		}
		//8
		if (p1.getX()<p2.getX() && p1.getY()<p2.getY()) {
			return QUADRANT_8;
		}
		// Identical points match none of the tests.
		return -1;
	}
	
	/**
	 * 获取点象限
	 * @return
	 */
	public int getQuadrant() {
		// Computed once from the first and last point and then reused.
		if (quadrant != NUMBER_DEFAULT) {
			return quadrant;
		}
		quadrant = getQuadrant(points[0], points[points.length-1]);
		return quadrant;
	}
	
	/**
	 * 带箭头的轨迹运行
	 * @param drawPath
	 * @param drawArrow1 轨迹线
	 * @param drawArrow2 箭头边
	 * @param drawArrow3 箭头边
	 * @param runIndex
	 * @param runStep
	 * @param lineWidth
	 * @return
	 */
	private int runLine(DrawPath drawPath, DrawLine drawArrow1, DrawLine drawArrow2, DrawLine drawArrow3, int runIndex, int runStep, int lineWidth) {
		try {
			if (stop) {
				drawArrow1.hide();
				drawArrow2.hide();
				drawArrow3.hide();
				return runIndex;
			}
			// Uses the path's own points, which for FolderLine2 are the offset out or in points
			// rather than the points field.
			Point[] points = drawPath.getPoints();
			Point current = null;
			// After the arrow has passed the last vertex, it restarts at the first point and heads
			// for vertex 1.
			if (runIndex==points.length) {
				//重头开始
				runIndex = 1;
				drawArrow1.setStartPoint(points[0]);
			} else {
				// Otherwise the previous step's end becomes this step's start, so the drawn
				// segment is just the distance moved in one step; a zero-length arrow, as built,
				// starts where it is.
				if(drawArrow1.getStartPoint().getX() != drawArrow1.getEndPoint().getX() ||
						drawArrow1.getStartPoint().getY() != drawArrow1.getEndPoint().getY() ) {
					drawArrow1.setStartPoint(drawArrow1.getEndPoint());
				}
			}
			current = points[runIndex];
			int x = drawArrow1.getStartPoint().getX();
			int y = drawArrow1.getStartPoint().getY();
			// d is the 1-pixel tolerance for treating the arrow as lying on the same vertical or
			// horizontal as the target vertex.
			int d = 1;
			Point point1 = null;
			Point point2 = null;
			Point point3 = null;
			int arrowSize = 6;
			// Four vertical cases come first, then four horizontal ones. The arrow moves by
			// runStep while the vertex is more than one step away; otherwise it snaps to the
			// vertex, advances runIndex and hides the head. Example: start (0,0), target (0,20)
			// and step 7 give ends (0,7), (0,14), then (0,20) with runIndex advanced.
			if (Math.abs(current.getX() - x)<=d && (current.getY() > y+runStep)) {
				y = y + runStep;
				point1 = new Point(current.getX(), y);
				// The two head points sit arrowSize (6) pixels behind the tip on either side, so
				// the head points in the direction of travel.
				point2 = new Point(current.getX()-arrowSize, y-arrowSize);
				point3 = new Point(current.getX()+arrowSize, y-arrowSize);
				drawArrow1.setEndPoint(point1);
				drawArrow2.setStartPoint(point1);
				drawArrow2.setEndPoint(point2);
				drawArrow3.setStartPoint(point1);
				drawArrow3.setEndPoint(point3);
			} else if (Math.abs(current.getX() - x)<=d && (current.getY() >= y)) {
				runIndex++;
				drawArrow1.setEndPoint(new Point(current.getX(), current.getY()));
				drawArrow2.hide();
				drawArrow3.hide();
			} else if (Math.abs(current.getX() - x)<=d && (current.getY() < y-runStep)) {
				y = y - runStep;
				point1 = new Point(current.getX(), y);
				point2 = new Point(current.getX()-arrowSize, y+arrowSize);
				point3 = new Point(current.getX()+arrowSize, y+arrowSize);
				drawArrow1.setEndPoint(point1);
				drawArrow2.setStartPoint(point1);
				drawArrow2.setEndPoint(point2);
				drawArrow3.setStartPoint(point1);
				drawArrow3.setEndPoint(point3);
			} else if (Math.abs(current.getX() - x)<=d && (current.getY() <= y)) {
				runIndex++;
				drawArrow1.setEndPoint(new Point(current.getX(), current.getY()));
				drawArrow2.hide();
				drawArrow3.hide();
			} else if (Math.abs(current.getY() - y)<=d && (current.getX() > x+runStep)) {
				x = x + runStep;
				point1 = new Point(x, current.getY());
				point2 = new Point(x-arrowSize, current.getY()+arrowSize);
				point3 = new Point(x-arrowSize, current.getY()-arrowSize);
				drawArrow1.setEndPoint(point1);
				drawArrow2.setStartPoint(point1);
				drawArrow2.setEndPoint(point2);
				drawArrow3.setStartPoint(point1);
				drawArrow3.setEndPoint(point3);
			} else if (Math.abs(current.getY() - y)<=d && (current.getX() >= x)) {
				runIndex++;
				drawArrow1.setEndPoint(new Point(current.getX(), current.getY()));
				drawArrow2.hide();
				drawArrow3.hide();
			} else if (Math.abs(current.getY() - y)<=d && (current.getX() < x-runStep)) {
				x = x - runStep;
				point1 = new Point(x, current.getY());
				point2 = new Point(x+arrowSize, current.getY()+arrowSize);
				point3 = new Point(x+arrowSize, current.getY()-arrowSize);
				drawArrow1.setEndPoint(point1);
				drawArrow2.setStartPoint(point1);
				drawArrow2.setEndPoint(point2);
				drawArrow3.setStartPoint(point1);
				drawArrow3.setEndPoint(point3);
			} else if (Math.abs(current.getY() - y)<=d && (current.getX() <= x)) {
				runIndex++;
				drawArrow1.setEndPoint(new Point(current.getX(), current.getY()));
				drawArrow2.hide();
				drawArrow3.hide();
			} else {
				//没达到下轮行程,从头开始
				runIndex = 1;
				// Reached when the arrow is aligned with the target on neither axis, as on a
				// diagonal segment; the arrow goes back to the first point and heads for vertex 1
				// again.
				drawArrow1.setEndPoint(points[0]);
				drawArrow2.hide();
				drawArrow3.hide();
			}
			drawPath.setLineWidth(lineWidth);
			drawArrow1.setLineWidth(lineWidth);
			drawArrow2.setLineWidth(lineWidth);
			drawArrow3.setLineWidth(lineWidth);
			// Only drawArrow1 is shown here.
			drawArrow1.show();
		} catch (Throwable e) {
		}
		return runIndex;
	}
	
	/**
	 * A static dashed grey path with no arrow; run and the oval methods do nothing for this type.
	 */
	private class DashLine {
		public DrawPath drawPathOut;
		private int lineWidth = 2;
		
		public DashLine() {
			//线
			drawPathOut = new DrawPath();
			drawPathOut.setLineWidth(lineWidth);
			//样式
			drawPathOut.setLinePattern(LinePattern.DASH);
			drawPathOut.setLineColor(getPathColor());
			drawPathOut.setLineOpacity(getPathOpacity());
			drawPathOut.setPoints(points);
			drawPathOut.setCanHover(true);
		}
		
		private String getPathColor() {
			// Both theme branches return the same color, as they do in the other color and opacity
			// getters.
			if (DemMain.isTheme("light")) {
				return "#969696";
			}
			return "#969696";
		}

		private float getPathOpacity() {
			if (DemMain.isTheme("light")) {
				return 1f;
			}
			return 1f;
		}
		public DrawItem[] getDrawItems() {
			return new DrawItem[]{drawPathOut};
		}
	}
	
	/**
	 * A solid blue 2-pixel path over the points field plus a 7x7 filled oval; the oval is given
	 * only its size and colors.
	 */
	private class StraightLine {
		
		public DrawPath drawPath = new DrawPath();
		public DrawOval drawOval;
		
		private StraightLine() {
			drawPath.setLineWidth(2);
			drawPath.setLineColor("#3088d8");
			drawPath.setPoints(points);
			
			drawOval = new DrawOval();
			drawOval.setWidth(7);
			drawOval.setHeight(7);
			drawOval.setFillColor("#3088d8");
			drawOval.setLineWidth(0);
			drawOval.setLineColor("#3088d8");
		}
		
		public DrawItem[] getDrawItems() {
			return new DrawItem[]{drawPath, drawOval};
		}
	}
	
	
	/**
	 * 单条折线,可通过画箭头表示流向
	 */
	@SuppressWarnings("unused")
	private class FolderLine {
		
		/**
		 * A half-opaque grey path plus one blue line that serves as the moving arrow; the arrow
		 * starts as a hidden zero-length line at the first point and is first shown by runLine.
		 */
		public DrawPath drawPathOut;
		public DrawLine drawArrowOut;
		
		/**
		 * Index into the path points of the vertex the arrow is moving toward; it starts at 1
		 * because the arrow begins at point 0.
		 */
		private int runIndexOut = 1;
		
		private int lineWidth = 2;
		
		public FolderLine() {
			//出
			drawPathOut = new DrawPath();
			drawPathOut.setLineWidth(lineWidth);
			drawPathOut.setLineColor(getPathColor());
			drawPathOut.setLineOpacity(getPathOpacity());
			drawPathOut.setPoints(points);
			drawPathOut.setCanHover(true);
			
			drawArrowOut = new DrawLine();
			drawArrowOut.setLineColor(getArrowColor());
			drawArrowOut.setLineWidth(lineWidth);
			drawArrowOut.setLineOpacity(getArrowOpacity());
			drawArrowOut.setLineCap(LineCap.SQUARE);
			drawArrowOut.setStartPoint(drawPathOut.getPoints()[0]);
			drawArrowOut.setEndPoint(drawPathOut.getPoints()[0]);
			drawArrowOut.hide();
			
		}
		
		
		private String getPathColor() {
			if (DemMain.isTheme("light")) {
				return "#969696";
			}
			return "#969696";
		}

		private float getPathOpacity() {
			if (DemMain.isTheme("light")) {
				return 0.5f;
			}
			return 0.5f;
		}

		private String getArrowColor() {
			if (DemMain.isTheme("light")) {
				return "#3088d8";
			}
			return "#3088d8";
		}

		private float getArrowOpacity() {
			if (DemMain.isTheme("light")) {
				return 1f;
			}
			return 1f;
		}
		
		/**
		 * Hides the arrow and puts the path back at its normal width.
		 */
		public void hideDrawOval() {
			this.drawArrowOut.hide();
			this.drawPathOut.setLineWidth(lineWidth);
		}
		
		/**
		 * Sets the target back to vertex 1 and the arrow start to the first point; the arrow's end
		 * point is left where it was.
		 */
		public void resetDrawOval() {
			this.runIndexOut = 1;
			this.drawArrowOut.setStartPoint(this.drawPathOut.getPoints()[0]);
		}
		
		public void run() {
			// A zero outgoing speed leaves the arrow where it is.
			if (outSpeed==0) {
				return;
			}
			int outIdx = getSpeedIdx(outSpeed);
			// The returned index is stored so that the next call continues from it.
			this.runIndexOut = runLine(this.drawPathOut, this.drawArrowOut, this.runIndexOut, speeds[outIdx], 2);
		}
		
		/**
		 * 轨迹运行
		 * @param drawPath
		 * @param drawArrow
		 * @param runIndex
		 * @param runStep
		 * @param lineWidth
		 * @return
		 */
		private int runLine(DrawPath drawPath, DrawLine drawArrow,int runIndex, int runStep, int lineWidth) {
			try {
				if (stop) {
					drawArrow.hide();
					return runIndex;
				}
				Point[] points = drawPath.getPoints();
				Point p1 = null;
				if (runIndex==points.length) {
					//重头开始
					runIndex = 1;
					drawArrow.setStartPoint(points[0]);
				} else {
					if(drawArrow.getStartPoint().getX() != drawArrow.getEndPoint().getX() ||
							drawArrow.getStartPoint().getY() != drawArrow.getEndPoint().getY() ) {
						drawArrow.setStartPoint(drawArrow.getEndPoint());
					}
				}
				p1 = points[runIndex];
				int x = drawArrow.getStartPoint().getX();
				int y = drawArrow.getStartPoint().getY();
				int d = 1;
				Point p = null;
				if (Math.abs(p1.getX() - x)<=d && (p1.getY() > y+runStep)) {
					y = y + runStep;
					p = new Point(p1.getX(), y);
					drawArrow.setEndPoint(p);
				} else if (Math.abs(p1.getX() - x)<=d && (p1.getY() >= y)) {
					runIndex++;
					drawArrow.setEndPoint(new Point(p1.getX(), p1.getY()));
				} else if (Math.abs(p1.getX() - x)<=d && (p1.getY() < y-runStep)) {
					y = y - runStep;
					p = new Point(p1.getX(), y);
					drawArrow.setEndPoint(p);
				} else if (Math.abs(p1.getX() - x)<=d && (p1.getY() <= y)) {
					runIndex++;
					drawArrow.setEndPoint(new Point(p1.getX(), p1.getY()));
				} else if (Math.abs(p1.getY() - y)<=d && (p1.getX() > x+runStep)) {
					x = x + runStep;
					p = new Point(x, p1.getY());
					drawArrow.setEndPoint(p);
				} else if (Math.abs(p1.getY() - y)<=d && (p1.getX() >= x)) {
					runIndex++;
					drawArrow.setEndPoint(new Point(p1.getX(), p1.getY()));
				} else if (Math.abs(p1.getY() - y)<=d && (p1.getX() < x-runStep)) {
					x = x - runStep;
					p = new Point(x, p1.getY());
					drawArrow.setEndPoint(p);
				} else if (Math.abs(p1.getY() - y)<=d && (p1.getX() <= x)) {
					runIndex++;
					drawArrow.setEndPoint(new Point(p1.getX(), p1.getY()));
				} else {
					//没达到下轮行程,从头开始
					runIndex = 1;
					drawArrow.setEndPoint(points[0]);
				}
				drawPath.setLineWidth(lineWidth);
				drawArrow.setLineWidth(lineWidth);
				drawArrow.show();
			} catch (Throwable e) {
			}
			return runIndex;
		}
		public DrawItem[] getDrawItems() {
			return new DrawItem[]{drawPathOut, drawArrowOut};
		}
	}
	
	/**
	 * 出和入为同一条线路的2个主机,可通过画箭头,可表示流向
	 */
	@SuppressWarnings("unused")
	private class FolderLine2 {
		
		/**
		 * Points of the 6-pixel center path; the out and in paths are offset from it to either
		 * side, and each carries a three-line arrow.
		 */
		private Point[] pointsCenter;
		private int centerLineWidth = 6;
		
		public DrawPath drawPathCenter;
		public DrawPath drawPathOut;
		public DrawPath drawPathIn;
		
		public DrawLine drawArrowOut1;
		public DrawLine drawArrowOut2;
		public DrawLine drawArrowOut3;
		
		public DrawLine drawArrowIn1;
		public DrawLine drawArrowIn2;
		public DrawLine drawArrowIn3;
		
		/**
		 * Offset of the out and in paths from the center line, half the center width: 3.
		 */
		private int gap = centerLineWidth/2;
		
		/**
		 * Target vertex indexes for the two arrows, each starting at 1.
		 */
		private int runIndexOut = 1;
		private int runIndexIn = 1;
		
		private int lineWidth = 2;
		
		private String drawPathCenterColor = null;
		
		public FolderLine2() {
			
			// Computed first because getPointsOut and getPointsIn read pointsCenter.
			pointsCenter = getPointsCenter();
			//线
			drawPathCenter = new DrawPath();
			drawPathCenter.setLineWidth(centerLineWidth);
			drawPathCenter.setLineColor(drawPathCenterColor);
			drawPathCenter.setPoints(pointsCenter);
			drawPathCenter.setCanHover(true);//悬浮
			
			//出
			drawPathOut = new DrawPath();
			drawPathOut.setLineWidth(lineWidth);
			drawPathOut.setLineColor(getPathColor());
			drawPathOut.setLineOpacity(getPathOpacity());
			drawPathOut.setPoints(getPointsOut());
			drawPathOut.setCanHover(true);
			
			drawArrowOut1 = new DrawLine();
			drawArrowOut1.setLineColor(getArrowColor());
			drawArrowOut1.setLineWidth(lineWidth);
			drawArrowOut1.setLineOpacity(getArrowOpacity());
			drawArrowOut1.setLineCap(LineCap.SQUARE);
			drawArrowOut1.setStartPoint(drawPathOut.getPoints()[0]);
			drawArrowOut1.setEndPoint(drawPathOut.getPoints()[0]);
			drawArrowOut1.hide();
			
			drawArrowOut2 = new DrawLine();
			drawArrowOut2.setLineColor(getArrowColor());
			drawArrowOut2.setLineWidth(lineWidth);
			drawArrowOut2.setLineOpacity(getArrowOpacity());
			drawArrowOut2.hide();
			
			drawArrowOut3 = new DrawLine();
			drawArrowOut3.setLineColor(getArrowColor());
			drawArrowOut3.setLineWidth(lineWidth);
			drawArrowOut3.setLineOpacity(getArrowOpacity());
			drawArrowOut3.hide();
			
			//入
			drawPathIn = new DrawPath();
			drawPathIn.setLineWidth(lineWidth);
			drawPathIn.setLineColor(getPathColor());
			drawPathIn.setLineOpacity(getPathOpacity());
			drawPathIn.setPoints(getPointsIn());
			drawPathIn.setCanHover(true);
			
			drawArrowIn1 = new DrawLine();
			drawArrowIn1.setLineColor(getArrowColor());
			drawArrowIn1.setLineWidth(lineWidth);
			drawArrowIn1.setLineOpacity(getArrowOpacity());
			drawArrowIn1.setLineCap(LineCap.SQUARE);
			drawArrowIn1.setStartPoint(drawPathIn.getPoints()[0]);
			drawArrowIn1.setEndPoint(drawPathIn.getPoints()[0]);
			drawArrowIn1.hide();
			
			drawArrowIn2 = new DrawLine();
			drawArrowIn2.setLineColor(getArrowColor());
			drawArrowIn2.setLineWidth(lineWidth);
			drawArrowIn2.setLineOpacity(getArrowOpacity());
			drawArrowIn2.hide();
			
			drawArrowIn3 = new DrawLine();
			drawArrowIn3.setLineColor(getArrowColor());
			drawArrowIn3.setLineWidth(lineWidth);
			drawArrowIn3.setLineOpacity(getArrowOpacity());
			drawArrowIn3.hide();
			
			
			// Sets the first hover text on all three paths, now that they exist.
			updateHover();
		}
		
		
		
		private String getPathColor() {
			if (DemMain.isTheme("light")) {
				return "#969696";
			}
			return "#969696";
		}

		private float getPathOpacity() {
			if (DemMain.isTheme("light")) {
				return 0.5f;
			}
			return 0.5f;
		}

		private String getArrowColor() {
			if (DemMain.isTheme("light")) {
				return "#3088d8";
			}
			return "#3088d8";
		}

		private float getArrowOpacity() {
			if (DemMain.isTheme("light")) {
				return 1f;
			}
			return 1f;
		}
		
		/**
		 * The hover text shows the outgoing speed marked "<-" and the incoming speed marked "->".
		 * It is built in the constructor and rebuilt whenever updateSpeed is called.
		 */
		public void updateHover() {
			StringBuilder sb = new StringBuilder(64);
			sb.append("<div>");
			sb.append(getInfoWidthArrow(StyleUtil.boldString("<-"), CUnitUtil.format(outSpeed, "Bps"), getArrowColor()));
			sb.append("</div>");
			sb.append("<div>");
			sb.append(getInfoWidthArrow(StyleUtil.boldString("->"), CUnitUtil.format(inSpeed, "Bps"), getArrowColor()));
			sb.append("</div>");
			// The same HTML goes on all three paths, so hovering over any of them shows both
			// speeds.
			this.drawPathCenter.setPrompt(sb.toString());
			this.drawPathOut.setPrompt(sb.toString());
			this.drawPathIn.setPrompt(sb.toString());
		}
		
		/**
		 * Hides all six arrow lines and puts both thin paths back at their normal width.
		 */
		public void hideDrawOval() {
			drawArrowOut1.hide();
			drawArrowOut2.hide();
			drawArrowOut3.hide();
			drawArrowIn1.hide();
			drawArrowIn2.hide();
			drawArrowIn3.hide();
			this.drawPathOut.setLineWidth(lineWidth);
			drawPathIn.setLineWidth(lineWidth);
		}
		
		/**
		 * Sends both arrows back to vertex 1, with their start at the first point of their own
		 * path.
		 */
		public void resetDrawOval() {
			runIndexOut = 1;
			runIndexIn = 1;
			drawArrowOut1.setStartPoint(this.drawPathOut.getPoints()[0]);
			drawArrowIn1.setStartPoint(this.drawPathIn.getPoints()[0]);
		}
		
		/**
		 * Copies the points, pulling the first and last inward by half the center width along
		 * their segment and lining each up with its neighbor on the shared axis. Example:
		 * (100,50),(100,200) gives (100,53),(100,197). At least two points are needed, since the
		 * end cases read a neighbor.
		 */
		private Point[] getPointsCenter() {
			Point[] pointsCenter = new Point[points.length];
			for (int i=0; i<pointsCenter.length; i++) {
				if (i==0 && points[i].getX()==points[i+1].getX()) {
					pointsCenter[i] = new Point(points[i+1].getX(), (points[i].getY()>points[i+1].getY()) ? points[i].getY()-centerLineWidth/2 : points[i].getY()+centerLineWidth/2);
				} else if (i==0 && points[i].getY()==points[i+1].getY()) {
					pointsCenter[i] = new Point((points[i].getX()>points[i+1].getX()) ? points[i].getX()-centerLineWidth/2 : points[i].getX()+centerLineWidth/2, points[i+1].getY());
				} else if (i==points.length-1 && points[i].getX()==points[i-1].getX()) {
					pointsCenter[i] = new Point(points[i-1].getX(), (points[i].getY()>points[i-1].getY()) ? points[i].getY()-centerLineWidth/2 : points[i].getY()+centerLineWidth/2);
				} else if (i==points.length-1 && points[i].getY()==points[i-1].getY()) {
					pointsCenter[i] = new Point((points[i].getX()>points[i-1].getX()) ? points[i].getX()-centerLineWidth/2 : points[i].getX()+centerLineWidth/2, points[i-1].getY());
				} else {
					pointsCenter[i] = new Point(points[i].getX(), points[i].getY());
				}
			}
			return pointsCenter;
		}
		
		/**
		 * Builds the out path by shifting each axis-aligned center segment by tempGap, across x
		 * for a vertical segment and across y for a horizontal one, starting at -gap; out holds an
		 * x,y pair for each point.
		 */
		private Point[] getPointsOut() {
			int[][] out = new int[pointsCenter.length][2];
			int i = 0;
			int num = 2;//点间数(最小2)
			boolean extend = true;
			int tempGap = -gap;
			// The first pass handles segments 0 and 1 and each later pass one segment. The turn at
			// vertex k+1 is judged from points k and k+num, two apart, and a two-point line takes
			// the last branch instead.
			for (int j=0,k=0; i<pointsCenter.length-1; ) {
				// When x and y both grow or both shrink across the turn, the offset sign flips for
				// the new segment, which keeps the path on the same side of the direction of
				// travel. Example: (0,3),(0,100),(97,100) with gap 3 gives
				// (-3,3),(-3,103),(97,103).
				if ((k+num)<pointsCenter.length &&
						(pointsCenter[k].getX()>pointsCenter[k+num].getX() && pointsCenter[k].getY()>pointsCenter[k+num].getY() ||
						pointsCenter[k].getX()<pointsCenter[k+num].getX() && pointsCenter[k].getY()<pointsCenter[k+num].getY())) {
					for (j=i; j<k+num; j++) {
						if (j>0) {
							extend = !extend;
							tempGap = -tempGap;
						}
						if (pointsCenter[j].getX()==pointsCenter[j+1].getX()) {
							// An x of 0 marks a slot that is not yet written; a shared corner
							// already written by the previous segment is moved again by this
							// segment's offset, so it lies on both offset lines.
							if (out[j][0]==0) {
								out[j][0] = pointsCenter[j].getX()+tempGap;
								out[j][1] = pointsCenter[j].getY();
							} else {
								out[j][0] = out[j][0]+tempGap;
								out[j][1] = out[j][1];
							}
							out[j+1][0] = pointsCenter[j+1].getX()+tempGap;
							out[j+1][1] = pointsCenter[j+1].getY();
						} else if (pointsCenter[j].getY()==pointsCenter[j+1].getY()) {
							if (out[j][0]==0) {
								out[j][0] = pointsCenter[j].getX();
								out[j][1] = pointsCenter[j].getY()+tempGap;
							} else {
								out[j][0] = out[j][0];
								out[j][1] = out[j][1]+tempGap;
							}
							out[j+1][0] = pointsCenter[j+1].getX();
							out[j+1][1] = pointsCenter[j+1].getY()+tempGap;
						}
					}
					i = k+num;
					k++;
				} else if ((k+num)<pointsCenter.length){
					for (j=i; j<k+num; j++) {
						if (pointsCenter[j].getX()==pointsCenter[j+1].getX()) {
							if (out[j][0]==0) {
								out[j][0] = pointsCenter[j].getX()+tempGap;
								out[j][1] = pointsCenter[j].getY();
							} else {
								out[j][0] = out[j][0]+tempGap;
								out[j][1] = out[j][1];
							}
							out[j+1][0] = pointsCenter[j+1].getX()+tempGap;
							out[j+1][1] = pointsCenter[j+1].getY();
						} else if (pointsCenter[j].getY()==pointsCenter[j+1].getY()) {
							if (out[j][0]==0) {
								out[j][0] = pointsCenter[j].getX();
								out[j][1] = pointsCenter[j].getY()+tempGap;
							} else {
								out[j][0] = out[j][0];
								out[j][1] = out[j][1]+tempGap;
							}
							out[j+1][0] = pointsCenter[j+1].getX();
							out[j+1][1] = pointsCenter[j+1].getY()+tempGap;
						}
					}
					i = k+num;
					k++;
				} else {
					// Only a two-point line gets here; it is shifted whole, and setting i to num
					// ends the loop.
					if (pointsCenter[i].getX()==pointsCenter[i+1].getX()) {
						out[i][0] = pointsCenter[i].getX()+tempGap;
						out[i][1] = pointsCenter[i].getY();
						out[i+1][0] = pointsCenter[i+1].getX()+tempGap;
						out[i+1][1] = pointsCenter[i+1].getY();
					} else if (pointsCenter[i].getY()==pointsCenter[i+1].getY()) {
						out[i][0] = pointsCenter[i].getX();
						out[i][1] = pointsCenter[i].getY()+tempGap;
						out[i+1][0] = pointsCenter[i+1].getX();
						out[i+1][1] = pointsCenter[i+1].getY()+tempGap;
					}
					i = num;
				}
			}
			// A segment that is neither vertical nor horizontal writes nothing, so any slot left
			// unwritten becomes a (0,0) point.
			Point[] pointsOut = new Point[pointsCenter.length];
			for (int l=0; l<pointsOut.length; l++) {
				pointsOut[l] = new Point(out[l][0], out[l][1]);
			}
			return pointsOut;
		}
		
		/**
		 * Uses the same offsetting as getPointsOut but starts at +gap, so the in path lies on the
		 * other side of the center; the result is reversed so its arrow runs from the last point
		 * back to the first.
		 */
		private Point[] getPointsIn() {
			int[][] out = new int[pointsCenter.length][2];
			int i = 0;
			int num = 2;//点间数(最小2)
			boolean extend = true;
			int tempGap = gap;
			for (int j=0,k=0; i<pointsCenter.length-1; ) {
				if ((k+num)<pointsCenter.length &&
						(pointsCenter[k].getX()>pointsCenter[k+num].getX() && pointsCenter[k].getY()>pointsCenter[k+num].getY() ||
						pointsCenter[k].getX()<pointsCenter[k+num].getX() && pointsCenter[k].getY()<pointsCenter[k+num].getY())) {
					for (j=i; j<k+num; j++) {
						if (j>0) {
							extend = !extend;
							tempGap = -tempGap;
						}
						if (pointsCenter[j].getX()==pointsCenter[j+1].getX()) {
							if (out[j][0]==0) {
								out[j][0] = pointsCenter[j].getX()+tempGap;
								out[j][1] = pointsCenter[j].getY();
							} else {
								out[j][0] = out[j][0]+tempGap;
								out[j][1] = out[j][1];
							}
							out[j+1][0] = pointsCenter[j+1].getX()+tempGap;
							out[j+1][1] = pointsCenter[j+1].getY();
						} else if (pointsCenter[j].getY()==pointsCenter[j+1].getY()) {
							if (out[j][0]==0) {
								out[j][0] = pointsCenter[j].getX();
								out[j][1] = pointsCenter[j].getY()+tempGap;
							} else {
								out[j][0] = out[j][0];
								out[j][1] = out[j][1]+tempGap;
							}
							out[j+1][0] = pointsCenter[j+1].getX();
							out[j+1][1] = pointsCenter[j+1].getY()+tempGap;
						}
					}
					i = k+num;
					k++;
				} else if ((k+num)<pointsCenter.length){
					for (j=i; j<k+num; j++) {
						if (pointsCenter[j].getX()==pointsCenter[j+1].getX()) {
							if (out[j][0]==0) {
								out[j][0] = pointsCenter[j].getX()+tempGap;
								out[j][1] = pointsCenter[j].getY();
							} else {
								out[j][0] = out[j][0]+tempGap;
								out[j][1] = out[j][1];
							}
							out[j+1][0] = pointsCenter[j+1].getX()+tempGap;
							out[j+1][1] = pointsCenter[j+1].getY();
						} else if (pointsCenter[j].getY()==pointsCenter[j+1].getY()) {
							if (out[j][0]==0) {
								out[j][0] = pointsCenter[j].getX();
								out[j][1] = pointsCenter[j].getY()+tempGap;
							} else {
								out[j][0] = out[j][0];
								out[j][1] = out[j][1]+tempGap;
							}
							out[j+1][0] = pointsCenter[j+1].getX();
							out[j+1][1] = pointsCenter[j+1].getY()+tempGap;
						}
					}
					i = k+num;
					k++;
				} else {
					if (pointsCenter[i].getX()==pointsCenter[i+1].getX()) {
						out[i][0] = pointsCenter[i].getX()+tempGap;
						out[i][1] = pointsCenter[i].getY();
						out[i+1][0] = pointsCenter[i+1].getX()+tempGap;
						out[i+1][1] = pointsCenter[i+1].getY();
					} else if (pointsCenter[i].getY()==pointsCenter[i+1].getY()) {
						out[i][0] = pointsCenter[i].getX();
						out[i][1] = pointsCenter[i].getY()+tempGap;
						out[i+1][0] = pointsCenter[i+1].getX();
						out[i+1][1] = pointsCenter[i+1].getY()+tempGap;
					}
					i = num;
				}
			}
			Point[] pointsOut = new Point[pointsCenter.length];
			for (int l=0; l<pointsOut.length; l++) {
				// Index length-1-l walks the offsets from the end, reversing their order.
				pointsOut[l] = new Point(out[pointsOut.length-1-l][0], out[pointsOut.length-1-l][1]);
			}
			return pointsOut;
		}
		
		/**
		 * Both arrows stay still while outSpeed is 0, even when inSpeed is not; otherwise each
		 * arrow steps by the size picked for its own speed.
		 */
		public void run() {
			if (outSpeed==0) {
				return;
			}
			int outIdx = getSpeedIdx(outSpeed);
			int inIdx = getSpeedIdx(inSpeed);
			// Each arrow keeps its own target index, so the two arrows advance independently along
			// their own paths.
			runIndexOut = runLine(drawPathOut, drawArrowOut1, drawArrowOut2, drawArrowOut3, runIndexOut, speeds[outIdx], 2);
			runIndexIn = runLine(drawPathIn, drawArrowIn1, drawArrowIn2, drawArrowIn3, runIndexIn, speeds[inIdx], 2);
		}
		
		public DrawItem[] getDrawItems() {
			return new DrawItem[]{drawPathCenter, drawPathOut, drawArrowOut1, drawArrowOut2, drawArrowOut3, drawPathIn, drawArrowIn1, drawArrowIn2, drawArrowIn3};
		}
	}
}
