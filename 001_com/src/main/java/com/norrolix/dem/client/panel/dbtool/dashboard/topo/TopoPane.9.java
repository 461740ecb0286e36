package com.norrolix.dem.client.panel.dbtool.dashboard.topo;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopoPane extends DrawPane {

    // Builds and checks the routed lines between nodes and keeps lines sorted along each node side.
    public static class LinesCollection {

        private TopoPane topoPane;

        /**
         * Insertion order is kept, so node iteration follows the order in which nodes were added.
         */
        public Map<String, BaseNode> nodeMap = new LinkedHashMap<>(32);

        private List<Integer> xlineSortedList = new ArrayList<>(64);
        private Map<Integer, List<XLine>> xlineMap = new HashMap<>(64);

        private List<Integer> ylineSortedList = new ArrayList<>(64);
        private Map<Integer, List<YLine>> ylineMap = new HashMap<>(64);

        private List2ValueMap<Line> linePosMap = new List2ValueMap<>(12);

        // Tries the candidate routes in order and returns the first one that can be placed.
        private Line getRLine(String src, String dst, BaseNode srcNode, BaseNode dstNode, int xGap, int yGap, int width, int height, boolean rNodeEnable, boolean checkOverlap) {
            int num = 0;
            if(rNodeEnable) {
                num = 1;
            }else {
                num = 29;
            }
            // These are the outer detour bounds, half a gap inside the pane edges. For example,
            // with a left of 0, xGap 40 and width 800, left is 20 and right is 780.
            int left = topoPane.getLeft() + xGap/2;
            int right = topoPane.getLeft() + width - xGap/2;
            int top = topoPane.getTop() + yGap/2;
            int bottom = topoPane.getTop() + height - yGap/2;

            Line line = null;
            // A candidate whose segment is rejected can throw while its points are being
            // assembled. The catch below swallows that so the loop simply goes on to the next
            // candidate. Since the method returns as soon as line is non-null, line is still null
            // whenever a new case starts.
            for(int i = 0; i < num; i++) {
                try{
                    switch (i) {
                        case 0: line = this.getRLine_R_L(src, dst, srcNode, dstNode, checkOverlap); break;
                        case 1: line = this.getRLine_TR_TL(src, dst, srcNode, dstNode, srcNode.getTop() - yGap/2, checkOverlap);break;
                        case 2: line = this.getRLine_TR_TL(src, dst, srcNode, dstNode, top, checkOverlap);break;
                        case 3: line = this.getRLine_BR_BL(src, dst, srcNode, dstNode, (srcNode.getBottom() + yGap / 2), checkOverlap);break;
                        case 4: line = this.getRLine_BR_BL(src, dst, srcNode, dstNode, bottom, checkOverlap);break;
                        case 5: line = this.getRLine_LB_BL(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, srcNode.getBottom() + yGap/2, checkOverlap);break;
                        case 6: line = this.getRLine_LB_BL(src, dst, srcNode, dstNode, left, srcNode.getBottom() + yGap/2, checkOverlap);break;
                        case 7: line = this.getRLine_LB_BL(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, bottom, checkOverlap);break;
                        case 8: line = this.getRLine_LB_BL(src, dst, srcNode, dstNode, left, bottom, checkOverlap);break;
                        case 9: line = this.getRLine_LT_TL(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, srcNode.getTop() - yGap/2, checkOverlap);break;
                        case 10: line = this.getRLine_LT_TL(src, dst, srcNode, dstNode, left, srcNode.getTop() - yGap/2, checkOverlap);break;
                        case 11: line = this.getRLine_LT_TL(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, top, checkOverlap);break;
                        case 12: line = this.getRLine_LT_TL(src, dst, srcNode, dstNode, left, top, checkOverlap);break;
                        case 13: line = this.getRLine_LB_RB(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, dstNode.getRight() + xGap/2, srcNode.getBottom() + yGap/2, checkOverlap);break;
                        case 14: line = this.getRLine_LB_RB(src, dst, srcNode, dstNode, left, dstNode.getRight() + xGap/2, srcNode.getBottom() + yGap/2, checkOverlap);break;
                        case 15: line = this.getRLine_LB_RB(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, dstNode.getRight() + xGap/2, bottom, checkOverlap);break;
                        case 16: line = this.getRLine_LB_RB(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, right, srcNode.getBottom() + yGap/2, checkOverlap);break;
                        case 17: line = this.getRLine_LB_RB(src, dst, srcNode, dstNode, left, dstNode.getRight() + xGap/2, bottom, checkOverlap);break;
                        case 18: line = this.getRLine_LB_RB(src, dst, srcNode, dstNode, left, right, srcNode.getBottom() + yGap/2, checkOverlap);break;
                        case 19: line = this.getRLine_LB_RB(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, right, bottom, checkOverlap);break;
                        case 20: line = this.getRLine_LB_RB(src, dst, srcNode, dstNode, left, right, bottom, checkOverlap);break;
                        case 21: line = this.getRLine_LT_RT(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, dstNode.getRight() + xGap/2, srcNode.getTop() - yGap/2, checkOverlap);break;
                        case 22: line = this.getRLine_LT_RT(src, dst, srcNode, dstNode, left, dstNode.getRight() + xGap/2, srcNode.getTop() - yGap/2, checkOverlap);break;
                        case 23: line = this.getRLine_LT_RT(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, dstNode.getRight() + xGap/2, top, checkOverlap);break;
                        case 24: line = this.getRLine_LT_RT(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, right, srcNode.getTop() - yGap/2, checkOverlap);break;
                        case 25: line = this.getRLine_LT_RT(src, dst, srcNode, dstNode, left, dstNode.getRight() + xGap/2, top, checkOverlap);break;
                        case 26: line = this.getRLine_LT_RT(src, dst, srcNode, dstNode, left, right, srcNode.getTop() - yGap/2, checkOverlap);break;
                        case 27: line = this.getRLine_LT_RT(src, dst, srcNode, dstNode, srcNode.getLeft() - xGap/2, right, top, checkOverlap);break;
                        case 28: line = this.getRLine_LT_RT(src, dst, srcNode, dstNode, left, right, top, checkOverlap);break;
                    }
                }catch (Throwable thr) {
                }
                if(line != null) {
                    return line;
                }
            }
            return null;
        }

        private Line getRLine_R_L(String src, String dst, BaseNode srcNode, BaseNode dstNode, boolean checkOverlap) {
            XLine xline =  this.getXLine(srcNode.getRight(), dstNode.getLeft(), srcNode.getCenterY(), checkOverlap);
            Object[] addXYLines = {xline};
            // The side codes 10 and 7 fall in the right and left groups of the bucket layout used
            // by sortNodeLines.
            Line line =  getLineLow(src, dst, srcNode, dstNode, 10, 7, addXYLines, addXYLines);
            if(line != null) {
                // The points run from the source node's right edge to the destination node's left
                // edge.
                line.setPoints(new Point[]{xline.getPoint1(), xline.getPoint2()});
            }
            return line;
        }

        /**
         * The route goes up from the source top to height y, across, then down onto the
         * destination top. yline1 is built from y down to the node, so its points are reversed to
         * make the path start at the source.
         */
        private Line getRLine_TR_TL(String src, String dst, BaseNode srcNode, BaseNode dstNode, int y, boolean checkOverlap) {
            YLine yline1 = this.getYLine(y, srcNode.getTop(), srcNode.getCenterX(), checkOverlap);
            XLine xline = this.getXLine(srcNode.getCenterX(), dstNode.getCenterX(), y, checkOverlap);
            YLine yline2 = this.getYLine(y, dstNode.getTop(), dstNode.getCenterX(), checkOverlap);
            Object[] addXYLines = {yline1, xline, yline2};
            Line line = getLineLow(src, dst, srcNode, dstNode, 2, 0, addXYLines, addXYLines);
            if(line != null) {
                line.setPoints(new Point[]{yline1.getPoint2(), yline1.getPoint1(), xline.getPoint2(), yline2.getPoint2()});
            }
            return line;
        }

        /**
         * The route goes down from the source bottom to height y, across, then up into the
         * destination bottom.
         */
        private Line getRLine_BR_BL(String src, String dst, BaseNode srcNode, BaseNode dstNode, int y, boolean checkOverlap) {
            YLine yline1 = this.getYLine(srcNode.getBottom(), y, srcNode.getCenterX(), checkOverlap);
            XLine xline = this.getXLine(srcNode.getCenterX(), dstNode.getCenterX(), y, checkOverlap);
            YLine yline2 = this.getYLine(dstNode.getBottom(), y, dstNode.getCenterX(), checkOverlap);
            Object[] addXYLines = {yline1, xline, yline2};
            Line line = getLineLow(src, dst, srcNode, dstNode, 5, 3, addXYLines, addXYLines);
            if(line != null) {
                line.setPoints(new Point[]{yline1.getPoint1(), yline1.getPoint2(), xline.getPoint2(), yline2.getPoint1()});
            }
            return line;
        }

        /**
         * The route leaves the source's left side to column x, drops to height y, runs across,
         * then rises into the destination bottom.
         */
        private Line getRLine_LB_BL(String src, String dst, BaseNode srcNode, BaseNode dstNode, int x, int y, boolean checkOverlap) {
            XLine xline1 = this.getXLine(x, srcNode.getLeft(), srcNode.getCenterY(), checkOverlap);
            YLine yline1 = this.getYLine(srcNode.getCenterY(), y, x, checkOverlap);
            XLine xline2 = this.getXLine(x, dstNode.getCenterX(), y, checkOverlap);
            YLine yline2 = this.getYLine(dstNode.getBottom(), y, dstNode.getCenterX(), checkOverlap);
            Object[] addXYLines = {xline1, yline1, xline2, yline2};
            Line line = getLineLow(src, dst, srcNode, dstNode, 8, 3, addXYLines, addXYLines);
            if(line != null) {
                line.setPoints(new Point[]{xline1.getPoint2(), xline1.getPoint1(), yline1.getPoint2(), xline2.getPoint2(), yline2.getPoint1()});
            }
            return line;
        }

        /**
         * The route leaves the source's left side to column x, climbs to height y, runs across,
         * then drops onto the destination top.
         */
        private Line getRLine_LT_TL(String src, String dst, BaseNode srcNode, BaseNode dstNode, int x, int y, boolean checkOverlap) {
            XLine xline1 = this.getXLine(x, srcNode.getLeft(), srcNode.getCenterY(), checkOverlap);
            YLine yline1 = this.getYLine(y, srcNode.getCenterY(), x, checkOverlap);
            XLine xline2 = this.getXLine(x, dstNode.getCenterX(), y, checkOverlap);
            YLine yline2 = this.getYLine(y, dstNode.getTop(), dstNode.getCenterX(), checkOverlap);
            Object[] addXYLines = {xline1, yline1, xline2, yline2};
            Line line = getLineLow(src, dst, srcNode, dstNode, 6, 0, addXYLines, addXYLines);
            if(line != null) {
                line.setPoints(new Point[]{xline1.getPoint2(), xline1.getPoint1(), yline1.getPoint1(), xline2.getPoint2(), yline2.getPoint2()});
            }
            return line;
        }

        /**
         * The route leaves the source's left side to column x1, drops to y, runs across to column
         * x2, then comes back into the destination's right side. This only works when x1 <= x2,
         * because getXLine rejects reversed ends.
         */
        private Line getRLine_LB_RB(String src, String dst, BaseNode srcNode, BaseNode dstNode, int x1, int x2, int y, boolean checkOverlap) {
            XLine xline1 = this.getXLine(x1, srcNode.getLeft(), srcNode.getCenterY(), checkOverlap);
            YLine yline1 = this.getYLine(srcNode.getCenterY(), y, x1, checkOverlap);
            XLine xline2 = this.getXLine(x1, x2, y, checkOverlap);
            YLine yline2 = this.getYLine(dstNode.getCenterY(), y, x2, checkOverlap);
            XLine xline3 = this.getXLine(dstNode.getRight(), x2, dstNode.getCenterY(), checkOverlap);
            Object[] addXYLines = {xline1, yline1, xline2, yline2, xline3};
            Line line = getLineLow(src, dst, srcNode, dstNode, 8, 11, addXYLines, addXYLines);
            if(line != null) {
                line.setPoints(new Point[]{xline1.getPoint2(), xline1.getPoint1(), yline1.getPoint2(), xline2.getPoint2(), yline2.getPoint1(), xline3.getPoint1()});
            }
            return line;
        }

        /**
         * This is the same detour as getRLine_LB_RB, but it passes above both nodes at height y.
         */
        private Line getRLine_LT_RT(String src, String dst, BaseNode srcNode, BaseNode dstNode, int x1, int x2, int y, boolean checkOverlap) {
            XLine xline1 = this.getXLine(x1, srcNode.getLeft(), srcNode.getCenterY(), checkOverlap);
            YLine yline1 = this.getYLine(y, srcNode.getCenterY(), x1, checkOverlap);
            XLine xline2 = this.getXLine(x1, x2, y, checkOverlap);
            YLine yline2 = this.getYLine(y, dstNode.getCenterY(), x2, checkOverlap);
            XLine xline3 = this.getXLine(dstNode.getRight(), x2, dstNode.getCenterY(), checkOverlap);
            Object[] addXYLines = {xline1, yline1, xline2, yline2, xline3};
            Line line = getLineLow(src, dst, srcNode, dstNode, 6, 9, addXYLines, addXYLines);
            if(line != null) {
                line.setPoints(new Point[]{xline1.getPoint2(), xline1.getPoint1(), yline1.getPoint1(), xline2.getPoint2(), yline2.getPoint2(), xline3.getPoint1()});
            }
            return line;
        }

        /**
         * Rejects the segment if it does not lie strictly inside the pane after zoom scaling. The
         * returned XLine keeps the unscaled coordinates, and only the bounds test uses the zoomed
         * values. The caller must pass x1 <= x2, because reversed ends are rejected rather than
         * swapped.
         */
        public XLine getXLine(int x1, int x2, int y, boolean checkOverlap) {
            XLine xline = new XLine(x1, x2, y);
            double lastZoomLevel = topoPane.getZoomLevelAsDouble();
            x1 = (int) (x1 * lastZoomLevel);
            x2 = (int) (x2 * lastZoomLevel);
            y = (int) (y * lastZoomLevel);
            // 判断是否越界
            if (x1 <= topoPane.getLeft() || x1 >= topoPane.getLeft() + topoPane.getWidth().intValue()) {
                return null;
            }
            if (x2 <= topoPane.getLeft() || x2 >= topoPane.getLeft() + topoPane.getWidth().intValue()) {
                return null;
            }
            if (y <= topoPane.getTop() || y >= topoPane.getTop() + topoPane.getHeight().intValue()) {
                return null;
            }
            if (x1 > x2) {
                return null;
            }
            if (!checkOverlap) {
                return xline;
            }
            // Only vertical lines whose x lies between this segment's ends can cross it. The
            // bracket from binarySearch may include one neighbour on each side, and isOverlap
            // filters those out.
            int index1 = binarySearch(ylineSortedList, xline.getMinX(), true);
            int index2 = binarySearch(ylineSortedList, xline.getMaxX(), false);
            for (int i = index1; i <= index2; i++) {
                for (YLine yline : ylineMap.get(ylineSortedList.get(i))) {
                    if (yline.isOverlap(xline)) {
                        return null;
                    }
                }
            }
            return xline;
        }

        /**
         * This follows the same rules as getXLine but for a vertical segment: y1 must be <= y2 and
         * every end must be strictly inside the pane after zooming.
         */
        public YLine getYLine(int y1, int y2, int x, boolean checkOverlap) {
            YLine yline = new YLine(y1, y2, x);
            double lastZoomLevel = topoPane.getZoomLevelAsDouble();
            x = (int) (x * lastZoomLevel);
            y1 = (int) (y1 * lastZoomLevel);
            y2 = (int) (y2 * lastZoomLevel);
            if (x <= topoPane.getLeft() || x >= topoPane.getLeft() + topoPane.getWidth().intValue()) {
                return null;
            }
            if (y1 <= topoPane.getTop() || y1 >= topoPane.getTop() + topoPane.getHeight().intValue()) {
                return null;
            }
            if (y2 <= topoPane.getTop() || y2 >= topoPane.getTop() + topoPane.getHeight().intValue()) {
                return null;
            }
            if (y1 > y2) {
                return null;
            }
            if (!checkOverlap) {
                return yline;
            }
            // Only horizontal lines whose y lies between this segment's ends are scanned for
            // crossings.
            int index1 = binarySearch(xlineSortedList, yline.getMinY(), true);
            int index2 = binarySearch(xlineSortedList, yline.getMaxY(), false);
            for (int i = index1; i <= index2; i++) {
                for (XLine xline : xlineMap.get(xlineSortedList.get(i))) {
                    if (xline.isOverlap(yline)) {
                        return null;
                    }
                }
            }
            return yline;
        }

        // Returns the index of the key, or else the nearest index below (before) or above it.
        private int binarySearch(List<Integer> list, int key, boolean before) {
            int low = 0;
            int high = list.size() - 1;
            int index = 0;
            while(low < high - 1) {
                index = (low + high) >>> 1;
                int num = list.get(index);
                int gap = key - num;
                if(gap < 0) {
                    high = index;
                }else if(gap > 0) {
                    low = index;
                }else {
                    return index;
                }
            }
            return before?low:high;
        }

        /**
         * Spreads the lines attached to one node evenly along each side of that node. posList
         * holds 12 buckets: 0-2 are top, 3-5 bottom, 6-8 left and 9-11 right.
         */
        public void sortNodeLines(String label, boolean checked) {
            List<List<Line>> posList = linePosMap.get(label);
            List<Line> totalTList = new ArrayList<>(8);
            List<Line> totalRList = new ArrayList<>(8);
            List<Line> totalBList = new ArrayList<>(8);
            List<Line> totalLList = new ArrayList<>(8);
            totalTList.addAll(posList.get(0)); totalTList.addAll(posList.get(1)); totalTList.addAll(posList.get(2));
            totalBList.addAll(posList.get(3)); totalBList.addAll(posList.get(4)); totalBList.addAll(posList.get(5));
            totalLList.addAll(posList.get(6)); totalLList.addAll(posList.get(7)); totalLList.addAll(posList.get(8));
            totalRList.addAll(posList.get(9)); totalRList.addAll(posList.get(10)); totalRList.addAll(posList.get(11));
            int totalTCount = totalTList.size(); int totalBCount = totalBList.size();
            int totalLCount = totalLList.size();  int totalRCount = totalRList.size();
            BaseNode node = nodeMap.get(label);
            // count + 1 divisions give count interior points, one per line. For example, 3 top
            // lines call getSegPoints(1, 4). The loops below index these arrays by line position,
            // so a side's array exists exactly when that side has lines.
            Point[] tPoints = totalTCount > 0 ? node.getSegPoints(1, totalTCount + 1) :null;
            Point[] bPoints = totalBCount > 0 ?  node.getSegPoints(4, totalBCount + 1) :null;
            Point[] lPoints = totalLCount > 0 ?  node.getSegPoints(7, totalLCount + 1) :null;
            Point[] rPoints = totalRCount > 0 ?  node.getSegPoints(10, totalRCount + 1) :null;

            boolean tSorted = false, bSorted = false, lSorted = false, rSorted = false;
            int num = 0;
            // When checked is set, a side whose lines are already in order is left untouched.
            if(checked) {
                tSorted = checkSortedLines(node, totalTList, 1);
                bSorted = checkSortedLines(node, totalBList, 4);
                lSorted = checkSortedLines(node, totalLList, 7);
                rSorted = checkSortedLines(node, totalRList, 10);
            }
            int[] indexs = {1,4,7,10};
            for(int i = 0; i < indexs.length; i++) {
                switch (indexs[i]) {
                    case 1:
                        if(tSorted) {
                            break;
                        }
                        getSortedLines(node, totalTList, 1, getOrder(0));
                        for(int j = 0; j < totalTList.size(); j++) {
                            Line line = totalTList.get(j);
                            Point[] points = line.getPoints();
                            num = j;
                            int idx1, idx2;
                            // The line may touch this node at its start or at its end. Whichever
                            // end it is, that end point and its neighbour are both moved, so the
                            // first segment stays vertical.
                            if (node.inTop(points[0])) {
                                idx1 = 0; idx2 = 1;
                            }else {
                                idx1 = points.length - 1; idx2 = points.length - 2;
                            }
                            if (tPoints[num].getX() != points[idx1].getX()) {
                                // Top and bottom sides only shift X, and Y stays on the node edge.
                                points[idx1] = new Point(tPoints[num].getX(), points[idx1].getY());
                                points[idx2] = new Point(tPoints[num].getX(), points[idx2].getY());
                            }
                        }break;
                    case 4:
                        if(bSorted) {
                            break;
                        }
                        getSortedLines(node, totalBList, 4, getOrder(1));
                        for(int j = 0; j < totalBList.size(); j++) {
                            Line line = totalBList.get(j);
                            Point[] points = line.getPoints();
                            num = j;
                            int idx1, idx2;
                            if (node.inBottom(points[0])) {
                                idx1 = 0; idx2 = 1;
                            }else {
                                idx1 = points.length - 1; idx2 = points.length - 2;
                            }
                            if (bPoints[num].getX() != points[idx1].getX()) {
                                points[idx1] = new Point(bPoints[num].getX(), points[idx1].getY());
                                points[idx2] = new Point(bPoints[num].getX(), points[idx2].getY());
                            }
                        }break;
                    case 7:
                        if(lSorted) {
                            break;
                        }
                        getSortedLines(node,totalLList, 7, getOrder(2));
                        for(int j = 0; j < totalLList.size(); j++) {
                            Line line = totalLList.get(j);
                            Point[] points = line.getPoints();
                            num = j;
                            int idx1, idx2;
                            if (node.inLeft(points[0])) {
                                idx1 = 0; idx2 = 1;
                            }else {
                                idx1 = points.length - 1;  idx2 = points.length - 2;
                            }
                            if (lPoints[num].getY() != points[idx1].getY()) {
                                // Left and right sides only shift Y, and X stays on the node edge.
                                points[idx1] = new Point(points[idx1].getX(), lPoints[num].getY());
                                points[idx2] = new Point(points[idx2].getX(), lPoints[num].getY());
                            }
                        }break;
                    case 10:
                        if(rSorted) {
                            break;
                        }
                        getSortedLines(node, totalRList, 10, getOrder(3));
                        for(int j = 0; j < totalRList.size(); j++) {
                            Line line = totalRList.get(j);
                            Point[] points = line.getPoints();
                            num = j;
                            int idx1, idx2;
                            if (node.inRight(points[0])) {
                                idx1 = 0; idx2 = 1;
                            }else {
                                idx1 = points.length - 1; idx2 = points.length - 2;
                            }
                            if (rPoints[num].getY() != points[idx1].getY()) {
                                points[idx1] = new Point(points[idx1].getX(), rPoints[num].getY());
                                points[idx2] = new Point(points[idx2].getX(), rPoints[num].getY());
                            }
                        }break;
                }
            }
        }
    }
}
