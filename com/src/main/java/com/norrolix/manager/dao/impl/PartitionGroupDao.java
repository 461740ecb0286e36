/*
 * Reads partition groups from the catalog, builds their CREATE and DROP statements, and renders
 * PARTITION BY clauses as SQL text. The parameterised getPartitionGroups query is the core read:
 * the Schema overload, the count, and the create and modify paths all reach it. Create and modify
 * first run their statements through update, then re-read the group by name to refresh the
 * caller's object. buildPartitionSql walks the chain of sub-partition levels and then emits the
 * partition items, which getPartitionItemSql renders recursively. getRaftAndBpGroups is a separate
 * lookup chosen by a type string.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.manager.dao.IPartitionGroupDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Partition;
import com.norrolix.manager.model.PartitionGroup;
import com.norrolix.manager.model.PartitionItem;
import com.norrolix.manager.model.PartitionStorage;
import com.norrolix.manager.model.RaftAndBpGroup;
import com.norrolix.manager.model.Schema;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class PartitionGroupDao extends ToolJdbcDao implements IPartitionGroupDao {

	@Override
	public List<PartitionGroup> getPartitionGroups(Schema schema, String symbol, boolean name) {
		// The schema id is passed as the schema symbol, with the name and like flags off, no
		// paging and a null order object, so rows come back in the default order by name.
		List<PartitionGroup> partitionGroupList = getPartitionGroups(schema.getId(),
				false, false, symbol, name, false, 0, 0, null);
		// Each row carries a Schema built from just its id and name columns, so it is replaced
		// here by the caller's fuller Schema object.
		for(PartitionGroup partitionGroup: partitionGroupList) {
			partitionGroup.setSchema(schema);
		}
		return partitionGroupList;
	}

	@Override
	public List<PartitionGroup> getPartitionGroups(String schSymbol, boolean schName, boolean schLike,
			String symbol, boolean name, boolean like, long pageSize, long pageNum,
			OrderByObject obj) {
		// Columns are read by position in the order of the select list below: group ID, NAME,
		// CRTDATE, text, VALID, then schema ID and NAME. Reordering that list means changing these
		// reads too.
		ResultSetProcessor<List<PartitionGroup>> rsp = new ResultSetProcessor<List<PartitionGroup>>() {
			@Override
			public List<PartitionGroup> process(ResultSet rs) throws SQLException {
				List<PartitionGroup> partitionGroupList = new ArrayList<PartitionGroup>();
				while(rs.next()) {
					PartitionGroup partitionGroup = new PartitionGroup();
					int index = 1;
					partitionGroup.setId(rs.getString(index++));
					partitionGroup.setName(rs.getString(index++));
					partitionGroup.setCreateDate(StringUtil.trimToEmpty(rs.getString(index++)));
					partitionGroup.setText(rs.getString(index++));
					// A group counts as valid only when the column equals "Y", ignoring case; any
					// other value gives false.
					partitionGroup.setValid(StringUtil.equalsIgnoreCase(rs.getString(index++), "Y"));

					Schema schema = new Schema();
					schema.setId(rs.getString(index++));
					schema.setName(rs.getString(index++));
					partitionGroup.setSchema(schema);
					partitionGroupList.add(partitionGroup);
				}
				return partitionGroupList;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		// Paging applies only when both values are positive, using a "top offset, count" form. For
		// example, pageSize 20 and pageNum 3 produce "select top 40, 20". Otherwise every matching
		// row is returned.
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize).append(" ");
		} else {
			sql.append("select ");
		}
		sql.append("PG_OBJ.ID, PG_OBJ.NAME, PG_OBJ.CRTDATE, PG_TXT.TXT, PG_OBJ.VALID, SCH_OBJ.ID, SCH_OBJ.NAME");
		sql.append(" from ");
		// This subquery keeps only schema rows (TYPE$ 'SCH'), narrowed by the optional schema
		// filter.
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		if (StringUtil.isNotEmpty(schSymbol)) {
			sql.append(" and ");
			sql.append(getSymbolStr(schSymbol, schName, schLike));
		}
		sql.append(") SCH_OBJ, ");
		// This subquery keeps partition-group objects (SUBTYPE$ 'PGRP'). The privilege join and
		// its condition are always appended, and the name filter is added only when a symbol is
		// given.
		sql.append("(select distinct PG_OBJ_INNER.ID, PG_OBJ_INNER.NAME, PG_OBJ_INNER.CRTDATE, PG_OBJ_INNER.SCHID, PG_OBJ_INNER.VALID");
		sql.append(" from SYSOBJECTS PG_OBJ_INNER");
		sql.append(getCheckPrivStrFrom());
		sql.append(" where PG_OBJ_INNER.SUBTYPE$='PGRP'");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			sql.append(getSymbolStr(symbol, name, like, "PG_OBJ_INNER.NAME",
					"PG_OBJ_INNER.ID"));
		}
		sql.append(" and ").append(getCheckPrivStrWhere("PG_OBJ_INNER.SCHID", "PG_OBJ_INNER.ID", "PG_OBJ_INNER.ID"));
		sql.append(") PG_OBJ,");

		// This is an inner join to the text table on the group id, so a group without a text row
		// does not appear in the result.
		sql.append("(select A.ID, A.SEQNO, A.TXT AS TXT from SYSTEXTS A) PG_TXT ");
		sql.append(" where SCH_OBJ.ID=PG_OBJ.SCHID and PG_OBJ.ID=PG_TXT.ID");
		// An order type of 0 is rewritten to column 1 ascending, and the change is made on the
		// caller's object. Columns 1, 2 and 3 map to group name, schema name and create date.
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
				case 1:// 分区组名
					sql.append("PG_OBJ.NAME");
					break;
				case 2:// 所属Schema
					sql.append("SCH_OBJ.NAME");
					break;
				case 3:// 创建时间
					sql.append("PG_OBJ.CRTDATE");
					break;
			}
			switch (obj.getOrderByType()) {
				case 1:
					sql.append(" ASC");
					break;
				case 2:
					sql.append(" DESC");
					break;
			}
		} else {
			// 默认排序
			sql.append(" ORDER BY PG_OBJ.NAME");
		}
		return super.select(sql.toString(), rsp);
	}

	@Override
	public int getPartitionGroupsCount(String schSymbol, boolean schName, boolean schLike, String symbol,
			boolean name, boolean like) {
		// The count runs the full unpaged query and returns the size of the list, so its cost
		// grows with the number of matching groups.
		return getPartitionGroups(schSymbol, schName, schLike, symbol, name, like, 0, 0, null).size();
	}

	@Override
	public List<String> getPartitionGroupNames(String schemaName) {
		StringBuilder sql = new StringBuilder();
		// Only names are returned, limited to TYPE$ 'SCHOBJ' groups in the schema with this exact
		// name. The name goes inside a quoted literal after its single quotes are processed.
		sql.append("select distinct PG_OBJ_INNER.NAME from SYSOBJECTS PG_OBJ_INNER");
		sql.append(getCheckPrivStrFrom());
		sql.append(" where PG_OBJ_INNER.TYPE$='SCHOBJ' and PG_OBJ_INNER.SUBTYPE$='PGRP' ");
		sql.append("and PG_OBJ_INNER.SCHID in (select ID from SYSOBJECTS where TYPE$='SCH' and NAME='");
		sql.append(SQLUtil.processSingleQuoteOfName(schemaName));
		sql.append("')");
		sql.append(" and ").append(getCheckPrivStrWhere("PG_OBJ_INNER.SCHID", "PG_OBJ_INNER.ID", "PG_OBJ_INNER.ID"));
		sql.append(";");
		ResultSetProcessor<List<String>> rsProcessor = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> pgNameList = new ArrayList<String>();
				while(rs.next()) {
					pgNameList.add(rs.getString(1));
				}
				return pgNameList;
			}
		};
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public void dropPartitionGroup(PartitionGroup partitionGroup, boolean isForce) {
		super.update(buildDropDDL(partitionGroup, isForce));
	}

	@Override
	public String buildDropDDL(PartitionGroup partitionGroup, boolean isForce) {
		StringBuilder sql = new StringBuilder(64);
		// The group's full name is appended as returned by getFullName, and " force" is added only
		// when isForce is set.
		sql.append("drop partition group ").append(partitionGroup.getFullName());
		if (isForce) {
			sql.append(" force");
		}
		sql.append(";");
		return sql.toString();
	}

	@Override
	public void createPartitionGroup(PartitionGroup pratitionGroup) {
		// Each generated statement is run in order. The group is then looked up by exact name in
		// its schema; if a row is found, the first one is copied onto the caller's object through
		// reset, and otherwise the object is left as it was.
		List<String> sqlList = buildPartitionGroupCreateDDL(pratitionGroup);
		for(String sql: sqlList) {
			super.update(sql);
		}
		List<PartitionGroup> pgList = getPartitionGroups(pratitionGroup.getSchema(),
				pratitionGroup.getName(), true);
		if (pgList.size() == 0) {
			return;
		}

		PartitionGroup tpg = pgList.get(0);
		pratitionGroup.reset(tpg);
	}

	@Override
	public List<String> buildPartitionGroupCreateDDL(PartitionGroup partitionGroup) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		// The statement is the header line, then the body if it is non-empty, then a "STORAGE (ON
		// ...)" line if a storage string is set. It is returned as a one-element list.
		sql.append("CREATE PARTITION GROUP ");
		sql.append(partitionGroup.getFullName());
		sql.append(SystemUtil.LINE_SEPARATOR);
		if (StringUtil.isNotEmpty(partitionGroup.getBody())) {
			sql.append(partitionGroup.getBody());
		}
		if (StringUtil.isNotEmpty(partitionGroup.getStorageStr())) {
			sql.append(SystemUtil.LINE_SEPARATOR);
			sql.append("STORAGE (ON ").append(partitionGroup.getStorageStr()).append(")");
		}
		sqlList.add(sql.toString());
		return sqlList;
	}

	@Override
	public void modifyPartitionGroup(PartitionGroup pratitionGroup, PartitionGroup orgPartitionGroup) {
		// The modify builder returns an empty list, so no statement runs here and only the refresh
		// below has any effect.
		List<String> sqlList = buildPartitionGroupModifyDDL(pratitionGroup, orgPartitionGroup);
		for(String sql: sqlList) {
			super.update(sql);
		}
		List<PartitionGroup> pgList = getPartitionGroups(pratitionGroup.getSchema(),
				pratitionGroup.getName(), true);
		if (pgList.size() == 0) {
			return;
		}

		// Unlike the create path, only five fields are copied from the re-read group instead of
		// calling reset.
		PartitionGroup tpg = pgList.get(0);
		pratitionGroup.setId(tpg.getId());
		pratitionGroup.setName(tpg.getName());
		pratitionGroup.setCreateDate(tpg.getCreateDate());
		pratitionGroup.setText(tpg.getText());
		pratitionGroup.setValid(tpg.isValid());
	}

	@Override
	public List<String> buildPartitionGroupModifyDDL(PartitionGroup pratitionGroup,
			PartitionGroup orgPartitionGroup) {
		// 不生成任何修改语句
		List<String> sqlList = new ArrayList<String>();
		return sqlList;
	}

	/**
	 * 分区SQL
	 * @param partition 分区对象
	 * @return 分区SQL
	 */
	@Override
	public String buildPartitionSql(Partition partition) {
		// The do-while runs once per level of the sub-partition chain. The first level writes
		// "PARTITION BY", and each deeper level writes "SUBPARTITION BY", with a comma before
		// every sub level after the first. For example, three levels give "PARTITION BY ...
		// SUBPARTITION BY ..., SUBPARTITION BY ...".
		Partition subPartition = partition;
		StringBuilder sql = new StringBuilder();
		int subIndex = 0;
		do{
			if (subPartition == partition) {
				sql.append("PARTITION BY ");
			} else {
				if (subIndex > 0) {
					sql.append(", ");
				}
				sql.append(StringUtil.LINE_SEPARATOR);
				sql.append("SUBPARTITION BY ");
				subIndex ++;
			}
			// 类型
			sql.append(Partition.getTypeSqlText(subPartition.getType()));
			// 字段
			sql.append(" (").append(StringUtil.trimToEmpty(subPartition.getColumnList().replace(";", ","))).append(") ");
			// Use Template
			if (subPartition.isUseTemplate() && subPartition.getTemplatePartitionItems() != null
					&& subPartition.getTemplatePartitionItems().size() > 0) {
				// When a type 1 level has a single template item that uses a hash count, the short
				// "SUBPARTITION TEMPLATE SUBPARTITIONS n STORE IN (...)" form is used. Otherwise
				// each template item is listed, rendered as SUBPARTITION below the top level and
				// PARTITION at it.
				if (subPartition.getType() == 1 && subPartition.getTemplatePartitionItems().size() == 1
						&& subPartition.getTemplatePartitionItems().get(0).isUseHashCount()) {
					PartitionItem item = subPartition.getTemplatePartitionItems().get(0);
					sql.append("SUBPARTITION TEMPLATE SUBPARTITIONS ").append(item.getHashCount());
					sql.append(" STORE IN ");
					sql.append(" (").append(StringUtil.trimToEmpty(item.getStorageList())).append(") ");
					sql.append(StringUtil.LINE_SEPARATOR);
				} else {
					sql.append("SUBPARTITION TEMPLATE ");// 模板
					sql.append(StringUtil.LINE_SEPARATOR);
					sql.append("(").append(StringUtil.LINE_SEPARATOR);
					int itemIdx = 0;
					for(PartitionItem pItem: subPartition.getTemplatePartitionItems()) {
						if (itemIdx != 0) {
							sql.append(", ").append(StringUtil.LINE_SEPARATOR);
						}
						sql.append(getPartitionItemSql(pItem, subPartition != partition));
						itemIdx++;
					}
					sql.append(StringUtil.LINE_SEPARATOR).append(")");
				}
			}
		} while ((subPartition = subPartition.getSubPartition()) != null);

		sql.append(StringUtil.LINE_SEPARATOR);
		// Only the top partition's own items are emitted here, either in the same hash-count short
		// form ("PARTITIONS n STORE IN") or as a parenthesised, comma-separated list of PARTITION
		// items.
		if (partition.getPartitionItems() != null &&
				partition.getPartitionItems().size() > 0) {
			if (partition.getType() == 1 && partition.getPartitionItems().size() == 1
					&& partition.getPartitionItems().get(0).isUseHashCount()) {
				PartitionItem item = partition.getPartitionItems().get(0);
				sql.append("PARTITIONS ").append(item.getHashCount());
				sql.append(" STORE IN ");
				sql.append(" (").append(StringUtil.trimToEmpty(item.getStorageList())).append(") ");
			} else {
				int pIdx = 0;
				sql.append("(").append(StringUtil.LINE_SEPARATOR);
				for(PartitionItem pItem: partition.getPartitionItems()) {
					if (pIdx != 0) {
						sql.append(", ").append(StringUtil.LINE_SEPARATOR);
					}
					sql.append(getPartitionItemSql(pItem, false));
					pIdx++;
				}
				sql.append(StringUtil.LINE_SEPARATOR).append(")");
			}
		}
		return sql.toString();
	}

	/**
	 * 分区明细SQL
	 * @param partitionItem 分区或子分区对象列表
	 * @param isSub 子分区
	 * @return 分区明细SQL
	 */
	private String getPartitionItemSql(PartitionItem partitionItem, boolean isSub) {
		StringBuilder sql = new StringBuilder();

		// Items inside a sub-partition list are always rendered with isSub set, so nested entries
		// come out as SUBPARTITION.
		if (isSub) {
			sql.append("SUBPARTITION ");
		} else {
			sql.append("PARTITION ");
		}
		// The item name is wrapped in double quotes after the quotes inside it are processed.
		sql.append('\"').append(SQLUtil.processDoubleQuoteOfName(partitionItem.getName())).append('\"');
		// Type 0 is a range: op type 0 writes "LESS THAN" and op type 1 writes "EQU OR LESS THAN".
		// Type 2 writes a plain VALUES list. Any other type gets no values clause. The value text
		// is appended exactly as stored.
		switch (partitionItem.getType()) {
			case 0:
				switch (partitionItem.getOpType()) {
					case 0:
						sql.append(" VALUES LESS THAN ");
						break;
					case 1:
						sql.append(" VALUES EQU OR LESS THAN ");
						break;
				}
				sql.append("(").append(partitionItem.getValue()).append(")");
				break;
			case 2:
				sql.append(" VALUES ");
				sql.append("(").append(partitionItem.getValue()).append(")");
				break;
		}
		// The storage helper can return an empty string, in which case only a trailing space is
		// added here.
		if (partitionItem.getStorage() != null) {
			sql.append(" ").append(getPartitionItemStorageSql(partitionItem.getStorage()));
		}
		// An item with no sub-partition items ends here, holding just its name, values and
		// storage.
		if (partitionItem.getSubPartitionItems() == null || partitionItem.getSubPartitionItems().size() <= 0) {
			return sql.toString();
		}
		// A single type 1 sub item using a hash count becomes "SUBPARTITIONS n STORE IN (...)".
		// Otherwise each sub item is rendered by recursing into this method.
		if (partitionItem.getSubPartitionItems().size() == 1 && partitionItem.getSubPartitionItems().get(0).getType() == 1
				&& partitionItem.getSubPartitionItems().get(0).isUseHashCount()) {
			PartitionItem item = partitionItem.getSubPartitionItems().get(0);
			sql.append(StringUtil.LINE_SEPARATOR);
			sql.append("SUBPARTITIONS ").append(item.getHashCount());
			sql.append(" STORE IN ");
			sql.append(" (").append(StringUtil.trimToEmpty(item.getStorageList())).append(") ");
		} else {
			sql.append(StringUtil.LINE_SEPARATOR).append("(").append(StringUtil.LINE_SEPARATOR);
			int i = 0;
			for(PartitionItem pItem: partitionItem.getSubPartitionItems()) {
				if (i != 0) {
					sql.append(", ").append(StringUtil.LINE_SEPARATOR);
				}
				sql.append(getPartitionItemSql(pItem, true));
				i++;
			}
			sql.append(StringUtil.LINE_SEPARATOR).append(")");
		}

		return sql.toString();
	}

	/**
	 * 分区明细表空间SQL
	 * @param storage 分区明细表空间
	 * @return 分区明细表空间SQL
	 */
	private String getPartitionItemStorageSql(PartitionStorage storage) {
		StringBuilder sql = new StringBuilder();
		// A tablespace yields ", on \"TS\"" unless it is empty or the "<--DEFAULT-->" marker. The
		// leading comma is then cut off, giving "STORAGE( on \"TS\")". With no tablespace the
		// result is an empty string.
		if (StringUtil.isNotEmpty(storage.getTableSpace())
				&& !StringUtil.equals("<--DEFAULT-->", storage.getTableSpace())) {
			sql.append(", on \"").append(SQLUtil.processDoubleQuoteOfName(storage.getTableSpace())).append("\"");
		}
		if (sql.toString().startsWith(",")) {
			return "STORAGE(" + sql.toString().substring(1) + ")";
		} else {
			return "";
		}
	}

	@Override
	public List<RaftAndBpGroup> getRaftAndBpGroups(String type) {
		ResultSetProcessor<List<RaftAndBpGroup>> rsp = new ResultSetProcessor<List<RaftAndBpGroup>>() {
			@Override
			public List<RaftAndBpGroup> process(ResultSet rs) throws SQLException {
				List<RaftAndBpGroup> partitionGroupList = new ArrayList<RaftAndBpGroup>();
				while (rs.next()) {
					RaftAndBpGroup partitionGroup = new RaftAndBpGroup();
					int index = 1;
					partitionGroup.setGroupId(rs.getString(index++));
					partitionGroup.setRaftId(rs.getString(index++));
					partitionGroup.setName(rs.getString(index++));
					partitionGroupList.add(partitionGroup);
				}
				return partitionGroupList;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		// For the BP type the raft id column is the constant -1. Both type comparisons ignore
		// case. The row processor reads columns 1 to 3 as group id, raft id and name.
		if (StringUtil.equalsIgnoreCase(type, RaftAndBpGroup.TYPE_BP)) {
			sql.append("select id, -1, name from dpc_bp_group;");
		}
		if (StringUtil.equalsIgnoreCase(type, RaftAndBpGroup.TYPE_RAFT)) {
			sql.append("select group_id, raft_id, name from dpc_bp_raft where dpc_mode = 'BP';");
		}
		return super.select(sql.toString(), rsp);
	}
}
