/*
 * Serves table-management requests by forwarding the given model objects to a table DAO, which is
 * obtained once from DaoFactory. Each method returns either the DAO result or the object it was
 * given. A few methods do real work around those calls. Client partition and constraint models are
 * converted into DAO-side models before the create and create-DDL calls. Client query objects are
 * copied into QueryObject arrays. Many list methods join per-object DDL into one script, with
 * semicolons and blank lines between statements. The schema-wide script builders all start from
 * getTableList, which chooses the table source by objType and by the session user type. That is
 * the only place the session itself is read. getTableById and getTableDialogInitParameter also
 * fetch other DAOs from DaoFactory on each call.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ConstraintModel;
import com.norrolix.dem.client.model.dbtool.manager.DDSQueryObject;
import com.norrolix.dem.client.model.dbtool.manager.PartitionInfo;
import com.norrolix.dem.client.model.dbtool.manager.SubTableManagerDialogInitParameter;
import com.norrolix.dem.client.model.dbtool.manager.TableDialogInitParameter;
import com.norrolix.dem.client.model.dbtool.manager.VertPartition;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IAliasDao;
import com.norrolix.manager.dao.ICipherDao;
import com.norrolix.manager.dao.IDatabaseDao;
import com.norrolix.manager.dao.IDomainDao;
import com.norrolix.manager.dao.IMViewDao;
import com.norrolix.manager.dao.IPackageDao;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.dao.ITableSpaceDao;
import com.norrolix.manager.dao.IViewDao;
import com.norrolix.manager.model.Alias;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Constraint;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.ExternalTable;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.IndexColumn;
import com.norrolix.manager.model.Key;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Partition;
import com.norrolix.manager.model.PartitionModel;
import com.norrolix.manager.model.PrimaryKey;
import com.norrolix.manager.model.QueryObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SubPartition;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableCreateColumnModel;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceMoveInfo;
import com.norrolix.manager.model.UniqueConstraint;
import com.norrolix.manager.model.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The table DAO is the only field. Any other DAO is fetched from DaoFactory inside the method that
 * needs it, so those DAOs are looked up on every call rather than held by the service.
 */
public class TableService extends BaseToolService implements ITableService { 

	/**
	 * The DAO is assigned when the service instance is created and is shared by every method. Most
	 * table, column, key, index, constraint and partition work goes through this one reference.
	 */
	private ITableDao tableDao = DaoFactory.getDao(ITableDao.class);
	
	/**
	 * Copies the partition fields one by one into the DAO-side model. Sub-partitions are always
	 * set to null, so any nested sub-partitions of the source are not carried over. A field added
	 * to VertPartition must also be copied here, or it is silently dropped.
	 */
	private PartitionModel getPartitionModel(VertPartition part) {
		PartitionModel partModel = new PartitionModel();
		partModel.setName(part.getName());
		partModel.setExp(part.getExp());
		partModel.setColumnList(part.getColumnList());
		partModel.setTableSpace(part.getTableSpace());
		partModel.setInitExtents(part.getInitExtents());
		partModel.setNextExtents(part.getNextExtents());
		partModel.setMinExtents(part.getMinExtents());
		partModel.setFillFactor(part.getFillFactor());
		partModel.setSubStr(part.getSubStr());
		partModel.setSubPartitions(null);
		partModel.setBorderType(part.getBorderType());
		return partModel;
	}
	
	private SubPartition getSubPartitionModel(com.norrolix.dem.client.model.dbtool.manager.SubPartition subPartition) {
		return null;
	}
	
	/**
	 * 拼接分区表语句
	 * 
	 * @param partitionInfo 分区信息对象
	 * @return 分区表语句
	 */
	private String buildPartitionSql(PartitionInfo partitionInfo) {		
		// A null or non-partitioned PartitionInfo yields null, so callers pass a null partition
		// clause to the DAO. When a horizontal partition is set, it takes precedence and every
		// range, hash, list and vertical array below is ignored.
		if (partitionInfo == null || !partitionInfo.isPartitionTable()) {
			return null;
		}
		if (partitionInfo.getHorizonalPartition() != null) {
			return buildPartitionSql(partitionInfo.getTableType(), partitionInfo.getHorizonalPartition());
		}
		// Each partition kind follows the same pattern. parts holds the client array, its length
		// sizes the model array, and slot i gets getPartitionModel(parts[i]). For example, three
		// range partitions become a three-element PartitionModel array in the same order, and each
		// element is a field copy of its source.
		VertPartition[] parts = partitionInfo.getRangePartitions();
		// A null partition array becomes a zero-length array, so the DAO always receives non-null
		// arrays. The same pattern repeats for every partition kind below.
		PartitionModel[] rangePartModels = new PartitionModel[parts != null ? parts.length : 0];
		// The length check only skips an empty loop. The zero-length array itself is still handed
		// to the DAO below.
		if (rangePartModels.length != 0) {
			for (int i = 0; i < rangePartModels.length; i++) {
				rangePartModels[i] = getPartitionModel(parts[i]);
			}
		}
		
		// Range sub-partitions use the same null-to-empty sizing as the partitions. Each slot is
		// filled by getSubPartitionModel from the element at the same index.
		com.norrolix.dem.client.model.dbtool.manager.SubPartition[] subParts = partitionInfo.getRangeSubPartitions();
		SubPartition[] rangeSubPartModels = new SubPartition[subParts != null ? subParts.length : 0];
		if (rangeSubPartModels.length != 0) {
			for (int i = 0; i < rangeSubPartModels.length; i++) {
				rangeSubPartModels[i] = getSubPartitionModel(subParts[i]);
			}
		}
		
		// The same parts variable is reused for each partition kind. Each kind must be fully
		// converted before the next getter overwrites it.
		parts = partitionInfo.getHashPartitions();
		PartitionModel[] hashPartModels = new PartitionModel[parts != null ? parts.length : 0];
		if (hashPartModels.length != 0) {
			for (int i = 0; i < hashPartModels.length; i++) {
				hashPartModels[i] = getPartitionModel(parts[i]);
			}
		}
		
		subParts = partitionInfo.getHashSubPartitions();
		SubPartition[] hashSubPartModels = new SubPartition[subParts != null ? subParts.length : 0];
		if (hashSubPartModels.length != 0) {
			for (int i = 0; i < hashSubPartModels.length; i++) {
				hashSubPartModels[i] = getSubPartitionModel(subParts[i]);
			}
		}
		
		// List partitions are converted after hash partitions here. In the DAO call below,
		// however, the vertical models come before the list column string and the list models, so
		// the conversion order and the argument order differ.
		parts = partitionInfo.getListPartitions();
		PartitionModel[] listPartModels = new PartitionModel[parts != null ? parts.length : 0];
		if (listPartModels.length != 0) {
			for (int i = 0; i < listPartModels.length; i++) {
				listPartModels[i] = getPartitionModel(parts[i]);
			}
		}
		
		subParts = partitionInfo.getListSubPartitions();
		SubPartition[] listSubPartModels = new SubPartition[subParts != null ? subParts.length : 0];
		if (listSubPartModels.length != 0) {
			for (int i = 0; i < listSubPartModels.length; i++) {
				listSubPartModels[i] = getSubPartitionModel(subParts[i]);
			}
		}
		
		// Vertical partitions are read without any sub-partition array, so only PartitionModel
		// objects are built for them.
		parts = partitionInfo.getVertPartitions();
		PartitionModel[] vertPartModels = new PartitionModel[parts != null ? parts.length : 0];
		if (vertPartModels.length != 0) {
			for (int i = 0; i < vertPartModels.length; i++) {
				vertPartModels[i] = getPartitionModel(parts[i]);
			}
		}
		
		// Argument order must match the DAO signature exactly. Range, hash, vertical and list
		// models are interleaved with their column strings, and several neighbouring parameters
		// share the same array type, so a swap would still compile.
		return tableDao.buildPartitionSql(partitionInfo.getTableType(), 
				partitionInfo.getPartitionType(), partitionInfo.getRangeColumnStr(), rangePartModels, rangeSubPartModels,
				partitionInfo.getHashColumnStr(), partitionInfo.isHashUsePartitionNum(), partitionInfo.getHashPartitionNum(), 
				hashPartModels, hashSubPartModels, vertPartModels, partitionInfo.getListColumnStr(), listPartModels, 
				listSubPartModels, partitionInfo.getIntervalColumnExp());
	}
	
	/**
	 * The horizontal Partition is already a DAO-side model. It goes to the two-argument DAO
	 * overload together with the table type, and none of the array conversion in the other
	 * overload runs.
	 */
	private String buildPartitionSql(int tableType, Partition partition) {
		return tableDao.buildPartitionSql(tableType, partition);
	}
	
	/**
	 * Always returns a list, never null. The list is empty when objs is null or empty.
	 */
	private List<String> getConstraintSql(Table table, ConstraintModel[] objs) {
		List<String> sqlList = new ArrayList<String>();
		if (objs != null && objs.length != 0) {
			for (int i = 0; i < objs.length; i++) {
				// Each element is dereferenced without a check, so a null entry inside objs throws
				// NullPointerException and no list is returned.
				ConstraintModel cons = objs[i];
				// Constraint types 0 to 3 map to primary key, foreign key, check and unique. Any
				// other type value produces no statement and is skipped without error.
				switch (cons.getType()) {
					case 0 :
						// For type 0, both the key model and its column array come from the
						// ConstraintModel. The table argument is not used here, unlike in the type
						// 1 branch.
						sqlList.add(tableDao.buildPrimaryKeyCreateDDL(cons.getPk(), cons.getPkColumns()));
						break;
						
					case 1 :
						// The foreign key is built against the schema and name of the table being
						// created. The referenced side comes from the constraint model.
						// table.getSchema() must therefore be non-null whenever a type 1
						// constraint is present.
						sqlList.add(tableDao.buildForeignKeyCreateDDL(cons.getFk(), table.getSchema().getName(), 
								table.getName(), cons.getFkColumns(), cons.getFkRefSchemaName(),
								cons.getFkRefTableName(), cons.getFkRefColumns()));
						break;
						
					// Types 2 and 3 pass an already built check or unique model. Their statement
					// depends only on that model and not on the table being created.
					case 2 :
						sqlList.add(tableDao.buildCheckConstraintCreateDDL(cons.getCheck()));
						break;
						
					case 3 :
						sqlList.add(tableDao.buildUniqueConstraintCreateDDL(cons.getUnique()));
						break;
				}
			}
			
			// Statements keep the order of objs. A primary key listed before a foreign key
			// therefore appears first in the list handed to the DAO.
			return sqlList;
		}

		return sqlList;
	}
	
	/**
	 * Returns the same Table instance it received, not one reloaded from the database. If objs
	 * holds a type 1 constraint, the table must carry a schema, because getConstraintSql reads its
	 * name.
	 */
	@Override
	public Table createTable(HttpSession httpSession, Table table, SQLColumn[] columns,
			PartitionInfo partitionInfo, ConstraintModel[] objs) {
		// The partition clause and the constraint statements are computed before the DAO call. A
		// failure while building either one means the table is never created.
		tableDao.createTable(table, columns, buildPartitionSql(partitionInfo), getConstraintSql(table, objs));
		return table;
	}
	
	/**
	 * Prepares the partition clause and the constraint statements exactly as createTable does,
	 * then asks the DAO for the statement list. showPassword is forwarded unchanged.
	 */
	@Override
	public List<String> buildTableCreateDDL(HttpSession httpSession, Table table, SQLColumn[] columns,
			PartitionInfo partitionInfo, ConstraintModel[] objs, boolean showPassword) {
		return tableDao.buildTableCreateDDL(table, columns, buildPartitionSql(partitionInfo), 
				getConstraintSql(table, objs), showPassword);
	}
	
	@Override
	public String buildTableDropDDL(HttpSession httpSession, Table table, boolean cascade) {
		return tableDao.buildDropDDL(table, cascade);
	}
	
	@Override
	public List<Index> getTableIndexes(HttpSession httpSession, Table table) {
		return tableDao.getTableIndexes(table);
	}
	
	@Override
	public List<Column> getColumns(HttpSession httpSession, Table table, boolean comment) {
		return tableDao.getColumns(table, comment);
	}
	
	@Override
	public boolean getColumnAutoEncrypt(HttpSession httpSession) {
		return tableDao.getColumnAutoEncrypt();
	}
	
	@Override
	public PrimaryKey getPrimaryKey(HttpSession httpSession, Table table) {
		return tableDao.getPrimaryKey(table);
	}
	
	@Override
	public List<ForeignKey> getForeignKey(HttpSession httpSession, Table table) {
		return tableDao.getForeignKey(table);
	}
	
	@Override
	public void renameKey(HttpSession httpSession, Key key, String newName) {
		tableDao.renameKey(key, newName);
	}
	
	@Override
	public void renameConstraint(HttpSession httpSession, Constraint constraint, String newName) {
		 tableDao.renameConstraint(constraint, newName);
	}
	
	@Override
	public List<UniqueConstraint> getUniqueConstraints(HttpSession httpSession, Table table) {
		return tableDao.getUniqueConstraints(table);
	}
	
	@Override
	public List<CheckConstraint> getCheckConstraints(HttpSession httpSession, Table table) {
		return tableDao.getCheckConstraints(table);
	}
	
	@Override
	public List<String> getTableNames(HttpSession httpSession, String schemaName, int type) {
		return tableDao.getTableNames(schemaName, type);
	}
	
	@Override
	public List<String> getTableNames(HttpSession httpSession, String schemaName, int type, 
			List<Integer> excDbTypeList) {
		return tableDao.getTableNames(schemaName, type, excDbTypeList);
	}
	
	@Override
	public List<String> getColumnNames(HttpSession httpSession, String schemaName, String tableName) {
		return tableDao.getColumnNames(schemaName, tableName);
	}
	
	/**
	 * Each of the three DDSQueryObject arrays is converted on its own. A null array becomes a null
	 * argument while the other two are still converted and passed.
	 */
	@Override
	public String buildQueryObjectDDL(HttpSession httpSession, DDSQueryObject[] objectQueryObjects,
			DDSQueryObject[] outColumnQueryObjects, DDSQueryObject[] condColumnQueryObjects, boolean check) {
		
		// The three fixed false flags are passed unchanged to buildQueryDDL. Only the check flag
		// comes from the caller.
		return tableDao.buildQueryDDL(transformDDSQueryObject(objectQueryObjects), 
				transformDDSQueryObject(outColumnQueryObjects),
				transformDDSQueryObject(condColumnQueryObjects),
				false, check, false, false);
	}
	
	/**
	 * Copies client query objects into the DAO's QueryObject type field by field and keeps the
	 * input order. A field added to either class must also be copied here, or it is silently
	 * dropped.
	 */
	private QueryObject[] transformDDSQueryObject(DDSQueryObject[] objects) {
		List<QueryObject> queryObjectList = new ArrayList<QueryObject>();
		// A null input returns null rather than an empty array, so the DAO must accept null for
		// any of the three query-object groups.
		if (objects == null) {
			return null;
		}
		for (DDSQueryObject object : objects) {
			QueryObject queryObject = new QueryObject();
			queryObject.setChecked(object.isChecked());
			// Each string is copied with new String(...). A null field on the source object throws
			// a NullPointerException here, which aborts the whole conversion.
			queryObject.setColumnAliasName(new String(object.getColumnAliasName()));
			queryObject.setColumnLopts(new String(object.getColumnLopts()));
			queryObject.setColumnName(new String(object.getColumnName()));
			queryObject.setColumnObjectName(new String(object.getColumnObjectName()));
			queryObject.setColumnOrder(new String(object.getColumnOrder()));
			queryObject.setColumnRopts(new String(object.getColumnRopts()));
			queryObject.setColumnRoptValue(new String(object.getColumnRoptValue()));
			queryObject.setColumnSchemaName(new String(object.getColumnSchemaName()));
			queryObject.setObject(object.isObject());
			queryObject.setObjectName(new String(object.getObjectName()));
			queryObject.setObjectSchemaName(new String(object.getObjectSchemaName()));
			queryObject.setObjectType(new String(object.getObjectType()));
			queryObjectList.add(queryObject);
		}
		
		// toArray with a pre-sized array fills and returns that array. A non-null empty input
		// therefore gives a zero-length array, unlike null input, which returns null earlier.
		return queryObjectList.toArray(new QueryObject[queryObjectList.size()]);
	}
	
	@Override
	public String getIndexDDL(HttpSession httpSession, Index index) {
		return tableDao.getIndexDDL(index);
	}
	
	@Override
	public List<Index> getTableIndexs(HttpSession httpSession,
			String schSymbol, boolean schName, boolean schLike,
			String tabSymbol, boolean tabName, boolean tabLike,
			String symbol, boolean name, boolean like, long pageSize,
			long pageNum, boolean check, OrderByObject obj) {
		return tableDao.getTableIndexs(schSymbol, schName, schLike, tabSymbol, tabName, tabLike, 
				symbol, name, like, pageSize, pageNum, check, obj);
	}
	
	@Override
	public String getOwnerTableSpace(HttpSession httpSession, Table table) {
		return tableDao.getOwnerTableSpace(table);
	}
	
	@Override
	public String getOwnerTableSpace(HttpSession httpSession, Index index) {
		return tableDao.getOwnerTableSpace(index);
	}
	
	@Override
	public String getTableDDL(HttpSession httpSession, Table table) {
		return tableDao.getTableDDL(table);
	}
	
	/**
	 * sfIndex is forwarded as is. getTableDDLWithComment calls this overload with the value 2 for
	 * materialized-view logs.
	 */
	@Override
	public String getTableDDL(HttpSession httpSession, Table table, int sfIndex) {
		return tableDao.getTableDDL(table, sfIndex);
	}
	
	@Override
	public String getTableDDLWithComment(HttpSession httpSession, Table table) {
		StringBuilder sql = new StringBuilder();
		// Materialized-view logs are rendered with sfIndex 2. All other tables use the plain DDL
		// overload.
		if (table instanceof MViewLog) {
			sql.append(getTableDDL(httpSession, table, 2));
		} else {
			sql.append(getTableDDL(httpSession, table));
		}
		// The table DDL is terminated before the comment DDL is appended on a new line. The
		// comment itself gets no semicolon added here.
		CStringUtil.appendSemicolon(sql);
		
		// The comment DDL comes from getTableCommentDDL in this service. When isNotEmpty rejects
		// it, nothing more is appended, and the result ends right after the table DDL's semicolon.
		String comment = getTableCommentDDL(httpSession, table);
		if (CStringUtil.isNotEmpty(comment)) {
			sql.append("\n");
			sql.append(comment);
		}
		
		return sql.toString();
	}
	
	/**
	 * Forwards seventeen filter, paging and ordering arguments to the DAO in the same order. It
	 * differs from the other paged getTables overload only by dbTypeList and incExternalTable.
	 */
	@Override
	public List<Table> getTables(HttpSession httpSession,
			String schSymbol, boolean schName, boolean schLike,
			String tabSymbol, boolean tabName, boolean tabLike,
			String symbol, boolean name, boolean like, int type,
			List<Integer> dbTypeList,
			boolean incSubTable, boolean incExternalTable, boolean comment, long pageSize, long pageNum,
			OrderByObject obj) {
		return tableDao.getTables(schSymbol, schName, schLike, tabSymbol, tabName, tabLike, 
				symbol, name, like, type, dbTypeList, incSubTable, incExternalTable, comment, pageSize, pageNum, obj);
				
	}
	
	@Override
	public List<ExternalTable> getExternalTables(HttpSession httpSession, String schemaSymbol, boolean schemaName, boolean schemaLike,
			String symbol, boolean name, boolean like, boolean comment, OrderByObject obj) {
		return tableDao.getExternalTables(schemaSymbol, schemaName, schemaLike, symbol, name, like, comment, obj);
	}
	
	@Override
	public List<String> getPartitionColumns(HttpSession httpSession, Table table) {
		return tableDao.getPartitionColumns(table);
	}
	
	@Override
	public List<Table> getTables(HttpSession httpSession, Schema schema, Table parentTable, int type, boolean comment) {
		return tableDao.getTables(schema, parentTable, type, comment);
	}
	
	@Override
	public List<Table> getDynamicTable(HttpSession httpSession, Schema schema, int type,
			boolean comment, boolean includeTable) {  
		List<Table> tableList = new ArrayList<Table>();
		// Dynamic tables always come first. Regular tables of the given type are appended after
		// them only when includeTable is true.
		tableList.addAll(tableDao.getDynamicTable(schema));
		if (includeTable) {
			tableList.addAll(tableDao.getTables(schema, type, comment));
		}
		return tableList;
	}
	
	@Override
	public List<String> getColumnNames(HttpSession httpSession, Table model) {
		return tableDao.getColumnNames(model);
	}
	
	@Override
	public String getColumnNamesByTableList(HttpSession httpSession, List<Table> tableList) {
		StringBuilder sb = new StringBuilder();
		List<String> columnNames = null;
		
		// Each table with at least one column contributes "(c1,c2,...),". Tables with no columns
		// are skipped entirely. For example, tables with columns [A,B] and [C] give "(A,B),(C),"
		// before the final trim.
		for (Table table : tableList) {
			// The DAO is queried once per table. columnNames is reassigned on each pass, and a
			// null result is treated the same as an empty list.
			columnNames = tableDao.getColumnNames(table);
			if (columnNames == null || columnNames.size() <= 0) {
				continue;	
			}
			sb.append("(");
			for (String column : columnNames) {
				sb.append(column);
				sb.append(",");
			}

			// Removes the trailing comma after the last column of this table's group.
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")");
			sb.append(",");
		}
		// Removes the comma after the last table group, if any, before the closing parenthesis is
		// appended; that parenthesis closes the "(分区列:" the client puts in front of the result.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		// The closing parenthesis is appended even when no table contributed. Tables with columns
		// [A,B] and [C] end as "(A,B),(C))", and a list with no columns at all gives ")".
		sb.append(")");
		return sb.toString();
	}
	
	@Override
	public long getTableUsedPages(HttpSession httpSession, String schName,
			String tabName, int tableDbType) {
		// Element 0 of the DAO result array is the used-page count. Other elements are ignored
		// here.
		return tableDao.getTableUsedAndOccupySpace(schName, tabName, tableDbType)[0];
	}
	
	@Override
	public void truncateTable(HttpSession httpSession, Table table) {
		tableDao.truncateTable(table);
	}
	
	@Override
	public void rebuildTable(HttpSession httpSession, Table table) {
		tableDao.rebuildTable(table);
	}
	
	@Override
	public void rebuildTableColumn(HttpSession httpSession, Table table) {
		tableDao.rebuildTableColumn(table);
	}
	
	@Override
	public List<Table> getTables(HttpSession httpSession, Schema schema, int type, boolean comment) {
		return tableDao.getTables(schema, type, comment);
	}
	
	@Override
	public List<Table> getTables(HttpSession httpSession, Schema schema, Table parentTable, boolean incSubTable,
			int type, boolean comment,
			String symbol, boolean name) {
		return tableDao.getTables(schema, parentTable, incSubTable, type, comment, symbol, name);
	}
	
	@Override
	public List<Table> getTables(HttpSession httpSession, 
			String schSymbol, boolean schName, boolean schLike,
			String tabSymbol, boolean tabName, boolean tabLike, 
			String symbol, boolean name, boolean like, int type, boolean incSubTable,
			boolean comment, long pageSize, long pageNum, OrderByObject obj) {
		return tableDao.getTables(schSymbol, schName, schLike, tabSymbol, tabName, tabLike, symbol, name, like, 
				type, incSubTable, comment, pageSize, pageNum, obj);
	}
	
	/**
	 * Takes the same filter arguments as the paged getTables overload, without paging or ordering.
	 * A count and a page can therefore be requested with matching filters.
	 */
	@Override
	public int getTablesCount(HttpSession httpSession, 
			String schSymbol, boolean schName, boolean schLike,
			String tabSymbol, boolean tabName, boolean tabLike, 
			String symbol, boolean name, boolean like, int type, boolean incSubTable) {
		return tableDao.getTablesCount(schSymbol, schName, schLike, tabSymbol, tabName, tabLike, symbol, name, like, 
				type, incSubTable);
	}
	
	@Override
	public List<String> getPrimaryKeyColumns(HttpSession httpSession, Table table, boolean isIndexValid) {
		return tableDao.getPrimaryKeyColumns(table, isIndexValid);
	}
	
	@Override
	public String buildPrimaryKeyCreateDDL(HttpSession httpSession, PrimaryKey pk, String[] pkColumns) {
		return tableDao.buildPrimaryKeyCreateDDL(pk, pkColumns);
	}
	
	@Override
	public String buildKeyDropDDL(HttpSession httpSession, Key key, boolean cascade) {
		return tableDao.buildKeyDropDDL(key, cascade);
	}
	
	@Override
	public List<String> getForeignKeyColumnNames(HttpSession httpSession, ForeignKey foreignKey) {
		return tableDao.getForeignKeyColumnNames(foreignKey);
	}
	
	@Override
	public Table getForeignKeyRefTable(HttpSession httpSession, ForeignKey foreignKey) {
		return tableDao.getForeignKeyRefTable(foreignKey);
	}
	
	@Override
	public List<String> getForeignKeyRefColumnNames(HttpSession httpSession, ForeignKey foreignKey) {
		return tableDao.getForeignKeyRefColumnNames(foreignKey);
	}
	
	/**
	 * The foreign key's own table is passed with refColumns, and the referenced table with
	 * primaryColumns. The key-list builders below fill these same slots from DAO lookups.
	 */
	@Override
	public String buildForeignKeyCreateDDL(HttpSession httpSession, ForeignKey foreignKey, Table refTable, String[] refColumns,
			Table primaryTable, String[] primaryColumns) {
		return tableDao.buildForeignKeyCreateDDL(foreignKey, refTable, refColumns, primaryTable, primaryColumns);
	}
	
	@Override
	public List<List<String>> getColumnNamesWithType(HttpSession httpSession,
			Table model) {
		return tableDao.getColumnNamesWithType(model);
	}
	
	@Override
	public List<List<String>> getPrimaryKeyColumnsWithType(HttpSession httpSession,
			String schName, String tabName) {
		return tableDao.getPrimaryKeyColumnsWithType(schName, tabName);
	}
	
	@Override
	public ForeignKey createForeignKey(HttpSession httpSession,
			ForeignKey foreignKey, Table refTable, String[] refColumns,
			Table primaryTable, String[] primaryColumns) {
		// The foreignKey argument is returned after the DAO call. Nothing is re-read from the
		// database, so the caller sees the object it sent.
		tableDao.createForeignKey(foreignKey, refTable, refColumns, primaryTable, primaryColumns);
		return foreignKey;
	}
	
	@Override
	public ForeignKey modifyForeignKey(HttpSession httpSession,
			ForeignKey fk, String[] fkColumns, Table pkTable,
			String[] pkColumns, ForeignKey orgFk) {
		// The edited key, its columns, the referenced table and columns, and orgFk all go to the
		// DAO in a single call. The method returns fk.
		tableDao.modifyForeignKey(fk, fkColumns, pkTable, pkColumns, orgFk);
		return fk;
	}
	
	@Override
	public String buildForeignKeyModifyDDL(HttpSession httpSession, ForeignKey fk,
			String[] fkColumns, Table pkTable, String[] pkColumns, ForeignKey orgFk) {
		return tableDao.buildForeignKeyModifyDDL(fk, fkColumns, pkTable, pkColumns, orgFk);
	}
	
	@Override
	public PrimaryKey createPrimayKey(HttpSession httpSession, PrimaryKey pk,
			String[] pkColumns) {
		tableDao.createPrimayKey(pk, pkColumns);
		return pk;
	}
	
	/**
	 * The DAO receives both the new pkColumns and orgPkColumns in one call. The pk argument itself
	 * is returned.
	 */
	@Override
	public PrimaryKey modifyPrimayKey(HttpSession httpSession, PrimaryKey pk,
			String[] pkColumns, String[] orgPkColumns) {
		tableDao.modifyPrimayKey(pk, pkColumns, orgPkColumns);
		return pk;
	}
	
	@Override
	public String buildPrimaryKeyModifyDDL(HttpSession httpSession, PrimaryKey pk,
			String[] pkColumns, String[] orgPkColumns) {
		return tableDao.buildPrimaryKeyModifyDDL(pk, pkColumns, orgPkColumns);
	}
	
	@Override
	public CheckConstraint createCheckConstraint(HttpSession httpSession,
			CheckConstraint check) {
		tableDao.createCheckConstraint(check);
		return check;
	}
	
	@Override
	public String buildCheckConstraintCreateDDL(HttpSession httpSession,
			CheckConstraint check) {
		return tableDao.buildCheckConstraintCreateDDL(check);
	}

	@Override
	public UniqueConstraint createUniqueConstraint(HttpSession httpSession,
			UniqueConstraint unique){
		tableDao.createUniqueConstraint(unique);
		return unique;
	}
	
	@Override
	public String buildUniqueConstraintCreateDDL(HttpSession httpSession,
			UniqueConstraint unique) {
		return tableDao.buildUniqueConstraintCreateDDL(unique);
	}
	
	/**
	 * Both the new and the original check constraint go to the DAO. The new one is returned
	 * unchanged.
	 */
	@Override
	public CheckConstraint modifyCheckConstraint(HttpSession httpSession,
			CheckConstraint check, CheckConstraint orgCheck) {
		 tableDao.modifyCheckConstraint(check, orgCheck);
		 return check;
	}

	@Override
	public String buildCheckConstraintModifyDDL(HttpSession httpSession,
			CheckConstraint check, CheckConstraint orgCheck) {
		return tableDao.buildCheckConstraintModifyDDL(check, orgCheck);
	}
	
	/**
	 * Both the new and the original unique constraint go to the DAO. The new one is returned
	 * unchanged.
	 */
	@Override
	public UniqueConstraint modifyUniqueConstraint(HttpSession httpSession,
			UniqueConstraint unique, UniqueConstraint orgUnique) {
		 tableDao.modifyUniqueConstraint(unique, orgUnique);
		 return unique;
	}

	@Override
	public String buildUniqueConstraintModifyDDL(HttpSession httpSession,
			UniqueConstraint unique, UniqueConstraint orgUnique) {
		return tableDao.buildUniqueConstraintModifyDDL(unique, orgUnique);
	}
	
	@Override
	public boolean checkIndexExist(HttpSession httpSession,
			Index index) {
		return tableDao.checkIndexExist(index);
	}
	
	/**
	 * ts, the column array and useReplace are forwarded unchanged. The index argument is returned
	 * rather than re-read.
	 */
	@Override
	public Index createIndex(HttpSession httpSession, Index index, TableSpace ts,
			IndexColumn[] indexColumns, boolean useReplace) {
		tableDao.createIndex(index, ts, indexColumns,useReplace);
		return index;
	}
	
	@Override
	public String buildIndexCreateDDL(HttpSession httpSession, Index index, TableSpace ts,
			IndexColumn[] indexColumns,boolean useReplace) {
		return tableDao.buildIndexCreateDDL(index, ts, indexColumns, useReplace);
	}
	
	@Override
	public String buildIndexDropDDL(HttpSession httpSession, Index index) {
		return tableDao.buildTableIndexDeleteDDL(index);
	}
	
	@Override
	public List<Index> getTableIndexes(HttpSession httpSession, Table model,
			String symbol, boolean name) {
		return tableDao.getTableIndexes(model, symbol, name);
	}
	
	@Override
	public List<Index> getTableIndexs(HttpSession httpSession,
			String schSymbol, boolean schName, boolean schLike,
			String tabSymbol, boolean tabName, boolean tabLike,
			String symbol, boolean name, boolean like, long pageSize,
			long pageNum, OrderByObject obj) {
		return tableDao.getTableIndexs(schSymbol, schName, schLike, tabSymbol, tabName, tabLike, 
				symbol, name, like, pageSize, pageNum, obj);
	}
	
	/**
	 * Uses the same name filters as the paged getTableIndexs overloads, without paging, ordering
	 * or the check flag, so its count matches pages requested with the same filters.
	 */
	@Override
	public int getTableIndexsCount(HttpSession httpSession,
			String schSymbol, boolean schName, boolean schLike,
			String tabSymbol, boolean tabName, boolean tabLike,
			String symbol, boolean name, boolean like) {
		return tableDao.getTableIndexsCount(schSymbol, schName, schLike, tabSymbol, tabName, tabLike,
				symbol, name, like);
	}
	
	@Override
	public List<Integer> getTableUniqueIndex(HttpSession httpSession,Table model) {
		return tableDao.getTableUniqueIndex(model);
	}
	
	@Override
	public List<String> getTableUnqieIndexColumnName(HttpSession httpSession,Table model,int indexID) {
		return tableDao.getTableUnqieIndexColumnName(model, indexID);
	}

	@Override
	public void dropTableIndex(HttpSession httpSession,Index index) {
		 tableDao.dropTableIndex(index);
	}
	
	@Override
	public String buildTableIndexDeleteDDL(HttpSession httpSession,Index index) {
		// This overload appends ";" to the DAO statement. buildIndexDropDDL returns the same
		// statement without one.
		return tableDao.buildTableIndexDeleteDDL(index).concat(";");
	}
	
	/**
	 * Current and original values are passed as pairs: index and orgIndex, ts and orgTs,
	 * indexColumns and orgIndexColumns. index is returned.
	 */
	@Override
	public Index modifyIndex(HttpSession httpSession,Index index, Index orgIndex, TableSpace ts,
			TableSpace orgTs, IndexColumn[] indexColumns,
			IndexColumn[] orgIndexColumns) {
		tableDao.modifyIndex(index, orgIndex, ts, orgTs, indexColumns, orgIndexColumns);
		return index;
	}
	
	@Override
	public List<String> buildIndexModifyDDL(HttpSession httpSession,Index index, Index orgIndex, TableSpace ts,
			TableSpace orgTs, IndexColumn[] indexColumns,
			IndexColumn[] orgIndexColumns) {
		return tableDao.buildIndexModifyDDL(index, orgIndex, ts, orgTs, indexColumns, orgIndexColumns);
	}
	
	@Override
	public void rebuildIndex(HttpSession httpSession,Index index) {   
		tableDao.rebuildIndex(index);
	}
	
	@Override
	public String buildRebuildIndexDDL(HttpSession httpSession, Index index) {
		return tableDao.buildRebuildIndexDDL(index);
	}

	@Override
	public void resetIndexStatistic(HttpSession httpSession, Index index) {
		tableDao.resetIndexStatistic(index);
	}

	@Override
	public void updateIndexStatistic(HttpSession httpSession, Index index) {
		// Passes fixed flags (true, true) to the DAO. Callers cannot choose them.
		tableDao.updateIndexStatistic(index, true, true);
	}

	@Override
	public List<IndexColumn> getIndexColumns(HttpSession httpSession,Index index) {
		return tableDao.getIndexColumns(index);
	}
	
	@Override
	public void modifyTableSpaceLimit(HttpSession httpSession, Table table, String limitSpace, boolean limit) {
		tableDao.modifyTableSpaceLimit(table, limitSpace, limit);
	}

	@Override
	public void resetTableStatistic(HttpSession httpSession, Table table) {
		tableDao.resetTableStatistic(table);
	}

	@Override
	public void updateTableStatistic(HttpSession httpSession, Table table) {
		// Passes fixed flags (true, false, false) to the DAO. Callers cannot choose them.
		tableDao.updateTableStatistic(table, true, false, false);
	}
	
	@Override
	public void updateColumnStatistic(HttpSession httpSession, Column column) {
		tableDao.updateColumnStatistic(column);
	}

	@Override
	public void resetColumnStatistic(HttpSession httpSession, Column column) {
		tableDao.resetColumnStatistic(column);
	}

	@Override
	public void renameTable(HttpSession httpSession, Table table, String newTableName) {
		tableDao.renameTable(table, newTableName);
	}
	
	@Override
	public void renameColumn(HttpSession httpSession, Column column, String newColumnName) {
		tableDao.renameColumn(column, newColumnName);
	}

	@Override
	public String getTableCommentDDL(HttpSession httpSession, Table table) {
		return tableDao.getTableCommentDDL(table);
	}
	
	@Override
	public void dropTableConstraint(HttpSession httpSession, Table table, 
			String consName, boolean cascade) {
		tableDao.dropTableConstraint(table, consName, cascade);
	}
	
	@Override
	public String buildTableConstriantDropDDL(HttpSession httpSession, Table table, String consName, boolean cascade) {
		return tableDao.buildTableConstriantDropDDL(table, consName, cascade);
	}

	@Override
	public String buildConstraintListCreateDDL(HttpSession httpSession, List<CheckConstraint> checkConstraintList,
			List<UniqueConstraint> uniqueConstraintList) {
		StringBuilder sql = new StringBuilder();
		// Check constraints are emitted before unique constraints. Each statement is terminated
		// and followed by a blank line. Null lists are not accepted.
		for (CheckConstraint checkConstraint :checkConstraintList) {
			sql.append(tableDao.buildCheckConstraintCreateDDL(checkConstraint));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		for (UniqueConstraint uniqueConstraint : uniqueConstraintList) {
			sql.append(tableDao.buildUniqueConstraintCreateDDL(uniqueConstraint));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
	
	@Override
	public String buildConstraintListDropDDL(HttpSession httpSession, List<CheckConstraint> checkConstraintList,
			List<UniqueConstraint> uniqueConstraintList, boolean cascade) {
		// Each check constraint, then each unique constraint, is dropped by the table and name it
		// carries. The one cascade flag applies to every statement, and a null list throws when
		// its loop starts.
		StringBuilder sql = new StringBuilder();
		for (CheckConstraint checkConstraint :checkConstraintList) {
			sql.append(tableDao.buildTableConstriantDropDDL(checkConstraint.getTable(),
					checkConstraint.getName(), cascade));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		for (UniqueConstraint uniqueConstraint : uniqueConstraintList) {
			sql.append(tableDao.buildTableConstriantDropDDL(uniqueConstraint.getTable(),
					uniqueConstraint.getName(), cascade));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
	
	@Override
	public String buildConstraintDropDDL(HttpSession httpSession, Constraint cons, boolean cascade) {
		return tableDao.buildConstraintDropDDL(cons, cascade);
	}
	
	/**
	 * Loads the table's check and unique constraints through this service's getters. It then
	 * formats them exactly like the list-based overload: checks first, each statement terminated
	 * and followed by a blank line.
	 */
	@Override
	public String buildConstraintListCreateDDL(HttpSession httpSession, Table table) {
		List<CheckConstraint> checkConstraintList = getCheckConstraints(httpSession, table);
		List<UniqueConstraint> uniqueConstraintList = getUniqueConstraints(httpSession, table);
		StringBuilder sql = new StringBuilder();
		for (CheckConstraint checkConstraint :checkConstraintList) {
			sql.append(tableDao.buildCheckConstraintCreateDDL(checkConstraint));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		for (UniqueConstraint uniqueConstraint : uniqueConstraintList) {
			sql.append(tableDao.buildUniqueConstraintCreateDDL(uniqueConstraint));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
	
	/**
	 * Loads the check and unique constraints of the table and builds drop statements from each
	 * constraint's own table and name, with the caller's cascade flag on all of them.
	 */
	@Override
	public String buildConstraintListDropDDL(HttpSession httpSession, Table table, boolean cascade) {
		List<CheckConstraint> checkConstraintList = getCheckConstraints(httpSession, table);
		List<UniqueConstraint> uniqueConstraintList = getUniqueConstraints(httpSession, table);
		StringBuilder sql = new StringBuilder();
		for (CheckConstraint checkConstraint :checkConstraintList) {
			sql.append(tableDao.buildTableConstriantDropDDL(checkConstraint.getTable(),
					checkConstraint.getName(), cascade));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		for (UniqueConstraint uniqueConstraint : uniqueConstraintList) {
			sql.append(tableDao.buildTableConstriantDropDDL(uniqueConstraint.getTable(),
					uniqueConstraint.getName(), cascade));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
	
	/**
	 * Uses getIndexDDL for each index, the DDL the DAO reports for an existing index, rather than
	 * buildIndexCreateDDL. Indexes appear in list order, each followed by a blank line.
	 */
	@Override
	public String getIndexListDDL(HttpSession httpSession, List<Index> indexList) {
		StringBuilder sql = new StringBuilder();
		
		for (Index index : indexList) {
			sql.append(tableDao.getIndexDDL(index));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}
	
	/**
	 * Terminates each statement with appendSemicolon instead of the concat used by
	 * buildTableIndexDeleteDDL, so the two give separately formatted results for the same index.
	 */
	@Override
	public String buildTableIndexListDeleteDDL(HttpSession httpSession, List<Index> indexList) {
		StringBuilder sql = new StringBuilder();
		
		for (Index index : indexList) {
			sql.append(tableDao.buildTableIndexDeleteDDL(index));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}
	
	/**
	 * Reads the table's indexes through getTableIndexes and formats them like the list-based
	 * overload.
	 */
	@Override
	public String getIndexListDDL(HttpSession httpSession, Table table) {
		List<Index> indexList = getTableIndexes(httpSession, table);
		StringBuilder sql = new StringBuilder();
		
		for (Index index : indexList) {
			sql.append(tableDao.getIndexDDL(index));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}
	
	/**
	 * Reads the table's indexes through getTableIndexes and formats their drop statements like the
	 * list-based overload.
	 */
	@Override
	public String buildTableIndexListDeleteDDL(HttpSession httpSession, Table table) {
		List<Index> indexList = getTableIndexes(httpSession, table);
		StringBuilder sql = new StringBuilder();
		
		for (Index index : indexList) {
			sql.append(tableDao.buildTableIndexDeleteDDL(index));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}
	
	@Override
	public String buildKeyListCreateDDL(HttpSession httpSession, List<PrimaryKey> pkList, List<ForeignKey> fkList) {
		StringBuilder sql = new StringBuilder();
		
		for (PrimaryKey pk : pkList) {
			// The primary-key columns are re-read from the database for the key's table. Only the
			// PrimaryKey object itself comes from the caller.
			List<String> columnList = tableDao.getPrimaryKeyColumns(pk.getTable(), false);
			sql.append(tableDao.buildPrimaryKeyCreateDDL(pk, columnList.toArray(new String[0])));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		for (ForeignKey fk : fkList) {
			// On the foreign key's own table the columns are named refColumns, and the referenced
			// table's columns are named pkColumns. The DAO call takes them in that order.
			String[] refColumns = tableDao.getForeignKeyColumnNames(fk).toArray(new String[0]);
			String[] pkColumns = tableDao.getForeignKeyRefColumnNames(fk).toArray(new String[0]);
			sql.append(tableDao.buildForeignKeyCreateDDL(fk, fk.getTable(), refColumns, 
					tableDao.getForeignKeyRefTable(fk), pkColumns));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}
	
	@Override
	public String buildKeyListDropDDL(HttpSession httpSession, List<PrimaryKey> pkList, List<ForeignKey> fkList) {
		// Primary and foreign keys are both dropped as named table constraints, with cascade fixed
		// to false. All primary keys come first, then foreign keys, each in list order.
		StringBuilder sql = new StringBuilder();
		
		for (PrimaryKey pk : pkList) {
			sql.append(tableDao.buildTableConstriantDropDDL(pk.getTable(), pk.getName(), false));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		for (ForeignKey fk : fkList) {
			sql.append(tableDao.buildTableConstriantDropDDL(fk.getTable(), fk.getName(), false));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}
	
	@Override
	public String buildKeyListCreateDDL(HttpSession httpSession, Table table) {
		// When the table has no primary key, only the foreign-key DDL is produced.
		PrimaryKey pk = getPrimaryKey(httpSession, table);
		List<ForeignKey> fkList = getForeignKey(httpSession, table);
		StringBuilder sql = new StringBuilder();
		
		//primary key
		if (pk != null) {
			// Columns are re-read for pk.getTable() rather than for the table argument, with
			// isIndexValid false, as in the list-based overload.
			List<String> columnList = tableDao.getPrimaryKeyColumns(pk.getTable(), false);
			sql.append(tableDao.buildPrimaryKeyCreateDDL(pk, columnList.toArray(new String[0])));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		//foreign key
		for (ForeignKey fk : fkList) {
			String[] refColumns = tableDao.getForeignKeyColumnNames(fk).toArray(new String[0]);
			String[] pkColumns = tableDao.getForeignKeyRefColumnNames(fk).toArray(new String[0]);
			sql.append(tableDao.buildForeignKeyCreateDDL(fk, fk.getTable(), refColumns, 
					tableDao.getForeignKeyRefTable(fk), pkColumns));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}
	
	@Override
	public String buildKeyListDropDDL(HttpSession httpSession, Table table) {
		// As with the create variant, a table without a primary key gets only the foreign-key
		// drops.
		PrimaryKey pk = getPrimaryKey(httpSession, table);
		List<ForeignKey> fkList = getForeignKey(httpSession, table);
		StringBuilder sql = new StringBuilder();
		
		// The primary key is dropped without cascade, and before the foreign keys, using the
		// constraint-drop statement.
		if (pk != null) {
			sql.append(tableDao.buildTableConstriantDropDDL(pk.getTable(), pk.getName(), false));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		for (ForeignKey fk : fkList) {
			sql.append(tableDao.buildTableConstriantDropDDL(fk.getTable(), fk.getName(), false));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}
	
	private List<Table> getTableList(HttpSession httpSession, Schema schema, int objType) {
		int userType = httpSession.getDbSessionUserType(); 
		List<Table> tableList;
		// objType 1 and 2 read ordinary tables of that type. Comments are loaded only when the
		// session user type is 0 or 3. Any other objType returns materialized-view tables.
		if (objType == 1) {
			tableList = tableDao.getTables(schema, 1, 
					userType == 0 || userType == 3);
		} else if (objType == 2) {
			tableList = tableDao.getTables(schema, 2, 
					userType == 0 || userType == 3);	
		} else {
			IMViewDao mviewDao = DaoFactory.getDao(IMViewDao.class);
			// This branch ignores the session user type. For example, objType 0 or 3 both land
			// here and return materialized-view tables read with null and two fixed flags.
			tableList = mviewDao.getMViewTables(schema, null, false, true);
		}
		return tableList;
	}
	
	/**
	 * Each table contributes its DDL and a semicolon. When a comment exists, a newline, the
	 * comment and another semicolon follow. Each block ends with a blank line.
	 */
	@Override
	public String getTableListDDL(HttpSession httpSession, Schema schema, int objType) {
		List<Table> tableList = getTableList(httpSession, schema, objType);
		
		StringBuilder sql = new StringBuilder();
		for (Table table : tableList) {
			sql.append(tableDao.getTableDDL(table));
			CStringUtil.appendSemicolon(sql);
			
			String comment = tableDao.getTableCommentDDL(table);
			if (CStringUtil.isNotEmpty(comment)) {
				sql.append("\n");
				sql.append(comment);
				
				// A semicolon is added after the comment DDL here, unlike getTableDDLWithComment,
				// which leaves the comment unterminated.
				CStringUtil.appendSemicolon(sql);
			}
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}
	
	@Override
	public String getTableListDropDDL(HttpSession httpSession, Schema schema, int objType) {
		List<Table> tableList = getTableList(httpSession, schema, objType);
		
		StringBuilder sql = new StringBuilder();
		// The materialized-view DAO is fetched once before the loop, even when no table in the
		// list is an MViewLog.
		IMViewDao mvDao = DaoFactory.getDao(IMViewDao.class);
		for (Table table : tableList) {
			// Materialized-view logs need their own drop statement from the materialized-view DAO.
			// Every other table gets a literal "drop table <full name>;".
			if (table instanceof MViewLog) { 
				// The MViewLog drop text is appended exactly as the DAO returns it. Only the
				// literal drop table branch adds its own semicolon.
				sql.append(mvDao.buildMViewLogDropDDL((MViewLog)table));
			} else {
				sql.append("drop table ").append(table.getFullName()).append(";");
			}
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}

	@Override
	public String getTableListSelectDDL(HttpSession httpSession, Schema schema, int objType) {
		List<Table> tableList = getTableList(httpSession, schema, objType);
		
		StringBuilder sql = new StringBuilder();
		for (Table table : tableList) {
			sql.append("select ");
			// Column names are fetched from the DAO separately for each table, so the number of
			// lookups grows with the number of tables.
			List<String> columnNames = tableDao.getColumnNames(table);
			for (String columnName : columnNames) {
				// Each column name is wrapped in double quotes after processDoubleQuoteOfName, and
				// followed by a comma. The comma after the last column is removed below.
				sql.append('\"')
				   .append(CSQLUtil.processDoubleQuoteOfName(columnName))
				   .append("\",");
			}
			// Removes the comma after the last quoted column. For columns A and B, the first line
			// reads select "A","B".
			sql.deleteCharAt(sql.length() - 1);
			sql.append("\n").append("from ");
			sql.append(table.getFullName()).append(";");
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}

	@Override
	public String getTableListInsertDDL(HttpSession httpSession, Schema schema, int objType) {
		List<Table> tableList = getTableList(httpSession, schema, objType);
		
		StringBuilder sql = new StringBuilder();
		for (Table table : tableList) {
			sql.append("insert into ").append(table.getFullName());
			sql.append('(');
			// Columns are loaded with the comment flag true. Only each column's name and SQL
			// column are used below.
			List<Column> columns = tableDao.getColumns(table, true);
			for (Column column : columns) {
				sql.append('\"')
				   .append(CSQLUtil.processDoubleQuoteOfName(column.getName()))
				   .append("\", ");
			}
			// Two deletions remove the trailing ", " (comma and space) left after the last quoted
			// column.
			sql.deleteCharAt(sql.length() - 1);
			sql.deleteCharAt(sql.length() - 1);
			// After the two deletions, the column list is closed. For a single column ID of type
			// INT, the block becomes the insert into line with ("ID"), then VALUES(<"ID", INT>);.
			sql.append(") ").append("\n").append("VALUES(");
			for (Column column : columns) {
				// Each value slot is a placeholder of the form <"COL", TYPE> for the user to
				// replace. It is not a bound value. For a column ID of type INT this gives <"ID",
				// INT>.
				sql.append("<\"")
				   .append(CSQLUtil.processDoubleQuoteOfName(column.getName()))
				   .append("\", ")
				   .append(CSQLUtil.getRealTypeName(column.getSqlColumn()))
				   .append(">, ");
			}
			// Two deletions remove the trailing ", " after the last placeholder.
			sql.deleteCharAt(sql.length() - 1);
			sql.deleteCharAt(sql.length() - 1);
			sql.append(')').append(";");
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}

	@Override
	public String getTableListUpdateDDL(HttpSession httpSession, Schema schema, int objType) {
		List<Table> tableList = getTableList(httpSession, schema, objType);
		
		StringBuilder sql = new StringBuilder();
		for (Table table : tableList) {
			// Each column becomes an assignment to its own placeholder. For a column ID of type
			// INT this gives set "ID" = <"ID", INT>.
			sql.append("update ").append(table.getFullName()).append("\n");
			sql.append("set ");
			List<Column> columns = tableDao.getColumns(table, true);
			for (Column column : columns) {
				sql.append('\"')
				   .append(CSQLUtil.processDoubleQuoteOfName(column.getName()))
				   .append("\" = ")
				   .append("<\"")
				   .append(CSQLUtil.processDoubleQuoteOfName(column.getName()))
				   .append("\", ")
				   .append(CSQLUtil.getRealTypeName(column.getSqlColumn()))
				   .append(">, ");
			}

			// Two deletions remove the trailing ", " after the last assignment. No where clause is
			// generated, so the template covers every row.
			sql.deleteCharAt(sql.length() - 1);
			sql.deleteCharAt(sql.length() - 1);
			// The list variant terminates each update. The single-table getTableUpdateDDL does
			// not.
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}

	@Override
	public String getTableListDeleteDDL(HttpSession httpSession, Schema schema, int objType) {
		List<Table> tableList = getTableList(httpSession, schema, objType);
		
		StringBuilder sql = new StringBuilder();
		for (Table table : tableList) {
			// One delete per table with no where clause, so each statement targets all rows of
			// that table.
			sql.append("delete from ").append(table.getFullName()).append(";");
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}
	
	@Override
	public void dropTable(HttpSession httpSession, Table table, boolean cascade) {
		tableDao.dropTable(table, cascade);
	}
	
	@Override
	public void dropColumn(HttpSession httpSession, Column column, boolean cascade) {
		tableDao.dropColumn(column, cascade);
	}
	
	@Override
	public void dropKey(HttpSession httpSession, Key key, boolean cascade) {
		tableDao.dropKey(key, cascade);
	}
	
	@Override
	public void dropConstraint(HttpSession httpSession, Constraint cons, boolean cascade) {
		tableDao.dropConstraint(cons, cascade);
	}

	@Override
	public void enableConstraint(HttpSession httpSession, DatabaseObject obj) {
		tableDao.enableConstraint(obj);
	}

	@Override
	public void disableConstraint(HttpSession httpSession, DatabaseObject obj) {
		tableDao.disableConstraint(obj);
	}

	@Override
	public Table modifyTable(HttpSession httpSession, Table table, Table orgTable,
			List<TableCreateColumnModel> curColumnList, List<TableCreateColumnModel> orgColumnList,
			List<TableCreateColumnModel> addColumnList, List<TableCreateColumnModel> deleteColumnList) {
		tableDao.modifyTable(table, orgTable, curColumnList, orgColumnList, addColumnList, deleteColumnList);
		return table;
	}

	/**
	 * all and showPassword are forwarded unchanged, together with the current, original, added and
	 * deleted column lists.
	 */
	@Override
	public List<String> buildTableModifyDDL(HttpSession httpSession, Table table, Table orgTable,
			List<TableCreateColumnModel> curColumnList, List<TableCreateColumnModel> orgColumnList,
			List<TableCreateColumnModel> addColumnList, List<TableCreateColumnModel> deleteColumnList,
			boolean all, boolean showPassword) {
		return tableDao.buildTableModifyDDL(table, orgTable, curColumnList, orgColumnList, addColumnList, deleteColumnList,
				all, showPassword);
	}
	
	@Override
	public TableDialogInitParameter getTableDialogInitParameter(HttpSession httpSession, 
			Table table, boolean withColumn) {
		TableDialogInitParameter initParameter = new TableDialogInitParameter();
		// Each supporting DAO is fetched from DaoFactory on every call, and each fills one list of
		// the dialog parameter: databases, table spaces, huge table spaces and ciphers.
		IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
		initParameter.setDbList(dbDao.getDatabaseList());
		ITableSpaceDao tsDao = DaoFactory.getDao(ITableSpaceDao.class);
		initParameter.setTsList(tsDao.getTableSpaces(null, false));
		initParameter.setHtsList(tsDao.getHugeTableSpaces());
		ICipherDao cipherDao = DaoFactory.getDao(ICipherDao.class);
		initParameter.setCipherList(cipherDao.getCiphers());
		// Columns are loaded only when withColumn is true. Otherwise the column list of the
		// parameter is left unset.
		if (withColumn) {
			initParameter.setColumnList(tableDao.getColumns(table, true));
		}
		IAliasDao aliasDao = DaoFactory.getDao(IAliasDao.class);
		IDomainDao domainDao = DaoFactory.getDao(IDomainDao.class);
		IPackageDao pkgDao = DaoFactory.getDao(IPackageDao.class);
		// When aliases are disabled, an empty list is used so the loop below adds nothing.
		List<Alias> aliasList = aliasDao.isAliasEnable() ? aliasDao.getAlias() : new ArrayList<Alias>(1);
		// Domains are read with null filters, false flags and zero paging values, the same fixed
		// arguments on every call.
		List<Domain> domainList = domainDao.getDomains(null, false, false, null, false, false, 0L, 0L, null);
		List<String> dbTypeList = new ArrayList<String>();
		// The type list is ordered as built-in types, then alias full names, then domain full
		// names, then package names. Duplicates across these groups are not removed.
		for (String dbType : SQLUtil.DM_DB_TYPES) {
			dbTypeList.add(dbType);
		}
		for (Alias alias : aliasList) {
			dbTypeList.add(alias.getFullName());
		}
		for (Domain domain : domainList) {
			dbTypeList.add(domain.getFullName());
		}
		// Package names are requested with the flag true and appended last, after built-in types,
		// aliases and domains.
		for (String packageName : pkgDao.getAllPackageNames(true)) {
			dbTypeList.add(packageName);
		}
		initParameter.setDbTypeList(dbTypeList);
		
		// 默认新表名计算
		String newTableName = "TABLE_1";
		// Names are read for table.getSchema().getName(), so the table must carry a schema. The
		// type value 2 is passed as given.
		List<String> nameList = tableDao.getTableNames(table.getSchema().getName(), 2);
		// When the schema has no names, the default TABLE_1 is kept without any search.
		if (nameList != null && nameList.size() != 0) {
			// Candidates are tried from TABLE_1 upward. With existing names TABLE_1 and table_2,
			// both match case-insensitively, so TABLE_3 is chosen.
			int i = 1;
			while (true) {
				newTableName = new StringBuilder("TABLE_").append(i).toString();
				int j;
				for (j=0; j<nameList.size(); j++) {
					if (StringUtil.equalsIgnoreCase(newTableName, nameList.get(j))) {
						break;
					}
				}
				
				// j reaches the list size only when no existing name matched, so the candidate is
				// free. The loop ends because the name list is finite.
				if (j == nameList.size()) {
					break;
				}
				
				i++;
			}
		}
		initParameter.setNewTableName(newTableName);
		
		return initParameter;
	}

	/**
	 * Builds the same select as one block of getTableListSelectDDL, without the trailing blank
	 * line. Column names come through this service's getColumnNames.
	 */
	@Override
	public String getTableSelectDDL(HttpSession httpSession, Table table) {
		StringBuilder sql = new StringBuilder();
		List<String> columnNames = getColumnNames(httpSession, table);
		sql.append("select ");
		for (String columnName : columnNames) {
			sql.append('\"');
			sql.append(CSQLUtil.processDoubleQuoteOfName(columnName));
			sql.append("\",");
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.append("\n").append("from ");
		sql.append(table.getFullName()).append(";");
		
		return sql.toString();
	}

	/**
	 * Same insert template as one block of getTableListInsertDDL, without the trailing blank line.
	 * The column list and the VALUES list are trimmed of their final ", " in the same way.
	 */
	@Override
	public String getTableInsertDDL(HttpSession httpSession, Table table) {
		StringBuilder sql = new StringBuilder();
		List<Column> columns = getColumns(httpSession, table, true);
		sql.append("insert into ");
		sql.append(table.getFullName());
		sql.append('(');
		for (Column column : columns) {
			sql.append('\"');
			sql.append(CSQLUtil.processDoubleQuoteOfName(column.getName()));
			sql.append("\", ");
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.deleteCharAt(sql.length() - 1);
		sql.append(") ").append("\n").append("VALUES(");
		for (Column column : columns) {
			sql.append("<\"");
			sql.append(CSQLUtil.processDoubleQuoteOfName(column.getName()));
			sql.append("\", ");
			sql.append(CSQLUtil.getRealTypeName(column.getSqlColumn()));
			sql.append(">, ");
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.deleteCharAt(sql.length() - 1);
		sql.append(");");
		
		return sql.toString();
	}
	
	/**
	 * Unlike the list variant, no semicolon is appended, so the text ends with the last
	 * placeholder's closing >.
	 */
	@Override
	public String getTableUpdateDDL(HttpSession httpSession, Table table) {
		StringBuilder sql = new StringBuilder();
		List<Column> columns = getColumns(httpSession, table, true);
		sql.append("update ");
		sql.append(table.getFullName());
		sql.append("\n");
		sql.append("set ");
		for (Column column : columns) {
			sql.append('\"');
			sql.append(CSQLUtil.processDoubleQuoteOfName(column.getName()));
			sql.append("\" = ");
			sql.append("<\"");
			sql.append(CSQLUtil.processDoubleQuoteOfName(column.getName()));
			sql.append("\", ");
			sql.append(CSQLUtil.getRealTypeName(column.getSqlColumn()));
			sql.append(">, ");
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.deleteCharAt(sql.length() - 1);
		
		return sql.toString();
	}
	
	/**
	 * Reads the key's columns from its own table with isIndexValid false, then reuses this
	 * service's buildPrimaryKeyCreateDDL.
	 */
	@Override
	public String getPrimaryKeyCreateDDL(HttpSession httpSession, PrimaryKey pk) {
		List<String> columnList = getPrimaryKeyColumns(httpSession, pk.getTable(), false);
		return buildPrimaryKeyCreateDDL(httpSession, pk, columnList.toArray(new String[0]));
	}
	
	/**
	 * Built the same way as in buildKeyListCreateDDL: the key's own columns, then the referenced
	 * table from the DAO, then that table's columns.
	 */
	@Override
	public String getForeignKeyCreateDDL(HttpSession httpSession, ForeignKey foreignKey) {
		List<String> refColumns = getForeignKeyColumnNames(httpSession, foreignKey);
		List<String> pkColumns = getForeignKeyRefColumnNames(httpSession, foreignKey);
		return tableDao.buildForeignKeyCreateDDL(foreignKey, foreignKey.getTable(), 
				refColumns.toArray(new String[0]),
				tableDao.getForeignKeyRefTable(foreignKey), pkColumns.toArray(new String[0]));
	}

	@Override
	public SubTableManagerDialogInitParameter getSubPartitionManagerDialogInitParameter(HttpSession httpSession,
			Table table) {
		// Holds the same table space lists as the table dialog, plus the display names of the
		// sub-tables and the parent table's DDL.
		SubTableManagerDialogInitParameter initParameter = new SubTableManagerDialogInitParameter();
		ITableSpaceDao tsDao = DaoFactory.getDao(ITableSpaceDao.class);
		initParameter.setTsList(tsDao.getTableSpaces(null, false));
		initParameter.setHtsList(tsDao.getHugeTableSpaces());
		int idx = -1;
		String ptName = table.getName();
		// Sub-tables are read with the table itself as parent, type 2 and comments off.
		List<Table> subTableList = tableDao.getTables(table.getSchema(), table, 2, false);
		List<String> partList = new ArrayList<String>();
		for (Table subTable : subTableList) {
			String stName = subTable.getName();
			// When the sub-table name contains "<parent>_", the display name drops the first
			// parent-length-plus-one characters. For example, parent T and sub-table T_P1 give P1.
			// Names without that text are listed unchanged.
			idx = stName.indexOf(new StringBuilder(String.valueOf(ptName)).append("_").toString());
			if (idx >= 0) {
				partList.add(stName.substring(ptName.length() + 1));
			} else {
				partList.add(stName);
			}
		}
		initParameter.setPartList(partList);
		
		// The DDL shown is that of the parent table, from the same DAO call that getTableDDL uses.
		initParameter.setDdl(tableDao.getTableDDL(table));
		
		return initParameter;
	}
	
	@Override
	public void managerPartition(HttpSession httpSession, Table table, List<VertPartition> addPartitionList, List<String> dropPartitionList,
			String splitPartName, List<String> splitExpList, List<VertPartition> splitPartitionList, 
			String mergePartName, String mergePart1, String mergePart2, boolean mergeByPart,
			String exchangePartName,
			String exchangeSchemaName, String exchangeTableName) {
		List<PartitionModel> addPartModelList = new ArrayList<PartitionModel>();
		// Null or empty add and split lists become empty model lists, so the DAO always receives
		// non-null lists for these. The drop and split-expression lists are passed through as
		// given.
		if (addPartitionList != null && addPartitionList.size() > 0) {
			for (VertPartition part : addPartitionList) {
				addPartModelList.add(getPartitionModel(part));
			}
		}
		
		List<PartitionModel> splitPartModelList = new ArrayList<PartitionModel>();
		if (splitPartitionList != null && splitPartitionList.size() > 0) {
			for (VertPartition part : splitPartitionList) {
				splitPartModelList.add(getPartitionModel(part));
			}
		}
		// The drop names, split expressions, merge names, mergeByPart and the exchange schema and
		// table are forwarded unchanged next to the converted model lists.
		tableDao.managerPartition(table, addPartModelList, dropPartitionList, 
				splitPartName, splitExpList, splitPartModelList, mergePartName, mergePart1, mergePart2, mergeByPart, 
				exchangePartName, exchangeSchemaName, exchangeTableName);
	}
	
	@Override
	public List<String> buildPartitionManager(HttpSession httpSession, Table table, List<VertPartition> addPartitionList, List<String> dropPartitionList,
			String splitPartName, List<String> splitExpList, List<VertPartition> splitPartitionList, 
			String mergePartName, String mergePart1, String mergePart2, boolean mergeByPart,
			String exchangePartName,
			String exchangeSchemaName, String exchangeTableName) {
		// Same conversion as managerPartition, but only the statements are built and nothing is
		// executed.
		List<PartitionModel> addPartModelList = new ArrayList<PartitionModel>();
		if (addPartitionList != null && addPartitionList.size() > 0) {
			for (VertPartition part : addPartitionList) {
				addPartModelList.add(getPartitionModel(part));
			}
		}
		
		List<PartitionModel> splitPartModelList = new ArrayList<PartitionModel>();
		if (splitPartitionList != null && splitPartitionList.size() > 0) {
			for (VertPartition part : splitPartitionList) {
				splitPartModelList.add(getPartitionModel(part));
			}
		}
		return tableDao.buildPartitionManager(table, addPartModelList, dropPartitionList, 
				splitPartName, splitExpList, splitPartModelList, mergePartName, mergePart1, mergePart2, mergeByPart, 
				exchangePartName, exchangeSchemaName, exchangeTableName);
	}

	@Override
	public void visibleIndex(HttpSession httpSession, Index index, boolean visible) {
		tableDao.visibleIndex(index, visible);
	}

	@Override
	public void renameIndex(HttpSession httpSession, Index index, String newName) {
		tableDao.renameIndex(index, newName);
	}
	
	@Override
	public void disableIndex(HttpSession httpSession, Index index) {
		tableDao.disableIndex(index);
	}
	
	@Override
	public void monitorIndex(HttpSession httpSession, Index index, boolean monitor) {
		tableDao.monitorIndex(index, monitor);
	}

	@Override
	public void usingLongRow(HttpSession httpSession, Table table) {
		tableDao.usingLongRow(table);
	}

	/**
	 * Always passes true to the DAO, so this service offers no call that turns the setting off.
	 */
	@Override
	public void withDelta(HttpSession httpSession, Table table) {
		tableDao.withDelta(table, true);
	}

	/**
	 * enable and truncate are forwarded unchanged.
	 */
	@Override
	public void advancedLog(HttpSession httpSession, Table table, boolean enable, boolean truncate) {
		tableDao.advancedLog(table, enable, truncate);
	}

	@Override
	public void visibleColumn(HttpSession httpSession, Column column, boolean visible) {
		tableDao.visibleColumn(column, visible);
	}

	/**
	 * Lookup order is ordinary tables (including sub-tables), then external tables, then
	 * materialized-view tables (two flag variants), then materialized views, then views. The first
	 * non-empty result wins, and only its first element is returned. The method returns null when
	 * nothing matches.
	 */
	@Override
	public Table getTableById(HttpSession httpSession, String tableId) {
		// table stays null until a lookup succeeds. Each later block runs only while it is still
		// null, so at most one source supplies the result.
		Table table = null;
		//从普通表中获取
		List<Table> tableList = tableDao.getTables(null, false, false, 
				null, false, false, tableId,
				false, false, 0, null, true, false, true, 0L, 
				0L, null, false);
		// Only the first match is kept, even if the id filter returns several rows.
		if (tableList != null && tableList.size() != 0) {
			table = tableList.get(0);
		}
		
		// 从外部表中获取
		if (table == null) {
			// ExternalTable is assignable to Table, so an external match is returned through the
			// same variable as an ordinary table.
			List<ExternalTable> extTableList = tableDao.getExternalTables(null, false, false,
					tableId, false, false, true, null);
			if (extTableList != null && extTableList.size() != 0) {
				table = extTableList.get(0);
			}
		}

		//从物化视图表中获取
		IMViewDao mviewDao = DaoFactory.getDao(IMViewDao.class);
		if (table == null) {
			tableList = mviewDao.getMViewTables(null, false, false, 
					tableId, false, false, true, 0L, 0L, null);
			if (tableList != null && tableList.size() != 0) {
				table = tableList.get(0);
			}
		}
		
		if (table == null) {
			tableList = mviewDao.getMViewTables(null, false, false, 
					tableId, false, false, false, 0L, 0L, null);
			if (tableList != null && tableList.size() != 0) {
				table = tableList.get(0);
			}
		}
		
		//从物化视图中获取
		if (table == null) {
			List<MView> mviewList = mviewDao.getMViews(null, false, false, 
					tableId, false, false, false, 0L, 0L, null);
			if (mviewList != null && mviewList.size() != 0) {
				// MView is assignable to Table, so a materialized view is returned typed as Table.
				table = mviewList.get(0);
			}
		}

		//从视图中获取
		IViewDao viewDao = DaoFactory.getDao(IViewDao.class);
		// This is the last source tried. A miss here leaves table null, which is what the method
		// then returns.
		if (table == null) {
			List<View> viewList = viewDao.getViews(null, false, false, 
					tableId, false, false, 0, false, 0L, 0L, null);
			if (viewList != null && viewList.size() > 0) {
				table = viewList.get(0);
			}
		}
		
		return table;
	}
	
	@Override
	public List<ExternalTable> getExternalTables(HttpSession httpSession, Schema schema, boolean comment) {
		return tableDao.getExternalTables(schema, comment);
	}

	/**
	 * Same block layout as getTableListDDL, with the tables taken from getExternalTables with
	 * comments loaded.
	 */
	@Override
	public String getExternalTableListDDL(HttpSession httpSession, Schema schema) {
		List<ExternalTable> tableList = getExternalTables(httpSession, schema, true);
		
		StringBuilder sql = new StringBuilder();
		for (ExternalTable table : tableList) {
			sql.append(tableDao.getTableDDL(table));
			CStringUtil.appendSemicolon(sql);
			
			String comment = tableDao.getTableCommentDDL(table);
			if (CStringUtil.isNotEmpty(comment)) {
				sql.append("\n");
				sql.append(comment);
				
				CStringUtil.appendSemicolon(sql);
			}
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}

	/**
	 * Every external table gets a literal drop table statement. There is no separate branch for
	 * materialized-view logs as in getTableListDropDDL.
	 */
	@Override
	public String getExternalTableListDropDDL(HttpSession httpSession, Schema schema) {
		List<ExternalTable> tableList = getExternalTables(httpSession, schema, true);
		
		StringBuilder sql = new StringBuilder();
		for (ExternalTable table : tableList) {
			sql.append("drop table ").append(table.getFullName()).append(";");
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}

	@Override
	public String getExternalTableListSelectDDL(HttpSession httpSession, Schema schema) {
		List<ExternalTable> tableList = getExternalTables(httpSession, schema, true);
		
		StringBuilder sql = new StringBuilder();
		for (ExternalTable table : tableList) {			
			sql.append("select ");
			List<String> columnNames = tableDao.getColumnNames(table);
			for (String columnName : columnNames) {
				sql.append('\"')
				   .append(CSQLUtil.processDoubleQuoteOfName(columnName))
				   .append("\",");
			}
			// Removes the comma after the last quoted column, as in getTableListSelectDDL.
			sql.deleteCharAt(sql.length() - 1);
			sql.append("\n").append("from "); 
			sql.append(table.getFullName()).append(";");
			sql.append("\n");
			sql.append("\n");
		}
		
		return sql.toString();
	}

	@Override
	public String buildExternalTableCreateDDL(HttpSession httpSession, ExternalTable newExternalTable, SQLColumn[] sqlColumns,
			boolean showPassword) {
		List<String> sqlList = tableDao.buildExternalTableCreateDDL(newExternalTable, sqlColumns, showPassword);
		StringBuilder sql = new StringBuilder();
		// Each DAO statement is followed by two platform line separators. No semicolons are added
		// here.
		for (String tsql : sqlList) {
			sql.append(tsql);
			sql.append(StringUtil.LINE_SEPARATOR);
			sql.append(StringUtil.LINE_SEPARATOR);
		}
		return sql.toString();
	}

	@Override
	public String buildExternalTableCreateDDL(HttpSession httpSession, ExternalTable newExternalTable,
			ExternalTable orgExternalTable, SQLColumn[] sqlColumns, SQLColumn[] orgSqlColumns, boolean showPassword) {
		// This overload shares its name with the create variant, but builds modify DDL from the
		// original and the new definitions.
		List<String> sqlList = tableDao.buildExternalTableModifyDDL(newExternalTable, orgExternalTable, 
				sqlColumns, orgSqlColumns, showPassword);
		StringBuilder sql = new StringBuilder();
		for (String tsql : sqlList) {
			sql.append(tsql);
			sql.append(StringUtil.LINE_SEPARATOR);
			sql.append(StringUtil.LINE_SEPARATOR);
		}
		return sql.toString();
	}

	@Override
	public ExternalTable createExternalTable(HttpSession httpSession, ExternalTable extTable, SQLColumn[] sqlColumns) {
		// The extTable argument is returned after the DAO call, not a reloaded copy.
		tableDao.createExternalTable(extTable, sqlColumns);
		return extTable;
	}
	
	@Override
	public ExternalTable modifyExternalTable(HttpSession httpSession, ExternalTable extTable,
			ExternalTable orgExtTable, SQLColumn[] sqlColumns,
			SQLColumn[] orgSqlColumns) {
		// Current and original definitions and column arrays go to the DAO together. extTable is
		// returned.
		tableDao.modifyExternalTable(extTable, orgExtTable, sqlColumns, orgSqlColumns);
		return extTable;
	}
	
	@Override
	public String buildColumnDropDDL(HttpSession httpSession, Column column, boolean cascade) {
		return tableDao.buildColumnDropDDL(column, cascade);
	}

	@Override
	public void logicLog(HttpSession httpSession, Table table, boolean enable) {
		tableDao.logicLog(table, enable);
	}

	/**
	 * level is forwarded unchanged with the move information.
	 */
	@Override
	public void moveTableSpace(HttpSession httpSession, TableSpaceMoveInfo tableSpaceMove, int level) {
		tableDao.moveTableSpace(tableSpaceMove, level);
	}
	
	@Override
	public String buildMoveTableSpaceDDL(HttpSession httpSession, TableSpaceMoveInfo tableSpaceMove, int level) {
		return tableDao.buildMoveTableSpaceDDL(tableSpaceMove, level);
	}
	
}
