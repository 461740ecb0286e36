package com.norrolix.dem.client.panel.dbtool.dashboard.topo;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopoPane extends DrawPane {

	// Builds bent connector lines between node edges and tries candidate routes until one fits.
	public static class LinesCollection {
		private TopoPane topoPane;

		protected List2ValueMap<String> allNodePosMap = new List2ValueMap<>(8);

		/**
		 * Leaves n1's left side, runs vertically at column x, and enters n2's left side. The same
		 * three lines are both checked and added.
		 */
		private Line getBLine_LB_LT(String name1, String name2, BaseNode n1, BaseNode n2, int x,
				boolean checkOverlap) {
			XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(), checkOverlap);
			YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
			Object[] addXYLines = { xline1, yline, xline2 };
			Line line = getLineLow(name1, name2, n1, n2, 8, 6, addXYLines, addXYLines);
			if (line != null) {
				// xline1 was built from x to n1's left, so its points are reversed here to make
				// the path start at n1.
				line.setPoints(new Point[] { 
						xline1.getPoint2(), 
						xline1.getPoint1(), 
						yline.getPoint2(),
						xline2.getPoint2() });
			}

			return line;
		}

		private Line getBLine_RB_RT(String name1, String name2, BaseNode n1, BaseNode n2, int x,
				boolean checkOverlap) {
			XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
			YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
			XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
			Object[] addXYLines = { xline1, yline, xline2 };
			Line line = getLineLow(name1, name2, n1, n2, 11, 9, addXYLines, addXYLines);
			if (line != null) {
				// This path starts at n1's right edge, so xline1 keeps its natural order.
				line.setPoints(new Point[] { 
						xline1.getPoint1(), 
						xline1.getPoint2(), 
						yline.getPoint2(),
						xline2.getPoint1() });
			}
			return line;
		}

		private Line getBLine_TR_RT(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y,
				boolean checkOverlap) {
			YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline1 = getXLine(n1.getCenterX(), x, y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getCenterY(), x, checkOverlap);
			XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
			Object[] addXYLines = { yline1, xline1, yline2, xline2 };
			Line line = getLineLow(name1, name2, n1, n2, 2, 9, addXYLines, addXYLines);
			if (line != null) {
				// The path starts at n1's top centre, so yline1 is reversed. It then runs along
				// row y and down column x to n2's right side.
				line.setPoints(new Point[] { 
						yline1.getPoint2(), 
						yline1.getPoint1(), 
						xline1.getPoint2(),
						yline2.getPoint2(), 
						xline2.getPoint1() });
			}
			return line;
		}

		private Line getBLine_TL_LT(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y,
				boolean checkOverlap) {
			YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline1 = getXLine(x, n1.getCenterX(), y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getCenterY(), x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
			Object[] addXYLines = { yline1, xline1, yline2, xline2 };
			Line line = getLineLow(name1, name2, n1, n2, 0, 6, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						yline1.getPoint2(), 
						yline1.getPoint1(), 
						xline1.getPoint1(),
						yline2.getPoint2(), 
						xline2.getPoint2() });
			}
			return line;
		}

		private Line getBLine_TR_BR(String name1, String name2, BaseNode n1, BaseNode n2, int x,
				int y1, int y2, boolean checkOverlap) {
			YLine yline1 = getYLine(y1, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline1 = getXLine(n1.getCenterX(), x, y1, checkOverlap);
			YLine yline2 = getYLine(y1, y2, x, checkOverlap);
			XLine xline2 = getXLine(n2.getCenterX(), x, y2, checkOverlap);
			YLine yline3 = getYLine(n2.getBottom(), y2, n2.getCenterX(), checkOverlap);
			Object[] addXYLines = { yline1, xline1, yline2, xline2, yline3 };
			Line line = getLineLow(name1, name2, n1, n2, 2, 5, addXYLines, addXYLines);
			if (line != null) {
				// The path goes from n1's top, across row y1, along column x, across row y2, and
				// into n2's bottom.
				line.setPoints(new Point[] { 
						yline1.getPoint2(), 
						yline1.getPoint1(), 
						xline1.getPoint2(),
						yline2.getPoint2(), 
						xline2.getPoint1(), 
						yline3.getPoint1() });
			}
			return line;
		}

		private Line getBLine_TL_BL(String name1, String name2, BaseNode n1, BaseNode n2, int x,
				int y1, int y2, boolean checkOverlap) {
			YLine yline1 = getYLine(y1, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline1 = getXLine(x, n1.getCenterX(), y1, checkOverlap);
			YLine yline2 = getYLine(y1, y2, x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getCenterX(), y2, checkOverlap);
			YLine yline3 = getYLine(n2.getBottom(), y2, n2.getCenterX(), checkOverlap);
			Object[] addXYLines = { yline1, xline1, yline2, xline2, yline3 };
			Line line = getLineLow(name1, name2, n1, n2, 0, 3, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						yline1.getPoint2(), 
						yline1.getPoint1(), 
						xline1.getPoint1(),
						yline2.getPoint2(), 
						xline2.getPoint2(), 
						yline3.getPoint1() });
			}
			return line;
		}

		// Tries the candidate routes in order and returns the first one that can be placed.
		private Line getRBLine(String name1, String name2, BaseNode n1, BaseNode n2, int xGap,
				int yGap, int width, int height, boolean innerFirst, boolean checkOverlap) {
			// With innerFirst only the first four routes (cases 0 to 3) are tried; otherwise all
			// 33 cases run, from short direct routes to wide detours.
			int num = 0;
			if (innerFirst) {
				num = 4;
			} else {
				num = 33;
			}
			// These bounds sit half a gap inside the pane edges. For example, pane left 0, width
			// 800 and xGap 40 give left 20 and right 780.
			int left = (topoPane.getLeft() + xGap / 2);
			int right = (topoPane.getLeft() + width - xGap / 2);
			int top = (topoPane.getTop() + yGap / 2);
			int bottom = (topoPane.getTop() + height - yGap / 2);
			Line line = null;
			// Cases are tried in a fixed order and the first non-null line wins, so reordering
			// cases changes which route is drawn.
			for (int i = 0; i < num; i++) {
				// Any Throwable from a route builder is swallowed so that one failing route does
				// not stop later cases from being tried.
				try {
					switch (i) {
					case 0:
						line = getRBLine_BR_TL(name1, name2, n1, n2, checkOverlap);
						break;
					case 1:
						line = getRBLine_BR_LT(name1, name2, n1, n2, checkOverlap);
						break;
					case 2:
						line = getRBLine_RB_TL(name1, name2, n1, n2, checkOverlap);
						break;
					case 3:
						line = getRBLine_RB_LT(name1, name2, n1, n2, checkOverlap);
						break;
					case 4:
						line = getRBLine_RB_RT(name1, name2, n1, n2, checkOverlap);
						break;
					case 5:
						line = getRBLine_LB_LT(name1, name2, n1, n2, checkOverlap);
						break;
					case 6:
						line = getRBLine_BR_BL(name1, name2, n1, n2, checkOverlap);
						break;
					case 7:
						line = getRBLine_TR_TL(name1, name2, n1, n2, n1.getTop() - yGap / 2,
								checkOverlap);
						break;
					case 8:
						line = getRBLine_TR_TL(name1, name2, n1, n2, top, checkOverlap);
						break;
					case 9:
						line = getRBLine_TR_RT(name1, name2, n1, n2, n2.getRight() + xGap / 2,
								n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 10:
						line = getRBLine_TR_RT(name1, name2, n1, n2, n2.getRight() + xGap / 2, top,
								checkOverlap);
						break;
					case 11:
						line = getRBLine_TR_RT(name1, name2, n1, n2, right, n1.getTop() - yGap / 2,
								checkOverlap);
						break;
					case 12:
						line = getRBLine_TR_RT(name1, name2, n1, n2, right, top, checkOverlap);
						break;
					case 13:
						line = getRBLine_LB_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 14:
						line = getRBLine_LB_BL(name1, name2, n1, n2, left,
								n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 15:
						line = getRBLine_LB_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								bottom, checkOverlap);
						break;
					case 16:
						line = getRBLine_LB_BL(name1, name2, n1, n2, left, bottom, checkOverlap);
						break;
					case 17:
						line = getRBLine_LT_RT(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								n2.getRight() + xGap / 2, n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 18:
						line = getRBLine_LT_RT(name1, name2, n1, n2, left,
								n2.getRight() + xGap / 2, n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 19:
						line = getRBLine_LT_RT(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								n2.getRight() + xGap / 2, top, checkOverlap);
						break;
					case 20:
						line = getRBLine_LT_RT(name1, name2, n1, n2, n1.getLeft() - xGap / 2, right,
								n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 21:
						line = getRBLine_LT_RT(name1, name2, n1, n2, left,
								n2.getRight() + xGap / 2, top, checkOverlap);
						break;
					case 22:
						line = getRBLine_LT_RT(name1, name2, n1, n2, left, right,
								n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 23:
						line = getRBLine_LT_RT(name1, name2, n1, n2, n1.getLeft() - xGap / 2, right,
								top, checkOverlap);
						break;
					case 24:
						line = getRBLine_LT_RT(name1, name2, n1, n2, left, right, top, checkOverlap);
						break;
					case 25:
						line = getRBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								n1.getTop() - yGap / 2, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 26:
						line = getRBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, top,
								n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 27:
						line = getRBLine_TL_BL(name1, name2, n1, n2, left,
								n1.getTop() - yGap / 2, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 28:
						line = getRBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								n1.getTop() - yGap / 2, bottom, checkOverlap);
						break;
					case 29:
						line = getRBLine_TL_BL(name1, name2, n1, n2, left, top,
								n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 30:
						line = getRBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, top,
								bottom, checkOverlap);
						break;
					case 31:
						line = getRBLine_TL_BL(name1, name2, n1, n2, left,
								n1.getTop() - yGap / 2, bottom, checkOverlap);
						break;
					case 32:
						line = getRBLine_TL_BL(name1, name2, n1, n2, left, top, bottom, checkOverlap);
						break;
					default:
						break;
					}
				} catch (Throwable e) {
				}
				if (line != null) {
					return line;
				}
			}
			return null;
		}

		private Line getRBLine_BR_LT(String name1, String name2, BaseNode n1, BaseNode n2,
				boolean checkOverlap) {
			// tempYLine and tempXLine run along n1's right edge and n2's top edge. They appear
			// only in the predicate array, so they are checked but are not among the added lines.
			YLine tempYLine = getYLine(n1.getBottom(), n2.getCenterY(), n1.getRight(), checkOverlap);
			YLine yline = getYLine(n1.getBottom(), n2.getCenterY(), n1.getCenterX(), checkOverlap);
			XLine tempXLine = getXLine(n1.getCenterX(), n2.getLeft(), n2.getTop(), checkOverlap);
			XLine xline = getXLine(n1.getCenterX(), n2.getLeft(), n2.getCenterY(), checkOverlap);
			Object[] predicateXYLines = { tempYLine, yline, tempXLine, xline };
			Object[] addXYLines = { xline, yline };
			Line line = getLineLow(name1, name2, n1, n2, 5, 6, predicateXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						yline.getPoint1(), 
						yline.getPoint2(),
						xline.getPoint2() });
			}
			return line;
		}

		private Line getRBLine_BR_TL(String name1, String name2, BaseNode n1, BaseNode n2,
				boolean checkOverlap) {
			int y = 0;
			List<Integer> yList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, 3);
			List<String> list2 = allNodePosMap.get(name2, 0);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				// Candidate y values lie in the gaps between nodes that sit between n1 and n2.
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> ySet = new HashSet<Integer>();
				list3.add(n1.getBottom());
				list3.add(n2.getTop());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						// Nodes are deduplicated by their top coordinate, so nodes sharing a row
						// add a single top/bottom pair.
						if (!ySet.contains(tempNode.getTop())) {
							ySet.add(tempNode.getTop());
							list3.add(tempNode.getTop());
							list3.add(tempNode.getBottom());
						}
					}
				}
				// After sorting, consecutive pairs are gap boundaries, and each midpoint becomes a
				// candidate y. For example, n1 bottom 100, an obstacle spanning 150 to 200 and n2
				// top 300 sort to 100, 150, 200, 300, which gives candidates 125 and 250.
				Collections.sort(list3, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						return o1 - o2;
					}
				});
				// Values are always added in pairs, so list3 has even size and i+1 stays in range.
				for (int i = 0; i < list3.size(); i+=2) {
					yList.add((list3.get(i) + list3.get(i+1)) / 2);
				}
			} else {
				// With no obstacles, the single candidate is the midpoint between n1's bottom and
				// n2's top.
				yList.add((n1.getBottom() + n2.getTop()) / 2);
			}
			// Candidates are tried from the top gap downward, and the first one that getLineLow
			// accepts is returned.
			for (int i = 0; i < yList.size(); i++) {
				y = yList.get(i);
				YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(), checkOverlap);
				XLine xline = getXLine(n1.getCenterX(), n2.getCenterX(), y, checkOverlap);
				YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
				Object[] addXYLines = { yline1, xline, yline2 };
				Line line = getLineLow(name1, name2, n1, n2, 5, 0, addXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { 
							yline1.getPoint1(), 
							yline1.getPoint2(), 
							xline.getPoint2(),
							yline2.getPoint2() });
					return line;
				}
			}
			return null;
		}

		private Line getRBLine_RB_TL(String name1, String name2, BaseNode n1, BaseNode n2,
				boolean checkOverlap) {
			// tempXLine along n1's bottom and tempYLine along n2's left edge are only checked, not
			// added.
			XLine tempXLine = getXLine(n1.getRight(), n2.getCenterX(), n1.getBottom(), checkOverlap);
			XLine xline = getXLine(n1.getRight(), n2.getCenterX(), n1.getCenterY(), checkOverlap);
			YLine tempYLine = getYLine(n1.getCenterY(), n2.getTop(), n2.getLeft(), checkOverlap);
			YLine yline = getYLine(n1.getCenterY(), n2.getTop(), n2.getCenterX(), checkOverlap);
			Object[] predicateXYLines = { tempXLine, xline, tempYLine, yline };
			Object[] addXYLines = { xline, yline };
			Line line = getLineLow(name1, name2, n1, n2, 11, 0, predicateXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						xline.getPoint1(), 
						xline.getPoint2(), 
						yline.getPoint2() });
			}
			return line;
		}
		
		private Line getRBLine_RB_LT(String name1, String name2, BaseNode n1, BaseNode n2,
				boolean checkOverlap) {
			int x = 0;
			List<Integer> xList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, 7);
			List<String> list2 = allNodePosMap.get(name2, 4);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				// Candidate x values lie in the gaps between nodes that sit between n1 and n2.
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> xSet = new HashSet<Integer>();
				list3.add(n1.getRight());
				list3.add(n2.getLeft());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						if (!xSet.contains(tempNode.getLeft())) {
							xSet.add(tempNode.getLeft());
							list3.add(tempNode.getLeft());
							list3.add(tempNode.getRight());
						}
					}
				}
				Collections.sort(list3, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						return o1 - o2;
					}
				});
				for (int i = 0; i < list3.size(); i+=2) {
					xList.add((list3.get(i) + list3.get(i+1)) / 2);
				}
			} else {
				// Example: n1 right 100 and n2 left 260 give one candidate x of 180.
				xList.add((n1.getRight() + n2.getLeft()) / 2);
			}
			for (int i = 0; i < xList.size(); i++) {
				x = xList.get(i);
				XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
				YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
				XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
				Object[] addXYLines = { xline1, yline, xline2 };
				Line line = getLineLow(name1, name2, n1, n2, 11, 6, addXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { 
							xline1.getPoint1(), 
							xline1.getPoint2(), 
							yline.getPoint2(),
							xline2.getPoint2() });
					return line;
				}
			}
			return null;
		}

		private Line getRBLine_BR_BL(String name1, String name2, BaseNode n1, BaseNode n2,
				boolean checkOverlap) {
			int y = 0;
			List<Integer> yList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, 3);
			List<String> list2 = allNodePosMap.get(name2, 2);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> ySet = new HashSet<Integer>();
				// This route passes below n2, so the gaps are measured from the pane's bottom edge
				// up to n2's bottom rather than between the two nodes.
				list3.add(topoPane.getTop() + topoPane.getHeight().intValue());
				list3.add(n2.getBottom());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						if (!ySet.contains(tempNode.getTop())) {
							ySet.add(tempNode.getTop());
							list3.add(tempNode.getTop());
							list3.add(tempNode.getBottom());
						}
					}
				}
				// The sort is descending, so the first candidate y is the one nearest the pane
				// bottom. For example, pane bottom 600, an obstacle spanning 450 to 500 and n2
				// bottom 300 give 550 and then 400.
				Collections.sort(list3, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						return o2 - o1;
					}
				});
				for (int i = 0; i < list3.size(); i+=2) {
					yList.add((list3.get(i) + list3.get(i+1)) / 2);
				}
			} else {
				// With no shared obstacles, the route runs halfway between n2's bottom and the
				// pane's bottom edge.
				yList.add((topoPane.getTop() + topoPane.getHeight().intValue() + n2.getBottom()) / 2);
			}
			for (int i = 0; i < yList.size(); i++) {
				y = yList.get(i);
				YLine tempYLine1 = getYLine(n1.getBottom(), y, n1.getRight(), checkOverlap);
				YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(), checkOverlap);
				XLine xline = getXLine(n1.getCenterX(), n2.getCenterX(), y, checkOverlap);
				YLine tempYLine2 = getYLine(n2.getBottom(), y, n2.getLeft(), checkOverlap);
				YLine yline2 = getYLine(n2.getBottom(), y, n2.getCenterX(), checkOverlap);
				// The temp lines at n1's right edge and n2's left edge are checked but not drawn.
				// yline2 is reversed in the points so the path ends at n2's bottom.
				Object[] predicateXYLines = { tempYLine1, yline1, xline, tempYLine2, yline2 };
				Object[] addXYLines = { yline1, xline, yline2 };
				Line line = getLineLow(name1, name2, n1, n2, 5, 3, predicateXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { 
							yline1.getPoint1(), 
							yline1.getPoint2(), 
							xline.getPoint2(),
							yline2.getPoint1() });
					return line;
				}
			}
			return null;
		}
	}
}
