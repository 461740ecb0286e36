/*
 * Static geometry and wiring helpers for SmartGWT drawing panes: they compute integer Bound boxes
 * for containers, nodes, corner badges, labels and ovals, copy bounds to and from draw items, and
 * build connector paths between two bounds. Layout runs top-down: getContainerBounds splits an
 * area, getNodeBounds spaces nodes inside one container, getNodePoint picks an attachment point on
 * a node, and linkDrawItem turns two node bounds into the start, end and two control points of a
 * DrawLinePath. The remaining methods attach hover prompts, mouse-over highlights, and a drag
 * handler that rebuilds every connected line through a LinkedLineHandler callback while a node
 * moves. The class keeps no state between calls, and coordinates are integers, so every halving
 * truncates.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.types.ArrowStyle;
import com.smartgwt.client.widgets.drawing.DrawGroup;
import com.smartgwt.client.widgets.drawing.DrawImage;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawLabel;
import com.smartgwt.client.widgets.drawing.DrawLinePath;
import com.smartgwt.client.widgets.drawing.DrawOval;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.DrawRect;
import com.smartgwt.client.widgets.drawing.Point;
import com.smartgwt.client.widgets.drawing.events.DragMove;
import com.smartgwt.client.widgets.drawing.events.DragMoveHandler;
import com.smartgwt.client.widgets.drawing.events.MouseOutEvent;
import com.smartgwt.client.widgets.drawing.events.MouseOutHandler;
import com.smartgwt.client.widgets.drawing.events.MouseOverEvent;
import com.smartgwt.client.widgets.drawing.events.MouseOverHandler;
import com.smartgwt.client.widgets.menu.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘图辅助类
 *
 *
 */
public class DrawUtil {

    /**
     * 角标类型-右上角
     */
    public static final int CORNER_TYPE_RIGHT_TOP = 0;
    /**
     * 角标类型-左上角
     */
    public static final int CORNER_TYPE_LEFT_TOP = 1;
    /**
     * 角标类型-右下角
     */
    public static final int CORNER_TYPE_RIGHT_BOTTOM = 2;
    /**
     * 角标类型-左下角
     */
    public static final int CORNER_TYPE_LEFT_BOTTOM = 3;

    /**
     * 节点连接点-上
     */
    public static final int NODE_POINT_TYPE_TOP = 0;
    /**
     * 节点连接点-下
     */
    public static final int NODE_POINT_TYPE_BOTTOM = 1;
    /**
     * 节点连接点-左
     */
    public static final int NODE_POINT_TYPE_LEFT = 2;
    /**
     * 节点连接点-右
     */
    public static final int NODE_POINT_TYPE_RIGHT = 3;

    /**
     * 线类型-普通
     */
    public static final int LINE_TYPE_COMMON = 1;
    /**
     * 线类型-折线
     */
    public static final int LINE_TYPE_FOLD = 2;

    /**
     * 线类型-弧线
     */
    public static final int LINE_TYPE_FLEXIONAL = 3;

    /**
     * 节点布局类型-普通布局
     */
    public static final int NODE_LAYOUT_COMMON = 0;
    /**
     * 节点布局类型-菱形布局
     */
    public static final int NODE_LAYOUT_DIAMOND = 1;

    /**
     * 获取容器的bound
     *
     */
    public static List<Bound> getContainerBounds(int x, int y, int width, int height, int num, boolean vertical,
            int outerSpace, int innerSpace, double[] proportions) {
        // Returns num boxes laid out along one axis, each inset by outerSpace from the outer
        // rectangle and separated by innerSpace; a num of zero or less gives an empty list.
        List<Bound> containerBoundList = new ArrayList<Bound>();
        for (int i = 0; i < num; i++) {
            //获取单独的容器的宽度/高度
            int containerBoundHeight = 0;
            int containerBoundWidth = 0;

            // With proportions, each box gets proportions[i] of the length left after the margins
            // and gaps, so the array needs at least num entries; the cross-axis size is the full
            // extent minus both outer margins. Example, horizontal, width 300, num 3, outerSpace
            // 10, innerSpace 5, proportions {0.5, 0.25, 0.25}: free width 300-20-10 = 270, widths
            // 135, 67 and 67 after truncation.
            if (proportions != null && proportions.length > 0) {
                containerBoundHeight = (int) (vertical ? ((height - outerSpace * 2 - innerSpace * (num - 1))
                        * proportions[i]) : height - outerSpace * 2);
                containerBoundWidth = (int) (vertical ? width - outerSpace * 2 : (width - outerSpace * 2 - innerSpace
                        * (num - 1))
                        * proportions[i]);
            } else {
                // Without proportions the free length is split evenly: with width 300, num 3,
                // outerSpace 10 and innerSpace 5, each box is (300-20-10)/3 = 90 wide.
                containerBoundHeight = vertical ? (height - outerSpace * 2 - innerSpace * (num - 1)) / num : height
                        - outerSpace * 2;
                containerBoundWidth = vertical ? width - outerSpace * 2 : (width - outerSpace * 2 - innerSpace
                        * (num - 1))
                        / num;
            }

            Bound containerBound = new Bound();
            if (vertical) {
                //垂直方向
                int offset = 0;
                // Proportional boxes differ in size, so the offset sums the heights of the boxes
                // already placed plus one gap each; this is why boxes must be appended in order.
                if (proportions != null && proportions.length > 0) {
                    for (int j = 0; j < i; j++) {
                        offset += containerBoundList.get(j).getHeight() + innerSpace;
                    }
                } else {
                    // Equal boxes allow a direct offset: box i starts (size + innerSpace) * i past
                    // the outer margin.
                    offset = (containerBoundHeight + innerSpace) * i;
                }
                containerBound.setX(x + outerSpace);
                containerBound.setY(y + outerSpace + offset);
            } else {
                //水平方向
                int offset = 0;
                if (proportions != null && proportions.length > 0) {
                    for (int j = 0; j < i; j++) {
                        offset += containerBoundList.get(j).getWidth() + innerSpace;
                    }
                } else {
                    // In the 90-wide example the x positions come out as x+10, x+105 and x+200.
                    offset = (containerBoundWidth + innerSpace) * i;
                }
                containerBound.setX(x + outerSpace + offset);
                containerBound.setY(y + outerSpace);
            }
            containerBound.setHeight(containerBoundHeight);
            containerBound.setWidth(containerBoundWidth);

            containerBoundList.add(containerBound);
        }
        return containerBoundList;
    }

    /**
     * 添加hover事件
     */
    public static void addHover(DmDrawItem dmDrawItem, String hoverHtml) {
        // Enables hover on the underlying draw item and uses hoverHtml as the prompt it shows.
        DrawItem drawItem = dmDrawItem.getDrawItem();

        drawItem.setCanHover(true);
        drawItem.setShowHover(true);
        drawItem.setPrompt(hoverHtml);
    }

    /**
     * 获取指定位置的角标bound
     */
    public static Bound getCornerBound(Bound bound, int size, int cornerType, int topOffset, int leftOffset) {
        // Centers a size-by-size square on the chosen corner of bound, then shifts it right by
        // leftOffset; topOffset moves only the top corners, and the bottom ones ignore it.
        // Example: bound at (100,50) sized 80x40 with size 10 and no offsets gives a right-top
        // badge at (175,45). An unknown cornerType sets only width and height.
        Bound cornerBound = new Bound();

        if (cornerType == CORNER_TYPE_RIGHT_TOP) {
            //右上角
            cornerBound.setX(bound.getX() + bound.getWidth() - size / 2 + leftOffset);
            cornerBound.setY(bound.getY() - size / 2 + topOffset);
        } else if (cornerType == CORNER_TYPE_RIGHT_BOTTOM) {
            //右下角
            cornerBound.setX(bound.getX() + bound.getWidth() - size / 2 + leftOffset);
            cornerBound.setY(bound.getY() + bound.getHeight() - size / 2);
        } else if (cornerType == CORNER_TYPE_LEFT_TOP) {
            //左上角
            cornerBound.setX(bound.getX() - size / 2 + leftOffset);
            cornerBound.setY(bound.getY() - size / 2 + topOffset);
        } else if (cornerType == CORNER_TYPE_LEFT_BOTTOM) {
            //左下角
            cornerBound.setX(bound.getX() - size / 2 + leftOffset);
            cornerBound.setY(bound.getY() + bound.getHeight() - size / 2);
        }
        cornerBound.setWidth(size);
        cornerBound.setHeight(size);

        return cornerBound;
    }

    public static Bound getRightTopCornerBound(Bound bound, int size) {
        // 0 is CORNER_TYPE_RIGHT_TOP, with no offsets.
        return getCornerBound(bound, size, 0, 0, 0);
    }

    public static Bound getRightBottomCornerBound(Bound bound, int size) {
        // 2 is CORNER_TYPE_RIGHT_BOTTOM, with no offsets.
        return getCornerBound(bound, size, 2, 0, 0);
    }

    /**
     * Each setBound overload copies the position and size of the Bound onto the given item.
     */
    public static void setBound(DrawRect drawItem, Bound bound) {
        drawItem.setLeft(bound.getX());
        drawItem.setTop(bound.getY());
        drawItem.setWidth(bound.getWidth());
        drawItem.setHeight(bound.getHeight());
    }

    public static void setBound(DrawOval drawItem, Bound bound) {
        drawItem.setLeft(bound.getX());
        drawItem.setTop(bound.getY());
        drawItem.setWidth(bound.getWidth());
        drawItem.setHeight(bound.getHeight());
    }

    public static void setBound(DrawImage drawItem, Bound bound) {
        drawItem.setLeft(bound.getX());
        drawItem.setTop(bound.getY());
        drawItem.setWidth(bound.getWidth());
        drawItem.setHeight(bound.getHeight());
    }

    /**
     * Labels take only the position; the width and height of the Bound are ignored.
     */
    public static void setBound(DrawLabel drawItem, Bound bound) {
        drawItem.setLeft(bound.getX());
        drawItem.setTop(bound.getY());
    }

    public static void setBound(DrawGroup drawItem, Bound bound) {
        drawItem.setLeft(bound.getX());
        drawItem.setTop(bound.getY());
        drawItem.setWidth(bound.getWidth());
        drawItem.setHeight(bound.getHeight());
    }

    /**
     * Each getBound overload reads position and size back into a new Bound, the inverse of the
     * matching setBound.
     */
    public static Bound getBound(DrawRect drawItem) {
        Bound bound = new Bound();
        bound.setX(drawItem.getLeft());
        bound.setY(drawItem.getTop());
        bound.setWidth(drawItem.getWidth());
        bound.setHeight(drawItem.getHeight());
        return bound;
    }

    public static Bound getBound(DrawOval drawItem) {
        Bound bound = new Bound();
        bound.setX(drawItem.getLeft());
        bound.setY(drawItem.getTop());
        bound.setWidth(drawItem.getWidth());
        bound.setHeight(drawItem.getHeight());
        return bound;
    }

    public static Bound getBound(DrawImage drawItem) {
        Bound bound = new Bound();
        bound.setX(drawItem.getLeft());
        bound.setY(drawItem.getTop());
        bound.setWidth(drawItem.getWidth());
        bound.setHeight(drawItem.getHeight());
        return bound;
    }

    /**
     * Only the label's position is read; the returned Bound's width and height are left unset.
     */
    public static Bound getBound(DrawLabel drawItem) {
        Bound bound = new Bound();
        bound.setX(drawItem.getLeft());
        bound.setY(drawItem.getTop());
        return bound;
    }

    public static Bound getBound(DrawGroup drawItem) {
        Bound bound = new Bound();
        bound.setX(drawItem.getLeft());
        bound.setY(drawItem.getTop());
        bound.setWidth(drawItem.getWidth());
        bound.setHeight(drawItem.getHeight());
        return bound;
    }

    public static void applyCommonProps(DmDrawItem dmDrawItem) {
        applyCommonProps(dmDrawItem, null);
    }

    public static void applyCommonProps(DmDrawItem dmDrawItem, Menu menu) {
        // Unwraps the DmDrawItem into its DrawItem and DrawPane.
        applyCommonProps(dmDrawItem.getDrawItem(), dmDrawItem.getDrawPane(), menu);
    }

    /**
     * 设置画组件的公共属性
     */
    private static void applyCommonProps(DrawItem drawItem, DrawPane drawPane, Menu menu) {

        // The item is attached to its pane here, and callers such as addSelectedStatus invoke this
        // before draw().
        drawItem.setDrawPane(drawPane);
        //不可拖动
        drawItem.setCanDrag(false);
    }

    /**
     * 给节点增加被选中状态
     *
     */
    public static void addSelectedStatus(DmDrawItem dmDrawItem, Bound nodeBound, final String borderColor) {

        // Builds a separate outline rectangle on the same pane, matching nodeBound, with a 2px
        // half-transparent border; it stays hidden until the pointer enters the node. Each call
        // creates another rectangle and another pair of handlers.
        DmDrawRect dmDrawRect = new DmDrawRect(dmDrawItem.getDrawPane());

        final DrawRect drawRect = dmDrawRect.getDrawRect();
        drawRect.setTop(nodeBound.getY());
        drawRect.setLeft(nodeBound.getX());
        drawRect.setHeight(nodeBound.getHeight());
        drawRect.setWidth(nodeBound.getWidth());
        drawRect.setLineColor(borderColor);
        drawRect.setLineWidth(2);
        drawRect.setLineOpacity(0.5f);

        applyCommonProps(dmDrawRect);

        // The rectangle is drawn first and then hidden, so later show() and hide() calls only
        // toggle the visibility of an item that already exists.
        dmDrawRect.draw();

        drawRect.hide();

        // The outline follows the node's pointer events, not its own, so it appears while the
        // mouse is over the node and disappears when the mouse leaves.
        dmDrawItem.getDrawItem().addMouseOverHandler(new MouseOverHandler() {

            @Override
            public void onMouseOver(MouseOverEvent event) {
                drawRect.show();
            }
        });

        dmDrawItem.getDrawItem().addMouseOutHandler(new MouseOutHandler() {

            @Override
            public void onMouseOut(MouseOutEvent event) {
                drawRect.hide();
            }
        });
    }

    /**
     * 获取指定容器内的矩形节点bound
     *
     */
    public static List<Bound> getNodeBounds(Bound containerBound, int nodeSize, int nodeNum, int layoutType) {
        // Picks a row count from the container width, reserving twice nodeSize per column so each
        // node gets a gap of its own size. Example: width 200 and nodeSize 20 give 5 columns, and
        // 12 nodes then need (12+4)/5 = 3 rows. A width under 2*nodeSize still allows one column.
        int rowNum = 1;
        //默认宽度=（矩形大小+上下左右各一个矩形大小的间距）
        int columnMaxNum = containerBound.getWidth() / (nodeSize * 2);
        if (columnMaxNum == 0) {
            columnMaxNum = 1;
        }

        if (columnMaxNum < nodeNum) {
            // Ceiling division: the fewest rows for which rowNum * columnMaxNum covers nodeNum.
            rowNum = (nodeNum + (columnMaxNum - 1)) / columnMaxNum;
        }
        if (rowNum < 1) {
            rowNum = 1;
        }
        if (rowNum == 1) {
            //当只有1行的时候没有布局的必要
            layoutType = NODE_LAYOUT_COMMON;
        }

        return getNodeBounds(containerBound, nodeSize, nodeNum, rowNum, layoutType);
    }

    /**
     * 获取指定容器内的矩形节点bound，自动排版率先列间距
     *
     */
    public static List<Bound> getNodeBounds(Bound containerBound, int nodeSize, int nodeNum) {
        // Uses the common layout; the rows are still derived from the container width.
        return getNodeBounds(containerBound, nodeSize, nodeNum, NODE_LAYOUT_COMMON);
    }

    /**
     * 指定排版行数和布局类型
     */
    public static List<Bound> getNodeBounds(Bound containerBound, int nodeSize, int nodeNum, int rowNum, int layoutType) {
        // Square nodes: nodeSize serves as both width and height.
        return getNodeBounds(containerBound, nodeSize, nodeSize, nodeNum, rowNum, layoutType);
    }

    /**
     * 获取指定容器内的矩形节点bound，节点间距相等，容器内居中排列。
     * 
     * @param containerBound 容器bound
     * @param nodeWidth 节点的宽度
     * @param nodeHeight 节点的高度
     * @param nodeNum 节点数
     * @param rowNum 行数（指定排列多少行）
     * @param layoutType 布局形式【NODE_LAYOUT_*】
     *
     */
    public static List<Bound> getNodeBounds(Bound containerBound, int nodeWidth, int nodeHeight, int nodeNum, int rowNum,
            int layoutType) {
        // Divides the container into a grid of rowNum rows and ceil(nodeNum/rowNum) columns, gives
        // each cell an equal margin on both sides, and places one node per cell. The list holds
        // rowNum * columnNum boxes, which can exceed nodeNum: 5 nodes in 2 rows give 6 boxes.
        List<Bound> boundList = new ArrayList<Bound>();

        // Zero nodes return an empty list before the column count is used as a divisor.
        if (nodeNum == 0) {
            return boundList;
        }

        //计算间距
        int columnNum = (nodeNum + (rowNum - 1)) / rowNum;
        // hSpace is half the leftover width per column, so each column has hSpace on both sides of
        // its node. Example: width 200, nodeWidth 20 and 4 columns give (200-80)/4/2 = 15, placing
        // nodes at x+15, x+65, x+115 and x+165. A container too narrow for the nodes gives a
        // negative spacing and overlapping nodes.
        int hSpace = (containerBound.getWidth() - columnNum * nodeWidth) / columnNum / 2;
        // vSpace works the same way on the height across rowNum rows.
        int vSpace = (containerBound.getHeight() - nodeHeight * rowNum) / rowNum / 2;

        for (int i = 0; i < rowNum; i++) {
            for (int j = 0; j < columnNum; j++) {
                Bound bound = new Bound();
                bound.setX(containerBound.getX() + hSpace + hSpace * j * 2 + nodeWidth * j);
                bound.setY(containerBound.getY() + vSpace + vSpace * i * 2 + nodeHeight * i);

                // The diamond layout shifts row i right by hSpace minus i/rowNum of one cell pitch
                // (2*hSpace + nodeWidth). With hSpace 15, nodeWidth 20 and 2 rows, row 0 moves by
                // +15 and row 1 by 15 - 50/2 = -10, so the rows end up half a cell apart.
                if (layoutType == NODE_LAYOUT_DIAMOND) {
                    //菱形布局（每下移一行，X坐标向左移）
                    bound.setX(bound.getX() + hSpace - (i % rowNum) * (hSpace * 2 + nodeWidth) / rowNum);
                }

                bound.setHeight(nodeHeight);
                bound.setWidth(nodeWidth);

                boundList.add(bound);
            }
        }

        return boundList;
    }

    /**
     * 根据节点bound获取连接点
     * 
     * @param nodeBound
     * @param pointType 连接点类型【NODE_POINT_TYPE_*】
     */
    public static Point getNodePoint(Bound nodeBound, int pointType) {
        // Returns the midpoint of the requested side, and an unknown pointType falls back to the
        // top midpoint. Example: a bound at (10,20) sized 40x30 gives top (30,20), bottom (30,50),
        // left (10,35) and right (50,35).
        switch (pointType) {
        case NODE_POINT_TYPE_TOP:
            return new Point(nodeBound.getX() + nodeBound.getWidth() / 2, nodeBound.getY());
        case NODE_POINT_TYPE_BOTTOM:
            return new Point(nodeBound.getX() + nodeBound.getWidth() / 2, nodeBound.getY() + nodeBound.getHeight());
        case NODE_POINT_TYPE_LEFT:
            return new Point(nodeBound.getX(), nodeBound.getY() + nodeBound.getHeight() / 2);
        case NODE_POINT_TYPE_RIGHT:
            return new Point(nodeBound.getX() + nodeBound.getWidth(), nodeBound.getY() + nodeBound.getHeight() / 2);
        default:
            return new Point(nodeBound.getX() + nodeBound.getWidth() / 2, nodeBound.getY());
        }
    }

    /**
     * 根据中心点获取圆bound
     */
    public static Bound getOvalBound(Point centerPoint, int radius) {
        // The radius argument is used as the full width and height, centered on centerPoint:
        // center (50,50) with 10 gives a 10x10 box at (45,45).
        Bound ovalBound = new Bound();

        ovalBound.setX(centerPoint.getX() - radius / 2);
        ovalBound.setY(centerPoint.getY() - radius / 2);
        ovalBound.setHeight(radius);
        ovalBound.setWidth(radius);

        return ovalBound;
    }

    /**
     * 根据两个组件的bound绘制连接线(自动连接距离近的两点,默认两点距离无穷大)
     * 
     * @param drawLinePath
     * @param startBound 起点
     * @param endBound 终点
     * @param lineType 连线类型【LINE_TYPE_*】
     */
    public static void linkDrawItem(DrawLinePath drawLinePath, Bound startBound, Bound endBound, int lineType) {
        // Integer.MAX_VALUE marks that no distance was given; the flexional branch then derives
        // one from the gap between the endpoints.
        linkDrawItem(drawLinePath, startBound, endBound, lineType, Integer.MAX_VALUE);
    }

    /**
     * 根据两个组件的bound绘制连接线(自动连接距离近的两点,可指定距离)
     * 
     * @param drawLinePath
     * @param startBound 起点
     * @param endBound 终点
     * @param lineType 连线类型【LINE_TYPE_*】
     * @param distance 连线控制线
     */
    private static void linkDrawItem(DrawLinePath drawLinePath, Bound startBound, Bound endBound, int lineType,
            int distance) {

        // Chooses the orientation from the two centers: the link is horizontal only when the
        // horizontal gap is strictly larger, so equal gaps give a vertical link. Example: centers
        // (0,0) and (100,30) give a horizontal link.
        int startCenterX = startBound.getX() + startBound.getWidth() / 2;
        int startCenterY = startBound.getY() + startBound.getHeight() / 2;
        int endCenterX = endBound.getX() + endBound.getWidth() / 2;
        int endCenterY = endBound.getY() + endBound.getHeight() / 2;

        //根据两点距离进行判断
        boolean isVerticalLine = true;
        if (Math.abs(startCenterX - endCenterX) > Math.abs(startCenterY - endCenterY)) {
            isVerticalLine = false;
        }

        linkDrawItem(drawLinePath, startBound, endBound, lineType, isVerticalLine, distance);

    }

    /**
     * 根据两个组件的bound绘制连接线(可指定是否是上下连接/左右连接，非自动选择好的组件)
     * 
     * @param drawLinePath
     * @param startBound 起点
     * @param endBound 终点
     * @param lineType 线类型
     * @param isVerticalLine 是否是上下连接
     * @param distance 连线控制线
     */
    public static void linkDrawItem(DrawLinePath drawLinePath, Bound startBound, Bound endBound, int lineType,
            boolean isVerticalLine, int distance) {

        // Sets the start, end and both control points of drawLinePath; a lineType other than the
        // three LINE_TYPE_* constants leaves the path untouched. The two centers decide which
        // sides face each other.
        int startCenterX = startBound.getX() + startBound.getWidth() / 2;
        int startCenterY = startBound.getY() + startBound.getHeight() / 2;
        int endCenterX = endBound.getX() + endBound.getWidth() / 2;
        int endCenterY = endBound.getY() + endBound.getHeight() / 2;

        Point startPoint = null;
        Point endPoint = null;

        // Attaches to the facing sides: if the start is below the end, the line leaves from the
        // start's top and enters the end's bottom, otherwise bottom to top; left and right sides
        // are chosen the same way for horizontal links.
        if (lineType == LINE_TYPE_COMMON) {
            //普通直线

            startPoint = getNodePoint(startBound, isVerticalLine ? (startCenterY > endCenterY ? NODE_POINT_TYPE_TOP
                    : NODE_POINT_TYPE_BOTTOM) : (startCenterX > endCenterX ? NODE_POINT_TYPE_LEFT
                    : NODE_POINT_TYPE_RIGHT));
            endPoint = getNodePoint(endBound, isVerticalLine ? (startCenterY > endCenterY ? NODE_POINT_TYPE_BOTTOM
                    : NODE_POINT_TYPE_TOP) : (startCenterX > endCenterX ? NODE_POINT_TYPE_RIGHT : NODE_POINT_TYPE_LEFT));

            drawLinePath.setStartPoint(startPoint);
            drawLinePath.setEndPoint(endPoint);

            // Both control points sit on the segment's midpoint, so the curve collapses into a
            // straight line. Example: (50,100) to (80,200) puts both control points at (65,150).
            drawLinePath.setControlPoint1(new Point((startPoint.getX() + endPoint.getX()) / 2, (startPoint.getY() + endPoint
                    .getY()) / 2));
            drawLinePath.setControlPoint2(new Point((startPoint.getX() + endPoint.getX()) / 2, (startPoint.getY() + endPoint
                    .getY()) / 2));

        } else if (lineType == LINE_TYPE_FLEXIONAL) {
            //弧线

            startPoint = getNodePoint(startBound, isVerticalLine ? startCenterY > endCenterY ? NODE_POINT_TYPE_TOP
                    : NODE_POINT_TYPE_BOTTOM : startCenterX > endCenterX ? NODE_POINT_TYPE_LEFT : NODE_POINT_TYPE_RIGHT);
            endPoint = getNodePoint(endBound, isVerticalLine ? startCenterY > endCenterY ? NODE_POINT_TYPE_BOTTOM
                    : NODE_POINT_TYPE_TOP : startCenterX > endCenterX ? NODE_POINT_TYPE_RIGHT : NODE_POINT_TYPE_LEFT);

            drawLinePath.setStartPoint(startPoint);
            drawLinePath.setEndPoint(endPoint);

            if (lineType == LINE_TYPE_FLEXIONAL) {
                if (isVerticalLine) {

                    // For a vertical arc, both control points are pushed distance along Y from the
                    // start toward the end, one above each endpoint. With start (50,100), end
                    // (80,200) and no distance given, distance becomes 50 and the control points
                    // are (50,150) and (80,150).
                    if (distance == Integer.MAX_VALUE) {
                        distance = Math.abs(startPoint.getY() - endPoint.getY()) / 2;
                    }
                    drawLinePath.setControlPoint1(new Point(startPoint.getX(), startPoint.getY()
                            + (startCenterY > endCenterY ? (0 - distance) : distance)));
                    drawLinePath
                            .setControlPoint2(new Point(endPoint.getX(), startPoint.getY()
                                    + (startCenterY > endCenterY ? (0 - distance) : distance)));

                } else {

                    // For a horizontal arc, both control points lie distance back from the end's X
                    // toward the start. With start (100,50), end (200,80) and no distance given,
                    // distance becomes 50, giving (150,50) and (150,80).
                    if (distance == Integer.MAX_VALUE) {
                        distance = Math.abs(startPoint.getX() - endPoint.getX()) / 2;
                    }
                    drawLinePath.setControlPoint1(new Point(endPoint.getX()
                            + (startCenterX > endCenterX ? distance : (0 - distance)), startPoint.getY()));
                    drawLinePath.setControlPoint2(new Point(endPoint.getX()
                            + (startCenterX > endCenterX ? distance : (0 - distance)), endPoint.getY()));
                }
            }
        } else if (lineType == LINE_TYPE_FOLD) {
            //折线

            startPoint = getNodePoint(startBound, isVerticalLine ? startCenterY > endCenterY ? NODE_POINT_TYPE_TOP
                    : NODE_POINT_TYPE_BOTTOM : startCenterX > endCenterX ? NODE_POINT_TYPE_LEFT : NODE_POINT_TYPE_RIGHT);
            // A fold leaves the start on the primary axis and enters the end on the other axis: a
            // vertical fold exits the start's top or bottom and enters the end's left or right
            // side, chosen by X, and a horizontal fold does the reverse.
            endPoint = getNodePoint(endBound, isVerticalLine ? startCenterX > endCenterX ? NODE_POINT_TYPE_RIGHT
                    : NODE_POINT_TYPE_LEFT : startCenterY > endCenterY ? NODE_POINT_TYPE_BOTTOM : NODE_POINT_TYPE_TOP);

            drawLinePath.setStartPoint(startPoint);
            drawLinePath.setEndPoint(endPoint);

            //两个拐点都使用连同的控制点以得到90度的结果
            if (isVerticalLine) {
                // The corner sits at (start.x, end.y). Example: start bottom (30,50) and end left
                // (100,120) give the corner (30,120).
                drawLinePath.setControlPoint1(new Point(startPoint.getX(), endPoint.getY()));
            } else {
                drawLinePath.setControlPoint1(new Point(endPoint.getX(), startPoint.getY()));
            }
            drawLinePath.setControlPoint2(drawLinePath.getControlPoint1());
        }
    }

    /**
     * 应用线的属性
     * 
     * @param linePath
     * @param lineColor 颜色
     * @param lineOpacity 透明度
     * @param width 宽度
     * @param arrows 箭头
     */
    public static void applyLinkPathProps(DrawLinePath linePath, String lineColor, float lineOpacity, int width,
            ArrowStyle[] arrows) {
        // A width of 0 keeps the path's current line width, while color and opacity are always
        // set.
        linePath.setLineColor(lineColor);
        if (width != 0) {
            linePath.setLineWidth(width);
        }
        linePath.setLineOpacity(lineOpacity);

        // No arrows clears both ends; otherwise the first entry is the start arrow and the second
        // the end arrow, so a non-empty array needs at least two entries.
        if (arrows == null || arrows.length == 0) {
            linePath.setStartArrow(null);
            linePath.setEndArrow(null);
        } else {

            //start arrow style
            linePath.setStartArrow(arrows[0]);

            //end arrow style
            linePath.setEndArrow(arrows[1]);
        }
    }

    /**
     * 根据容器bound获取容器描述的label的bound
     * 
     * @param containerBound
     * @param offsets 偏移量，格式（x偏移量，y偏移量）
     */
    public static Bound getContainerDescBound(Bound containerBound, int[] offsets) {
        // Only X and Y are set: the label sits 15px right of and below the container's top-left
        // corner, plus offsets[0] and offsets[1] when given, so a non-empty array needs two
        // entries. Example: a container at (100,40) with offsets {5,-3} gives (120,52).
        Bound labelBound = new Bound();

        //容器的描述：左上角对齐+15px偏移
        if (offsets == null || offsets.length == 0) {
            labelBound.setX(containerBound.getX() + 15);
            labelBound.setY(containerBound.getY() + 15);
        } else {
            labelBound.setX(containerBound.getX() + 15 + offsets[0]);
            labelBound.setY(containerBound.getY() + 15 + offsets[1]);
        }

        return labelBound;
    }

    /**
     * 线加上鼠标移入移除的高亮效果
     *
     */
    public static void addSelectedStatus(DmDrawLink dmDrawLinePath) {

        // Captures the line's current width, color and opacity; mouse-out restores these captured
        // values, so a style change made later is undone by the next mouse-out.
        final DrawLinePath drawLinePath = dmDrawLinePath.getDrawLinePath();

        final int lineWeight = drawLinePath.getLineWidth();
        final String lineColor = drawLinePath.getLineColor();
        final float lineOpacity = drawLinePath.getLineOpacity();

        // The highlight is one pixel wider and 0.3 more opaque, capped at 1, so opacity 0.8
        // becomes 1.
        final int changeLineWeight = lineWeight + 1;
        float tmpLineOpacity = lineOpacity + 0.3f;
        if (tmpLineOpacity > 1) {
            tmpLineOpacity = 1;
        }
        final float changeLineOpacity = tmpLineOpacity;

        // lineColor must be in #RRGGBB form: the six digits after the hash are read as one hex
        // number, and 0x222222 is subtracted from the whole value, clamped at 0. Example: #808080
        // becomes 0x5E5E5E.
        int colorInt = Integer.parseInt(lineColor.substring(1, 7), 16) - 0x222222;
        if (colorInt < 0) {
            colorInt = 0;
        }
        //补足6位十六进制颜色值
        String hexColor = Integer.toHexString(colorInt);
        // toHexString drops leading zeros, so 0x080808 prints as 80808 and is padded back to
        // 080808.
        while (hexColor.length() < 6) {
            hexColor = "0" + hexColor;
        }
        final String changeLineColor = new StringBuilder("#").append(hexColor).toString();

        // Mouse-over applies the precomputed highlight values; nothing is recomputed per event.
        drawLinePath.addMouseOverHandler(new MouseOverHandler() {
            @Override
            public void onMouseOver(MouseOverEvent event) {
                drawLinePath.setLineWidth(changeLineWeight);
                drawLinePath.setLineOpacity(changeLineOpacity);
                drawLinePath.setLineColor(changeLineColor);
            }
        });

        drawLinePath.addMouseOutHandler(new MouseOutHandler() {
            @Override
            public void onMouseOut(MouseOutEvent event) {
                drawLinePath.setLineWidth(lineWeight);
                drawLinePath.setLineOpacity(lineOpacity);
                drawLinePath.setLineColor(lineColor);
            }
        });
    }

    /**
     * 给linked图形添加拖动事件，保证拖动后对应的线条位置也能修正。
     *
     */
    public static void addLinkedDragHandler(final DmDrawLinkedItem dmDrawLinkedItem, final LinkedLineHandler lineHandler) {
        // On every drag-move event, each line touching this item is destroyed and replaced by a
        // new DrawLinePath from lineHandler, built from the current bounds of both ends. The
        // DmDrawLink objects in the lists are kept, and only their path is swapped.
        dmDrawLinkedItem.getDrawItem().addDragMoveHandler(new DragMoveHandler() {

            @Override
            public void onDragMove(DragMove event) {

                //重绘从本节点出发的线条
                for (int i = 0; i < dmDrawLinkedItem.getStartDmDrawLinePathList().size(); i++) {
                    DmDrawLink dmDrawLinePath = dmDrawLinkedItem.getStartDmDrawLinePathList().get(i);

                    // The old path is destroyed before the new one is drawn, so a moving node
                    // leaves no stale copy behind.
                    dmDrawLinePath.destroy();

                    // This item is the start and its partner the end, so the new path keeps the
                    // link's start-to-end direction.
                    Bound startBound = dmDrawLinkedItem.getBound();
                    Bound endBound = dmDrawLinePath.getEndDrawItem().getBound();

                    DrawLinePath drawLinePath = lineHandler.drawDrawLinePath(dmDrawLinkedItem.getDrawItem().getDrawPane(),
                            startBound, endBound);

                    dmDrawLinePath.setDrawLinePath(drawLinePath);

                    dmDrawLinePath.draw();
                }

                //重绘回到本节点的线条
                for (int i = 0; i < dmDrawLinkedItem.getEndDmDrawLinePathList().size(); i++) {
                    DmDrawLink dmDrawLinePath = dmDrawLinkedItem.getEndDmDrawLinePathList().get(i);

                    dmDrawLinePath.destroy();

                    // For incoming lines the roles swap: the partner's bound is the start and this
                    // item's bound is the end.
                    Bound startBound = dmDrawLinePath.getStartDrawItem().getBound();
                    Bound endBound = dmDrawLinkedItem.getBound();

                    DrawLinePath drawLinePath = lineHandler.drawDrawLinePath(dmDrawLinkedItem.getDrawItem().getDrawPane(),
                            startBound, endBound);

                    dmDrawLinePath.setDrawLinePath(drawLinePath);
                    dmDrawLinePath.draw();
                }
            }
        });
    }
}
