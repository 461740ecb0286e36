/*
 * Draws a tree of round numbered node symbols on a SmartGWT DrawPane, growing from the top, left,
 * bottom or right, with curved or elbow lines to each visible child and click-to-collapse
 * subtrees. Each time the pane is created, the chart walks the visible nodes in order (first half
 * of the children, the parent, then the rest), gives each node a column and a depth, and sizes
 * itself to at least the parent layout. It then positions every node's symbol group and adds the
 * symbol groups and connection line groups as draw items. A node builds its oval, label and lines
 * later, in its groups' own create methods, from the positions set here. A click toggles a node's
 * children, then destroys and re-adds the whole pane so the layout runs again, and a draw end
 * handler scrolls the parent layout to the last selected node.
 */
package com.norrolix.common.gwt.gui.draw;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.widgets.drawing.DrawCurve;
import com.smartgwt.client.widgets.drawing.DrawGroup;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawLabel;
import com.smartgwt.client.widgets.drawing.DrawOval;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.DrawPath;
import com.smartgwt.client.widgets.drawing.Point;
import com.smartgwt.client.widgets.drawing.events.ClickEvent;
import com.smartgwt.client.widgets.drawing.events.ClickHandler;
import com.smartgwt.client.widgets.drawing.events.DrawEndEvent;
import com.smartgwt.client.widgets.drawing.events.DrawEndHandler;
import com.smartgwt.client.widgets.drawing.events.MouseOutEvent;
import com.smartgwt.client.widgets.drawing.events.MouseOutHandler;
import com.smartgwt.client.widgets.drawing.events.MouseOverEvent;
import com.smartgwt.client.widgets.drawing.events.MouseOverHandler;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout settings that persist across redraws (direction, line type, zoom, gap limits) live here,
 * beside the unzoomed size that create computes and setZoomLevel scales.
 */
public class CommonTreeChart extends DrawPane {
	private Layout parentLayout;
	private CommonTreeChartNode rootNode;
	/**
	 * Unzoomed pane size picked by the last create: the parent layout's size when that exceeds the
	 * tree's minimum, otherwise the minimum itself.
	 */
	private int widthFixed, heightFixed;
	private double zoomLevel = 1;
	/**
	 * Next id handed out by generateId; starts at 0 and goes up by one for each node built for
	 * this chart.
	 */
	private int index;
	/**
	 * These initializers call overridable getters while the chart is still being constructed, so
	 * an override that reads a subclass field sees that field's default value.
	 */
	private int symbolMaxWidth = getSymbolMaxWidth();
	private int symbolMaxHeight = getSymbolMaxHeight();
	/**
	 * Default gap in pixels. It is used unchanged when the tree overflows the parent, is replaced
	 * by a stretched gap otherwise, and also sets the curve control point offsets.
	 */
	private int xGapMax = 50;
	private int yGapMax = 50;
	public static final int DIRECTION_T = 0;
	public static final int DIRECTION_L = 1;
	public static final int DIRECTION_B = 2;
	public static final int DIRECTION_R = 3;
	private int direction = DIRECTION_T; // See up DIRECTION_XXX
	public static final int LINE_CURVE = 0;
	public static final int LINE_PATH = 1;
	/**
	 * Any value other than LINE_PATH draws curves.
	 */
	private int lineType = LINE_CURVE;
	/**
	 * Node that the draw end handler scrolls to after the next draw; set by clicks and by
	 * collapseAll, cleared once used.
	 */
	private CommonTreeChartNode lastSelectedChartNode;
	/**
	 * In-order list captured by setRootNode; collapseAll and extendAll iterate it, while create
	 * builds its own fresh list.
	 */
	private List<CommonTreeChartNode> chartNodeList;
	public static final int ALL_COLLAPSED = 0;
	public static final int ANY_COLLAPSED = 1;
	public static final int NO_COLLAPSED = 2;
	/**
	 * Summary used only to skip redundant collapseAll or extendAll calls; any single node click
	 * sets it to ANY_COLLAPSED.
	 */
	private int collapsedState = getInitCollapseState();

	public CommonTreeChart(Layout parentLayout) {
		this.parentLayout = parentLayout;
		// Runs after each draw, so the scroll uses the nodes' final zoomed positions; clearing the
		// field keeps later draws from scrolling again.
		addDrawEndHandler(new DrawEndHandler() {
			@Override
			public void onDrawEnd(DrawEndEvent event) {
				if (lastSelectedChartNode != null) {
					lastSelectedChartNode.scrollTo();
					lastSelectedChartNode = null;
				}
			}
		});
	}

	/**
	 * Must be called before the pane is created, because create reads rootNode. Building the
	 * in-order list also gives each visible node its depth, counted from the root's depth.
	 */
	public void setRootNode(CommonTreeChartNode rootNode) {
		this.rootNode = rootNode;
		this.chartNodeList = this.rootNode.getInOrderList();
	}

	public int getSymbolMaxWidth() {
		return 16;
	}

	public int getSymbolMaxHeight() {
		return 16;
	}

	/**
	 * Margins apply only when the tree's minimum size exceeds the parent layout; when the parent
	 * is larger, the free space goes into the gaps instead.
	 */
	public int getTPadding() {
		return 80;
	}

	public int getBPadding() {
		return 80;
	}

	public int getLPadding() {
		return 80;
	}

	public int getRPadding() {
		return 80;
	}

	public int getXGapMax() {
		return xGapMax;
	}

	public void setXGapMax(int xGapMax) {
		this.xGapMax = xGapMax;
	}

	public int getYGapMax() {
		return yGapMax;
	}

	public void setYGapMax(int yGapMax) {
		this.yGapMax = yGapMax;
	}

	public int generateId() {
		return index++;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Wraps the value into 0..3: 5 becomes 1 and 4 becomes 0, while any negative value becomes 3
	 * (DIRECTION_R).
	 */
	public void setDirection(int direction) {
		if (direction < 0)
			direction = 3;
		else
			direction %= 4;
		this.direction = direction;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	private int getInitCollapseState() {
		return NO_COLLAPSED;
	}

	/**
	 * Toggles each node in the captured list that is not yet collapsed. Leaves fail hideChildren
	 * and stay uncollapsed. If a subclass enables custom single clicks, doClicked calls that hook
	 * instead of toggling.
	 */
	public void collapseAll() {
		if (chartNodeList == null || collapsedState == ALL_COLLAPSED)
			return;
		for (CommonTreeChartNode chartNode : chartNodeList)
			if (chartNode.collapsed == false)
				chartNode.doClicked();
		reAddToParentLayout();
		// Replaces the last node toggled in the loop, so the redraw scrolls to the root. The state
		// is set after the loop because each doClicked resets it to ANY_COLLAPSED.
		lastSelectedChartNode = rootNode;
		collapsedState = ALL_COLLAPSED;
	}

	/**
	 * Expands each collapsed node in the captured list. The last node expanded stays as
	 * lastSelectedChartNode, so the redraw scrolls to it.
	 */
	public void extendAll() {
		if (chartNodeList == null || collapsedState == NO_COLLAPSED)
			return;
		for (CommonTreeChartNode chartNode : chartNodeList)
			if (chartNode.collapsed == true)
				chartNode.doClicked();
		reAddToParentLayout();
		collapsedState = NO_COLLAPSED;
	}

	@Override
	public double getZoomLevelAsDouble() {
		return zoomLevel;
	}

	@Override
	public DrawPane setZoomLevel(double zoomLevel) {
		this.zoomLevel = zoomLevel;
		super.setZoomLevel(zoomLevel);
		int zoomWidth = (int) (this.widthFixed * getZoomLevelAsDouble());
		int zoomHeight = (int) (this.heightFixed * getZoomLevelAsDouble());
		if (zoomWidth < parentLayout.getWidth())
			setWidth(parentLayout.getWidth());
		else
			setWidth(zoomWidth);
		if (zoomHeight < parentLayout.getHeight())
			setHeight(parentLayout.getHeight());
		else
			setHeight(zoomHeight);
		return this;
	}

	@Override
	protected JavaScriptObject create() {
		List<CommonTreeChartNode> chartNodeList = rootNode.getInOrderList();
		int treeDepth = 0;
		int treeWidth = 0;
		CommonTreeChartNode chartNode = null;
		// Assigns columns. A node with no visible children, or with an even number of them, takes
		// the next column; a node with an odd number keeps the current column and is centered
		// later. For a root with three leaves the order is leaf, leaf, root, leaf, giving columns
		// 1, 2, 2, 3 and a width of 3.
		for (int i = 0; i < chartNodeList.size(); i++) {
			chartNode = chartNodeList.get(i);
			chartNode.leftSort = 1;
			if (treeDepth < chartNode.depth)
				treeDepth = chartNode.depth;
			if (chartNode.getShowChildren() == null || chartNode.getShowChildren().size() == 0
					|| chartNode.getShowChildren().size() % 2 == 0)
				treeWidth++;
			if (treeWidth > chartNode.leftSort) {
				chartNode.leftSort = treeWidth;
			}
		}
		// For top and bottom trees, columns run across and depth runs down; for left and right
		// trees the two are swapped.
		int d = 0;
		int w = 0;
		if (getDirection() == DIRECTION_T || getDirection() == DIRECTION_B) {
			w = treeWidth;
			d = treeDepth;
		} else if (getDirection() == DIRECTION_L || getDirection() == DIRECTION_R) {
			w = treeDepth;
			d = treeWidth;
		}
		int xGap = xGapMax;
		int yGap = yGapMax;
		int symbolWidth = symbolMaxWidth;
		int symbolHeight = symbolMaxHeight;
		// Minimum size with default gaps and padding. With d = 3, a yGap of 50 and symbols 16
		// high: 2*50 + 3*16 + 80 + 80 = 308.
		int heightMin = (d - 1) * yGap + d * symbolHeight + getTPadding() + getBPadding();
		int widthMin = (w - 1) * xGap + w * symbolWidth + getLPadding() + getRPadding();
		int parentHeight = parentLayout.getHeight();
		int parentWidth = parentLayout.getWidth();

		// When the parent is larger, the pane fills it and the gap is stretched so that d symbols
		// and d + 1 equal gaps fill the height. A 600-high parent with d = 3 gives (600 - 48) / 4
		// = 138.
		if (parentHeight > heightMin) {
			this.heightFixed = parentHeight;
			this.setHeight(parentHeight);
			yGap = (parentHeight - d * symbolHeight) / (d + 1);
		} else {
			this.heightFixed = heightMin;
			this.setHeight(heightMin);
		}
		if (parentWidth > widthMin) {
			this.widthFixed = parentWidth;
			this.setWidth(parentWidth);
			xGap = (parentWidth - w * symbolWidth) / (w + 1);
		} else {
			this.widthFixed = widthMin;
			this.setWidth(widthMin);
		}
		List<DrawItem> itemList = new ArrayList<>(16);

		for (int i = 0; i < chartNodeList.size(); i++) {
			chartNode = chartNodeList.get(i);
			switch (getDirection()) {
			case DIRECTION_T:
				// When the pane overflows, positions start after the padding; otherwise they start
				// one stretched gap in. With the 138 gap above, depths 1, 2 and 3 get tops 138,
				// 292 and 446, which leaves 138 below the last 16-pixel symbol.
				if (getWidth() > parentWidth) {
					chartNode.setLeft(getLPadding() + xGap * (chartNode.leftSort - 1) + symbolWidth * (chartNode.leftSort - 1));
				} else {
					chartNode.setLeft(xGap * (chartNode.leftSort) + symbolWidth * (chartNode.leftSort - 1));
				}
				if (getHeight() > parentHeight) {
					chartNode.setTop(getTPadding() + yGap * (chartNode.depth - 1) + symbolHeight * (chartNode.depth - 1));
				} else {
					chartNode.setTop(yGap * (chartNode.depth) + symbolHeight * (chartNode.depth - 1));
				}
				break;
			// Mirrors the top-down formulas from the right and bottom edges. One extra symbol size
			// is subtracted so the value still marks the symbol's top-left corner.
			case DIRECTION_B:
				if (getWidth() > parentWidth) {
					chartNode.setLeft(getWidth() - (getRPadding() + xGap * (chartNode.leftSort - 1) + symbolWidth * (chartNode.leftSort)));
				} else {
					chartNode.setLeft(getWidth() - (xGap * (chartNode.leftSort) + symbolWidth * (chartNode.leftSort)));
				}
				if (getHeight() > parentHeight) {
					chartNode.setTop(getHeight() - (getBPadding() + yGap * (chartNode.depth - 1) + symbolHeight * (chartNode.depth)));
				} else {
					chartNode.setTop(getHeight() - (yGap * (chartNode.depth) + symbolHeight * (chartNode.depth)));
				}
				break;
			// Depth sets x from the left edge, and the column sets y counted up from the bottom
			// edge.
			case DIRECTION_L:
				if (getWidth() > parentWidth) {
					chartNode.setLeft(getLPadding() + xGap * (chartNode.depth - 1) + symbolWidth * (chartNode.depth - 1));
				} else {
					chartNode.setLeft(xGap * (chartNode.depth) + symbolWidth * (chartNode.depth - 1));
				}
				if (getHeight() > parentHeight) {
					chartNode.setTop(getHeight() - (getBPadding() + yGap * (chartNode.leftSort - 1) + symbolHeight * (chartNode.leftSort)));
				} else {
					chartNode.setTop(getHeight() - (yGap * (chartNode.leftSort) + symbolHeight * (chartNode.leftSort)));
				}
				break;
			// Depth sets x counted in from the right edge, and the column sets y counted down from
			// the top.
			case DIRECTION_R:
				if (getWidth() > parentWidth) {
					chartNode.setLeft(getWidth() - (getRPadding() + xGap * (chartNode.depth - 1) + symbolWidth * (chartNode.depth)));
				} else {
					chartNode.setLeft(getWidth() - (xGap * (chartNode.depth) + symbolWidth * (chartNode.depth)));
				}
				if (getHeight() > parentHeight) {
					chartNode.setTop(getTPadding() + yGap * (chartNode.leftSort - 1) + symbolHeight * (chartNode.leftSort - 1));
				} else {
					chartNode.setTop(yGap * (chartNode.leftSort) + symbolHeight * (chartNode.leftSort - 1));
				}
				break;
			}
			itemList.add(chartNode.symbolGroup);
		}

		// This second pass runs only after every node has a position. A node with an odd number of
		// visible children copies the cross-axis position of its middle child. The in-order list
		// puts each middle child before its parent, so a middle child that is itself centered is
		// settled before its parent copies it.
		for (int i = 0; i < chartNodeList.size(); i++) {
			chartNode = chartNodeList.get(i);
			if (chartNode.getShowChildren() != null && chartNode.getShowChildren().size() % 2 == 1) {
				if (getDirection() == DIRECTION_T || getDirection() == DIRECTION_B) {
					chartNode.setLeft(chartNode.getShowChildren().get(chartNode.getShowChildren().size() / 2).getLeft());
				} else if (getDirection() == DIRECTION_L || getDirection() == DIRECTION_R) {
					chartNode.setTop(chartNode.getShowChildren().get(chartNode.getShowChildren().size() / 2).getTop());
				}
			}
			// Symbol groups were all added before any line group. Building a line group reads the
			// ovals that the symbol groups' create methods build.
			if (chartNode.getShowChildren() != null && chartNode.getShowChildren().size() > 0)
				itemList.add(chartNode.line);
		}
		setDrawItems(itemList.toArray(new DrawItem[0]));
		return super.create();
	}

	/**
	 * Destroys the pane and adds it back so that create builds the layout again. Reapplying the
	 * zoom then sizes the pane from the new fixed size.
	 */
	public void reAddToParentLayout() {
		destroy();
		parentLayout.addMember(this);
		setZoomLevel(zoomLevel);
	}

	/**
	 * Builds a full tree with depth levels below the root and width children per node, using a
	 * counter string as each node's data. Depth 2 and width 3 give 1 + 3 + 9 = 13 nodes.
	 */
	private CommonTreeChartNode genTree(int depth, int width) {
		int index = 0;
		CommonTreeChartNode root = new CommonTreeChartNode(this, String.valueOf(index++));
		List<CommonTreeChartNode> list = new ArrayList<>(8);
		list.add(root);
		CommonTreeChartNode childChartNode = null;
		for (int i = 0; i < depth; i++) {
			List<CommonTreeChartNode> newList = new ArrayList<>(8);
			for (CommonTreeChartNode parentChartNode : list) {
				for (int j = 0; j < width; j++) {
					childChartNode = new CommonTreeChartNode(this, String.valueOf(index++));
					parentChartNode.addChild(childChartNode);
					newList.add(childChartNode);
				}
			}
			list = newList;
		}
		return root;
	}

	/**
	 * A tree node holds its data, an id from the chart, its computed layout and two draw groups:
	 * its symbol, and the lines to its visible children. Style comes from overridable getters and
	 * hooks.
	 */
	public static class CommonTreeChartNode {
		private CommonTreeChart treeChart;
		private int id;
		private Object data;
		private SymbolGroup symbolGroup;
		private ConnectionLineGroup line;
		/**
		 * The root keeps 1; the in-order walk rewrites every other depth as its parent's depth
		 * plus one. leftSort is the column from the chart's first layout pass, starting at 1.
		 */
		private int depth = 1;
		private int leftSort = 1;
		private int left, top;
		private CommonTreeChartNode parent;
		private List<CommonTreeChartNode> children = new ArrayList<>(8);
		/**
		 * Starts as the same list object as children. hideChildren sets it to null and
		 * showChildren points it back at children, and the layout code treats null and empty the
		 * same way.
		 */
		private List<CommonTreeChartNode> showChildren = children;
		private boolean collapsed;

		/**
		 * Only creates the draw groups. Their oval, label and lines are built later in their
		 * create methods, after the chart has set this node's position.
		 */
		public CommonTreeChartNode(CommonTreeChart treeChart, Object data) {
			this.treeChart = treeChart;
			id = treeChart.generateId();
			this.data = data;
			symbolGroup = new SymbolGroup();
			line = new ConnectionLineGroup();
		}

		/**
		 * The oval's center is placed one radius right of and below the node's left and top, so
		 * left and top mark the corner of its bounding box. The label width is estimated as 0.6 of
		 * the font size per digit and then centered: at font size 10, id 42 is 12 wide and starts
		 * 6 left of center.
		 */
		protected void createSymbolGroup(SymbolGroup symbolGroup) {
			DrawOval oval = new DrawOval();
			oval.setCenterPoint(getLeft() + oval.getRadiusX(), getTop() + oval.getRadiusY());
			DrawLabel label = new DrawLabel();
			int len = (int) (String.valueOf(id).length() * label.getFontSize() * 0.6);
			label.setLeft(oval.getLeft() + oval.getRadiusX() - len / 2);
			label.setTop(oval.getTop() + oval.getRadiusY() - (int) (label.getFontSize() * 0.6));
			label.setFontFamily("Consolas");
			label.setContents(String.valueOf(id));
			if (canSymbolGroupClicked()) {
				oval.setCursor(Cursor.POINTER);
				label.setCursor(Cursor.POINTER);
			}
			if (getSymbolGroupCanHover()) {
				oval.setCanHover(true);
				oval.setPrompt(getSymbolGroupHover());
				label.setCanHover(true);
				label.setPrompt(getSymbolGroupHover());
			}
			symbolGroup.setZIndex(getSymbolGroupZIndex());
			// The oval must stay at index 0 and the label at index 1, because the style, hover and
			// point methods cast the items by these positions.
			symbolGroup.setDrawItems(new DrawItem[] { oval, label });
		}

		/**
		 * The expanded style is an outline with a transparent fill; the collapsed style below is
		 * larger and filled, with a white label.
		 */
		protected void openSymbolGroup(SymbolGroup symbolGroup) {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			oval.setRadius(getSymbolGroupOpenedSize());
			oval.setLineColor(getSymbolGroupOpenedLineColor());
			oval.setLineWidth(getSymbolGroupOpenedLineWidth());
			oval.setFillColor(getSymbolGroupOpenedBackgroundColor());

		}

		protected void closeSymbolGroup(SymbolGroup symbolGroup) {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			DrawLabel label = (DrawLabel) items[1];

			oval.setRadius(getSymbolGroupClosedSize());
			oval.setLineColor(getSymbolGroupClosedLineColor());
			oval.setLineWidth(getSymbolGroupClosedLineWidth());
			oval.setFillColor(getSymbolGroupClosedBackgroundColor());
			label.setLineColor("#FFFFFF");
		}

		public boolean canSymbolGroupClicked() {
			return true;
		}

		/**
		 * Toggles the visible children unless a subclass takes over single clicks. A node without
		 * children returns early and records nothing. Otherwise the node becomes the scroll target
		 * and the chart's summary becomes ANY_COLLAPSED. The caller must rebuild the chart for the
		 * change to show.
		 */
		public void doClicked() {
			if (canSymbolGroupCustomSingleClick(symbolGroup))
				onSymbolGroupSingleClick(symbolGroup);
			else {
				if (collapsed) {
					if (!showChildren())
						return;
					collapsed = false;
				} else {
					if (!hideChildren())
						return;
					collapsed = true;
				}
			}
			treeChart.lastSelectedChartNode = this;
			treeChart.collapsedState = ANY_COLLAPSED;
		}

		public boolean canSymbolGroupCustomSingleClick(SymbolGroup symbolGroup) {
			return false;
		}

		public void onSymbolGroupSingleClick(SymbolGroup symbolGroup) {
		}

		/**
		 * Hover colors. onSymbolGroupMouseOut restores the colors that match the collapsed flag.
		 */
		protected void onSymbolGroupMouseOver(SymbolGroup symbolGroup) {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			DrawLabel label = (DrawLabel) items[1];

			oval.setLineColor("#9673A6");
			oval.setFillColor("#9673A6");
			label.setLineColor("#FFFFFF");
		}

		/**
		 * Expanded nodes draw the label in the outline color; collapsed nodes draw it in white
		 * over the filled oval.
		 */
		protected void onSymbolGroupMouseOut(SymbolGroup symbolGroup) {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			DrawLabel label = (DrawLabel) items[1];

			if (collapsed) {
				oval.setLineColor(getSymbolGroupClosedLineColor());
				oval.setFillColor(getSymbolGroupClosedBackgroundColor());
				label.setLineColor("#FFFFFF");
			} else {
				oval.setLineColor(getSymbolGroupOpenedLineColor());
				oval.setFillColor(getSymbolGroupOpenedBackgroundColor());
				label.setLineColor(getSymbolGroupOpenedLineColor());
			}
		}

		/**
		 * Edge points of the oval in pane coordinates, used as line endpoints. Top and bottom lie
		 * one vertical radius from the center; left and right lie one horizontal radius from it.
		 */
		protected Point getSymbolGroupTopPoint(SymbolGroup symbolGroup) {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			return new Point(oval.getCenterPoint().getX(), oval.getCenterPoint().getY() - oval.getRadiusY());
		}

		public Point getSymbolGroupBottomPoint(SymbolGroup symbolGroup) {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			return new Point(oval.getCenterPoint().getX(), oval.getCenterPoint().getY() + oval.getRadiusY());
		}

		public Point getSymbolGroupLeftPoint(SymbolGroup symbolGroup) {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			return new Point(oval.getCenterPoint().getX() - oval.getRadiusX(), oval.getCenterPoint().getY());
		}

		public Point getSymbolGroupRightPoint(SymbolGroup symbolGroup) {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			return new Point(oval.getCenterPoint().getX() + oval.getRadiusX(), oval.getCenterPoint().getY());
		}

		/**
		 * Oval bounding box scaled by the chart's zoom, giving pixel offsets inside the zoomed
		 * pane for scrollTo. At zoom 2, an oval at left 100 with radius 16 spans 200 to 264.
		 */
		protected int getSymbolGroupZoomLeft() {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			return (int) (treeChart.zoomLevel * (oval.getLeft()));
		}

		protected int getSymbolGroupZoomRight() {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			return (int) (treeChart.zoomLevel * (oval.getLeft() + 2 * oval.getRadiusX()));
		}

		protected int getSymbolGroupZoomTop() {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			return (int) (treeChart.zoomLevel * (oval.getTop()));
		}

		protected int getSymbolGroupZoomBottom() {
			DrawItem[] items = symbolGroup.getDrawItems();
			DrawOval oval = (DrawOval) items[0];
			return (int) (treeChart.zoomLevel * (oval.getTop() + 2 * oval.getRadiusY()));
		}

		protected int getSymbolGroupOpenedSize() {
			return 12;
		}

		protected String getSymbolGroupOpenedLineColor() {
			return "#3088d8";
		}

		protected int getSymbolGroupOpenedLineWidth() {
			return 3;
		}

		protected String getSymbolGroupOpenedBackgroundColor() {
			return "transparent";
		}

		protected int getSymbolGroupClosedSize() {
			return 16;
		}

		protected String getSymbolGroupClosedLineColor() {
			return "#3088d8";
		}

		protected int getSymbolGroupClosedLineWidth() {
			return 3;
		}

		protected String getSymbolGroupClosedBackgroundColor() {
			return "#3088d8";
		}

		protected boolean getSymbolGroupCanHover() {
			return true;
		}

		protected String getSymbolGroupHover() {
			return String.valueOf(id);
		}

		protected String getConnectionLineColor(ConnectionLineGroup lineGroup, CommonTreeChartNode childChartNode) {
			return "#3088d8";
		}

		protected int getConnectionLineWidth(ConnectionLineGroup lineGroup, CommonTreeChartNode childChartNode) {
			return 3;
		}

		/**
		 * Lines sit at z-index 1, beneath the symbols at 2.
		 */
		public int getConnectionLineZIndex() {
			return 1;
		}

		public int getSymbolGroupZIndex() {
			return 2;
		}

		/**
		 * Builds one path or curve from this node to each visible child, joining the symbol edge
		 * points that face each other for the chart's direction.
		 */
		protected void createConnectionLineGroup(ConnectionLineGroup lineGroup) {
			List<DrawItem> itemList = new ArrayList<>(getShowChildren().size());
			CommonTreeChartNode childChartNode = null;
			for (int i = 0; i < getShowChildren().size(); i++) {
				childChartNode = getShowChildren().get(i);
				// The elbow path is a straight segment when parent and child line up. Otherwise it
				// goes down halfway, across to the child, then down again. Parent bottom (100, 50)
				// and child top (200, 150) give the points (100, 50), (100, 100), (200, 100) and
				// (200, 150).
				if (treeChart.lineType == LINE_PATH) {
					List<Point> pointList = new ArrayList<>(4);
					switch (treeChart.getDirection()) {
					case DIRECTION_T:
						if (getLeft() == childChartNode.getLeft()) {
							pointList.add(symbolGroup.getBottomPoint());
							pointList.add(childChartNode.symbolGroup.getTopPoint());
						} else {
							Point point1 = symbolGroup.getBottomPoint();
							Point point4 = childChartNode.symbolGroup.getTopPoint();
							Point point2 = new Point(point1.getX(), (point1.getY() + point4.getY()) / 2);
							Point point3 = new Point(point4.getX(), (point1.getY() + point4.getY()) / 2);
							pointList.add(point1);
							pointList.add(point2);
							pointList.add(point3);
							pointList.add(point4);
						}
						break;
					case DIRECTION_B:
						if (getLeft() == childChartNode.getLeft()) {
							pointList.add(symbolGroup.getTopPoint());
							pointList.add(childChartNode.symbolGroup.getBottomPoint());
						} else {
							Point point1 = symbolGroup.getTopPoint();
							Point point4 = childChartNode.symbolGroup.getBottomPoint();
							Point point2 = new Point(point1.getX(), (point1.getY() + point4.getY()) / 2);
							Point point3 = new Point(point4.getX(), (point1.getY() + point4.getY()) / 2);
							pointList.add(point1);
							pointList.add(point2);
							pointList.add(point3);
							pointList.add(point4);
						}

						break;
					// Left and right trees use the same shapes with the axes swapped: across to
					// the midpoint x, then along y, then across.
					case DIRECTION_L:
						if (getTop() == childChartNode.getTop()) {
							pointList.add(symbolGroup.getRightPoint());
							pointList.add(childChartNode.symbolGroup.getLeftPoint());
						} else {
							Point point1 = symbolGroup.getRightPoint();
							Point point4 = childChartNode.symbolGroup.getLeftPoint();
							Point point2 = new Point((point1.getX() + point4.getX()) / 2, point1.getY());
							Point point3 = new Point((point1.getX() + point4.getX()) / 2, point4.getY());
							pointList.add(point1);
							pointList.add(point2);
							pointList.add(point3);
							pointList.add(point4);
						}
						break;
					case DIRECTION_R:
						if (getTop() == childChartNode.getTop()) {
							pointList.add(symbolGroup.getLeftPoint());
							pointList.add(childChartNode.symbolGroup.getRightPoint());
						} else {
							Point point1 = symbolGroup.getLeftPoint();
							Point point4 = childChartNode.symbolGroup.getRightPoint();
							Point point2 = new Point((point1.getX() + point4.getX()) / 2, point1.getY());
							Point point3 = new Point((point1.getX() + point4.getX()) / 2, point4.getY());
							pointList.add(point1);
							pointList.add(point2);
							pointList.add(point3);
							pointList.add(point4);
						}
						break;
					}
					DrawPath path = new DrawPath();
					path.setPoints(pointList.toArray(new Point[0]));
					path.setLineColor(getConnectionLineColor(lineGroup, childChartNode));
					path.setLineWidth(getConnectionLineWidth(lineGroup, childChartNode));
					itemList.add(path);
				} else {
					// Control offsets come from the default size and gap, not the stretched gap:
					// (16 + 50) * 0.3 = 19.8, stored as 19.
					int cx1 = (int) ((treeChart.symbolMaxWidth + treeChart.xGapMax) * 0.3);
					int cy1 = (int) ((treeChart.symbolMaxHeight + treeChart.yGapMax) * 0.3);
					int cx2 = (int) ((treeChart.symbolMaxWidth + treeChart.xGapMax) * 0.3);
					int cy2 = (int) ((treeChart.symbolMaxHeight + treeChart.yGapMax) * 0.3);
					DrawCurve curve = new DrawCurve();
					switch (treeChart.getDirection()) {
					case DIRECTION_T:
						curve.setStartPoint(symbolGroup.getBottomPoint());
						curve.setEndPoint(childChartNode.symbolGroup.getTopPoint());
						// Control point 2 sits straight above the end point. Control point 1 leans
						// from the start toward the child, and the offset is negated when the
						// child is to the right. Start (100, 50) and end (40, 150) give control
						// points (81, 69) and (40, 131). Ends that line up zero every offset,
						// giving a straight line.
						cx2 = 0;
						if (curve.getStartPoint().getX() == curve.getEndPoint().getX()) {
							cx1 = 0;
							cy1 = 0;
							cx2 = 0;
							cy2 = 0;
						} else if (curve.getStartPoint().getX() < curve.getEndPoint().getX()) {
							cx1 = -cx1;
							cx2 = -cx2;
						}
						curve.setControlPoint1(new Point(curve.getStartPoint().getX() - cx1, curve.getStartPoint().getY() + cy1));
						curve.setControlPoint2(new Point(curve.getEndPoint().getX() + cx2, curve.getEndPoint().getY() - cy2));
						break;
					case DIRECTION_B:
						curve.setStartPoint(symbolGroup.getTopPoint());
						curve.setEndPoint(childChartNode.symbolGroup.getBottomPoint());
						cx2 = 0;
						if (curve.getStartPoint().getX() == curve.getEndPoint().getX()) {
							cx1 = 0;
							cy1 = 0;
							cx2 = 0;
							cy2 = 0;
						} else if (curve.getStartPoint().getX() < curve.getEndPoint().getX()) {
							cx1 = -cx1;
							cx2 = -cx2;
						}
						curve.setControlPoint1(new Point(curve.getStartPoint().getX() - cx1, curve.getStartPoint().getY() - cy1));
						curve.setControlPoint2(new Point(curve.getEndPoint().getX() + cx2, curve.getEndPoint().getY() + cy2));
						break;
					// The roles swap here: control point 2 sits level with the end point, and
					// control point 1 leans vertically toward the child.
					case DIRECTION_L:
						curve.setStartPoint(symbolGroup.getRightPoint());
						curve.setEndPoint(childChartNode.symbolGroup.getLeftPoint());
						cy2 = 0;
						if (curve.getStartPoint().getY() == curve.getEndPoint().getY()) {
							cx1 = 0;
							cy1 = 0;
							cx2 = 0;
							cy2 = 0;
						} else if (curve.getStartPoint().getY() < curve.getEndPoint().getY()) {
							cy1 = -cy1;
							cy2 = -cy2;
						}
						curve.setControlPoint1(new Point(curve.getStartPoint().getX() + cx1, curve.getStartPoint().getY() - cy1));
						curve.setControlPoint2(new Point(curve.getEndPoint().getX() - cx2, curve.getEndPoint().getY() + cy2));
						break;
					case DIRECTION_R:
						curve.setStartPoint(symbolGroup.getLeftPoint());
						curve.setEndPoint(childChartNode.symbolGroup.getRightPoint());
						cy2 = 0;
						if (curve.getStartPoint().getY() == curve.getEndPoint().getY()) {
							cx1 = 0;
							cy1 = 0;
							cx2 = 0;
							cy2 = 0;
						} else if (curve.getStartPoint().getY() < curve.getEndPoint().getY()) {
							cy1 = -cy1;
							cy2 = -cy2;
						}
						curve.setControlPoint1(new Point(curve.getStartPoint().getX() - cx1, curve.getStartPoint().getY() - cy1));
						curve.setControlPoint2(new Point(curve.getEndPoint().getX() + cx2, curve.getEndPoint().getY() + cy2));
						break;
					}
					curve.setLineColor(getConnectionLineColor(lineGroup, childChartNode));
					curve.setLineWidth(getConnectionLineWidth(lineGroup, childChartNode));
					itemList.add(curve);
				}
			}
			lineGroup.setZIndex(getConnectionLineZIndex());
			lineGroup.setDrawItems(itemList.toArray(new DrawItem[0]));
		}

		public CommonTreeChart getTreeChart() {
			return treeChart;
		}

		public Object getData() {
			return data;
		}

		public SymbolGroup getSymbolGroup() {
			return symbolGroup;
		}

		public void addChild(CommonTreeChartNode child) {
			child.parent = this;
			children.add(child);
		}

		public List<CommonTreeChartNode> getChildren() {
			return children;
		}

		public void setShowChildren(List<CommonTreeChartNode> showChildren) {
			this.showChildren = showChildren;
		}

		public List<CommonTreeChartNode> getShowChildren() {
			return showChildren;
		}

		public boolean isCollapsed() {
			return collapsed;
		}

		public void setCollapsed(boolean collapsed) {
			this.collapsed = collapsed;
		}

		/**
		 * Also gives each visible descendant a depth of parent depth plus one, which is why create
		 * rebuilds the list each time.
		 */
		public List<CommonTreeChartNode> getInOrderList() {
			List<CommonTreeChartNode> list = new ArrayList<>(16);
			addToInOrderList(list);
			return list;
		}

		// Adds the first half of the visible children, then this node, then the rest
		private void addToInOrderList(List<CommonTreeChartNode> list) {
			if (getShowChildren() != null && getShowChildren().size() != 0) {
				int halfNum = 0;
				// Odd counts round up so the middle child lands before this node. With 3 children,
				// 2 come before and 1 after; with 4, 2 come before and 2 after.
				if (getShowChildren().size() % 2 == 0) {
					halfNum = getShowChildren().size() / 2;
				} else {
					halfNum = getShowChildren().size() / 2 + 1;
				}
				for (int i = 0; i < halfNum; i++) {
					getShowChildren().get(i).depth = depth + 1;
					getShowChildren().get(i).addToInOrderList(list);
				}
				list.add(this);
				for (int i = halfNum; i < getShowChildren().size(); i++) {
					getShowChildren().get(i).depth = depth + 1;
					getShowChildren().get(i).addToInOrderList(list);
				}
			} else {
				list.add(this);
			}
		}

		public void setLeft(int left) {
			this.left = left;
			symbolGroup.setLeft(left);
		}

		public int getLeft() {
			return left;
		}

		public void setTop(int top) {
			this.top = top;
			symbolGroup.setTop(top);
		}

		public int getTop() {
			return top;
		}

		/**
		 * Fails for nodes without children, so leaves are never marked collapsed.
		 */
		public boolean hideChildren() {
			if (children.size() == 0)
				return false;

			showChildren = null;

			return true;
		}

		public boolean showChildren() {
			if (children.size() == 0)
				return false;

			showChildren = children;

			return true;
		}

		/**
		 * Scrolls the parent layout only when this node's zoomed box lies partly outside the
		 * visible area. On that axis the node's near edge is moved to the middle of the view, or
		 * the scroll goes to 0 when the node lies within the first half.
		 */
		public void scrollTo() {
			Layout parentLayout = treeChart.parentLayout;
			// The viewport size counts padding on both sides, with a null padding counting as 0.
			// Node offsets are shifted by one padding to match.
			int scrollWidth = parentLayout.getWidth() + (parentLayout.getPadding() == null ? 0 : parentLayout.getPadding() * 2);
			int scrollHeight = parentLayout.getHeight() + (parentLayout.getPadding() == null ? 0 : parentLayout.getPadding() * 2);
			int scrollLeft = parentLayout.getScrollLeft();
			int scrollRight = scrollLeft + scrollWidth;
			int scrollTop = parentLayout.getScrollTop();
			int scrollBottom = scrollTop + scrollHeight;
			int nodeLeft = symbolGroup.getZoomLeft() + (parentLayout.getPadding() == null ? 0 : parentLayout.getPadding());
			int nodeRight = symbolGroup.getZoomRight() + (parentLayout.getPadding() == null ? 0 : parentLayout.getPadding());
			int nodeTop = symbolGroup.getZoomTop() + (parentLayout.getPadding() == null ? 0 : parentLayout.getPadding());
			int nodeBottom = symbolGroup.getZoomBottom() + (parentLayout.getPadding() == null ? 0 : parentLayout.getPadding());
			int destLeft = scrollLeft;
			int destTop = scrollTop;
			// For a 600-wide view scrolled to 0, a node spanning 1000 to 1030 sticks out, so the
			// layout scrolls to 1000 - 300 = 700.
			if (nodeLeft < scrollLeft || nodeRight > scrollRight)
				destLeft = nodeLeft > scrollWidth / 2 ? nodeLeft - scrollWidth / 2 : 0;
			if (nodeTop < scrollTop || nodeBottom > scrollBottom)
				destTop = nodeTop > scrollHeight / 2 ? nodeTop - scrollHeight / 2 : 0;
			if (destLeft != scrollLeft || destTop != scrollTop) {
				parentLayout.scrollTo(destLeft, destTop);
			}
		}

		@Override
		public String toString() {
			return String.valueOf(id);
		}

		/**
		 * An inner class, so its handlers and create can reach the node's state and overridable
		 * hooks.
		 */
		public class SymbolGroup extends DrawGroup {
			public SymbolGroup() {
				if (canSymbolGroupClicked()) {
					this.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(ClickEvent event) {
							// Every click rebuilds the whole chart, because node positions depend
							// on which nodes are visible.
							doClicked();
							treeChart.reAddToParentLayout();
						}
					});
				}
				this.addMouseOverHandler(new MouseOverHandler() {
					@Override
					public void onMouseOver(MouseOverEvent event) {
						onSymbolGroupMouseOver(SymbolGroup.this);
					}
				});
				this.addMouseOutHandler(new MouseOutHandler() {
					@Override
					public void onMouseOut(MouseOutEvent event) {
						onSymbolGroupMouseOut(SymbolGroup.this);
					}
				});
			}

			@Override
			protected JavaScriptObject create() {
				// Builds the items at the node's current position, then applies the expanded or
				// collapsed style.
				createSymbolGroup(this);
				if (collapsed)
					closeSymbolGroup(this);
				else
					openSymbolGroup(this);
				return super.create();
			}

			public Point getTopPoint() {
				return getSymbolGroupTopPoint(this);
			}

			public Point getBottomPoint() {
				return getSymbolGroupBottomPoint(this);
			}

			public Point getLeftPoint() {
				return getSymbolGroupLeftPoint(this);
			}

			public Point getRightPoint() {
				return getSymbolGroupRightPoint(this);
			}

			public int getZoomLeft() {
				return getSymbolGroupZoomLeft();
			}

			public int getZoomRight() {
				return getSymbolGroupZoomRight();
			}

			public int getZoomTop() {
				return getSymbolGroupZoomTop();
			}

			public int getZoomBottom() {
				return getSymbolGroupZoomBottom();
			}
		}

		/**
		 * Rebuilt on each creation from the current visible children and their positions. A node
		 * without visible children yields an empty group.
		 */
		public class ConnectionLineGroup extends DrawGroup {
			@Override
			protected JavaScriptObject create() {
				if (getShowChildren() == null || getShowChildren().size() == 0)
					return super.create();

				createConnectionLineGroup(this);
				return super.create();
			}
		}
	}

}
