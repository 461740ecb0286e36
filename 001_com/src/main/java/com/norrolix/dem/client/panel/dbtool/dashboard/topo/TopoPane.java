package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.GroupSiteNode;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Timer;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopoPane extends DrawPane {

    public static final String VIEW_TYPE_PHYSICAL = "物理";
    public static final String VIEW_TYPE_LOGICAL = "逻辑";

    public Canvas parentCanvas;
    public Object data;
    // 视图类型
    public String viewType = VIEW_TYPE_PHYSICAL;
    // 模式
    public String mode = "信息";

    // 根节点
    protected TreeNode rootNode;
    // 数据
    protected Map<String, Object> dataMap;
    // 默认选中节点名称
    public String selectedName;

    public int widthMin;
    public int heightMin;
    public int nodesWidth;
    public int nodesHeight;
    public int noZoomWidth;
    public int noZoomHeight;

    public static final double DEFAULT_ZOOM_LEVEL = 1d;
    public double noZoomLevel = DEFAULT_ZOOM_LEVEL;

    // 画布的最大宽高
    public int widthMax = 15000;
    public int heightMax = 15000;

    // 两节点横向间隔
    protected int xGap = 40;
    // 两节点纵向间隔
    protected int yGap = 40;

    // 各节点列表
    protected List<BaseNode> nodeList;

    // 当前选择节点
    public BaseNode selectedNode;

    // 汇集所有站点组数据的节点
    protected GroupSiteNode groupNode = null;

    // 是否向右滚动
    public boolean scrollToRight;
    // 是否向下滚动
    public boolean scrollToBottom;

    protected LinesCollection linesCollection;

    // 节点间的位置关系
    protected LinesCollection.List2ValueMap<String> nodePosMap = new LinesCollection.List2ValueMap<String>(8);
    public LinesCollection.TwoKeysMap<String, String, Long> noSpeedMap = new LinesCollection.TwoKeysMap<String, String, Long>();

    public LinesCollection.TwoKeysMap<String, String, Integer> lineTypeMap = new LinesCollection.TwoKeysMap<String, String, Integer>();

    // 单个节点的宽度和高度
    public int nodeWidth;
    public int nodeHeight;

    // 当前节点横向、纵向的个数
    public int xCount;
    public int yCount;

    // 最后一次缩放等级
    public double lastZoomLevel = 1d;

    // 记录拖动的节点
    public List<Object[]> revertList = new ArrayList<Object[]>();
    public List<Object[]> redoList = new ArrayList<Object[]>();
    public int revertListSize = 100;

    public TopoPane(Canvas canvas, Object data, String mode, String viewType, String initSelectedNode, double zoomLevel) {
        this.parentCanvas = canvas;
        this.data = data;
        this.mode = mode;
        this.viewType = viewType;
        this.rootNode = initTree(data);
        setData(data);
        if(CStringUtil.isNotEmpty(initSelectedNode))
            this.selectedName = initSelectedNode;
        this.linesCollection = new LinesCollection(this);
        this.lastZoomLevel = zoomLevel;
    }

    protected TreeNode initTree(Object data) {
        return new TreeNode(null, "root");
    }

    public class TreeNode {
        public TreeNode parent;
        public String key;
        public String value;
        public List<TreeNode> children;

        public TreeNode(TreeNode parent, String value) {
            this.children = new ArrayList<TreeNode>(8);
            this.parent = parent;
            this.value = value;
            this.key = (this.parent != null ? this.parent.key + "_" : "") + value;
        }

        public void addChild(TreeNode treeNode) {
            this.children.add(treeNode);
        }

        /*
         * 获取该节点下树的层序遍历
         */
        public List<TreeNode> getLevelTranverseTreeList() {
            List<TreeNode> list = new ArrayList<TreeNode>(8);
            list.add(this);
            TreeNode treeNode = null;
            // The list doubles as the queue: children appended here are visited by this same loop,
            // giving breadth-first order with no separate queue; the root is always the first
            // element.
            for(int i = 0; i < list.size(); i++) {
                treeNode = list.get(i);
                if(treeNode.children.size() != 0) {
                    for(TreeNode child : treeNode.children) {
                        list.add(child);
                    }
                }
            }
            return list;
        }

        /*
         * 获取该节点下树的先根深度优先遍历
         */
        public List<TreeNode> getDeepTranverseTreeList() {
            List<TreeNode> list = new ArrayList<TreeNode>();
            List<TreeNode> stack = new ArrayList<TreeNode>();
            stack.add(this);
            TreeNode top = null;
            while(stack.size() > 0) {
                top = stack.remove(stack.size() - 1);
                list.add(top);
                if(top.children != null && top.children.size() > 0) {
                    // Children are pushed in reverse so the first child is popped first, keeping
                    // pre-order left-to-right; for root R with children A, B the result is R, A,
                    // A's subtree, B.
                    for(int i = top.children.size() - 1; i >= 0; i--) {
                        stack.add(top.children.get(i));
                    }
                }
            }
            return list;
        }
    }

    /*
     * 返回是否应该重新绘制
     */
    protected boolean setData(Object data) {
        Map<String, Object> map = new HashMap<String, Object>(16);
        String nodeName = null;
        // 按照节点名作为键，封装dataMap
        List<Object> list = getDataList(data);
        for(Object element : list) {
            nodeName = getNodeName(element);
            map.put(nodeName, element);
        }
        // 初始化时不需要重新绘制
        if(dataMap == null) {
            this.dataMap = map;
            return false;
        }
        // 节点数量发生变化，则应该重新绘制
        if(map.size() != this.dataMap.size()) {
            this.dataMap = map;
            return true;
        }
        // 判断数据中包含的节点名是否发生变法，如果是则认为应该重新绘制

        // 原有Map中没有新的节点名，应该重新绘制
        Iterator<String> iterator = map.keySet().iterator();
        while(iterator.hasNext()) {
            String name = iterator.next();
            if(!dataMap.containsKey(name)) {
                this.dataMap = map;
                return true;
            }
            Object newData = map.get(name);
            Object oldData = dataMap.get(name);
            if(updateTopo(newData, oldData)) {
                this.dataMap = map;
                return true;
            }
        }
        // The map is replaced on every path, so getData always reads the latest data even when no
        // redraw is needed.
        this.dataMap = map;

        return false;
    }

    public void updateData(Object data) {
        this.data = data;
        setData(data);
        // Nodes get fresh data even when setData reports a redraw is needed; the return value is
        // ignored here.
        if(nodeList != null && nodeList.size() > 0) {
            for(BaseNode bn : nodeList) {
                bn.updateData(this.getData(bn.name));
            }
        }

        // Re-runs the click handling so panels tied to the selected node show the new data without
        // changing the selection.
        if(this.selectedNode != null) this.afterClickNode(this.selectedNode);
    }

    public Object getData(String name) {
        return dataMap.get(name);
    }

    public List<Object> getDataList(Object data) {
        return null;
    }

    public String getNodeName(Object data) {
        return "";
    }

    protected boolean updateTopo(Object newData, Object oldData) {
        return false;
    }

    @Override
    protected JavaScriptObject create() {
        // Nodes must exist before the lines, since repositionLines reads node positions; lines are
        // added first so nodes paint over them.
        nodeList = createNodes();
        if(nodeList == null || nodeList.size() == 0)
            return super.create();
        List<DrawItem> itemList = new ArrayList<DrawItem>();
        itemList.addAll(repositionLines(false));
        itemList.addAll(nodeList);
        this.setDrawItems(itemList.toArray(new DrawItem[0]));

        return super.create();
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Falls back to the group node when the stored name matches no node, including when it is
        // null.
        BaseNode defaultSelectedNode = linesCollection.getNode(selectedName);
        if(defaultSelectedNode != null) {
            this.clickNode(defaultSelectedNode);
        } else {
            this.afterClickNode(groupNode);
        }
    }

    public void doAfterCreate() {
        this.setZoomLevel(lastZoomLevel);
    }

    protected List<BaseNode> createNodes() {
        if(CStringUtil.equals(VIEW_TYPE_PHYSICAL, viewType)) {
            return createPhysicalNodes();
        } else if(CStringUtil.equals(VIEW_TYPE_LOGICAL, viewType)) {
            return createLogicalNodes();
        }
        return null;
    }

    /*
     * 创建物理拓扑图
     */
    protected List<BaseNode> createPhysicalNodes() {
        return null;
    }

    /*
     * 创建逻辑拓扑图
     */
    protected List<BaseNode> createLogicalNodes() {
        return null;
    }

    /*
     * 拖动节点后，记录拖动的节点。
     *
     */
    public void addMoveNode(Object[] moveNode) {
        // The undo history is capped at revertListSize entries; the oldest move is dropped first.
        if(revertList.size() >= revertListSize)
            revertList.remove(0);
        revertList.add(moveNode);
    }

    public void afterDrag() {

    }

    /**
     * Each entry holds the node, the snapshot before the move and the snapshot after it; revert
     * applies index 1 and redo index 2. Calling either on an empty list throws
     * IndexOutOfBoundsException.
     */
    public void revert() {
        // Moves the entry to the redo list, so revert then redo returns the node to where it was
        // dragged.
        Object[] curMoveNodes = revertList.remove(revertList.size() - 1);
        ((BaseNode)curMoveNodes[0]).resetNode((BaseNode.NodeSnap)curMoveNodes[1]);
        if(redoList.size() >= revertListSize)
            redoList.remove(0);
        redoList.add(curMoveNodes);
    }

    public void redo() {
        Object[] curMoveNodes = redoList.remove(redoList.size() - 1);
        ((BaseNode)curMoveNodes[0]).resetNode((BaseNode.NodeSnap)curMoveNodes[2]);
        if(revertList.size() >= revertListSize)
            revertList.remove(0);
        revertList.add(curMoveNodes);
    }

    protected void setLineProperty(BaseNode n1, BaseNode n2) {
        // Comparing left edges only: equal left edges count as the same column whatever the
        // vertical order. Each direction is stored on both nodes with the opposite slot, for
        // example 3 on n1 and 1 on n2.
        if(n1.getLeft() == n2.getLeft()) {
            // 两节点在同一列
            nodePosMap.put(n1.getUniqueName(), 3, n2.getUniqueName());
            nodePosMap.put(n2.getUniqueName(), 1, n1.getUniqueName());
        } else if(n1.getLeft() > n2.getLeft()) {
            // n2在n1左侧
            nodePosMap.put(n1.getUniqueName(), 7, n2.getUniqueName());
            nodePosMap.put(n2.getUniqueName(), 5, n1.getUniqueName());
        } else {
            // n2在n1右侧
            nodePosMap.put(n1.getUniqueName(), 6, n2.getUniqueName());
            nodePosMap.put(n2.getUniqueName(), 4, n1.getUniqueName());
        }
        // Both key orders are written so lookups work whichever node is given first.
        lineTypeMap.put(n1.getUniqueName(), n2.getUniqueName(), 3);
        lineTypeMap.put(n2.getUniqueName(), n1.getUniqueName(), 3);
        noSpeedMap.put(n1.getUniqueName(), n2.getUniqueName(), 0L);
        noSpeedMap.put(n2.getUniqueName(), n1.getUniqueName(), 0L);
    }

    public void repositionNodes(int width, int height) {

    }

    public void repositionNode(BaseNode node) {
        // Every node is re-evaluated, not just the one passed in, because moving one node changes
        // its direction relative to all its neighbours.
        for(BaseNode tempNode : nodeList)
            updateNodePos(tempNode);
        repositionLines(true);
    }

    protected void afterClickNode(BaseNode node) {

    }

    public void clickNode(BaseNode node) {
        if(this.selectedNode != null)
            this.selectedNode.doOnClicked(false);
        node.doOnClicked(true);
        this.selectedNode = node;
        this.selectedName = node.getUniqueName();
        this.afterClickNode(node);
    }

    @Override
    public DrawPane setZoomLevel(double zoomLevel) {
        // 设置节点的缩放
        if(nodeList != null && nodeList.size() > 0)
            for(BaseNode node : nodeList)
                node.setZoomLevel(zoomLevel);

        // Size scales from the unzoomed size by the zoom ratio; with noZoomWidth 800, noZoomLevel
        // 1 and zoom 1.5 the width becomes 1200. The cast truncates toward zero.
        this.setWidth((int)(this.noZoomWidth * (zoomLevel * 1d / noZoomLevel)));
        this.setHeight((int)(this.noZoomHeight * (zoomLevel * 1d / noZoomLevel)));
        super.setZoomLevel(zoomLevel);
        return this;
    }

    protected void afterSetZoomLevel() {

    }

    /*
     * 更新节点的位置。
     */
    protected void updateNodePos(BaseNode node) {
        // 当前节点的名字
        String name1 = node.name;
        // 当前节点各位置上连接的节点列表
        List<List<String>> l1 = nodePosMap.get(name1);
        // 某一位置上相连的节点名称列表
        List<String> l2 = null;
        // 当前节点新的位置列表
        List<List<String>> l3 = nodePosMap.getPosList();
        // Directions are recomputed from the current node positions, and each neighbour's reverse
        // entry is rewritten to match.
        BaseNode n2 = null;
        int p1 = -1, p2 = -1;
        // Slot index i is a direction; entries are removed from both sides before the new
        // direction is found so no stale pair remains.
        for(int i = 0; i < l1.size(); i++) {
            l2 = l1.get(i);
            if(l2.size() == 0)
                continue;
            // 两个节点的反方向
            p1 = LinesCollection.PointPos.getReversePos(i);
            for(String name2 : l2) {
                // 删除原有位置信息
                nodePosMap.remove(name1, i, name2);
                nodePosMap.remove(name2, p1, name1);
                // 重新设置两个节点的位置信息
                n2 = linesCollection.getNode(name2);
                p2 = LinesCollection.PointPos.getNodePos(node, n2);
                // 更新
                l3.get(p2).add(name2);
                nodePosMap.put(name2, LinesCollection.PointPos.getReversePos(p2), name1);
            }
        }

        // The rebuilt direction lists replace the node's old ones in one step.
        nodePosMap.put(name1, l3);
    }

    /*
     * 重新计算连线，返回所有line。redraw为true时重新绘制
     */
    protected List<Line> repositionLines(boolean redraw) {
        // 清除原有line数据
        linesCollection.destroyAllLines();
        linesCollection.resetProperties();

        // 全节点和对应的位置Map
        List<BaseNode> allNodeList = linesCollection.getAllNodes();
        // Each node's four edges are recorded as obstacles before any line is routed.
        for(BaseNode node1 : allNodeList) {
            linesCollection.addNodeAroundLine(node1);
            for(BaseNode node2 : allNodeList) {
                if(node1 == node2)
                    continue;
                List<Integer> posList = LinesCollection.PointPos.getNodePosNoOverlap(node1, node2);
                for(Integer pos : posList)
                    linesCollection.allNodePosMap.put(node1.getUniqueName(), pos.intValue(), node2.getUniqueName());
            }
        }

        // Three routing passes over all nodes with progressively looser preferences; pairs already
        // joined in an earlier pass are skipped, so earlier passes win.
        List<Boolean[]> list = new ArrayList<Boolean[]>(8);
        list.add(new Boolean[] {true, true});
        list.add(new Boolean[] {false, true});
        list.add(new Boolean[] {false, false});
        for(Boolean[] value : list) {
            for(BaseNode node : allNodeList)
                addLine(node.getUniqueName(), value[0], value[1]);
        }
        // On redraw, lines are sent to the back so nodes stay drawn above them.
        if(redraw) {
            for(Line line : this.linesCollection.lineList) {
                this.addDrawItem(line, false);
                line.sendToBack();
            }
            this.refreshNow();
        }

        return this.linesCollection.lineList;
    }

    private void addLine(String nodeName, boolean lineFirst, boolean spaceFirst) {
        BaseNode n1 = linesCollection.getNode(nodeName), n2;
        List<String> nodePos;
        List<Integer> posList = new ArrayList<Integer>();
        // Directions are tried in this fixed order; changing it changes which pairs are connected
        // first and so the routes they get.
        posList.add(4);
        posList.add(1);
        posList.add(5);
        posList.add(7);
        posList.add(3);
        posList.add(6);
        posList.add(0);
        posList.add(2);

        Line[] lines = null;
        for(Integer integer : posList) {
            int pos = integer.intValue();

            nodePos = nodePosMap.get(nodeName, pos);
            for(String name : nodePos) {
                lines = null;
                // 两节点间已有连线，不再画线
                if(this.linesCollection.lineMap.containsKey(nodeName, name) || this.linesCollection.lineMap.containsKey(name, nodeName))
                    continue;
                n2 = linesCollection.getNode(name);

                // 类型为1的连线，任一端节点不可用时不画线
                Integer lineType = lineTypeMap.get(nodeName, name);
                // Lines of type 1 are skipped while either end node is not alive; setLineProperty
                // always stores type 3, so those pairs are always drawn.
                if(lineType != null && lineType.intValue() == 1 && (!n1.isAlive() || !n2.isAlive()))
                    continue;

                lines = linesCollection.getLine(nodeName, name, n1, n2, pos, xGap, yGap, this.getWidth(), this.getHeight(), lineFirst, spaceFirst);
            }
        }
    }

    public int[] getDrawItemsRect() {
        return null;
    }

    /*
     * 记录节点线图的排列类，所有线都在此类中记录
     */
    public static class LinesCollection {
        private TopoPane topoPane;

        public static class Area {
            public int x1;
            public int x2;
            public int y1;
            public int y2;

            public Area(int x1, int x2, int y1, int y2) {
                this.x1 = x1;
                this.x2 = x2;
                this.y1 = y1;
                this.y2 = y2;
            }

            public boolean contains(Point point) {
                // Strict comparisons, so a point on the border is not inside the area.
                if(point.getX() > x1 && point.getX() < x2 && point.getY() > y1 && point.getY() < y2)
                    return true;
                return false;
            }
        }

        private List<Area> xGapAreaList = new ArrayList<Area>(8);
        private List<Area> yGapAreaList = new ArrayList<Area>(8);
        public Map<String, BaseNode> nodeMap = new LinkedHashMap<String, BaseNode>(32);
        public List<BaseNode> nodeList = new ArrayList<BaseNode>();
        // 所有节点的位置关系
        protected List2ValueMap<String> allNodePosMap = new List2ValueMap<String>(8);

        private List<Integer> xlineSortedList = new ArrayList<Integer>(64);
        private Map<Integer, List<XLine>> xlineMap = new HashMap<Integer, List<XLine>>(64);

        private List<Integer> ylineSortedList = new ArrayList<Integer>(64);
        private Map<Integer, List<YLine>> ylineMap = new HashMap<Integer, List<YLine>>(64);

        private List2ValueMap<Line> linePosMap = new List2ValueMap<Line>(12);
        public TwoKeysMap<String, String, Line> lineMap = new TwoKeysMap<String, String, Line>();
        public List<Line> lineList = new ArrayList<Line>(16);
        // 临时存放用于重绘图形的定时器
        private List<Timer> timerList = new ArrayList<Timer>(8);
        // 单次重绘图形的数量。
        int onceRunCount = 10;
        int num = 0;

        public LinesCollection(TopoPane topoPane) {
            this.topoPane = topoPane;
        }

        /*
         * 注意：此方法不销毁图形，只将原来记录的内容重置。
         */
        public void resetProperties() {
            xGapAreaList.clear();
            yGapAreaList.clear();
            xlineSortedList.clear();
            xlineMap.clear();
            ylineSortedList.clear();
            ylineMap.clear();
            linePosMap.clear();
            lineMap.clear();
            lineList.clear();
            allNodePosMap.clear();
        }

        public void addXGapArea(Area area) {
            this.xGapAreaList.add(area);
        }

        public void addYGapArea(Area area) {
            this.yGapAreaList.add(area);
        }

        public Area getXArea(Point point) {
            for(Area area : xGapAreaList)
                if(area.contains(point))
                    return area;
            return null;
        }

        public Area getYArea(Point point) {
            for(Area area : yGapAreaList)
                if(area.contains(point))
                    return area;
            return null;
        }

        public void putNode(BaseNode node) {
            // Duplicate unique names are ignored; the first node registered under a name is kept
            // and keeps its list position.
            if(nodeMap.containsKey(node.getUniqueName()))
                return;
            nodeMap.put(node.getUniqueName(), node);
            nodeList.add(node);
        }

        public BaseNode getNode(String name) {
            return nodeMap.get(name);
        }

        public List<BaseNode> getAllNodes() {
            return nodeList;
        }

        public void addNodeAroundLine(BaseNode node) {
            // The node outline is recorded as two vertical and two horizontal segments so routing
            // can avoid crossing it.
            this.addYLine(new YLine(node.getTop(), node.getBottom(), node.getLeft()));
            this.addYLine(new YLine(node.getTop(), node.getBottom(), node.getRight()));
            this.addXLine(new XLine(node.getLeft(), node.getRight(), node.getTop()));
            this.addXLine(new XLine(node.getLeft(), node.getRight(), node.getBottom()));
        }

        public void addXLine(XLine xline) {
            // Segments are grouped by their fixed coordinate; the sorted key list gains a value
            // only for a new coordinate, so it stays sorted with no duplicates.
            if(xlineMap.containsKey(xline.getY())) {
                xlineMap.get(xline.getY()).add(xline);
                return;
            }
            List<XLine> list = new ArrayList<XLine>(8);
            list.add(xline);
            xlineMap.put(xline.getY(), list);

            xlineSortedList.add(xline.getY());
            Collections.sort(xlineSortedList);
        }

        public void addYLine(YLine yline) {
            if(ylineMap.containsKey(yline.getX())) {
                ylineMap.get(yline.getX()).add(yline);
                return;
            }
            List<YLine> list = new ArrayList<YLine>(8);
            list.add(yline);
            ylineMap.put(yline.getX(), list);

            ylineSortedList.add(yline.getX());
            Collections.sort(ylineSortedList);
        }

        /**
         * Clears only the segment indexes; areas, line records and node maps are kept.
         */
        public void clear() {
            xlineSortedList.clear();
            xlineMap.clear();
            ylineSortedList.clear();
            ylineMap.clear();
        }

        public void statLines() {

            Point[] points = null;
            int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
            XLine xline = null;
            YLine yline = null;
            int idx1 = 0;
            int idx2 = 0;
            for(int num = 0; num < 1; num++) {

                for(Line line : lineList) {
                    points = line.getPoints();
                    // Only axis-aligned, non-zero-length segments are recorded; idx1 always points
                    // at the end with the smaller coordinate so the segment can map back to the
                    // line's points.
                    for(int i = 1; i < points.length; i++) {
                        if(points[i - 1].getY() == points[i].getY() && points[i - 1].getX() != points[i].getX()) {
                            if(points[i - 1].getX() < points[i].getX()) {
                                x1 = points[i - 1].getX();
                                x2 = points[i].getX();
                                idx1 = i - 1;
                                idx2 = i;
                            } else {
                                x1 = points[i].getX();
                                x2 = points[i - 1].getX();
                                idx1 = i;
                                idx2 = i - 1;
                            }
                            xline = new XLine(x1, x2, points[i].getY());
                            xline.line = line;
                            xline.idx1 = idx1;
                            xline.idx2 = idx2;
                            this.addXLine(xline);
                        } else if(points[i - 1].getX() == points[i].getX() && points[i - 1].getY() != points[i].getY()) {
                            if(points[i - 1].getY() < points[i].getY()) {
                                y1 = points[i - 1].getY();
                                y2 = points[i].getY();
                                idx1 = i - 1;
                                idx2 = i;
                            } else {
                                y1 = points[i].getY();
                                y2 = points[i - 1].getY();
                                idx1 = i;
                                idx2 = i - 1;
                            }
                            yline = new YLine(y1, y2, points[i].getX());
                            yline.line = line;
                            yline.idx1 = idx1;
                            yline.idx2 = idx2;
                            this.addYLine(yline);
                        }
                    }
                }

                sortNodeLines2();
            }
        }

    }

}
