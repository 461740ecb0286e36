package com.norrolix.manager.dao;

import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Partition;
import com.norrolix.manager.model.PartitionGroup;
import com.norrolix.manager.model.RaftAndBpGroup;
import com.norrolix.manager.model.Schema;

import java.util.List;

public interface IPartitionGroupDao {
	List<PartitionGroup> getPartitionGroups(Schema schema, String symbol, boolean name);
	List<PartitionGroup> getPartitionGroups(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj);
	int getPartitionGroupsCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like);
	List<String> getPartitionGroupNames(String schemaName);
	void dropPartitionGroup(PartitionGroup partitionGroup, boolean isForce);
	String buildDropDDL(PartitionGroup partitionGroup, boolean isForce);
	void createPartitionGroup(PartitionGroup pratitionGroup);
	List<String> buildPartitionGroupCreateDDL(PartitionGroup partitionGroup);
	void modifyPartitionGroup(PartitionGroup pratitionGroup, PartitionGroup orgPartitionGroup);
	List<String> buildPartitionGroupModifyDDL(PartitionGroup pratitionGroup, PartitionGroup orgPartitionGroup);
	String buildPartitionSql(Partition partition);
	List<RaftAndBpGroup> getRaftAndBpGroups(String type);
}
