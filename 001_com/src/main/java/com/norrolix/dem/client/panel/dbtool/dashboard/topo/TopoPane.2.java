package com.norrolix.dem.client.panel.dbtool.dashboard.topo;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.google.gwt.user.client.Timer;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopoPane extends DrawPane {
	
	/** 全部连线数据 */
	public static class LinesCollection {
		
		/** 总集合 */
		public Map<String, BaseNode> nodeMap = new LinkedHashMap<>(32);
		
		private TopoPane topoPane;
		
		/** 存有所有水平连线矩阵的y轴 */
		private List<Integer> xlineSortedList = new ArrayList<>(64);
		
		/** 存有所有水平连线的转折点,y为key */
		private Map<Integer, List<XLine>> xlineMap = new HashMap<>(64);
		
		/** 存有所有垂直连线矩阵的x轴 */
		private List<Integer> ylineSortedList = new ArrayList<>(64);
		
		/** 存有所有垂直连线的转折点,x为key */
		private Map<Integer, List<YLine>> ylineMap = new HashMap<>(64);
		
		/** 存有所有连线的引用 <br>
		 * key: line.name1 <br>
		 * key: line.name2 <br>
		 */
		public TwoKeysMap<String, String, Line> lineMap = new TwoKeysMap<>();
		
		/** 存有所有连线的引用 */
		public List<Line> lineList = new ArrayList<>(16);
		
		/** 流动效果定时器 */
		private List<Timer> timerList = new ArrayList<>(8);
		
		/**
		 * 调整所有连线的连接点位置，主要解决原来线段重复，以及线段与节点重叠的问题 <br>
		 */
		public void sortNodeLines2() {
			List<XLine> xlineList = null;
			List<YLine> ylineList = null;
			XLine xline1 = null;
			YLine yline1 = null;
			Point[] points = null;
			int i;
			for (int num = 0; num < xlineSortedList.size(); num++) {
				xlineList = xlineMap.get(xlineSortedList.get(num));
				if (xlineList.size() >= 2) {
					Collections.sort(xlineList, new Comparator<XLine>() {
						@Override
						public int compare(XLine o1, XLine o2) {
							// Sorts descending by minX, then by maxX for ties, so overlapping
							// segments sit next to each other for the pairwise scan below.
							if (o1.getMinX() == o2.getMinX()) {
								return -(o1.getMaxX() - o2.getMaxX());
							} else {
								return -(o1.getMinX() - o2.getMinX());
							}
						}
					});
					List<XLine> overlapList = null;
					for (i = 0; i < xlineList.size(); i++) {
						xline1 = xlineList.get(i);
						// Collects a run of consecutive segments where each overlaps the next. The
						// run is processed at the first index that does not overlap the one after
						// it, including the last index.
						if (i + 1 < xlineList.size() && xline1.isOverlap(xlineList.get(i + 1))) {
							if (overlapList == null) {
								overlapList = new ArrayList<>();
								overlapList.add(xline1);
							}
							overlapList.add(xlineList.get(i + 1));
						} else {
							if (overlapList != null && overlapList.size() > 0) {
								List<XLine> list1 = new ArrayList<>(4);
								List<XLine> list2 = new ArrayList<>(4);
								List<XLine> list3 = new ArrayList<>(4);
								List<XLine> list4 = new ArrayList<>(4);
								List<XLine> list5 = new ArrayList<>(4);
								int quadrant1;
								int quadrant2;
								for (XLine xline : overlapList) {
									quadrant1 = -1;
									quadrant2 = -1;
									points = xline.line.getPoints();
									// idx1/idx2 may be in either order along the polyline. The
									// neighbouring segments just outside the pair are always read
									// moving outward from idx1 and idx2, so the direction matches
									// in both cases. An end with no neighbour keeps quadrant -1
									// and falls into list3.
									if (xline.idx1 < xline.idx2) {
										if (xline.idx1 > 0) {
											quadrant1 = Line.getQuadrant(points[xline.idx1 - 1], points[xline.idx1]);
										}
										if (xline.idx2 < points.length - 1) {
											quadrant2 = Line.getQuadrant(points[xline.idx2], points[xline.idx2 + 1]);
										}
									} else if (xline.idx1 > xline.idx2) {
										if (xline.idx1 < points.length - 1) {
											quadrant1 = Line.getQuadrant(points[xline.idx1 + 1], points[xline.idx1]);
										}
										if (xline.idx2 > 0) {
											quadrant2 = Line.getQuadrant(points[xline.idx2], points[xline.idx2 - 1]);
										}
									}
									// Groups lines by the direction of their adjacent segments at
									// both ends. Each group then takes a contiguous block of y
									// slots, in the fixed order list1, list2, list3, list4, list5.
									if (quadrant1 == 6 && quadrant2 == 2) {
										list1.add(xline);
									} else if (quadrant1 == 6 && quadrant2 == 6) {
										list2.add(xline);
									} else if (quadrant1 == 2 && quadrant2 == 2) {
										list4.add(xline);
									} else if (quadrant1 == 2 && quadrant2 == 6) {
										list5.add(xline);
									} else {
										list3.add(xline);
									}
								}
								// comparator1 sorts descending by minX.
								Comparator<XLine> comparator1 = new Comparator<XLine>() {
									@Override
									public int compare(XLine o1, XLine o2) {
										return -(o1.getMinX() - o2.getMinX());
									}
								};
								// comparator5 is meant to reverse order when minX is equal. In
								// that case comparator1 returns 0, so the negation still gives 0
								// and comparator5 behaves like comparator1.
								Comparator<XLine> comparator5 = new Comparator<XLine>() {
									@Override
									public int compare(XLine o1, XLine o2) {
										if (o1.getMinX() == o2.getMinX()) {
											return -comparator1.compare(o1, o2);
										}
										return comparator1.compare(o1, o2);
									}
								};
								Collections.sort(list1, comparator1);
								Collections.sort(list2, comparator5);
								Collections.sort(list4, comparator1);
								Collections.sort(list5, comparator5);
								// The band spans the union of x ranges of all overlapping
								// segments. The shared y is taken from the first one, since all of
								// them sit on the same y key.
								int minOverlapX = overlapList.get(0).getMinX();
								int maxOverlapX = overlapList.get(0).getMaxX();
								int overlapY = overlapList.get(0).getY();
								int tempMinX = 0;
								int tempMaxX = 0;
								for (XLine xline : overlapList) {
									tempMinX = xline.getMinX();
									tempMaxX = xline.getMaxX();
									if (tempMinX < minOverlapX) {
										minOverlapX = tempMinX;
									}
									if (tempMaxX > maxOverlapX) {
										maxOverlapX = tempMaxX;
									}
								}
								int topY = 0;
								int bottomY = topoPane.getHeight();
								int nodeBottom = 0;
								int nodeTop = 0;
								for (BaseNode node : nodeMap.values()) {
									if (node.getRight() >= minOverlapX && node.getLeft() <= maxOverlapX) {
										nodeBottom = node.getBottom();
										nodeTop = node.getTop();
										// topY becomes the nearest node edge above the shared y,
										// and bottomY the nearest below. Only nodes whose x range
										// touches the overlap span count. The pane's top (0) and
										// height are the fallbacks.
										if (nodeBottom < overlapY && nodeBottom > topY) {
											topY = nodeBottom;
										}
										if (nodeTop < overlapY && nodeTop > topY) {
											topY = nodeTop;
										}
										if (nodeTop > overlapY && nodeTop < bottomY) {
											bottomY = nodeTop;
										}
										if (nodeBottom > overlapY && nodeBottom < bottomY) {
											bottomY = nodeBottom;
										}
									}
								}
								int[] ys = new int[overlapList.size()];
								int count = 0;
								// Integer division splits the free band between topY and bottomY
								// into n+1 equal gaps. For example, topY 100, bottomY 400 and 2
								// lines give delta 100, so ys are 200 and 300. If the band is
								// narrower than n+1 pixels, delta is 0 and every line gets topY.
								int delta = (bottomY - topY) / (ys.length + 1);
								for (int j = 0; j < ys.length; j++) {
									ys[j] = topY + delta * (j + 1);
								}
								// The y slots are handed out in list order 1..5. Each overlapping
								// line gets exactly one slot, since the five lists together hold
								// all of overlapList.
								count = 0;
								for (XLine xline : list1) {
									points = xline.line.getPoints();
									// Moving both turning points keeps the segment horizontal
									// while shifting it to its new y.
									points[xline.idx1] = new Point(points[xline.idx1].getX(), ys[count]);
									points[xline.idx2] = new Point(points[xline.idx2].getX(), ys[count]);
									count++;
								}
								for (XLine xline : list2) {
									points = xline.line.getPoints();
									points[xline.idx1] = new Point(points[xline.idx1].getX(), ys[count]);
									points[xline.idx2] = new Point(points[xline.idx2].getX(), ys[count]);
									count++;
								}
								for (XLine xline : list3) {
									points = xline.line.getPoints();
									points[xline.idx1] = new Point(points[xline.idx1].getX(), ys[count]);
									points[xline.idx2] = new Point(points[xline.idx2].getX(), ys[count]);
									count++;
								}
								for (XLine xline : list4) {
									points = xline.line.getPoints();
									points[xline.idx1] = new Point(points[xline.idx1].getX(), ys[count]);
									points[xline.idx2] = new Point(points[xline.idx2].getX(), ys[count]);
									count++;
								}
								for (XLine xline : list5) {
									points = xline.line.getPoints();
									points[xline.idx1] = new Point(points[xline.idx1].getX(), ys[count]);
									points[xline.idx2] = new Point(points[xline.idx2].getX(), ys[count]);
									count++;
								}
								// Reset so the next run along this y starts a new group.
								overlapList = null;
							}
						}
					}
				}
			}
			// Vertical pass: mirrors the horizontal pass with x and y swapped. It spreads
			// overlapping vertical segments across the free column between the nearest node edges
			// to the left and right.
			for (int num = 0; num < ylineSortedList.size(); num++) {
				ylineList = ylineMap.get(ylineSortedList.get(num));
				if (ylineList.size() >= 2) {
					Collections.sort(ylineList, new Comparator<YLine>() {
						@Override
						public int compare(YLine o1, YLine o2) {
							if (o1.getMinY() == o2.getMinY()) {
								return -(o1.getMaxY() - o2.getMaxY());
							} else {
								return -(o1.getMinY() - o2.getMinY());
							}
						}
					});
					List<YLine> overlapList = null;
					for (i = 0; i < ylineList.size(); i++) {
						yline1 = ylineList.get(i);
						if (i + 1 < ylineList.size() && yline1.isOverlap(ylineList.get(i + 1))) {
							if (overlapList == null) {
								overlapList = new ArrayList<>();
								overlapList.add(yline1);
							}
							overlapList.add(ylineList.get(i + 1));
						} else {
							if (overlapList != null && overlapList.size() > 0) {
								List<YLine> list1 = new ArrayList<>(4);
								List<YLine> list2 = new ArrayList<>(4);
								List<YLine> list3 = new ArrayList<>(4);
								List<YLine> list4 = new ArrayList<>(4);
								List<YLine> list5 = new ArrayList<>(4);
								int quadrant1;
								int quadrant2;
								for (YLine yline : overlapList) {
									quadrant1 = -1;
									quadrant2 = -1;
									points = yline.line.getPoints();
									if (yline.idx1 < yline.idx2) {
										if (yline.idx1 > 0) {
											quadrant1 = Line.getQuadrant(points[yline.idx1 - 1], points[yline.idx1]);
										}
										if (yline.idx2 < points.length - 1) {
											quadrant2 = Line.getQuadrant(points[yline.idx2], points[yline.idx2 + 1]);
										}
									} else if (yline.idx1 > yline.idx2) {
										if (yline.idx1 < points.length - 1) {
											quadrant1 = Line.getQuadrant(points[yline.idx1 + 1], points[yline.idx1]);
										}
										if (yline.idx2 > 0) {
											quadrant2 = Line.getQuadrant(points[yline.idx2], points[yline.idx2 - 1]);
										}
									}
									// Vertical grouping uses the direction codes 0 and 4 where the
									// horizontal pass uses 6 and 2.
									if (quadrant1 == 0 && quadrant2 == 4) {
										list1.add(yline);
									} else if (quadrant1 == 0 && quadrant2 == 0) {
										list2.add(yline);
									} else if (quadrant1 == 4 && quadrant2 == 0) {
										list4.add(yline);
									} else if (quadrant1 == 4 && quadrant2 == 4) {
										list5.add(yline);
									} else {
										list3.add(yline);
									}
								}
								Comparator<YLine> comparator1 = new Comparator<YLine>() {
									@Override
									public int compare(YLine o1, YLine o2) {
										return -(o1.getMinY() - o2.getMinY());
									}
								};
								Comparator<YLine> comparator5 = new Comparator<YLine>() {
									@Override
									public int compare(YLine o1, YLine o2) {
										if (o1.getMinY() == o2.getMinY()) {
											return -comparator1.compare(o1, o2);
										}
										return comparator1.compare(o1, o2);
									}
								};
								Collections.sort(list1, comparator1);
								Collections.sort(list2, comparator5);
								Collections.sort(list4, comparator1);
								Collections.sort(list5, comparator5);
								int minOverlapY = overlapList.get(0).getMinY();
								int maxOverlapY = overlapList.get(0).getMaxY();
								int overlapX = overlapList.get(0).getX();
								int tempMinY = 0;
								int tempMaxY = 0;
								for (YLine yline : overlapList) {
									tempMinY = yline.getMinY();
									tempMaxY = yline.getMaxY();
									if (tempMinY < minOverlapY) {
										minOverlapY = tempMinY;
									}
									if (tempMaxY > maxOverlapY) {
										maxOverlapY = tempMaxY;
									}
								}
								int leftX = 0;
								int rightX = topoPane.getWidth();
								int nodeRight = 0;
								int nodeLeft = 0;
								for (BaseNode node : nodeMap.values()) {
									if (node.getBottom() >= minOverlapY && node.getTop() <= maxOverlapY) {
										nodeRight = node.getRight();
										nodeLeft = node.getLeft();
										if (nodeRight < overlapX && nodeRight > leftX) {
											leftX = nodeRight;
										}
										if (nodeLeft < overlapX && nodeLeft > leftX) {
											leftX = nodeLeft;
										}
										if (nodeLeft > overlapX && nodeLeft < rightX) {
											rightX = nodeLeft;
										}
										if (nodeRight > overlapX && nodeRight < rightX) {
											rightX = nodeRight;
										}
									}
								}
								int[] xs = new int[overlapList.size()];
								int count = 0;
								// For example, leftX 0, rightX 300 and 2 lines give delta 100, so
								// xs are 100 and 200.
								int delta = (rightX - leftX) / (xs.length + 1);
								for (int j = 0; j < xs.length; j++) {
									xs[j] = leftX + delta * (j + 1);
								}
								count = 0;
								for (YLine yline : list1) {
									points = yline.line.getPoints();
									// Both turning points take the new x, so the segment stays
									// vertical.
									points[yline.idx1] = new Point(xs[count], points[yline.idx1].getY());
									points[yline.idx2] = new Point(xs[count], points[yline.idx2].getY());
									count++;
								}
								for (YLine yline : list2) {
									points = yline.line.getPoints();
									points[yline.idx1] = new Point(xs[count], points[yline.idx1].getY());
									points[yline.idx2] = new Point(xs[count], points[yline.idx2].getY());
									count++;
								}
								for (YLine yline : list3) {
									points = yline.line.getPoints();
									points[yline.idx1] = new Point(xs[count], points[yline.idx1].getY());
									points[yline.idx2] = new Point(xs[count], points[yline.idx2].getY());
									count++;
								}
								for (YLine yline : list4) {
									points = yline.line.getPoints();
									points[yline.idx1] = new Point(xs[count], points[yline.idx1].getY());
									points[yline.idx2] = new Point(xs[count], points[yline.idx2].getY());
									count++;
								}
								for (YLine yline : list5) {
									points = yline.line.getPoints();
									points[yline.idx1] = new Point(xs[count], points[yline.idx1].getY());
									points[yline.idx2] = new Point(xs[count], points[yline.idx2].getY());
									count++;
								}
								overlapList = null;
							}
						}
					}
				}
			}
		}
		
		private Timer createTimer() {
			Timer timer = new Timer() {
				@Override
				public void run() {
					// Each tick tries to draw onceRunCount ovals, walking lineList round-robin
					// from num. A line that is hidden, not left or stopped raises size by one, so
					// skipped lines do not use up the quota. If no line qualifies, size keeps
					// growing and the loop never ends.
					for (int i = 0, size = onceRunCount; i < size; i++) {
						// num is shared by every timer from createTimer, so they rotate through
						// one cursor. The wrap check comes before the get, so an empty lineList
						// throws here.
						if (num >= lineList.size()) {
							num = 0;
						}
						Line line = lineList.get(num);
						if (line.isShow() && line.isLeft() && !line.isStop()) {
							line.DrawOval();
							num++;
						} else {
							num++;
							size++;
						}
					}
				}
			};
			// Repeats every 80 ms until stopLines cancels it.
			timer.scheduleRepeating(80);
			return timer;
		}
		
		int onceRunCount = 10;
		
		/** 流线轮转到的连线下标 */
		int num = 0;
		
		/** 每次几个流线 */
		public void setOnceRunCount(int onceRunCount) {
			this.onceRunCount = onceRunCount;
		}
		
		/** 开始所有连线 */
		public void startLines() {
			// This local num counts lines and hides the field num, the rotation cursor, which
			// keeps its value.
			int num = lineList.size();
			for (Line line : lineList) {
				line.setStop(false);
				line.resetDrawOval();
			}
			// One timer per onceRunCount lines, plus one. For example, 25 lines with onceRunCount
			// 10 gives 25/10+1 = 3 timers. Calling this twice without stopLines adds more timers
			// on top of the running ones.
			for (int i = 0; i < num / onceRunCount + 1; i++) {
				timerList.add(createTimer());
			}
		}
		
		/** 停止所有连线 */
		public void stopLines() {
			// Without running timers this returns early, so lines are not marked stopped and their
			// ovals are not hidden.
			if (timerList.size() == 0) {
				return;
			}
			for (Timer timer : timerList) {
				timer.cancel();
			}
			for (Line line : lineList) {
				line.setStop(true);
				line.hideDrawOval();
			}
			// A new list replaces the old one, so a later startLines builds a fresh set of timers.
			timerList = new ArrayList<>(8);
		}
		
		/** 销毁所有连线 */
		public void destroyAllLines() {
			for (Line line : lineList) {
				line.destroy();
			}
			resetProperties();
		}
		
		public Line[] getLine(String name1, String name2, BaseNode n1, BaseNode n2, int pos, int xGap, int yGap,
				int width, int height, boolean innerFirst, boolean checkOverlap) {
			Line line = null;
			// pos picks the routing family: 0..7 map to L, T, R, B, LT, RT, RB, LB. Any other
			// value gives no line and returns null.
			switch (pos) {
				case 0:
					line = getLLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case 1:
					line = getTLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case 2:
					line = getRLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case 3:
					line = getBLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case 4:
					line = getLTLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case 5:
					line = getRTLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case 6:
					line = getRBLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case 7:
					line = getLBLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
			}
			// Only a built line is registered, under both node names and in lineList, which drives
			// the flow timers.
			if (line != null) {
				lineMap.put(name1, name2, line);
				lineList.add(line);
			}
			// A one-element array on success, otherwise null.
			return line == null ? null : new Line[] { line };
		}
		
		/** 依次尝试各种走线方式，返回第一条成功生成的连线 */
		private Line getLTLine(String name1, String name2, BaseNode n1, BaseNode n2, int xGap, int yGap, int width,
				int height, boolean innerFirst, boolean checkOverlap) {
			// With innerFirst, only the four direct routes (cases 0-3) are tried. Otherwise the
			// loop runs to 35. Because of the strict <, case 36 is never reached.
			int num = 0;
			if (innerFirst) {
				num = 4;
			} else {
				num = 36;
			}
			// Pane-edge channels sit half a gap inside the pane bounds. They are used as the outer
			// routing lanes when lanes next to the nodes fail.
			int left = topoPane.getLeft() + xGap / 2;
			int right = topoPane.getLeft() + width - xGap / 2;
			int top = topoPane.getTop() + yGap / 2;
			int bottom = topoPane.getTop() + height - yGap / 2;
			Line line = null;
			for (int i = 0; i < num; i++) {
				try {
					line = null;
					switch (i) {
						case 0:
							line = getLTLine_TL_BR(name1, name2, n1, n2, checkOverlap);
							break;
						case 1:
							line = getLTLine_TL_RB(name1, name2, n1, n2, checkOverlap);
							break;
						case 2:
							line = getLTLine_LT_BR(name1, name2, n1, n2, checkOverlap);
							break;
						case 3:
							line = getLTLine_LT_RB(name1, name2, n1, n2, checkOverlap);
							break;
						case 4:
							line = getLTLine_TL_TR(name1, name2, n1, n2, n2.getTop() - yGap / 2, checkOverlap);
							break;
						case 5:
							line = getLTLine_LT_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2, checkOverlap);
							break;
						case 6:
							line = getLTLine_LT_LB(name1, name2, n1, n2, left, checkOverlap);
							break;
						case 7:
							line = getLTLine_RT_RB(name1, name2, n1, n2, n1.getRight() + xGap / 2, checkOverlap);
							break;
						case 8:
							line = getLTLine_RT_RB(name1, name2, n1, n2, right, checkOverlap);
							break;
						case 9:
							line = getLTLine_BL_BR(name1, name2, n1, n2, n1.getBottom() + yGap / 2, checkOverlap);
							break;
						// Cases 4 and 11 make the same call, so a failure in case 4 repeats in 11.
						case 10:
							line = getLTLine_BL_BR(name1, name2, n1, n2, bottom, checkOverlap);
							break;
						case 11:
							line = getLTLine_TL_TR(name1, name2, n1, n2, n2.getTop() - yGap / 2, checkOverlap);
							break;
						case 12:
							line = getLTLine_TL_TR(name1, name2, n1, n2, top, checkOverlap);
							break;
						case 13:
							line = getLTLine_BL_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 14:
							line = getLTLine_BL_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2, bottom, checkOverlap);
							break;
						case 15:
							line = getLTLine_BL_LB(name1, name2, n1, n2, left, n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 16:
							line = getLTLine_BL_LB(name1, name2, n1, n2, left, bottom, checkOverlap);
							break;
						case 17:
							line = getLTLine_RT_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, n2.getTop() - yGap / 2,
									checkOverlap);
							break;
						case 18:
							line = getLTLine_RT_TR(name1, name2, n1, n2, right, n2.getTop() - yGap / 2, checkOverlap);
							break;
						case 19:
							line = getLTLine_RT_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, top, checkOverlap);
							break;
						case 20:
							line = getLTLine_RT_TR(name1, name2, n1, n2, right, top, checkOverlap);
							break;
						case 21:
							line = getLTLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2,
									n1.getRight() + xGap / 2, n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 22:
							line = getLTLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2, right,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 23:
							line = getLTLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2,
									n1.getRight() + xGap / 2, bottom, checkOverlap);
							break;
						case 24:
							line = getLTLine_RB_LB(name1, name2, n1, n2, left, n1.getRight() + xGap / 2,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 25:
							line = getLTLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2, right, bottom,
									checkOverlap);
							break;
						case 26:
							line = getLTLine_RB_LB(name1, name2, n1, n2, left, right,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 27:
							line = getLTLine_RB_LB(name1, name2, n1, n2, left, n1.getRight() + xGap / 2, bottom,
									checkOverlap);
							break;
						case 28:
							line = getLTLine_RB_LB(name1, name2, n1, n2, left, right, bottom, checkOverlap);
							break;
						case 29:
							line = getLTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2,
									n2.getTop() - yGap / 2, n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 30:
							line = getLTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2,
									n2.getTop() - yGap / 2, bottom, checkOverlap);
							break;
						case 31:
							// Case 31 uses width - xGap/2 without the pane's left offset, unlike
							// right.
							line = getLTLine_BR_TR(name1, name2, n1, n2, width - xGap / 2, n2.getTop() - yGap / 2,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 32:
							line = getLTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, top,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 33:
							line = getLTLine_BR_TR(name1, name2, n1, n2, right, n2.getTop() - yGap / 2,
									bottom, checkOverlap);
							break;
						case 34:
							line = getLTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, top, bottom,
									checkOverlap);
							break;
						case 35:
							line = getLTLine_BR_TR(name1, name2, n1, n2, right, top,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 36:
							line = getLTLine_BR_TR(name1, name2, n1, n2, right, top, bottom, checkOverlap);
							break;
						default:
							line = null;
					}
				} catch (Throwable e) {
					
				}
				if (line == null) {
					continue;
				}
				// The first route that succeeds wins, so the case order sets routing priority.
				return line;
			}
			return null;
		}
	}
}
