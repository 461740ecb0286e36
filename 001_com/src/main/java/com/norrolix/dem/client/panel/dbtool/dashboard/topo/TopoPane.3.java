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
    public LinesCollection.TwoKeysMap<String, String, Long> noSpeedMap = new LinesCollection.TwoKeysMap<>();

    public LinesCollection.TwoKeysMap<String, String, Integer> lineTypeMap = new LinesCollection.TwoKeysMap<>();

    public static class LinesCollection {
        private TopoPane topoPane;

        protected List2ValueMap<String> allNodePosMap = new List2ValueMap(8);

        private List2ValueMap<Line> linePosMap = new List2ValueMap(12);

        // Builds the line only when none of the candidate segments is missing, then registers its segments
        private Line getLineLow(String name1, String name2, BaseNode n1, BaseNode n2, int pos1, int pos2, Object[] predicateXYLines, Object[] addXYLines) {
            if (predicateXYLines != null && predicateXYLines.length != 0)
                if (addXYLines != null && addXYLines.length != 0) {
                    TwoKeysMap<String, String, Long> noSpeedMap = this.topoPane.noSpeedMap;
                    TwoKeysMap<String, String, Integer> lineTypeMap = this.topoPane.lineTypeMap;
                    Object[] xyLines = predicateXYLines;
                    int count = xyLines.length;
                    for (int i = 0; i < count; i++) {
                        Object xyLine = xyLines[i];
                        // One unavailable candidate rejects the whole route before any segment is
                        // added. Because of this check-then-add order, a failed attempt leaves no
                        // partial segments behind for later routes to collide with.
                        if (xyLine == null)
                            return null;
                    }
                    // The add list may be a subset of the predicate list. Segments that are only
                    // checked, never added, stay free for other lines.
                    xyLines = addXYLines;
                    count = xyLines.length;
                    for (int i = 0; i < count; i++) {
                        Object xyLine = xyLines[i];
                        if (xyLine instanceof XLine) {
                            addXLine((XLine)xyLine);
                            continue;
                        }
                        if (xyLine instanceof YLine)
                            addYLine((YLine)xyLine);
                    }
                    // Both directions must already be in noSpeedMap, and (name1, name2) must be in
                    // lineTypeMap. A missing entry gives null, and unboxing it throws a
                    // NullPointerException. Callers such as getTLine catch that and move on to the
                    // next variant.
                    Line line = new Line(this.topoPane, null, lineTypeMap.get(name1, name2).intValue(), noSpeedMap.get(name1, name2).longValue(), noSpeedMap.get(name2, name1).longValue());
                    // The same Line is stored under both endpoints, each at its own slot number,
                    // so either node can find it by position.
                    this.linePosMap.put(name1, pos1, line);
                    this.linePosMap.put(name2, pos2, line);
                    return line;
                }
            return null;
        }

        private Line getLTLine_TL_RB(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            // All four candidate segments must be free, even though only the centre pair is drawn.
            YLine ylineLeft = getYLine(n2.getCenterY(), n1.getTop(), n1.getLeft(), checkOverlap);
            YLine ylineCenter = getYLine(n2.getCenterY(), n1.getTop(), n1.getCenterX(), checkOverlap);
            XLine xlineTop = getXLine(n2.getRight(), n1.getCenterX(), n2.getBottom(), checkOverlap);
            XLine xlineCenter = getXLine(n2.getRight(), n1.getCenterX(), n2.getCenterY(), checkOverlap);
            // The first two candidates are only checked for being free and are never registered.
            // The left edge line keeps the route out of a corridor that hugs the node's side. Only
            // the centre segments are added.
            Line line = getLineLow(name1, name2, n1, n2, 0, 11, new Object[] { ylineLeft, ylineCenter, xlineTop, xlineCenter }, new Object[] { ylineCenter, xlineCenter });
            if (line != null)
                line.setPoints(new Point[] { ylineCenter.getPoint2(), ylineCenter.getPoint1(), xlineCenter.getPoint1() });
            return line;
        }

        private Line getLTLine_TL_BR(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            int y = 0;
            List<Integer> ytosList = new ArrayList<>();
            // Neighbour lists come from allNodePosMap at slot 0 for name1 and slot 3 for name2.
            // Only names present in both lists are treated as obstacles between the two nodes.
            List<String> usedNames1 = this.allNodePosMap.get(name1, 0);
            List<String> usedNames2 = this.allNodePosMap.get(name2, 3);
            if (usedNames1 == null || usedNames1.size() <= 0 || usedNames2 == null || usedNames2.size() <= 0) {
                // When either side has no recorded neighbours, the single candidate is halfway
                // between the two facing edges. For example, a top of 300 and a bottom of 100 give
                // y = 200.
                ytosList.add(Integer.valueOf((n1.getTop() + n2.getBottom()) / 2));
            } else {
                List<Integer> ybetweenList = new ArrayList<>();
                Set<Integer> yset = new HashSet<>();
                ybetweenList.add(Integer.valueOf(n1.getTop()));
                ybetweenList.add(Integer.valueOf(n2.getBottom()));
                Set<String> usedName1Set = new HashSet<>(usedNames1);
                BaseNode tempNode = null;
                for (String temp : usedNames2) {
                    if (usedName1Set.contains(temp)) {
                        tempNode = getNode(temp);
                        // Shared nodes are deduplicated by their top. Two nodes with the same top
                        // add only one band, so the list keeps pairs.
                        if (!yset.contains(Integer.valueOf(tempNode.getTop()))) {
                            yset.add(Integer.valueOf(tempNode.getTop()));
                            ybetweenList.add(Integer.valueOf(tempNode.getTop()));
                            ybetweenList.add(Integer.valueOf(tempNode.getBottom()));
                        }
                    }
                }
                // The sort is descending, from n1's top down to n2's bottom, so each adjacent pair
                // bounds one free band. Example: n1 top 300, n2 bottom 100 and one shared node
                // spanning 180 to 220 give [300, 220, 180, 100]. The midpoints are 260 and 140.
                Collections.sort(ybetweenList, new Comparator<Integer>() {
                    public int compare(Integer o1, Integer o2) {
                        return o2.intValue() - o1.intValue();
                    }
                });
                // Midpoints of the free gaps between the shared neighbours
                for (int i = 0; i < ybetweenList.size(); i += 2)
                    ytosList.add(Integer.valueOf((ybetweenList.get(i).intValue() + ybetweenList.get(i + 1).intValue()) / 2));
            }
            // Candidate heights are tried in list order, nearest n1 first, and the first one whose
            // three segments are all free is used.
            for (int i = 0; i < ytosList.size(); i++) {
                y = ytosList.get(i).intValue();
                YLine ylineLeft = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
                XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y, checkOverlap);
                YLine ylineRight = getYLine(n2.getBottom(), y, n2.getCenterX(), checkOverlap);
                Line line = getLineLow(name1, name2, n1, n2, 0, 5, new Object[] { xline, ylineLeft, ylineRight }, new Object[] { xline, ylineLeft, ylineRight });
                if (line != null) {
                    // The path starts at n1's top, runs along the horizontal at y, and ends at
                    // n2's bottom centre.
                    line.setPoints(new Point[] { ylineLeft.getPoint2(), ylineLeft.getPoint1(), xline.getPoint1(), ylineRight.getPoint1() });
                    return line;
                }
            }
            return null;
        }

        private Line getLTLine_LT_BR(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            // The top-edge row is a clearance check next to the drawn centre row.
            XLine xlineTop = getXLine(n2.getCenterX(), n1.getLeft(), n1.getTop(), checkOverlap);
            XLine xlineCenter = getXLine(n2.getCenterX(), n1.getLeft(), n1.getCenterY(), checkOverlap);
            YLine ylineRight = getYLine(n2.getBottom(), n1.getCenterY(), n2.getRight(), checkOverlap);
            YLine ylineCenter = getYLine(n2.getBottom(), n1.getCenterY(), n2.getCenterX(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 6, 5, new Object[] { xlineTop, xlineCenter, ylineRight, ylineCenter }, new Object[] { xlineCenter, ylineCenter });
            if (line != null)
                line.setPoints(new Point[] { xlineCenter.getPoint2(), xlineCenter.getPoint1(), ylineCenter.getPoint1() });
            return line;
        }

        private Line getLTLine_LT_RB(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            int x = 0;
            List<Integer> xtosList = new ArrayList<>();
            List<String> usedNames1 = this.allNodePosMap.get(name1, 4);
            List<String> usedNames2 = this.allNodePosMap.get(name2, 7);
            if (usedNames1 == null || usedNames1.size() <= 0 || usedNames2 == null || usedNames2.size() <= 0) {
                // With no shared neighbours, the vertical run sits midway between n1's left edge
                // and n2's right edge.
                xtosList.add(Integer.valueOf((n1.getLeft() + n2.getRight()) / 2));
            } else {
                List<Integer> xbetweenList = new ArrayList<>();
                Set<Integer> xset = new HashSet<>();
                xbetweenList.add(Integer.valueOf(n1.getLeft()));
                xbetweenList.add(Integer.valueOf(n2.getRight()));
                Set<String> usedName1Set = new HashSet<>(usedNames1);
                BaseNode tempNode = null;
                for (String temp : usedNames2) {
                    if (usedName1Set.contains(temp)) {
                        tempNode = getNode(temp);
                        // Only the first shared node with a given left edge counts, which keeps
                        // the list in start/end pairs.
                        if (!xset.contains(Integer.valueOf(tempNode.getLeft()))) {
                            xset.add(Integer.valueOf(tempNode.getLeft()));
                            xbetweenList.add(Integer.valueOf(tempNode.getLeft()));
                            xbetweenList.add(Integer.valueOf(tempNode.getRight()));
                        }
                    }
                }
                // The sort is ascending here, from n2's right edge to n1's left edge, with each
                // shared node adding its left and right edges. Example: n2 right 100, a node
                // spanning 180 to 220, n1 left 300 give [100, 180, 220, 300]. The candidate x
                // values are 140 and 260.
                Collections.sort(xbetweenList, new Comparator<Integer>() {
                    public int compare(Integer o1, Integer o2) {
                        return o1.intValue() - o2.intValue();
                    }
                });
                // Midpoints of the free gaps between the shared neighbours
                for (int i = 0; i < xbetweenList.size(); i += 2)
                    xtosList.add(Integer.valueOf((xbetweenList.get(i).intValue() + xbetweenList.get(i + 1).intValue()) / 2));
            }
            // Candidate columns are tried in sorted order, and a failed column leaves nothing
            // registered because getLineLow checks before it adds.
            for (int i = 0; i < xtosList.size(); i++) {
                x = xtosList.get(i).intValue();
                XLine xlineLeft = getXLine(x, n1.getLeft(), n1.getCenterY(), checkOverlap);
                YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x, checkOverlap);
                XLine xlineRight = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
                Line line = getLineLow(name1, name2, n1, n2, 6, 11, new Object[] { xlineLeft, yline, xlineRight }, new Object[] { xlineLeft, yline, xlineRight });
                if (line != null) {
                    line.setPoints(new Point[] { xlineLeft.getPoint2(), xlineLeft.getPoint1(), yline.getPoint1(), xlineRight.getPoint1() });
                    return line;
                }
            }
            return null;
        }

        private Line getLTLine_TL_TR(String name1, String name2, BaseNode n1, BaseNode n2, int y, boolean checkOverlap) {
            YLine ylineTopLeft = getYLine(y, n1.getTop(), n1.getLeft(), checkOverlap);
            YLine ylineCenterLeft = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
            XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y, checkOverlap);
            YLine ylineTopRight = getYLine(y, n2.getTop(), n2.getRight(), checkOverlap);
            YLine ylineCenterRight = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
            // The outer segments at the node edges are only checked. The route itself uses the
            // centre columns and the shared horizontal at y.
            Line line = getLineLow(name1, name2, n1, n2, 0, 2, new Object[] { ylineTopLeft, ylineCenterLeft, xline, ylineTopRight, ylineCenterRight }, new Object[] { ylineCenterLeft, xline, ylineCenterRight });
            if (line != null)
                line.setPoints(new Point[] { ylineCenterLeft.getPoint2(), ylineCenterLeft.getPoint1(), xline.getPoint1(), ylineCenterRight.getPoint2() });
            return line;
        }

        private Line getLTLine_LT_LB(String name1, String name2, BaseNode n1, BaseNode n2, int x, boolean checkOverlap) {
            // x is the shared column left of both nodes. Every leg ends or starts at it.
            XLine xlineTop = getXLine(x, n1.getLeft(), n1.getTop(), checkOverlap);
            XLine xlineCenter = getXLine(x, n1.getLeft(), n1.getCenterY(), checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x, checkOverlap);
            XLine xlineTop2 = getXLine(x, n2.getLeft(), n2.getBottom(), checkOverlap);
            XLine xlineCenter2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
            // As in the top-top case, the top-edge segments only reserve clearance, and the centre
            // rows carry the route.
            Line line = getLineLow(name1, name2, n1, n2, 6, 8, new Object[] { xlineTop, xlineCenter, yline, xlineTop2, xlineCenter2 }, new Object[] { xlineCenter, yline, xlineCenter2 });
            if (line != null)
                line.setPoints(new Point[] { xlineCenter.getPoint2(), xlineCenter.getPoint1(), yline.getPoint1(), xlineCenter2.getPoint2() });
            return line;
        }

        private Line getLTLine_RT_RB(String name1, String name2, BaseNode n1, BaseNode n2, int x, boolean checkOverlap) {
            // x lies right of both nodes, and the route returns leftward into n2's right side.
            XLine xlineTop = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x, checkOverlap);
            XLine xlineCenter = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 9, 11, new Object[] { xlineTop, yline, xlineCenter }, new Object[] { xlineTop, yline, xlineCenter });
            if (line != null)
                line.setPoints(new Point[] { xlineTop.getPoint1(), xlineTop.getPoint2(), yline.getPoint1(), xlineCenter.getPoint1() });
            return line;
        }

        private Line getLTLine_BL_BR(String name1, String name2, BaseNode n1, BaseNode n2, int y, boolean checkOverlap) {
            YLine ylineLeft = getYLine(n1.getBottom(), y, n1.getCenterX(), checkOverlap);
            XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y, checkOverlap);
            YLine ylineRight = getYLine(n2.getBottom(), y, n2.getCenterX(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 3, 5, new Object[] { ylineLeft, xline, ylineRight }, new Object[] { ylineLeft, xline, ylineRight });
            if (line != null)
                line.setPoints(new Point[] { ylineLeft.getPoint1(), ylineLeft.getPoint2(), xline.getPoint1(), ylineRight.getPoint1() });
            return line;
        }

        private Line getLTLine_BL_LB(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y, boolean checkOverlap) {
            // y lies below n1, and x lies left of n2.
            YLine ylineTop = getYLine(n1.getBottom(), y, n1.getCenterX(), checkOverlap);
            XLine xlineT = getXLine(x, n1.getCenterX(), y, checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), y, x, checkOverlap);
            XLine xlineCenter = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 3, 8, new Object[] { ylineTop, xlineT, yline, xlineCenter }, new Object[] { ylineTop, xlineT, yline, xlineCenter });
            if (line != null)
                line.setPoints(new Point[] { ylineTop.getPoint1(), ylineTop.getPoint2(), xlineT.getPoint1(), yline.getPoint1(), xlineCenter.getPoint2() });
            return line;
        }

        private Line getLTLine_RT_TR(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y, boolean checkOverlap) {
            // x lies right of n1, and y lies above n2.
            XLine xlineTop = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
            YLine yline = getYLine(y, n1.getCenterY(), x, checkOverlap);
            XLine xlineCenter = getXLine(n2.getCenterX(), x, y, checkOverlap);
            YLine yRightCenter = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 9, 2, new Object[] { xlineTop, yline, xlineCenter, yRightCenter }, new Object[] { xlineTop, yline, xlineCenter, yRightCenter });
            if (line != null)
                line.setPoints(new Point[] { xlineTop.getPoint1(), xlineTop.getPoint2(), yline.getPoint1(), xlineCenter.getPoint1(), yRightCenter.getPoint2() });
            return line;
        }

        private Line getLTLine_RB_LB(String name1, String name2, BaseNode n1, BaseNode n2, int x1, int x2, int y, boolean checkOverlap) {
            // n1's exit row is its centre height, and the detour drops to row y before reaching
            // column x1.
            XLine xlineRB = getXLine(n1.getRight(), x2, n1.getCenterY(), checkOverlap);
            YLine yline = getYLine(n1.getCenterY(), y, x2, checkOverlap);
            XLine xline = getXLine(x1, x2, y, checkOverlap);
            YLine ylineCenter = getYLine(n2.getCenterY(), y, x1, checkOverlap);
            XLine xlineCenter = getXLine(x1, n2.getLeft(), n2.getCenterY(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 11, 8, new Object[] { xlineRB, yline, xline, ylineCenter, xlineCenter }, new Object[] { xlineRB, yline, xline, ylineCenter, xlineCenter });
            if (line != null)
                line.setPoints(new Point[] { xlineRB.getPoint1(), xlineRB.getPoint2(), yline.getPoint2(), xline.getPoint1(), ylineCenter.getPoint1(), xlineCenter.getPoint2() });
            return line;
        }

        private Line getLTLine_BR_TR(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y1, int y2, boolean checkOverlap) {
            // y2 is the row under n1, and y1 is the row above n2.
            YLine ylineLeftBottom = getYLine(n1.getBottom(), y2, n1.getCenterX(), checkOverlap);
            XLine xlineBottom = getXLine(n1.getCenterX(), x, y2, checkOverlap);
            YLine yline = getYLine(y1, y2, x, checkOverlap);
            XLine xlineCenter = getXLine(n2.getCenterX(), x, y1, checkOverlap);
            YLine ylineTop = getYLine(y1, n2.getTop(), n2.getCenterX(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 5, 2, new Object[] { ylineLeftBottom, xlineBottom, yline, xlineCenter, ylineTop }, new Object[] { ylineLeftBottom, xlineBottom, yline, xlineCenter, ylineTop });
            if (line != null)
                line.setPoints(new Point[] { ylineLeftBottom.getPoint1(), ylineLeftBottom.getPoint2(), xlineBottom.getPoint2(), yline.getPoint1(), xlineCenter.getPoint1(), ylineTop.getPoint2() });
            return line;
        }

        // Tries the routing variants in order and returns the first one that can be built
        private Line getTLine(String name1, String name2, BaseNode n1, BaseNode n2, int xGap, int yGap, int width, int height, boolean innerFirst, boolean checkOverlap) {
            // With innerFirst only case 0 runs, so only the straight top-to-bottom route is tried.
            // Otherwise cases 0 through 28 are tried in order. Earlier cases keep detours close to
            // n1, and later ones move out to the pane margins.
            int num = 0;
            if (innerFirst) {
                num = 1;
            } else {
                num = 29;
            }
            // These are the pane edges pulled in by half a gap. For example, a pane left of 100,
            // xGap 20 and width 400 give left = 110 and right = 490. Odd gaps are truncated by
            // integer division.
            int left = this.topoPane.getLeft() + xGap / 2;
            int right = this.topoPane.getLeft() + width - xGap / 2;
            int top = this.topoPane.getTop() + yGap / 2;
            int bottom = this.topoPane.getTop() + height - yGap / 2;
            Line line = null;
            int i = 0;
            while (i < num) {
                try {
                    switch (i) {
                        case 0:
                            line = getTLine_T_B(name1, name2, n1, n2, checkOverlap);
                            break;
                        case 1:
                            // Half a gap outside n1's left edge is the nearest free column. Case 2
                            // retries the same shape at the pane margin.
                            line = getTLine_LT_LB(name1, name2, n1, n2, n1.getLeft() - xGap / 2, checkOverlap);
                            break;
                        case 2:
                            line = getTLine_LT_LB(name1, name2, n1, n2, left, checkOverlap);
                            break;
                        case 3:
                            line = getTLine_RT_RB(name1, name2, n1, n2, n1.getRight() + xGap / 2, checkOverlap);
                            break;
                        case 4:
                            line = getTLine_RT_RB(name1, name2, n1, n2, right, checkOverlap);
                            break;
                        case 5:
                            line = getTLine_BR_RB(name1, name2, n1, n2, n1.getRight() + xGap / 2, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 6:
                            line = getTLine_BR_RB(name1, name2, n1, n2, n1.getRight() + xGap / 2, bottom, checkOverlap);
                            break;
                        case 7:
                            line = getTLine_BR_RB(name1, name2, n1, n2, right, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 8:
                            line = getTLine_BR_RB(name1, name2, n1, n2, right, bottom, checkOverlap);
                            break;
                        case 9:
                            line = getTLine_BL_LB(name1, name2, n1, n2, n1.getLeft() - xGap / 2, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 10:
                            line = getTLine_BL_LB(name1, name2, n1, n2, n1.getLeft() - xGap / 2, bottom, checkOverlap);
                            break;
                        case 11:
                            line = getTLine_BL_LB(name1, name2, n1, n2, left, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 12:
                            line = getTLine_BL_LB(name1, name2, n1, n2, left, bottom, checkOverlap);
                            break;
                        case 13:
                            line = getTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, n2.getTop() - yGap / 2, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 14:
                            line = getTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, n2.getTop() - yGap / 2, bottom, checkOverlap);
                            break;
                        case 15:
                            line = getTLine_BR_TR(name1, name2, n1, n2, right, n2.getTop() - yGap / 2, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 16:
                            line = getTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, top, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 17:
                            line = getTLine_BR_TR(name1, name2, n1, n2, right, n2.getTop() - yGap / 2, bottom, checkOverlap);
                            break;
                        case 18:
                            line = getTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, top, bottom, checkOverlap);
                            break;
                        case 19:
                            line = getTLine_BR_TR(name1, name2, n1, n2, right, top, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 20:
                            line = getTLine_BR_TR(name1, name2, n1, n2, right, top, bottom, checkOverlap);
                            break;
                        case 21:
                            line = getTLine_BL_TL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, n2.getTop() - yGap / 2, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 22:
                            line = getTLine_BL_TL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, top, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 23:
                            line = getTLine_BL_TL(name1, name2, n1, n2, left, n2.getTop() - yGap / 2, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 24:
                            line = getTLine_BL_TL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, n2.getTop() - yGap / 2, bottom, checkOverlap);
                            break;
                        case 25:
                            line = getTLine_BL_TL(name1, name2, n1, n2, left, top, n1.getBottom() + yGap / 2, checkOverlap);
                            break;
                        case 26:
                            line = getTLine_BL_TL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, top, bottom, checkOverlap);
                            break;
                        case 27:
                            line = getTLine_BL_TL(name1, name2, n1, n2, left, n2.getTop() - yGap / 2, bottom, checkOverlap);
                            break;
                        case 28:
                            line = getTLine_BL_TL(name1, name2, n1, n2, left, top, bottom, checkOverlap);
                            break;
                        // This branch is not reached for i below 29. It only advances the counter
                        // so that the loop cannot stall.
                        default:
                            i++;
                            continue;
                    }
                } catch (Throwable e) {}
                // The first route that succeeds wins. That is why the case order sets the routing
                // preference.
                if (line != null)
                    return line;
                i++;
            }
            return null;
        }
    }
}
