/*
 * Declares the asynchronous client side of a GWT RPC service for table-level database
 * administration. It lists and pages tables, indexes and external tables, reads columns, keys and
 * constraints, and creates, modifies, drops, renames, rebuilds or moves them. Every method returns
 * void, takes the HttpSession first and an AsyncCallback last, and reports its outcome only
 * through that callback. Many operations come in pairs with matching leading arguments: one
 * applies the change and delivers the changed object or Void, and its build or DDL partner
 * delivers a String or a List of String instead.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ConstraintModel;
import com.norrolix.dem.client.model.dbtool.manager.DDSQueryObject;
import com.norrolix.dem.client.model.dbtool.manager.PartitionInfo;
import com.norrolix.dem.client.model.dbtool.manager.SubTableManagerDialogInitParameter;
import com.norrolix.dem.client.model.dbtool.manager.TableDialogInitParameter;
import com.norrolix.dem.client.model.dbtool.manager.VertPartition;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Constraint;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.ExternalTable;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.IndexColumn;
import com.norrolix.manager.model.Key;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.PrimaryKey;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableCreateColumnModel;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceMoveInfo;
import com.norrolix.manager.model.UniqueConstraint;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * GWT RPC async counterpart of a synchronous service. GWT checks that every method here matches a
 * method of the same name on the synchronous interface, with its return type moved into the
 * AsyncCallback type argument, so the two must be changed together. Every argument and result type
 * must be GWT-serializable. Each call returns at once, and the outcome arrives later through
 * onSuccess or onFailure on the callback.
 */
public interface ITableServiceAsync extends IRemoteServiceAsync {

	/**
	 * The result is a List of Table delivered to the callback, and nMaxCount is passed through
	 * unchanged. Anything the caller does after this call cannot assume the list has arrived.
	 */
	void getDynamicTable(HttpSession session, Schema schema, int nMaxCount,
			boolean builtin, boolean bCommentCache,
			AsyncCallback<List<Table>> async);

	/**
	 * Shares its first five arguments, in the same order, with buildTableCreateDDL, which adds
	 * enterTableDDL and delivers a List of String instead of the created Table.
	 */
	void createTable(HttpSession session, Table table,
			SQLColumn[] sqlColumnArr, PartitionInfo partitionInfo,
			ConstraintModel[] constraintModelArr, AsyncCallback<Table> async);

	/**
	 * One of several getTables overloads. GWT RPC tells them apart by the full parameter list, so
	 * adding or reordering a parameter creates a different remote method rather than changing this
	 * one.
	 */
	void getTables(HttpSession session, Schema schema, Table Likeable,
			int nMaxCount, boolean builtin, AsyncCallback<List<Table>> async);

	/**
	 * Paged variant: lRowNum and lPageSize are long and travel as-is. Every flag is a primitive,
	 * so none of them can be sent as null; only the String, List and OrderByObject arguments can.
	 */
	void getTables(HttpSession session, String schemaName, boolean bLocal,
			boolean bLike, String reg, boolean ignoreCase, boolean regex,
			String selectClause, boolean selectAll, boolean bOrder,
			int sortField, List<Integer> columnnIdxList, boolean bHex,
			boolean bText, boolean bLite, long lRowNum, long lPageSize,
			OrderByObject order, AsyncCallback<List<Table>> async);

	/**
	 * Returns a List of String rather than a single String, so the caller receives the statements
	 * as separate entries.
	 */
	void buildTableCreateDDL(HttpSession session, Table table,
			SQLColumn[] sqlColumnArr, PartitionInfo partitionInfo,
			ConstraintModel[] constraintModelArr, boolean enterTableDDL,
			AsyncCallback<List<String>> async);

	/**
	 * Pairs with dropTable, which takes the same table and cascadeDelete but delivers Void instead
	 * of a String.
	 */
	void buildTableDropDDL(HttpSession session, Table table,
			boolean cascadeDelete, AsyncCallback<String> async);

	/**
	 * Two-argument overload; the later getTableIndexes adds schemaName and bOrder, and GWT treats
	 * the two as separate remote methods.
	 */
	void getTableIndexes(HttpSession session, Table table,
			AsyncCallback<List<Index>> async);

	void getColumns(HttpSession session, Table table, boolean viewDetail,
			AsyncCallback<List<Column>> async);

	/**
	 * Delivers a single PrimaryKey, whereas the foreign key, unique and check constraint readers
	 * each deliver a List.
	 */
	void getPrimaryKey(HttpSession session, Table table,
			AsyncCallback<PrimaryKey> async);

	void getForeignKey(HttpSession session, Table table,
			AsyncCallback<List<ForeignKey>> async);

	/**
	 * Delivers Void, so onSuccess receives null and signals only completion; a separate read is
	 * needed to see the key under its new name.
	 */
	void renameKey(HttpSession session, Key sourceKey, String targetName,
			AsyncCallback<Void> async);

	/**
	 * Same shape as renameKey but takes a Constraint; completion is the only result.
	 */
	void renameConstraint(HttpSession session, Constraint sourceConstraint,
			String targetName, AsyncCallback<Void> async);

	void getUniqueConstraints(HttpSession session, Table table,
			AsyncCallback<List<UniqueConstraint>> async);

	void getCheckConstraints(HttpSession session, Table table,
			AsyncCallback<List<CheckConstraint>> async);

	/**
	 * The later overload adds a List of Integer named indexs, so the two are separate remote
	 * methods chosen by argument count.
	 */
	void getTableNames(HttpSession session, String schemaName, int nLimit,
			AsyncCallback<List<String>> async);

	void getTableNames(HttpSession session, String schemaName, int nLimit,
			List<Integer> indexs, AsyncCallback<List<String>> async);

	/**
	 * Identifies the table by a Table object; the next overload identifies it by schema and table
	 * name strings.
	 */
	void getColumnNames(HttpSession session, Table table,
			AsyncCallback<List<String>> async);

	void getColumnNames(HttpSession session, String schemaName,
			String tableName, AsyncCallback<List<String>> async);

	/**
	 * Three separate DDSQueryObject arrays, for columns, joined tables and filters, plus bAlias,
	 * yield one String; each array is serialized whole into the request.
	 */
	void buildQueryObjectDDL(HttpSession session,
			DDSQueryObject[] columnQueryArr, DDSQueryObject[] joinTableQueryArr,
			DDSQueryObject[] filterQueryArr, boolean bAlias,
			AsyncCallback<String> async);

	void getIndexDDL(HttpSession session, Index index,
			AsyncCallback<String> async);

	/**
	 * Paged index listing with bLite placed between lPageSize and orderByObject; the later
	 * getTableIndexs overload omits bLite, so argument count selects between them.
	 */
	void getTableIndexs(HttpSession session, String schemaName, boolean bLocal,
			boolean bLike, String reg, boolean ignoreCase, boolean regex,
			String selectClause, boolean selectAll, boolean bOrder, long lRowNum,
			long lPageSize, boolean bLite, OrderByObject orderByObject,
			AsyncCallback<List<Index>> async);

	/**
	 * Overloaded with an Index form below; a null literal as the second argument matches both and
	 * will not compile without a cast.
	 */
	void getOwnerTableSpace(HttpSession session, Table table,
			AsyncCallback<String> async);

	void getOwnerTableSpace(HttpSession session, Index index,
			AsyncCallback<String> async);

	/**
	 * Two-argument form; the overload that adds int tableCatalog is a distinct remote method.
	 */
	void getTableDDL(HttpSession session, Table table,
			AsyncCallback<String> async);

	/**
	 * Overload distinguished from getTableDDL(session, table, async) only by the int tableCatalog
	 * argument.
	 */
	void getTableDDL(HttpSession session, Table table, int tableCatalog,
			AsyncCallback<String> async);

	/**
	 * Filtered external table listing by schema name; a later overload takes a Schema object and
	 * builtin flag instead.
	 */
	void getExternalTables(HttpSession session, String schemaName,
			boolean bLocal, boolean bLike, String reg, boolean ignoreCase,
			boolean regex, boolean bOrder, OrderByObject orderByObject,
			AsyncCallback<List<ExternalTable>> async);

	/**
	 * Delivers plain column name strings, not Column objects.
	 */
	void getPartitionColumns(HttpSession session, Table table,
			AsyncCallback<List<String>> async);

	/**
	 * Identifies the table by schema and table name strings plus an int tableType, and delivers a
	 * boxed Long; unboxing a null value in onSuccess would throw NullPointerException.
	 */
	void getTableUsedPages(HttpSession session, String schemaName,
			String tableName, int tableType, AsyncCallback<Long> async);

	/**
	 * truncateTable, rebuildTable and rebuildTableColumn each take just the Table and deliver
	 * Void.
	 */
	void truncateTable(HttpSession session, Table table,
			AsyncCallback<Void> async);

	void rebuildTable(HttpSession session, Table table,
			AsyncCallback<Void> async);

    void rebuildTableColumn(HttpSession session, Table table,
                            AsyncCallback<Void> async);

	/**
	 * Shortest getTables overload taking a Schema object; it has no Likeable table argument.
	 */
	void getTables(HttpSession session, Schema schema, int nMaxCount,
			boolean builtin, AsyncCallback<List<Table>> async);

	/**
	 * Adds includeImmutable, filterName and bCommentCache to the Schema-based form; it differs
	 * from the earlier getTables(session, schema, Likeable, nMaxCount, builtin) by those three
	 * extra arguments.
	 */
	void getTables(HttpSession session, Schema schema, Table likeable,
			boolean includeImmutable, int nMaxCount, boolean builtin,
			String filterName, boolean bCommentCache,
			AsyncCallback<List<Table>> async);

	/**
	 * Differs from the paged overload above only by lacking columnnIdxList and bLite. Callers must
	 * pick the overload by its exact argument list, because boxing or null will not select between
	 * them.
	 */
	void getTables(HttpSession session, String schemaName, boolean bLocal,
			boolean bLike, String reg, boolean ignoreCase, boolean regex,
			String selectClause, boolean selectAll, boolean bOrder,
			int sortField, boolean bHex, boolean bText, long lRowNum,
			long lPageSize, OrderByObject order, AsyncCallback<List<Table>> async);

	/**
	 * Takes the same filter arguments as the paged getTables, minus paging and ordering, and
	 * returns an Integer count. Keep the filter arguments consistent between the two calls so the
	 * count matches the pages.
	 */
	void getTablesCount(HttpSession session, String schemaName, boolean bLocal,
			boolean bLike, String reg, boolean ignoreCase, boolean regex,
			String selectClause, boolean selectAll, boolean bOrder,
			int sortField, boolean bText, AsyncCallback<Integer> async);

	/**
	 * bOrder is a primitive flag; the result is a List of column name strings.
	 */
	void getPrimaryKeyColumns(HttpSession session, Table table,
			boolean bOrder, AsyncCallback<List<String>> async);

	/**
	 * Takes the same PrimaryKey and column name array as createPrimayKey but delivers a String.
	 */
	void buildPrimaryKeyCreateDDL(HttpSession session, PrimaryKey primaryKey,
			String[] columnArr, AsyncCallback<String> async);

	/**
	 * Pairs with dropKey, which takes the same Key and cascadeDelete and delivers Void.
	 */
	void buildKeyDropDDL(HttpSession session, Key key, boolean cascadeDelete,
			AsyncCallback<String> async);

	/**
	 * These three foreign key readers each need their own round trip: local column names, the
	 * referenced Table, and the referenced column names.
	 */
	void getForeignKeyColumnNames(HttpSession session,
			ForeignKey foreignKey, AsyncCallback<List<String>> async);

	void getForeignKeyRefTable(HttpSession session, ForeignKey foreignKey,
			AsyncCallback<Table> async);

	void getForeignKeyRefColumnNames(HttpSession session,
			ForeignKey foreignKey, AsyncCallback<List<String>> async);

	/**
	 * Argument order matches createForeignKey: key, table, source columns, referenced table,
	 * referenced columns; only the callback type differs.
	 */
	void buildForeignKeyCreateDDL(HttpSession session,
			ForeignKey foreignKey, Table Likeable, String[] sourceColumnArr,
			Table refTable, String[] refColumnArr, AsyncCallback<String> async);

	/**
	 * The result is a List of List of String rather than a map, so callers read each inner list by
	 * position.
	 */
	void getColumnNamesWithType(HttpSession session, Table table,
			AsyncCallback<List<List<String>>> async);

	/**
	 * Same nested result shape as getColumnNamesWithType, but the table is named by schema and
	 * table strings.
	 */
	void getPrimaryKeyColumnsWithType(HttpSession session,
			String schemaName, String tableName,
			AsyncCallback<List<List<String>>> async);

	void createForeignKey(HttpSession session, ForeignKey foreignKey,
			Table table, String[] sourceColumnArr, Table refTable,
			String[] refColumnArr, AsyncCallback<ForeignKey> async);

	/**
	 * Takes the existing key, source column names, referenced table, referenced column names and
	 * then the new key; buildForeignKeyModifyDDL uses the same order.
	 */
	void modifyForeignKey(HttpSession session, ForeignKey foreignKey,
			String[] sourceColumNameArr, Table refTable,
			String[] refColumNameArr, ForeignKey newForeignKey,
			AsyncCallback<ForeignKey> async);

	void buildForeignKeyModifyDDL(HttpSession session,
			ForeignKey foreignKey, String[] sourceColumnArr,
			Table refTable, String[] refColumnArr,
			ForeignKey newForeignKey, AsyncCallback<String> async);

	/**
	 * Pairs with buildPrimaryKeyCreateDDL; this one delivers the resulting PrimaryKey.
	 */
	void createPrimayKey(HttpSession session, PrimaryKey primaryKey,
			String[] columNameArr, AsyncCallback<PrimaryKey> async);

	/**
	 * Source and target column name arrays are both passed; buildPrimaryKeyModifyDDL takes the
	 * same three values in the same order.
	 */
	void modifyPrimayKey(HttpSession session, PrimaryKey primaryKey,
			String[] sourceColumNameArr, String[] targetColumNameArr,
			AsyncCallback<PrimaryKey> async);

	void buildPrimaryKeyModifyDDL(HttpSession session,
			PrimaryKey primaryKey, String[] sourceColumNameArr,
			String[] targetColumNameArr, AsyncCallback<String> async);

	/**
	 * createCheckConstraint and buildCheckConstraintCreateDDL take one CheckConstraint; the first
	 * delivers the constraint, the second a String.
	 */
	void createCheckConstraint(HttpSession session,
			CheckConstraint checkConstraint,
			AsyncCallback<CheckConstraint> async);

	void buildCheckConstraintCreateDDL(HttpSession session,
			CheckConstraint checkConstraint, AsyncCallback<String> async);

	/**
	 * Unique constraint counterpart of createCheckConstraint, paired with
	 * buildUniqueConstraintCreateDDL.
	 */
	void createUniqueConstraint(HttpSession session,
			UniqueConstraint uniqueConstraint,
			AsyncCallback<UniqueConstraint> async);

	void buildUniqueConstraintCreateDDL(HttpSession session,
			UniqueConstraint uniqueConstraint, AsyncCallback<String> async);

	/**
	 * Old constraint first, new one second; buildCheckConstraintModifyDDL keeps that order.
	 */
	void modifyCheckConstraint(HttpSession session,
			CheckConstraint checkConstraint,
			CheckConstraint newCheckConstraint,
			AsyncCallback<CheckConstraint> async);

	void buildCheckConstraintModifyDDL(HttpSession session,
			CheckConstraint checkConstraint,
			CheckConstraint newCheckConstraint, AsyncCallback<String> async);

	/**
	 * Old then new UniqueConstraint, mirrored by buildUniqueConstraintModifyDDL.
	 */
	void modifyUniqueConstraint(HttpSession session,
			UniqueConstraint uniqueConstraint,
			UniqueConstraint newUniqueConstraint,
			AsyncCallback<UniqueConstraint> async);

	void buildUniqueConstraintModifyDDL(HttpSession session,
			UniqueConstraint uniqueConstraint,
			UniqueConstraint newUniqueConstraint, AsyncCallback<String> async);

	/**
	 * Delivers a boxed Boolean; unboxing a null value in onSuccess would throw
	 * NullPointerException.
	 */
	void checkIndexExist(HttpSession session, Index index,
			AsyncCallback<Boolean> async);

	/**
	 * Pairs with buildIndexCreateDDL, which takes the same index, tablespace, column array and
	 * rebuild flag but delivers a String.
	 */
	void createIndex(HttpSession session, Index index, TableSpace tableSpace,
			IndexColumn[] indexColumnArr, boolean rebuild,
			AsyncCallback<Index> async);

	void buildIndexCreateDDL(HttpSession session, Index index,
			TableSpace tableSpace, IndexColumn[] indexColumnArr,
			boolean rebuild, AsyncCallback<String> async);

	/**
	 * buildIndexDropDDL and buildTableIndexDeleteDDL have identical parameter lists and both
	 * deliver a String; they remain separate remote methods because their names differ.
	 */
	void buildIndexDropDDL(HttpSession session, Index index,
			AsyncCallback<String> async);

	/**
	 * Four-argument overload of getTableIndexes adding schemaName and bOrder.
	 */
	void getTableIndexes(HttpSession session, Table table,
			String schemaName, boolean bOrder, AsyncCallback<List<Index>> async);

	/**
	 * Paged index listing without bLite; getTableIndexsCount takes the same filters minus paging
	 * and order.
	 */
	void getTableIndexs(HttpSession session, String schemaName,
			boolean bLocal, boolean bLike, String reg, boolean ignoreCase,
			boolean regex, String selectClause, boolean selectAll,
			boolean bOrder, long lRowNum, long lPageSize,
			OrderByObject orderByObject, AsyncCallback<List<Index>> async);

	/**
	 * Counting companion to the paged getTableIndexs; matching filter values keep the count and
	 * pages consistent.
	 */
	void getTableIndexsCount(HttpSession session, String schemaName,
			boolean bLocal, boolean bLike, String reg, boolean ignoreCase,
			boolean regex, String selectClause, boolean selectAll,
			boolean bOrder, AsyncCallback<Integer> async);

	/**
	 * Delivers Integers; getTableUnqieIndexColumnName takes the same table with a single int
	 * uniqueIndexID.
	 */
	void getTableUniqueIndex(HttpSession session, Table table,
			AsyncCallback<List<Integer>> async);

	void getTableUnqieIndexColumnName(HttpSession session,
			Table table, int uniqueIndexID, AsyncCallback<List<String>> async);

	/**
	 * Deletes the index and delivers Void; buildTableIndexDeleteDDL takes the same Index and
	 * delivers a String.
	 */
	void dropTableIndex(HttpSession session, Index index,
			AsyncCallback<Void> async);

	void buildTableIndexDeleteDDL(HttpSession session, Index index,
			AsyncCallback<String> async);

	/**
	 * Receives both the source and target forms of the index, tablespace and column arrays. The
	 * paired buildIndexModifyDDL takes the same arguments but returns a List of String instead of
	 * the Index.
	 */
	void modifyIndex(HttpSession session, Index sourceindex,
			Index targetIndex, TableSpace sourceTableSpace,
			TableSpace targetTableSpace, IndexColumn[] sourceIndexColumnArr,
			IndexColumn[] targetIndexColumnArr, AsyncCallback<Index> async);

	/**
	 * Each pair runs source then target: index, tablespace, column array; swapping a pair would
	 * describe the reverse change.
	 */
	void buildIndexModifyDDL(HttpSession session, Index sourceindex,
			Index targetIndex, TableSpace sourceTableSpace,
			TableSpace targetTableSpace, IndexColumn[] sourceIndexColumnArr,
			IndexColumn[] targetIndexColumnArr,
			AsyncCallback<List<String>> async);

	/**
	 * Pairs with buildRebuildIndexDDL, which takes the same Index and delivers a String.
	 */
	void rebuildIndex(HttpSession session, Index sourceindex,
			AsyncCallback<Void> async);

	void buildRebuildIndexDDL(HttpSession session, Index index,
			AsyncCallback<String> async);

	void getIndexColumns(HttpSession session, Index index,
			AsyncCallback<List<IndexColumn>> async);

	/**
	 * The limit travels as a String named TableSpaceLimit, alongside the primitive pageLimit flag.
	 */
	void modifyTableSpaceLimit(HttpSession session, Table table,
			String TableSpaceLimit, boolean pageLimit, AsyncCallback<Void> async);

	/**
	 * Statistics calls come as reset and update pairs for Table, Column and Index, each delivering
	 * Void.
	 */
	void resetTableStatistic(HttpSession session, Table table,
			AsyncCallback<Void> async);

	void updateTableStatistic(HttpSession session, Table table,
			AsyncCallback<Void> async);

	void updateColumnStatistic(HttpSession session, Column column,
			AsyncCallback<Void> async);

	void resetColumnStatistic(HttpSession session, Column column,
			AsyncCallback<Void> async);

	void resetIndexStatistic(HttpSession session, Index index,
			AsyncCallback<Void> async);

	void updateIndexStatistic(HttpSession session, Index index,
			AsyncCallback<Void> async);

	/**
	 * renameTable and renameColumn deliver Void; the new name is passed as a plain String.
	 */
	void renameTable(HttpSession session, Table table, String newName,
			AsyncCallback<Void> async);

	void renameColumn(HttpSession session, Column column, String newName,
			AsyncCallback<Void> async);

	void getTableCommentDDL(HttpSession session, Table table,
			AsyncCallback<String> async);

	/**
	 * Names the constraint by String rather than by Constraint object; buildTableConstriantDropDDL
	 * takes the same arguments and delivers a String.
	 */
	void dropTableConstraint(HttpSession session, Table table,
			String constraintName, boolean cascade, AsyncCallback<Void> async);

	void buildTableConstriantDropDDL(HttpSession session, Table table,
			String constraintName, boolean cascade, AsyncCallback<String> async);

	/**
	 * List form; the Table form later has fewer arguments, so the two cannot be confused even with
	 * null lists.
	 */
	void buildConstraintListCreateDDL(HttpSession session,
			List<CheckConstraint> checkConstraintList,
			List<UniqueConstraint> uniqueConstraintList, AsyncCallback<String> async);

	/**
	 * List form with cascade; the Table form takes cascadeDelete instead.
	 */
	void buildConstraintListDropDDL(HttpSession session,
			List<CheckConstraint> checkConstraintList,
			List<UniqueConstraint> uniqueConstraintList, boolean cascade,
			AsyncCallback<String> async);

	/**
	 * Pairs with dropConstraint, which takes the same Constraint and flag and delivers Void.
	 */
	void buildConstraintDropDDL(HttpSession session, Constraint constraint,
			boolean cascade, AsyncCallback<String> async);

	/**
	 * getIndexListDDL, buildTableIndexListDeleteDDL and the key list builders each have a List
	 * form here and a Table form later.
	 */
	void getIndexListDDL(HttpSession session, List<Index> indexList,
			AsyncCallback<String> async);

	void buildTableIndexListDeleteDDL(HttpSession session,
			List<Index> indexList, AsyncCallback<String> async);

	void buildKeyListCreateDDL(HttpSession session,
			List<PrimaryKey> primaryKeyList,
			List<ForeignKey> foreignKeyList, AsyncCallback<String> async);

	void buildKeyListDropDDL(HttpSession session,
			List<PrimaryKey> primaryKeyList,
			List<ForeignKey> foreignKeyList, AsyncCallback<String> async);

	/**
	 * Schema-wide DDL builders take a Schema and an int tableCatalog passed through unchanged,
	 * each delivering one String.
	 */
	void getTableListDDL(HttpSession session, Schema schema,
			int tableCatalog, AsyncCallback<String> async);

	void getTableListDropDDL(HttpSession session, Schema schema,
			int tableCatalog, AsyncCallback<String> async);

	void getTableListSelectDDL(HttpSession session, Schema schema,
			int tableCatalog, AsyncCallback<String> async);

	void getTableListInsertDDL(HttpSession session, Schema schema,
			int tableCatalog, AsyncCallback<String> async);

	void getTableListUpdateDDL(HttpSession session, Schema schema,
			int tableCatalog, AsyncCallback<String> async);

	void dropTable(HttpSession session, Table table, boolean cascadeDelete,
			AsyncCallback<Void> async);

	/**
	 * Pairs with buildColumnDropDDL, which takes the same Column and cascadeDelete and delivers a
	 * String.
	 */
	void dropColumn(HttpSession session, Column column, boolean cascadeDelete,
			AsyncCallback<Void> async);

	void dropKey(HttpSession session, Key key, boolean cascadeDelete,
			AsyncCallback<Void> async);

	void dropConstraint(HttpSession session, Constraint constraint,
			boolean cascadeDelete, AsyncCallback<Void> async);

	/**
	 * enableConstraint and disableConstraint accept any DatabaseObject rather than only a
	 * Constraint.
	 */
	void enableConstraint(HttpSession session, DatabaseObject databaseObject,
			AsyncCallback<Void> async);

	void disableConstraint(HttpSession session,
			DatabaseObject databaseObject, AsyncCallback<Void> async);

	/**
	 * Receives four separate column lists: add, delete, modify and visible. buildTableModifyDDL
	 * takes the same lists plus bAlter and bAutoEncrypt, so a change to one signature usually
	 * needs a matching change to the other.
	 */
	void modifyTable(HttpSession session, Table table, Table newTable,
			List<TableCreateColumnModel> addTableCreateColumnModelList,
			List<TableCreateColumnModel> deleteTableCreateColumnModelList,
			List<TableCreateColumnModel> modifyTableCreateColumnModelList,
			List<TableCreateColumnModel> visibleTableCreateColumnModelList,
			AsyncCallback<Table> async);

	void buildTableModifyDDL(HttpSession session, Table table,
			Table newTable,
			List<TableCreateColumnModel> addTableCreateColumnModelList,
			List<TableCreateColumnModel> deleteTableCreateColumnModelList,
			List<TableCreateColumnModel> modifyTableCreateColumnModelList,
			List<TableCreateColumnModel> visibleTableCreateColumnModelList,
			boolean bAlter, boolean bAutoEncrypt,
			AsyncCallback<List<String>> async);

	/**
	 * needAutoEncrypt is passed by the caller; getColumnAutoEncrypt is a separate call that
	 * delivers a Boolean.
	 */
	void getTableDialogInitParameter(HttpSession session, Table table,
			boolean needAutoEncrypt, AsyncCallback<TableDialogInitParameter> async);

	/**
	 * Takes a List of Table and delivers one String rather than a list.
	 */
	void getColumnNamesByTableList(HttpSession session,
			List<Table> tablelist, AsyncCallback<String> async);

	/**
	 * Table-based list builders take the whole table instead of explicit constraint, index or key
	 * lists.
	 */
	void buildConstraintListCreateDDL(HttpSession session,
			Table table, AsyncCallback<String> async);

	void buildConstraintListDropDDL(HttpSession session,
			Table table, boolean cascadeDelete, AsyncCallback<String> async);

	void getIndexListDDL(HttpSession session, Table table,
			AsyncCallback<String> async);

	void buildTableIndexListDeleteDDL(HttpSession session,
			Table table, AsyncCallback<String> async);

	void buildKeyListCreateDDL(HttpSession session, Table table,
			AsyncCallback<String> async);

	void buildKeyListDropDDL(HttpSession session, Table table,
			AsyncCallback<String> async);

	/**
	 * Per-table DDL getters each take just the Table and deliver one String.
	 */
	void getTableDDLWithComment(HttpSession session, Table table,
			AsyncCallback<String> async);

	void getTableSelectDDL(HttpSession session, Table table,
			AsyncCallback<String> async);

	void getTableInsertDDL(HttpSession session, Table table,
			AsyncCallback<String> async);

	void getTableUpdateDDL(HttpSession session, Table table,
			AsyncCallback<String> async);

	/**
	 * getPrimaryKeyCreateDDL takes only the key, unlike buildPrimaryKeyCreateDDL, which also takes
	 * a column array.
	 */
	void getPrimaryKeyCreateDDL(HttpSession session, PrimaryKey key,
			AsyncCallback<String> async);

	void getForeignKeyCreateDDL(HttpSession session, ForeignKey key,
			AsyncCallback<String> async);

	void getTableListDeleteDDL(HttpSession session, Schema schema,
			int tableCatalog, AsyncCallback<String> async);

	/**
	 * Delivers a SubTableManagerDialogInitParameter for the given table.
	 */
	void getSubPartitionManagerDialogInitParameter(HttpSession session,
			Table table,
			AsyncCallback<SubTableManagerDialogInitParameter> async);

	/**
	 * Many of these arguments are Strings, including subCount. managerPartition and
	 * buildPartitionManager share an identical parameter list apart from their callback types and
	 * must be kept aligned.
	 */
	void managerPartition(HttpSession session, Table newTable,
			List<VertPartition> tempVertParptArrayList,
			List<String> deleteSubNameList, String defaultTableSpace,
			List<String> splitMergeNameList,
			List<VertPartition> specifiedValueList, String operateType,
			String masterTableSpace, String subTableSpace, boolean bUseable,
			String partFuncType, String column, String subCount,
			AsyncCallback<Void> async);

	void buildPartitionManager(HttpSession session, Table newTable,
			List<VertPartition> tempVertParptArrayList,
			List<String> deleteSubNameList, String defaultTableSpace,
			List<String> splitMergeNameList,
			List<VertPartition> specifiedValueList, String operateType,
			String masterTableSpace, String subTableSpace, boolean bUseable,
			String partFuncType, String column, String subCount,
			AsyncCallback<List<String>> async);

	/**
	 * This is the only method without an HttpSession argument.
	 */
	void getColumnAutoEncrypt(HttpSession session, AsyncCallback<Boolean> async);

	/**
	 * visibleIndex, monitorIndex and visibleColumn take an isOpen flag; disableIndex has no flag.
	 */
	void visibleIndex(HttpSession session, Index index, boolean isOpen,
			AsyncCallback<Void> async);

	void renameIndex(HttpSession session, Index index, String newName,
			AsyncCallback<Void> async);

	void disableIndex(HttpSession session, Index index,
			AsyncCallback<Void> async);

	void monitorIndex(HttpSession session, Index index, boolean isOpen,
			AsyncCallback<Void> async);

	void usingLongRow(HttpSession session, Table table,
			AsyncCallback<Void> async);

	void visibleColumn(HttpSession session, Column column, boolean isOpen,
			AsyncCallback<Void> async);

	/**
	 * Looks up a table by a String id and delivers the Table.
	 */
	void getTableById(HttpSession session, String id,
			AsyncCallback<Table> async);

	/**
	 * Schema-object form of getExternalTables, distinct from the filtered form by its argument
	 * list.
	 */
	void getExternalTables(HttpSession session, Schema schema, boolean builtin,
			AsyncCallback<List<ExternalTable>> async);

	/**
	 * External table list builders take only a Schema, with no tableCatalog argument.
	 */
	void getExternalTableListDDL(HttpSession session, Schema schema,
			AsyncCallback<String> async);

	void getExternalTableListDropDDL(HttpSession session, Schema schema,
			AsyncCallback<String> async);

	void getExternalTableListSelectDDL(HttpSession session, Schema schema,
			AsyncCallback<String> async);

	/**
	 * Overloaded with a six-argument form that takes source and target tables and column arrays.
	 * The two are distinguished by argument count.
	 */
	void buildExternalTableCreateDDL(HttpSession session,
			ExternalTable externalTable, SQLColumn[] sqlColumnArr,
			boolean create, AsyncCallback<String> async);

	/**
	 * Six-argument form with source and target tables and column arrays plus bExecute;
	 * modifyExternalTable takes the same four values.
	 */
	void buildExternalTableCreateDDL(HttpSession session,
			ExternalTable sourceTable, ExternalTable targetTable,
			SQLColumn[] sourceColumnArray, SQLColumn[] targetColumnArray,
			boolean bExecute, AsyncCallback<String> async);

	/**
	 * Pairs with the four-argument buildExternalTableCreateDDL, which adds the create flag.
	 */
	void createExternalTable(HttpSession session,
			ExternalTable externalTable, SQLColumn[] sqlColumnArr,
			AsyncCallback<ExternalTable> async);

	void modifyExternalTable(HttpSession session, ExternalTable sourceTable,
			ExternalTable targetTable, SQLColumn[] sourceColumnArray,
			SQLColumn[] targetColumnArray,
			AsyncCallback<ExternalTable> async);

	void withDelta(HttpSession session, Table table,
			AsyncCallback<Void> async);

	/**
	 * advancedLog takes open and force flags; logicLog takes only open.
	 */
	void advancedLog(HttpSession session, Table table, boolean open,
			boolean force, AsyncCallback<Void> async);
	
	void buildColumnDropDDL(HttpSession session, Column column,
			boolean cascadeDelete, AsyncCallback<String> async);
	
	void logicLog(HttpSession session, Table table, boolean open,
			AsyncCallback<Void> async);

	/**
	 * objectType is a plain int passed through unchanged. moveTableSpace and
	 * buildMoveTableSpaceDDL take the same arguments.
	 */
	void moveTableSpace(HttpSession session, TableSpaceMoveInfo tableSpaceMoveInfo,
			int objectType, AsyncCallback<Void> async);

	/**
	 * Same arguments as moveTableSpace but delivers the String instead of Void.
	 */
	void buildMoveTableSpaceDDL(HttpSession session, TableSpaceMoveInfo tableSpaceMoveInfo,
			int objectType, AsyncCallback<String> async);
}
