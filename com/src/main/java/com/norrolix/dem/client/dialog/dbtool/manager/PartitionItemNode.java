/*
 * A tree node that pairs one PartitionItem with the Partition defining its level and is labelled
 * with the item's name. Children are built lazily from the item's subpartition items, each paired
 * with the partition's subpartition, so every level carries its own partition.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.manager.model.Partition;
import com.norrolix.manager.model.PartitionItem;

class PartitionItemNode extends CommonTreeNode {
    private Partition   partition;

    public PartitionItemNode(CommonTreeNode parent, PartitionItem pItem, Partition partition) {
        super(parent, pItem);
        this.partition = partition;
    }

    @Override
    public String getNodeImage() {
        return Images.TABLE;
    }

    @Override
    public String getColumnText(int columnIndex) {
        // The column index is ignored; every column shows the item name.
        return ((PartitionItem) nodeObject).getName();
    }

    @Override
    protected void loadChild() {
        PartitionItem pItem = (PartitionItem) nodeObject;
        // No children are built when the partition has no subpartition or the item has no
        // subpartition items.
        if (partition.getSubPartition() == null || pItem.getSubPartitionItems() == null
                || pItem.getSubPartitionItems().size() <= 0) {
            return;
        }
        for (PartitionItem subItem : pItem.getSubPartitionItems()) {
            addChild(new PartitionItemNode(this, subItem, partition.getSubPartition()));
        }
    }

    @Override
    public boolean hasChild() {
        // Always true, so every node can be expanded; loadChild may then add nothing.
        return true;
    }

    public Partition getPartition() {
        return partition;
    }
}
