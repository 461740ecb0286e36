/*
 * Serializable tree node holding an int type code from the constants, a name, an offset array, a
 * line and column array, a parent link and a child list. The three-argument constructor links a
 * new node into its parent in both directions, while addChildNode only adds the downward link.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlsqlTreeNode implements Serializable{

    private static final long serialVersionUID = 1L;
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_OMG_OBJECT = 7;
    public static final int TYPE_OMG_FUNCTION = 1;
    public static final int TYPE_OMG_PROCEDURE = 2;
    public static final int TYPE_OMG_SUBPARAMETER = 3;
    public static final int TYPE_OMG_SUBPARAMETER_RETURN = 4;
    public static final int TYPE_OMG_SUBDECLARATION = 5;
    public static final int TYPE_OMG_PACKAGE = 6;
    public static final int TYPE_OMG_SQL = 7;
    private int type;
    private String name;
    private int[] startAndEndOff;// 开始，结束偏移量
    private int[] lineAndColIndex;// 行列索引
    private PlsqlTreeNode parentNode;

    public PlsqlTreeNode() {
    }

    /**
     * Requires a non-null parent, since otherwise parentNode.addChildNode throws
     * NullPointerException; build root nodes with the no-argument constructor.
     */
    public PlsqlTreeNode(PlsqlTreeNode parentNode, String name, int type) {
        this.parentNode = parentNode;
        this.name = name;
        this.type = type;
        parentNode.addChildNode(this);
    }

    /**
     * Created at declaration, so every node, including one made by the no-argument constructor,
     * starts with an empty list rather than null.
     */
    private List<PlsqlTreeNode> childrenNodeList = new ArrayList<PlsqlTreeNode>();

    /**
     * Skips a node already in the list, where contains relies on equals, which this class leaves
     * as identity. It does not set the child's parentNode, so direct callers must also call
     * setParentNode.
     */
    public void addChildNode(PlsqlTreeNode childNode) {
        if (!childrenNodeList.contains(childNode)) {
            childrenNodeList.add(childNode);
        }
    }

    public PlsqlTreeNode getParentNode() {
        return parentNode;
    }

    /**
     * Returns the same live list as getChildrenNodeList, so changes to it change this node.
     */
    public List<PlsqlTreeNode> getChildNodes() {
        return childrenNodeList;
    }

    public boolean hasChild() {
        if (childrenNodeList.size() > 0) {
            return true;
        }
        return false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PlsqlTreeNode> getChildrenNodeList() {
        return childrenNodeList;
    }

    /**
     * Replaces the list without updating the children's parentNode; passing null makes hasChild
     * and addChildNode throw NullPointerException.
     */
    public void setChildrenNodeList(List<PlsqlTreeNode> childrenNodeList) {
        this.childrenNodeList = childrenNodeList;
    }

    public void setParentNode(PlsqlTreeNode parentNode) {
        this.parentNode = parentNode;
    }

    public int[] getStartAndEndOff() {
        return startAndEndOff;
    }

    public void setStartAndEndOff(int[] startAndEndOff) {
        this.startAndEndOff = startAndEndOff;
    }

    public int[] getLineAndColIndex() {
        return lineAndColIndex;
    }

    public void setLineAndColIndex(int[] lineAndColIndex) {
        this.lineAndColIndex = lineAndColIndex;
    }

}
