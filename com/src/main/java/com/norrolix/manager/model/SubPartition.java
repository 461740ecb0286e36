/*
 * Describes a partition or partition level of a table as a tree node. It holds the partition type
 * (range, hash or list), the partition columns, a bound expression with its border kind, a hash
 * count, storage settings and the UI flags checked and readOnly. getSymbol builds a display label
 * from the localized type name and the columns. hasChildren decides whether the node can be
 * expanded. addChild and replaceChild set each inserted child's parent to this node. Children live
 * only in the inherited children list, because loadChildren fetches nothing.
 */
package com.norrolix.manager.model;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.tree.AbstractTreeNode;
import com.norrolix.common.tree.ITreeNode;

public class SubPartition extends AbstractTreeNode {
    public static final int TYPE_RANGE = 1;

    public static final int TYPE_HASH = 2;

    public static final int TYPE_LIST = 3;

    /**
     * Defaults to TYPE_RANGE, but the only constructor overwrites it with its argument.
     */
    private int type = 1;

    private String columnStr = "";

    private boolean sub = false;

    /**
     * Defaults are PART_0 for the name and 0 for the bound expression, so a new node already holds
     * placeholder values.
     */
    private String name = "PART_0";

    private String exp = "0";

    /**
     * Border kinds for the bound: 0, 1 and 2. borderType starts at 0, which is LESS.
     */
    public static final int LESS = 0;

    public static final int LESS_OR_EQU = 1;

    public static final int EQU = 2;

    /**
     * These labels are read from Messages once, when the class loads, and do not change
     * afterwards.
     */
    public static final String LESS_STR = Messages.getMessage("manager.model.partition_model.less");

    public static final String LESS_OR_EQU_STR = Messages.getMessage("manager.model.partition_model.less_equal");

    public static final String EQU_STR = Messages.getMessage("manager.model.partition_model.equal");

    private int borderType = 0;

    /**
     * hasChildren reads this field. A hash node with a positive count reports no children.
     */
    private int hashCount = 0;

    private String tableSpace = "<--DEFAULT-->";

    private String initExtents = "1";

    private String nextExtents = "1";

    private String minExtents = "1";

    private String fillFactor = "0";

    private String section = "";

    private String fileSize = "";

    private String subStr = "";

    /**
     * Holds a single SubPartition that is separate from the children list. addChild and
     * replaceChild never touch it.
     */
    private SubPartition SubPartitions;

    private boolean checked = false;

    private boolean readOnly = false;

    public boolean isSub() {
        return this.sub;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    public String getColumnStr() {
        return this.columnStr;
    }

    public void setColumnStr(String columnStr) {
        this.columnStr = columnStr;
    }

    public String getSymbol() {
        StringBuilder symbol = new StringBuilder();
        // The cases use the raw values 1 to 3, which match TYPE_RANGE, TYPE_HASH and TYPE_LIST.
        // Any other type adds no label, so the result is only "(columns)".
        switch (this.type) {
            case 1:
                symbol.append(Messages.getMessage("manager.dialog.table_dialog.partitiontype_range"));
                break;
            case 2:
                symbol.append(Messages.getMessage("manager.dialog.table_dialog.partitiontype_hash"));
                break;
            case 3:
                symbol.append(Messages.getMessage("manager.dialog.table_dialog.partitiontype_list"));
                break;
        }
        symbol.append("(").append(this.columnStr).append(")");
        return symbol.toString();
    }

    public SubPartition(int type, String columnStr, boolean sub) {
        this.sub = sub;
        this.type = type;
        this.columnStr = columnStr;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExp() {
        return this.exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public int getBorderType() {
        return this.borderType;
    }

    public void setBorderType(int borderType) {
        this.borderType = borderType;
    }

    public int getHashCount() {
        return this.hashCount;
    }

    public void setHashCount(int hashCount) {
        this.hashCount = hashCount;
    }

    public String getTableSpace() {
        return this.tableSpace;
    }

    public void setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
    }

    public String getInitExtents() {
        return this.initExtents;
    }

    public void setInitExtents(String initExtents) {
        this.initExtents = initExtents;
    }

    public String getNextExtents() {
        return this.nextExtents;
    }

    public void setNextExtents(String nextExtents) {
        this.nextExtents = nextExtents;
    }

    public String getMinExtents() {
        return this.minExtents;
    }

    public void setMinExtents(String minExtents) {
        this.minExtents = minExtents;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getFillFactor() {
        return this.fillFactor;
    }

    public void setFillFactor(String fillFactor) {
        this.fillFactor = fillFactor;
    }

    public String getSection() {
        return this.section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getSubStr() {
        return this.subStr;
    }

    public void setSubStr(String subStr) {
        this.subStr = subStr;
    }

    public void setSubPartitions(SubPartition subPartitions) {
        this.SubPartitions = subPartitions;
    }

    public SubPartition getSubPartitions() {
        return this.SubPartitions;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public void addChild(ITreeNode child) {
        // After the inherited add, the child is cast to SubPartition, so adding any other
        // ITreeNode throws ClassCastException.
        super.addChild(child);
        ((SubPartition) child).parent = this;
    }

    public ITreeNode[] getChildren(boolean reload) {
        // The reload flag is ignored. The method returns a new array of the current children, so
        // changing the array does not change the node.
        return this.children.toArray(new ITreeNode[this.children.size()]);
    }

    protected void loadChildren() {
    }

    public boolean hasChildren() {
        // Only a node marked sub can have children. Example: a hash node with hashCount 4 returns
        // false, while one with hashCount 0 returns true.
        if (!this.sub)
            return false;
        if (this.type == 2 && this.hashCount > 0)
            return false;
        return true;
    }

    /**
     * Puts orgNode in the place of node among the children held by this node.
     */
    public void replaceChild(SubPartition node, SubPartition orgNode) {
        // Positions from getChildren() are used as indices into this.children, so both must list
        // the children in the same order.
        ITreeNode[] children = getChildren();
        int length = children.length;
        for (int i = 0; i < length; i++) {
            ITreeNode child = children[i];
            // The match is by reference, not by equals. The loop does not stop, so every slot
            // holding node is replaced. If node is absent, nothing changes.
            if (child == node) {
                this.children.set(i, orgNode);
                orgNode.parent = this;
            }
        }
    }
}
