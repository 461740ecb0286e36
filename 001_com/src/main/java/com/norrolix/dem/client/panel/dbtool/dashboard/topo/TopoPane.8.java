package com.norrolix.dem.client.panel.dbtool.dashboard.topo;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopoPane extends DrawPane {

    public static class LinesCollection {
		private TopoPane topoPane;
		protected List2ValueMap<String> allNodePosMap = new List2ValueMap<String>(8);

		/**
		 * Routes from n1's right side out to a vertical channel at x and back into n2's right
		 * side; candidate x values are midpoints of free horizontal gaps found from the nodes
		 * listed for both names in allNodePosMap.
		 */
		private Line getRBLine_RB_RT(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, boolean checkOverlap) {
            int x = 0;
            List<Integer> xList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, 7);
			List<String> list2 = allNodePosMap.get(name2, 6);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				//如果两个节点之间有节点，那么从图形从是不会有连线进入到一侧了，所以，check的范围也应该退让至最外侧就行
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> xSet = new HashSet<Integer>();
				list3.add(topoPane.getLeft() + topoPane.getWidth());
				list3.add(n2.getRight());
				Set<String> set = new HashSet<String>(list1);
				Item.BaseNode tempNode = null;
				for(String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						// Nodes sharing a left edge are taken once, so list3 keeps its pairing
						// even when several shared nodes sit in the same column.
						if (!xSet.contains(tempNode.getLeft())) {
							xSet.add(tempNode.getLeft());
		                    list3.add(tempNode.getLeft());
		                    list3.add(tempNode.getRight());
		                    }
		                }
		            }
				Collections.sort(list3, new Comparator<Integer>(){
					public int compare(Integer arg0, Integer arg1) {return arg0 - arg1;}});
				// list3 always holds an even count (the two seed bounds plus a left/right pair per
				// shared node), so stepping by two after sorting pairs each edge with its
				// neighbour and yields the midpoint of every free gap. Example: bounds 100 and 900
				// with one node spanning 300..500 sort to 100,300,500,900 and give x candidates
				// 200 and 700.
				for (int i = 0; i < list3.size(); i = i +2) {
					xList.add((list3.get(i) + list3.get(i +1)) /2);
	            	}
	        	} else {
				// With no nodes listed on both sides, a single channel is tried halfway between
				// n1's right side and the pane's right boundary.
				xList.add((topoPane.getLeft() + topoPane.getWidth() + n1.getRight()) /2);
	        	}
			// Candidates are tried in order and the first that getLineLow accepts wins; null means
			// every channel was refused.
			for(int i = 0; i < xList.size(); i++) {
				x = xList.get(i);
				XLine tempXLine1 = getXLine(n1.getRight(), x, n1.getBottom(), checkOverlap);
				XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
				YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
				XLine tempXLine2 = getXLine(n2.getRight(), x, n2.getTop(), checkOverlap);
				XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
				// The two lines at the nodes' bottom and top edges are only checked for overlap,
				// never added, so the route also needs clear space along the nodes' outer edges
				// while only the centre-line segments are recorded.
				Object[] predicateXYLines = new Object[] {tempXLine1, xline1, yline, tempXLine2, xline2};
				Object[] addXYLines = new Object[] {xline1, yline, xline2};
				Line line = getLineLow(name1, name2, n1, n2, 11, 9, predicateXYLines, addXYLines);
				if (line != null) {
					// Points are ordered from n1 to n2; each segment's endpoints are picked so
					// consecutive points join into one continuous polyline.
					line.setPoints(new Point[] {xline1.getPoint1(), xline1.getPoint2(), 
							yline.getPoint2(), xline2.getPoint1()});
					return line;
	            	}
	        	}
			return null;
		}
		/**
		 * Mirror of the right-side route: leaves n1 and enters n2 on their left sides through a
		 * vertical channel left of the nodes.
		 */
		private Line getRBLine_LB_LT(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, boolean checkOverlap) {
            int x = 0;
            List<Integer> xList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, 5);
			List<String> list2 = allNodePosMap.get(name2, 4);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				//如果两个节点之间有节点，那么从图形从是不会有连线进入到一侧了，所以，check的范围也应该退让至最外侧就行
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> xSet = new HashSet<Integer>();
				list3.add(topoPane.getLeft());
				list3.add(n1.getLeft());
				Set<String> set = new HashSet<String>(list1);
				Item.BaseNode tempNode = null;
				for(String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						if (!xSet.contains(tempNode.getLeft())) {
							xSet.add(tempNode.getLeft());
		                    list3.add(tempNode.getLeft());
		                    list3.add(tempNode.getRight());
		                    }
		                }
		            }
				Collections.sort(list3, new Comparator<Integer>(){
					// This sort is descending, unlike the right-side variant, so candidate
					// channels are tried from the one nearest the nodes outward toward the pane's
					// left edge.
					public int compare(Integer arg0, Integer arg1) {return arg1 - arg0;}});
				for (int i = 0; i < list3.size(); i = i +2) {
					xList.add((list3.get(i) + list3.get(i +1)) /2);
	            	}
	        	} else {
				// With no nodes listed on both sides, a single channel is tried halfway between
				// the pane's left edge and n2's left side.
				xList.add((topoPane.getLeft() + n2.getLeft()) /2);
	        	}
			for (int i = 0; i < xList.size(); i++) {
				x = xList.get(i);
				XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(), checkOverlap);
				YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
				XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
				Object[] addXYLines = new Object[] {xline1, yline, xline2};
				Line line = getLineLow(name1, name2, n1, n2, 8, 6, addXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] {xline1.getPoint2(), xline1.getPoint1(), 
							yline.getPoint2(), xline2.getPoint2()});
					return line;
	            	}
	        	}
			return null;
		}
		/**
		 * Routes over the top: up from n1's centre to height y, across, then down into n2's top
		 * centre.
		 */
		private Line getRBLine_TR_TL(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int y, boolean checkOverlap) {
			YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline = getXLine(n1.getCenterX(), n2.getCenterX(), y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
			Object[] addXYLines = new Object[] {yline1, xline, yline2};
			Line line = getLineLow(name1, name2, n1, n2, 2, 0, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {yline1.getPoint2(), yline1.getPoint1(), 
						xline.getPoint2(), yline2.getPoint2()});
	        	}
            return line;
		}
		/**
		 * Routes from n1's top up to y, across to x, then down or up to n2's centre height and
		 * into n2's right side.
		 */
		private Line getRBLine_TR_RT(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int x, int y, boolean checkOverlap) {
			YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline1 = getXLine(n1.getCenterX(), x, y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getCenterY(), x, checkOverlap);
            XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
			Object[] addXYLines = new Object[] {yline1, xline1, yline2, xline2};
			Line line = getLineLow(name1, name2, n1, n2, 2, 9, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {yline1.getPoint2(), yline1.getPoint1(), 
						xline1.getPoint2(), yline2.getPoint2(), xline2.getPoint1()});
	        	}
            return line;
		}
		/**
		 * Routes from n1's left side out to x, down or up to y, then across to n2's centre and
		 * into its bottom.
		 */
		private Line getRBLine_LB_BL(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int x, int y, boolean checkOverlap) {
			XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(), checkOverlap);
			YLine yline1 = getYLine(n1.getCenterY(), y, x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getCenterX(), y, checkOverlap);
			YLine yline2 = getYLine(n2.getBottom(), y, n2.getCenterX(), checkOverlap);
			Object[] addXYLines = new Object[] {xline1, yline1, xline2, yline2};
			Line line = getLineLow(name1, name2, n1, n2, 8, 3, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {xline1.getPoint2(), xline1.getPoint1(), 
						yline1.getPoint2(), xline2.getPoint2(), yline2.getPoint1()});
			}
            return line;
		}
		/**
		 * Five-segment route from n1's left side out to x1, over to height y, across to x2, and
		 * into n2's right side.
		 */
		private Line getRBLine_LT_RT(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int x1, int x2, int y, boolean checkOverlap) {
			XLine xline1 = getXLine(x1, n1.getLeft(), n1.getCenterY(), checkOverlap);
			YLine yline1 = getYLine(y, n1.getCenterY(), x1, checkOverlap);
			XLine xline2 = getXLine(x1, x2, y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getCenterY(), x2, checkOverlap);
			XLine xline3 = getXLine(n2.getRight(), x2, n2.getCenterY(), checkOverlap);
			Object[] addXYLines = new Object[] {xline1, yline1, xline2, yline2, xline3};
			Line line = getLineLow(name1, name2, n1, n2, 6, 9, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {xline1.getPoint2(), xline1.getPoint1(), 
						yline1.getPoint1(),	xline2.getPoint2(), yline2.getPoint2(), xline3.getPoint1()});
	        	}
            return line;
		}
		/**
		 * Five-segment route from n1's top up to y1, across to x, along to y2, and into n2's
		 * bottom.
		 */
		private Line getRBLine_TL_BL(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int x, int y1, int y2, boolean checkOverlap) {
			YLine yline1 = getYLine(y1, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline1 = getXLine(x, n1.getCenterX(), y1, checkOverlap);
			YLine yline2 = getYLine(y1, y2, x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getCenterX(), y2, checkOverlap);
			YLine yline3 = getYLine(n2.getBottom(), y2, n2.getCenterX(), checkOverlap);
			Object[] addXYLines = new Object[] {yline1, xline1, yline2, xline2, yline3};
			Line line = getLineLow(name1, name2, n1, n2, 0, 3, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {yline1.getPoint2(), yline1.getPoint1(), 
						xline1.getPoint1(),	yline2.getPoint2(), xline2.getPoint2(), yline3.getPoint1()});
	        	}
            return line;
		}
		/**
		 * Tries up to 29 fixed route shapes in order of increasing detour and returns the first
		 * accepted one; when innerFirst is set, only the direct left-to-right segment is tried.
		 */
		private Line getLLine(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int xGap, int yGap, int width, int height, boolean innerFirst, boolean checkOverlap) {
			int num = 0;
			if (innerFirst) {
				num = 1;
	        	} else {
				num = 29;
	        	}
			// The pane limits are inset by half a gap so outer channels keep clear of the pane
			// border; for example, a left of 0 with an xGap of 20 puts the leftmost channel at 10.
			int left = topoPane.getLeft() + xGap /2;
			int right = topoPane.getLeft() + width - xGap /2;
			int top = topoPane.getTop() + yGap /2;
			int bottom = topoPane.getTop() + height - yGap /2;
			Line line = null;
			for (int i = 0; i < num; i++) {
				try {
					switch (i) {
					case 0:
						line = getLLine_L_R(name1, name2, n1, n2, checkOverlap);
						break;
					case 1:
						// Near channels half a gap above, below or beside n1 are tried before the
						// matching pane-edge channel, so short detours are preferred.
						line = getLLine_TL_TR(name1, name2, n1, n2, n1.getTop() - yGap /2, checkOverlap);
						break;
					case 2:
						line = getLLine_TL_TR(name1, name2, n1, n2, top, checkOverlap);
						break;
					case 3:
						line = getLLine_BL_BR(name1, name2, n1, n2, n1.getBottom() + yGap /2, checkOverlap);
						break;
					case 4:
						line = getLLine_BL_BR(name1, name2, n1, n2, bottom, checkOverlap);
						break;
					case 5:
						line = getLLine_RB_BR(name1, name2, n1, n2, n1.getRight() + xGap /2, n1.getBottom() + yGap /2, checkOverlap);
						break;
					case 6:
						line = getLLine_RB_BR(name1, name2, n1, n2, right, n1.getBottom() + yGap /2, checkOverlap);
						break;
					case 7:
						line = getLLine_RB_BR(name1, name2, n1, n2, n1.getRight() + xGap /2, bottom, checkOverlap);
						break;
					case 8:
						line = getLLine_RB_BR(name1, name2, n1, n2, right, bottom, checkOverlap);
						break;
					case 9:
						line = getLLine_RT_TR(name1, name2, n1, n2, n1.getRight() + xGap /2, n1.getTop() - yGap /2, checkOverlap);
						break;
					case 10:
						line = getLLine_RT_TR(name1, name2, n1, n2, right, n1.getTop() - yGap /2, checkOverlap);
						break;
					case 11:
						line = getLLine_RT_TR(name1, name2, n1, n2, n1.getRight() + xGap /2, top, checkOverlap);
						break;
					case 12:
						line = getLLine_RT_TR(name1, name2, n1, n2, right, top, checkOverlap);
						break;
					case 13:
						line = getLLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap /2, n1.getRight() + xGap /2, n1.getBottom() + yGap /2, checkOverlap);
						break;
					case 14:
						line = getLLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap /2, right, n1.getBottom() + yGap /2, checkOverlap);
						break;
					case 15:
						line = getLLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap /2, n1.getRight() + xGap /2, bottom, checkOverlap);
						break;
					case 16:
						line = getLLine_RB_LB(name1, name2, n1, n2, left, n1.getRight() + xGap /2, n1.getBottom() + yGap /2, checkOverlap);
						break;
					case 17:
						line = getLLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap /2, right, bottom, checkOverlap);
						break;
					case 18:
						line = getLLine_RB_LB(name1, name2, n1, n2, left, right, n1.getBottom() + yGap /2, checkOverlap);
						break;
					case 19:
						line = getLLine_RB_LB(name1, name2, n1, n2, left, n1.getRight() + xGap /2, bottom, checkOverlap);
						break;
					case 20:
						line = getLLine_RB_LB(name1, name2, n1, n2, left, right, bottom, checkOverlap);
						break;
					case 21:
						line = getLLine_RT_LT(name1, name2, n1, n2, n2.getLeft() - xGap /2, n1.getRight() + xGap /2, n1.getTop() - yGap /2, checkOverlap);
						break;
					case 22:
						line = getLLine_RT_LT(name1, name2, n1, n2, n2.getLeft() - xGap /2, right, n1.getTop() - yGap /2, checkOverlap);
						break;
					case 23:
						line = getLLine_RT_LT(name1, name2, n1, n2, n2.getLeft() - xGap /2, n1.getRight() + xGap /2, top, checkOverlap);
						break;
					case 24:
						line = getLLine_RT_LT(name1, name2, n1, n2, left, n1.getRight() + xGap /2, n1.getTop() - yGap /2, checkOverlap);
						break;
					case 25:
						line = getLLine_RT_LT(name1, name2, n1, n2, n2.getLeft() - xGap /2, right, top, checkOverlap);
						break;
					case 26:
						line = getLLine_RT_LT(name1, name2, n1, n2, left, right, n1.getTop() - yGap /2, checkOverlap);
						break;
					case 27:
						line = getLLine_RT_LT(name1, name2, n1, n2, left, n1.getRight() + xGap /2, top, checkOverlap);
						break;
					case 28:
						line = getLLine_RT_LT(name1, name2, n1, n2, left, right, top, checkOverlap);
						break;
					}
				} catch (Throwable e) {
					// a failed route for this candidate is ignored; the next candidate is tried
				}
				// Each case overwrites line, so the check after every try returns as soon as one
				// candidate produces a route.
				if (line != null) {
					return line;
				}
			}
			return null;
		}
		/**
		 * Single horizontal segment at n1's centre height from n1's left side to n2's right side;
		 * it only suits nodes sharing that height.
		 */
		private Line getLLine_L_R(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, boolean checkOverlap) {
			XLine xline = getXLine(n2.getRight(), n1.getLeft(), n1.getCenterY(), checkOverlap);
			Object[] addXYLines = new Object[] {xline};
			Line line = getLineLow(name1, name2, n1, n2, 7, 10, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {xline.getPoint2(), xline.getPoint1()});
	        	}
            return line;
		}
		/**
		 * Up from both nodes' top centres to y and across between their centre x values.
		 */
		private Line getLLine_TL_TR(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int y, boolean checkOverlap) {
			YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
			Object[] addXYLines = new Object[] {yline1, xline, yline2};
			Line line = getLineLow(name1, name2, n1, n2, 0, 2, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {yline1.getPoint2(), yline1.getPoint1(), 
						xline.getPoint1(), yline2.getPoint2()});
	        	}
            return line;
		}
		/**
		 * Down from both nodes' bottom centres to y and across between them.
		 */
		private Line getLLine_BL_BR(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int y, boolean checkOverlap) {
			YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(), checkOverlap);
			XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y, checkOverlap);
			YLine yline2 = getYLine(n2.getBottom(), y, n2.getCenterX(), checkOverlap);
			Object[] addXYLines = new Object[] {yline1, xline, yline2};
			Line line = getLineLow(name1, name2, n1, n2, 3, 5, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {yline1.getPoint1(), yline1.getPoint2(), 
						xline.getPoint1(), yline2.getPoint1()});
	        	}
            return line;
		}
		/**
		 * Out of n1's right side to x, to height y, then across and up into n2's bottom centre.
		 */
		private Line getLLine_RB_BR(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int x, int y, boolean checkOverlap) {
			XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
			YLine yline1 = getYLine(n1.getCenterY(), y, x, checkOverlap);
			XLine xline2 = getXLine(n2.getCenterX(), x, y, checkOverlap);
			YLine yline2 = getYLine(n2.getBottom(), y, n2.getCenterX(), checkOverlap);
			Object[] addXYLines = new Object[] {xline1, yline1, xline2, yline2};
			Line line = getLineLow(name1, name2, n1, n2, 11, 5, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {xline1.getPoint1(), xline1.getPoint2(), 
						yline1.getPoint2(), xline2.getPoint1(), yline2.getPoint1()});
	        	}
            return line;
		}
		/**
		 * Out of n1's right side to x, to height y, then across and down into n2's top centre.
		 */
		private Line getLLine_RT_TR(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int x, int y, boolean checkOverlap) {
			XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
			YLine yline1 = getYLine(y, n1.getCenterY(), x, checkOverlap);
			XLine xline2 = getXLine(n2.getCenterX(), x, y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
			Object[] addXYLines = new Object[] {xline1, yline1, xline2, yline2};
			Line line = getLineLow(name1, name2, n1, n2, 9, 2, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {xline1.getPoint1(), xline1.getPoint2(), 
						yline1.getPoint1(), xline2.getPoint1(), yline2.getPoint2()});
	        	}
            return line;
		}
		/**
		 * Out of n1's right side to x2, down to y, across to x1, then into n2's left side at its
		 * centre height.
		 */
		private Line getLLine_RB_LB(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int x1, int x2, int y, boolean checkOverlap) {
			XLine xline1 = getXLine(n1.getRight(), x2, n1.getCenterY(), checkOverlap);
			YLine yline1 = getYLine(n1.getCenterY(), y, x2, checkOverlap);
			XLine xline2 = getXLine(x1, x2, y, checkOverlap);
			YLine yline2 = getYLine(n2.getCenterY(), y, x1, checkOverlap);
			XLine xline3 = getXLine(x1, n2.getLeft(), n2.getCenterY(), checkOverlap);
			Object[] addXYLines = new Object[] {xline1, yline1, xline2, yline2, xline3};
			Line line = getLineLow(name1, name2, n1, n2, 11, 8, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {xline1.getPoint1(), xline1.getPoint2(), 
						yline1.getPoint2(),	xline2.getPoint1(), yline2.getPoint1(), xline3.getPoint2()});
	        	}
            return line;
		}
		/**
		 * Same as the bottom variant, but the horizontal crossing runs at y above the nodes.
		 */
		private Line getLLine_RT_LT(String name1, String name2,
				Item.BaseNode n1, Item.BaseNode n2, int x1, int x2, int y, boolean checkOverlap) {
			XLine xline1 = getXLine(n1.getRight(), x2, n1.getCenterY(), checkOverlap);
			YLine yline1 = getYLine(y, n1.getCenterY(), x2, checkOverlap);
			XLine xline2 = getXLine(x1, x2, y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getCenterY(), x1, checkOverlap);
			XLine xline3 = getXLine(x1, n2.getLeft(), n2.getCenterY(), checkOverlap);
			Object[] addXYLines = new Object[] {xline1, yline1, xline2, yline2, xline3};
			Line line = getLineLow(name1, name2, n1, n2, 9, 6, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {xline1.getPoint1(), xline1.getPoint2(), 
						yline1.getPoint1(),	xline2.getPoint1(), yline2.getPoint2(), xline3.getPoint2()});
	        	}
            return line;
		}
	}
}
