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

    /*
     * Builds the connector lines between topology nodes by trying candidate
     * routes and keeping the first one that can be laid out.
     */
    public static class LinesCollection {
        private TopoPane topoPane;

        //key : 位置 ; value : nodeid
        protected List2ValueMap<String> allNodePosMap = new List2ValueMap<>(8);

        //直线生成(上->下)
        private Line getTLine_T_B(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            // getYLine takes the lower y first, so the segment is built from n2's bottom up to
            // n1's top and the points are set in reverse to run from n1 to n2.
            YLine yline = getYLine(n2.getBottom(), n1.getTop(), n1.getCenterX(), checkOverlap);
            Object[] addXYLines = {yline};
            // The same segment array serves as both check set and kept set here, since no extra
            // clearance lines are tested.
            Line line = getLineLow(name1, name2, n1, n2, 1, 4, addXYLines, addXYLines);
            if (line != null)
                line.setPoints(new Point[]{yline.getPoint2(), yline.getPoint1()});
            return line;
        }

        //竖直线(n1的左边到n2的左边)
        private Line getTLine_LT_LB(String name1, String name2, BaseNode n1, BaseNode n2, int x, boolean checkOverlap) {
            XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(), checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x, checkOverlap);
            XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);

            Object[] addXYLines = {xline1, yline, xline2};
            Line line = getLineLow(name1, name2, n1, n2, 6, 8, addXYLines, addXYLines);
            if (line != null)
                line.setPoints(new Point[]{xline1.getPoint2(), xline1.getPoint1(), yline.getPoint1(),
                        xline2.getPoint2()});
            return line;
        }

        //竖直线（n1的右边到n2的右边）
        private Line getTLine_RT_RB(String name1, String name2, BaseNode n1, BaseNode n2, int x, boolean checkOverlap) {
            XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x, checkOverlap);
            XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
            Object[] addXYLines = {xline1, yline, xline2};
            Line line = getLineLow(name1, name2, n1, n2, 9, 11, addXYLines, addXYLines);
            if (line != null)
                line.setPoints(new Point[]{xline1.getPoint1(), xline1.getPoint2(), yline.getPoint1(),
                        xline2.getPoint1()});
            return line;
        }

        //竖直线
        private Line getTLine_BR_RB(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y, boolean checkOverlap) {
            YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(), checkOverlap);
            XLine xline1 = getXLine(n1.getCenterX(), x, y, checkOverlap);
            YLine yline2 = getYLine(n2.getCenterY(), y, x, checkOverlap);
            XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
            Object[] addXYLines = {yline1, xline1, yline2, xline2};
            Line line = getLineLow(name1, name2, n1, n2, 5, 11, addXYLines, addXYLines);
            if (line != null)
                line.setPoints(new Point[]{yline1.getPoint1(), yline1.getPoint2(), xline1.getPoint2(),
                        yline2.getPoint1(), xline2.getPoint1()});
            return line;
        }

        //竖直线2
        private Line getTLine_BL_LB(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y, boolean checkOverlap) {
            YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(), checkOverlap);
            XLine xline1 = getXLine(x, n1.getCenterX(), y, checkOverlap);
            YLine yline2 = getYLine(n2.getCenterY(), y, x, checkOverlap);
            XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
            Object[] addXYLines = {yline1, xline1, yline2, xline2};
            Line line = getLineLow(name1, name2, n1, n2, 3, 8, addXYLines, addXYLines);
            if (line != null)
                line.setPoints(new Point[]{yline1.getPoint1(), yline1.getPoint2(), xline1.getPoint1(),
                        yline2.getPoint1(), xline2.getPoint2()});
            return line;
        }
        //竖直线3
        private Line getTLine_BR_TR(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y1, int y2, boolean checkOverlap) {
            YLine yline1 = getYLine(n1.getBottom(), y2, n1.getCenterX(), checkOverlap);
            XLine xline1 = getXLine(n1.getCenterX(), x, y2, checkOverlap);
            YLine yline2 = getYLine(y1, y2, x, checkOverlap);
            XLine xline2 = getXLine(n2.getCenterX(), x, y1, checkOverlap);
            YLine yline3 = getYLine(y1, n2.getTop(), n2.getCenterX(), checkOverlap);
            Object[] addXYLines = {yline1, xline1, yline2, xline2, yline3};
            Line line = getLineLow(name1, name2, n1, n2, 5, 2,
                    addXYLines, addXYLines);
            if (line != null)
                line.setPoints(new Point[]{yline1.getPoint1(), yline1.getPoint2(), xline1.getPoint2(),
                        yline2.getPoint1(), xline2.getPoint1(), yline3.getPoint2()});
            return line;
        }

        //竖直线4
        private Line getTLine_BL_TL(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y1, int y2, boolean checkOverlap) {
            YLine yline1 = getYLine(n1.getBottom(), y2, n1.getCenterX(), checkOverlap);
            XLine xline1 = getXLine(x, n1.getCenterX(), y2, checkOverlap);
            YLine yline2 = getYLine(y1, y2, x, checkOverlap);
            XLine xline2 = getXLine(x, n2.getCenterX(), y1, checkOverlap);
            YLine yline3 = getYLine(y1, n2.getTop(), n2.getCenterX(), checkOverlap);
            Object[] addXYLines = {yline1, xline1, yline2, xline2, yline3};
            Line line = getLineLow(name1, name2, n1, n2, 3, 0, addXYLines,
                    addXYLines);
            if (line != null)
                line.setPoints(new Point[]{yline1.getPoint1(), yline1.getPoint2(), xline1.getPoint1(),
                        yline2.getPoint1(), xline2.getPoint2(), yline3.getPoint2()});
            return line;
        }

        //换行线
        private Line getRTLine(String name1, String name2, BaseNode n1, BaseNode n2, int xGap, int yGap, int width, int
                height, boolean innerFirst, boolean checkOverlap) {
            // Each candidate index maps to one fixed route shape and offset; changing the order
            // changes which route appears when several fit.
            int num = 0;
            // Without innerFirst all 37 cases (2 * 16 + 5) are tried, including detours to the
            // pane edges; with innerFirst only cases 0 to 3, the bends hugging the two nodes, are
            // tried.
            if (!innerFirst) {
                num = 2 * 16 + 5;
            }
            else {
                num = 4;
            }

            // Margins sit half a gap inside the pane bounds, so edge detours run through the
            // spacing band instead of along the border.
            int left = topoPane.getLeft() + xGap / 2;
            int right = topoPane.getLeft() + width - xGap / 2;
            int top = topoPane.getTop() + yGap / 2;
            int bottom = topoPane.getTop() + height - yGap / 2;
            Line line = null;
            // Order is preference: tighter routes beside the nodes come before routes using the
            // pane margins, and the first non-null route wins.
            for (int i = 0; i < num; i++) {
                try {
                    switch (i) {
                        case 0:
                            line = getRTLine_TR_BL(name1, name2, n1, n2, checkOverlap);
                            break;
                        case 1:
                            line = getRTLine_TR_LB(name1, name2, n1, n2, checkOverlap);
                            break;
                        case 2:
                            line = getRTLine_RT_BL(name1, name2, n1, n2, checkOverlap);
                            break;
                        case 3:
                            line = getRTLine_RT_LB(name1, name2, n1, n2, checkOverlap);
                            break;
                        case 4:
                            line = getRTLine_TR_TL(name1, name2, n1, n2, n2.getTop() - yGap / 2, checkOverlap);
                            break;
                        case 5:
                            line = getRTLine_RT_RB(name1, name2, n1, n2, n2.getRight() + xGap / 2, checkOverlap);
                            break;
                        // Case 6 tries nothing; line keeps the previous case's value, which was
                        // null or the loop would already have returned.
                        case 6:
                            break;
                        case 7:
                            line = getRTLine_RT_RB(name1, name2, n1, n2, right, checkOverlap);
                            break;

                        case 8:
                            line = getRTLine_LT_LB(name1, name2, n1, n2, n1.getLeft() - xGap / 2, checkOverlap);
                            break;
                        case 9:
                            line = getRTLine_LT_LB(name1, name2, n1, n2, left, checkOverlap);
                            break;

                        case 10:
                            line = getRTLine_BR_BL(name1, name2, n1, n2, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 11:
                            line = getRTLine_BR_BL(name1, name2, n1, n2, bottom, checkOverlap);
                            break;
                        case 12:
                            line = getRTLine_TR_TL(name1, name2, n1, n2, n2.getTop() - yGap / 2, checkOverlap);
                            break;
                        case 13:
                            line = getRTLine_TR_TL(name1, name2, n1, n2, top, checkOverlap);
                            break;

                        case 14:
                            line = getRTLine_BR_RB(name1, name2, n1, n2, n2.getRight() + xGap / 2, n1.getBottom() +
                                    yGap / 2, checkOverlap);
                            break;
                        case 15:
                            line = getRTLine_BR_RB(name1, name2, n1, n2, n2.getRight() + xGap / 2, bottom,
                                    checkOverlap);
                            break;
                        case 16:
                            line = getRTLine_BR_RB(name1, name2, n1, n2, right, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 17:
                            line = getRTLine_BR_RB(name1, name2, n1, n2, right, bottom, checkOverlap);
                            break;

                        case 18:
                            line = getRTLine_LT_TL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, n2.getTop() - yGap / 2,
                                    checkOverlap);
                            break;
                        case 19:
                            line = getRTLine_LT_TL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, bottom,
                                    checkOverlap);
                            break;
                        case 20:
                            line = getRTLine_LT_TL(name1, name2, n1, n2, left, n2.getTop() - yGap / 2, checkOverlap);
                            break;
                        case 21:
                            line = getRTLine_LT_TL(name1, name2, n1, n2, left, top, checkOverlap);
                            break;

                        case 22:
                            line = getRTLine_LB_RB(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
                                    n2.getRight() + xGap / 2, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 23:
                            line = getRTLine_LB_RB(name1, name2, n1, n2, left, n2.getRight() + xGap / 2,
                                    n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 24:
                            line = getRTLine_LB_RB(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
                                    n2.getRight() + xGap / 2, bottom, checkOverlap);
                            break;
                        case 25:
                            line = getRTLine_LB_RB(name1, name2, n1, n2, n1.getLeft() - xGap / 2, right,
                                    n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 26:
                            line = getRTLine_LB_RB(name1, name2, n1, n2, left, n2.getRight() + xGap / 2, bottom,
                                    checkOverlap);
                            break;
                        case 27:
                            line = getRTLine_LB_RB(name1, name2, n1, n2, left, right, n1.getBottom() + yGap / 2,
                                    checkOverlap);
                            break;
                        case 28:
                            line = getRTLine_LB_RB(name1, name2, n1, n2, n1.getLeft() - xGap / 2, right, bottom,
                                    checkOverlap);
                            break;
                        case 29:
                            line = getRTLine_LB_RB(name1, name2, n1, n2, left, right, bottom, checkOverlap);
                            break;

                        case 30:
                            line = getRTLine_BL_TL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, n2.getTop() -
                                            yGap / 2,
                                    n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 31:
                            line = getRTLine_BL_TL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, n2.getTop() -
                                    yGap / 2, bottom, checkOverlap);
                            break;
                        case 32:
                            line = getRTLine_BL_TL(name1, name2, n1, n2, left, n2.getTop() - yGap / 2,
                                    n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 33:
                            line = getRTLine_BL_TL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, top,
                                    n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 34:
                            line = getRTLine_BL_TL(name1, name2, n1, n2, left, n2.getTop() - yGap / 2, bottom,
                                    checkOverlap);
                            break;
                        case 35:
                            line = getRTLine_BL_TL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, top, bottom,
                                    checkOverlap);
                            break;
                        case 36:
                            line = getRTLine_BL_TL(name1, name2, n1, n2, left, top, n1.getBottom() + yGap / 2,
                                    checkOverlap);
                            break;
                        case 37:
                            line = getRTLine_BL_TL(name1, name2, n1, n2, left, top, bottom, checkOverlap);
                            break;

                    }
                    if (line != null) return line;
                }
                catch (Throwable e) {}
            }
            return null;
        }

        //斜弯线1
        private Line getRTLine_TR_LB(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            YLine tempYLine = getYLine(n2.getCenterY(), n1.getTop(), n1.getRight(), checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), n1.getTop(), n1.getCenterX(), checkOverlap);
            XLine tempXLine = getXLine(n1.getCenterX(), n2.getLeft(), n2.getBottom(), checkOverlap);
            XLine xline = getXLine(n1.getCenterX(), n2.getLeft(), n2.getCenterY(), checkOverlap);
            // The temp line on n1's right edge and the one on n2's bottom edge are passed for
            // checking only; just yline and xline go in the second array, so only they form the
            // kept path.
            Line line = getLineLow(name1, name2, n1, n2, 2, 8,
                    new Object[]{tempYLine, yline, tempXLine, xline}, new Object[]{yline, xline});
            if (line != null)
                line.setPoints(new Point[]{yline.getPoint2(), yline.getPoint1(), xline.getPoint2()});
            return line;
        }

        //斜弯线2
        private Line getRTLine_TR_BL(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            int y = 0;
            List<Integer> yList = new ArrayList<>();
            // Position keys 1 and 2 look up nodes related to each name; only nodes in both lists
            // are treated as lying between n1 and n2.
            List<String> list1 = allNodePosMap.get(name1, 1);
            List<String> list2 = allNodePosMap.get(name2, 2);
            // With no shared nodes, the single candidate is the midpoint between n1's top and n2's
            // bottom.
            if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
                List<Integer> list3 = new ArrayList<>();
                Set<Integer> ySet = new HashSet<>();
                list3.add(n1.getTop());
                list3.add(n2.getBottom());
                Set<String> set = new HashSet<>(list1);
                BaseNode tempNode = null;
                for (String temp : list2) {
                    if (set.contains(temp)) {
                        tempNode = getNode(temp);
                        // Shared nodes are deduplicated by top edge only, so two shared nodes with
                        // the same top add one pair, which keeps list3 even.
                        if (!ySet.contains(tempNode.getTop())) {
                            ySet.add(tempNode.getTop());
                            list3.add(tempNode.getTop());
                            list3.add(tempNode.getBottom());
                        }
                    }
                }
                // Subtraction compare is fine for pixel coordinates, which are far from int
                // overflow.
                Collections.sort(list3, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1 - o2;
                    }
                });
                // list3 always holds an even count: two ends plus a top and bottom per distinct
                // shared node, so i + 1 stays in range. Each pair after sorting is a gap between
                // stacked boxes; e.g. n2 bottom 100, shared node 140..180, n1 top 220 gives sorted
                // 100,140,180,220 and candidate y values 120 and 200.
                for (int i = 0; i < list3.size(); i += 2) {
                    yList.add((list3.get(i) + list3.get(i + 1)) / 2);
                }
            }
            else {
                yList.add((n1.getTop() + n2.getBottom()) / 2);
            }
            for (int i = 0; i < yList.size(); i++) {
                y = yList.get(i);
                YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
                XLine xline = getXLine(n1.getCenterX(), n2.getCenterX(), y, checkOverlap);
                YLine yline2 = getYLine(n2.getBottom(), y, n2.getCenterX(), checkOverlap);
                Object[] addXYLines = {xline, yline1, yline2};
                Line line = getLineLow(name1, name2, n1, n2, 2, 3, addXYLines, addXYLines);
                if (line != null) {
                    line.setPoints(new Point[]{yline1.getPoint2(), yline1.getPoint1(), xline.getPoint2(),
                            yline2.getPoint1()});
                    return line;
                }
            }
            return null;
        }

        //斜弯线3
        private Line getRTLine_RT_BL(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            XLine tempXLine = getXLine(n1.getRight(), n2.getCenterX(), n1.getTop(), checkOverlap);
            XLine xline = getXLine(n1.getRight(), n2.getCenterX(), n1.getCenterY(), checkOverlap);
            YLine tempYLine = getYLine(n2.getBottom(), n1.getCenterY(), n2.getLeft(), checkOverlap);
            YLine yline = getYLine(n2.getBottom(), n1.getCenterY(), n2.getCenterX(), checkOverlap);
            // The temp lines along n1's top and n2's left are checked but not kept; the drawn path
            // uses xline and yline only.
            Line line = getLineLow(name1, name2, n1, n2, 9, 3, new Object[]{tempXLine, xline, tempYLine, yline}, new Object[]{xline, yline});
            if (line != null)
                line.setPoints(new Point[]{xline.getPoint1(), xline.getPoint2(), yline.getPoint1()});
            return line;

        }

        //斜弯线4
        private Line getRTLine_RT_LB(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            int x = 0;
            List<Integer> xList = new ArrayList<>();
            // Position keys 6 and 5 pick nodes related to each name; only those common to both
            // lists count as lying between the nodes horizontally.
            List<String> list1 = allNodePosMap.get(name1, 6);
            List<String> list2 = allNodePosMap.get(name2, 5);
            if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
                List<Integer> list3 = new ArrayList<>();
                Set<Integer> xSet = new HashSet<>();
                list3.add(n1.getRight());
                list3.add(n2.getLeft());
                Set<String> set = new HashSet<>(list1);
                BaseNode tempNode = null;
                for (String temp : list2) {
                    if (set.contains(temp)) {
                        tempNode = getNode(temp);
                        // Deduplicated by left edge only, keeping list3 at an even size.
                        if (!xSet.contains(tempNode.getLeft())) {
                            xSet.add(tempNode.getLeft());
                            list3.add(tempNode.getLeft());
                            list3.add(tempNode.getRight());
                        }
                    }
                }
                Collections.sort(list3, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1 - o2;
                    }
                });
                // Same pairing as the vertical case, on x: e.g. n1 right 100, shared node
                // 140..180, n2 left 220 gives candidate x values 120 and 200, tried in that order.
                for (int i = 0; i < list3.size(); i += 2) {
                    xList.add((list3.get(i) + list3.get(i + 1)) / 2);
                }
            }
            else {
                // With no shared nodes, the single candidate is the midpoint between n1's right
                // and n2's left.
                xList.add((n1.getRight() + n2.getLeft()) / 2);
            }
            for (int i = 0; i < xList.size(); i++) {
                x = xList.get(i);
                XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
                YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x, checkOverlap);
                XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
                Object[] addXYLines = {xline1, xline2, yline};
                Line line = getLineLow(name1, name2, n1, n2, 9, 8,
                        addXYLines, addXYLines);
                if (line != null) {
                    line.setPoints(new Point[]{xline1.getPoint1(), xline1.getPoint2(), yline.getPoint1(),
                            xline2.getPoint2()});
                    return line;
                }
            }
            return null;
        }

        //矩形5
        private Line getRTLine_TR_TL(String name1, String name2, BaseNode n1, BaseNode n2, int y, boolean checkOverlap) {
            YLine tempYLine1 = getYLine(y, n1.getTop(), n1.getRight(), checkOverlap);
            YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
            XLine xline = getXLine(n1.getCenterX(), n2.getCenterX(), y, checkOverlap);
            YLine tempYLine2 = getYLine(y, n2.getTop(), n2.getLeft(), checkOverlap);
            YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
            // The side temp lines at n1's right and n2's left are checked with the route, but only
            // the three centre segments are kept.
            Line line = getLineLow(name1, name2, n1, n2, 2, 0, new Object[]{tempYLine1, yline1, xline, tempYLine2,
                    yline2}, new Object[]{yline1, xline, yline2});
            if (line != null)
                line.setPoints(new Point[]{yline1.getPoint2(), yline1.getPoint1(), xline.getPoint2(),
                        yline2.getPoint2()});
            return line;
        }

        //矩形1
        private Line getRTLine_RT_RB(String name1, String name2, BaseNode n1, BaseNode n2, int x, boolean checkOverlap) {
            XLine tempXLine1 = getXLine(n1.getRight(), x, n1.getTop(), checkOverlap);
            XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x, checkOverlap);
            XLine tempXLine2 = getXLine(n2.getRight(), x, n2.getBottom(), checkOverlap);
            XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
            // The edge temp lines at n1's top and n2's bottom join the check only; the kept path
            // is the three centre segments.
            Line line = getLineLow(name1, name2, n1, n2, 9, 11,
                    new Object[]{tempXLine1, xline1, yline, tempXLine2, xline2}, new Object[]{xline1, yline, xline2});
            if (line != null)
                line.setPoints(new Point[]{xline1.getPoint1(), xline1.getPoint2(), yline.getPoint1(),
                        xline2.getPoint1()});
            return line;
        }

    }
}
