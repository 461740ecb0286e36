/*
 * Tree node wrapping a Partition, labelled by PartitionDialog.getSymbol from its type and column
 * list, whose single possible child is a node for its sub-partition.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.manager.model.Partition;

class PartitionNode extends CommonTreeNode {

	public PartitionNode(CommonTreeNode parent, Partition newPartition) {
		super(parent, newPartition);
	}

	@Override
	public String getColumnText(int columnIndex) {
		return PartitionDialog.getSymbol(((Partition) nodeObject).getType(), ((Partition) nodeObject).getColumnList());
	}

	@Override
	protected void loadChild() {
		Partition partition = (Partition) nodeObject;
		if (partition.getSubPartition() != null) {
			addChild(new PartitionNode(this, partition.getSubPartition()));
		}
	}

	@Override
	public boolean hasChild() {
		return true;
	}

}
