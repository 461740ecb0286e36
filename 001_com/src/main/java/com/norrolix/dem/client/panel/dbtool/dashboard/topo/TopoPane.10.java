package com.norrolix.dem.client.panel.dbtool.dashboard.topo;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Drawing pane for the topology view; LinesCollection holds the ordering helpers for lines that
 * meet a node's sides.
 */
public class TopoPane extends DrawPane {
	/**
	 * Holds the lines and the rules that order them along one side of a node, so that lines
	 * sharing a side do not share an endpoint.
	 */
	public static class LinesCollection {
		/**
		 * Starts with room for 16 lines; the list grows past that as lines are added.
		 */
		public List<Line> lineList = new ArrayList<Line>(16);

		// pos: 1 = top, 4 = bottom, 7 = left, 10 = right
		private boolean checkSortedLines(BaseNode node, List<Line> lineList,
				int pos) {
			// These locals are declared once and reused across iterations of the loop.
			Line line;
			Point[] points = null;
			Point startPoint = null;
			Point endPoint = null;
			Point point = null;
			// Keys are the x and y of the endpoint that touches the given side of the node, so two
			// lines ending on the same pixel of that side are caught as a clash.
			TwoKeysMap<Integer, Integer, Boolean> map = new TwoKeysMap<Integer, Integer, Boolean>();
			Iterator<Line> iterator = lineList.iterator();
			while (iterator.hasNext()) {
				line = iterator.next();
				// The point array is read as-is; the ends found here are only used as keys and are
				// never changed.
				points = line.getPoints();
				// Every line is expected to have at least one point; the first and last points are
				// its two ends, and either may be the one that touches the node.
				startPoint = points[0];
				endPoint = points[points.length - 1];
				switch (pos) {
				case 1:
					if (node.inTop(startPoint))
						point = startPoint;
					else if (node.inTop(endPoint))
						point = endPoint;
					if (point != null) {
						// One shared endpoint on a side is enough to reject the whole ordering, so
						// the method returns false on the first repeat without scanning further
						// lines.
						if (map.containsKey(point.getX(), point.getY()))
							return false;
						else
							map.put(point.getX(), point.getY(), true);
					}
					break;
				case 4:
					if (node.inBottom(startPoint))
						point = startPoint;
					else if (node.inBottom(endPoint))
						point = endPoint;
					if (point != null) {
						if (map.containsKey(point.getX(), point.getY()))
							return false;
						else
							map.put(point.getX(), point.getY(), true);
					}
					break;
				case 7:
					if (node.inLeft(startPoint))
						point = startPoint;
					else if (node.inLeft(endPoint))
						point = endPoint;
					if (point != null) {
						if (map.containsKey(point.getX(), point.getY()))
							return false;
						else
							map.put(point.getX(), point.getY(), true);
					}
					break;
				case 10:
					if (node.inRight(startPoint))
						point = startPoint;
					else if (node.inRight(endPoint))
						point = endPoint;
					if (point != null) {
						if (map.containsKey(point.getX(), point.getY()))
							return false;
						else
							map.put(point.getX(), point.getY(), true);
					}
					break;
				}
			}
			// An empty list, or one where no line touches the side, passes the check.
			return true;
		}

		/**
		 * The pos values match those of checkSortedLines: 1 top, 4 bottom, 7 left, 10 right. The
		 * comparator passed in is expected to come from getOrder with the same pos.
		 */
		private void getSortedLines(final BaseNode node, List<Line> lineList,
				final int pos, final Comparator<ComparaedLine> comparator) {
			// Sorts the list in place, so callers see the new order in the same list they passed;
			// nothing is returned.
			Collections.sort(lineList, new Comparator<Line>() {

				@Override
				public int compare(Line line0, Line line1) {
					Point[] points0 = line0.getPoints();
					Point[] points1 = line1.getPoints();
					Point point = null;
					Point startPoint0 = points0[0];
					Point endPoint0 = points0[points0.length - 1];
					switch (pos) {
					// Prefers the start point when both ends touch the top side.
					case 1:
						if (node.inTop(startPoint0))
							point = startPoint0;
						else if (node.inTop(endPoint0))
							point = endPoint0;
						// The endpoint found on line0 is passed for both lines, so the order
						// depends only on the point arrays; when neither end of line0 touches the
						// chosen side, point stays null.
						return comparator.compare(new ComparaedLine(point,
								points0), new ComparaedLine(point, points1));
					case 4:
						if (node.inBottom(startPoint0))
							point = startPoint0;
						else if (node.inBottom(endPoint0))
							point = endPoint0;
						return comparator.compare(new ComparaedLine(point,
								points0), new ComparaedLine(point, points1));
					case 7:
						if (node.inLeft(startPoint0))
							point = startPoint0;
						else if (node.inLeft(endPoint0))
							point = endPoint0;
						return comparator.compare(new ComparaedLine(point,
								points0), new ComparaedLine(point, points1));
					case 10:
						if (node.inRight(startPoint0))
							point = startPoint0;
						else if (node.inRight(endPoint0))
							point = endPoint0;
						return comparator.compare(new ComparaedLine(point,
								points0), new ComparaedLine(point, points1));
					}
					// An unknown pos leaves every pair equal, so the list keeps its current order.
					return 0;
				}
			});
		}

		/**
		 * Pairs a line's full point list with the endpoint that touches the node side being
		 * sorted; the comparator from getOrder reads only the points.
		 */
		class ComparaedLine {
			public ComparaedLine(Point startPoint, Point[] points) {
				endPoint = startPoint;
				this.points = points;
			}

			public Point endPoint;
			public Point[] points;
		}

		/**
		 * Top and left read a line from its first point onward; bottom and right read it backwards
		 * from its last point, so both walk away from the node. Each line needs at least two
		 * points, or the index of the second point fails.
		 */
		private Comparator<ComparaedLine> getOrder(final int pos) {
			return new Comparator<ComparaedLine>() {
				/*
				 * n0 > n1 : return >0 n0 = n1 : return 0 n0 < n1 : return <0
				 */
				@Override
				public int compare(ComparaedLine line0, ComparaedLine line1) {
					Point[] points0 = line0.points;
					Point[] points1 = line1.points;

					switch (pos) {
					case 1:
						// The third point is passed only when the line has more than two points; a
						// null here means the line has no bend after its first segment.
						return getTopOrder(points0[0], points0[1],
								points0.length > 2 ? points0[2] : null,
								points1[0], points1[1],
								points1.length > 2 ? points1[2] : null);
					case 4:
						return getBottomOrder(points0[points0.length - 1],
								points0[points0.length - 2],
								points0.length > 2 ? points0[points0.length - 3]
										: null,
								points1[points1.length - 1],
								points1[points1.length - 2],
								points1.length > 2 ? points1[points1.length - 3]
										: null);
					case 7:
						return getLeftOrder(points0[0], points0[1],
								points0.length > 2 ? points0[2] : null,
								points1[0], points1[1],
								points1.length > 2 ? points1[2] : null);
					case 10:
						// The right side is ordered with the left side's rules, using points read
						// from the end of the line.
						return getLeftOrder(points0[points0.length - 1],
								points0[points0.length - 2],
								points0.length > 2 ? points0[points0.length - 3]
										: null,
								points1[points1.length - 1],
								points1[points1.length - 2],
								points1.length > 2 ? points1[points1.length - 3]
										: null);

					default:
						break;
					}
					// An unknown position makes every pair equal, so the sort leaves the list in
					// its current order.
					return 0;
				}
			};
		}

		/**
		 * The first segment p1 to nextP1 must be axis-aligned: vertical (dX == 0) or horizontal
		 * (dY == 0). A diagonal or zero-length first segment returns 0. Only line 1's first
		 * segment picks the branch, and p2 is never read.
		 */
		final int getTopOrder(Point p1, Point nextP1, Point next2P1, Point p2,
				Point nextP2, Point next2P2) {
			int order1 = 0;
			int order2 = 0;
			// For example, p1 (10, 50) and nextP1 (10, 30) give dX 0 and dY -20, so the line
			// leaves upward.
			int dX = nextP1.getX() - p1.getX();
			int dY = nextP1.getY() - p1.getY();
			if (dX == 0 && dY < 0) {
				// When neither line bends after its first segment the result is 1 whichever order
				// the lines are given in, so a pair with no bends always reports line 1 as the
				// greater.
				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					// A missing third point counts as a turn of 0, as if the line ran straight on.
					order1 = 0;
					// The sign of the turn gives its direction. For example, nextP2 (10, 30) and
					// next2P2 (40, 30) give order2 = 30, a turn to the right.
					order2 = next2P2.getX() - nextP2.getX();
				} else if (next2P2 == null) {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = 0;
				} else {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = next2P2.getX() - nextP2.getX();
				}
				// Exactly one line turning left while the other runs straight or right puts the
				// left-turning line first. Turns in the same direction fall to the y compare
				// below.
				if (order1 < 0 && order2 >= 0) {
					// 1在左边
					// 1在外, 不动, 根据结点height排序
					return -1;
				} else if (order1 > 0 && order2 <= 0)
					// 2在左边
					// 2在外, 不动, 根据结点height排序
					return 1;
				else if (order1 == 0 && order2 > 0)
					// 1在内, 1 > 2
					return -1;
				else if (order1 == 0 && order2 < 0)
					// 2在内, 2 > 1
					return 1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向上缩(比较Y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1向上
						return 1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2向上
						return -1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外, 1, 2都向下移(比较Y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1要下移
						return -1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2要下移
						return 1;
					} else
						// 异常, 两个线竟然重合了
						return 0;
				}

			} else if (dX == 0 && dY > 0) {
				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					order1 = 0;
					order2 = next2P2.getX() - nextP2.getX();
				} else if (next2P2 == null) {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = 0;
				} else {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = next2P2.getX() - nextP2.getX();
				}
				if (order1 < 0 && order2 >= 0) {
					// 1在左边
					// 1在内, 2 > 1
					return 1;
				} else if (order1 > 0 && order2 <= 0)
					// 2在左边
					// 2 在内, 1 > 2
					return -1;
				else if (order1 == 0 && order2 > 0)
					// 1在外, 1 > 2
					return 1;
				else if (order1 == 0 && order2 < 0)
					// 2在外, 2 > 1
					return -1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向下移(比较Y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1要下移
						return 1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2要下移
						return -1;
					} else
						// 异常, 两个线竟然重合了
						return 0;
				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外, 1, 2都向上缩(比较Y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1向上
						return -1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2向上
						return 1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				}

			} else if (dX < 0 && dY == 0) {
				// 1调弦 1在内, 不动, 根据结点height排序 1调弦 1在外, 1 > 2ng 向下移
				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					order1 = 0;
					order2 = next2P2.getY() - nextP2.getY();
				} else if (next2P2 == null) {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = 0;
				} else {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = next2P2.getY() - nextP2.getY();
				}
				if (order1 < 0 && order2 >= 0) {
					// 2调弦 2在内, 不动, 根据结点height排序 2调弦 2在外, 2 > 1 向下移
					return 1;
				} else if (order1 > 0 && order2 <= 0)
					// 2调弦 2在内, 1 > 2向下移 2调弦 2在外, 不动, 根据结点height排序
					return -1;
				else if (order1 == 0 && order2 > 0)
					// 1调弦在惯性线 1调弦在非惯
					return 1;
				else if (order1 == 0 && order2 < 0)
					// 2调弦在惯性线 2调弦在非惯
					return -1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向左移(比较x值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						// 1要向左移
						return -1;
					} else if (nextP1.getX() > nextP2.getX()) {
						// 2要向左移
						return 1;
					} else
						// 异常, 两个线竟然重合了
						return 0;

				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外(比较X值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						return 1;
					} else if (nextP1.getX() > nextP2.getX()) {
						return -1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				}

			} else if (dX > 0 && dY == 0) {

				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					order1 = 0;
					order2 = next2P2.getY() - nextP2.getY();
				} else if (next2P2 == null) {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = 0;
				} else {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = next2P2.getY() - nextP2.getY();
				}
				if (order1 < 0 && order2 >= 0) {
					// 1调弦 1在内, 不动, 根据结点height排序 1调弦 1在外, 1 > 2向上移
					return -1;
				} else if (order1 > 0 && order2 <= 0)
					// 2调弦 2在内, 不动, 根据结点height排序 2调弦 2在外, 2 > 1向上移
					return 1;
				else if (order1 == 0 && order2 > 0)
					// 1调弦在惯性线 1调弦在非惯
					return -1;
				else if (order1 == 0 && order2 < 0)
					// 2调弦在惯性线 2调弦在非惯
					return 1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向右移(比较x值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						return -1;
					} else if (nextP1.getX() > nextP2.getX()) {
						return 1;
					} else
						// 异常, 两个线竟然重合了
						return 0;
				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外(比较X值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						return 1;
					} else if (nextP1.getX() > nextP2.getX()) {
						return -1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				}

			}

			// Pairs that fall through every branch, such as both turns being 0, compare as equal.
			return 0;
		}

		/**
		 * Same case layout as getTopOrder, with the signs mirrored in most branches, because
		 * bottom lines are read from their last point back toward the node.
		 */
		final int getBottomOrder(Point p1, Point nextP1, Point next2P1,
				Point p2, Point nextP2, Point next2P2) {
			int order1 = 0;
			int order2 = 0;
			int dX = nextP1.getX() - p1.getX();
			int dY = nextP1.getY() - p1.getY();
			// Each branch needs nextP1 to differ from p1 along exactly one axis; a repeated point
			// gives dX and dY both 0 and the result 0.
			if (dX == 0 && dY < 0) {
				// As in getTopOrder, two lines without a third point always give 1.
				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					order1 = 0;
					order2 = next2P2.getX() - nextP2.getX();
				} else if (next2P2 == null) {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = 0;
				} else {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = next2P2.getX() - nextP2.getX();
				}
				// Signs here run opposite to the matching case in getTopOrder.
				if (order1 < 0 && order2 >= 0) {
					// 1在左边
					// 1根据结点height排序, 1在外, 2移动到两个(2不在外了)
					return 1;
				} else if (order1 > 0 && order2 <= 0)
					// 2在左边
					// 2根据结点height排序, 2在外, 1移动到两个(1不在外了)
					return -1;
				else if (order1 == 0 && order2 > 0)
					// 1在内, 2 > 1
					return 1;
				else if (order1 == 0 && order2 < 0)
					// 2在内, 1 > 2
					return -1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向上缩(比较Y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1向上
						return -1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2向上
						return 1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外, 1, 2都向下移(比较Y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1要下移
						return 1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2要下移
						return -1;
					} else
						// 异常, 两个线竟然重合了
						return 0;
				}
			} else if (dX == 0 && dY > 0) {
				// 1调弦 1在内, 不动, 根据结点height排序 1调弦 1在外, 1 > 2
				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					order1 = 0;
					order2 = next2P2.getX() - nextP2.getX();
				} else if (next2P2 == null) {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = 0;
				} else {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = next2P2.getX() - nextP2.getX();
				}
				if (order1 < 0 && order2 >= 0) {
					// 2调弦 2在内, 不动, 根据结点height排序 2调弦 2在外, 2 > 1
					return -1;
				} else if (order1 > 0 && order2 <= 0)
					// 2调弦 2在内, 1 > 2 2调弦 2在外, 不动, 根据结点height排序
					return 1;
				else if (order1 == 0 && order2 > 0)
					// 1调弦在惯性线 1调弦在非惯
					return -1;
				else if (order1 == 0 && order2 < 0)
					// 2调弦在惯性线 2调弦在非惯
					return 1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向下移(比较y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1要向下移
						return -1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2要向下移
						return 1;
					} else
						// 异常, 两个线竟然重合了
						return 0;
				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外, 1, 2都向下缩(比较Y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1向下
						return 1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2向下
						return -1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				}
			} else if (dX < 0 && dY == 0) {
				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					order1 = 0;
					order2 = next2P2.getY() - nextP2.getY();
				} else if (next2P2 == null) {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = 0;
				} else {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = next2P2.getY() - nextP2.getY();
				}
				if (order1 < 0 && order2 >= 0) {
					// 1调弦 1在内, 不动, 根据结点height排序 1调弦 1在外, 1 > 2向下移
					return -1;
				} else if (order1 > 0 && order2 <= 0)
					// 2调弦 2在内, 不动, 根据结点height排序 2调弦 2在外, 2 > 1向下移
					return 1;
				else if (order1 == 0 && order2 > 0)
					// 1调弦在惯性线 1调弦在非惯
					return -1;
				else if (order1 == 0 && order2 < 0)
					// 2调弦在惯性线 2调弦在非惯
					return 1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向左移(比较x值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						// 1要左移
						return 1;
					} else if (nextP1.getX() > nextP2.getX()) {
						// 2要左移
						return -1;
					} else
						// 异常, 两个线竟然重合了
						return 0;
				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外(比较X值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						// 1向左
						return -1;
					} else if (nextP1.getX() > nextP2.getX()) {
						// 2向左
						return 1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				}
			} else if (dX > 0 && dY == 0) {
				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					order1 = 0;
					order2 = next2P2.getY() - nextP2.getY();
				} else if (next2P2 == null) {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = 0;
				} else {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = next2P2.getY() - nextP2.getY();
				}
				if (order1 < 0 && order2 >= 0) {
					// 1调弦 1在内, 不动, 根据结点height排序 1调弦 1在外, 1 > 2向下移
					return 1;
				} else if (order1 > 0 && order2 <= 0)
					// 2调弦 2在内, 不动, 根据结点height排序 2调弦 2在外, 2 > 1向下移
					return -1;
				else if (order1 == 0 && order2 > 0)
					// 1调弦在惯性线 1调弦在非惯
					return 1;
				else if (order1 == 0 && order2 < 0)
					// 2调弦在惯性线 2调弦在非惯
					return -1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向右移(比较x值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						// 1要向右移
						return 1;
					} else if (nextP1.getX() > nextP2.getX()) {
						// 2要向右移
						return -1;
					} else
						// 异常, 两个线竟然重合了
						return 0;
				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外(比较X值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						// 1向右
						return -1;
					} else if (nextP1.getX() > nextP2.getX()) {
						// 2向右
						return 1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				}
			}

			return 0;
		}

		/**
		 * Used for both the left and right sides. Lines reach it already read from the end that
		 * touches the node, and the case structure is the same as in getTopOrder.
		 */
		final int getLeftOrder(Point p1, Point nextP1, Point next2P1, Point p2,
				Point nextP2, Point next2P2) {
			int order1 = 0;
			int order2 = 0;
			// For example, p1 (0, 40) and nextP1 (-25, 40) give dX -25 and dY 0, which selects the
			// leftward horizontal branch.
			int dX = nextP1.getX() - p1.getX();
			int dY = nextP1.getY() - p1.getY();
			if (dX == 0 && dY < 0) {
				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					order1 = 0;
					order2 = next2P2.getX() - nextP2.getX();
				} else if (next2P2 == null) {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = 0;
				} else {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = next2P2.getX() - nextP2.getX();
				}
				// Returns the mirror of getTopOrder's upward case: a left-turning line 1 sorts
				// after line 2.
				if (order1 < 0 && order2 >= 0) {
					// 1在左边
					// 1在外, 不动, 根据结点height排序
					return 1;
				} else if (order1 > 0 && order2 <= 0)
					// 2在左边
					// 2在外, 不动, 根据结点height排序
					return -1;
				else if (order1 == 0 && order2 > 0)
					// 1在内, 1 > 2
					return 1;
				else if (order1 == 0 && order2 < 0)
					// 2在内, 2 > 1
					return -1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向上缩(比较Y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1向上
						return -1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2向上
						return 1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外, 1, 2都向下移(比较Y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1要下移
						return 1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2要下移
						return -1;
					} else
						// 异常, 两个线竟然重合了
						return 0;
				}

			} else if (dX == 0 && dY > 0) {
				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					order1 = 0;
					order2 = next2P2.getX() - nextP2.getX();
				} else if (next2P2 == null) {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = 0;
				} else {
					order1 = next2P1.getX() - nextP1.getX();
					order2 = next2P2.getX() - nextP2.getX();
				}
				if (order1 < 0 && order2 >= 0) {
					// 1在左边
					// 1在内, 2 > 1
					return -1;
				} else if (order1 > 0 && order2 <= 0)
					// 2在左边
					// 2 在内, 1 > 2
					return 1;
				else if (order1 == 0 && order2 > 0)
					// 1在外, 1 > 2
					return -1;
				else if (order1 == 0 && order2 < 0)
					// 2在外, 2 > 1
					return 1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向下移(比较Y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1要下移
						return -1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2要下移
						return 1;
					} else
						// 异常, 两个线竟然重合了
						return 0;
				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外, 1, 2都向上缩(比较Y值就好了)
					if (nextP1.getY() < nextP2.getY()) {
						// 1向上
						return 1;
					} else if (nextP1.getY() > nextP2.getY()) {
						// 2向上
						return -1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				}

			} else if (dX < 0 && dY == 0) {
				// 1调弦 1在内, 不动, 根据结点height排序 1调弦 1在外, 1 > 2ng 向下移
				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					order1 = 0;
					order2 = next2P2.getY() - nextP2.getY();
				} else if (next2P2 == null) {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = 0;
				} else {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = next2P2.getY() - nextP2.getY();
				}
				// Turns are taken in y, so order1 < 0 means the line bends upward after its first
				// leftward segment.
				if (order1 < 0 && order2 >= 0) {
					// 1在内,不动, 根据结点height排序 1在外, 1 > 2向下移
					return -1;
				} else if (order1 > 0 && order2 <= 0)
					// 2在内, 不动, 根据结点height排序 2在外, 2 > 1向下移
					return 1;
				else if (order1 == 0 && order2 > 0)
					// 1在惯性线 1在非惯
					return -1;
				else if (order1 == 0 && order2 < 0)
					// 2在惯性线 2在非惯
					return 1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向左移(比较x值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						// 1要向左移
						return 1;
					} else if (nextP1.getX() > nextP2.getX()) {
						// 2要向左移
						return -1;
					} else
						// 异常, 两个线竟然重合了
						return 0;
				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外(比较X值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						return -1;
					} else if (nextP1.getX() > nextP2.getX()) {
						return 1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				}

			} else if (dX > 0 && dY == 0) {

				if (next2P1 == null && next2P2 == null)
					return 1;
				else if (next2P1 == null) {
					order1 = 0;
					order2 = next2P2.getY() - nextP2.getY();
				} else if (next2P2 == null) {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = 0;
				} else {
					order1 = next2P1.getY() - nextP1.getY();
					order2 = next2P2.getY() - nextP2.getY();
				}
				if (order1 < 0 && order2 >= 0) {
					// 1调弦 1在内, 不动, 根据结点height排序 1调弦 1在外, 1 > 2向上移
					return 1;
				} else if (order1 > 0 && order2 <= 0)
					// 2调弦 2在内, 不动, 根据结点height排序 2调弦 2在外, 2 > 1向上移
					return -1;
				else if (order1 == 0 && order2 > 0)
					// 1调弦在惯性线 1调弦在非惯
					return 1;
				else if (order1 == 0 && order2 < 0)
					// 2调弦在惯性线 2调弦在非惯
					return -1;
				else if (order1 < 0 && order2 < 0) {
					// 1, 2 都在内, 1, 2都向右移(比较x值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						// 1要向右移
						return 1;
					} else if (nextP1.getX() > nextP2.getX()) {
						// 2要向右移
						return -1;
					} else
						// 异常, 两个线竟然重合了
						return 0;
				} else if (order1 > 0 && order2 > 0) {
					// 1, 2 都在外(比较X值就好了)
					if (nextP1.getX() < nextP2.getX()) {
						return -1;
					} else if (nextP1.getX() > nextP2.getX()) {
						return 1;
					} else
						// /异常, 两个线竟然重合了
						return 0;
				}
			}

			return 0;
		}

	}
}
