/*
 * Draws one node of a topology diagram as a SmartGWT DrawGroup whose shapes come from one of three
 * inner builders, chosen by the mode string. The constructor creates only the builder for that
 * mode. create() has that builder rebuild its shape list, installs the list as the group's items,
 * and sizes the group from the builder. The node keeps its unzoomed position in its own left/top
 * fields, and the getZoom* methods scale it by lastZoomLevel. The drag handlers grow the owning
 * TopoPane and move the node. On drop, they record a before/after NodeSnap pair with the pane and
 * rebuild the node through resetNode. Click, hover and data updates go to the active builder,
 * which restyles its shapes.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.widgets.drawing.DrawGroup;
import com.smartgwt.client.widgets.drawing.DrawImage;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawLabel;
import com.smartgwt.client.widgets.drawing.DrawLine;
import com.smartgwt.client.widgets.drawing.DrawRect;
import com.smartgwt.client.widgets.drawing.Point;
import com.smartgwt.client.widgets.drawing.events.ClickEvent;
import com.smartgwt.client.widgets.drawing.events.ClickHandler;
import com.smartgwt.client.widgets.drawing.events.DragMove;
import com.smartgwt.client.widgets.drawing.events.DragMoveHandler;
import com.smartgwt.client.widgets.drawing.events.DragStart;
import com.smartgwt.client.widgets.drawing.events.DragStartHandler;
import com.smartgwt.client.widgets.drawing.events.DragStop;
import com.smartgwt.client.widgets.drawing.events.DragStopHandler;
import com.smartgwt.client.widgets.drawing.events.MouseOutEvent;
import com.smartgwt.client.widgets.drawing.events.MouseOutHandler;
import com.smartgwt.client.widgets.drawing.events.MouseOverEvent;
import com.smartgwt.client.widgets.drawing.events.MouseOverHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses override the create*Node factories and the protected colour, type, image and info
 * hooks. The base versions return fixed sizes, an empty type and isAlive false.
 */
public class BaseNode extends DrawGroup {
    /**
     * Mode identifiers, compared with CStringUtil.equals by the constructor, create,
     * getWidth/getHeight and the update methods. A mode matching none of them leaves all three
     * builders null, and the size then falls back to the DrawGroup's own.
     */
    public static final String MODE_SMALL_IMAGE = "精简";
    public static final String MODE_IMAGE = "负载";
    public static final String MODE_INFO = "信息";

    /**
     * Side codes for getSegPoints. The three codes of one side, for example LINE_TL, LINE_T and
     * LINE_TR, give the same points there, so only the side matters.
     */
    public static final int LINE_TL = 0;
    public static final int LINE_T = 1;
    public static final int LINE_TR = 2;

    public static final int LINE_BL = 3;
    public static final int LINE_B = 4;
    public static final int LINE_BR = 5;

    public static final int LINE_LT = 6;
    public static final int LINE_L = 7;
    public static final int LINE_LB = 8;

    public static final int LINE_RT = 9;
    public static final int LINE_R = 10;
    public static final int LINE_RB = 11;

    /**
     * Equals the number of side codes above, 0 to 11.
     */
    public static final int LINE_POS = 12;

    /**
     * Used as the node's identity by getUniqueName and as label text by the builders.
     */
    public String name;
    protected TopoPane topoPane;
    /**
     * The default is replaced by the constructor argument before any builder is chosen.
     */
    protected String mode = MODE_IMAGE;

    /**
     * Scale from unzoomed to drawn coordinates, set by setZoomLevel and read by every getZoom*
     * method and by the drag handlers. At 1.0 the drawn and unzoomed positions are equal.
     */
    public double lastZoomLevel = 1.0f;

    /**
     * Only the builder that matches mode is created; the other two stay null. The mode-dispatching
     * methods therefore only ever touch the matching one.
     */
    protected BaseSmallImageNode smallImageNode;
    protected BaseImageNode imageNode;
    protected BaseInfoNode infoNode;

    /**
     * Last hover state passed to doOnMouseOver. updateData reapplies it after refreshing content,
     * so a data refresh keeps the hover fill.
     */
    private boolean onMouseOver;

    /**
     * Drag state set in onDragStart: the pointer origin, the unzoomed and drawn start position,
     * and the pane size at the start. dragLast* moves forward after each accepted step, so each
     * step's delta is measured from the previous one.
     */
    private int dragLastX;
    private int dragLastY;
    private int dragStartX;
    private int dragStartY;
    private int dragStartZoomLeft;
    private int dragStartZoomTop;
    private int dragStartLeft;
    private int dragStartTop;
    private int dragStartWidth;
    private int dragStartHeight;

    /**
     * Unzoomed position, mirrored from setLeft, setTop and moveTo and returned by getLeft/getTop.
     * dragMoveTo skips these fields so the drag handler can set them itself from the unscaled
     * pointer offset.
     */
    private int left;
    private int top;

    /**
     * Snapshots taken at drag start and drag stop, then handed together to the pane.
     */
    private NodeSnap startMove;
    private NodeSnap stopMove;

    public Object data;

    /**
     * The unselected border has opacity 0, so a border only shows once updateClicked(true)
     * switches to the clicked colour at full opacity.
     */
    protected final String borderColorUnClicked = "#969696";
    protected final float borderOpacityUnClicked = 0.0f;
    protected final String borderColorClicked = "#3088d8";
    protected final float borderOpacityClicked = 1.0f;

    /**
     * BaseInfoNode declares no font fields of its own, so its title label uses these values. It
     * also lays out with this padding through BaseNode.this.padding.
     */
    protected String fontFamily = "Consolas";
    protected int fontSize = 12;
    protected int padding = 4;

    /**
     * setMoveItemsWithGroup(true) makes moving the group also move its drawn items. The builder is
     * created here, but it builds no shapes until create() runs.
     */
    public BaseNode(TopoPane topoPane, String name, Object data, String mode) {
        this.setMoveItemsWithGroup(true);
        this.topoPane = topoPane;
        this.name = name;
        this.data = data;
        this.mode = mode;

        if (CStringUtil.equals(MODE_INFO, mode)) {
            infoNode = createInfoNode();
        } else if (CStringUtil.equals(MODE_IMAGE, mode)) {
            imageNode = createImageNode();
        } else if (CStringUtil.equals(MODE_SMALL_IMAGE, mode)) {
            smallImageNode = createSmallImageNode();
        }

        // Dragging is enabled before the drag handlers are added. All six handlers close over this
        // node and its topoPane.
        this.setCanDrag(true);
        this.addDragStartHandler(createDragStartHandler());
        this.addDragMoveHandler(createDragMoveHandler());
        this.addDragStopHandler(createDragStopHandler());
        this.addClickHandler(createClickHandler());
        this.addMouseOverHandler(createMouseOverHandler());
        this.addMouseOutHandler(createMouseOutHandler());
    }

    /**
     * Returns the display name as the node's key; nothing in this class checks that it is unique.
     */
    public String getUniqueName() {
        return name;
    }

    /**
     * Snapshot of the pane size, the zoom, the node position and the pane's selected name.
     * createMoveNode fills it, and resetNode applies it back.
     */
    public static class NodeSnap {
        public int topoPaneNoZoomWidth;
        public int topoPaneNoZoomHeight;
        public double topoPaneNoZoomLevel;
        public int left;
        public int top;
        public String selectedNodeName;
    }

    /**
     * Keeps the unzoomed left field in step with the DrawGroup value, because getLeft returns the
     * field.
     */
    @Override
    public DrawGroup setLeft(int left) {
        super.setLeft(left);
        this.left = left;
        return this;
    }

    @Override
    public DrawGroup setTop(int top) {
        super.setTop(top);
        this.top = top;
        return this;
    }

    /**
     * Moves only the drawn group and leaves left/top alone. The drag handler passes zoomed
     * coordinates here and stores the unzoomed ones itself.
     */
    public void dragMoveTo(Integer left, Integer top) {
        super.moveTo(left, top);
    }

    /**
     * Updates both the drawn group and the unzoomed fields, unlike dragMoveTo.
     */
    @Override
    public void moveTo(Integer left, Integer top) {
        super.moveTo(left, top);
        this.left = left;
        this.top = top;
    }

    /**
     * Returns the unzoomed field, not the DrawGroup value, which during a drag holds the zoomed
     * position.
     */
    @Override
    public int getLeft() {
        return this.left;
    }

    @Override
    public int getTop() {
        return this.top;
    }

    /**
     * Uses integer division, so odd widths round down: left 10 with width 201 gives 10 + 100 =
     * 110.
     */
    public int getCenterX() {
        return this.getLeft() + this.getWidth() / 2;
    }

    public int getRight() {
        return this.getLeft() + this.getWidth();
    }

    public int getCenterY() {
        return this.getTop() + this.getHeight() / 2;
    }

    public int getBottom() {
        return this.getTop() + this.getHeight();
    }

    /**
     * Takes the size from the active builder's width field, 200 for the default image builder.
     * When no builder matches the mode, it uses the DrawGroup width.
     */
    @Override
    public int getWidth() {
        if (CStringUtil.equals(mode, MODE_IMAGE) && imageNode != null) {
            return imageNode.width;
        } else if (CStringUtil.equals(mode, MODE_INFO) && infoNode != null) {
            return infoNode.width;
        } else if (CStringUtil.equals(mode, MODE_SMALL_IMAGE) && smallImageNode != null) {
            return smallImageNode.width;
        } else {
            return super.getWidth();
        }
    }

    /**
     * Same dispatch as getWidth, using the builders' height fields, for example 100 for the
     * default image builder.
     */
    @Override
    public int getHeight() {
        if (CStringUtil.equals(mode, MODE_IMAGE) && imageNode != null) {
            return imageNode.height;
        } else if (CStringUtil.equals(mode, MODE_INFO) && infoNode != null) {
            return infoNode.height;
        } else if (CStringUtil.equals(mode, MODE_SMALL_IMAGE) && smallImageNode != null) {
            return smallImageNode.height;
        } else {
            return super.getHeight();
        }
    }

    /**
     * Unzoomed to drawn: left 150 at zoom 0.8 gives (int) 120.0 = 120, since the cast drops the
     * fraction.
     */
    public int getZoomLeft() {
        return (int) (this.getLeft() * this.lastZoomLevel);
    }

    public int getZoomTop() {
        return (int) (this.getTop() * this.lastZoomLevel);
    }

    public int getZoomRight() {
        return (int) (this.getRight() * this.lastZoomLevel);
    }

    public int getZoomBottom() {
        return (int) (this.getBottom() * this.lastZoomLevel);
    }

    /**
     * resetNode calls this before the node is added back to the pane.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Rebuilds the shapes on every call. The active builder clears its list and recreates its
     * shapes at the current unzoomed left/top, and the list becomes this group's items. If mode
     * matches no builder, the group gets an empty item array.
     */
    @Override
    public JavaScriptObject create() {
        List<DrawItem> itemList = new ArrayList<>(16);

        if (CStringUtil.equals(MODE_INFO, mode)) {
            // Clearing first keeps shapes from an earlier create() out of the new item array.
            infoNode.clearItems();
            infoNode.createItems();
            itemList.addAll(infoNode.getDrawItemList());
        } else if (CStringUtil.equals(MODE_IMAGE, mode)) {
            imageNode.clearItems();
            imageNode.createItems();
            itemList.addAll(imageNode.getDrawItemList());
        } else if (CStringUtil.equals(MODE_SMALL_IMAGE, mode)) {
            smallImageNode.clearItems();
            smallImageNode.createItems();
            itemList.addAll(smallImageNode.getDrawItemList());
        }

        this.setDrawItems(itemList.toArray(new DrawItem[0]));
        // getWidth and getHeight read the builder here, so these lines copy the builder's size
        // onto the DrawGroup before super.create().
        this.setWidth(this.getWidth());
        this.setHeight(this.getHeight());
        return super.create();
    }

    /**
     * Default builder sizes, which subclasses override to supply their own builders. These
     * factories are called from the BaseNode constructor, so an override runs before the
     * subclass's own field initializers.
     */
    protected BaseSmallImageNode createSmallImageNode() {
        return new BaseSmallImageNode(200, 50);
    }

    protected BaseImageNode createImageNode() {
        return new BaseImageNode(200, 100);
    }

    protected BaseInfoNode createInfoNode() {
        return new BaseInfoNode(100, 100);
    }

    /**
     * Overridable hook returning a fixed fill colour.
     */
    protected String getBackgroundColor() {
        return "#82B366";
    }

    /**
     * Replaces the payload and has the active builder refresh its content, then reapplies the
     * stored hover state. In the base builders, only BaseInfoNode.updateContent does anything: it
     * resets the button rectangle borders.
     */
    public void updateData(Object data) {
        this.data = data;

        if (CStringUtil.equals(mode, MODE_INFO)) {
            infoNode.updateContent();
            infoNode.updateOnMouseOver(onMouseOver);
        } else if (CStringUtil.equals(mode, MODE_IMAGE)) {
            imageNode.updateContent();
            imageNode.updateOnMouseOver(onMouseOver);
        } else if (CStringUtil.equals(mode, MODE_SMALL_IMAGE)) {
            smallImageNode.updateContent();
            smallImageNode.updateOnMouseOver(onMouseOver);
        }
    }

    /**
     * Only stores the factor. It takes effect on the next getZoom* call, drag step or resetNode.
     */
    public void setZoomLevel(double zoomLevel) {
        this.lastZoomLevel = zoomLevel;
    }

    /**
     * Corners in unzoomed coordinates. The bottom corners add the height to top, the same as
     * getBottom.
     */
    public Point getLeftTopCornerPoint() {
        return new Point(getLeft(), getTop());
    }

    public Point getRightTopCornerPoint() {
        return new Point(getRight(), getTop());
    }

    public Point getRightBottomCornerPoint() {
        return new Point(getRight(), getTop() + getHeight());
    }

    public Point getLeftBottomCornerPoint() {
        return new Point(getLeft(), getTop() + getHeight());
    }

    /**
     * True only for a point exactly on the top edge, endpoints included. With left 10, width 200
     * and top 50, the points (10,50) and (210,50) count, but (100,51) does not.
     */
    public boolean inTop(Point point) {
        if (point.getY() == getTop() && point.getX() >= getLeft() && point.getX() <= getRight()) {
            return true;
        }
        return false;
    }

    /**
     * Same test on the line y = getBottom(), between the left and right edges inclusive.
     */
    public boolean inBottom(Point point) {
        if (point.getY() == getBottom() && point.getX() >= getLeft() && point.getX() <= getRight()) {
            return true;
        }
        return false;
    }

    /**
     * True only for a point on the line x = getLeft(), between top and bottom inclusive.
     */
    public boolean inLeft(Point point) {
        if (point.getX() == getLeft() && point.getY() >= getTop() && point.getY() <= getBottom()) {
            return true;
        }
        return false;
    }

    /**
     * Same test on the line x = getRight().
     */
    public boolean inRight(Point point) {
        if (point.getX() == getRight() && point.getY() >= getTop() && point.getY() <= getBottom()) {
            return true;
        }
        return false;
    }

    /**
     * 指定为position位置，将这条边平均分割成segCount份，并返回分割的segCount - 1个点。
     */
    public Point[] getSegPoints(int position, int segCount) {
        // segCount 1 gives an empty array, and 0 or less makes the array size negative, which
        // throws NegativeArraySizeException.
        Point[] points = new Point[segCount - 1];
        // This local 2 shadows the field value 4. Top points sit 3 * 2 = 6 above the edge; the
        // other sides' points sit 2 outside.
        int padding = 2;

        // Example: left 100, top 50, width 200, LINE_T and segCount 4 give (150,44), (200,44) and
        // (250,44). The offsets use integer division, so width 200 split into 3 parts gives 66 and
        // 133.
        for (int i = 1; i < segCount; i++) {
            // A position outside 0 to 11 matches no branch, so every slot of the array stays null.
            if (LINE_T == position || LINE_TL == position || LINE_TR == position) {
                int width = getWidth();
                points[i - 1] = new Point(getLeftTopCornerPoint().getX() + width * i / segCount, getLeftTopCornerPoint().getY() - 3 * padding);
            } else if (LINE_R == position || LINE_RT == position || LINE_RB == position) {
                int height = getHeight();
                points[i - 1] = new Point(getRightTopCornerPoint().getX() + padding, getRightTopCornerPoint().getY() + height * i / segCount);
            } else if (LINE_B == position || LINE_BL == position || LINE_BR == position) {
                int width = getWidth();
                points[i - 1] = new Point(getLeftBottomCornerPoint().getX() + width * i / segCount, getLeftBottomCornerPoint().getY() + padding);
            } else if (LINE_L == position || LINE_LT == position || LINE_LB == position) {
                int height = getHeight();
                points[i - 1] = new Point(getLeftTopCornerPoint().getX() - padding, getLeftTopCornerPoint().getY() + height * i / segCount);
            }
        }

        return points;
    }

    /**
     * Takes the pane's current size as its unzoomed reference, together with this node's zoom, so
     * resetNode can rescale it later. It also records the pane's selected node name.
     */
    private NodeSnap createMoveNode() {
        NodeSnap nodeSnap = new NodeSnap();
        nodeSnap.topoPaneNoZoomWidth = topoPane.getWidth();
        nodeSnap.topoPaneNoZoomHeight = topoPane.getHeight();
        nodeSnap.topoPaneNoZoomLevel = this.lastZoomLevel;
        nodeSnap.left = this.getLeft();
        nodeSnap.top = this.getTop();
        nodeSnap.selectedNodeName = topoPane.selectedName;
        return nodeSnap;
    }

    /**
     * Restores the pane's reference size and zoom from the snapshot, then sizes the pane by
     * lastZoomLevel / snapshot zoom. Example: width 1000 saved at zoom 1.0 with lastZoomLevel 0.5
     * gives 500. The node then moves to the saved unzoomed position and is destroyed and re-added,
     * so it is drawn again there.
     */
    public void resetNode(NodeSnap resetNode) {
        topoPane.noZoomWidth = resetNode.topoPaneNoZoomWidth;
        topoPane.noZoomHeight = resetNode.topoPaneNoZoomHeight;
        topoPane.noZoomLevel = resetNode.topoPaneNoZoomLevel;
        topoPane.setWidth((int) (topoPane.noZoomWidth * (this.lastZoomLevel * 1.0 / topoPane.noZoomLevel)));
        topoPane.setHeight((int) (topoPane.noZoomHeight * (this.lastZoomLevel * 1.0 / topoPane.noZoomLevel)));
        this.setLeft(resetNode.left);
        this.setTop(resetNode.top);
        this.destroy();
        topoPane.addDrawItem(this, true);

        // After the redraw, the node is scrolled into view, selected through the pane and
        // repositioned by the pane.
        this.scrollView();
        topoPane.clickNode(this);
        topoPane.repositionNode(this);
    }

    /**
     * dragStartZoom* come from the DrawGroup's own left/top, which is the drawn position.
     * dragStartLeft/Top come from the unzoomed fields. The move handler adds the pointer offset to
     * each, with the zoom applied in opposite directions.
     */
    private DragStartHandler createDragStartHandler() {
        return new DragStartHandler() {
            @Override
            public void onDragStart(DragStart event) {
                dragStartX = event.getX();
                dragStartY = event.getY();
                dragStartLeft = BaseNode.this.getLeft();
                dragStartTop = BaseNode.this.getTop();
                dragStartZoomLeft = (int) (BaseNode.super.getLeft() * lastZoomLevel);
                dragStartZoomTop = (int) (BaseNode.super.getTop() * lastZoomLevel);
                dragStartWidth = topoPane.getWidth();
                dragStartHeight = topoPane.getHeight();
                // Seeding dragLast* with the press point makes the first step's delta relative to
                // where the drag began.
                dragLastX = dragStartX;
                dragLastY = dragStartY;
                startMove = createMoveNode();
            }
        };
    }

    /**
     * Every path ends by cancelling the event, so the library never moves the group itself; all
     * movement goes through dragMoveTo.
     */
    private DragMoveHandler createDragMoveHandler() {
        return new DragMoveHandler() {
            @Override
            public void onDragMove(DragMove event) {
                // Pointer positions at or below 0 on either axis are ignored.
                if (event.getX() > 0 && event.getY() > 0) {
                    int dX = event.getX() - dragLastX;
                    int dY = event.getY() - dragLastY;

                    // A step with no pointer change is dropped before any resize or redraw.
                    if (dX == 0 && dY == 0) {
                        event.cancel();
                        return;
                    } else {
                        // A step that would put the zoomed left or top at 0 or below is refused,
                        // so the node stays in the positive area.
                        if (getZoomLeft() + dX > 0 && getZoomTop() + dY > 0) {
                            // The limit is half of topoPane.widthMax, scaled by zoom. With
                            // widthMax 4000 at zoom 0.5 it is 1000, so a rightward step that would
                            // take the zoomed right edge past 1000 is cancelled.
                            int widthMax = (int) (topoPane.widthMax * lastZoomLevel / 2.0);
                            if (dX > 0 && getZoomRight() + dX > widthMax) {
                                event.cancel();
                                return;
                            }

                            // Same vertical limit from heightMax; it applies only to downward
                            // steps.
                            int heightMax = (int) (topoPane.heightMax * lastZoomLevel / 2.0);
                            if (dY > 0 && getZoomBottom() + dY > heightMax) {
                                event.cancel();
                                return;
                            }

                            int topoPaneWidth = topoPane.getWidth();
                            int topoPaneHeight = topoPane.getHeight();

                            // Moving right, the pane widens by the step when the edge would pass
                            // its width. Moving left, it narrows by the step, but never below its
                            // width at drag start. Example: pane 800, start width 700, dX -20 and
                            // edge 760 give 740, which is between 700 and 800, so the width
                            // becomes max(780, 700) = 780.
                            if (dX > 0 && (getZoomRight() + dX) > topoPaneWidth) {
                                topoPane.setWidth(topoPaneWidth + dX);
                            } else if (dX < 0 && (getZoomRight() + dX > dragStartWidth) && (getZoomRight() + dX < topoPaneWidth)) {
                                topoPane.setWidth(Math.max(topoPaneWidth + dX, dragStartWidth));
                            }

                            // The same grow and shrink rule applies to the height, using the
                            // bottom edge and the start height.
                            if (dY > 0 && (getZoomBottom() + dY) > topoPaneHeight) {
                                topoPane.setHeight(topoPaneHeight + dY);
                            } else if (dY < 0 && (getZoomBottom() + dY > dragStartHeight) && (getZoomBottom() + dY < topoPaneHeight)) {
                                topoPane.setHeight(Math.max(topoPaneHeight + dY, dragStartHeight));
                            }

                            // The resized pane becomes its unzoomed reference at the current zoom;
                            // createMoveNode reads these values back on stop.
                            topoPane.noZoomWidth = topoPane.getWidth();
                            topoPane.noZoomHeight = topoPane.getHeight();
                            topoPane.noZoomLevel = lastZoomLevel;

                            // The drawn position is start plus offset times zoom, and the unzoomed
                            // one is start plus offset divided by zoom. Example: zoom 2, offset
                            // 10, dragStartZoomLeft 200 and dragStartLeft 100 draw the group at
                            // 220 and set left to 105.
                            dragMoveTo((int) (dragStartZoomLeft + (event.getX() - dragStartX) * lastZoomLevel), (int) (dragStartZoomTop + (event.getY() - dragStartY) * lastZoomLevel));
                            // The fields are written directly rather than through setLeft/setTop,
                            // so the drawn position set by dragMoveTo is not overwritten.
                            BaseNode.this.left = (int) (BaseNode.this.dragStartLeft + (event.getX() - dragStartX) / lastZoomLevel);
                            BaseNode.this.top = (int) (BaseNode.this.dragStartTop + (event.getY() - dragStartY) / lastZoomLevel);
                            scrollView();
                            dragLastX = event.getX();
                            dragLastY = event.getY();

                            // Every accepted step selects the node and has the pane reposition it.
                            topoPane.clickNode(BaseNode.this);
                            topoPane.repositionNode(BaseNode.this);
                            event.cancel();
                            return;
                        }
                    }
                }
                // Reached when the pointer is at or below 0 or the step would leave the positive
                // area; nothing moves.
                event.cancel();
            }
        };
    }

    /**
     * Takes the stop snapshot and gives the pane a [node, start, stop] triple. It then applies the
     * stop snapshot through resetNode before telling the pane the drag has ended. startMove is set
     * only in onDragStart.
     */
    private DragStopHandler createDragStopHandler() {
        return new DragStopHandler() {
            @Override
            public void onDragStop(DragStop event) {
                stopMove = createMoveNode();
                topoPane.addMoveNode(new Object[]{BaseNode.this, startMove, stopMove});
                resetNode(stopMove);
                topoPane.afterDrag();
            }
        };
    }

    /**
     * Selection goes through the pane; the event is cancelled afterwards.
     */
    private ClickHandler createClickHandler() {
        return new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                topoPane.clickNode(BaseNode.this);
                event.cancel();
            }
        };
    }

    private MouseOverHandler createMouseOverHandler() {
        return new MouseOverHandler() {
            @Override
            public void onMouseOver(MouseOverEvent event) {
                // only react when the pointer is actually inside the node's drawn path
                if (!isPointInPath(topoPane.getDrawingX(), topoPane.getDrawingY())) {
                    event.cancel();
                    return;
                }
                // Hover styling runs only after the hit test passes. A cancelled event leaves the
                // stored hover state as it was.
                doOnMouseOver(true);
            }
        };
    }

    /**
     * Mouse-out always clears the hover state, with no hit test.
     */
    private MouseOutHandler createMouseOutHandler() {
        return new MouseOutHandler() {
            @Override
            public void onMouseOut(MouseOutEvent event) {
                doOnMouseOver(false);
            }
        };
    }

    /**
     * Returns the placeholder text "--" when there is no data or isAlive() is false, which in the
     * base class is every time; otherwise it returns an empty string.
     */
    protected String getDefaultInfoValue() {
        if (this.data == null || !this.isAlive()) {
            return "--";
        } else {
            return "";
        }
    }

    /**
     * Formatting hook; the base returns the value unchanged.
     */
    protected String formatInfoValue(String value) {
        return value;
    }

    /**
     * The base returns null, so callers must allow for a node with no info rows.
     */
    public String[][] getInfos() {
        return null;
    }

    /**
     * Scrolls the pane's parent canvas just enough to bring the node's zoomed box into view on
     * each axis, checking the right or bottom edge first. Example: scrollLeft 0, viewport width
     * 600 and zoomed right 650 give scrollBy(50, 0).
     */
    public void scrollView() {
        if ((getZoomRight()) > (topoPane.parentCanvas.getScrollLeft() + topoPane.parentCanvas.getWidth())) {
            topoPane.parentCanvas.scrollBy((getZoomRight()) - topoPane.parentCanvas.getScrollLeft() - topoPane.parentCanvas.getWidth(), 0);
        } else if ((getZoomLeft()) < (topoPane.parentCanvas.getScrollLeft())) {
            topoPane.parentCanvas.scrollBy((getZoomLeft()) - topoPane.parentCanvas.getScrollLeft(), 0);
        }

        if ((getZoomBottom()) > (topoPane.parentCanvas.getScrollTop() + topoPane.parentCanvas.getHeight())) {
                topoPane.parentCanvas.scrollBy(0, (getZoomBottom()) - topoPane.parentCanvas.getScrollTop() - topoPane.parentCanvas.getHeight());
        } else if ((getZoomTop()) < (topoPane.parentCanvas.getScrollTop())) {
            topoPane.parentCanvas.scrollBy(0, (getZoomTop()) - topoPane.parentCanvas.getScrollTop());
        }
    }

    /**
     * Scrolls the node into view, then fires a mouse-over event on this group so the registered
     * hover handler runs its hit test. Finally it sets the active builder's border to the selected
     * or unselected style.
     */
    public void doOnClicked(boolean clicked) {
        scrollView();
        this.fireEvent(new MouseOverEvent(this.getJsObj()));

        if (CStringUtil.equals(mode, MODE_INFO)) {
            infoNode.updateClicked(clicked);
        } else if (CStringUtil.equals(mode, MODE_IMAGE)) {
            imageNode.updateClicked(clicked);
        } else if (CStringUtil.equals(mode, MODE_SMALL_IMAGE)) {
            smallImageNode.updateClicked(clicked);
        }
    }

    /**
     * Stores the state for updateData, then restyles only the active builder's fill.
     */
    public void doOnMouseOver(boolean mouseOver) {
        this.onMouseOver = mouseOver;

        if (CStringUtil.equals(mode, MODE_INFO)) {
            infoNode.updateOnMouseOver(mouseOver);
        } else if (CStringUtil.equals(mode, MODE_IMAGE)) {
            imageNode.updateOnMouseOver(mouseOver);
        } else if (CStringUtil.equals(mode, MODE_SMALL_IMAGE)) {
            smallImageNode.updateOnMouseOver(mouseOver);
        }
    }

    /**
     * Image hook; subclasses can return a different image constant.
     */
    protected String getImage() {
        return Images.DATABASE;
    }

    protected String getType() {
        return "";
    }

    /**
     * Always false in the base class, which makes getDefaultInfoValue return its placeholder.
     */
    public boolean isAlive() {
        return false;
    }

    /**
     * Theme colours chosen by DemMain.isTheme("light"); every other theme gets the second value.
     */
    protected String getThemeBgColor() {
        if (DemMain.isTheme("light")) {
            return "#ffffff";
        }
        return "#2a2f34";
    }

    protected String getBgColor() {
        if (DemMain.isTheme("light")) {
            return "rgb(120, 120, 120)";
        }
        return "rgb(255, 255, 255)";
    }

    /**
     * Hover fill opacity. It is higher than the resting 0.08 in both themes, so a hovered node
     * shows a stronger fill.
     */
    protected float getHoverBgOpacity() {
        if (DemMain.isTheme("light")) {
            return 0.18f;
        }
        return 0.15f;
    }

    /**
     * Both branches return 0.08, so the resting fill opacity is the same in every theme.
     */
    protected float getBgOpcity() {
        if (DemMain.isTheme("light")) {
            return 0.08f;
        }
        return 0.08f;
    }

    /**
     * Both branches return 0.30, the same in every theme.
     */
    protected float getSelectedBgOpcity() {
        if (DemMain.isTheme("light")) {
            return 0.30f;
        }
        return 0.30f;
    }

    /**
     * Codes for getTableCellBColor; any other value gives "transparent".
     */
    protected int COLOR_ORANGE = 0;
    protected int COLOR_RED = 1;

    protected String getTableCellBColor(int color) {
        if (COLOR_ORANGE == color) {
            return "#FFB366";
        } else if (COLOR_RED == color) {
            return "#B85450";
        }
        return "transparent";
    }

    protected String getFontColor() {
        if (DemMain.isTheme("light")) {
            return "#555555";
        }
        return "#ababab";
    }

    /**
     * Builds the compact shapes. createItems draws only the background rectangle and then sets the
     * move cursor. createInfo, which needs bgRect, adds a name label to the right of centre.
     */
    protected class BaseSmallImageNode {
        protected DrawLabel nameLabel;
        protected DrawRect bgRect;

        protected int imageWidth = 24;

        protected String fontFamily = "Consolas";
        protected int fontSize = 13;

        /**
         * Refilled on each BaseNode.create(). clearItems must come before createItems, or shapes
         * pile up.
         */
        protected List<DrawItem> itemList = new ArrayList<>(4);

        public int width;
        public int height;

        protected int padding = 4;

        /**
         * Sizes come from createSmallImageNode, 200 by 50 by default. BaseNode.getWidth/getHeight
         * read them for layout and hit testing.
         */
        public BaseSmallImageNode(int width, int height) {
            this.width = width;
            this.height = height;
        }

        protected void clearItems() {
            itemList.clear();
        }

        protected void createItems() {
            createBgRect();
            setCursor();
        }

        /**
         * Placed at the node's unzoomed left/top with the builder's size, using the transparent
         * unselected border and the resting fill opacity.
         */
        protected void createBgRect() {
            bgRect = new DrawRect();
            bgRect.setLeft(BaseNode.this.getLeft());
            bgRect.setTop(BaseNode.this.getTop());
            bgRect.setWidth(width);
            bgRect.setHeight(height);

            bgRect.setLineWidth(1);
            bgRect.setLineColor(borderColorUnClicked);
            bgRect.setLineOpacity(borderOpacityUnClicked);

            bgRect.setFillColor(getBgColor());
            bgRect.setFillOpacity(getBgOpcity());
            itemList.add(bgRect);
        }

        /**
         * Needs createBgRect first. The label left is bg left + imageWidth / 2 + width / 2: for a
         * 200-wide rectangle at x 0 that is 0 + 12 + 100 = 112. The top is bg top + 25 - 6 = 19,
         * which centres a 13-pixel font in the 50 height.
         */
        protected void createInfo() {
            nameLabel = new DrawLabel();
            nameLabel.setFontFamily(fontFamily);
            nameLabel.setFontSize(fontSize);
            nameLabel.setContents(getNameLabelContent());
            nameLabel.setLeft(bgRect.getLeft() + imageWidth / 2 + bgRect.getWidth() / 2);
            nameLabel.setTop(bgRect.getTop() + bgRect.getHeight() / 2 - fontSize / 2);
            nameLabel.setAlignment(LabelAlignment.CENTER);
            itemList.add(nameLabel);
        }

        /**
         * Label text is the type in square brackets followed by the node name.
         */
        protected String getNameLabelContent() {
            return "[" + BaseNode.this.getType() + "]" + BaseNode.this.name;
        }

        public void updateContent() {
        }

        /**
         * Only shapes already in the list get the move cursor, which is why createItems calls this
         * after createBgRect.
         */
        public void setCursor() {
            for (DrawItem item : itemList) {
                item.setCursor(Cursor.MOVE);
            }
        }

        /**
         * Changes only bgRect's border, so createBgRect must have run.
         */
        public void updateClicked(boolean clicked) {
            if (clicked) {
                bgRect.setLineColor(borderColorClicked);
                bgRect.setLineOpacity(borderOpacityClicked);
            } else {
                bgRect.setLineColor(borderColorUnClicked);
                bgRect.setLineOpacity(borderOpacityUnClicked);
            }
        }

        /**
         * Both branches reset the same fill colour and differ only in opacity, hover against
         * resting.
         */
        public void updateOnMouseOver(boolean onMouseOver) {
            if (onMouseOver) {
                bgRect.setFillColor(getBgColor());
                bgRect.setFillOpacity(getHoverBgOpacity());
            } else {
                bgRect.setFillColor(getBgColor());
                bgRect.setFillOpacity(getBgOpcity());
            }
        }

        /**
         * Acts on the current item list only, so it has no effect before create() has filled it.
         */
        public void hide() {
            for (DrawItem item : itemList) {
                item.hide();
            }
        }

        public void show() {
            for (DrawItem item : itemList) {
                item.show();
            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Same zoom scaling as BaseNode's own getZoom* methods, based on the node's unzoomed
         * position.
         */
        public int getZoomLeft() {
            return (int) (BaseNode.this.getLeft() * lastZoomLevel);
        }

        public int getZoomTop() {
            return (int) (BaseNode.this.getTop() * lastZoomLevel);
        }

        public int getZoomRight() {
            return (int) (BaseNode.this.getRight() * lastZoomLevel);
        }

        public int getZoomBottom() {
            return (int) (BaseNode.this.getBottom() * lastZoomLevel);
        }

        public List<DrawItem> getDrawItemList() {
            return itemList;
        }
    }

    /**
     * Builds the load view: an image area on the left, and six rows of a title, a value bar and a
     * value label to its right. The base createItems only sets cursors on the current list.
     * createBgRect and then createInfo must be called, in that order, for any shapes to exist.
     */
    protected class BaseImageNode {
        protected DrawImage image;
        protected DrawLabel nameLabel;
        protected DrawRect bgRect;

        protected DrawLabel cpuTitleLabel;
        protected DrawLabel cpuValueLabel;
        protected DrawLabel memTitleLabel;
        protected DrawLabel memValueLabel;
        protected DrawLabel fiTitleLabel;
        protected DrawLabel fiValueLabel;
        protected DrawLabel foTitleLabel;
        protected DrawLabel foValueLabel;
        protected DrawLabel niTitleLabel;
        protected DrawLabel niValueLabel;
        protected DrawLabel noTitleLabel;
        protected DrawLabel noValueLabel;

        protected DrawRect cpuValueRect;
        protected DrawRect memValueRect;
        protected DrawRect fiValueRect;
        protected DrawRect foValueRect;
        protected DrawRect niValueRect;
        protected DrawRect noValueRect;

        protected int imageWidth = 48;

        protected String fontFamily = "Consolas";
        protected int fontSize = 13;

        /**
         * Refilled on each BaseNode.create() after clearItems.
         */
        protected List<DrawItem> itemList = new ArrayList<>(4);

        public int width;
        public int height;

        protected int padding = 4;
        /**
         * Horizontal room kept for row titles. Value bars start at title left + titleWidth -
         * padding, and value labels at title left + titleWidth.
         */
        protected int titleWidth = 50;

        public BaseImageNode(int width, int height) {
            this.width = width;
            this.height = height;
        }

        protected void clearItems() {
            itemList.clear();
        }

        protected void createItems() {
            setCursor();
        }

        protected void createBgRect() {
            bgRect = new DrawRect();
            bgRect.setLeft(BaseNode.this.getLeft());
            bgRect.setTop(BaseNode.this.getTop());
            bgRect.setWidth(width);
            bgRect.setHeight(height);

            bgRect.setLineWidth(1);
            bgRect.setLineColor(borderColorUnClicked);
            bgRect.setLineOpacity(borderOpacityUnClicked);

            bgRect.setFillColor(getBgColor());
            bgRect.setFillOpacity(getBgOpcity());
            itemList.add(bgRect);
        }

        /**
         * Rows are stacked fontSize + padding = 17 apart below the name label. The name label sits
         * at bg left + imageWidth + 8 and bg top + 8. With bg at (0,0), the name is at (56,8) and
         * the rows at tops 25, 42, 59, 76, 93 and 110.
         */
        protected void createInfo() {
            nameLabel = new DrawLabel();
            nameLabel.setFontFamily(fontFamily);
            nameLabel.setFontSize(fontSize);
            nameLabel.setContents(getNameLabelContent());
            nameLabel.setLeft(bgRect.getLeft() + imageWidth + padding * 2);
            nameLabel.setTop(bgRect.getTop() + padding * 2);
            itemList.add(nameLabel);

            cpuTitleLabel = new DrawLabel();
            cpuTitleLabel.setLeft(nameLabel.getLeft());
            cpuTitleLabel.setTop(nameLabel.getTop() + fontSize + padding);
            cpuTitleLabel.setContents("CPU");
            setValueLabelProperties(cpuTitleLabel);
            itemList.add(cpuTitleLabel);

            memTitleLabel = new DrawLabel();
            memTitleLabel.setLeft(cpuTitleLabel.getLeft());
            memTitleLabel.setTop(cpuTitleLabel.getTop() + fontSize + padding);
            memTitleLabel.setContents("内存");
            setValueLabelProperties(memTitleLabel);
            itemList.add(memTitleLabel);

            fiTitleLabel = new DrawLabel();
            fiTitleLabel.setLeft(memTitleLabel.getLeft());
            fiTitleLabel.setTop(memTitleLabel.getTop() + fontSize + padding);
            fiTitleLabel.setContents("磁盘读");
            setValueLabelProperties(fiTitleLabel);
            itemList.add(fiTitleLabel);

            foTitleLabel = new DrawLabel();
            foTitleLabel.setLeft(fiTitleLabel.getLeft());
            foTitleLabel.setTop(fiTitleLabel.getTop() + fontSize + padding);
            foTitleLabel.setContents("磁盘写");
            setValueLabelProperties(foTitleLabel);
            itemList.add(foTitleLabel);

            niTitleLabel = new DrawLabel();
            niTitleLabel.setLeft(foTitleLabel.getLeft());
            niTitleLabel.setTop(foTitleLabel.getTop() + fontSize + padding);
            niTitleLabel.setContents("网络读");
            setValueLabelProperties(niTitleLabel);
            itemList.add(niTitleLabel);

            noTitleLabel = new DrawLabel();
            noTitleLabel.setLeft(niTitleLabel.getLeft());
            noTitleLabel.setTop(niTitleLabel.getTop() + fontSize + padding);
            noTitleLabel.setContents("网络写");
            setValueLabelProperties(noTitleLabel);
            itemList.add(noTitleLabel);

            // Each bar starts 4 pixels left of its value label and shares its row's top. For the
            // CPU row: 56 + 50 - 4 = 102, with the label at 106.
            cpuValueRect = new DrawRect();
            cpuValueRect.setLeft(cpuTitleLabel.getLeft() + titleWidth - padding);
            cpuValueRect.setTop(cpuTitleLabel.getTop());
            setValueRectProperties(cpuValueRect);
            itemList.add(cpuValueRect);

            memValueRect = new DrawRect();
            memValueRect.setLeft(memTitleLabel.getLeft() + titleWidth - padding);
            memValueRect.setTop(memTitleLabel.getTop());
            setValueRectProperties(memValueRect);
            itemList.add(memValueRect);

            fiValueRect = new DrawRect();
            fiValueRect.setLeft(fiTitleLabel.getLeft() + titleWidth - padding);
            fiValueRect.setTop(fiTitleLabel.getTop());
            setValueRectProperties(fiValueRect);
            itemList.add(fiValueRect);

            foValueRect = new DrawRect();
            foValueRect.setLeft(foTitleLabel.getLeft() + titleWidth - padding);
            foValueRect.setTop(foTitleLabel.getTop());
            setValueRectProperties(foValueRect);
            itemList.add(foValueRect);

            niValueRect = new DrawRect();
            niValueRect.setLeft(niTitleLabel.getLeft() + titleWidth - padding);
            niValueRect.setTop(niTitleLabel.getTop());
            setValueRectProperties(niValueRect);
            itemList.add(niValueRect);

            noValueRect = new DrawRect();
            noValueRect.setLeft(noTitleLabel.getLeft() + titleWidth - padding);
            noValueRect.setTop(noTitleLabel.getTop());
            setValueRectProperties(noValueRect);
            itemList.add(noValueRect);

            // Value labels start empty. updateContent is the hook that fills them, and the base
            // version leaves them blank.
            cpuValueLabel = new DrawLabel();
            cpuValueLabel.setLeft(cpuTitleLabel.getLeft() + titleWidth);
            cpuValueLabel.setTop(cpuTitleLabel.getTop());
            cpuValueLabel.setContents("");
            setValueLabelProperties(cpuValueLabel);
            itemList.add(cpuValueLabel);

            memValueLabel = new DrawLabel();
            memValueLabel.setLeft(cpuValueLabel.getLeft());
            memValueLabel.setTop(cpuValueLabel.getTop() + fontSize + padding);
            memValueLabel.setContents("");
            setValueLabelProperties(memValueLabel);
            itemList.add(memValueLabel);

            fiValueLabel = new DrawLabel();
            fiValueLabel.setLeft(memValueLabel.getLeft());
            fiValueLabel.setTop(memValueLabel.getTop() + fontSize + padding);
            fiValueLabel.setContents("");
            setValueLabelProperties(fiValueLabel);
            itemList.add(fiValueLabel);

            foValueLabel = new DrawLabel();
            foValueLabel.setLeft(fiValueLabel.getLeft());
            foValueLabel.setTop(fiValueLabel.getTop() + fontSize + padding);
            foValueLabel.setContents("");
            setValueLabelProperties(foValueLabel);
            itemList.add(foValueLabel);

            niValueLabel = new DrawLabel();
            niValueLabel.setLeft(foValueLabel.getLeft());
            niValueLabel.setTop(foValueLabel.getTop() + fontSize + padding);
            niValueLabel.setContents("");
            setValueLabelProperties(niValueLabel);
            itemList.add(niValueLabel);

            noValueLabel = new DrawLabel();
            noValueLabel.setLeft(niValueLabel.getLeft());
            noValueLabel.setTop(niValueLabel.getTop() + fontSize + padding);
            noValueLabel.setContents("");
            setValueLabelProperties(noValueLabel);
            itemList.add(noValueLabel);

            // Called last so that every label and bar exists when a subclass's updateContent
            // writes to it.
            updateContent();
        }

        /**
         * Shared font settings for the title and value labels.
         */
        private void setValueLabelProperties(DrawLabel label) {
            label.setFontFamily(fontFamily);
            label.setFontSize(fontSize);
            label.setFontWeight("normal");
        }

        /**
         * Width is the bg width minus the image, the title and four paddings: 200 - 48 - 50 - 16 =
         * 86. Height equals fontSize. Reads bgRect, so createBgRect must come first.
         */
        private void setValueRectProperties(DrawRect rect) {
            rect.setWidth(bgRect.getWidth() - imageWidth - titleWidth - padding * 4);
            rect.setHeight(fontSize);
            rect.setLineWidth(1);
            rect.setLineOpacity(0);
            rect.setFillOpacity(0.2f);
        }

        protected String getNameLabelContent() {
            return "[" + BaseNode.this.getType() + "]" + BaseNode.this.name;
        }

        /**
         * Empty in the base; called at the end of createInfo and from BaseNode.updateData.
         */
        public void updateContent() {
        }

        public void setCursor() {
            for (DrawItem item : itemList) {
                item.setCursor(Cursor.MOVE);
            }
        }

        /**
         * Changes only bgRect's border, so createBgRect must have run.
         */
        public void updateClicked(boolean clicked) {
            if (clicked) {
                bgRect.setLineColor(borderColorClicked);
                bgRect.setLineOpacity(borderOpacityClicked);
            } else {
                bgRect.setLineColor(borderColorUnClicked);
                bgRect.setLineOpacity(borderOpacityUnClicked);
            }
        }

        /**
         * Both branches reset the same fill colour and differ only in opacity, hover against
         * resting.
         */
        public void updateOnMouseOver(boolean onMouseOver) {
            if (onMouseOver) {
                bgRect.setFillColor(getBgColor());
                bgRect.setFillOpacity(getHoverBgOpacity());
            } else {
                bgRect.setFillColor(getBgColor());
                bgRect.setFillOpacity(getBgOpcity());
            }
        }

        public void hide() {
            for (DrawItem item : itemList) {
                item.hide();
            }
        }

        public void show() {
            for (DrawItem item : itemList) {
                item.show();
            }
        }

        /**
         * Reads the image shape's position, so image must be set before any of these geometry
         * methods is called.
         */
        public int getLeft() {
            return image.getLeft();
        }

        public int getTop() {
            return image.getTop();
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * The right edge uses the image's own width, not the builder's width; the bottom uses the
         * builder's height.
         */
        public int getRight() {
            return this.getLeft() + image.getWidth();
        }

        public int getBottom() {
            return this.getTop() + this.getHeight();
        }

        /**
         * Zoomed values derive from the image-based position above, not from BaseNode's unzoomed
         * fields.
         */
        public int getZoomLeft() {
            return (int) (this.getLeft() * BaseNode.this.lastZoomLevel);
        }

        public int getZoomTop() {
            return (int) (this.getTop() * BaseNode.this.lastZoomLevel);
        }

        public int getZoomRight() {
            return (int) (this.getRight() * BaseNode.this.lastZoomLevel);
        }

        public int getZoomBottom() {
            return (int) (this.getBottom() * BaseNode.this.lastZoomLevel);
        }

        public List<DrawItem> getDrawItemList() {
            return itemList;
        }
    }

    /**
     * Builds the info view from a four-line border, three stacked rectangles (24, 84 and 24 high
     * by default), two separator lines and a title. createItems is empty here, so the caller
     * chooses which parts to build. The rectangles must be built top to bottom, and createTitle
     * needs rectTop.
     */
    protected class BaseInfoNode {
        public int width;
        public int height;

        protected List<DrawItem> itemList = new ArrayList<>(16);

        protected DrawLine leftLine;
        protected DrawLine rightLine;
        protected DrawLine topLine;
        protected DrawLine bottomLine;
        protected DrawLine topSepLine;
        protected DrawLine centerSepLine;

        protected DrawRect rectTop;
        protected DrawRect rectCenter;
        protected DrawRect rectBottom;

        /**
         * Null unless set elsewhere. While set, updateContent resets each rectangle's border to
         * the unselected style.
         */
        protected List<DrawRect> imageButtonRectList;

        protected DrawImage imageTitle;
        protected DrawLabel labelTitle;

        public BaseInfoNode(int width, int height) {
            this.width = width;
            this.height = height;
        }

        protected void clearItems() {
            itemList.clear();
        }

        protected void createItems() {
        }

        /**
         * Draws four separate lines along the node's unzoomed edges; their ends come from
         * BaseNode's getRight and getBottom. They start at opacity 0 and become visible through
         * updateClicked.
         */
        protected void createBorder() {
            leftLine = new DrawLine();
            leftLine.setStartLeft(BaseNode.this.getLeft());
            leftLine.setStartTop(BaseNode.this.getTop());
            leftLine.setEndLeft(BaseNode.this.getLeft());
            leftLine.setEndTop(BaseNode.this.getBottom());
            leftLine.setLineColor(borderColorUnClicked);
            leftLine.setLineOpacity(borderOpacityUnClicked);
            leftLine.setLineWidth(1);
            itemList.add(leftLine);

            rightLine = new DrawLine();
            rightLine.setStartLeft(BaseNode.this.getRight());
            rightLine.setStartTop(BaseNode.this.getTop());
            rightLine.setEndLeft(BaseNode.this.getRight());
            rightLine.setEndTop(BaseNode.this.getBottom());
            rightLine.setLineColor(borderColorUnClicked);
            rightLine.setLineOpacity(borderOpacityUnClicked);
            rightLine.setLineWidth(1);
            itemList.add(rightLine);

            topLine = new DrawLine();
            topLine.setStartLeft(BaseNode.this.getLeft());
            topLine.setStartTop(BaseNode.this.getTop());
            topLine.setEndLeft(BaseNode.this.getRight());
            topLine.setEndTop(BaseNode.this.getTop());
            topLine.setLineColor(borderColorUnClicked);
            topLine.setLineOpacity(borderOpacityUnClicked);
            topLine.setLineWidth(1);
            itemList.add(topLine);

            bottomLine = new DrawLine();
            bottomLine.setStartLeft(BaseNode.this.getLeft());
            bottomLine.setStartTop(BaseNode.this.getBottom());
            bottomLine.setEndLeft(BaseNode.this.getRight());
            bottomLine.setEndTop(BaseNode.this.getBottom());
            bottomLine.setLineColor(borderColorUnClicked);
            bottomLine.setLineOpacity(borderOpacityUnClicked);
            bottomLine.setLineWidth(1);
            itemList.add(bottomLine);
        }

        /**
         * Inset by padding 4 on each side at top + 24, the bottom of the top rectangle, at half
         * opacity.
         */
        protected void createTopSepLine() {
            topSepLine = new DrawLine();
            topSepLine.setStartLeft(BaseNode.this.getLeft() + BaseNode.this.padding);
            topSepLine.setStartTop(BaseNode.this.getTop() + this.getTopRectHeight());
            topSepLine.setEndLeft(BaseNode.this.getRight() - BaseNode.this.padding);
            topSepLine.setEndTop(topSepLine.getStartTop());
            topSepLine.setLineColor(borderColorUnClicked);
            topSepLine.setLineOpacity(0.5f);
            topSepLine.setLineWidth(1);
            itemList.add(topSepLine);
        }

        /**
         * Sits at top + 24 + 84 = top + 108, the boundary between the centre and bottom
         * rectangles.
         */
        protected void createCenterSepLine() {
            centerSepLine = new DrawLine();
            centerSepLine.setStartLeft(BaseNode.this.getLeft() + BaseNode.this.padding);
            centerSepLine.setStartTop(BaseNode.this.getTop() + this.getTopRectHeight() + this.getCenterRectHeight());
            centerSepLine.setEndLeft(BaseNode.this.getRight() - BaseNode.this.padding);
            centerSepLine.setEndTop(centerSepLine.getStartTop());
            centerSepLine.setLineColor(borderColorUnClicked);
            centerSepLine.setLineOpacity(0.5f);
            centerSepLine.setLineWidth(1);
            itemList.add(centerSepLine);
        }

        /**
         * Needs rectTop, whose top places the 16 by 16 image. The label left is set after the
         * image is placed: node left + 4 + 16 + 4 = left + 24. The label top is node top + 6.
         */
        protected void createTitle() {
            labelTitle = new DrawLabel();
            labelTitle.setFontFamily(fontFamily);
            labelTitle.setFontSize(fontSize);
            labelTitle.setContents(BaseNode.this.name);
            labelTitle.setTop(BaseNode.this.getTop() + BaseNode.this.padding + 2);
            itemList.add(labelTitle);

            imageTitle = new DrawImage();
            imageTitle.setWidth(16);
            imageTitle.setHeight(16);
            imageTitle.setLeft(BaseNode.this.getLeft() + BaseNode.this.padding);
            imageTitle.setTop(rectTop.getTop() + BaseNode.this.padding);
            itemList.add(imageTitle);

            labelTitle.setLeft(imageTitle.getLeft() + imageTitle.getWidth() + BaseNode.this.padding);
        }

        protected int getTopRectHeight() {
            return 24;
        }

        protected int getCenterRectHeight() {
            return 84;
        }

        protected int getBottomRectHeight() {
            return 24;
        }

        /**
         * Spans the full node width from BaseNode.getWidth, which in info mode is this builder's
         * width field.
         */
        protected void createTopRect() {
            rectTop = new DrawRect();
            rectTop.setLeft(BaseNode.this.getLeft());
            rectTop.setTop(BaseNode.this.getTop());
            rectTop.setWidth(BaseNode.this.getWidth());
            rectTop.setHeight(this.getTopRectHeight());
            rectTop.setLineWidth(1);
            rectTop.setLineOpacity(borderOpacityUnClicked);

            rectTop.setFillColor(getBgColor());
            rectTop.setFillOpacity(getBgOpcity());
            itemList.add(rectTop);
        }

        /**
         * Starts at rectTop's bottom, so createTopRect must run first.
         */
        protected void createCenterRect() {
            rectCenter = new DrawRect();
            rectCenter.setLeft(BaseNode.this.getLeft());
            rectCenter.setTop(rectTop.getTop() + rectTop.getHeight());
            rectCenter.setWidth(BaseNode.this.getWidth());
            rectCenter.setHeight(this.getCenterRectHeight());
            rectCenter.setLineWidth(1);
            rectCenter.setLineOpacity(borderOpacityUnClicked);

            rectCenter.setFillColor(getBgColor());
            rectCenter.setFillOpacity(getBgOpcity());
            itemList.add(rectCenter);
        }

        /**
         * Starts at rectCenter's bottom, so createCenterRect must run first.
         */
        protected void createBottomRect() {
            rectBottom = new DrawRect();
            rectBottom.setLeft(BaseNode.this.getLeft());
            rectBottom.setTop(rectCenter.getTop() + rectCenter.getHeight());
            rectBottom.setWidth(BaseNode.this.getWidth());
            rectBottom.setHeight(this.getBottomRectHeight());
            rectBottom.setLineWidth(1);
            rectBottom.setLineOpacity(borderOpacityUnClicked);

            rectBottom.setFillColor(getBgColor());
            rectBottom.setFillOpacity(getBgOpcity());
            itemList.add(rectBottom);
        }

        /**
         * Changes only the four border lines, so createBorder must have run before any click.
         */
        public void updateClicked(boolean clicked) {
            if (clicked) {
                leftLine.setLineColor(borderColorClicked);
                leftLine.setLineOpacity(borderOpacityClicked);
                rightLine.setLineColor(borderColorClicked);
                rightLine.setLineOpacity(borderOpacityClicked);
                topLine.setLineColor(borderColorClicked);
                topLine.setLineOpacity(borderOpacityClicked);
                bottomLine.setLineColor(borderColorClicked);
                bottomLine.setLineOpacity(borderOpacityClicked);
            } else {
                leftLine.setLineColor(borderColorUnClicked);
                leftLine.setLineOpacity(borderOpacityUnClicked);
                rightLine.setLineColor(borderColorUnClicked);
                rightLine.setLineOpacity(borderOpacityUnClicked);
                topLine.setLineColor(borderColorUnClicked);
                topLine.setLineOpacity(borderOpacityUnClicked);
                bottomLine.setLineColor(borderColorUnClicked);
                bottomLine.setLineOpacity(borderOpacityUnClicked);
            }
        }

        /**
         * rectTop and rectCenter must exist. rectBottom is optional and is skipped when null.
         */
        public void updateOnMouseOver(boolean onMouseOver) {
            if (onMouseOver) {
                rectTop.setFillColor(getBgColor());
                rectTop.setFillOpacity(getHoverBgOpacity());
                rectCenter.setFillColor(getBgColor());
                rectCenter.setFillOpacity(getHoverBgOpacity());
                if (rectBottom != null) {
                    rectBottom.setFillColor(getBgColor());
                    rectBottom.setFillOpacity(getHoverBgOpacity());
                }
            } else {
                rectTop.setFillColor(getBgColor());
                rectTop.setFillOpacity(getBgOpcity());
                rectCenter.setFillColor(getBgColor());
                rectCenter.setFillOpacity(getBgOpcity());
                if (rectBottom != null) {
                    rectBottom.setFillColor(getBgColor());
                    rectBottom.setFillOpacity(getBgOpcity());
                }
            }
        }

        /**
         * With no button list this does nothing.
         */
        public void updateContent() {
            if (imageButtonRectList != null) {
                for (DrawRect rect : imageButtonRectList) {
                    rect.setLineColor(borderColorUnClicked);
                    rect.setLineOpacity(borderOpacityUnClicked);
                }
                return;
            }
        }

        /**
         * Only shapes already in itemList get the move cursor, so this must run after the shapes
         * are built.
         */
        public void setCursor() {
            for (DrawItem item : itemList) {
                item.setCursor(Cursor.MOVE);
            }
        }

        public void hide() {
            for (DrawItem item : itemList) {
                item.hide();
            }
        }

        public void show() {
            for (DrawItem item : itemList) {
                item.show();
            }
        }

        /**
         * Position comes from rectTop, so createTopRect must have run.
         */
        public int getLeft() {
            return rectTop.getLeft();
        }

        public int getTop() {
            return rectTop.getTop();
        }

        /**
         * Reads the DrawGroup's own size, which BaseNode.create() copies from this builder's width
         * and height fields, so after create() the two agree.
         */
        public int getWidth() {
            return BaseNode.super.getWidth();
        }

        public int getHeight() {
            return BaseNode.super.getHeight();
        }

        public int getRight() {
            return this.getLeft() + this.getWidth();
        }

        public int getBottom() {
            return this.getTop() + this.getHeight();
        }

        public int getZoomLeft() {
            return (int) (this.getLeft() * lastZoomLevel);
        }

        public int getZoomTop() {
            return (int) (this.getTop() * lastZoomLevel);
        }

        public int getZoomRight() {
            return (int) (this.getRight() * lastZoomLevel);
        }

        public int getZoomBottom() {
            return (int) (this.getBottom() * lastZoomLevel);
        }

        public List<DrawItem> getDrawItemList() {
            return itemList;
        }
    }
}
