/*
 * Draws a topology as nodes joined by right-angled connector lines on a SmartGWT DrawPane, and
 * keeps the lines routed around the nodes. Overriding methods turn raw data into named elements
 * and node objects. setLineProperty then records which node pairs are joined, their relative
 * direction, and the values each new Line receives. On create, and whenever repositionNode runs,
 * repositionLines clears LinesCollection, registers every node border as an obstacle, and routes
 * each joined pair in three passes of falling strictness. Each pass tries, per direction, a fixed
 * list of candidate paths until one fits inside the pane without crossing earlier segments.
 * LinesCollection also spreads overlapping segments and line ends apart and runs timers that
 * animate the lines, while the pane keeps capped undo and redo lists of node moves.
 */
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
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Base pane for a topology drawing. Most hooks here return null, false or nothing: getDataList,
 * getNodeName, updateTopo, createPhysicalNodes, createLogicalNodes, afterClickNode, afterDrag,
 * repositionNodes, afterSetZoomLevel and getDrawItemsRect. A subclass therefore supplies the data
 * shape, the nodes and the reaction to clicks, while this class holds the shared state, selection,
 * zoom, undo lists and line routing.
 */
public class TopoPane extends DrawPane {

    /**
     * createNodes compares viewType with these two constants. Any other value makes createNodes
     * return null, and create then builds the pane with no draw items.
     */
    public static final String VIEW_TYPE_PHYSICAL = "物理";
    public static final String VIEW_TYPE_LOGICAL = "逻辑";

    public Canvas parentCanvas;
    /**
     * Holds the last raw object passed to the constructor or to updateData. dataMap holds the same
     * elements, keyed by the name getNodeName gives each one.
     */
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
    /**
     * noZoomWidth and noZoomHeight are the pane size at zoom noZoomLevel. setZoomLevel multiplies
     * them by zoomLevel / noZoomLevel, so while they are still 0 any zoom call sets the pane's
     * width and height to 0.
     */
    public int noZoomWidth;
    public int noZoomHeight;

    public static final double DEFAULT_ZOOM_LEVEL = 1d;
    /**
     * The divisor in setZoomLevel. With the default 1, a zoom of 2 turns an unzoomed width of 600
     * into 1200. With noZoomLevel 2, the same zoom keeps it at 600.
     */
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

    /**
     * Created once in the constructor, after setData, and reused for every routing pass.
     * repositionLines empties its contents each time rather than replacing the object, so
     * references held elsewhere stay valid.
     */
    protected LinesCollection linesCollection;

    // 节点间的位置关系
    protected LinesCollection.List2ValueMap<String> nodePosMap = new LinesCollection.List2ValueMap<String>(8);
    /**
     * Values per ordered pair of node names that getLineLow passes to every new Line. It reads
     * both (name1, name2) and (name2, name1), so a joined pair needs entries in both directions,
     * as setLineProperty writes them.
     */
    public LinesCollection.TwoKeysMap<String, String, Long> noSpeedMap = new LinesCollection.TwoKeysMap<String, String, Long>();

    /**
     * Line type per ordered pair of node names. addLine reads it to skip TYPE_FOLDER pairs whose
     * ends are not both alive. getLineLow unboxes it, so a pair listed in nodePosMap but missing
     * here makes each candidate throw, and the dispatcher treats that as a failed route.
     */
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
    /**
     * Each entry is an Object[] of {node, snapshot restored by revert, snapshot restored by redo}.
     * revert reads index 1 and redo reads index 2, and an entry moves between revertList and
     * redoList unchanged.
     */
    public List<Object[]> redoList = new ArrayList<Object[]>();
    /**
     * Cap shared by revertList and redoList. When a list already holds this many entries, the
     * oldest at index 0 is dropped before the new one is appended, so at most 100 entries are kept
     * in each.
     */
    public int revertListSize = 100;

    /**
     * Order matters here. initTree and setData run before linesCollection exists, and setData
     * calls the overridable getDataList and getNodeName. Java runs a subclass's field initializers
     * only after this constructor returns, so those overrides must not depend on such fields.
     * selectedName is set only for a non-empty initSelectedNode.
     */
    public TopoPane(Canvas canvas, Object data, String mode, String viewType, String initSelectedNode, double zoomLevel) {
        this.parentCanvas = canvas;
        this.data = data;
        this.mode = mode;
        this.viewType = viewType;
        this.rootNode = initTree(data);
        // On this first call dataMap is still null, so setData only stores the map and returns
        // false.
        setData(data);
        if(CStringUtil.isNotEmpty(initSelectedNode))
            this.selectedName = initSelectedNode;
        this.linesCollection = new LinesCollection(this);
        // Only stored here. doAfterCreate later applies it through setZoomLevel, once the pane
        // exists.
        this.lastZoomLevel = zoomLevel;
    }

    /**
     * The default tree is a single parentless node whose value, and therefore key, is "root"; the
     * data argument is not read. Overrides can build children with TreeNode.addChild.
     */
    protected TreeNode initTree(Object data) {
        return new TreeNode(null, "root");
    }

    /**
     * Inner (non-static) class, so each instance is tied to a TopoPane. key joins the ancestors'
     * values with "_": a child "a" of root "root" gets key "root_a", and its child "b" gets
     * "root_a_b". Keys are not checked for uniqueness.
     */
    public class TreeNode {
        public TreeNode parent;
        public String key;
        public String value;
        public List<TreeNode> children;

        public TreeNode(TreeNode parent, String value) {
            this.children = new ArrayList<TreeNode>(8);
            this.parent = parent;
            this.value = value;
            // The key is derived once, from the parent given here, and is not recomputed if parent
            // changes later.
            this.key = (this.parent != null ? this.parent.key + "_" : "") + value;
        }

        /**
         * Only appends to children. The child's parent and key were fixed when the child was
         * constructed, so a child built with another parent keeps that parent's key prefix.
         */
        public void addChild(TreeNode treeNode) {
            this.children.add(treeNode);
        }

        /*
         * 获取该节点下树的层序遍历
         */
        public List<TreeNode> getLevelTranverseTreeList() {
            // Breadth-first order. The list also serves as the queue: the loop re-reads
            // list.size(), so children appended during the loop are visited too. For root r with
            // children a and b, where a has child c, the result is r, a, b, c.
            List<TreeNode> list = new ArrayList<TreeNode>(8);
            list.add(this);
            TreeNode treeNode = null;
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
            // Pre-order depth-first, using an explicit stack held in an ArrayList. Children are
            // pushed last to first, so the first child is popped next. For r with children a and
            // b, where a has child c, the result is r, a, c, b.
            List<TreeNode> list = new ArrayList<TreeNode>();
            List<TreeNode> stack = new ArrayList<TreeNode>();
            stack.add(this);
            TreeNode top = null;
            while(stack.size() > 0) {
                top = stack.remove(stack.size() - 1);
                list.add(top);
                if(top.children != null && top.children.size() > 0) {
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
        // Builds a new name-to-element map and returns whether the pane should be redrawn. The
        // first call always returns false. Later calls return true when the name count or
        // membership changes, or when updateTopo reports a change for a shared name. Every path
        // replaces dataMap with the new map. Two elements with the same name collapse into one,
        // and the later one wins.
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
            // updateTopo decides per shared name whether the element changed enough to need a
            // redraw. The first true ends the scan.
            if(updateTopo(newData, oldData)) {
                this.dataMap = map;
                return true;
            }
        }
        this.dataMap = map;

        return false;
    }

    /**
     * Refreshes data without rebuilding nodes or lines. setData's redraw flag is not used here.
     * Each existing node receives the element stored under its name, which is null once the name
     * has vanished from the data. The current selection is then passed to afterClickNode again so
     * its details can be refreshed.
     */
    public void updateData(Object data) {
        this.data = data;
        setData(data);
        if(nodeList != null && nodeList.size() > 0) {
            for(BaseNode bn : nodeList) {
                bn.updateData(this.getData(bn.name));
            }
        }

        if(this.selectedNode != null) this.afterClickNode(this.selectedNode);
    }

    /**
     * Plain dataMap lookup; an unknown name returns null.
     */
    public Object getData(String name) {
        return dataMap.get(name);
    }

    public List<Object> getDataList(Object data) {
        return null;
    }

    /**
     * Overrides must give each element the unique name used as its dataMap key. updateData looks
     * elements up by the node's name field, so the two must agree.
     */
    public String getNodeName(Object data) {
        return "";
    }

    /**
     * Hook called by setData for each name present in both the old and new data. true forces a
     * redraw; the base never asks for one.
     */
    protected boolean updateTopo(Object newData, Object oldData) {
        return false;
    }

    /**
     * Called by SmartGWT when the widget's JavaScript object is built. Nodes come from
     * createNodes, and with none the pane is created without draw items. Lines are computed before
     * the draw items are set and go ahead of the nodes in the array. repositionLines reads nodes
     * from linesCollection, so createNodes must already have registered them with putNode.
     */
    @Override
    protected JavaScriptObject create() {
        nodeList = createNodes();
        if(nodeList == null || nodeList.size() == 0)
            return super.create();
        List<DrawItem> itemList = new ArrayList<DrawItem>();
        // false because the lines are handed to DrawPane here as draw items, not added to a live
        // pane. The returned list is linesCollection.lineList itself, so its elements are copied
        // into itemList before any later rebuild clears it.
        itemList.addAll(repositionLines(false));
        itemList.addAll(nodeList);
        this.setDrawItems(itemList.toArray(new DrawItem[0]));

        return super.create();
    }

    @Override
    protected void onInit() {
        // Runs after creation. If selectedName matches a registered node, clickNode selects and
        // highlights it. Otherwise afterClickNode receives groupNode, which stays null unless a
        // subclass assigns it.
        super.onInit();
        BaseNode defaultSelectedNode = linesCollection.getNode(selectedName);
        if(defaultSelectedNode != null) {
            this.clickNode(defaultSelectedNode);
        } else {
            this.afterClickNode(groupNode);
        }
    }

    /**
     * Applies the zoom stored by the constructor. It is meant to run once the pane is created,
     * because setZoomLevel resizes the pane and every node.
     */
    public void doAfterCreate() {
        this.setZoomLevel(lastZoomLevel);
    }

    /**
     * Chooses the node factory by viewType. Any value other than the two constants yields null,
     * which create treats like an empty node list.
     */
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
        // Placeholder returning null. A subclass must build the nodes, register them with
        // linesCollection.putNode and call setLineProperty for each joined pair.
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
        // The caller supplies {node, snapshot for revert, snapshot for redo}. When 100 entries are
        // already stored, the oldest is removed before this one is appended.
        if(revertList.size() >= revertListSize)
            revertList.remove(0);
        revertList.add(moveNode);
    }

    public void afterDrag() {

    }

    /**
     * Pops the newest move, restores snapshot [1] on its node and pushes the entry onto redoList,
     * capped the same way. revertList must not be empty, or remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public void revert() {
        Object[] curMoveNodes = revertList.remove(revertList.size() - 1);
        ((BaseNode)curMoveNodes[0]).resetNode((BaseNode.NodeSnap)curMoveNodes[1]);
        if(redoList.size() >= revertListSize)
            redoList.remove(0);
        redoList.add(curMoveNodes);
    }

    /**
     * Mirror of revert: pops the newest undone move, restores snapshot [2] and returns the entry
     * to revertList. redoList must not be empty, or remove(-1) throws.
     */
    public void redo() {
        Object[] curMoveNodes = redoList.remove(redoList.size() - 1);
        ((BaseNode)curMoveNodes[0]).resetNode((BaseNode.NodeSnap)curMoveNodes[2]);
        if(revertList.size() >= revertListSize)
            revertList.remove(0);
        revertList.add(curMoveNodes);
    }

    /**
     * Declares that n1 and n2 are joined. It records their relative slot in nodePosMap, which
     * addLine walks to decide what to route. It also writes the dashed type and a zero value into
     * both directions of lineTypeMap and noSpeedMap, which getLineLow unboxes later. Calling it
     * twice for a pair appends the names twice; addLine's lineMap check stops the second copy from
     * drawing.
     */
    protected void setLineProperty(BaseNode n1, BaseNode n2) {
        // Comparing left edges only: equal left edges count as the same column whatever the
        // vertical order. Each direction is stored on both nodes with the opposite slot, for
        // example P_B on n1 and P_T on n2.
        if(n1.getLeft() == n2.getLeft()) {
            // 两节点在同一列
            nodePosMap.put(n1.getUniqueName(), LinesCollection.PointPos.P_B, n2.getUniqueName());
            nodePosMap.put(n2.getUniqueName(), LinesCollection.PointPos.P_T, n1.getUniqueName());
        } else if(n1.getLeft() > n2.getLeft()) {
            // n2在n1左侧
            nodePosMap.put(n1.getUniqueName(), LinesCollection.PointPos.P_LB, n2.getUniqueName());
            nodePosMap.put(n2.getUniqueName(), LinesCollection.PointPos.P_RT, n1.getUniqueName());
        } else {
            // n2在n1右侧
            nodePosMap.put(n1.getUniqueName(), LinesCollection.PointPos.P_RB, n2.getUniqueName());
            nodePosMap.put(n2.getUniqueName(), LinesCollection.PointPos.P_LT, n1.getUniqueName());
        }
        // Both key orders are written because addLine may meet the pair from either node first,
        // and getLineLow then reads the maps with that node's name as name1.
        lineTypeMap.put(n1.getUniqueName(), n2.getUniqueName(), Line.TYPE_DASH);
        lineTypeMap.put(n2.getUniqueName(), n1.getUniqueName(), Line.TYPE_DASH);
        noSpeedMap.put(n1.getUniqueName(), n2.getUniqueName(), 0L);
        noSpeedMap.put(n2.getUniqueName(), n1.getUniqueName(), 0L);
    }

    public void repositionNodes(int width, int height) {

    }

    /**
     * The argument is not used. Every node's slot relations are recomputed from the current
     * centers, then all lines are destroyed, rerouted and redrawn.
     */
    public void repositionNode(BaseNode node) {
        for(BaseNode tempNode : nodeList)
            updateNodePos(tempNode);
        repositionLines(true);
    }

    protected void afterClickNode(BaseNode node) {

    }

    /**
     * Unmarks the previous selection, marks the new node and records its unique name. onInit
     * restores the selection through that name.
     */
    public void clickNode(BaseNode node) {
        if(this.selectedNode != null)
            this.selectedNode.doOnClicked(false);
        node.doOnClicked(true);
        this.selectedNode = node;
        this.selectedName = node.getUniqueName();
        this.afterClickNode(node);
    }

    /**
     * Scales each node first, then resizes the pane from its unzoomed size, then lets DrawPane
     * apply the zoom. Example: noZoomWidth 1200, noZoomLevel 1 and zoomLevel 0.5 give a width of
     * 600. The int cast truncates, so 1201 at 0.5 gives 600. lastZoomLevel is not changed here.
     */
    @Override
    public DrawPane setZoomLevel(double zoomLevel) {
        // 设置节点的缩放
        if(nodeList != null && nodeList.size() > 0)
            for(BaseNode node : nodeList)
                node.setZoomLevel(zoomLevel);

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
        // Rebuilds this node's slot lists from the current centers. Each linked name is removed
        // from its old slot on both sides, its direction is recomputed with getNodePos and it goes
        // into a fresh list set l3. This node goes into the opposite slot on the other node.
        // Example: n2 now up-left of this node gives P_LT, so n2 lands in this node's P_LT list
        // and this node in n2's P_RB list.
        BaseNode n2 = null;
        int p1 = -1, p2 = -1;
        // remove swaps a new list into the slot instead of editing the old one. The loop therefore
        // iterates the old l2 safely while entries are removed.
        for(int i = 0; i < l1.size(); i++) {
            l2 = l1.get(i);
            if(l2.size() == 0)
                continue;
            // 两个节点的反方向
            p1 = LinesCollection.PointPos.getReversePos(i);
            for(String name2 : l2) {
                // 删除原有位置信息
                nodePosMap.remove(name1, i, name2);
                // p1 is the slot this node occupied in name2's lists, the opposite of slot i.
                nodePosMap.remove(name2, p1, name1);
                // 重新设置两个节点的位置信息
                n2 = linesCollection.getNode(name2);
                p2 = LinesCollection.PointPos.getNodePos(node, n2);
                // 更新
                l3.get(p2).add(name2);
                // The reverse entry is appended to name2's current lists, which this method does
                // not replace. name2 keeps all its other links.
                nodePosMap.put(name2, LinesCollection.PointPos.getReversePos(p2), name1);
            }
        }

        // Installs the new outer list in one step, so every slot of this node reflects current
        // geometry, including slots that held no names.
        nodePosMap.put(name1, l3);
    }

    /*
     * 重新计算连线，返回所有line。redraw为true时重新绘制
     */
    protected List<Line> repositionLines(boolean redraw) {
        // 清除原有line数据
        linesCollection.destroyAllLines();
        // Full rebuild. Old line shapes are destroyed and every routing index is cleared. Node
        // borders are then registered as obstacles, allNodePosMap is refilled with pairwise
        // relations, and lines are routed in three passes. Lines are added to the live pane only
        // when redraw is true; create passes false because it installs them itself.
        linesCollection.resetProperties();

        // 全节点和对应的位置Map
        List<BaseNode> allNodeList = linesCollection.getAllNodes();
        // For every ordered pair of distinct nodes, getNodePosNoOverlap lists the PO_* relations
        // that hold. allNodePosMap thus holds, per node and relation, the names that satisfy it.
        // The gap-searching routes intersect two of these lists to find nodes lying between a
        // pair.
        for(BaseNode node1 : allNodeList) {
            // Registering each node's four borders makes overlap-checked getXLine and getYLine
            // reject any later segment that crosses into a node. Borders are added before any
            // route is tried.
            linesCollection.addNodeAroundLine(node1);
            for(BaseNode node2 : allNodeList) {
                if(node1 == node2)
                    continue;
                List<Integer> posList = LinesCollection.PointPos.getNodePosNoOverlap(node1, node2);
                for(Integer pos : posList)
                    linesCollection.allNodePosMap.put(node1.getUniqueName(), pos.intValue(), node2.getUniqueName());
            }
        }

        // The passes run from strict to loose. {true, true} tries only the first one or four
        // candidates of each direction, with crossing checks. {false, true} tries the whole
        // candidate list with checks. {false, false} tries it without checks, so a pair still
        // unrouted after two passes gets a line that may cross others.
        List<Boolean[]> list = new ArrayList<Boolean[]>(8);
        list.add(new Boolean[] {true, true});
        list.add(new Boolean[] {false, true});
        list.add(new Boolean[] {false, false});
        // Every node finishes a pass before the next pass starts. Pairs routed in an earlier,
        // stricter pass are skipped later through lineMap, so they keep their checked route.
        for(Boolean[] value : list) {
            for(BaseNode node : allNodeList)
                addLine(node.getUniqueName(), value[0], value[1]);
        }
        // Redraw path: each new line is added without an immediate redraw and sent to the back so
        // nodes stay on top. One refreshNow then repaints the pane.
        if(redraw) {
            for(Line line : this.linesCollection.lineList) {
                this.addDrawItem(line, false);
                line.sendToBack();
            }
            this.refreshNow();
        }

        return this.linesCollection.lineList;
    }

    /**
     * Walks this node's nodePosMap slots in the order LT, T, RT, LB, B, RB, L, R. For every linked
     * name not yet joined in either direction, it asks getLine for a route in that slot's
     * direction. getLine registers any route it builds, so later calls see the pair in lineMap.
     */
    private void addLine(String nodeName, boolean lineFirst, boolean spaceFirst) {
        BaseNode n1 = linesCollection.getNode(nodeName), n2;
        List<String> nodePos;
        List<Integer> posList = new ArrayList<Integer>();
        posList.add(LinesCollection.PointPos.P_LT);
        posList.add(LinesCollection.PointPos.P_T);
        posList.add(LinesCollection.PointPos.P_RT);
        posList.add(LinesCollection.PointPos.P_LB);
        posList.add(LinesCollection.PointPos.P_B);
        posList.add(LinesCollection.PointPos.P_RB);
        posList.add(LinesCollection.PointPos.P_L);
        posList.add(LinesCollection.PointPos.P_R);

        Line[] lines = null;
        for(Integer integer : posList) {
            int pos = integer.intValue();

            // nodePosMap.get creates and stores empty slots for a name with no links, so the inner
            // loop simply runs zero times.
            nodePos = nodePosMap.get(nodeName, pos);
            for(String name : nodePos) {
                lines = null;
                // 两节点间已有连线，不再画线
                if(this.linesCollection.lineMap.containsKey(nodeName, name) || this.linesCollection.lineMap.containsKey(name, nodeName))
                    continue;
                // n2 may be null for a linked name that is not registered in nodeMap.
                n2 = linesCollection.getNode(name);

                // 类型为1的连线，任一端节点不可用时不画线
                Integer lineType = lineTypeMap.get(nodeName, name);
                // Lines of type TYPE_FOLDER are skipped while either end node is not alive;
                // setLineProperty always stores TYPE_DASH, so those pairs are always drawn.
                if(lineType != null && lineType.intValue() == Line.TYPE_FOLDER && (!n1.isAlive() || !n2.isAlive()))
                    continue;

                // xGap and yGap set the near detour lanes, half a gap outside a node edge. The
                // pane's current width and height bound the outer lanes. lineFirst limits the
                // candidate list and spaceFirst turns the crossing checks on.
                lines = linesCollection.getLine(nodeName, name, n1, n2, pos, xGap, yGap, this.getWidth(), this.getHeight(), lineFirst, spaceFirst);
            }
        }
    }

    /**
     * Hook returning null here; this class never calls it.
     */
    public int[] getDrawItemsRect() {
        return null;
    }

    /*
     * 记录节点线图的排列类，所有线都在此类中记录
     */
    /** 全部连线数据 */
    /*
     * Builds the connector lines between topology nodes by trying candidate
     * routes and keeping the first one that can be laid out.
     */
    /**
     * Line Bundle Manager
     */
    // Builds bent connector lines between node edges and tries candidate routes until one fits.
    // Builds and checks the routed lines between nodes and keeps lines sorted along each node side.
    public static class LinesCollection {
        /**
         * Back reference used for the pane bounds and zoom in getXLine and getYLine, and for the
         * type and speed maps read when a Line is built. Two slot schemes coexist. nodePosMap and
         * getLine use PointPos P_* values 0–7, while linePosMap uses slots 0–11, which
         * sortNodeLines reads in threes: 0–2 top, 3–5 bottom, 6–8 left, 9–11 right.
         */
        private TopoPane topoPane;

        /**
         * Axis-aligned rectangle. Note the constructor order: both x values first, then both y
         * values.
         */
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

            /**
             * Borders count as outside. Area(0, 10, 0, 10) does not contain (0, 5) or (10, 5) but
             * does contain (1, 5).
             */
            public boolean contains(Point point) {
                if(point.getX() > x1 && point.getX() < x2 && point.getY() > y1 && point.getY() < y2)
                    return true;
                return false;
            }
        }

        /**
         * Filled only through addXGapArea and addYGapArea and emptied by resetProperties. getXArea
         * and getYArea return the first area in insertion order that contains a point.
         */
        private List<Area> xGapAreaList = new ArrayList<Area>(8);
        private List<Area> yGapAreaList = new ArrayList<Area>(8);

        /** 总集合 */
        public Map<String, BaseNode> nodeMap = new LinkedHashMap<>(32);
        /**
         * Kept in step with nodeMap by putNode, in insertion order. getAllNodes returns this list
         * itself, so the routing loops see nodes in registration order.
         */
        public List<BaseNode> nodeList = new ArrayList<BaseNode>();
		// 节点点位对应的节点名称列表，key1是节点名称，key2是点位
		//key : 位置 ; value : nodeid
		// 所有节点的位置关系
		protected List2ValueMap<String> allNodePosMap = new List2ValueMap<String>(8);
		
		/** 存有所有水平连线矩阵的y轴 */
		private List<Integer> xlineSortedList = new ArrayList<>(64);
		
		/** 存有所有水平连线的转折点,y为key */
		private Map<Integer, List<XLine>> xlineMap = new HashMap<>(64);
		
		/** 存有所有垂直连线矩阵的x轴 */
		private List<Integer> ylineSortedList = new ArrayList<>(64);
		
		/** 存有所有垂直连线的转折点,x为key */
		private Map<Integer, List<YLine>> ylineMap = new HashMap<>(64);
		// 线占用的点位，key1是节点名称，key2是点位，value是线
		private List2ValueMap<Line> linePosMap = new List2ValueMap<Line>(12);
		
		/** 存有所有连线的引用 <br>
		 * key: line.name1 <br>
		 * key: line.name2 <br>
		 */
		public TwoKeysMap<String, String, Line> lineMap = new TwoKeysMap<>();
		/** 存有所有连线的引用 */
		public List<Line> lineList = new ArrayList<Line>(16);
        // 临时存放用于重绘图形的定时器
        /** 流动效果定时器 */
        private List<Timer> timerList = new ArrayList<Timer>(8);
        // 单次重绘图形的数量。
        int onceRunCount = 10;
		
		/** 流线轮转到的连线下标 */
		int num = 0;

        /**
         * Only stores the pane. Every index starts empty: repositionLines fills borders, relations
         * and routes, statLines refills segments, and startLines fills the timers.
         */
        public LinesCollection(TopoPane topoPane) {
            this.topoPane = topoPane;
        }

        /*
         * 注意：此方法不销毁图形，只将原来记录的内容重置。
         */
        public void resetProperties() {
            // Empties every routing index, including lineMap and lineList. nodeMap and nodeList
            // are kept, so registered nodes survive a rebuild. The timers and timerList are also
            // left alone.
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

        /**
         * Linear scan in insertion order; returns null when no area strictly contains the point.
         */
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

        /**
         * Idempotent by unique name. A second node with an existing name is ignored, and the first
         * one stays registered in both nodeMap and nodeList.
         */
        public void putNode(BaseNode node) {
            if(nodeMap.containsKey(node.getUniqueName()))
                return;
            nodeMap.put(node.getUniqueName(), node);
            nodeList.add(node);
        }

        /**
         * Returns null for an unknown or null name, since nodeMap is a LinkedHashMap.
         */
        public BaseNode getNode(String name) {
            return nodeMap.get(name);
        }

        public List<BaseNode> getAllNodes() {
            return nodeList;
        }

        /**
         * Registers the node's four borders as obstacle segments whose line field stays null. For
         * left 100, top 50, right 180 and bottom 90, this adds vertical segments at x 100 and x
         * 180 over y 50–90, and horizontal ones at y 50 and y 90 over x 100–180.
         */
        public void addNodeAroundLine(BaseNode node) {
            this.addYLine(new YLine(node.getTop(), node.getBottom(), node.getLeft()));
            this.addYLine(new YLine(node.getTop(), node.getBottom(), node.getRight()));
            this.addXLine(new XLine(node.getLeft(), node.getRight(), node.getTop()));
            this.addXLine(new XLine(node.getLeft(), node.getRight(), node.getBottom()));
        }

        /**
         * Groups horizontal segments by y. xlineSortedList holds each distinct y exactly once, in
         * ascending order, which binarySearch depends on. It is re-sorted only when a new y first
         * appears; segments with a known y are just appended to that y's list.
         */
        public void addXLine(XLine xline) {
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

        /**
         * Vertical counterpart of addXLine. Segments are grouped by x, and ylineSortedList holds
         * each distinct x once, ascending.
         */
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
         * Clears only the four segment indexes. resetProperties also drops the gap areas, slot
         * maps, lineMap and lineList.
         */
        public void clear() {
            xlineSortedList.clear();
            xlineMap.clear();
            ylineSortedList.clear();
            ylineMap.clear();
        }

        /**
         * Indexes the routed lines' own pieces. Each axis-parallel step between consecutive points
         * becomes an XLine or YLine tagged with its Line and two point indexes, idx1 being the end
         * with the smaller coordinate. Zero-length and diagonal steps are skipped. sortNodeLines2
         * then spreads the overlapping pieces apart. The outer loop runs once.
         */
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
                    for(int i = 1; i < points.length; i++) {
                        // Example: points (50, 10) then (20, 10) give an XLine from x 20 to 50 at
                        // y 10, with idx1 = i and idx2 = i - 1, so idx1 always marks the left end.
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
		
		/**
		 * 调整所有连线的连接点位置，主要解决原来线段重复，以及线段与节点重叠的问题 <br>
		 */
		public void sortNodeLines2() {
			// For each row of horizontal pieces sharing a y, and then each column of vertical
			// pieces sharing an x, this finds runs of pieces that overlap along that axis. It
			// moves each run to evenly spaced parallel positions inside the free band bounded by
			// the nearest node edges on either side, so pieces that lay on top of each other
			// become separate lanes.
			List<XLine> xlineList = null;
			List<YLine> ylineList = null;
			XLine xline1 = null;
			YLine yline1 = null;
			Point[] points = null;
			int i;
			for (int num = 0; num < xlineSortedList.size(); num++) {
				xlineList = xlineMap.get(xlineSortedList.get(num));
				if (xlineList.size() >= 2) {
					// Descending by minX, with ties broken by descending maxX, so pieces that
					// overlap end up next to each other in the list.
					Collections.sort(xlineList, new Comparator<XLine>() {
						@Override
						public int compare(XLine o1, XLine o2) {
							if (o1.getMinX() == o2.getMinX()) {
								return -(o1.getMaxX() - o2.getMaxX());
							} else {
								return -(o1.getMinX() - o2.getMinX());
							}
						}
					});
					List<XLine> overlapList = null;
					// A run grows while each piece overlaps the next in sorted order. The else
					// branch fires at the first break, or at the last piece, rearranges the
					// collected run and resets overlapList for the next run.
					for (i = 0; i < xlineList.size(); i++) {
						xline1 = xlineList.get(i);
						if (i + 1 < xlineList.size() && xline1.isOverlap(xlineList.get(i + 1))) {
							if (overlapList == null) {
								overlapList = new ArrayList<>();
								overlapList.add(xline1);
							}
							overlapList.add(xlineList.get(i + 1));
						} else {
							if (overlapList != null && overlapList.size() > 0) {
								List<XLine> list1 = new ArrayList<>(4);
								List<XLine> list2 = new ArrayList<>(4);
								List<XLine> list3 = new ArrayList<>(4);
								List<XLine> list4 = new ArrayList<>(4);
								List<XLine> list5 = new ArrayList<>(4);
								int quadrant1;
								int quadrant2;
								// Each piece is classified by Line.getQuadrant of the neighbouring
								// steps of its line. The step arriving at its idx1 end and the
								// step leaving its idx2 end are read in the same direction
								// whichever way the points run. A piece at a line's end has no
								// neighbour there and keeps -1.
								for (XLine xline : overlapList) {
									quadrant1 = -1;
									quadrant2 = -1;
									points = xline.line.getPoints();
									if (xline.idx1 < xline.idx2) {
										if (xline.idx1 > 0) {
											quadrant1 = Line.getQuadrant(points[xline.idx1 - 1], points[xline.idx1]);
										}
										if (xline.idx2 < points.length - 1) {
											quadrant2 = Line.getQuadrant(points[xline.idx2], points[xline.idx2 + 1]);
										}
									} else if (xline.idx1 > xline.idx2) {
										if (xline.idx1 < points.length - 1) {
											quadrant1 = Line.getQuadrant(points[xline.idx1 + 1], points[xline.idx1]);
										}
										if (xline.idx2 > 0) {
											quadrant2 = Line.getQuadrant(points[xline.idx2], points[xline.idx2 - 1]);
										}
									}
									// Group order: (QUADRANT_7, QUADRANT_3) first, then (7, 7),
									// then every other combination, then (3, 3), then (3, 7). The
									// groups receive the new y values in that order, smallest y
									// first.
									if (quadrant1 == Line.QUADRANT_7 && quadrant2 == Line.QUADRANT_3) {
										list1.add(xline);
									} else if (quadrant1 == Line.QUADRANT_7 && quadrant2 == Line.QUADRANT_7) {
										list2.add(xline);
									} else if (quadrant1 == Line.QUADRANT_3 && quadrant2 == Line.QUADRANT_3) {
										list4.add(xline);
									} else if (quadrant1 == Line.QUADRANT_3 && quadrant2 == Line.QUADRANT_7) {
										list5.add(xline);
									} else {
										list3.add(xline);
									}
								}
								Comparator<XLine> comparator1 = new Comparator<XLine>() {
									@Override
									public int compare(XLine o1, XLine o2) {
										return -(o1.getMinX() - o2.getMinX());
									}
								};
								Comparator<XLine> comparator5 = new Comparator<XLine>() {
									@Override
									public int compare(XLine o1, XLine o2) {
										if (o1.getMinX() == o2.getMinX()) {
											return -comparator1.compare(o1, o2);
										}
										return comparator1.compare(o1, o2);
									}
								};
								// Within each group, the sort puts the piece with the larger minX
								// first, so it receives the smaller y.
								Collections.sort(list1, comparator1);
								Collections.sort(list2, comparator5);
								Collections.sort(list4, comparator1);
								Collections.sort(list5, comparator5);
								// The run's combined span, from its smallest minX to its largest
								// maxX, decides which nodes bound the band.
								int minOverlapX = overlapList.get(0).getMinX();
								int maxOverlapX = overlapList.get(0).getMaxX();
								int overlapY = overlapList.get(0).getY();
								int tempMinX = 0;
								int tempMaxX = 0;
								for (XLine xline : overlapList) {
									tempMinX = xline.getMinX();
									tempMaxX = xline.getMaxX();
									if (tempMinX < minOverlapX) {
										minOverlapX = tempMinX;
									}
									if (tempMaxX > maxOverlapX) {
										maxOverlapX = tempMaxX;
									}
								}
								// topY becomes the largest node top or bottom edge above overlapY,
								// and bottomY the smallest edge below it, among nodes whose x span
								// touches the run's span. With no such node, the band runs from 0
								// to the pane height.
								int topY = 0;
								int bottomY = topoPane.getHeight();
								int nodeBottom = 0;
								int nodeTop = 0;
								for (BaseNode node : nodeMap.values()) {
									if (node.getRight() >= minOverlapX && node.getLeft() <= maxOverlapX) {
										nodeBottom = node.getBottom();
										nodeTop = node.getTop();
										if (nodeBottom < overlapY && nodeBottom > topY) {
											topY = nodeBottom;
										}
										if (nodeTop < overlapY && nodeTop > topY) {
											topY = nodeTop;
										}
										if (nodeTop > overlapY && nodeTop < bottomY) {
											bottomY = nodeTop;
										}
										if (nodeBottom > overlapY && nodeBottom < bottomY) {
											bottomY = nodeBottom;
										}
									}
								}
								int[] ys = new int[overlapList.size()];
								int count = 0;
								// The band is split into n + 1 equal steps, using integer
								// division. With topY 100, bottomY 200 and 3 pieces, delta is 25
								// and the pieces move to y 125, 150 and 175.
								int delta = (bottomY - topY) / (ys.length + 1);
								for (int j = 0; j < ys.length; j++) {
									ys[j] = topY + delta * (j + 1);
								}
								// count walks the ys array across all five groups. The groups
								// together hold exactly the run's pieces, so count ends at
								// ys.length.
								count = 0;
								// Both end points of a piece get the new y, so it stays
								// horizontal. The neighbouring vertical steps of the same line
								// share those points in the array, so they lengthen or shorten to
								// meet it.
								for (XLine xline : list1) {
									points = xline.line.getPoints();
									points[xline.idx1] = new Point(points[xline.idx1].getX(), ys[count]);
									points[xline.idx2] = new Point(points[xline.idx2].getX(), ys[count]);
									count++;
								}
								for (XLine xline : list2) {
									points = xline.line.getPoints();
									points[xline.idx1] = new Point(points[xline.idx1].getX(), ys[count]);
									points[xline.idx2] = new Point(points[xline.idx2].getX(), ys[count]);
									count++;
								}
								for (XLine xline : list3) {
									points = xline.line.getPoints();
									points[xline.idx1] = new Point(points[xline.idx1].getX(), ys[count]);
									points[xline.idx2] = new Point(points[xline.idx2].getX(), ys[count]);
									count++;
								}
								for (XLine xline : list4) {
									points = xline.line.getPoints();
									points[xline.idx1] = new Point(points[xline.idx1].getX(), ys[count]);
									points[xline.idx2] = new Point(points[xline.idx2].getX(), ys[count]);
									count++;
								}
								for (XLine xline : list5) {
									points = xline.line.getPoints();
									points[xline.idx1] = new Point(points[xline.idx1].getX(), ys[count]);
									points[xline.idx2] = new Point(points[xline.idx2].getX(), ys[count]);
									count++;
								}
								overlapList = null;
							}
						}
					}
				}
			}
			// Same procedure for columns: vertical pieces sharing an x are grouped, classified and
			// spread across x between the nearest node left and right edges.
			for (int num = 0; num < ylineSortedList.size(); num++) {
				ylineList = ylineMap.get(ylineSortedList.get(num));
				if (ylineList.size() >= 2) {
					Collections.sort(ylineList, new Comparator<YLine>() {
						@Override
						public int compare(YLine o1, YLine o2) {
							if (o1.getMinY() == o2.getMinY()) {
								return -(o1.getMaxY() - o2.getMaxY());
							} else {
								return -(o1.getMinY() - o2.getMinY());
							}
						}
					});
					List<YLine> overlapList = null;
					for (i = 0; i < ylineList.size(); i++) {
						yline1 = ylineList.get(i);
						if (i + 1 < ylineList.size() && yline1.isOverlap(ylineList.get(i + 1))) {
							if (overlapList == null) {
								overlapList = new ArrayList<>();
								overlapList.add(yline1);
							}
							overlapList.add(ylineList.get(i + 1));
						} else {
							if (overlapList != null && overlapList.size() > 0) {
								List<YLine> list1 = new ArrayList<>(4);
								List<YLine> list2 = new ArrayList<>(4);
								List<YLine> list3 = new ArrayList<>(4);
								List<YLine> list4 = new ArrayList<>(4);
								List<YLine> list5 = new ArrayList<>(4);
								int quadrant1;
								int quadrant2;
								for (YLine yline : overlapList) {
									quadrant1 = -1;
									quadrant2 = -1;
									points = yline.line.getPoints();
									if (yline.idx1 < yline.idx2) {
										if (yline.idx1 > 0) {
											quadrant1 = Line.getQuadrant(points[yline.idx1 - 1], points[yline.idx1]);
										}
										if (yline.idx2 < points.length - 1) {
											quadrant2 = Line.getQuadrant(points[yline.idx2], points[yline.idx2 + 1]);
										}
									} else if (yline.idx1 > yline.idx2) {
										if (yline.idx1 < points.length - 1) {
											quadrant1 = Line.getQuadrant(points[yline.idx1 + 1], points[yline.idx1]);
										}
										if (yline.idx2 > 0) {
											quadrant2 = Line.getQuadrant(points[yline.idx2], points[yline.idx2 - 1]);
										}
									}
									// Vertical grouping uses the direction codes QUADRANT_1 and
									// QUADRANT_5 where the horizontal pass uses QUADRANT_7 and QUADRANT_3.
									if (quadrant1 == Line.QUADRANT_1 && quadrant2 == Line.QUADRANT_5) {
										// Group order for columns: (QUADRANT_1, QUADRANT_5), then
										// (1, 1), then every other combination, then (5, 1), then
										// (5, 5). They receive x values in that order, smallest x
										// first.
										list1.add(yline);
									} else if (quadrant1 == Line.QUADRANT_1 && quadrant2 == Line.QUADRANT_1) {
										list2.add(yline);
									} else if (quadrant1 == Line.QUADRANT_5 && quadrant2 == Line.QUADRANT_1) {
										list4.add(yline);
									} else if (quadrant1 == Line.QUADRANT_5 && quadrant2 == Line.QUADRANT_5) {
										list5.add(yline);
									} else {
										list3.add(yline);
									}
								}
								Comparator<YLine> comparator1 = new Comparator<YLine>() {
									@Override
									public int compare(YLine o1, YLine o2) {
										return -(o1.getMinY() - o2.getMinY());
									}
								};
								Comparator<YLine> comparator5 = new Comparator<YLine>() {
									@Override
									public int compare(YLine o1, YLine o2) {
										if (o1.getMinY() == o2.getMinY()) {
											return -comparator1.compare(o1, o2);
										}
										return comparator1.compare(o1, o2);
									}
								};
								Collections.sort(list1, comparator1);
								Collections.sort(list2, comparator5);
								Collections.sort(list4, comparator1);
								Collections.sort(list5, comparator5);
								int minOverlapY = overlapList.get(0).getMinY();
								int maxOverlapY = overlapList.get(0).getMaxY();
								int overlapX = overlapList.get(0).getX();
								int tempMinY = 0;
								int tempMaxY = 0;
								for (YLine yline : overlapList) {
									tempMinY = yline.getMinY();
									tempMaxY = yline.getMaxY();
									if (tempMinY < minOverlapY) {
										minOverlapY = tempMinY;
									}
									if (tempMaxY > maxOverlapY) {
										maxOverlapY = tempMaxY;
									}
								}
								// leftX is the largest node edge left of overlapX and rightX the
								// smallest edge right of it, among nodes whose y span touches the
								// run's span. Without such nodes they default to 0 and the pane
								// width.
								int leftX = 0;
								int rightX = topoPane.getWidth();
								int nodeRight = 0;
								int nodeLeft = 0;
								for (BaseNode node : nodeMap.values()) {
									if (node.getBottom() >= minOverlapY && node.getTop() <= maxOverlapY) {
										nodeRight = node.getRight();
										nodeLeft = node.getLeft();
										if (nodeRight < overlapX && nodeRight > leftX) {
											leftX = nodeRight;
										}
										if (nodeLeft < overlapX && nodeLeft > leftX) {
											leftX = nodeLeft;
										}
										if (nodeLeft > overlapX && nodeLeft < rightX) {
											rightX = nodeLeft;
										}
										if (nodeRight > overlapX && nodeRight < rightX) {
											rightX = nodeRight;
										}
									}
								}
								int[] xs = new int[overlapList.size()];
								int count = 0;
								// Example: leftX 300, rightX 420 and 2 pieces give delta 40, so
								// the pieces move to x 340 and 380.
								int delta = (rightX - leftX) / (xs.length + 1);
								for (int j = 0; j < xs.length; j++) {
									xs[j] = leftX + delta * (j + 1);
								}
								count = 0;
								for (YLine yline : list1) {
									points = yline.line.getPoints();
									points[yline.idx1] = new Point(xs[count], points[yline.idx1].getY());
									points[yline.idx2] = new Point(xs[count], points[yline.idx2].getY());
									count++;
								}
								for (YLine yline : list2) {
									points = yline.line.getPoints();
									points[yline.idx1] = new Point(xs[count], points[yline.idx1].getY());
									points[yline.idx2] = new Point(xs[count], points[yline.idx2].getY());
									count++;
								}
								for (YLine yline : list3) {
									points = yline.line.getPoints();
									points[yline.idx1] = new Point(xs[count], points[yline.idx1].getY());
									points[yline.idx2] = new Point(xs[count], points[yline.idx2].getY());
									count++;
								}
								for (YLine yline : list4) {
									points = yline.line.getPoints();
									points[yline.idx1] = new Point(xs[count], points[yline.idx1].getY());
									points[yline.idx2] = new Point(xs[count], points[yline.idx2].getY());
									count++;
								}
								for (YLine yline : list5) {
									points = yline.line.getPoints();
									points[yline.idx1] = new Point(xs[count], points[yline.idx1].getY());
									points[yline.idx2] = new Point(xs[count], points[yline.idx2].getY());
									count++;
								}
								overlapList = null;
							}
						}
					}
				}
			}
		}
		
		/**
		 * Creates and starts a repeating timer. The caller keeps it in timerList so stopLines can
		 * cancel it.
		 */
		private Timer createTimer() {
			Timer timer = new Timer() {
				@Override
				public void run() {
					// Each tick tries to draw onceRunCount ovals, walking lineList round-robin
					// from num. A line that is hidden, not left or stopped raises size by one, so
					// skipped lines do not use up the quota. A full round of skips in a row, or
					// an empty lineList, ends the tick.
					for (int i = 0, size = onceRunCount, skipped = 0; i < size && skipped < lineList.size(); i++) {
						// num is shared by every timer from createTimer, so they rotate through
						// one cursor. The wrap check comes before the get.
						if (num >= lineList.size()) {
							num = 0;
						}
						Line line = lineList.get(num);
						if (line.isShow() && line.isLeft() && !line.isStop()) {
							line.DrawOval();
							num++;
							skipped = 0;
						} else {
							num++;
							size++;
							skipped++;
						}
					}
				}
			};
			// Fires every 80 milliseconds until cancelled.
			timer.scheduleRepeating(80);
			return timer;
		}
		
		/** 每次几个流线 */
		public void setOnceRunCount(int onceRunCount) {
			this.onceRunCount = onceRunCount;
		}
		
		/** 开始所有连线 */
		public void startLines() {
			// Clears the stop flag and resets the animation of every line, then starts size /
			// onceRunCount + 1 timers. For example, 25 lines with onceRunCount 10 start 3 timers.
			// Every timer advances the same num cursor. Repeated calls add timers to timerList
			// without cancelling earlier ones; only stopLines cancels them.
			int num = lineList.size();
			for (Line line : lineList) {
				line.setStop(false);
				line.resetDrawOval();
			}
			for (int i = 0; i < num / onceRunCount + 1; i++) {
				timerList.add(createTimer());
			}
		}
		
		/** 停止所有连线 */
		public void stopLines() {
			// With no timers this returns at once and leaves the lines' flags alone. Otherwise it
			// cancels every timer, stops and hides every line's animation, and starts a fresh
			// empty timerList.
			if (timerList.size() == 0) {
				return;
			}
			for (Timer timer : timerList) {
				timer.cancel();
			}
			for (Line line : lineList) {
				line.setStop(true);
				line.hideDrawOval();
			}
			timerList = new ArrayList<>(8);
		}
		
		/** 销毁所有连线 */
		public void destroyAllLines() {
			// Destroys each line's shape and then empties all routing indexes, so lineList no
			// longer holds the destroyed lines.
			for (Line line : lineList) {
				line.destroy();
			}
			resetProperties();
		}
		
		/**
		 * Routes one connection in direction pos, the PointPos P_* slot in which name1 holds name2
		 * in nodePosMap, by delegating to that direction's candidate list. A built line is
		 * registered under (name1, name2) in lineMap and appended to lineList. The result is a
		 * one-element array, or null when no candidate fits or pos is not one of the eight
		 * directions.
		 */
		public Line[] getLine(String name1, String name2, BaseNode n1, BaseNode n2, int pos, int xGap, int yGap,
				int width, int height, boolean innerFirst, boolean checkOverlap) {
			Line line = null;
			switch (pos) {
				case PointPos.P_L:
					line = getLLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case PointPos.P_T:
					line = getTLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case PointPos.P_R:
					line = getRLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case PointPos.P_B:
					line = getBLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case PointPos.P_LT:
					line = getLTLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case PointPos.P_RT:
					line = getRTLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case PointPos.P_RB:
					line = getRBLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
				case PointPos.P_LB:
					line = getLBLine(name1, name2, n1, n2, xGap, yGap, width, height, innerFirst, checkOverlap);
					break;
			}
			if (line != null) {
				lineMap.put(name1, name2, line);
				lineList.add(line);
			}
			return line == null ? null : new Line[] { line };
		}
		
		/** 依次尝试各种走线方式，返回第一条成功生成的连线 */
		private Line getLTLine(String name1, String name2, BaseNode n1, BaseNode n2, int xGap, int yGap, int width,
				int height, boolean innerFirst, boolean checkOverlap) {
			// Candidates for a partner in the up-left slot. Each helper needs its segments to run
			// from the smaller to the larger coordinate, so a candidate fails unless n2 really
			// lies on that side. innerFirst limits the list to cases 0–3, the direct routes;
			// otherwise cases 0–35 are tried. Any Throwable raised by a candidate counts as a
			// failure, and the next one is tried.
			int num = 0;
			if (innerFirst) {
				num = 4;
			} else {
				num = 36;
			}
			// Outer lanes sit half a gap inside the pane edges. With pane left 0, width 900 and
			// xGap 40, left is 20 and right is 880; top and bottom follow the same rule with yGap
			// and height.
			int left = topoPane.getLeft() + xGap / 2;
			int right = topoPane.getLeft() + width - xGap / 2;
			int top = topoPane.getTop() + yGap / 2;
			int bottom = topoPane.getTop() + height - yGap / 2;
			Line line = null;
			for (int i = 0; i < num; i++) {
				try {
					line = null;
					switch (i) {
						case 0:
							line = getLTLine_TL_BR(name1, name2, n1, n2, checkOverlap);
							break;
						case 1:
							line = getLTLine_TL_RB(name1, name2, n1, n2, checkOverlap);
							break;
						case 2:
							line = getLTLine_LT_BR(name1, name2, n1, n2, checkOverlap);
							break;
						case 3:
							line = getLTLine_LT_RB(name1, name2, n1, n2, checkOverlap);
							break;
						case 4:
							// From case 4 on, the routes detour. Each shape is tried first with
							// lanes half a gap beyond a node edge, then with the outer lanes, and
							// for two- and three-bend shapes with every mix of near and far lanes.
							line = getLTLine_TL_TR(name1, name2, n1, n2, n2.getTop() - yGap / 2, checkOverlap);
							break;
						case 5:
							line = getLTLine_LT_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2, checkOverlap);
							break;
						case 6:
							line = getLTLine_LT_LB(name1, name2, n1, n2, left, checkOverlap);
							break;
						case 7:
							line = getLTLine_RT_RB(name1, name2, n1, n2, n1.getRight() + xGap / 2, checkOverlap);
							break;
						case 8:
							line = getLTLine_RT_RB(name1, name2, n1, n2, right, checkOverlap);
							break;
						case 9:
							line = getLTLine_BL_BR(name1, name2, n1, n2, n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 10:
							line = getLTLine_BL_BR(name1, name2, n1, n2, bottom, checkOverlap);
							break;
						case 11:
							line = getLTLine_TL_TR(name1, name2, n1, n2, n2.getTop() - yGap / 2, checkOverlap);
							break;
						case 12:
							line = getLTLine_TL_TR(name1, name2, n1, n2, top, checkOverlap);
							break;
						case 13:
							line = getLTLine_BL_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 14:
							line = getLTLine_BL_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2, bottom, checkOverlap);
							break;
						case 15:
							line = getLTLine_BL_LB(name1, name2, n1, n2, left, n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 16:
							line = getLTLine_BL_LB(name1, name2, n1, n2, left, bottom, checkOverlap);
							break;
						case 17:
							line = getLTLine_RT_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, n2.getTop() - yGap / 2,
									checkOverlap);
							break;
						case 18:
							line = getLTLine_RT_TR(name1, name2, n1, n2, right, n2.getTop() - yGap / 2, checkOverlap);
							break;
						case 19:
							line = getLTLine_RT_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, top, checkOverlap);
							break;
						case 20:
							line = getLTLine_RT_TR(name1, name2, n1, n2, right, top, checkOverlap);
							break;
						case 21:
							line = getLTLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2,
									n1.getRight() + xGap / 2, n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 22:
							line = getLTLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2, right,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 23:
							line = getLTLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2,
									n1.getRight() + xGap / 2, bottom, checkOverlap);
							break;
						case 24:
							line = getLTLine_RB_LB(name1, name2, n1, n2, left, n1.getRight() + xGap / 2,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 25:
							line = getLTLine_RB_LB(name1, name2, n1, n2, n2.getLeft() - xGap / 2, right, bottom,
									checkOverlap);
							break;
						case 26:
							line = getLTLine_RB_LB(name1, name2, n1, n2, left, right,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 27:
							line = getLTLine_RB_LB(name1, name2, n1, n2, left, n1.getRight() + xGap / 2, bottom,
									checkOverlap);
							break;
						case 28:
							line = getLTLine_RB_LB(name1, name2, n1, n2, left, right, bottom, checkOverlap);
							break;
						case 29:
							line = getLTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2,
									n2.getTop() - yGap / 2, n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 30:
							line = getLTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2,
									n2.getTop() - yGap / 2, bottom, checkOverlap);
							break;
						case 31:
							line = getLTLine_BR_TR(name1, name2, n1, n2, width - xGap / 2, n2.getTop() - yGap / 2,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 32:
							line = getLTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, top,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 33:
							line = getLTLine_BR_TR(name1, name2, n1, n2, right, n2.getTop() - yGap / 2,
									bottom, checkOverlap);
							break;
						case 34:
							line = getLTLine_BR_TR(name1, name2, n1, n2, n1.getRight() + xGap / 2, top, bottom,
									checkOverlap);
							break;
						case 35:
							line = getLTLine_BR_TR(name1, name2, n1, n2, right, top,
									n1.getBottom() + yGap / 2, checkOverlap);
							break;
						case 36:
							line = getLTLine_BR_TR(name1, name2, n1, n2, right, top, bottom, checkOverlap);
							break;
						default:
							line = null;
					}
				} catch (Throwable e) {
					
				}
				if (line == null) {
					continue;
				}
				return line;
			}
			return null;
		}

        // Builds the line only when none of the candidate segments is missing, then registers its segments
        private Line getLineLow(String name1, String name2, BaseNode n1, BaseNode n2, int pos1, int pos2, Object[] predicateXYLines, Object[] addXYLines) {
            // Commits a route only when every entry of predicateXYLines passed its check, meaning
            // none is null. predicateXYLines may hold extra clearance segments that are only
            // tested. addXYLines are the segments registered as obstacles for later routes. The
            // new Line starts without points, which the caller sets. pos1 and pos2 are the
            // linePosMap slots recorded for the two ends.
            if (predicateXYLines != null && predicateXYLines.length != 0)
                if (addXYLines != null && addXYLines.length != 0) {
                    TwoKeysMap<String, String, Long> noSpeedMap = this.topoPane.noSpeedMap;
                    TwoKeysMap<String, String, Integer> lineTypeMap = this.topoPane.lineTypeMap;
                    Object[] xyLines = predicateXYLines;
                    int count = xyLines.length;
                    for (int i = 0; i < count; i++) {
                        Object xyLine = xyLines[i];
                        if (xyLine == null)
                            return null;
                    }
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
                    // Type and both speed values come from the pane's maps for this ordered pair.
                    // A missing entry makes the unboxing throw NullPointerException, which the
                    // calling dispatcher catches as a failed candidate.
                    Line line = new Line(this.topoPane, null, lineTypeMap.get(name1, name2).intValue(), noSpeedMap.get(name1, name2).longValue(), noSpeedMap.get(name2, name1).longValue());
                    this.linePosMap.put(name1, pos1, line);
                    this.linePosMap.put(name2, pos2, line);
                    return line;
                }
            return null;
        }

        /**
         * Two segments: up from n1's top center to n2's center height, then left into n2's right
         * edge, using linePosMap slots 0 and 11. The parallel segments along n1's left edge and
         * n2's bottom edge are tested for crossings but not registered.
         */
        private Line getLTLine_TL_RB(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            YLine ylineLeft = getYLine(n2.getCenterY(), n1.getTop(), n1.getLeft(), checkOverlap);
            YLine ylineCenter = getYLine(n2.getCenterY(), n1.getTop(), n1.getCenterX(), checkOverlap);
            XLine xlineTop = getXLine(n2.getRight(), n1.getCenterX(), n2.getBottom(), checkOverlap);
            XLine xlineCenter = getXLine(n2.getRight(), n1.getCenterX(), n2.getCenterY(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 0, 11, new Object[] { ylineLeft, ylineCenter, xlineTop, xlineCenter }, new Object[] { ylineCenter, xlineCenter });
            if (line != null)
                line.setPoints(new Point[] { ylineCenter.getPoint2(), ylineCenter.getPoint1(), xlineCenter.getPoint1() });
            return line;
        }

        /**
         * Three segments: up from n1's top center to a lane y, left to n2's center x, then up into
         * n2's bottom, using slots 0 and 5. Candidate lanes lie in the vertical gaps left by nodes
         * that sit between the two ends.
         */
        private Line getLTLine_TL_BR(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            int y = 0;
            List<Integer> ytosList = new ArrayList<>();
            // Neighbour lists come from allNodePosMap at slot PO_TL for name1 and slot PO_BR for name2.
            // Only names present in both lists are treated as obstacles between the two nodes.
            List<String> usedNames1 = this.allNodePosMap.get(name1, PointPos.PO_TL);
            List<String> usedNames2 = this.allNodePosMap.get(name2, PointPos.PO_BR);
            // With no shared neighbours there is one candidate, midway between n1's top and n2's
            // bottom.
            if (usedNames1 == null || usedNames1.size() <= 0 || usedNames2 == null || usedNames2.size() <= 0) {
                ytosList.add(Integer.valueOf((n1.getTop() + n2.getBottom()) / 2));
            } else {
                List<Integer> ybetweenList = new ArrayList<>();
                Set<Integer> yset = new HashSet<>();
                ybetweenList.add(Integer.valueOf(n1.getTop()));
                ybetweenList.add(Integer.valueOf(n2.getBottom()));
                Set<String> usedName1Set = new HashSet<>(usedNames1);
                BaseNode tempNode = null;
                // Each shared node adds its top and bottom once, deduplicated by top. The list
                // therefore always holds an even count: the two bounds plus two values per added
                // node, so the pairing below never runs off the end.
                for (String temp : usedNames2) {
                    if (usedName1Set.contains(temp)) {
                        tempNode = getNode(temp);
                        if (!yset.contains(Integer.valueOf(tempNode.getTop()))) {
                            yset.add(Integer.valueOf(tempNode.getTop()));
                            ybetweenList.add(Integer.valueOf(tempNode.getTop()));
                            ybetweenList.add(Integer.valueOf(tempNode.getBottom()));
                        }
                    }
                }
                // The descending sort pairs values starting from n1's side. With n1's top at 300,
                // n2's bottom at 100 and one shared node spanning 180–220, the list is 300, 220,
                // 180, 100, giving candidates 260 and 140.
                Collections.sort(ybetweenList, new Comparator<Integer>() {
                    public int compare(Integer o1, Integer o2) {
                        return o2.intValue() - o1.intValue();
                    }
                });
                // Midpoints of the free gaps between the shared neighbours
                for (int i = 0; i < ybetweenList.size(); i += 2)
                    ytosList.add(Integer.valueOf((ybetweenList.get(i).intValue() + ybetweenList.get(i + 1).intValue()) / 2));
            }
            // Candidates are tried nearest n1 first. The first whose three segments all pass is
            // committed, and the rest are never registered.
            for (int i = 0; i < ytosList.size(); i++) {
                y = ytosList.get(i).intValue();
                YLine ylineLeft = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
                XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y, checkOverlap);
                YLine ylineRight = getYLine(n2.getBottom(), y, n2.getCenterX(), checkOverlap);
                Line line = getLineLow(name1, name2, n1, n2, 0, 5, new Object[] { xline, ylineLeft, ylineRight }, new Object[] { xline, ylineLeft, ylineRight });
                if (line != null) {
                    line.setPoints(new Point[] { ylineLeft.getPoint2(), ylineLeft.getPoint1(), xline.getPoint1(), ylineRight.getPoint1() });
                    return line;
                }
            }
            return null;
        }

        /**
         * Two segments: left from n1's left center to n2's center x, then up into n2's bottom,
         * using slots 6 and 5. The segments along n1's top edge and n2's right edge are only
         * tested.
         */
        private Line getLTLine_LT_BR(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            XLine xlineTop = getXLine(n2.getCenterX(), n1.getLeft(), n1.getTop(), checkOverlap);
            XLine xlineCenter = getXLine(n2.getCenterX(), n1.getLeft(), n1.getCenterY(), checkOverlap);
            YLine ylineRight = getYLine(n2.getBottom(), n1.getCenterY(), n2.getRight(), checkOverlap);
            YLine ylineCenter = getYLine(n2.getBottom(), n1.getCenterY(), n2.getCenterX(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 6, 5, new Object[] { xlineTop, xlineCenter, ylineRight, ylineCenter }, new Object[] { xlineCenter, ylineCenter });
            if (line != null)
                line.setPoints(new Point[] { xlineCenter.getPoint2(), xlineCenter.getPoint1(), ylineCenter.getPoint1() });
            return line;
        }

        /**
         * Three segments: left from n1's left center to a lane x, up to n2's center height, then
         * left into n2's right edge, using slots 6 and 11. Lanes come from the horizontal gaps
         * between n2's right and n1's left. With n2's right at 100, n1's left at 300 and a shared
         * node spanning 180–220, the candidates are 140, then 260.
         */
        private Line getLTLine_LT_RB(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            int x = 0;
            List<Integer> xtosList = new ArrayList<>();
            List<String> usedNames1 = this.allNodePosMap.get(name1, PointPos.PO_LT);
            List<String> usedNames2 = this.allNodePosMap.get(name2, PointPos.PO_RB);
            if (usedNames1 == null || usedNames1.size() <= 0 || usedNames2 == null || usedNames2.size() <= 0) {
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
                        if (!xset.contains(Integer.valueOf(tempNode.getLeft()))) {
                            xset.add(Integer.valueOf(tempNode.getLeft()));
                            xbetweenList.add(Integer.valueOf(tempNode.getLeft()));
                            xbetweenList.add(Integer.valueOf(tempNode.getRight()));
                        }
                    }
                }
                Collections.sort(xbetweenList, new Comparator<Integer>() {
                    public int compare(Integer o1, Integer o2) {
                        return o1.intValue() - o2.intValue();
                    }
                });
                // Midpoints of the free gaps between the shared neighbours
                for (int i = 0; i < xbetweenList.size(); i += 2)
                    xtosList.add(Integer.valueOf((xbetweenList.get(i).intValue() + xbetweenList.get(i + 1).intValue()) / 2));
            }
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

        /**
         * Up from n1's top center to lane y, left to n2's center x, then down into n2's top, using
         * slots 0 and 2. y must lie above both tops. The segments at n1's left edge and n2's right
         * edge are only tested.
         */
        private Line getLTLine_TL_TR(String name1, String name2, BaseNode n1, BaseNode n2, int y, boolean checkOverlap) {
            YLine ylineTopLeft = getYLine(y, n1.getTop(), n1.getLeft(), checkOverlap);
            YLine ylineCenterLeft = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
            XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y, checkOverlap);
            YLine ylineTopRight = getYLine(y, n2.getTop(), n2.getRight(), checkOverlap);
            YLine ylineCenterRight = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 0, 2, new Object[] { ylineTopLeft, ylineCenterLeft, xline, ylineTopRight, ylineCenterRight }, new Object[] { ylineCenterLeft, xline, ylineCenterRight });
            if (line != null)
                line.setPoints(new Point[] { ylineCenterLeft.getPoint2(), ylineCenterLeft.getPoint1(), xline.getPoint1(), ylineCenterRight.getPoint2() });
            return line;
        }

        /**
         * Left from n1's left center to lane x, up to n2's center height, then right into n2's
         * left edge, using slots 6 and 8. x must lie left of both nodes. The top-edge and
         * bottom-edge companions are only tested.
         */
        private Line getLTLine_LT_LB(String name1, String name2, BaseNode n1, BaseNode n2, int x, boolean checkOverlap) {
            XLine xlineTop = getXLine(x, n1.getLeft(), n1.getTop(), checkOverlap);
            XLine xlineCenter = getXLine(x, n1.getLeft(), n1.getCenterY(), checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x, checkOverlap);
            XLine xlineTop2 = getXLine(x, n2.getLeft(), n2.getBottom(), checkOverlap);
            XLine xlineCenter2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 6, 8, new Object[] { xlineTop, xlineCenter, yline, xlineTop2, xlineCenter2 }, new Object[] { xlineCenter, yline, xlineCenter2 });
            if (line != null)
                line.setPoints(new Point[] { xlineCenter.getPoint2(), xlineCenter.getPoint1(), yline.getPoint1(), xlineCenter2.getPoint2() });
            return line;
        }

        /**
         * Right from n1's right center to lane x, up to n2's center height, then left into n2's
         * right edge, using slots 9 and 11. x must lie right of both nodes.
         */
        private Line getLTLine_RT_RB(String name1, String name2, BaseNode n1, BaseNode n2, int x, boolean checkOverlap) {
            XLine xlineTop = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x, checkOverlap);
            XLine xlineCenter = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 9, 11, new Object[] { xlineTop, yline, xlineCenter }, new Object[] { xlineTop, yline, xlineCenter });
            if (line != null)
                line.setPoints(new Point[] { xlineTop.getPoint1(), xlineTop.getPoint2(), yline.getPoint1(), xlineCenter.getPoint1() });
            return line;
        }

        /**
         * Down from n1's bottom center to lane y, left to n2's center x, then up into n2's bottom,
         * using slots 3 and 5. y must lie below both bottoms.
         */
        private Line getLTLine_BL_BR(String name1, String name2, BaseNode n1, BaseNode n2, int y, boolean checkOverlap) {
            YLine ylineLeft = getYLine(n1.getBottom(), y, n1.getCenterX(), checkOverlap);
            XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y, checkOverlap);
            YLine ylineRight = getYLine(n2.getBottom(), y, n2.getCenterX(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 3, 5, new Object[] { ylineLeft, xline, ylineRight }, new Object[] { ylineLeft, xline, ylineRight });
            if (line != null)
                line.setPoints(new Point[] { ylineLeft.getPoint1(), ylineLeft.getPoint2(), xline.getPoint1(), ylineRight.getPoint1() });
            return line;
        }

        /**
         * Down from n1's bottom center to lane y, left to lane x, up to n2's center height, then
         * right into n2's left edge, using slots 3 and 8.
         */
        private Line getLTLine_BL_LB(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y, boolean checkOverlap) {
            YLine ylineTop = getYLine(n1.getBottom(), y, n1.getCenterX(), checkOverlap);
            XLine xlineT = getXLine(x, n1.getCenterX(), y, checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), y, x, checkOverlap);
            XLine xlineCenter = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 3, 8, new Object[] { ylineTop, xlineT, yline, xlineCenter }, new Object[] { ylineTop, xlineT, yline, xlineCenter });
            if (line != null)
                line.setPoints(new Point[] { ylineTop.getPoint1(), ylineTop.getPoint2(), xlineT.getPoint1(), yline.getPoint1(), xlineCenter.getPoint2() });
            return line;
        }

        /**
         * Right from n1's right center to lane x, up to lane y above n2, left to n2's center x,
         * then down into n2's top, using slots 9 and 2.
         */
        private Line getLTLine_RT_TR(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y, boolean checkOverlap) {
            XLine xlineTop = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
            YLine yline = getYLine(y, n1.getCenterY(), x, checkOverlap);
            XLine xlineCenter = getXLine(n2.getCenterX(), x, y, checkOverlap);
            YLine yRightCenter = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 9, 2, new Object[] { xlineTop, yline, xlineCenter, yRightCenter }, new Object[] { xlineTop, yline, xlineCenter, yRightCenter });
            if (line != null)
                line.setPoints(new Point[] { xlineTop.getPoint1(), xlineTop.getPoint2(), yline.getPoint1(), xlineCenter.getPoint1(), yRightCenter.getPoint2() });
            return line;
        }

        /**
         * Five segments: right from n1's right center to x2, down to lane y, left to x1, up to
         * n2's center height, then right into n2's left edge, using slots 11 and 8. x2 must lie
         * right of n1 and x1 left of n2.
         */
        private Line getLTLine_RB_LB(String name1, String name2, BaseNode n1, BaseNode n2, int x1, int x2, int y, boolean checkOverlap) {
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

        /**
         * Five segments: down from n1's bottom center to y2, right to lane x, up to y1, left to
         * n2's center x, then down into n2's top, using slots 5 and 2.
         */
        private Line getLTLine_BR_TR(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y1, int y2, boolean checkOverlap) {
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
            // Candidates for a partner in n1's top slot. innerFirst tries only the straight
            // vertical segment; otherwise cases 0–28 detour through near and outer lanes. Any
            // Throwable counts as a failed candidate.
            int num = 0;
            if (innerFirst) {
                num = 1;
            } else {
                num = 29;
            }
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
                        default:
                            i++;
                            continue;
                    }
                } catch (Throwable e) {}
                if (line != null)
                    return line;
                i++;
            }
            return null;
        }

        //直线生成(上->下)
        private Line getTLine_T_B(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            // Single segment straight up at n1's center x, from n1's top to n2's bottom, using the
            // middle slots 1 and 4. It needs n2's bottom at or above n1's top after scaling.
            YLine yline = getYLine(n2.getBottom(), n1.getTop(), n1.getCenterX(), checkOverlap);
            Object[] addXYLines = {yline};
            Line line = getLineLow(name1, name2, n1, n2, 1, 4, addXYLines, addXYLines);
            if (line != null)
                line.setPoints(new Point[]{yline.getPoint2(), yline.getPoint1()});
            return line;
        }

        //竖直线(n1的左边到n2的左边)
        private Line getTLine_LT_LB(String name1, String name2, BaseNode n1, BaseNode n2, int x, boolean checkOverlap) {
            // Left from n1's left center to lane x, up to n2's center height, then right into n2's
            // left edge, using slots 6 and 8. All three segments are checked and registered.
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
            // Right from n1's right center to lane x, up to n2's center height, then left into
            // n2's right edge, using slots 9 and 11.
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
            // Down from n1's bottom center to lane y, right to lane x, up to n2's center height,
            // then left into n2's right edge, using slots 5 and 11.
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
            // Down from n1's bottom center to lane y, left to lane x, up to n2's center height,
            // then right into n2's left edge, using slots 3 and 8.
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
            // Down from n1's bottom to y2, right to lane x, up to y1 above n2, left to n2's center
            // x, then down into n2's top, using slots 5 and 2.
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
            // Down from n1's bottom to y2, left to lane x, up to y1 above n2, right to n2's center
            // x, then down into n2's top, using slots 3 and 0.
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
            // Candidates for a partner in the up-right slot: cases 0–3 with innerFirst, otherwise
            // cases 0–36. A line is returned from inside the try as soon as one is built, and any
            // Throwable moves on to the next case.
            int num = 0;
            if (!innerFirst) {
                num = 2 * 16 + 5;
            }
            else {
                num = 4;
            }

            int left = topoPane.getLeft() + xGap / 2;
            int right = topoPane.getLeft() + width - xGap / 2;
            int top = topoPane.getTop() + yGap / 2;
            int bottom = topoPane.getTop() + height - yGap / 2;
            Line line = null;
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
            // Two segments: up from n1's top center to n2's center height, then right into n2's
            // left edge, using slots 2 and 8. The segments along n1's right edge and n2's bottom
            // edge are only tested.
            YLine tempYLine = getYLine(n2.getCenterY(), n1.getTop(), n1.getRight(), checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), n1.getTop(), n1.getCenterX(), checkOverlap);
            XLine tempXLine = getXLine(n1.getCenterX(), n2.getLeft(), n2.getBottom(), checkOverlap);
            XLine xline = getXLine(n1.getCenterX(), n2.getLeft(), n2.getCenterY(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 2, 8,
                    new Object[]{tempYLine, yline, tempXLine, xline}, new Object[]{yline, xline});
            if (line != null)
                line.setPoints(new Point[]{yline.getPoint2(), yline.getPoint1(), xline.getPoint2()});
            return line;
        }

        //斜弯线2
        private Line getRTLine_TR_BL(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            // Up from n1's top center to lane y, right to n2's center x, then up into n2's bottom,
            // using slots 2 and 3. The ascending sort starts from n2's side: with n2's bottom at
            // 100, n1's top at 300 and a shared node spanning 180–220, the candidates are 140,
            // then 260.
            int y = 0;
            List<Integer> yList = new ArrayList<>();
            List<String> list1 = allNodePosMap.get(name1, PointPos.PO_TR);
            List<String> list2 = allNodePosMap.get(name2, PointPos.PO_BL);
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
                        if (!ySet.contains(tempNode.getTop())) {
                            ySet.add(tempNode.getTop());
                            list3.add(tempNode.getTop());
                            list3.add(tempNode.getBottom());
                        }
                    }
                }
                Collections.sort(list3, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1 - o2;
                    }
                });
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
            // Two segments: right from n1's right center to n2's center x, then up into n2's
            // bottom, using slots 9 and 3. The segments at n1's top edge and n2's left edge are
            // only tested.
            XLine tempXLine = getXLine(n1.getRight(), n2.getCenterX(), n1.getTop(), checkOverlap);
            XLine xline = getXLine(n1.getRight(), n2.getCenterX(), n1.getCenterY(), checkOverlap);
            YLine tempYLine = getYLine(n2.getBottom(), n1.getCenterY(), n2.getLeft(), checkOverlap);
            YLine yline = getYLine(n2.getBottom(), n1.getCenterY(), n2.getCenterX(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 9, 3, new Object[]{tempXLine, xline, tempYLine, yline}, new Object[]{xline, yline});
            if (line != null)
                line.setPoints(new Point[]{xline.getPoint1(), xline.getPoint2(), yline.getPoint1()});
            return line;

        }

        //斜弯线4
        private Line getRTLine_RT_LB(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
            // Right from n1's right center to lane x, up to n2's center height, then right into
            // n2's left edge, using slots 9 and 8. Lanes lie in the gaps between n1's right and
            // n2's left, tried from n1's side.
            int x = 0;
            List<Integer> xList = new ArrayList<>();
            List<String> list1 = allNodePosMap.get(name1, PointPos.PO_RT);
            List<String> list2 = allNodePosMap.get(name2, PointPos.PO_LB);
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
                for (int i = 0; i < list3.size(); i += 2) {
                    xList.add((list3.get(i) + list3.get(i + 1)) / 2);
                }
            }
            else {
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
            // Up from n1's top center to lane y, right to n2's center x, then down into n2's top,
            // using slots 2 and 0. The companion segments along n1's right and n2's left edges are
            // only tested.
            YLine tempYLine1 = getYLine(y, n1.getTop(), n1.getRight(), checkOverlap);
            YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
            XLine xline = getXLine(n1.getCenterX(), n2.getCenterX(), y, checkOverlap);
            YLine tempYLine2 = getYLine(y, n2.getTop(), n2.getLeft(), checkOverlap);
            YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 2, 0, new Object[]{tempYLine1, yline1, xline, tempYLine2,
                    yline2}, new Object[]{yline1, xline, yline2});
            if (line != null)
                line.setPoints(new Point[]{yline1.getPoint2(), yline1.getPoint1(), xline.getPoint2(),
                        yline2.getPoint2()});
            return line;
        }

        //矩形1
        private Line getRTLine_RT_RB(String name1, String name2, BaseNode n1, BaseNode n2, int x, boolean checkOverlap) {
            // Right from n1's right center to lane x, which lies right of n2, up to n2's center
            // height, then left into n2's right edge, using slots 9 and 11. The companions at n1's
            // top and n2's bottom are only tested.
            XLine tempXLine1 = getXLine(n1.getRight(), x, n1.getTop(), checkOverlap);
            XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
            YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x, checkOverlap);
            XLine tempXLine2 = getXLine(n2.getRight(), x, n2.getBottom(), checkOverlap);
            XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
            Line line = getLineLow(name1, name2, n1, n2, 9, 11,
                    new Object[]{tempXLine1, xline1, yline, tempXLine2, xline2}, new Object[]{xline1, yline, xline2});
            if (line != null)
                line.setPoints(new Point[]{xline1.getPoint1(), xline1.getPoint2(), yline.getPoint1(),
                        xline2.getPoint1()});
            return line;
        }

		/**
		 * Check if it is make a right link line
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param x
		 *            the dividing line x
		 */
		private Line getRTLine_LT_LB(String name1, String name2, BaseNode n1,
				BaseNode n2, int x, boolean checkOverlap) {
			// Left from n1's left center to lane x, up to n2's center height, then right into n2's
			// left edge, using slots 6 and 8. All three segments must pass and are registered.
			XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(),
					checkOverlap);
			YLine yline = getYLine(n2.getCenterY(), n1.getCenterY(), x,
					checkOverlap);
			XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(),
					checkOverlap);
			Object[] addXYLines = new Object[] { xline1, yline, xline2 };
			Line line = getLineLow(name1, name2, n1, n2, 6, 8, addXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { xline1.getPoint2(),
						xline1.getPoint1(), yline.getPoint1(),
						xline2.getPoint2(), });
			}
			return line;
		}

		/**
		 * Check whether the returned link line can be made
		 * 
		 * @param y
		 *            the dividing line y
		 */
		private Line getRTLine_BR_BL(String name1, String name2, BaseNode n1,
				BaseNode n2, int y, boolean checkOverlap) {
			// Down from n1's bottom center to lane y, right to n2's center x, then up into n2's
			// bottom, using slots 5 and 3.
			YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(),
					checkOverlap);
			XLine xline = getXLine(n1.getCenterX(), n2.getCenterX(), y,
					checkOverlap);
			YLine yline2 = getYLine(n2.getBottom(), y, n2.getCenterX(),
					checkOverlap);
			Object[] addXYLines = new Object[] { yline1, xline, yline2 };
			Line line = getLineLow(name1, name2, n1, n2, 5, 3, addXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { yline1.getPoint1(),
						yline1.getPoint2(), xline.getPoint2(),
						yline2.getPoint1(), });
			}
			return line;
		}

		/**
		 * Check if it is possible to make a right return line
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param x
		 *            the dividing line x
		 * @param y
		 *            the dividing line y
		 */
		private Line getRTLine_BR_RB(String name1, String name2, BaseNode n1,
				BaseNode n2, int x, int y, boolean checkOverlap) {
			// Down from n1's bottom center to y, right to lane x beyond n2, up to n2's center
			// height, then left into n2's right edge, using slots 5 and 11.
			YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(),
					checkOverlap);
			XLine xline1 = getXLine(n1.getCenterX(), x, y, checkOverlap);
			YLine yline2 = getYLine(n2.getCenterY(), y, x, checkOverlap);
			XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(),
					checkOverlap);
			Object[] addXYLines = new Object[] { yline1, xline1, yline2,
					xline2 };
			Line line = getLineLow(name1, name2, n1, n2, 5, 11, addXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { yline1.getPoint1(),
						yline1.getPoint2(), xline1.getPoint2(),
						yline2.getPoint1(), xline2.getPoint1() });
			}
			return line;
		}

		/**
		 * Check if two horizontal lines and two vertical lines can be used
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param x
		 *            x of the vertical segment
		 * @param y
		 *            y of the horizontal segment
		 */
		private Line getRTLine_LT_TL(String name1, String name2, BaseNode n1,
				BaseNode n2, int x, int y, boolean checkOverlap) {
			// Left from n1's left center to x, up to lane y above n2, right to n2's center x, then
			// down into n2's top, using slots 6 and 0.
			XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(),
					checkOverlap);
			YLine yline1 = getYLine(y, n1.getCenterY(), x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getCenterX(), y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(),
					checkOverlap);
			Object[] addXYLines = new Object[] { xline1, yline1, xline2,
					yline2 };
			Line line = getLineLow(name1, name2, n1, n2, 6, 0, addXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { xline1.getPoint2(),
						xline1.getPoint1(), yline1.getPoint1(),
						xline2.getPoint2(), yline2.getPoint2() });
			}
			return line;
		}

		/**
		 * Check if it is possible to draw three horizontal lines and two
		 * vertical lines
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param x1
		 *            x of the first vertical segment
		 * @param x2
		 *            x of the second vertical segment
		 * @param y
		 *            the dividing line y
		 */
		private Line getRTLine_LB_RB(String name1, String name2, BaseNode n1,
				BaseNode n2, int x1, int x2, int y, boolean checkOverlap) {
			// Left from n1's left center to x1, down to lane y, right to x2 beyond n2, up to n2's
			// center height, then left into n2's right edge, using slots 8 and 11.
			XLine xline1 = getXLine(x1, n1.getLeft(), n1.getCenterY(),
					checkOverlap);
			YLine yline1 = getYLine(n1.getCenterY(), y, x1, checkOverlap);
			XLine xline2 = getXLine(x1, x2, y, checkOverlap);
			YLine yline2 = getYLine(n2.getCenterY(), y, x2, checkOverlap);
			XLine xline3 = getXLine(n2.getRight(), x2, n2.getCenterY(),
					checkOverlap);
			Object[] addXYLines = new Object[] { xline1, yline1, xline2,
					yline2, xline3 };
			Line line = getLineLow(name1, name2, n1, n2, 8, 11, addXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { xline1.getPoint2(),
						xline1.getPoint1(), yline1.getPoint2(),
						xline2.getPoint2(), yline2.getPoint1(),
						xline3.getPoint1() });
			}
			return line;
		}

		/**
		 * Check if three vertical lines can be drawn and two horizontal lines
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param x
		 *            x of the middle vertical segment
		 * @param y1
		 *            y of the horizontal segment next to n2
		 * @param y2
		 *            y of the horizontal segment next to n1
		 */
		private Line getRTLine_BL_TL(String name1, String name2, BaseNode n1,
				BaseNode n2, int x, int y1, int y2, boolean checkOverlap) {
			// Down from n1's bottom to y2, left to x, up to y1 above n2, right to n2's center x,
			// then down into n2's top, using slots 3 and 0.
			YLine yline1 = getYLine(n1.getBottom(), y2, n1.getCenterX(),
					checkOverlap);
			XLine xline1 = getXLine(x, n1.getCenterX(), y2, checkOverlap);
			YLine yline2 = getYLine(y1, y2, x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getCenterX(), y1, checkOverlap);
			YLine yline3 = getYLine(y1, n2.getTop(), n2.getCenterX(),
					checkOverlap);
			Object[] addXYLines = new Object[] { yline1, xline1, yline2,
					xline2, yline3 };
			Line line = getLineLow(name1, name2, n1, n2, 3, 0, addXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { yline1.getPoint1(),
						yline1.getPoint2(), xline1.getPoint1(),
						yline2.getPoint1(), xline2.getPoint2(),
						yline3.getPoint2() });
			}
			return line;
		}

		/**
		 * Check if a link line can be drawn, trying the candidate routes in
		 * order and returning the first that succeeds
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param xGap
		 *            the horizontal gap
		 * @param yGap
		 *            the vertical gap
		 * @param width
		 *            the width of the drawing area
		 * @param height
		 *            the height of the drawing area
		 * @param innerFirst
		 *            whether only the inner routes are tried
		 * @param checkOverlap
		 *            checks for duplicate links
		 */
		private Line getLBLine(String name1, String name2, BaseNode n1,
				BaseNode n2, int xGap, int yGap, int width, int height,
				boolean innerFirst, boolean checkOverlap) {
			// Candidates for a partner in the down-left slot: cases 0–3 with innerFirst, otherwise
			// cases 0–28. This dispatcher leaves the loop on the first non-null line and returns
			// it, so the result is the same as an early return.
			int num = 0;
			if (innerFirst) {
				num = 4;
			} else {
				num = 29;
			}
			int left = topoPane.getLeft() + xGap / 2;
			int right = topoPane.getLeft() + width - xGap / 2;
			int top = topoPane.getTop() + yGap / 2;
			int bottom = topoPane.getTop() + height - yGap / 2;

			Line line = null;
			for (int i = 0; i < num; i++) {
				try {
					switch (i) {
					case 0:
						line = getLBLine_BL_TR(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 1:
						line = getLBLine_BL_RT(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 2:
						line = getLBLine_LB_TR(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 3:
						line = getLBLine_LB_RT(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 4:
						line = getLBLine_LB_LT(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 5:
						line = getLBLine_RB_RT(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 6:
						line = getLBLine_BL_BR(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 7:
						line = getLBLine_RB_BR(name1, name2, n1, n2,
								checkOverlap);
						break;
					case 8:
						line = getLBLine_RT_LT(name1, name2, n1, n2,
								n2.getLeft() - xGap / 2,
								n1.getRight() + xGap / 2, n1.getTop() - yGap
										/ 2, checkOverlap);
						break;
					case 9:
						line = getLBLine_RT_LT(name1, name2, n1, n2,
								n2.getLeft() - xGap / 2, right,
								n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 10:
						line = getLBLine_RT_LT(name1, name2, n1, n2,
								n2.getLeft() - xGap / 2,
								n1.getRight() + xGap / 2, top, checkOverlap);
						break;
					case 11:
						line = getLBLine_RT_LT(name1, name2, n1, n2, left,
								n1.getRight() + xGap / 2,
								n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 12:
						line = getLBLine_RT_LT(name1, name2, n1, n2,
								n2.getLeft() - xGap / 2, right, top,
								checkOverlap);
						break;
					case 13:
						line = getLBLine_RT_LT(name1, name2, n1, n2, left,
								right, n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 14:
						line = getLBLine_RT_LT(name1, name2, n1, n2, left,
								n1.getRight() + xGap / 2, top, checkOverlap);
						break;
					case 15:
						line = getLBLine_RT_LT(name1, name2, n1, n2, left,
								right, top, checkOverlap);
						break;
					case 16:
						line = getLBLine_TR_BR(name1, name2, n1, n2, n1
								.getRight()
								+ xGap / 2, n1.getTop() - yGap / 2, n2
								.getBottom()
								+ yGap / 2, checkOverlap);
						break;
					case 17:
						line = getLBLine_TR_BR(name1, name2, n1, n2, n1
								.getRight()
								+ xGap / 2, top, n2.getBottom() + yGap / 2,
								checkOverlap);
						break;
					case 18:
						line = getLBLine_TR_BR(name1, name2, n1, n2, right, n1
								.getTop()
								- yGap / 2, n2.getBottom() + yGap / 2,
								checkOverlap);
						break;
					case 19:
						line = getLBLine_TR_BR(name1, name2, n1, n2, n1
								.getRight()
								+ xGap / 2, n1.getTop() - yGap / 2, bottom,
								checkOverlap);
						break;
					case 20:
						line = getLBLine_TR_BR(name1, name2, n1, n2, right,
								top, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 21:
						line = getLBLine_TR_BR(name1, name2, n1, n2,
								n1.getRight() + xGap / 2, top, bottom,
								checkOverlap);
						break;
					case 22:
						line = getLBLine_TR_BR(name1, name2, n1, n2, right, n1
								.getTop()
								- yGap / 2, bottom, checkOverlap);
						break;
					case 23:
						line = getLBLine_TR_BR(name1, name2, n1, n2, right,
								top, bottom, checkOverlap);
						break;
					case 24:
						line = getLBLine_TL_TR(name1, name2, n1, n2, n2
								.getTop()
								- yGap / 2, checkOverlap);
						break;
					case 25:
						line = getLBLine_TL_TR(name1, name2, n1, n2, top,
								checkOverlap);
						break;
					case 26:
						line = getLBLine_TL_LT(name1, name2, n1, n2, n2
								.getLeft()
								- xGap / 2, n1.getTop() - yGap / 2,
								checkOverlap);
						break;
					case 27:
						line = getLBLine_TL_LT(name1, name2, n1, n2, n2
								.getLeft()
								- xGap / 2, top, checkOverlap);
						break;
					case 28:
						line = getLBLine_TL_LT(name1, name2, n1, n2, left, n1
								.getTop()
								- yGap / 2, checkOverlap);
						break;
					case 29:
						line = getLBLine_TL_LT(name1, name2, n1, n2, left,
								top, checkOverlap);
						break;
					}
				} catch (Throwable e) {
					// do nothing
				}
				if (line != null) {
					break;
				}
			}
			return line;
		}

		/**
		 * Check if a right-angle line can be drawn
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            second node
		 */
		private Line getLBLine_BL_RT(String name1, String name2, BaseNode n1,
				BaseNode n2, boolean checkOverlap) {
			// Two segments: down from n1's bottom center to n2's center height, then left into
			// n2's right edge, using slots 3 and 9. The segments along n1's left edge and n2's top
			// edge are only tested.
			YLine tempYLine = getYLine(n1.getBottom(), n2.getCenterY(), n1
					.getLeft(), checkOverlap);

			YLine yline = getYLine(n1.getBottom(), n2.getCenterY(), n1
					.getCenterX(), checkOverlap);
			XLine tempXLine = getXLine(n2.getRight(), n1.getCenterX(), n2
					.getTop(), checkOverlap);

			XLine xline = getXLine(n2.getRight(), n1.getCenterX(), n2
					.getCenterY(), checkOverlap);
			Object[] predicateXYLines = new Object[] { tempYLine, yline,
					tempXLine, xline };
			Object[] addXYLines = new Object[] { yline, xline };
			Line line = getLineLow(name1, name2, n1, n2, 3, 9, predicateXYLines,
					addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { yline.getPoint1(),
						yline.getPoint2(), xline.getPoint1() });
			}
			return line;
		}

		/**
		 * Check if horizontal lines can be drawn and two right-angle lines,
		 * since the flipping position can take many values, all these values
		 * are tried
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param checkOverlap
		 *            checks for duplicate links
		 */
		private Line getLBLine_BL_TR(String name1, String name2, BaseNode n1,
				BaseNode n2, boolean checkOverlap) {
			// Down from n1's bottom center to lane y, left to n2's center x, then down into n2's
			// top, using slots 3 and 2. Lanes come from the gaps between n1's bottom and n2's top,
			// tried in ascending order, nearest n1 first.
			int y = 0;
			List<Integer> yList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, PointPos.PO_BL);
			List<String> list2 = allNodePosMap.get(name2, PointPos.PO_TR);
			if (list1 == null || list1.size() <= 0 || list2 == null
					|| list2.size() <= 0) {
				yList.add((n1.getBottom() + n2.getTop()) / 2);
			} else {
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> ySet = new HashSet<Integer>();
				list3.add(n1.getBottom());
				list3.add(n2.getTop());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						if (ySet.contains(tempNode.getTop())) {
							continue;
						}
						ySet.add(tempNode.getTop());
						list3.add(tempNode.getTop());
						list3.add(tempNode.getBottom());
					}
				}
				Collections.sort(list3, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						return o1.compareTo(o2);
					}
				});
				for (int i = 0; i < list3.size(); i += 2) {
					yList.add((list3.get(i) + list3.get(i + 1)) / 2);
				}
			}
			for (int i = 0; i < yList.size(); i++) {
				y = yList.get(i);
				YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(),
						checkOverlap);
				XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y,
						checkOverlap);
				YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(),
						checkOverlap);
				Object[] addXYLines = new Object[] { yline1, xline, yline2 };
				Line line = getLineLow(name1, name2, n1, n2, 3, 2, addXYLines,
						addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { yline1.getPoint1(),
							yline1.getPoint2(), xline.getPoint1(),
							yline2.getPoint2(), });
					return line;
				}
			}
			return null;
		}

		/**
		 * Check if a right angle line can be drawn
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param checkOverlap
		 *            Checks for duplicate links
		 */
		private Line getLBLine_LB_TR(String name1, String name2, BaseNode n1,
				BaseNode n2, boolean checkOverlap) {
			// Two segments: left from n1's left center to n2's center x, then down into n2's top,
			// using slots 8 and 2. The companions at n1's bottom and n2's right edge are only
			// tested.
			XLine tempXLine = getXLine(n2.getCenterX(), n1.getLeft(), n1
					.getBottom(), checkOverlap);
			XLine xline = getXLine(n2.getCenterX(), n1.getLeft(), n1
					.getCenterY(), checkOverlap);
			YLine tempYLine = getYLine(n1.getCenterY(), n2.getTop(),
					n2.getRight(), checkOverlap);
			YLine yline = getYLine(n1.getCenterY(), n2.getTop(), n2
					.getCenterX(), checkOverlap);
			Object[] predicateXYLines = new Object[] { tempXLine, xline,
					tempYLine, yline };
			Object[] addXYLines = new Object[] { xline, yline };
			Line line = getLineLow(name1, name2, n1, n2, 8, 2,
					predicateXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { xline.getPoint2(),
						xline.getPoint1(), yline.getPoint2(), });
			}
			return line;
		}

		/**
		 * Check if a right-angle line can be drawn since the tilting position
		 * can take many values, so all these values are tried
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param checkOverlap
		 *            checks for duplicate links
		 */
		private Line getLBLine_LB_RT(String name1, String name2, BaseNode n1,
				BaseNode n2, boolean checkOverlap) {
			// Left from n1's left center to lane x, down to n2's center height, then left into
			// n2's right edge, using slots 8 and 9. Lanes lie between n2's right and n1's left,
			// tried from the left.
			int x = 0;
			List<Integer> xList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, PointPos.PO_LB);
			List<String> list2 = allNodePosMap.get(name2, PointPos.PO_RT);
			if (list1 == null || list1.size() <= 0 || list2 == null
					|| list2.size() <= 0) {
				xList.add((n1.getLeft() + n2.getRight()) / 2);
			} else {
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> xSet = new HashSet<Integer>();
				list3.add(n1.getLeft());
				list3.add(n2.getRight());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						if (xSet.contains(tempNode.getLeft())) {
							continue;
						}
						xSet.add(tempNode.getLeft());
						list3.add(tempNode.getLeft());
						list3.add(tempNode.getRight());
					}
				}
				Collections.sort(list3, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						return o1.compareTo(o2);
					}
				});
				for (int i = 0; i < list3.size(); i += 2) {
					xList.add((list3.get(i) + list3.get(i + 1)) / 2);
				}
			}
			for (int i = 0; i < xList.size(); i++) {
				x = xList.get(i);
				XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(),
						checkOverlap);
				YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x,
						checkOverlap);
				XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(),
						checkOverlap);
				Object[] addXYLines = new Object[] { xline1, yline, xline2 };
				Line line = getLineLow(name1, name2, n1, n2, 8, 9, addXYLines,
						addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { xline1.getPoint2(),
							xline1.getPoint1(), yline.getPoint2(),
							xline2.getPoint1(), });
					return line;
				}
			}
			return null;
		}

		/**
		 * Check if horizontal lines can be drawn and two right-angle lines,
		 * since the flipping position can take many values, all these values
		 * are tried
		 * 
		 * @param n1
		 *            first node
		 * @param n2
		 *            the second node
		 * @param checkOverlap
		 *            Checks for duplicate links
		 */
		private Line getLBLine_BL_BR(String name1, String name2, BaseNode n1,
				BaseNode n2, boolean checkOverlap) {
			// Down from n1's bottom center to lane y below n2, left to n2's center x, then up into
			// n2's bottom, using slots 3 and 5. Lanes lie between n2's bottom and the pane bottom.
			// With pane top 0, height 600 and n2's bottom at 300, the only candidate without
			// shared nodes is y 450.
			int y = 0;
			List<Integer> yList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, PointPos.PO_BL);
			List<String> list2 = allNodePosMap.get(name2, PointPos.PO_BR);
			if (list1 == null || list1.size() <= 0 || list2 == null
					|| list2.size() <= 0) {
				yList.add((topoPane.getTop() + topoPane.getHeight().intValue() + n2
						.getBottom()) / 2);
			} else {
				List<Integer> list3 = new ArrayList<Integer>();
				HashSet<Integer> ySet = new HashSet<Integer>();
				list3.add(topoPane.getTop() + topoPane.getHeight().intValue());
				list3.add(n2.getBottom());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						if (ySet.contains(tempNode.getTop())) {
							continue;
						}
						ySet.add(tempNode.getTop());
						list3.add(tempNode.getTop());
						list3.add(tempNode.getBottom());
					}
				}
				Collections.sort(list3, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						return o1.compareTo(o2);
					}
				});
				for (int i = 0; i < list3.size(); i += 2) {
					yList.add((list3.get(i) + list3.get(i + 1)) / 2);
				}
			}
			for (int i = 0; i < yList.size(); i++) {
				y = yList.get(i);
				YLine tempYLine1 = getYLine(n1.getBottom(), y, n1.getLeft(),
						checkOverlap);
				YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(),
						checkOverlap);
				XLine xline = getXLine(n2.getCenterX(), n1.getCenterX(), y,
						checkOverlap);
				YLine tempYLine2 = getYLine(n2.getBottom(), y, n2.getRight(),
						checkOverlap);
				YLine yline2 = getYLine(n2.getBottom(), y, n2.getCenterX(),
						checkOverlap);
				Object[] predicateXYLines = new Object[] { tempYLine1, yline1,
						xline, tempYLine2, yline2 };
				Object[] addXYLines = new Object[] { yline1, xline, yline2 };
				Line line = getLineLow(name1, name2, n1, n2, 3, 5,
						predicateXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { yline1.getPoint1(),
							yline1.getPoint2(), xline.getPoint1(),
							yline2.getPoint1(), });
					return line;
				}
			}
			return null;
		}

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
			// Lanes lie between the pane's left edge and n2's left. With pane left 0 and n2's left
			// at 80, the only candidate without shared nodes is x 40. The route uses slots 8 and
			// 6, and the two edge companions are only tested.
			int x = 0;
			List<Integer> xList = new java.util.ArrayList<Integer>();
			List<String> list1 = this.allNodePosMap.get(name1, PointPos.PO_LB);
			List<String> list2 = this.allNodePosMap.get(name2, PointPos.PO_LT);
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
				xList.add((topoPane.getLeft() + n2.getLeft()) / 2);
			}
			for (int i = 0; i < xList.size(); i++) {
				x = xList.get(i);

				XLine tempXLine1 = getXLine(x, n1.getLeft(), n1.getBottom(), checkOverlap);
				XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(), checkOverlap);
				YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
				XLine tempXLine2 = getXLine(x, n2.getLeft(), n2.getTop(), checkOverlap);
				XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);

				Object[] predicateXYLines = new Object[] { tempXLine1, xline1, yline, tempXLine2, xline2 };
				Object[] addXYLines = new Object[] { xline1, yline, xline2 };
				Line line = this.getLineLow(name1, name2, n1, n2, 8, 6, predicateXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { xline1.getPoint2(), xline1.getPoint1(), yline.getPoint2(), xline2.getPoint2() });
					return line;
				}
			}
			return null;
		}
		/**
		 * Right from n1's right center to lane x, down to n2's center height, then left into n2's
		 * right edge, using slots 11 and 9. Lanes lie between n1's right and the pane's right
		 * edge. With pane left 0, width 800 and n1's right at 500, the single default candidate is
		 * 650.
		 */
		private Line getLBLine_RB_RT(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap){
			int x = 0;
			List<Integer> xList = new java.util.ArrayList<Integer>();
			List<String> list1 = this.allNodePosMap.get(name1, PointPos.PO_RB);
			List<String> list2 = this.allNodePosMap.get(name2, PointPos.PO_RT);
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
			// Unlike the getLineLow-based helpers, this checks each segment in turn, returns at
			// the first failure, then registers the segments and builds the Line with its points
			// directly. It uses slots 0 and 2 and reads the same type and speed maps.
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
			this.addYLine(yline1);
			this.addXLine(xline);
			this.addYLine(yline2);
			TwoKeysMap<String, String, Long> noSpeedMap = topoPane.noSpeedMap;
			TwoKeysMap<String, String, Integer> lineTypeMap = topoPane.lineTypeMap;
			Line line = new Line(topoPane, new Point[] { yline1.getPoint2(), yline1.getPoint1(), xline.getPoint1(), yline2.getPoint2() }, lineTypeMap.get(name1, name2), noSpeedMap.get(name1, name2), noSpeedMap.get(name2, name1));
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
			// Same direct build as getLBLine_TL_TR: up from n1's top center to y, left to x, down
			// to n2's center height, then right into n2's left edge. The four segments are
			// registered and linePosMap slots 0 and 6 are recorded.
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
			this.linePosMap.put(name1, 0, line);
			this.linePosMap.put(name2, 6, line);
			return line;
		}
		/**
		 * x lanes come from the gaps between n1's right and the pane's right edge, and y lanes
		 * from the gaps between n2's bottom and the pane bottom. Every x is paired with every y, x
		 * in the outer loop. The route runs right to x, down to y, left to n2's center x, then up
		 * into n2's bottom, using slots 11 and 5.
		 */
		private Line getLBLine_RB_BR(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap){
			int x = 0;
			List<Integer> xList = new java.util.ArrayList<Integer>();
			List<String> list1 = this.allNodePosMap.get(name1, PointPos.PO_RB);
			List<String> list2 = this.allNodePosMap.get(name2, PointPos.PO_RT);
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
			// Without shared nodes, the y lane is midway between n2's bottom and the pane bottom:
			// with pane top 0, height 600 and n2's bottom at 400, y is 500.
			int y = 0;
			List<Integer> yList=new java.util.ArrayList<Integer>();
			list1 = this.allNodePosMap.get(name1, PointPos.PO_BL);
			list2 = this.allNodePosMap.get(name2, PointPos.PO_BR);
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
			
			// A failing first segment skips the whole x. A later failure only skips that y, and
			// the first pair whose four segments all pass is committed.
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

					this.addXLine(xline1);
					this.addYLine(yline1);
					this.addXLine(xline2);
					this.addYLine(yline2);
					TwoKeysMap<String, String, Long> noSpeedMap = topoPane.noSpeedMap;
					TwoKeysMap<String, String, Integer> lineTypeMap = topoPane.lineTypeMap;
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
			// Checked step by step, then built directly: right from n1's right center to x2, up or
			// down to y, left to x1, on to n2's center height, then right into n2's left edge.
			// Slots 9 and 6 are recorded.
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

			this.addXLine(xline1);
			this.addYLine(yline1);
			this.addXLine(xline2);
			this.addYLine(yline2);
			this.addXLine(xline3);
			TwoKeysMap<String, String, Long> noSpeedMap = topoPane.noSpeedMap;
			TwoKeysMap<String, String, Integer> lineTypeMap = topoPane.lineTypeMap;
			Line line = new Line(topoPane, new Point[] { xline1.getPoint1(), xline1.getPoint2(), yline1.getPoint1(), xline2.getPoint1(), yline2.getPoint2(), xline3.getPoint2() }, lineTypeMap.get(name1, name2), noSpeedMap.get(name1, name2), noSpeedMap.get(name2, name1));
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
			// Checked step by step, then built directly: up from n1's top to y1, right to x, down
			// to y2 below n2, left to n2's center x, then up into n2's bottom. Slots 2 and 5 are
			// recorded.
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
			this.linePosMap.put(name1, 2, line);
			this.linePosMap.put(name2, 5, line);
			return line;
		}
		/**
		 * Candidates for a partner in n1's bottom slot. innerFirst tries only the straight drop
		 * from n1's bottom to n2's top; otherwise cases 0–28 detour through near and outer lanes.
		 * Any Throwable counts as a failed candidate.
		 */
		private Line getBLine(String name1, String name2, BaseNode n1, BaseNode n2, int xGap, int yGap, int width, int height, boolean innerFirst, boolean checkOverlap) {
			// innerFirst 时只尝试直接从底部到顶部的线
			int num = 0;
			if (innerFirst) {
				num = 1;
			} else {
				num = 29;
			}
			int left = topoPane.getLeft() + xGap / 2;
			int right = topoPane.getLeft() + width - xGap / 2;
			int top = topoPane.getTop() + yGap / 2;
			int bottom = topoPane.getTop() + height - yGap / 2;
			Line line = null;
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
				if (line != null) {
					return line;
				}
			}
			return null;
		}

		/**
		 * Single segment straight down at n1's center x, from n1's bottom to n2's top, using the
		 * middle slots 4 and 1. It needs n2's top at or below n1's bottom after scaling.
		 */
		private Line getBLine_B_T(String name1, String name2, BaseNode n1, BaseNode n2, boolean checkOverlap) {
			// n1down-n2top
			YLine yline = this.getYLine(n1.getBottom(), n2.getTop(), n1.getCenterX(), checkOverlap);
			Object[] addXYLines = new Object[] { yline };
			Line line = this.getLineLow(name1, name2, n1, n2, 4, 1, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { yline.getPoint1(), yline.getPoint2() });
			}
			return line;
		}

		/**
		 * Left from n1's left center to lane x, down to n2's center height, then right into n2's
		 * left edge, using slots 8 and 6.
		 */
		private Line getBLine_LB_LT(String name1, String name2, BaseNode n1, BaseNode n2, int x,
				boolean checkOverlap) {
			XLine xline1 = getXLine(x, n1.getLeft(), n1.getCenterY(), checkOverlap);
			YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
			Object[] addXYLines = { xline1, yline, xline2 };
			Line line = getLineLow(name1, name2, n1, n2, 8, 6, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						xline1.getPoint2(), 
						xline1.getPoint1(), 
						yline.getPoint2(),
						xline2.getPoint2() });
			}

			return line;
		}

		/**
		 * Right from n1's right center to lane x, down to n2's center height, then left into n2's
		 * right edge, using slots 11 and 9.
		 */
		private Line getBLine_RB_RT(String name1, String name2, BaseNode n1, BaseNode n2, int x,
				boolean checkOverlap) {
			XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
			YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
			XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
			Object[] addXYLines = { xline1, yline, xline2 };
			Line line = getLineLow(name1, name2, n1, n2, 11, 9, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						xline1.getPoint1(), 
						xline1.getPoint2(), 
						yline.getPoint2(),
						xline2.getPoint1() });
			}
			return line;
		}

		/**
		 * Up from n1's top center to lane y, right to lane x, down to n2's center height, then
		 * left into n2's right edge, using slots 2 and 9.
		 */
		private Line getBLine_TR_RT(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y,
				boolean checkOverlap) {
			YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline1 = getXLine(n1.getCenterX(), x, y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getCenterY(), x, checkOverlap);
			XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
			Object[] addXYLines = { yline1, xline1, yline2, xline2 };
			Line line = getLineLow(name1, name2, n1, n2, 2, 9, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						yline1.getPoint2(), 
						yline1.getPoint1(), 
						xline1.getPoint2(),
						yline2.getPoint2(), 
						xline2.getPoint1() });
			}
			return line;
		}

		/**
		 * Up from n1's top center to lane y, left to lane x, down to n2's center height, then
		 * right into n2's left edge, using slots 0 and 6.
		 */
		private Line getBLine_TL_LT(String name1, String name2, BaseNode n1, BaseNode n2, int x, int y,
				boolean checkOverlap) {
			YLine yline1 = getYLine(y, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline1 = getXLine(x, n1.getCenterX(), y, checkOverlap);
			YLine yline2 = getYLine(y, n2.getCenterY(), x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
			Object[] addXYLines = { yline1, xline1, yline2, xline2 };
			Line line = getLineLow(name1, name2, n1, n2, 0, 6, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						yline1.getPoint2(), 
						yline1.getPoint1(), 
						xline1.getPoint1(),
						yline2.getPoint2(), 
						xline2.getPoint2() });
			}
			return line;
		}

		/**
		 * Up from n1's top to y1, right to x, down to y2 below n2, left to n2's center x, then up
		 * into n2's bottom, using slots 2 and 5.
		 */
		private Line getBLine_TR_BR(String name1, String name2, BaseNode n1, BaseNode n2, int x,
				int y1, int y2, boolean checkOverlap) {
			YLine yline1 = getYLine(y1, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline1 = getXLine(n1.getCenterX(), x, y1, checkOverlap);
			YLine yline2 = getYLine(y1, y2, x, checkOverlap);
			XLine xline2 = getXLine(n2.getCenterX(), x, y2, checkOverlap);
			YLine yline3 = getYLine(n2.getBottom(), y2, n2.getCenterX(), checkOverlap);
			Object[] addXYLines = { yline1, xline1, yline2, xline2, yline3 };
			Line line = getLineLow(name1, name2, n1, n2, 2, 5, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						yline1.getPoint2(), 
						yline1.getPoint1(), 
						xline1.getPoint2(),
						yline2.getPoint2(), 
						xline2.getPoint1(), 
						yline3.getPoint1() });
			}
			return line;
		}

		/**
		 * Up from n1's top to y1, left to x, down to y2 below n2, right to n2's center x, then up
		 * into n2's bottom, using slots 0 and 3.
		 */
		private Line getBLine_TL_BL(String name1, String name2, BaseNode n1, BaseNode n2, int x,
				int y1, int y2, boolean checkOverlap) {
			YLine yline1 = getYLine(y1, n1.getTop(), n1.getCenterX(), checkOverlap);
			XLine xline1 = getXLine(x, n1.getCenterX(), y1, checkOverlap);
			YLine yline2 = getYLine(y1, y2, x, checkOverlap);
			XLine xline2 = getXLine(x, n2.getCenterX(), y2, checkOverlap);
			YLine yline3 = getYLine(n2.getBottom(), y2, n2.getCenterX(), checkOverlap);
			Object[] addXYLines = { yline1, xline1, yline2, xline2, yline3 };
			Line line = getLineLow(name1, name2, n1, n2, 0, 3, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						yline1.getPoint2(), 
						yline1.getPoint1(), 
						xline1.getPoint1(),
						yline2.getPoint2(), 
						xline2.getPoint2(), 
						yline3.getPoint1() });
			}
			return line;
		}

		// Tries the candidate routes in order and returns the first one that can be placed.
		private Line getRBLine(String name1, String name2, BaseNode n1, BaseNode n2, int xGap,
				int yGap, int width, int height, boolean innerFirst, boolean checkOverlap) {
			// Candidates for a partner in the down-right slot: cases 0–3 with innerFirst,
			// otherwise cases 0–32. Any Throwable from a candidate counts as a failure.
			int num = 0;
			if (innerFirst) {
				num = 4;
			} else {
				num = 33;
			}
			int left = (topoPane.getLeft() + xGap / 2);
			int right = (topoPane.getLeft() + width - xGap / 2);
			int top = (topoPane.getTop() + yGap / 2);
			int bottom = (topoPane.getTop() + height - yGap / 2);
			Line line = null;
			for (int i = 0; i < num; i++) {
				try {
					switch (i) {
					case 0:
						line = getRBLine_BR_TL(name1, name2, n1, n2, checkOverlap);
						break;
					case 1:
						line = getRBLine_BR_LT(name1, name2, n1, n2, checkOverlap);
						break;
					case 2:
						line = getRBLine_RB_TL(name1, name2, n1, n2, checkOverlap);
						break;
					case 3:
						line = getRBLine_RB_LT(name1, name2, n1, n2, checkOverlap);
						break;
					case 4:
						line = getRBLine_RB_RT(name1, name2, n1, n2, checkOverlap);
						break;
					case 5:
						line = getRBLine_LB_LT(name1, name2, n1, n2, checkOverlap);
						break;
					case 6:
						line = getRBLine_BR_BL(name1, name2, n1, n2, checkOverlap);
						break;
					case 7:
						line = getRBLine_TR_TL(name1, name2, n1, n2, n1.getTop() - yGap / 2,
								checkOverlap);
						break;
					case 8:
						line = getRBLine_TR_TL(name1, name2, n1, n2, top, checkOverlap);
						break;
					case 9:
						line = getRBLine_TR_RT(name1, name2, n1, n2, n2.getRight() + xGap / 2,
								n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 10:
						line = getRBLine_TR_RT(name1, name2, n1, n2, n2.getRight() + xGap / 2, top,
								checkOverlap);
						break;
					case 11:
						line = getRBLine_TR_RT(name1, name2, n1, n2, right, n1.getTop() - yGap / 2,
								checkOverlap);
						break;
					case 12:
						line = getRBLine_TR_RT(name1, name2, n1, n2, right, top, checkOverlap);
						break;
					case 13:
						line = getRBLine_LB_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 14:
						line = getRBLine_LB_BL(name1, name2, n1, n2, left,
								n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 15:
						line = getRBLine_LB_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								bottom, checkOverlap);
						break;
					case 16:
						line = getRBLine_LB_BL(name1, name2, n1, n2, left, bottom, checkOverlap);
						break;
					case 17:
						line = getRBLine_LT_RT(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								n2.getRight() + xGap / 2, n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 18:
						line = getRBLine_LT_RT(name1, name2, n1, n2, left,
								n2.getRight() + xGap / 2, n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 19:
						line = getRBLine_LT_RT(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								n2.getRight() + xGap / 2, top, checkOverlap);
						break;
					case 20:
						line = getRBLine_LT_RT(name1, name2, n1, n2, n1.getLeft() - xGap / 2, right,
								n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 21:
						line = getRBLine_LT_RT(name1, name2, n1, n2, left,
								n2.getRight() + xGap / 2, top, checkOverlap);
						break;
					case 22:
						line = getRBLine_LT_RT(name1, name2, n1, n2, left, right,
								n1.getTop() - yGap / 2, checkOverlap);
						break;
					case 23:
						line = getRBLine_LT_RT(name1, name2, n1, n2, n1.getLeft() - xGap / 2, right,
								top, checkOverlap);
						break;
					case 24:
						line = getRBLine_LT_RT(name1, name2, n1, n2, left, right, top, checkOverlap);
						break;
					case 25:
						line = getRBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								n1.getTop() - yGap / 2, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 26:
						line = getRBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, top,
								n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 27:
						line = getRBLine_TL_BL(name1, name2, n1, n2, left,
								n1.getTop() - yGap / 2, n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 28:
						line = getRBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2,
								n1.getTop() - yGap / 2, bottom, checkOverlap);
						break;
					case 29:
						line = getRBLine_TL_BL(name1, name2, n1, n2, left, top,
								n2.getBottom() + yGap / 2, checkOverlap);
						break;
					case 30:
						line = getRBLine_TL_BL(name1, name2, n1, n2, n1.getLeft() - xGap / 2, top,
								bottom, checkOverlap);
						break;
					case 31:
						line = getRBLine_TL_BL(name1, name2, n1, n2, left,
								n1.getTop() - yGap / 2, bottom, checkOverlap);
						break;
					case 32:
						line = getRBLine_TL_BL(name1, name2, n1, n2, left, top, bottom, checkOverlap);
						break;
					default:
						break;
					}
				} catch (Throwable e) {
				}
				if (line != null) {
					return line;
				}
			}
			return null;
		}

		/**
		 * Two segments: down from n1's bottom center to n2's center height, then right into n2's
		 * left edge, using slots 5 and 6. The companions along n1's right edge and n2's top edge
		 * are only tested.
		 */
		private Line getRBLine_BR_LT(String name1, String name2, BaseNode n1, BaseNode n2,
				boolean checkOverlap) {
			YLine tempYLine = getYLine(n1.getBottom(), n2.getCenterY(), n1.getRight(), checkOverlap);
			YLine yline = getYLine(n1.getBottom(), n2.getCenterY(), n1.getCenterX(), checkOverlap);
			XLine tempXLine = getXLine(n1.getCenterX(), n2.getLeft(), n2.getTop(), checkOverlap);
			XLine xline = getXLine(n1.getCenterX(), n2.getLeft(), n2.getCenterY(), checkOverlap);
			Object[] predicateXYLines = { tempYLine, yline, tempXLine, xline };
			Object[] addXYLines = { xline, yline };
			Line line = getLineLow(name1, name2, n1, n2, 5, 6, predicateXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						yline.getPoint1(), 
						yline.getPoint2(),
						xline.getPoint2() });
			}
			return line;
		}

		/**
		 * Down from n1's bottom center to lane y, right to n2's center x, then down into n2's top,
		 * using slots 5 and 0. With n1's bottom at 100, n2's top at 300 and a shared node spanning
		 * 180–220, the candidates are 140, then 260.
		 */
		private Line getRBLine_BR_TL(String name1, String name2, BaseNode n1, BaseNode n2,
				boolean checkOverlap) {
			int y = 0;
			List<Integer> yList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, PointPos.PO_BR);
			List<String> list2 = allNodePosMap.get(name2, PointPos.PO_TL);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				// Candidate y values lie in the gaps between nodes that sit between n1 and n2.
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> ySet = new HashSet<Integer>();
				list3.add(n1.getBottom());
				list3.add(n2.getTop());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						if (!ySet.contains(tempNode.getTop())) {
							ySet.add(tempNode.getTop());
							list3.add(tempNode.getTop());
							list3.add(tempNode.getBottom());
						}
					}
				}
				Collections.sort(list3, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						return o1 - o2;
					}
				});
				for (int i = 0; i < list3.size(); i+=2) {
					yList.add((list3.get(i) + list3.get(i+1)) / 2);
				}
			} else {
				yList.add((n1.getBottom() + n2.getTop()) / 2);
			}
			for (int i = 0; i < yList.size(); i++) {
				y = yList.get(i);
				YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(), checkOverlap);
				XLine xline = getXLine(n1.getCenterX(), n2.getCenterX(), y, checkOverlap);
				YLine yline2 = getYLine(y, n2.getTop(), n2.getCenterX(), checkOverlap);
				Object[] addXYLines = { yline1, xline, yline2 };
				Line line = getLineLow(name1, name2, n1, n2, 5, 0, addXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { 
							yline1.getPoint1(), 
							yline1.getPoint2(), 
							xline.getPoint2(),
							yline2.getPoint2() });
					return line;
				}
			}
			return null;
		}

		/**
		 * Two segments: right from n1's right center to n2's center x, then down into n2's top,
		 * using slots 11 and 0. The companions along n1's bottom edge and n2's left edge are only
		 * tested.
		 */
		private Line getRBLine_RB_TL(String name1, String name2, BaseNode n1, BaseNode n2,
				boolean checkOverlap) {
			XLine tempXLine = getXLine(n1.getRight(), n2.getCenterX(), n1.getBottom(), checkOverlap);
			XLine xline = getXLine(n1.getRight(), n2.getCenterX(), n1.getCenterY(), checkOverlap);
			YLine tempYLine = getYLine(n1.getCenterY(), n2.getTop(), n2.getLeft(), checkOverlap);
			YLine yline = getYLine(n1.getCenterY(), n2.getTop(), n2.getCenterX(), checkOverlap);
			Object[] predicateXYLines = { tempXLine, xline, tempYLine, yline };
			Object[] addXYLines = { xline, yline };
			Line line = getLineLow(name1, name2, n1, n2, 11, 0, predicateXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] { 
						xline.getPoint1(), 
						xline.getPoint2(), 
						yline.getPoint2() });
			}
			return line;
		}
		
		/**
		 * Right from n1's right center to lane x, down to n2's center height, then right into n2's
		 * left edge, using slots 11 and 6. Lanes lie between n1's right and n2's left.
		 */
		private Line getRBLine_RB_LT(String name1, String name2, BaseNode n1, BaseNode n2,
				boolean checkOverlap) {
			int x = 0;
			List<Integer> xList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, PointPos.PO_RB);
			List<String> list2 = allNodePosMap.get(name2, PointPos.PO_LT);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				// Candidate x values lie in the gaps between nodes that sit between n1 and n2.
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> xSet = new HashSet<Integer>();
				list3.add(n1.getRight());
				list3.add(n2.getLeft());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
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
				for (int i = 0; i < list3.size(); i+=2) {
					xList.add((list3.get(i) + list3.get(i+1)) / 2);
				}
			} else {
				xList.add((n1.getRight() + n2.getLeft()) / 2);
			}
			for (int i = 0; i < xList.size(); i++) {
				x = xList.get(i);
				XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
				YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
				XLine xline2 = getXLine(x, n2.getLeft(), n2.getCenterY(), checkOverlap);
				Object[] addXYLines = { xline1, yline, xline2 };
				Line line = getLineLow(name1, name2, n1, n2, 11, 6, addXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { 
							xline1.getPoint1(), 
							xline1.getPoint2(), 
							yline.getPoint2(),
							xline2.getPoint2() });
					return line;
				}
			}
			return null;
		}

		/**
		 * Down from n1's bottom center to lane y below n2, right to n2's center x, then up into
		 * n2's bottom, using slots 5 and 3. The descending sort tries the lane nearest the pane
		 * bottom first.
		 */
		private Line getRBLine_BR_BL(String name1, String name2, BaseNode n1, BaseNode n2,
				boolean checkOverlap) {
			int y = 0;
			List<Integer> yList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, PointPos.PO_BR);
			List<String> list2 = allNodePosMap.get(name2, PointPos.PO_BL);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> ySet = new HashSet<Integer>();
				list3.add(topoPane.getTop() + topoPane.getHeight().intValue());
				list3.add(n2.getBottom());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
				for (String temp : list2) {
					if (set.contains(temp)) {
						tempNode = getNode(temp);
						if (!ySet.contains(tempNode.getTop())) {
							ySet.add(tempNode.getTop());
							list3.add(tempNode.getTop());
							list3.add(tempNode.getBottom());
						}
					}
				}
				Collections.sort(list3, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						return o2 - o1;
					}
				});
				for (int i = 0; i < list3.size(); i+=2) {
					yList.add((list3.get(i) + list3.get(i+1)) / 2);
				}
			} else {
				yList.add((topoPane.getTop() + topoPane.getHeight().intValue() + n2.getBottom()) / 2);
			}
			for (int i = 0; i < yList.size(); i++) {
				y = yList.get(i);
				YLine tempYLine1 = getYLine(n1.getBottom(), y, n1.getRight(), checkOverlap);
				YLine yline1 = getYLine(n1.getBottom(), y, n1.getCenterX(), checkOverlap);
				XLine xline = getXLine(n1.getCenterX(), n2.getCenterX(), y, checkOverlap);
				YLine tempYLine2 = getYLine(n2.getBottom(), y, n2.getLeft(), checkOverlap);
				YLine yline2 = getYLine(n2.getBottom(), y, n2.getCenterX(), checkOverlap);
				Object[] predicateXYLines = { tempYLine1, yline1, xline, tempYLine2, yline2 };
				Object[] addXYLines = { yline1, xline, yline2 };
				Line line = getLineLow(name1, name2, n1, n2, 5, 3, predicateXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] { 
							yline1.getPoint1(), 
							yline1.getPoint2(), 
							xline.getPoint2(),
							yline2.getPoint1() });
					return line;
				}
			}
			return null;
		}

		/**
		 * Right from n1's right center to lane x beyond n2, down to n2's center height, then left
		 * into n2's right edge, using slots 11 and 9. The companions at n1's bottom and n2's top
		 * are only tested.
		 */
		private Line getRBLine_RB_RT(String name1, String name2,
				BaseNode n1, BaseNode n2, boolean checkOverlap) {
            int x = 0;
            List<Integer> xList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, PointPos.PO_RB);
			List<String> list2 = allNodePosMap.get(name2, PointPos.PO_RT);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				//如果两个节点之间有节点，那么从图形从是不会有连线进入到一侧了，所以，check的范围也应该退让至最外侧就行
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> xSet = new HashSet<Integer>();
				list3.add(topoPane.getLeft() + topoPane.getWidth());
				list3.add(n2.getRight());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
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
					public int compare(Integer arg0, Integer arg1) {return arg0 - arg1;}});
				for (int i = 0; i < list3.size(); i = i +2) {
					xList.add((list3.get(i) + list3.get(i +1)) /2);
	            	}
	        	} else {
				xList.add((topoPane.getLeft() + topoPane.getWidth() + n1.getRight()) /2);
	        	}
			for(int i = 0; i < xList.size(); i++) {
				x = xList.get(i);
				XLine tempXLine1 = getXLine(n1.getRight(), x, n1.getBottom(), checkOverlap);
				XLine xline1 = getXLine(n1.getRight(), x, n1.getCenterY(), checkOverlap);
				YLine yline = getYLine(n1.getCenterY(), n2.getCenterY(), x, checkOverlap);
				XLine tempXLine2 = getXLine(n2.getRight(), x, n2.getTop(), checkOverlap);
				XLine xline2 = getXLine(n2.getRight(), x, n2.getCenterY(), checkOverlap);
				Object[] predicateXYLines = new Object[] {tempXLine1, xline1, yline, tempXLine2, xline2};
				Object[] addXYLines = new Object[] {xline1, yline, xline2};
				Line line = getLineLow(name1, name2, n1, n2, 11, 9, predicateXYLines, addXYLines);
				if (line != null) {
					line.setPoints(new Point[] {xline1.getPoint1(), xline1.getPoint2(), 
							yline.getPoint2(), xline2.getPoint1()});
					return line;
	            	}
	        	}
			return null;
		}
		/**
		 * Left from n1's left center to lane x, down to n2's center height, then right into n2's
		 * left edge, using slots 8 and 6. The descending sort tries lanes nearest n1's left first.
		 */
		private Line getRBLine_LB_LT(String name1, String name2,
				BaseNode n1, BaseNode n2, boolean checkOverlap) {
            int x = 0;
            List<Integer> xList = new ArrayList<Integer>();
			List<String> list1 = allNodePosMap.get(name1, PointPos.PO_LB);
			List<String> list2 = allNodePosMap.get(name2, PointPos.PO_LT);
			if (list1 != null && list1.size() > 0 && list2 != null && list2.size() > 0) {
				//如果两个节点之间有节点，那么从图形从是不会有连线进入到一侧了，所以，check的范围也应该退让至最外侧就行
				List<Integer> list3 = new ArrayList<Integer>();
				Set<Integer> xSet = new HashSet<Integer>();
				list3.add(topoPane.getLeft());
				list3.add(n1.getLeft());
				Set<String> set = new HashSet<String>(list1);
				BaseNode tempNode = null;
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
					public int compare(Integer arg0, Integer arg1) {return arg1 - arg0;}});
				for (int i = 0; i < list3.size(); i = i +2) {
					xList.add((list3.get(i) + list3.get(i +1)) /2);
	            	}
	        	} else {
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
		 * Up from n1's top center to lane y, right to n2's center x, then down into n2's top,
		 * using slots 2 and 0. y must lie above both nodes.
		 */
		private Line getRBLine_TR_TL(String name1, String name2,
				BaseNode n1, BaseNode n2, int y, boolean checkOverlap) {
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
		 * Up from n1's top center to lane y, right to lane x beyond n2, down to n2's center
		 * height, then left into n2's right edge, using slots 2 and 9.
		 */
		private Line getRBLine_TR_RT(String name1, String name2,
				BaseNode n1, BaseNode n2, int x, int y, boolean checkOverlap) {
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
		 * Left from n1's left center to lane x, down to lane y below n2, right to n2's center x,
		 * then up into n2's bottom, using slots 8 and 3.
		 */
		private Line getRBLine_LB_BL(String name1, String name2,
				BaseNode n1, BaseNode n2, int x, int y, boolean checkOverlap) {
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
		 * Left from n1's left center to x1, up to lane y, right to x2 beyond n2, down to n2's
		 * center height, then left into n2's right edge, using slots 6 and 9.
		 */
		private Line getRBLine_LT_RT(String name1, String name2,
				BaseNode n1, BaseNode n2, int x1, int x2, int y, boolean checkOverlap) {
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
		 * Up from n1's top to y1, left to x, down to y2 below n2, right to n2's center x, then up
		 * into n2's bottom, using slots 0 and 3.
		 */
		private Line getRBLine_TL_BL(String name1, String name2,
				BaseNode n1, BaseNode n2, int x, int y1, int y2, boolean checkOverlap) {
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
		 * Candidates for a partner in n1's left slot. innerFirst tries only the straight
		 * horizontal segment; otherwise cases 0–28 detour above, below or around through near and
		 * outer lanes.
		 */
		private Line getLLine(String name1, String name2,
				BaseNode n1, BaseNode n2, int xGap, int yGap, int width, int height, boolean innerFirst, boolean checkOverlap) {
			int num = 0;
			if (innerFirst) {
				num = 1;
	        	} else {
				num = 29;
	        	}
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
				if (line != null) {
					return line;
				}
			}
			return null;
		}
		/**
		 * Single segment straight left at n1's center height, from n1's left edge to n2's right
		 * edge, using the middle slots 7 and 10.
		 */
		private Line getLLine_L_R(String name1, String name2,
				BaseNode n1, BaseNode n2, boolean checkOverlap) {
			XLine xline = getXLine(n2.getRight(), n1.getLeft(), n1.getCenterY(), checkOverlap);
			Object[] addXYLines = new Object[] {xline};
			Line line = getLineLow(name1, name2, n1, n2, 7, 10, addXYLines, addXYLines);
			if (line != null) {
				line.setPoints(new Point[] {xline.getPoint2(), xline.getPoint1()});
	        	}
            return line;
		}
		/**
		 * Up from n1's top center to lane y, left to n2's center x, then down into n2's top, using
		 * slots 0 and 2.
		 */
		private Line getLLine_TL_TR(String name1, String name2,
				BaseNode n1, BaseNode n2, int y, boolean checkOverlap) {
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
		 * Down from n1's bottom center to lane y, left to n2's center x, then up into n2's bottom,
		 * using slots 3 and 5.
		 */
		private Line getLLine_BL_BR(String name1, String name2,
				BaseNode n1, BaseNode n2, int y, boolean checkOverlap) {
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
		 * Right from n1's right center to lane x, down to lane y, left to n2's center x, then up
		 * into n2's bottom, using slots 11 and 5.
		 */
		private Line getLLine_RB_BR(String name1, String name2,
				BaseNode n1, BaseNode n2, int x, int y, boolean checkOverlap) {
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
		 * Right from n1's right center to lane x, up to lane y, left to n2's center x, then down
		 * into n2's top, using slots 9 and 2.
		 */
		private Line getLLine_RT_TR(String name1, String name2,
				BaseNode n1, BaseNode n2, int x, int y, boolean checkOverlap) {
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
		 * Right to x2, down to y, left to x1 beyond n2, up or down to n2's center height, then
		 * right into n2's left edge, using slots 11 and 8.
		 */
		private Line getLLine_RB_LB(String name1, String name2,
				BaseNode n1, BaseNode n2, int x1, int x2, int y, boolean checkOverlap) {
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
		 * Right to x2, up to y, left to x1 beyond n2, down to n2's center height, then right into
		 * n2's left edge, using slots 9 and 6.
		 */
		private Line getLLine_RT_LT(String name1, String name2,
				BaseNode n1, BaseNode n2, int x1, int x2, int y, boolean checkOverlap) {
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

        // Tries the candidate routes in order and returns the first one that can be placed.
        private Line getRLine(String src, String dst, BaseNode srcNode, BaseNode dstNode, int xGap, int yGap, int width, int height, boolean rNodeEnable, boolean checkOverlap) {
            // Candidates for a partner in n1's right slot. rNodeEnable plays the innerFirst role:
            // true tries only the straight segment, false tries cases 0–28. Any Throwable counts
            // as a failed candidate.
            int num = 0;
            if(rNodeEnable) {
                num = 1;
            }else {
                num = 29;
            }
            int left = topoPane.getLeft() + xGap/2;
            int right = topoPane.getLeft() + width - xGap/2;
            int top = topoPane.getTop() + yGap/2;
            int bottom = topoPane.getTop() + height - yGap/2;

            Line line = null;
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

        /**
         * Single segment straight right at srcNode's center height, from its right edge to
         * dstNode's left edge, using the middle slots 10 and 7.
         */
        private Line getRLine_R_L(String src, String dst, BaseNode srcNode, BaseNode dstNode, boolean checkOverlap) {
            XLine xline =  this.getXLine(srcNode.getRight(), dstNode.getLeft(), srcNode.getCenterY(), checkOverlap);
            Object[] addXYLines = {xline};
            Line line =  getLineLow(src, dst, srcNode, dstNode, 10, 7, addXYLines, addXYLines);
            if(line != null) {
                line.setPoints(new Point[]{xline.getPoint1(), xline.getPoint2()});
            }
            return line;
        }

        /**
         * Up from srcNode's top center to lane y, right to dstNode's center x, then down into its
         * top, using slots 2 and 0.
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
         * Down from srcNode's bottom center to lane y, right to dstNode's center x, then up into
         * its bottom, using slots 5 and 3.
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
         * Left from srcNode's left center to lane x, down to lane y, right to dstNode's center x,
         * then up into its bottom, using slots 8 and 3.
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
         * Left from srcNode's left center to lane x, up to lane y, right to dstNode's center x,
         * then down into its top, using slots 6 and 0.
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
         * Left to x1, down to y, right to x2 beyond dstNode, up to its center height, then left
         * into its right edge, using slots 8 and 11.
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
         * Left to x1, up to y, right to x2 beyond dstNode, down to its center height, then left
         * into its right edge, using slots 6 and 9.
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
         * The returned segment keeps the unscaled coordinates; only the bounds test uses values
         * multiplied by the current zoom. With zoom 2 and x1 100, the test checks 200 against the
         * pane's horizontal extent. Overlap checking compares only against vertical segments,
         * which covers node borders and earlier routes.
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
            // Orientation rule: point1 must be the left end. That is why callers pass the smaller
            // x first and then choose getPoint1 or getPoint2 in setPoints to walk the route from
            // n1 to n2.
            if (x1 > x2) {
                return null;
            }
            if (!checkOverlap) {
                return xline;
            }
            // Only columns within the segment's span can cross it. binarySearch gives an index
            // range that brackets minX and maxX, possibly one column wider at each end, and
            // isOverlap's strict test filters those out.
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
         * Vertical counterpart of getXLine. y1 must not exceed y2, both ends must lie strictly
         * inside the pane after zoom scaling, and crossings are checked against horizontal
         * segments only.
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
            // Assumes an ascending list and narrows low and high until they are adjacent. Example:
            // [10, 20, 30, 40] with key 25 gives low 1 and high 2, so before returns 1 and
            // otherwise 2. An empty list gives 0 and -1, so the callers' loops run zero times.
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
         * Spreads the ends of all lines meeting one node's sides over distinct attach points.
         * linePosMap slots are merged into top, bottom, left and right lists. For each side,
         * unless checked is true and the ends are already distinct, the lines are sorted and the
         * j-th line's end point and its neighbour take the j-th point from getSegPoints.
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
            // Each point array is requested with count + 1. Only entries 0 to count - 1 are read
            // below.
            Point[] tPoints = totalTCount > 0 ? node.getSegPoints(1, totalTCount + 1) :null;
            Point[] bPoints = totalBCount > 0 ?  node.getSegPoints(4, totalBCount + 1) :null;
            Point[] lPoints = totalLCount > 0 ?  node.getSegPoints(7, totalLCount + 1) :null;
            Point[] rPoints = totalRCount > 0 ?  node.getSegPoints(10, totalRCount + 1) :null;

            boolean tSorted = false, bSorted = false, lSorted = false, rSorted = false;
            int num = 0;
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
                            // The end lying on this side decides whether points 0 and 1 or the
                            // last two points move. Both get the same new x, so the first segment
                            // stays vertical.
                            if (node.inTop(points[0])) {
                                idx1 = 0; idx2 = 1;
                            }else {
                                idx1 = points.length - 1; idx2 = points.length - 2;
                            }
                            if (tPoints[num].getX() != points[idx1].getX()) {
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
                            // On the left and right sides the y changes instead, keeping the end
                            // segment horizontal.
                            if (lPoints[num].getY() != points[idx1].getY()) {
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

		// pos: 1 = top, 4 = bottom, 7 = left, 10 = right
		private boolean checkSortedLines(BaseNode node, List<Line> lineList,
				int pos) {
			// Returns false as soon as two lines end at the same point on this side, and true
			// otherwise, including for an empty list. End points are compared as exact (x, y)
			// pairs kept in a TwoKeysMap.
			Line line;
			Point[] points = null;
			Point startPoint = null;
			Point endPoint = null;
			Point point = null;
			TwoKeysMap<Integer, Integer, Boolean> map = new TwoKeysMap<Integer, Integer, Boolean>();
			Iterator<Line> iterator = lineList.iterator();
			while (iterator.hasNext()) {
				line = iterator.next();
				points = line.getPoints();
				startPoint = points[0];
				endPoint = points[points.length - 1];
				switch (pos) {
				case 1:
					if (node.inTop(startPoint))
						point = startPoint;
					else if (node.inTop(endPoint))
						point = endPoint;
					if (point != null) {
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
			return true;
		}

		/**
		 * Sorts lineList in place. For each comparison, the end on the given side is taken from
		 * the first line only and passed to both ComparaedLine wrappers. The comparators from
		 * getOrder read only the points arrays.
		 */
		private void getSortedLines(final BaseNode node, List<Line> lineList,
				final int pos, final Comparator<ComparaedLine> comparator) {
			Collections.sort(lineList, new Comparator<Line>() {

				@Override
				public int compare(Line line0, Line line1) {
					Point[] points0 = line0.getPoints();
					Point[] points1 = line1.getPoints();
					Point point = null;
					Point startPoint0 = points0[0];
					Point endPoint0 = points0[points0.length - 1];
					switch (pos) {
					case 1:
						if (node.inTop(startPoint0))
							point = startPoint0;
						else if (node.inTop(endPoint0))
							point = endPoint0;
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
					return 0;
				}
			});
		}

		/**
		 * Holder pairing a line's points with one end point, so a Comparator can receive both
		 * together.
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
		 * Case 1 compares the first three points of each line with getTopOrder, and case 4 the
		 * last three with getBottomOrder. Cases 7 and 10 use getLeftOrder on the first or the last
		 * three. Any other pos returns 0 for every pair. A two-point line passes null as its third
		 * point.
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
					return 0;
				}
			};
		}

		final int getTopOrder(Point p1, Point nextP1, Point next2P1, Point p2,
				Point nextP2, Point next2P2) {
			int order1 = 0;
			int order2 = 0;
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

			return 0;
		}

		final int getBottomOrder(Point p1, Point nextP1, Point next2P1,
				Point p2, Point nextP2, Point next2P2) {
			int order1 = 0;
			int order2 = 0;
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

		final int getLeftOrder(Point p1, Point nextP1, Point next2P1, Point p2,
				Point nextP2, Point next2P2) {
			int order1 = 0;
			int order2 = 0;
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
        /**
         * Nested HashMap keyed by k1, then k2. Inner maps are created on the first put for a k1
         * and are never removed except by clear. get returns null both for a missing pair and for
         * a stored null.
         */
        public static class TwoKeysMap<K1,K2,V>{
            private Map<K1, Map<K2,V>> map;
            public TwoKeysMap(){
                map = new HashMap<>(64);
            }
            
            public void clear() {
                map.clear();
            }
            
            public void put(K1 k1,K2 k2,V v) {
                Map<K2,V> map2 = null;
                if(map.containsKey(k1)) {
                    map2 = map.get(k1);
                }else {
                    map2 = new HashMap<>(32);
                    map.put(k1, map2);
                }
                map2.put(k2, v);
            }
            
            public V get(K1 k1,K2 k2) {
                if(!map.containsKey(k1)) {
                    return null;
                }
                Map<K2,V> map2 = map.get(k1);
                if(!map2.containsKey(k2)) {
                    return null;
                }
                return map2.get(k2);
            }
            
            public boolean containsKey(K1 k1,K2 k2) {
                if(map.containsKey(k1) && map.get(k1).containsKey(k2)) {
                    return true;
                }
                return false;
            }
            
            /**
             * Copies every value of every inner map into a new list, in HashMap iteration order.
             */
            public List<V> Values(){
                List<V> list = new ArrayList<>(16);
                for(Map<K2,V> m:map.values()) {
                    list.addAll(m.values());
                }
                return list;
            }
            /**
             * Exposes the backing map itself, so changes through it affect this TwoKeysMap.
             */
            public Map<K1, Map<K2, V>> getMap() {
                return map;
            }
        }
        /**
         * Per name, a fixed number of slot lists: 8 for nodePosMap and allNodePosMap, 12 for
         * linePosMap. Both get methods create and store an empty structure for an unknown name, so
         * reads also grow the map.
         */
        public static class List2ValueMap<V>{
            private Map<String, List<List<V>>> map;
            private int list1Size;// 第1层list的个数
            public List2ValueMap(int list1Size){
                map = new HashMap<>(16);
                this.list1Size = list1Size;
            }
            
            public void clear() {
                map.clear();
            }
            /**
             * 默认构建如下结构 
             * 
             * Map<name, List<List<V>>>[0]: size = list1Size
             * [0][1][2][3][4]          ...list1Size
             *  |  |  |  |  |
             * list<V>
             * 
             * @return List<List<V>>
             */
            public List<List<V>> getPosList(){
                // Always builds fresh empty slot lists, exactly list1Size of them.
                List<List<V>> posList;
                posList = new ArrayList<>(8);
                for(int i = 0;i < list1Size;i++) {
                    posList.add(new ArrayList<V>(8));
                }
                return posList;
            }
            
            /**
             * Replaces the whole slot structure for name1; updateNodePos uses this to install
             * recomputed slots.
             */
            public void put(String name1,List<List<V>> values) {
                map.put(name1, values);
            }
            
            /**
             * Appends without checking for duplicates. A pos outside 0 to list1Size - 1 throws
             * IndexOutOfBoundsException.
             */
            public void put(String name1,int pos,V value) {
                List<List<V>> posList = null;
                if(!map.containsKey(name1)) {
                    posList = getPosList();
                    map.put(name1, posList);
                }else {
                    posList = map.get(name1);
                }
                posList.get(pos).add(value);
            }
            
            /**
             * Drops every element equal to value by building a new list and swapping it into the
             * slot. A caller still iterating the old slot list is not disturbed. Unknown names are
             * ignored.
             */
            public void remove(String name1,int pos,V value) {
                if(!map.containsKey(name1)) {
                    return;
                }
                List<List<V>> posList = map.get(name1);
                List<V> list = posList.get(pos);
                List<V> newList = new ArrayList<>(8);
                for(V v:list) {
                    if(v.equals(value)) {
                        continue;
                    }
                    newList.add(v);
                }
                posList.set(pos, newList);
            }
            
            public List<V> get(String name1,int pos) {
                if(!map.containsKey(name1)) {
                    List<List<V>> posList = getPosList();
                    map.put(name1, posList);
                    return posList.get(pos);
                }
                return map.get(name1).get(pos);
            }
            public List<List<V>> get(String name) {
                if(!map.containsKey(name)) {
                    List<List<V>> posList = getPosList();
                    map.put(name, posList);
                    return posList;
                }
                return map.get(name);
            }
        }
        
        /**
         * Two numbering schemes share the range 0–7. P_* give the direction of another node and
         * are used by nodePosMap, getLine and getNodePos. PO_* index the overlap relations from
         * getNodePosNoOverlap, which fill allNodePosMap. P_SIZE matches the slot count of those
         * maps.
         */
        public static class PointPos {
            public static final int P_INVALID = -1; // 无效的点,距离太远
            public static final int P_L = 0;
            public static final int P_T = 1;
            public static final int P_R = 2;
            public static final int P_B = 3;
            public static final int P_LT = 4;
            public static final int P_RT = 5;
            public static final int P_RB = 6;
            public static final int P_LB = 7;
            
            public static final int PO_TL = 0;// P_L P_LT
            public static final int PO_TR = 1;// P_R P_RT
            public static final int PO_BL = 2;// P_L P_LB
            public static final int PO_BR = 3;// P_R P_RB
            public static final int PO_LT = 4;// P_B P_LB
            public static final int PO_LB = 5;// P_T P_LT
            public static final int PO_RT = 6;// P_B P_RB
            public static final int PO_RB = 7;// P_T P_RT
            public static final int P_SIZE = 8;

            public Point point;
            public int pos;

            /**
             * @param p1 控制点
             * @param p2 目标点
             * @param r  可为-1,有效半径,超过有效半径返回无效位置
             * @return pos
             */
            public static int calcP(Point p1, Point p2, int r) {
                // Classifies p2 relative to p1 by comparing coordinates, after an optional
                // distance cut with the length truncated to int. With r = 5 and p1 (0, 0): p2 (3,
                // 4) is at length 5, not beyond r, and since p2 has larger x and y the result is
                // P_RT. p2 (6, 8) is at length 10, giving P_INVALID. Coinciding points also give
                // P_INVALID.
                int len = (int) Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2) + Math.pow(p2.getY() - p1.getY(), 2));
                if (r != -1 && len > r) {// -1无效值
                    return P_INVALID;
                }

                if (p1.getX() > p2.getX() && p1.getY() == p2.getY()) {// LEFT
                    return P_L;
                } else if (p1.getX() > p2.getX() && p1.getY() < p2.getY()) {// LEFT_TOP
                    return P_LT;
                } else if (p1.getX() > p2.getX() && p1.getY() > p2.getY()) {// LEFT_BOTTOM
                    return P_LB;
                } else if (p1.getX() < p2.getX() && p1.getY() == p2.getY()) {// RIGHT
                    return P_R;
                } else if (p1.getX() < p2.getX() && p1.getY() < p2.getY()) {// RIGHT_TOP
                    return P_RT;
                } else if (p1.getX() < p2.getX() && p1.getY() > p2.getY()) {// RIGHT_BOTTOM
                    return P_RB;
                } else if (p1.getX() == p2.getX() && p1.getY() < p2.getY()) {// TOP
                    return P_T;
                } else if (p1.getX() == p2.getX() && p1.getY() > p2.getY()) {// BOTTOM
                    return P_B;
                } else {
                    return P_INVALID;
                }
            }

            /**
             * Direction of n2 from n1 by center points. A smaller center x and a smaller center y
             * give P_LT. Example: n1 center (200, 200) and n2 center (100, 150) give P_LT, and
             * swapping the arguments gives P_RB, matching getReversePos. Equal centers give
             * P_INVALID.
             */
            public static int getNodePos(BaseNode n1, BaseNode n2) {
                if (n1.getCenterX() > n2.getCenterX() && n1.getCenterY() > n2.getCenterY()) {
                    return P_LT;
                } else if (n1.getCenterX() > n2.getCenterX() && n1.getCenterY() < n2.getCenterY()) {
                    return P_LB;
                } else if (n1.getCenterX() > n2.getCenterX()) {
                    return P_L;
                } else if (n1.getCenterX() < n2.getCenterX() && n1.getCenterY() > n2.getCenterY()) {
                    return P_RT;
                } else if (n1.getCenterX() < n2.getCenterX() && n1.getCenterY() < n2.getCenterY()) {
                    return P_RB;
                } else if (n1.getCenterX() < n2.getCenterX()) {
                    return P_R;
                } else if (n1.getCenterY() > n2.getCenterY()) {
                    return P_T;
                } else if (n1.getCenterY() < n2.getCenterY()) {
                    return P_B;
                } else {
                    return P_INVALID;
                }
            }

            /**
             * Adds every relation whose two edge tests hold, so a pair often gets several.
             * Example: n1 spanning x 100–180 and y 100–140, with n2 spanning x 300–380 and y
             * 20–60, gives PO_TR and PO_RT; the other six tests fail.
             */
            public static List<Integer> getNodePosNoOverlap(BaseNode n1, BaseNode n2) {
                List<Integer> posList = new ArrayList<>();
                if (n1.getRight() > n2.getLeft() && n1.getTop() > n2.getTop()) {// TOP_LEFT
                    posList.add(PO_TL);
                }
                if (n1.getLeft() < n2.getRight() && n1.getTop() > n2.getTop()) {// TOP_RIGHT
                    posList.add(PO_TR);
                }
                if (n1.getRight() > n2.getLeft() && n1.getBottom() < n2.getBottom()) {// BOTTOM_LEFT
                    posList.add(PO_BL);
                }
                if (n1.getLeft() < n2.getRight() && n1.getBottom() < n2.getBottom()) {// BOTTOM_RIGHT
                    posList.add(PO_BR);
                }
                if (n1.getBottom() > n2.getTop() && n1.getLeft() > n2.getLeft()) {// LEFT_TOP
                    posList.add(PO_LT);
                }
                if (n1.getTop() < n2.getBottom() && n1.getLeft() > n2.getLeft()) {// LEFT_BOTTOM
                    posList.add(PO_LB);

                }
                if (n1.getBottom() > n2.getTop() && n1.getRight() < n2.getRight()) {// RIGHT_TOP
                    posList.add(PO_RT);

                }
                if (n1.getTop() < n2.getBottom() && n1.getRight() < n2.getRight()) {// RIGHT_BOTTOM
                    posList.add(PO_RB);

                }
                return posList;
            }

            /**
             * Opposite direction, so P_LT maps to P_RB and back. Values outside the eight
             * directions, including P_INVALID, return -1.
             */
            public static int getReversePos(int pos) {
                switch (pos) {
                case PointPos.P_L:
                    return PointPos.P_R;
                case PointPos.P_T:
                    return PointPos.P_B;
                case PointPos.P_R:
                    return PointPos.P_L;
                case PointPos.P_B:
                    return PointPos.P_T;
                case PointPos.P_LT:
                    return PointPos.P_RB;
                case PointPos.P_RT:
                    return PointPos.P_LB;
                case PointPos.P_RB:
                    return PointPos.P_LT;
                case PointPos.P_LB:
                    return PointPos.P_RT;
                }
                return -1;
            }

            /**
             * 镜像位置
             * 
             * @return 返回对立点位置
             */
            public int getReversePos() {
                // Same mapping applied to this instance's pos field.
                return getReversePos(this.pos);
            }
        }

        /**
         * Horizontal segment at y. When built by statLines it carries its Line and the indexes of
         * its two points; node borders leave line null. getMinX and getMaxX accept either end
         * order, although getXLine only returns segments with x1 no greater than x2.
         */
        public static class XLine {
            public int x1, x2, y;// 以y为线, 因为可能 x2 < x1
            public int idx1, idx2; //在List集合中的位置
            public Line line;

            public XLine(int x1, int x2, int y) {
                this.x1 = x1;
                this.x2 = x2;
                this.y = y;
            }

            public Point getPoint1() {
                return new Point(x1, y);
            }

            public Point getPoint2() {
                return new Point(x2, y);
            }

            public int getMinX() {
                return x1 <= x2 ? x1 : x2;
            }

            public int getMaxX() {
                return x1 <= x2 ? x2 : x1;
            }

            public int getY() {
                return y;
            }

            /**
             * Crossing test with strict bounds on both segments, so touching at an end does not
             * count; this is what lets a route start on a node border. Example: y 50 over x 0–100
             * against x 100 over y 0–80 gives false, while x 60 gives true.
             */
            public boolean isOverlap(YLine yline) {
                if (this.getY() > yline.getMinY() && this.getY() < yline.getMaxY())// [min
                                                                                   // y
                                                                                   // max]
                {
                    if (yline.getX() > this.getMinX() && yline.getX() < this.getMaxX()) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Collinear test on closed ranges: at the same y, spans 0–50 and 50–80 overlap.
             * sortNodeLines2 uses it to chain pieces into runs.
             */
            public boolean isOverlap(XLine xline) {
                if (getY() == xline.getY()) {// 同线,重叠
                    if (getMaxX() >= xline.getMinX() && xline.getMaxX() >= getMinX()) {
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * Vertical segment at x, the counterpart of XLine. getYLine only returns it with y1 no
         * greater than y2, and statLines tags it with its Line and point indexes.
         */
        public static class YLine {
            public int y1, y2, x;// 以x为线, 因为可能 y2 < y1
            public Line line;
            public int idx1,idx2;
            public YLine(int y1, int y2, int x) {
                this.y1 = y1;
                this.y2 = y2;
                this.x = x;
            }

            public Point getPoint1() {
                return new Point(x, y1);
            }

            public Point getPoint2() {
                return new Point(x, y2);
            }

            public int getMaxY() {
                return y1 <= y2 ? y2 : y1;
            }

            public int getMinY() {
                return y1 <= y2 ? y1 : y2;
            }
            public int getX() {
                return x;
            }
            /**
             * Strict crossing test, mirroring XLine.isOverlap(YLine), so endpoints and borders may
             * touch without counting.
             */
            public boolean isOverlap(XLine xline) {
                if (xline.getY() > getMinY() && xline.getY() < getMaxY()) {// [min
                                                                           // y
                                                                           // max]
                    if (getX() > xline.getMinX() && getX() < xline.getMaxX())
                        return true;
                }
                return false;
            }

            /**
             * Collinear test on closed ranges at the same x; touching ends count as overlapping.
             */
            public boolean isOverlap(YLine yline) {
                if (x == yline.x) {// 同线,重叠
                    if (getMaxY() >= yline.getMinY() && yline.getMaxY() >= getMinY()) {
                        return true;
                    }
                }
                return false;
            }
        }
        
        /**
         * Set of ints that also tracks the largest value added. put returns false for a duplicate.
         * maxK starts at 0, so it stays 0 when only negative values are added.
         */
        public static class IntegerSet {
            private Map<Integer,Boolean> map; 
            private int maxK;
            public IntegerSet(){
                this.map = new HashMap<>(64);
                maxK = 0;
            }
            public boolean put(int k){
                if(map.containsKey(k)){
                    return false;
                }
                if(k > maxK){
                    maxK = k;
                }
                map.put(k, true);
                return true;
            }
            public boolean containsKey(int k){
                return map.containsKey(k);
            }
            public int getMaxK(){
                return maxK;
            }
            public int size(){
                return map.size();
            }
        }

        final int getRightOrder(Point p1,Point nextP1,Point next2P1,Point p2,Point nextP2,Point next2P2) {
            int order1 = 0;
            int order2 = 0;
            int dX = nextP1.getX() - p1.getX();
            int dY = nextP1.getY() - p1.getY();
            if(dX == 0 && dY < 0 ) {
                if(next2P1 == null && next2P2 == null) {
                    // 无法比较,返回前者作为上方
                    return 1;
                }else if(next2P1 == null) {
                    order1 = 0;
                    order2 = next2P2.getX() - nextP2.getX();
                }else if(next2P2 == null) {
                    order1 = next2P1.getX() - nextP1.getX();
                    order2 = 0;
                }else {
                    order1 = next2P1.getX() - nextP1.getX();
                    order2 = next2P2.getX() - nextP2.getX();
                }
                
                if(order1 < 0 && order2 >= 0) {
                    return -1;
                }else if(order1 > 0 && order2 <= 0) {
                    return 1;
                }else if(order1 == 0 && order2 > 0){
                    return -1;
                }else if(order1 == 0 && order2 < 0){
                    return 1;
                }else if(order1 < 0 && order2 < 0) {// y越小，线越上
                    if(nextP1.getY() < nextP2.getY()) {
                        return 1;
                    }else if(nextP1.getY() > nextP2.getY()) {
                        return -1;
                    }else {
                        return 0;
                    }
                }else if(order1 > 0 && order2 > 0) {//y越大线越上
                    if(nextP1.getY() < nextP2.getY()) {
                        return -1;
                    }else if(nextP1.getY() > nextP2.getY()) {
                        return 1;
                    }else {
                        return 0;
                    }
                }
                
            }else if(dX == 0 && dY > 0) {
                if(next2P1 == null && next2P2 == null) {
                    // 无法比较,返回前者作为上方
                    return 1;
                }else if(next2P1 == null) {
                    order1 = 0;
                    order2 = next2P2.getX() - nextP2.getX();
                }else if(next2P2 == null) {
                    order1 = next2P1.getX() - nextP1.getX();
                    order2 = 0;
                }else {
                    order1 = next2P1.getX() - nextP1.getX();
                    order2 = next2P2.getX() - nextP2.getX();
                }
                
                if(order1 < 0 && order2 >= 0) {
                    return 1;
                }else if(order1 > 0 && order2 <= 0) {
                    return -1;
                }else if(order1 == 0 && order2 > 0){
                    return 1;
                }else if(order1 == 0 && order2 < 0){
                    return -1;
                }else if(order1 < 0 && order2 < 0) {// y越小，线越上
                    if(nextP1.getY() < nextP2.getY()) {
                        return 1;
                    }else if(nextP1.getY() > nextP2.getY()) {
                        return -1;
                    }else {
                        return 0;
                    }
                }else if(order1 > 0 && order2 > 0) {//y越大线越上
                    if(nextP1.getY() < nextP2.getY()) {
                        return -1;
                    }else if(nextP1.getY() > nextP2.getY()) {
                        return 1;
                    }else {
                        return 0;
                    }
                }
            }else if(dX < 0 && dY == 0 ) {
                if(next2P1 == null && next2P2 == null) {
                    // 无法比较,返回前者作为上方
                    return 1;
                }else if(next2P1 == null) {
                    order1 = 0;
                    order2 = next2P2.getY() - nextP2.getY();
                }else if(next2P2 == null) {
                    order1 = next2P1.getY() - nextP1.getY();
                    order2 = 0;
                }else {
                    order1 = next2P1.getY() - nextP1.getY();
                    order2 = next2P2.getY() - nextP2.getY();
                }
                
                if(order1 < 0 && order2 >= 0) {
                    return 1;
                }else if(order1 > 0 && order2 <= 0) {
                    return -1;
                }else if(order1 == 0 && order2 > 0){
                    return 1;
                }else if(order1 == 0 && order2 < 0){
                    return -1;
                }else if(order1 < 0 && order2 < 0) {
                    if(nextP1.getX() < nextP2.getX()) {
                        return -1;
                    }else if(nextP1.getX() > nextP2.getX()) {
                        return 1;
                    }else {
                        return 0;
                    }
                }else if(order1 > 0 && order2 > 0) {
                    if(nextP1.getX() < nextP2.getX()) {
                        return 1;
                    }else if(nextP1.getX() > nextP2.getX()) {
                        return -1;
                    }else {
                        return 0;
                    }
                }
            }else if(dX > 0 && dY == 0 ) {
                if(next2P1 == null && next2P2 == null) {
                    // 无法比较,返回前者作为上方
                    return 1;
                }else if(next2P1 == null) {
                    order1 = 0;
                    order2 = next2P2.getY() - nextP2.getY();
                }else if(next2P2 == null) {
                    order1 = next2P1.getY() - nextP1.getY();
                    order2 = 0;
                }else {
                    order1 = next2P1.getY() - nextP1.getY();
                    order2 = next2P2.getY() - nextP2.getY();
                }
                
                if(order1 < 0 && order2 >= 0) {
                    return -1;
                }else if(order1 > 0 && order2 <= 0) {
                    return 1;
                }else if(order1 == 0 && order2 > 0){
                    return -1;
                }else if(order1 == 0 && order2 < 0){
                    return 1;
                }else if(order1 < 0 && order2 < 0) {
                    if(nextP1.getX() < nextP2.getX()) {
                        return -1;
                    }else if(nextP1.getX() > nextP2.getX()) {
                        return 1;
                    }else {
                        return 0;
                    }
                }else if(order1 > 0 && order2 > 0) {
                    if(nextP1.getX() < nextP2.getX()) {
                        return 1;
                    }else if(nextP1.getX() > nextP2.getX()) {
                        return -1;
                    }else {
                        return 0;
                    }
                }
            }
            return 0;
        }

    }

}
