/*
 * Declares the GWT RPC contract, reached under the relative path "table", through which the
 * database manager client reads and changes tables, columns, keys, constraints, indexes,
 * partitions and external tables over a database session. Many write actions come in pairs: a SET
 * method performs the change, and a build...DDL method marked GET takes the same arguments and
 * returns the statement text, so a dialog can show the exact statements before running them. Every
 * method takes the HttpSession first and carries the MANAGER module and DB_SESSION session in its
 * ServiceAnnotation. Paged listings go with count methods that must get the same filters, and some
 * lookups feed later calls, such as unique index ids that are passed back to read their columns.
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
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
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
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * 服务端方法定义
 *
 */
@RemoteServiceRelativePath("table")
public interface ITableService extends IRemoteService {

    /**
     * 获取动态表对象
     *
     * @param session
     * @param schema
     * @param type
     * @param isIncludePurge
     * @param isIncludeComment
     * @return List<Table>
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
     List<Table> getDynamicTable(HttpSession session, Schema schema, int type, boolean isIncludePurge, boolean isIncludeComment);

    /**
     * Unpaged listing for a whole Schema object. Unlike getDynamicTable above, it takes
     * isIncludeHidden instead of the purge and comment flags, so the two are not interchangeable
     * even though both return List<Table> for a schema and a type.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Table> getTables(HttpSession session, Schema schema, int type, boolean isIncludeHidden);


    /**
     * Incremental fetch: it returns up to count tables, positioned relative to startTable.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Table> getTables(HttpSession session, Schema schema, Table startTable, int count, boolean isIncludeHidden);


    /**
     * Schema-object variant that adds a startTable anchor, an objectName filter, and switches for
     * the table count and for external tables. Here type comes after isIncludeHidden, but in the
     * first getTables overload it comes before it, so positional calls must follow each
     * declaration exactly.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Table> getTables(HttpSession session, Schema schema, Table startTable, boolean isIncludeHidden, int type, boolean isIncludeHaveTableCount, String objectName, boolean isIncludeExternalTable);


    /**
     * Widest table query. It filters by name, comment, owner and tablespace, and pages by the
     * table ids from startTableId to endTableId. Keep its filter parameters in step with
     * getTablesCount, so that a page and the total count describe the same result set.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Table> getTables(HttpSession session, String schemaName, boolean isIncludeHidden, boolean isCluster, String objectName, boolean searchObjectName, boolean searchTableComment, String tablespaceName, boolean isIncludeHaveTableCount, boolean isIncludeExternalTable, int type, boolean searchOwner, boolean isIncludeStartTable, long startTableId, long endTableId, OrderByObject orderByObject);

    /**
     * Total count for the paged getTables query. It takes the same filter arguments, without the
     * paging bounds or the ordering. When a filter parameter is added to either method, add it to
     * the other.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    int getTablesCount(HttpSession session, String schemaName, boolean isIncludeHidden, boolean isCluster, String objectName, boolean searchObjectName, boolean searchTableComment, String tablespaceName, boolean isIncludeHaveTableCount, boolean isIncludeExternalTable, int type, boolean searchOwner);

    /**
     * Row-numbered variant: startRowId and endRowId bound the page, and ignoreTableTypes removes
     * table types from the result. Two separate comment-search flags are declared here, and
     * callers pass each one positionally.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Table> getTables(HttpSession session, String schemaName, boolean isIncludeViewTable, boolean isIncludeHidden, String tableName, boolean isSearchObjectName, boolean isSearchTableComment, String tableOwnerName, boolean isSearchTableOwner, boolean isSearchTableComment2, int tableType, List<Integer> ignoreTableTypes, boolean isOrder, boolean isPaging, boolean isDesc, long startRowId, long endRowId, OrderByObject orderInfoOfTable);

    /**
     * Returns names only and takes the schema as a name string rather than a Schema object, so a
     * caller holding a Schema passes its name. A single tableType selects which kind of table is
     * listed.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getTableNames(HttpSession session, String schemaName, int tableType);

    /**
     * tableIdentifierName sits where tableType sits in the overload above, and typeList is added
     * after it. Adding or dropping the list argument therefore changes which overload a call binds
     * to, and both return plain name strings.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getTableNames(HttpSession session, String schemaName, int tableIdentifierName, List<Integer> typeList);

    /**
     * Executes the creation. It is marked SET, while buildTableCreateDDL takes the same table,
     * columns, partition info and constraints and is marked GET. Keep the two parameter lists
     * aligned, so that the statements shown match the statements run.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    Table createTable(HttpSession session, Table table, SQLColumn[] insertColumns, PartitionInfo createTablePartitionInfo, ConstraintModel[] insertConstraints);

    /**
     * Returns the statements as a list instead of running them. createTableFlag is passed through
     * as given.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> buildTableCreateDDL(HttpSession session, Table table, SQLColumn[] sqlColumns, PartitionInfo createTablePartitionInfo, ConstraintModel[] insertConstraints, boolean createTableFlag);

    /**
     * Returns one statement string rather than a list. dropTable is the SET counterpart, and it
     * takes the identical Table and cascadeConstraints flag, so passing the same values to both
     * keeps the previewed statement and the executed one in step.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildTableDropDDL(HttpSession session, Table table, boolean cascadeConstraints);

    /**
     * The column changes arrive as four separate lists: added, modified, deleted and renamed. The
     * same lists are passed to buildTableModifyDDL, which also takes the partition and delete
     * flags that this method does not receive.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    Table modifyTable(HttpSession session, Table oldTable, Table newTable, List<TableCreateColumnModel> addTableCreateColumns, List<TableCreateColumnModel> modifyTableCreateColumns, List<TableCreateColumnModel> deleteTableCreateColumns, List<TableCreateColumnModel> renameTableCreateColumns);

    /**
     * GET counterpart of modifyTable. It returns one entry per generated statement.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> buildTableModifyDDL(HttpSession session, Table oldTable, Table newTable, List<TableCreateColumnModel> addTableCreateColumns, List<TableCreateColumnModel> modifyTableCreateColumns, List<TableCreateColumnModel> deleteTableCreateColumns, List<TableCreateColumnModel> renameTableCreateColumns, boolean modifyPArtition, boolean deleteFlag);

    /**
     * Executing counterpart of buildTableDropDDL. Returns void, so a client that still holds the
     * Table object must remove or refresh it on its own after the call succeeds.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropTable(HttpSession session, Table table, boolean cascadeConstraints);


    /**
     * Full Column objects for one table, filtered by isIncludeHidden. getColumnNames and
     * getColumnNamesWithType return lighter string forms for when the Column model is not needed.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Column> getColumns(HttpSession session, Table table, boolean isIncludeHidden);


    /**
     * Takes a Column rather than a table and a name, so everything needed to locate the column
     * travels inside the Column object. buildColumnDropDDL further down takes the same column and
     * a cascade flag and returns the statement text.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropColumn(HttpSession session, Column column, boolean cascadeConstraints);

    /**
     * No table or column argument is given, so the boolean answer can depend only on the session
     * it is asked through.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    boolean getColumnAutoEncrypt(HttpSession session);

    /**
     * Returns a single PrimaryKey object for the table, in contrast to the foreign key, unique
     * constraint and check constraint readers that follow, which all return lists.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    PrimaryKey getPrimaryKey(HttpSession session, Table table);

    /**
     * The method name is singular but the result is a list, so a table can yield several foreign
     * keys. Each one can then be passed on to getForeignKeyColumnNames, getForeignKeyRefTable or
     * getForeignKeyRefColumnNames.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<ForeignKey> getForeignKey(HttpSession session, Table table);

    /**
     * Rename marked SET that takes a Key. renameConstraint below is the Constraint-typed version,
     * so the caller picks the method whose parameter type matches the object it holds.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void renameKey(HttpSession session, Key oldkey, String newName);


    /**
     * Takes the constraint as it stands together with the new name, so the current name is read
     * from the Constraint object itself. A client copy of the object keeps its old name, because
     * the call returns void and GWT RPC does not send argument changes back.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void renameConstraint(HttpSession session, Constraint constraint, String newConstraintName);

    /**
     * The elements are the same UniqueConstraint type that createUniqueConstraint,
     * modifyUniqueConstraint and the list-based buildConstraintListCreateDDL accept, so results
     * can be edited and sent straight back.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<UniqueConstraint> getUniqueConstraints(HttpSession session, Table table);

    /**
     * Returns CheckConstraint elements, the type taken by createCheckConstraint,
     * modifyCheckConstraint and the list-based constraint DDL builders.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<CheckConstraint> getCheckConstraints(HttpSession session, Table table);

    /**
     * Table-object overload. The next overload names the object and the schema as plain strings
     * instead, for callers that have no Table model at hand.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getColumnNames(HttpSession session, Table table);

    /**
     * The argument order is objectName before schemaName, which is the reverse of getTableNames
     * and getTableUsedPages. Both are Strings, so a swapped call still compiles.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getColumnNames(HttpSession session, String objectName, String schemaName);

    /**
     * Builds one statement from three DDSQueryObject arrays: the source tables, the selected
     * columns and the conditions, with isViewTable passed as a fourth flag. It is marked GET and
     * returns the text only.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildQueryObjectDDL(HttpSession session, DDSQueryObject[] fromTables, DDSQueryObject[] selectedColumns, DDSQueryObject[] conditions, boolean isViewTable);

    /**
     * Returns the tablespace name as a String for a table. The next overload takes an Index
     * instead, and Java picks between them by the argument's static type.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getOwnerTableSpace(HttpSession session, Table table);

    /**
     * Index overload of the tablespace lookup. A bare null argument is ambiguous between this
     * overload and the Table one and does not compile unless it is cast.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getOwnerTableSpace(HttpSession session, Index index);

    /**
     * Single-argument form. The overload below adds an int type, and getTableDDLWithComment is a
     * separate method rather than a value of that type.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableDDL(HttpSession session, Table table);
    
    /**
     * The int type is a bare code with no enum declared here, so the values chosen by callers must
     * match the ones the server side accepts.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableDDL(HttpSession session, Table table, int type);

    /**
     * String-filtered listing of external tables. Its flags follow the paged getTables, but
     * searchTablespaceName and searchTableOwner take the place of the comment search, and there
     * are no paging bounds, so the whole match comes back in one call.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<ExternalTable> getExternalTables(HttpSession session, String schemaName, boolean isIncludeHidden, boolean isCluster, String objectName, boolean searchObjectName, boolean searchTablespaceName, boolean searchTableOwner, OrderByObject orderByObject);

    /**
     * Returns partition column names as plain strings rather than Column objects. A caller that
     * needs the column types must combine this with getColumnNamesWithType.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getPartitionColumns(HttpSession session, Table table);

    /**
     * Returns a long so that large page totals are not cut down to int. The object is named by
     * schema name, object name and an int objectType rather than by a Table, so any object kind
     * the type covers can be measured.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    long getTableUsedPages(HttpSession session, String schemaName, String objectName, int objectType);

    /**
     * Takes only the Table, with no cascade flag, unlike dropTable and dropColumn.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void truncateTable(HttpSession session, Table table);

    /**
     * Table-level rebuild marked SET. rebuildTableColumn below takes the same single Table
     * argument, so only the method name decides which action is requested.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void rebuildTable(HttpSession session, Table table);

    /**
     * Same single-Table shape as rebuildTable. Returns void, so any change in the table's state
     * must be read back with a later GET call.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void rebuildTableColumn(HttpSession session, Table table);

    /**
     * Primary key column names returned as strings, with isAnalysis as an extra flag passed along
     * with the table. The result is a List, while buildPrimaryKeyCreateDDL and createPrimayKey
     * take a String array, so callers convert with toArray.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getPrimaryKeyColumns(HttpSession session, Table table, boolean isAnalysis);

    /**
     * Preview for createPrimayKey, built from the same PrimaryKey and column name array. It is
     * marked GET, so nothing is run.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildPrimaryKeyCreateDDL(HttpSession session, PrimaryKey primaryKey, String[] primaryKeyColumns);

    /**
     * Preview of dropping a Key. dropKey is the SET counterpart taking the same Key and cascade
     * flag, so the statement shown and the statement run come from identical inputs.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildKeyDropDDL(HttpSession session, Key key, boolean cascadeConstraints);

    /**
     * Column names on the foreign key's own table. getForeignKeyRefColumnNames returns the names
     * on the referenced side, and getForeignKeyRefTable returns the referenced table itself.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getForeignKeyColumnNames(HttpSession session, ForeignKey foreignKey);

    /**
     * Resolves the referenced table as a full Table object, which can then be passed as refTable
     * to modifyForeignKey or buildForeignKeyModifyDDL.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    Table getForeignKeyRefTable(HttpSession session, ForeignKey foreignKey);

    /**
     * Referenced column names as strings. Together with getForeignKeyRefTable, this can supply the
     * oldRefColumnNames argument that modifyForeignKey expects.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getForeignKeyRefColumnNames(HttpSession session, ForeignKey foreignKey);

    /**
     * Two reference tables, each with its own column name array, are accepted. The same argument
     * order is used by buildForeignKeyCreateDDL.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    ForeignKey createForeignKey(HttpSession session, ForeignKey foreignKey, Table refTable, String[] refColumnNames, Table refTable2, String[] refColumnNames2);

    /**
     * Preview for createForeignKey. Feeding it the same six arguments in the same order gives the
     * statement text for that call, so a dialog can show it before committing.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildForeignKeyCreateDDL(HttpSession session, ForeignKey foreignKey, Table refTable, String[] refColumnNames, Table refTable2, String[] refColumnNames2);

    /**
     * The old key and its old referenced column names come first, then the new target table, its
     * columns and the new key. buildForeignKeyModifyDDL takes the same order.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    ForeignKey modifyForeignKey(HttpSession session, ForeignKey oldForeignKey, String[] oldRefColumnNames, Table refTable, String[] refColumnNames, ForeignKey newForeignKey);

    /**
     * Returns one String, whereas buildTableModifyDDL and buildIndexModifyDDL return List<String>.
     * Callers therefore show or run the result as a single block.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildForeignKeyModifyDDL(HttpSession session, ForeignKey oldForeignKey, String[] oldRefColumnNames, Table refTable, String[] refColumnNames, ForeignKey newForeignKey);

    /**
     * Returns nested string lists rather than Column objects, so the caller depends on an inner
     * element order agreed with the server side.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<List<String>> getColumnNamesWithType(HttpSession session, Table table);

    /**
     * String-keyed form that takes objectName and then schemaName, the same order as the string
     * overload of getColumnNames. That order is the reverse of getTableNames.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<List<String>> getPrimaryKeyColumnsWithType(HttpSession session, String objectName, String schemaName);

    /**
     * The declared names are createPrimayKey and modifyPrimayKey. The client-side RPC interface
     * and the server implementation must use exactly these names.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    PrimaryKey createPrimayKey(HttpSession session, PrimaryKey primaryKey, String[] primaryKeyColumns);

    /**
     * Takes both the old and the new column arrays, so that the change can be worked out from the
     * two lists.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    PrimaryKey modifyPrimayKey(HttpSession session, PrimaryKey primaryKey, String[] oldPrimaryKeyColumns, String[] newPrimaryKeyColumns);

    /**
     * Preview for modifyPrimayKey. It takes the same key and the same old and new column arrays,
     * and returns one String.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildPrimaryKeyModifyDDL(HttpSession session, PrimaryKey oldPrimaryKey, String[] oldPrimaryKeyColumns, String[] newPrimaryKeyColumns);

    /**
     * The created CheckConstraint comes back as a new object deserialized by GWT RPC. The caller
     * should keep the returned instance rather than the one it sent, to hold any values filled in
     * on the server side.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    CheckConstraint createCheckConstraint(HttpSession session, CheckConstraint checkConstraint);

    /**
     * Preview for createCheckConstraint from the same single CheckConstraint argument. It is
     * marked GET and returns the text only.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildCheckConstraintCreateDDL(HttpSession session, CheckConstraint checkConstraint);

    /**
     * Like createCheckConstraint, it returns a new deserialized UniqueConstraint that should
     * replace the client's copy.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    UniqueConstraint createUniqueConstraint(HttpSession session, UniqueConstraint uniqueConstraint);

    /**
     * Preview for createUniqueConstraint, taking the same constraint object and returning one
     * statement string.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildUniqueConstraintCreateDDL(HttpSession session, UniqueConstraint uniqueConstraint);

    /**
     * Old and new constraints are both sent, so the change is described by the pair.
     * buildCheckConstraintModifyDDL previews it from the same pair in the same order.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    CheckConstraint modifyCheckConstraint(HttpSession session, CheckConstraint oldCheckConstraint, CheckConstraint newCheckConstraint);

    /**
     * GET counterpart of modifyCheckConstraint. It takes the old constraint first and the new one
     * second; swapping them still compiles because both have the same type.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildCheckConstraintModifyDDL(HttpSession session, CheckConstraint oldCheckConstraint, CheckConstraint newCheckConstraint);

    /**
     * Same old-then-new pattern as modifyCheckConstraint. The returned UniqueConstraint is the one
     * to keep on the client.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    UniqueConstraint modifyUniqueConstraint(HttpSession session, UniqueConstraint oldUniqueConstraint, UniqueConstraint newUniqueConstraint);

    /**
     * Preview for modifyUniqueConstraint. Both arguments share one type, so their order is checked
     * only by the caller.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildUniqueConstraintModifyDDL(HttpSession session, UniqueConstraint oldUniqueConstraint, UniqueConstraint newUniqueConstraint);

    /**
     * Table-level setting marked SET with no flag argument, so it has no on or off choice. Compare
     * logicLog and advancedLog, which take booleans.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void usingLongRow(HttpSession session, Table table);

    /**
     * Same shape as usingLongRow: a SET call on one Table with no flag, returning void.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void withDelta(HttpSession session, Table table);

    /**
     * beStart and moveToNextPage are independent flags, and both are sent with the table.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void advancedLog(HttpSession session, Table table, boolean beStart, boolean moveToNextPage);

    /**
     * The visible boolean chooses the direction, so one method covers both showing and hiding a
     * column. visibleIndex takes the same approach for an Index.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void visibleColumn(HttpSession session, Column column, boolean visible);

    /**
     * Read-only probe that answers with a boolean for the given Index. It can be called ahead of
     * createIndex to find out whether an index already exists.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    boolean checkIndexExist(HttpSession session, Index index);

    /**
     * Takes the Index, the target TableSpace, the IndexColumn array and the reverse flag.
     * buildIndexCreateDDL takes the same five values, so a preview made from them matches this
     * call.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    Index createIndex(HttpSession session, Index index, TableSpace tableSpace, IndexColumn[] indexColumn, boolean reverse);

    /**
     * Preview for createIndex, returning one String. Pass exactly the arguments that will go to
     * createIndex.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildIndexCreateDDL(HttpSession session, Index index, TableSpace tableSpace, IndexColumn[] indexColumn, boolean reverse);

    /**
     * buildIndexDropDDL and buildTableIndexDeleteDDL both take a single Index and return one
     * String. dropTableIndex is the SET method that performs the drop.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildIndexDropDDL(HttpSession session, Index index);

    /**
     * Plain form for a table. The overload below adds an indexOwner filter and an isExternalTable
     * flag.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Index> getTableIndexes(HttpSession session, Table table);

    /**
     * indexOwner narrows the listing by owner name, and isExternalTable is sent as a separate flag
     * along with the Table.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Index> getTableIndexes(HttpSession session, Table table, String indexOwner, boolean isExternalTable);

    /**
     * Paged index listing bounded by startRowNum and endRowNum. Pair it with getTableIndexsCount,
     * which takes the same filters without the bounds or the ordering.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Index> getTableIndexs(HttpSession session, String schemaName, boolean isIncludeHidden, boolean isCluster, String objectName, boolean searchObjectName, boolean searchTableComment, String tablespaceName, boolean isIncludeHaveTableCount, boolean isIncludeExternalTable, long startRowNum, long endRowNum, OrderByObject orderByObject);

    /**
     * Returns an int while the page bounds are long. With identical filters, a count of 120 and
     * pages of 50 rows, for example, gives three pages.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    int getTableIndexsCount(HttpSession session, String schemaName, boolean isIncludeHidden, boolean isCluster, String objectName, boolean searchObjectName, boolean searchTableComment, String tablespaceName, boolean isIncludeHaveTableCount, boolean isIncludeExternalTable);

    /**
     * Overload with the same leading filters, but bContainNoTable replaces
     * isIncludeHaveTableCount, and requestSameNumColumnType is added. Since both overloads share a
     * name and most argument types, check the argument order at each call site.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Index> getTableIndexs(HttpSession session, String schemaName, boolean isIncludeHidden, boolean isCluster, String objectName, boolean searchObjectName, boolean searchTableComment, String tablespaceName, boolean bContainNoTable, boolean isIncludeExternalTable, long startRowNum, long endRowNum, boolean requestSameNumColumnType, OrderByObject orderByObject);

    /**
     * Returns unique index ids as Integers, not Index objects. Pass one of them as oldIndexId to
     * getTableUnqieIndexColumnName to read that index's columns.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Integer> getTableUniqueIndex(HttpSession session, Table table);

    /**
     * oldIndexId selects which unique index's columns are returned. It is expected to be one of
     * the ids from getTableUniqueIndex.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getTableUnqieIndexColumnName(HttpSession session, Table table, int oldIndexId);

    /**
     * SET action for one Index. buildTableIndexDeleteDDL takes the same Index and returns the
     * statement for preview.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropTableIndex(HttpSession session, Index index);

    /**
     * Preview for dropTableIndex, returning one statement string for the given Index.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildTableIndexDeleteDDL(HttpSession session, Index index);

    /**
     * Old and new values are passed separately for the index, the tablespace and the columns.
     * buildIndexModifyDDL takes them in the same order and returns the statements as a list.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    Index modifyIndex(HttpSession session, Index oldIndex, Index newIndex, TableSpace oldTableSpace, TableSpace newTableSpace, IndexColumn[] oldIndexColumns, IndexColumn[] newIndexColumns);

    /**
     * Returns a list with one entry per statement, unlike buildIndexCreateDDL, which returns a
     * single String. The caller must show or handle every entry.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> buildIndexModifyDDL(HttpSession session, Index oldIndex, Index newIndex, TableSpace oldTableSpace, TableSpace newTableSpace, IndexColumn[] oldIndexColumns, IndexColumn[] newIndexColumns);

    /**
     * Rebuild marked SET for one Index. buildRebuildIndexDDL below gives its statement text from
     * the same argument.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void rebuildIndex(HttpSession session, Index index);

    /**
     * Preview for rebuildIndex, taking the identical Index.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildRebuildIndexDDL(HttpSession session, Index index);

    /**
     * Returns IndexColumn objects, the element type that createIndex and modifyIndex take as
     * arrays. A caller editing an existing index can convert the list with toArray and pass it as
     * oldIndexColumns.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<IndexColumn> getIndexColumns(HttpSession session, Index index);

    /**
     * DDL for one index. getIndexListDDL builds the text for several, either from an explicit list
     * or from a Table.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getIndexDDL(HttpSession session, Index index);

    /**
     * Names the tablespace by string rather than by a TableSpace object, and sends allowNoLimit as
     * a flag alongside it.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void modifyTableSpaceLimit(HttpSession session, Table table, String tablespaceName, boolean allowNoLimit);

    /**
     * Reset and update are separate SET calls for tables, columns and indexes. Each takes only its
     * target object, so the method name alone selects the action.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void resetTableStatistic(HttpSession session, Table table);

    /**
     * Update counterpart of resetTableStatistic for the same Table. It returns void, so refreshed
     * numbers must be read back separately.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void updateTableStatistic(HttpSession session, Table table);

    /**
     * Column-level statistics update, taking only the Column, so the column object must identify
     * its table.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void updateColumnStatistic(HttpSession session, Column column);

    /**
     * Column-level reset. It is paired with updateColumnStatistic, and both take only the Column.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void resetColumnStatistic(HttpSession session, Column column);

    /**
     * Index-level reset, taking only the Index.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void resetIndexStatistic(HttpSession session, Index index);

    /**
     * Index-level update, the pair of resetIndexStatistic.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void updateIndexStatistic(HttpSession session, Index index);

    /**
     * The Table is the object as it stands and name is the new name. The call returns void and GWT
     * RPC does not write argument changes back, so the client's Table still holds the old name
     * afterwards.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void renameTable(HttpSession session, Table table, String name);

    /**
     * Same pattern as renameTable for one Column. The client copy of the column keeps its old name
     * until it is reloaded.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void renameColumn(HttpSession session, Column column, String name);

    /**
     * Comment statements for one table. getTableDDL and getTableDDLWithComment are the separate
     * methods that cover the table definition.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableCommentDDL(HttpSession session, Table table);

    /**
     * constraintType is a plain string, so values are not checked at compile time.
     * buildTableConstriantDropDDL takes the same arguments and returns the statements without
     * executing them.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropTableConstraint(HttpSession session, Table table, String constraintType, boolean cascadeConstraints);

    /**
     * Preview for dropTableConstraint, taking the same constraintType string and cascade flag.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildTableConstriantDropDDL(HttpSession session, Table table, String constraintType, boolean cascadeConstraints);

    /**
     * This overload builds the DDL from explicit constraint lists. The overload taking a Table
     * reads the table's constraints instead.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildConstraintListCreateDDL(HttpSession session, List<CheckConstraint> checkConstraintsList, List<UniqueConstraint> uniqueConstraintsList);

    /**
     * List-based drop preview. A single cascadeConstraints flag covers both the check list and the
     * unique list in one call.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildConstraintListDropDDL(HttpSession session, List<CheckConstraint> checkConstraintsList, List<UniqueConstraint> uniqueConstraintsList, boolean cascadeConstraints);

    /**
     * Single-constraint preview. dropConstraint is the SET counterpart with identical arguments.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildConstraintDropDDL(HttpSession session, Constraint constraint, boolean cascadeConstraints);

    /**
     * List overload. The Table overload further down has the same name, so a bare null second
     * argument needs a cast to compile.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getIndexListDDL(HttpSession session, List<Index> indexsList);

    /**
     * Preview of dropping every index in the given list, returned as one String.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildTableIndexListDeleteDDL(HttpSession session, List<Index> indexsList);

    /**
     * Primary and foreign keys are passed as two separate lists, and the result is a single String
     * for both.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildKeyListCreateDDL(HttpSession session, List<PrimaryKey> primaryKeysList, List<ForeignKey> foreignKeysList);

    /**
     * Drop preview for the same two key lists. It has no cascade flag, unlike
     * buildConstraintListDropDDL.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildKeyListDropDDL(HttpSession session, List<PrimaryKey> primaryKeysList, List<ForeignKey> foreignKeysList);

    /**
     * SET counterpart of buildKeyDropDDL, with the same Key and cascade flag.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropKey(HttpSession session, Key key, boolean cascadeConstraints);

    /**
     * SET counterpart of buildConstraintDropDDL, with identical arguments.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropConstraint(HttpSession session, Constraint constraint, boolean cascadeConstraints);

    /**
     * The parameter is the broad DatabaseObject type, so the compiler accepts any model object
     * here. disableConstraint below has the same shape.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void enableConstraint(HttpSession session, DatabaseObject databaseObject);

    /**
     * Mirror of enableConstraint, taking the same broad DatabaseObject parameter.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void disableConstraint(HttpSession session, DatabaseObject databaseObject);

    /**
     * Returns one TableDialogInitParameter result instead of several separate calls. newTable is a
     * flag sent with the table.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    TableDialogInitParameter getTableDialogInitParameter(HttpSession session, Table table, boolean newTable);

    /**
     * Takes several tables and returns one String for all of them, unlike getColumnNames, which
     * returns a list for a single table.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getColumnNamesByTableList(HttpSession session, List<Table> tableList);

    /**
     * Table-level overloads of the list DDL builders. They share names with the list-based
     * versions, so overload resolution depends on the argument types.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildConstraintListCreateDDL(HttpSession session, Table table);

    /**
     * Table overload of the constraint drop preview. It keeps the cascadeConstraints flag of the
     * list version.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildConstraintListDropDDL(HttpSession session, Table table, boolean cascadeConstraints);

    /**
     * Table overload of getIndexListDDL. A bare null second argument is ambiguous with the List
     * overload.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getIndexListDDL(HttpSession session, Table table);

    /**
     * Table overload of the index list drop preview, returning one String.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildTableIndexListDeleteDDL(HttpSession session, Table table);

    /**
     * Table overload of buildKeyListCreateDDL. The key lists are not passed in; only the Table is
     * given.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildKeyListCreateDDL(HttpSession session, Table table);

    /**
     * Table overload of buildKeyListDropDDL. Like the list version, it has no cascade flag.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildKeyListDropDDL(HttpSession session, Table table);


    /**
     * pageSize is passed to the server for each of the schema-wide DDL generators that follow.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableListDDL(HttpSession session, Schema schema, int pageSize);

    /**
     * Drop statements for the tables of the schema. The Schema object, not a schema name string,
     * sets the scope.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableListDropDDL(HttpSession session, Schema schema, int pageSize);

    /**
     * SELECT statements for the schema's tables, scoped by the Schema object like the other list
     * generators.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableListSelectDDL(HttpSession session, Schema schema, int pageSize);

    /**
     * INSERT statements for the schema's tables, returned as one String.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableListInsertDDL(HttpSession session, Schema schema, int pageSize);

    /**
     * UPDATE statements for the schema's tables, returned as one String.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableListUpdateDDL(HttpSession session, Schema schema, int pageSize);

    /**
     * DELETE statements for the schema's tables, returned as one String.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableListDeleteDDL(HttpSession session, Schema schema, int pageSize);

    /**
     * Single-table DDL that includes comments. getTableCommentDDL returns the comment statements
     * alone.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableDDLWithComment(HttpSession session, Table selectedTable);

    /**
     * SELECT statement text for one table. The schema-wide form is getTableListSelectDDL.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableSelectDDL(HttpSession session, Table selectedTable);

    /**
     * INSERT statement text for one table. The schema-wide form is getTableListInsertDDL.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableInsertDDL(HttpSession session, Table selectedTable);

    /**
     * UPDATE statement text for one table. The schema-wide form is getTableListUpdateDDL.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTableUpdateDDL(HttpSession session, Table selectedTable);

    /**
     * Takes only the existing key, unlike buildPrimaryKeyCreateDDL, which also receives a column
     * name array.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getPrimaryKeyCreateDDL(HttpSession session, PrimaryKey primaryKey);

    /**
     * Takes only the existing key, unlike buildForeignKeyCreateDDL, which also receives the
     * reference tables and column arrays.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getForeignKeyCreateDDL(HttpSession session, ForeignKey foreignKey);

    /**
     * Returns one SubTableManagerDialogInitParameter for the table, so the partition dialog can
     * load its starting data in a single call.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    SubTableManagerDialogInitParameter getSubPartitionManagerDialogInitParameter(HttpSession session, Table table);



    /**
     * Executes the partition changes. buildPartitionManager takes the identical fourteen
     * parameters and returns the statements. Any change to the parameter list has to be made to
     * both methods.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void managerPartition(HttpSession session, Table table, List<VertPartition> allVertPartitionList, List<String> intersectionList, String partitionWay, List<String> subIntersectionList, List<VertPartition> allHoriPartitionList, String subPartitionWay, String defaultTablespaceName, String tablespaceName, boolean withOption, String storeIn, String column, String key);


    /**
     * GET twin of managerPartition. It returns one string per statement.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> buildPartitionManager(HttpSession session, Table table, List<VertPartition> allVertPartitionList, List<String> intersectionList, String partitionWay, List<String> subIntersectionList, List<VertPartition> allHoriPartitionList, String subPartitionWay, String defaultTablespaceName, String tablespaceName, boolean withOption, String storeIn, String column, String key);


    /**
     * isVisible chooses the direction, so one method covers showing and hiding, in the same style
     * as visibleColumn.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void visibleIndex(HttpSession session, Index index, boolean isVisible);


    /**
     * Takes the index as it stands and the new name. The client's Index keeps the old name because
     * the call returns void.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void renameIndex(HttpSession session, Index oldIndex, String newIndexName);


    /**
     * Takes only the Index, with no flag, unlike visibleIndex and monitorIndex.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void disableIndex(HttpSession session, Index index);


    /**
     * isStartMonitor picks starting or stopping, so one method serves both directions.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void monitorIndex(HttpSession session, Index index, boolean isStartMonitor);


    /**
     * The table id is passed as a String here, while the paged queries use long ids.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    Table getTableById(HttpSession session, String tableId);


    /**
     * Schema-object overload with a purge flag. It shares its name with the string-filtered
     * overload above, and Java tells them apart by parameter count and types.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<ExternalTable> getExternalTables(HttpSession session, Schema schema, boolean isIncludePurge);


    /**
     * DDL for the schema's external tables. It takes no pageSize, unlike the getTableList
     * generators.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getExternalTableListDDL(HttpSession session, Schema schema);


    /**
     * Drop statements for the schema's external tables, returned as one String.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getExternalTableListDropDDL(HttpSession session, Schema schema);


    /**
     * SELECT statements for the schema's external tables, returned as one String.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getExternalTableListSelectDDL(HttpSession session, Schema schema);


    /**
     * Create overload. createExternalTable takes the same table and column array but not the
     * create flag.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildExternalTableCreateDDL(HttpSession session, ExternalTable externalTable, SQLColumn[] externalTableColumnList, boolean create);


    /**
     * Modify overload sharing its name with the create variant. The create flag is still passed
     * through.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildExternalTableCreateDDL(HttpSession session, ExternalTable oldExternalTable, ExternalTable newExternalTable, SQLColumn[] oldExternalTableColumnList, SQLColumn[] newExternalTableColumnList, boolean create);


    /**
     * Executes the creation from one ExternalTable and its column array. The returned
     * ExternalTable is a freshly deserialized object that should replace the client's copy.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    ExternalTable createExternalTable(HttpSession session, ExternalTable externalTable, SQLColumn[] changedExternalTableColumnList);


    /**
     * Old and new definitions and column arrays are both supplied. The same order is used by the
     * second buildExternalTableCreateDDL overload.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    ExternalTable modifyExternalTable(HttpSession session, ExternalTable oldExternalTable, ExternalTable newExternalTable, SQLColumn[] oldExternalTableColumnList, SQLColumn[] newExternalTableColumnList);


    /**
     * Preview for dropColumn, built from the same Column and cascade flag.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildColumnDropDDL(HttpSession session, Column column, boolean cascadeConstraint);

    /**
     * startLog chooses the direction, in the same one-flag style as monitorIndex and
     * visibleColumn.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void logicLog(HttpSession session, Table table, boolean startLog);

    /**
     * currentTableMoveType selects the kind of move. buildMoveTableSpaceDDL takes the same two
     * arguments and returns the statement instead of running it.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void moveTableSpace(HttpSession session, TableSpaceMoveInfo moveTableVo, int currentTableMoveType);

    /**
     * Returns one String for the given TableSpaceMoveInfo and move type. Both values must match
     * the ones later passed to moveTableSpace for the preview to describe the same move.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildMoveTableSpaceDDL(HttpSession session, TableSpaceMoveInfo moveTableVo, int currentTableMoveType);

}
