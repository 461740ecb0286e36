/*
 * Declares per-object counterparts of the inspection operations. Where the bulk interface fills
 * arrays in place, most getters here take one Table and return its columns, indices, keys, checks,
 * comments, definition or storage options directly. Each method that touches the database receives
 * the Session to use, and setCurrentCatalog changes connection state rather than reading it. It
 * also declares create-SQL and DDL text, row counts and usage as long values, and an estimate
 * section that gathers SQL and program code into an EstimateAddProcessor.
 */
package com.norrolix.dts.core.service;

import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.DataType;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.StorageOption;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.estimate.EstimateAddProcessor;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.norrolix.dts.core.service.code.java.EstimateJdbcMaps;

import java.util.List;
import java.util.Set;

/**
 * Reads metadata for one table per call; each get method runs its own queries on the given
 * session.
 */
public interface ITransformService {
	
	/**
	 * Keywords come back as a plain String array for the given session.
	 */
	public String[] getKeywords(Session conn);
	
	/**
	 * Returns the database's data types as DataType objects.
	 */
	public DataType[] getDataTypes(Session conn);
	
	/**
	 * 获取关键字引用字符串
	 */
	public String getIdentifierQuoteString(Session conn);
	
	/**
	 * 设置数据库连接的当前catalog
	 */
	public void setCurrentCatalog(Session conn,String catalog);
	
	/**
	 * 获取数据库连接默认的catalog
	 */
	public String getCurrentCatalog(Session conn);
	
	/**
	 * 获取数据库所有可用的catalog
	 */
	public String [] getCatalogs(Session conn);

	/**
	 * 获取数据库所有可用的schema
	 */
	public String [] getSchemas(Session conn);
	
	/**
	 * 按schema获取所有的表/视图等table
	 */
	public Table[] getTables(Session conn, String schemaName);
	/**
	 * Overload taking a tableTypes array and a likeStr string, where the bulk interface uses
	 * filter objects and a progress callback.
	 */
	public Table[] getTables(Session conn, String schemaName, String[] tableTypes, String likeStr)	;
	
	/**
	 * 获取当前用户名
	 */
	public String getCurrentUser(Session conn);

	/**
	 * 获取数据库连接的默认schema
	 */
	public String getCurrentSchema(Session conn);
	
	/**
	 * 获取表/视图、临时表等tables列信息
	 */
	public Column[] getColumns(Session conn, Table table, boolean createTable);
	
	/**
	 * 获取单张表的column信息，用于单表迁移分类校验
	 */
	public Column[] getColumns(Session conn, String sql);
	
	/**
	 * 获取表/视图、临时表等tables等索引信息
	 */
	public Index[] getIndices(Session conn, Table table);
	
	/**
	 * 获取表/视图、临时表等tables主键信息
	 */
	public PrimaryKey getPrimaryKey(Session conn, Table table);
	
	/**
	 * 获取表/视图、临时表等tables外键信息
	 */
	public ForeignKey[] getForeignKeys(Session conn, Table table);
	
	/**
	 * 获取表/视图、临时表等tables唯一键信息
	 */
	public UniqueKey[] getUniqueKeys(Session conn, Table table);
	
	/**
	 * 获取表/视图、临时表等tables检查信息
	 */
	public CheckConstraint[] getCheckInfo(Session conn, Table table);
	
	/**
	 * 获取表/视图、临时表等tables描述信息
	 */
	public Comment[] getTableComments(Session conn, Table table);
	
	/**
	 * 获取表/视图、临时表等tables定义信息
	 */
	public String getTableDef(Session conn, Table table);
	
	/**
	 * 获取表/视图、临时表等tables存储选项信息
	 */
	public StorageOption getTableStorageOption(Session conn, Table table);

	/**
	 * 获取数据库连接的默认schema
	 */
	public String getCurrentSchema(Session conn, String[] schemas);

	/**
	 * Takes the schema by name and answers with a boolean.
	 */
	public boolean isSchemaExist(Session conn, String schemaName);
	/**
	 * Same shape as isSchemaExist, asking about objects within the schema.
	 */
	public boolean hasSchemaObj(Session conn, String schemaName);
	
	/**
	 * Takes complete SQL text, so the caller builds the statement; rows come back as an SQLTable.
	 */
	public SQLTable executeSelect(Session conn, String sql);
	/**
	 * The result is a long rather than a table.
	 */
	public long executeUpdate(Session conn, String sql);
	
	/**
	 * Fills one table with the given strategies, unlike the array-based fill in IDbService.
	 */
	public void fillTableInfo(Session conn, Table table, Set<TransformStrategy> transformStrategies);
	/**
	 * Unlike fillTableInfo it takes no strategy set; createTable is the same flag that getColumns
	 * takes.
	 */
	public void fillTableColumnInfo(Session conn, Table table, boolean createTable);
	/**
	 * needPKandFk is a boolean switch passed to the implementation; the source-side fills have no
	 * such switch.
	 */
	public void fillDestTableInfo(Session conn, Table table, boolean needPKandFk);
	
	/**
	 * View text comes back as a String, keyed by the same Table model used for tables.
	 */
	public String getViewDefinition(Session conn, Table table);
	
	/**
	 * objectType is an integer code for the kind of object, as in the bulk interface.
	 */
	public boolean isDbObjectExist(Session conn, TransformObject object, int objectType);
	
	/**
	 * Both of these return one long per call for a single table, where the bulk interface fills
	 * the values into an array.
	 */
	public long getCount(Session conn, Table table);
	public long getTableUsed(Session conn, Table table);
	
	/**
	 * 获取数据库默认字符集
	 */
	public String getDbCharset(Session conn, String defaultSchema);
	
	/**
	 * A connection-wide yes/no answer with no table argument.
	 */
	public boolean isAutoIncrement(Session conn);
	
	/**
	 * 获取主键、唯一键、索引、外键分布到一个map中
	 * @param table
	 * @param indices
	 * @param primaryKeys
	 * @param foreignKeys
	 * @param uniqueKeys
	 */
	public void distributeIndicies(Table table, Index[] indices, PrimaryKey primaryKeys, ForeignKey[] foreignKeys, UniqueKey[] uniqueKeys);
	
	/**
	 * Returns SQL text for one Table; getDDL below does the same for any BaseItem.
	 */
	public String getTableCreateSql(Session conn, Table table);
	
	public String getDDL(Session conn, BaseItem item);
	

	/**
	 * Starts the estimate section; getSqls and getCodeTasks hand their results to an
	 * EstimateAddProcessor instead of returning them.
	 */
	public EstimateDbConfigParam getDbConfigParam(Session conn);
	
	/**
	 * Results go to addProcessor instead of being returned.
	 */
	public void getSqls(Session conn, String querySql, String startDate, String endDate, EstimateAddProcessor addProcessor);

	/**
	 * 描述：按照类型来获取SQL
	 * @param fileType
	 * @param filePaths
	 * @param encode
	 * @param separator
	 * @param addProcessor
	 */
	public void getSqls(int fileType, List<String> filePaths, String encode, String separator, EstimateAddProcessor addProcessor);

	/**
	 * 描述：获取程序代码数据
	 * @param filePaths
	 * @param addProcessor
	 */
	public void getCodeTasks(List<String> filePaths, EstimateAddProcessor addProcessor);
	
	/**
	 * Checks code in es against the JDBC mappings in jdbcMaps.
	 */
	public void estimateCode(EstimateStatistic es, EstimateJdbcMaps jdbcMaps);
}
