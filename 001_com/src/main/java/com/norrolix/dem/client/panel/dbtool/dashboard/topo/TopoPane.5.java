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

	/**
	 * Line Bundle Manager
	 */
	public static class LinesCollection {
		private TopoPane topoPane;
		protected List2ValueMap<String> allNodePosMap = new List2ValueMap<>(8);

		/**
		 * Check if it is make a right link line
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param x
		 *            the dividing line x
		 */
		private Line getRTLine_LT_LB(String name1, String name2, BaseNode n1,
				BaseNode n2, int x, boolean checkOverlap) {
			XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(),
					checkOverlap);
			YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x,
					checkOverlap);
			XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(),
					checkOverlap);
			Object[] addXYLines = new Object[] { xline1, yline, xline2 };
			// The same array is passed for checking and for adding, so every drawn segment is
			// checked and nothing extra is probed.
			Line line = getLineLow(name1, name2, n1, n2, 6, 8, addXYLines,
					addXYLines);
			if (line != null) {
				// xline1 runs from x to n1 left, so its points are read in reverse to start at the
				// node edge and head out to x.
				line.setPoints(new Point[] { xline1.getPoint2(),
						xline1.getPoint1(), yline.getPoint1(),
						xline2.getPoint2(), });
			}
			return line;
		}

		/**
		 * Check whether the returned link line can be made
		 * 
		 * @param y
		 *            the dividing line y
		 */
		private Line getRTLine_BR_BL(String name1, String name2, BaseNode n1,
				BaseNode n2, int y, boolean checkOverlap) {
			YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(),
					checkOverlap);
			XLine xline = getXLine(n1.getCenterX(), n2.getCenterX(), y,
					checkOverlap);
			YLine yline2 = getYLine(n2.getBottom(), y, n2.getCenterX(),
					checkOverlap);
			Object[] addXYLines = new Object[] { yline1, xline, yline2 };
			Line line = getLineLow(name1, name2, n1, n2, 5, 3, addXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { yline1.getPoint1(),
						yline1.getPoint2(), xline.getPoint2(),
						yline2.getPoint1(), });
			}
			return line;
		}

		/**
		 * Check if it is possible to make a right return line
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param x
		 *            the dividing line x
		 * @param y
		 *            the dividing line y
		 */
		private Line getRTLine_BR_RB(String name1, String name2, BaseNode n1,
				BaseNode n2, int x, int y, boolean checkOverlap) {
			YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(),
					checkOverlap);
			// xline1 ends at x, where yline2 rises to n2 center height and xline2 closes in on n2
			// right.
			XLine xline1 = getXLine(n1.getCenterX(), x, y, checkOverlap);
			YLine yline2 = getYLine(n2.getCenterY(), y, x, checkOverlap);
			XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(),
					checkOverlap);
			Object[] addXYLines = new Object[] { yline1, xline1, yline2,
					xline2 };
			Line line = getLineLow(name1, name2, n1, n2, 5, 11, addXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { yline1.getPoint1(),
						yline1.getPoint2(), xline1.getPoint2(),
						yline2.getPoint1(), xline2.getPoint1() });
			}
			return line;
		}

		/**
		 * Check if two horizontal lines and two vertical lines can be used
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param x
		 *            x of the vertical segment
		 * @param y
		 *            y of the horizontal segment
		 */
		private Line getRTLine_LT_TL(String name1, String name2, BaseNode n1,
				BaseNode n2, int x, int y, boolean checkOverlap) {
			XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(),
					checkOverlap);
			// Leaves n1 on its left side, turns at x, crosses at y, then drops into the top of n2.
			YLine yline1 = getYLine(y, n1.getCenterY(), x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getCenterX(), y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(),
					checkOverlap);
			Object[] addXYLines = new Object[] { xline1, yline1, xline2,
					yline2 };
			Line line = getLineLow(name1, name2, n1, n2, 6, 0, addXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { xline1.getPoint2(),
						xline1.getPoint1(), yline1.getPoint1(),
						xline2.getPoint2(), yline2.getPoint2() });
			}
			return line;
		}

		/**
		 * Check if it is possible to draw three horizontal lines and two
		 * vertical lines
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param x1
		 *            x of the first vertical segment
		 * @param x2
		 *            x of the second vertical segment
		 * @param y
		 *            the dividing line y
		 */
		private Line getRTLine_LB_RB(String name1, String name2, BaseNode n1,
				BaseNode n2, int x1, int x2, int y, boolean checkOverlap) {
			XLine xline1 = getXLine(x1, n1.getLeft(), n1.getCenterY(),
					checkOverlap);
			YLine yline1 = getYLine(n1.getCenterY(), y, x1, checkOverlap);
			// Three horizontal segments: out of n1 left to x1, across at y to x2, then back into
			// n2 right.
			XLine xline2 = getXLine(x1, x2, y, checkOverlap);
			YLine yline2 = getYLine(n2.getCenterY(), y, x2, checkOverlap);
			XLine xline3 = getXLine(n2.getRight(), x2, n2.getCenterY(),
					checkOverlap);
			Object[] addXYLines = new Object[] { xline1, yline1, xline2,
					yline2, xline3 };
			Line line = getLineLow(name1, name2, n1, n2, 8, 11, addXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { xline1.getPoint2(),
						xline1.getPoint1(), yline1.getPoint2(),
						xline2.getPoint2(), yline2.getPoint1(),
						xline3.getPoint1() });
			}
			return line;
		}

		/**
		 * Check if three vertical lines can be drawn and two horizontal lines
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param x
		 *            x of the middle vertical segment
		 * @param y1
		 *            y of the horizontal segment next to n2
		 * @param y2
		 *            y of the horizontal segment next to n1
		 */
		private Line getRTLine_BL_TL(String name1, String name2, BaseNode n1,
				BaseNode n2, int x, int y1, int y2, boolean checkOverlap) {
			YLine yline1 = getYLine(n1.getBottom(), y2, n1.getCenterX(),
					checkOverlap);
			XLine xline1 = getXLine(x, n1.getCenterX(), y2, checkOverlap);
			// The middle vertical segment at x joins the two horizontal segments at y2 near n1 and
			// y1 near n2.
			YLine yline2 = getYLine(y1, y2, x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getCenterX(), y1, checkOverlap);
			YLine yline3 = getYLine(y1, n2.getTop(), n2.getCenterX(),
					checkOverlap);
			Object[] addXYLines = new Object[] { yline1, xline1, yline2,
					xline2, yline3 };
			Line line = getLineLow(name1, name2, n1, n2, 3, 0, addXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { yline1.getPoint1(),
						yline1.getPoint2(), xline1.getPoint1(),
						yline2.getPoint1(), xline2.getPoint2(),
						yline3.getPoint2() });
			}
			return line;
		}

		/**
		 * Check if a link line can be drawn, trying the candidate routes in
		 * order and returning the first that succeeds
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param xGap
		 *            the horizontal gap
		 * @param yGap
		 *            the vertical gap
		 * @param width
		 *            the width of the drawing area
		 * @param height
		 *            the height of the drawing area
		 * @param innerFirst
		 *            whether only the inner routes are tried
		 * @param checkOverlap
		 *            checks for duplicate links
		 */
		private Line getLBLine(String name1, String name2, BaseNode n1,
				BaseNode n2, int xGap, int yGap, int width, int height,
				boolean innerFirst, boolean checkOverlap) {
			int num = 0;
			// With innerFirst only cases 0 to 3 run, all of which route directly between the two
			// nodes without using the pane margins.
			if (innerFirst) {
				num = 4;
			} else {
				// The loop bound is exclusive, so with 29 the case 29 branch (left and top
				// together) is never reached.
				num = 29;
			}
			// left, right, top and bottom are lanes half a gap inside the pane edges, used when
			// routing close to a node fails; e.g. pane left 0 and xGap 20 give left = 10.
			int left = topoPane.getLeft() + xGap / 2;
			int right = topoPane.getLeft() + width - xGap / 2;
			int top = topoPane.getTop() + yGap / 2;
			int bottom = topoPane.getTop() + height - yGap / 2;

			Line line = null;
			// Routes are tried in a fixed order and the first non-null Line wins, so reordering
			// the cases changes which route is drawn when several would fit.
			for (int i = 0; i < num; i++) {
				try {
					switch (i) {
					case 0:
						line = getLBLine_BL_TR(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 1:
						line = getLBLine_BL_RT(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 2:
						line = getLBLine_LB_TR(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 3:
						line = getLBLine_LB_RT(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 4:
						line = getLBLine_LB_LT(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 5:
						line = getLBLine_RB_RT(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 6:
						line = getLBLine_BL_BR(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 7:
						line = getLBLine_RB_BR(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 8:
						line = getLBLine_RT_LT(name1, name2, n1, n2,
								n2.getLeft() - xGap / 2,
								n1.getRight() + xGap / 2, n1.getTop() - yGap
										/ 2, checkOverlap);
						break;
					case 9:
						line = getLBLine_RT_LT(name1, name2, n1, n2,
								n2.getLeft() - xGap / 2, right,
								n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 10:
						line = getLBLine_RT_LT(name1, name2, n1, n2,
								n2.getLeft() - xGap / 2,
								n1.getRight() + xGap / 2, top, checkOverlap);
						break;
					case 11:
						line = getLBLine_RT_LT(name1, name2, n1, n2, left,
								n1.getRight() + xGap / 2,
								n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 12:
						line = getLBLine_RT_LT(name1, name2, n1, n2,
								n2.getLeft() - xGap / 2, right, top,
								checkOverlap);
						break;
					case 13:
						line = getLBLine_RT_LT(name1, name2, n1, n2, left,
								right, n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 14:
						line = getLBLine_RT_LT(name1, name2, n1, n2, left,
								n1.getRight() + xGap / 2, top, checkOverlap);
						break;
					case 15:
						line = getLBLine_RT_LT(name1, name2, n1, n2, left,
								right, top, checkOverlap);
						break;
					case 16:
						line = getLBLine_TR_BR(name1, name2, n1, n2, n1
								.getRight()
								+ xGap / 2, n1.getTop() - yGap / 2, n2
								.getBottom()
								+ yGap / 2, checkOverlap);
						break;
					case 17:
						line = getLBLine_TR_BR(name1, name2, n1, n2, n1
								.getRight()
								+ xGap / 2, top, n2.getBottom() + yGap / 2,
								checkOverlap);
						break;
					case 18:
						line = getLBLine_TR_BR(name1, name2, n1, n2, right, n1
								.getTop()
								- yGap / 2, n2.getBottom() + yGap / 2,
								checkOverlap);
						break;
					case 19:
						line = getLBLine_TR_BR(name1, name2, n1, n2, n1
								.getRight()
								+ xGap / 2, n1.getTop() - yGap / 2, bottom,
								checkOverlap);
						break;
					case 20:
						line = getLBLine_TR_BR(name1, name2, n1, n2, right,
								top, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 21:
						line = getLBLine_TR_BR(name1, name2, n1, n2,
								n1.getRight() + xGap / 2, top, bottom,
								checkOverlap);
						break;
					case 22:
						line = getLBLine_TR_BR(name1, name2, n1, n2, right, n1
								.getTop()
								- yGap / 2, bottom, checkOverlap);
						break;
					case 23:
						line = getLBLine_TR_BR(name1, name2, n1, n2, right,
								top, bottom, checkOverlap);
						break;
					case 24:
						line = getLBLine_TL_TR(name1, name2, n1, n2, n2
								.getTop()
								- yGap / 2, checkOverlap);
						break;
					case 25:
						line = getLBLine_TL_TR(name1, name2, n1, n2, top,
								checkOverlap);
						break;
					case 26:
						line = getLBLine_TL_LT(name1, name2, n1, n2, n2
								.getLeft()
								- xGap / 2, n1.getTop() - yGap / 2,
								checkOverlap);
						break;
					case 27:
						line = getLBLine_TL_LT(name1, name2, n1, n2, n2
								.getLeft()
								- xGap / 2, top, checkOverlap);
						break;
					case 28:
						line = getLBLine_TL_LT(name1, name2, n1, n2, left, n1
								.getTop()
								- yGap / 2, checkOverlap);
						break;
					case 29:
						line = getLBLine_TL_LT(name1, name2, n1, n2, left,
								top, checkOverlap);
						break;
					}
				} catch (Throwable e) {
					// do nothing
				}
				// line may still hold null from a failed case, and a non-null result ends the
				// search at once.
				if (line != null) {
					break;
				}
			}
			return line;
		}

		/**
		 * Check if a right-angle line can be drawn
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            second node
		 */
		private Line getLBLine_BL_RT(String name1, String name2, BaseNode n1,
				BaseNode n2, boolean checkOverlap) {
			// tempYLine at n1 left and tempXLine at n2 top are probes passed only for the overlap
			// check; only yline and xline end up in the line.
			YLine tempYLine = getYLine(n1.getBottom(), n2.getCenterY(), n1
					.getLeft(), checkOverlap);

			YLine yline = getYLine(n1.getBottom(), n2.getCenterY(), n1
					.getCenterX(), checkOverlap);
			XLine tempXLine = getXLine(n2.getRight(), n1.getCenterX(), n2
					.getTop(), checkOverlap);

			XLine xline = getXLine(n2.getRight(), n1.getCenterX(), n2
					.getCenterY(), checkOverlap);
			Object[] predicateXYLines = new Object[] { tempYLine, yline,
					tempXLine, xline };
			Object[] addXYLines = new Object[] { yline, xline };
			Line line = getLineLow(name1, name2, n1, n2, 3, 9, predicateXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { yline.getPoint1(),
						yline.getPoint2(), xline.getPoint1() });
			}
			return line;
		}

		/**
		 * Check if horizontal lines can be drawn and two right-angle lines,
		 * since the flipping position can take many values, all these values
		 * are tried
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param checkOverlap
		 *            checks for duplicate links
		 */
		private Line getLBLine_BL_TR(String name1, String name2, BaseNode n1,
				BaseNode n2, boolean checkOverlap) {
			int y = 0;
			List<Integer> yList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, 2);
			List<String> list2 = allNodePosMap.get(name2, 1);
			if (list1 == null || list1.size() <= 0 || list2 == null
					|| list2.size() <= 0) {
				// Without shared neighbours between the two position lists, the horizontal segment
				// runs through the midpoint of the gap, e.g. bottom 100 and top 140 give y = 120.
				yList.add((n1.getBottom() + n2.getTop()) / 2);
			} else {
				// list3 holds interval edges in pairs: the n1 bottom and n2 top, plus the top and
				// bottom of every common node, so after sorting each consecutive pair bounds a
				// free band.
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> ySet = new HashSet<Integer>();
				list3.add(n1.getBottom());
				list3.add(n2.getTop());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						// A common node whose top is already recorded is skipped, so nodes in the
						// same row add only one pair and the list length stays even.
						if (ySet.contains(tempNode.getTop())) {
							continue;
						}
						ySet.add(tempNode.getTop());
						list3.add(tempNode.getTop());
						list3.add(tempNode.getBottom());
					}
				}
				Collections.sort(list3, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						return o1.compareTo(o2);
					}
				});
				// Steps by two and reads i + 1, which relies on list3 having an even size; each
				// pair gives the middle of one free band as a candidate y.
				for (int i = 0; i < list3.size(); i += 2) {
					yList.add((list3.get(i) + list3.get(i + 1)) / 2);
				}
			}
			// Candidate y values are tried in ascending order and the first band whose segments
			// pass getLineLow is used.
			for (int i = 0; i < yList.size(); i++) {
				y = yList.get(i);
				YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(),
						checkOverlap);
				XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y,
						checkOverlap);
				YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(),
						checkOverlap);
				Object[] addXYLines = new Object[] { yline1, xline, yline2 };
				Line line = getLineLow(name1, name2, n1, n2, 3, 2, addXYLines,
						addXYLines);
				if (line != null) {
					// The points run down from n1 along x = n1 center, across at y, then down into
					// the top of n2.
					line.setPoints(new Point[] { yline1.getPoint1(),
							yline1.getPoint2(), xline.getPoint1(),
							yline2.getPoint2(), });
					return line;
				}
			}
			return null;
		}

		/**
		 * Check if a right angle line can be drawn
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param checkOverlap
		 *            Checks for duplicate links
		 */
		private Line getLBLine_LB_TR(String name1, String name2, BaseNode n1,
				BaseNode n2, boolean checkOverlap) {
			// tempXLine along n1 bottom and tempYLine at n2 right are probes only; the drawn path
			// uses xline and yline.
			XLine tempXLine = getXLine(n2.getCenterX(), n1.getLeft(), n1
					.getBottom(), checkOverlap);
			XLine xline = getXLine(n2.getCenterX(), n1.getLeft(), n1
					.getCenterY(), checkOverlap);
			YLine tempYLine = getYLine(n1.getCenterY(), n2.getTop(),
					n2.getRight(), checkOverlap);
			YLine yline = getYLine(n1.getCenterY(), n2.getTop(), n2
					.getCenterX(), checkOverlap);
			Object[] predicateXYLines = new Object[] { tempXLine, xline,
					tempYLine, yline };
			Object[] addXYLines = new Object[] { xline, yline };
			Line line = getLineLow(name1, name2, n1, n2, 8, 2,
					predicateXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { xline.getPoint2(),
						xline.getPoint1(), yline.getPoint2(), });
			}
			return line;
		}

		/**
		 * Check if a right-angle line can be drawn since the tilting position
		 * can take many values, so all these values are tried
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param checkOverlap
		 *            checks for duplicate links
		 */
		private Line getLBLine_LB_RT(String name1, String name2, BaseNode n1,
				BaseNode n2, boolean checkOverlap) {
			int x = 0;
			List<Integer> xList = new ArrayList<Integer>();
			// Same band search as getLBLine_BL_TR but along x, using n1 left and n2 right as the
			// outer edges, so candidate x values are the middles of free vertical bands.
			List<String> list1 = allNodePosMap.get(name1, 5);
			List<String> list2 = allNodePosMap.get(name2, 6);
			if (list1 == null || list1.size() <= 0 || list2 == null
					|| list2.size() <= 0) {
				// Default x is the midpoint between n1 left and n2 right, e.g. 200 and 120 give
				// 160.
				xList.add((n1.getLeft() + n2.getRight()) / 2);
			} else {
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> xSet = new HashSet<Integer>();
				list3.add(n1.getLeft());
				list3.add(n2.getRight());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						// Nodes already recorded by their left edge are skipped to keep list3
						// paired.
						if (xSet.contains(tempNode.getLeft())) {
							continue;
						}
						xSet.add(tempNode.getLeft());
						list3.add(tempNode.getLeft());
						list3.add(tempNode.getRight());
					}
				}
				Collections.sort(list3, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						return o1.compareTo(o2);
					}
				});
				for (int i = 0; i < list3.size(); i += 2) {
					xList.add((list3.get(i) + list3.get(i + 1)) / 2);
				}
			}
			for (int i = 0; i < xList.size(); i++) {
				x = xList.get(i);
				XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(),
						checkOverlap);
				YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x,
						checkOverlap);
				XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(),
						checkOverlap);
				Object[] addXYLines = new Object[] { xline1, yline, xline2 };
				Line line = getLineLow(name1, name2, n1, n2, 8, 9, addXYLines,
						addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { xline1.getPoint2(),
							xline1.getPoint1(), yline.getPoint2(),
							xline2.getPoint1(), });
					return line;
				}
			}
			return null;
		}

		/**
		 * Check if horizontal lines can be drawn and two right-angle lines,
		 * since the flipping position can take many values, all these values
		 * are tried
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param checkOverlap
		 *            Checks for duplicate links
		 */
		private Line getLBLine_BL_BR(String name1, String name2, BaseNode n1,
				BaseNode n2, boolean checkOverlap) {
			int y = 0;
			List<Integer> yList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, 2);
			List<String> list2 = allNodePosMap.get(name2, 3);
			if (list1 == null || list1.size() <= 0 || list2 == null
					|| list2.size() <= 0) {
				// Without common neighbours the lower segment sits halfway between the pane bottom
				// and n2 bottom, so the line loops beneath n2.
				yList.add((topoPane.getTop() + topoPane.getHeight().intValue() + n2
						.getBottom()) / 2);
			} else {
				List<Integer> list3 = new ArrayList<Integer>();
				HashSet<Integer> ySet = new HashSet<Integer>();
				// The pane bottom stands in for the outer edge here, unlike getLBLine_BL_TR which
				// uses n1 bottom, so the bands lie under the nodes.
				list3.add(topoPane.getTop() + topoPane.getHeight().intValue());
				list3.add(n2.getBottom());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						if (ySet.contains(tempNode.getTop())) {
							continue;
						}
						ySet.add(tempNode.getTop());
						list3.add(tempNode.getTop());
						list3.add(tempNode.getBottom());
					}
				}
				Collections.sort(list3, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						return o1.compareTo(o2);
					}
				});
				for (int i = 0; i < list3.size(); i += 2) {
					yList.add((list3.get(i) + list3.get(i + 1)) / 2);
				}
			}
			for (int i = 0; i < yList.size(); i++) {
				y = yList.get(i);
				// tempYLine1 and tempYLine2 sit on the node left and right edges; they are only
				// checked for overlap and never added or drawn.
				YLine tempYLine1 = getYLine(n1.getBottom(), y, n1.getLeft(),
						checkOverlap);
				YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(),
						checkOverlap);
				XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y,
						checkOverlap);
				YLine tempYLine2 = getYLine(n2.getBottom(), y, n2.getRight(),
						checkOverlap);
				YLine yline2 = getYLine(n2.getBottom(), y, n2.getCenterX(),
						checkOverlap);
				// predicateXYLines carries the extra probe lines for the check, while addXYLines
				// holds only the segments that make up the drawn line.
				Object[] predicateXYLines = new Object[] { tempYLine1, yline1,
						xline, tempYLine2, yline2 };
				Object[] addXYLines = new Object[] { yline1, xline, yline2 };
				Line line = getLineLow(name1, name2, n1, n2, 3, 5,
						predicateXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { yline1.getPoint1(),
							yline1.getPoint2(), xline.getPoint1(),
							yline2.getPoint1(), });
					return line;
				}
			}
			return null;
		}

	}
}
