package com.norrolix.dem.client.panel.dbtool.dashboard.topo;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class TopoPane extends DrawPane {

	public LinesCollection.TwoKeysMap<String, String, Long> noSpeedMap = new LinesCollection.TwoKeysMap<String, String, Long>();
	public LinesCollection.TwoKeysMap<String, String, Integer> lineTypeMap = new LinesCollection.TwoKeysMap<String, String, Integer>();


	public static class LinesCollection {

		private TopoPane topoPane;
		// 节点点位对应的节点名称列表，key1是节点名称，key2是点位
		protected List2ValueMap<String> allNodePosMap = new List2ValueMap<String>(8);
		// 线占用的点位，key1是节点名称，key2是点位，value是线
		private List2ValueMap<Line> linePosMap = new List2ValueMap<Line>(12);

		/**
		 * 从n1左侧经竖线x到n2左侧（经过三个线段）
		 * 
		 * @param name1 开始节点名称
		 * @param name2 目标节点名称
		 * @param n1 开始节点
		 * @param n2 目标节点
		 * @return 如果目标线被阻挡或遮盖，则返回null
		 */
		private Line getLBLine_LB_LT(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
			int x = 0;
			List<Integer> xList = new java.util.ArrayList<Integer>();
			List<String> list1 = this.allNodePosMap.get(name1, 5);
			List<String> list2 = this.allNodePosMap.get(name2, 4);
			// When both nodes have neighbours at their position slots, candidate x values are the
			// midpoints of the gaps between the boundary values and the shared nodes' edges. For
			// example, with canvas left 0, n2 left 400 and one shared node spanning 100 to 200,
			// the sorted list is 0, 100, 200, 400, giving x = 50 and x = 300.
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				List<Integer> list3 = new java.util.ArrayList<Integer>();
				Set<Integer> xSet = new java.util.HashSet<Integer>();
				// 边界是画布的左侧和n2的左侧
				list3.add(topoPane.getLeft());
				list3.add(n2.getLeft());
				Set<String> set = new java.util.HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {// 两个点位列表中都有的节点
						tempNode = getNode(temp);
						// Nodes are kept only once per left edge, so nodes stacked in the same
						// column add their edges to list3 a single time.
						if (!xSet.contains(tempNode.getLeft())) {
							xSet.add(tempNode.getLeft());
							list3.add(tempNode.getLeft());
							list3.add(tempNode.getRight());
						}
					}
				}
				// Sorting turns the edges into gap pairs (list3[i], list3[i+1]) read two at a time
				// below.
				Collections.sort(list3, new Comparator<Integer>() {

					public int compare(Integer o1, Integer o2) {
						return o1 - o2;
					}
				});

				for (int i = 0; i < list3.size(); i += 2) {
					xList.add((list3.get(i) + list3.get(i + 1)) / 2);
				}
			} else {
				xList.add((topoPane.getLeft() + n2.getLeft()) / 2);
			}
			// Each candidate x is tried in order, and the first route getLineLow accepts is
			// returned.
			for (int i = 0; i < xList.size(); i++) {
				x = xList.get(i);

				// The bottom-edge and top-edge segments are passed only as checks, together with
				// the centre segments. Only the centre segments are added as occupied.
				XLine tempXLine1 = getXLine(x, n1.getLeft(), n1.getBottom(), checkOverlap);
				XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(), checkOverlap);
				YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
				XLine tempXLine2 = getXLine(x, n2.getLeft(), n2.getTop(), checkOverlap);
				XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);

				Object[] predicateXYLines = new Object[] { tempXLine1, xline1, yline, tempXLine2, xline2 };
				Object[] addXYLines = new Object[] { xline1, yline, xline2 };
				Line line = this.getLineLow(name1, name2, n1, n2, 8, 6, predicateXYLines, addXYLines);
				if (line != null) {
					// The points run from n1's left centre out to x, along x to n2's centre
					// height, then into n2's left edge.
					line.setPoints(new Point[] { xline1.getPoint2(), xline1.getPoint1(), yline.getPoint2(), xline2.getPoint2() });
					return line;
				}
			}
			return null;
		}
		private Line getLBLine_RB_RT(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap){
			int x = 0;
			List<Integer> xList = new java.util.ArrayList<Integer>();
			List<String> list1 = this.allNodePosMap.get(name1, 7);
			List<String> list2 = this.allNodePosMap.get(name2, 6);
			// This is the mirror of the left-side search: candidates lie between the pane's right
			// edge and n1's right edge.
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				List<Integer> list3 = new java.util.ArrayList<Integer>();
				Set<Integer> xSet = new java.util.HashSet<Integer>();
				// 边界是画布的右侧和n1的右侧
				list3.add(topoPane.getLeft() + topoPane.getWidth());
				list3.add(n1.getRight());
				Set<String> set = new java.util.HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {// 两个点位列表中都有的节点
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

				for (int i = 0; i < list3.size(); i += 2) {
					xList.add((list3.get(i) + list3.get(i + 1)) / 2);
				}
			} else {
				// The fallback is the midpoint between the pane's right edge and n1's right edge.
				xList.add((topoPane.getLeft() + topoPane.getWidth() + n1.getRight()) / 2);
			}
			for (int i = 0; i < xList.size(); i++) {
				x = xList.get(i);
				XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
				YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
				XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);

				Object[] predicateXYLines = new Object[] { xline1, yline, xline2 };
				Object[] addXYLines = new Object[] { xline1, yline, xline2 };
				Line line = this.getLineLow(name1, name2, n1, n2, 11, 9, predicateXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { xline1.getPoint1(), xline1.getPoint2(), yline.getPoint2(), xline2.getPoint1() });
					return line;
				}
			}
			return null;
		}
		

		/**
		 * 从n1顶部经横线y到n2顶部（经过三个线段）
		 * 
		 * @param name1 开始节点名称
		 * @param name2 目标节点名称
		 * @param n1 开始节点
		 * @param n2 目标节点
		 * @return 如果目标线被阻挡或遮盖，则返回null
		 */
		private Line getLBLine_TL_TR(String name1, String name2, BaseNode n1, BaseNode n2, int y, boolean checkOverlap) {
			// Each segment is checked before anything is registered. If one segment is blocked,
			// null is returned and none of this route's segments are added to the occupied set.
			YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
			if (yline1 == null) {
				return null;
			}
			XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y, checkOverlap);
			if (xline == null) {
				return null;
			}
			YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
			if (yline2 == null) {
				return null;
			}
			// Segments are registered only after all three are free, so a failed attempt leaves no
			// partial route behind.
			this.addYLine(yline1);
			this.addXLine(xline);
			this.addYLine(yline2);
			TwoKeysMap<String, String, Long> noSpeedMap = topoPane.noSpeedMap;
			TwoKeysMap<String, String, Integer> lineTypeMap = topoPane.lineTypeMap;
			// The type is looked up by (name1, name2). Both directions of the speed map are
			// passed, so each end's value reaches the line.
			Line line = new Line(topoPane, new Point[] { yline1.getPoint2(), yline1.getPoint1(), xline.getPoint1(), yline2.getPoint2() }, lineTypeMap.get(name1, name2), noSpeedMap.get(name1, name2), noSpeedMap.get(name2, name1));
			// The line is recorded against both end nodes at the slot it leaves or enters, so
			// later routes can see those slots as taken.
			this.linePosMap.put(name1, 0, line);
			this.linePosMap.put(name2, 2, line);
			return line;
		}

		/**
		 * 从n1顶部经横线y、竖线x到n2左侧（经过四个线段）
		 * 
		 * @param name1 开始节点名称
		 * @param name2 目标节点名称
		 * @param n1 开始节点
		 * @param n2 目标节点
		 * @return 如果目标线被阻挡或遮盖，则返回null
		 */	
		private Line getLBLine_TL_LT(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y, boolean checkOverlap) {
			// The route rises from n1's top to y, runs along y to x, goes along x to n2's centre
			// height, and then enters n2's left edge.
			YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
			if (yline1 == null) {
				return null;
			}
			XLine xline1 = getXLine(x, n1.getCenterX(), y, checkOverlap);
			if (xline1 == null) {
				return null;
			}
			YLine yline2 = getYLine(y, n2.getCenterY(), x, checkOverlap);
			if (yline2 == null) {
				return null;
			}
			XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
			if (xline2 == null) {
				return null;
			}

			this.addYLine(yline1);
			this.addXLine(xline1);
			this.addYLine(yline2);
			this.addXLine(xline2);
			TwoKeysMap<String, String, Long> noSpeedMap = topoPane.noSpeedMap;
			TwoKeysMap<String, String, Integer> lineTypeMap = topoPane.lineTypeMap;
			Line line = new Line(topoPane, new Point[] { yline1.getPoint2(), yline1.getPoint1(), xline1.getPoint1(), yline2.getPoint2(), xline2.getPoint2() }, lineTypeMap.get(name1, name2), noSpeedMap.get(name1, name2), noSpeedMap.get(name2, name1));
			// Slot 0 on n1 and slot 6 on n2 mark where this route leaves and enters.
			this.linePosMap.put(name1, 0, line);
			this.linePosMap.put(name2, 6, line);
			return line;
		}
		private Line getLBLine_RB_BR(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap){
			int x = 0;
			List<Integer> xList = new java.util.ArrayList<Integer>();
			List<String> list1 = this.allNodePosMap.get(name1, 7);
			List<String> list2 = this.allNodePosMap.get(name2, 6);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				List<Integer> list3 = new java.util.ArrayList<Integer>();
				Set<Integer> xSet = new java.util.HashSet<Integer>();
				// 边界是画布的右侧和n1的右侧
				list3.add(topoPane.getLeft() + topoPane.getWidth());
				list3.add(n1.getRight());
				Set<String> set = new java.util.HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {// 两个点位列表中都有的节点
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

				for (int i = 0; i < list3.size(); i += 2) {
					xList.add((list3.get(i) + list3.get(i + 1)) / 2);
				}
			} else {
				xList.add((topoPane.getLeft() + topoPane.getWidth() + n1.getRight()) / 2);
			}
			// The y candidates are found the same way as x: midpoints of gaps between the pane
			// bottom, n2's bottom and the top and bottom edges of shared neighbours.
			int y = 0;
			List<Integer> yList=new java.util.ArrayList<Integer>();
			list1 = this.allNodePosMap.get(name1, 2);
			list2 = this.allNodePosMap.get(name2, 3);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				List<Integer> list3 = new java.util.ArrayList<Integer>();
				// 边界是画布的底部和n2的底部
				list3.add(topoPane.getTop() + topoPane.getHeight());
				list3.add(n2.getBottom());
				Set<String> set = new java.util.HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {// 两个点位列表中都有的节点
						tempNode = getNode(temp);
						list3.add(tempNode.getTop());
						list3.add(tempNode.getBottom());
					}
				}
				Collections.sort(list3, new Comparator<Integer>() {

					public int compare(Integer o1, Integer o2) {
						return o1 - o2;
					}
				});

				for (int i = 0; i < list3.size(); i += 2) {
					yList.add((list3.get(i) + list3.get(i + 1)) / 2);
				}
			} else {
				yList.add((topoPane.getTop() + topoPane.getHeight() + n2.getBottom()) / 2);
			}
			
			// Every x and y pair is tried, x first. A blocked segment skips to the next pair
			// instead of ending the search.
			for (int i = 0; i < xList.size(); i++) {
				x = xList.get(i);
				XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
				if (xline1 == null) {
					continue;
				}
				for(int j = 0; j < yList.size(); j++) {
					y = yList.get(j);
					YLine yline1 = getYLine(n1.getCenterY(), y, x, checkOverlap);
					if (yline1 == null) {
						continue;
					}
					XLine xline2 = getXLine(n2.getCenterX(), x, y, checkOverlap);
					if (xline2 == null) {
						continue;
					}
					YLine yline2 = getYLine(n2.getBottom(), y, n2.getCenterX(), checkOverlap);
					if (yline2 == null) {
						continue;
					}

					// This step is reached only when all four segments of the current pair are
					// free. The first such pair is registered and returned.
					this.addXLine(xline1);
					this.addYLine(yline1);
					this.addXLine(xline2);
					this.addYLine(yline2);
					TwoKeysMap<String, String, Long> noSpeedMap = topoPane.noSpeedMap;
					TwoKeysMap<String, String, Integer> lineTypeMap = topoPane.lineTypeMap;
					// The points run from n1's right centre to x, along x to y, back to n2's
					// centre x, and up into n2's bottom.
					Line line = new Line(topoPane, new Point[] { xline1.getPoint1(), xline1.getPoint2(), yline1.getPoint2(), xline2.getPoint1(), yline2.getPoint1() }, lineTypeMap.get(name1, name2), noSpeedMap.get(name1, name2), noSpeedMap.get(name2, name1));
					this.linePosMap.put(name1, 11, line);
					this.linePosMap.put(name2, 5, line);
					return line;
				}
			}
			return null;
		}

		/**
		 * 从n1右侧经竖线x2、横线y、竖线x1到n2左侧（经过五个线段）
		 * 
		 * @param name1 开始节点名称
		 * @param name2 目标节点名称
		 * @param n1 开始节点
		 * @param n2 目标节点
		 * @return 如果目标线被阻挡或遮盖，则返回null
		 */
		private Line getLBLine_RT_LT(String name1, String name2, BaseNode n1, BaseNode n2, int x1, int x2, int y, boolean checkOverlap) {
			// The route leaves n1's right side to x2, runs along x2 to y, crosses to x1 along y,
			// goes down x1 to n2's centre height, and enters n2's left edge.
			XLine xline1 = getXLine(n1.getRight(), x2, n1.getCenterY(), checkOverlap);
			if (xline1 == null) {
				return null;
			}
			YLine yline1 = getYLine(y, n1.getCenterY(), x2, checkOverlap);
			if (yline1 == null) {
				return null;
			}
			XLine xline2 = getXLine(x1, x2, y, checkOverlap);
			if (xline2 == null) {
				return null;
			}
			YLine yline2 = getYLine(y, n2.getCenterY(), x1, checkOverlap);
			if (yline2 == null) {
				return null;
			}
			XLine xline3 = getXLine(x1, n2.getLeft(), n2.getCenterY(), checkOverlap);
			if (xline3 == null) {
				return null;
			}

			// All five segments are registered only after every one has passed its check.
			this.addXLine(xline1);
			this.addYLine(yline1);
			this.addXLine(xline2);
			this.addYLine(yline2);
			this.addXLine(xline3);
			TwoKeysMap<String, String, Long> noSpeedMap = topoPane.noSpeedMap;
			TwoKeysMap<String, String, Integer> lineTypeMap = topoPane.lineTypeMap;
			Line line = new Line(topoPane, new Point[] { xline1.getPoint1(), xline1.getPoint2(), yline1.getPoint1(), xline2.getPoint1(), yline2.getPoint2(), xline3.getPoint2() }, lineTypeMap.get(name1, name2), noSpeedMap.get(name1, name2), noSpeedMap.get(name2, name1));
			// Slot 9 on n1 and slot 6 on n2 are the ends this route occupies.
			this.linePosMap.put(name1, 9, line);
			this.linePosMap.put(name2, 6, line);
			return line;
		}

		
		/**
		 * 从n1顶部经横线y1、竖线x、横线y2到n2底部（经过五个线段）
		 * 
		 * @param name1 开始节点名称
		 * @param name2 目标节点名称
		 * @param n1 开始节点
		 * @param n2 目标节点
		 * @return 如果目标线被阻挡或遮盖，则返回null
		 */
		private Line getLBLine_TR_BR(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y1, int y2, boolean checkOverlap) {
			// The route rises from n1's top to y1, runs along y1 to x, goes along x to y2, returns
			// to n2's centre x, and rises into n2's bottom.
			YLine yline1 = getYLine(y1, n1.getTop(), n1.getCenterX(), checkOverlap);
			if (yline1 == null) {
				return null;
			}
			XLine xline1 = getXLine(n1.getCenterX(), x, y1, checkOverlap);
			if (xline1 == null) {
				return null;
			}
			YLine yline2 = getYLine(y1, y2, x, checkOverlap);
			if (yline2 == null) {
				return null;
			}
			XLine xline2 = getXLine(n2.getCenterX(), x, y2, checkOverlap);
			if (xline2 == null) {
				return null;
			}
			YLine yline3 = getYLine(n2.getBottom(), y2, n2.getCenterX(), checkOverlap);
			if (yline3 == null) {
				return null;
			}
			this.addYLine(yline1);
			this.addXLine(xline1);
			this.addYLine(yline2);
			this.addXLine(xline2);
			this.addYLine(yline3);
			TwoKeysMap<String, String, Long> noSpeedMap = topoPane.noSpeedMap;
			TwoKeysMap<String, String, Integer> lineTypeMap = topoPane.lineTypeMap;
			Line line = new Line(topoPane, new Point[] { yline1.getPoint2(), yline1.getPoint1(), xline1.getPoint2(), yline2.getPoint2(), xline2.getPoint1(), yline3.getPoint1() }, lineTypeMap.get(name1, name2), noSpeedMap.get(name1, name2), noSpeedMap.get(name2, name1));
			// Slot 2 on n1 and slot 5 on n2 are recorded as taken by this line.
			this.linePosMap.put(name1, 2, line);
			this.linePosMap.put(name2, 5, line);
			return line;
		}
		private Line getBLine(String name1, String name2, BaseNode n1, BaseNode n2, int xGap, int yGap, int width, int height, boolean innerFirst, boolean checkOverlap) {
			// innerFirst 时只尝试直接从底部到顶部的线
			int num = 0;
			// When innerFirst is set, only case 0 is tried: the straight drop from the bottom of
			// n1 to the top of n2. Otherwise all 29 routes are tried in order, and the first one
			// that is not null is returned.
			if (innerFirst) {
				num = 1;
			} else {
				num = 29;
			}
			// The four lanes sit half a gap inside the pane's edges, so a detour at the outer edge
			// never runs along the border. With pane left 10, xGap 20 and width 500, left is 20
			// and right is 500.
			int left = topoPane.getLeft() + xGap / 2;
			int right = topoPane.getLeft() + width - xGap / 2;
			int top = topoPane.getTop() + yGap / 2;
			int bottom = topoPane.getTop() + height - yGap / 2;
			Line line = null;
			// The order of the cases is the order of preference. Lanes just beside n1 (half a gap
			// off its edges) come before lanes at the pane edges, and shorter shapes come before
			// longer ones. Moving a case changes which route wins.
			for (int i = 0; i < num; i++) {
				try {
					switch (i) {
					case (0):
						line = getBLine_B_T(name1, name2, n1, n2, checkOverlap);
						break;
					case (1):
						line = getBLine_LB_LT(name1, name2, n1, n2, n1.getLeft() - xGap / 2, checkOverlap);
						break;
					case (2):

						line = getBLine_LB_LT(name1, name2, n1, n2, left, checkOverlap);
						break;
					case (3):

						line = getBLine_RB_RT(name1, name2, n1, n2, n1.getRight() + xGap / 2, checkOverlap);
						break;
					case (4):
						line = getBLine_RB_RT(name1, name2, n1, n2, right, checkOverlap);
						break;
					case (5):
						line = getBLine_TR_RT(name1, name2, n1, n2, n1.getRight() + xGap / 2, n1.getTop() - yGap / 2, checkOverlap);
						break;
					case (6):
						line = getBLine_TR_RT(name1, name2, n1, n2, n1.getRight() + xGap / 2, top, checkOverlap);
						break;
					case (7):
						line = getBLine_TR_RT(name1, name2, n1, n2, right, n1.getTop() - yGap / 2, checkOverlap);
						break;
					case (8):
						line = getBLine_TR_RT(name1, name2, n1, n2, right, top, checkOverlap);
						break;
					case (9):
						line = getBLine_TL_LT(name1, name2, n1, n2, n1.getLeft() - xGap / 2, n1.getTop() - yGap / 2, checkOverlap);
						break;
					case (10):
						line = getBLine_TL_LT(name1, name2, n1, n2, n1.getLeft() - xGap / 2, top, checkOverlap);
						break;
					case (11):
						line = getBLine_TL_LT(name1, name2, n1, n2, left, n1.getTop() - yGap / 2, checkOverlap);
						break;
					case (12):
						line = getBLine_TL_LT(name1, name2, n1, n2, left, top, checkOverlap);
						break;
					case (13):
						line = getBLine_TR_BR(name1, name2, n1, n2, n1.getRight() + xGap / 2, n1.getTop() - yGap / 2, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case (14):
						line = getBLine_TR_BR(name1, name2, n1, n2, n1.getRight() + xGap / 2, top, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case (15):
						line = getBLine_TR_BR(name1, name2, n1, n2, right, n1.getTop() - yGap / 2, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case (16):
						line = getBLine_TR_BR(name1, name2, n1, n2, n1.getRight() + xGap / 2, n1.getTop() - yGap / 2, bottom, checkOverlap);
						break;
					case (17):
						line = getBLine_TR_BR(name1, name2, n1, n2, right, top, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case (18):
						line = getBLine_TR_BR(name1, name2, n1, n2, n1.getRight() + xGap / 2, top, bottom, checkOverlap);
						break;
					case (19):
						line = getBLine_TR_BR(name1, name2, n1, n2, right, n1.getTop() - yGap / 2, bottom, checkOverlap);
						break;
					case (20):
						line = getBLine_TR_BR(name1, name2, n1, n2, right, top, bottom, checkOverlap);
						break;
					case (21):
						line = getBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, n1.getTop() - yGap / 2, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case (22):
						line = getBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, top, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case (23):
						line = getBLine_TL_BL(name1, name2, n1, n2, left, n1.getTop() - yGap / 2, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case (24):
						line = getBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, n1.getTop() - yGap / 2, bottom, checkOverlap);
						break;
					case (25):
						line = getBLine_TL_BL(name1, name2, n1, n2, left, top, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case (26):
						line = getBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, top, bottom, checkOverlap);
						break;
					case (27):
						line = getBLine_TL_BL(name1, name2, n1, n2, left, n1.getTop() - yGap / 2, bottom, checkOverlap);
						break;
					case (28):
						line = getBLine_TL_BL(name1, name2, n1, n2, left, top, bottom, checkOverlap);
						break;

					default:

						break;
					}
				} catch (Throwable e) {
				}
				// line is only set inside the switch. A null here means the current case found
				// nothing, and the next case is tried.
				if (line != null) {
					return line;
				}
			}
			return null;
		}

		private Line getBLine_B_T(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
			// n1down-n2top
			YLine yline = this.getYLine(n1.getBottom(), n2.getTop(), n1.getCenterX(), checkOverlap);
			Object[] addXYLines = new Object[] { yline };
			// The same array is used both to check the route and to mark it occupied, because the
			// route has only one segment.
			Line line = this.getLineLow(name1, name2, n1, n2, 4, 1, addXYLines, addXYLines);
			if (line != null) {
				// Points are set only when getLineLow accepts the route. A null result is returned
				// as is.
				line.setPoints(new Point[] { yline.getPoint1(), yline.getPoint2() });
			}
			return line;
		}
	}

}
