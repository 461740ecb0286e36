/*
 * Arranges Database objects into a parent/child tree and flattens it into a list for display.
 * toDatabase writes each node before its children and, at every level, sorts the children by alive
 * status before descending. compareTo is a separate ordering by standby type id. parentTree is
 * only stored and returned.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 数据库树结构（内存排序用）
 */
public class DbTree implements Comparable<DbTree>, Serializable {
	private DbTree parentTree;
	private Database db;
	/**
	 * Starts empty, never null. getChildTreeList returns this list itself, so callers can change
	 * it.
	 */
	private List<DbTree> childTreeList = new ArrayList<DbTree>();

	public DbTree(Database db) {
		setDb(db);
	}

	/**
	 * Depth-first, pre-order: this node's Database is appended, then each sorted child's subtree
	 * in turn. Sorting reorders childTreeList in place. Because Collections.sort is stable,
	 * children with equal status keep their insertion order. Example: children with 失败, 成功 and 未知
	 * end up as 成功, 未知, 失败.
	 */
	public void toDatabase(List<Database> dbList) {
		dbList.add(db);

		if (childTreeList.size() == 0)
			return;

		Collections.sort(childTreeList, new Comparator<DbTree>() {
			// 按存活状态排序：成功、未知、失败
			@Override
			public int compare(DbTree o1, DbTree o2) {
				Database db1 = o1.getDb();
				Database db2 = o2.getDb();
				String o1AliveStatus = db1.getAliveStatus(false), o2AliveStatus = db2.getAliveStatus(false);
				switch (o1AliveStatus) {
				case "成功":
					switch (o2AliveStatus) {
					case "失败":
					case "未知":
						return -1;
					case "成功":
						return 0;
					}
					break;
				case "失败":
					switch (o2AliveStatus) {
					case "失败":
						return 0;
					case "成功":
					case "未知":
						return 1;
					}
					break;
				case "未知":
					switch (o2AliveStatus) {
					case "失败":
						return -1;
					case "成功":
						return 1;
					case "未知":
						return 0;
					}
				}
				// Any status outside the three handled strings compares equal to everything.
				return 0;
			}
		});
		for (DbTree childTree : childTreeList)
			childTree.toDatabase(dbList);
	}

	public void addChild(DbTree childTree) {
		childTreeList.add(childTree);
	}

	/**
	 * Orders by standby type id, with lower ids first, so ids 1 and 3 give -2. If either node
	 * lacks DatabaseInfo, the two compare equal.
	 */
	@Override
	public int compareTo(DbTree compareTree) {
		DatabaseInfo dbInfo = db.getDbInfo(), compareInfo = compareTree.getDb().getDbInfo();
		if (dbInfo == null || compareInfo == null)
			return 0;

		return dbInfo.getStandbyTypeId() - compareInfo.getStandbyTypeId();
	}

	public void setDb(Database db) {
		this.db = db;
	}

	public Database getDb() {
		return db;
	}

	public void setParentTree(DbTree parentTree) {
		this.parentTree = parentTree;
	}

	public DbTree getParentTree() {
		return parentTree;
	}

	public List<DbTree> getChildTreeList() {
		return childTreeList;
	}
}
