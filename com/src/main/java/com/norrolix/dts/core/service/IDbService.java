/*
 * Declares the database-side inspection operations. Each method that reads from the database takes
 * the Session to run on, so the interface keeps no connection of its own. Most object kinds come
 * in pairs: a get method lists objects, narrowed by a list of TransformObjectFilter and reporting
 * each one to a Function callback, and a fill method then completes the returned array. Tables
 * have many separate fills, one per kind of detail, so a caller chooses which details to load. Raw
 * SQL, privilege, cipher and estimate methods round out the set.
 */
package com.norrolix.dts.core.service;

import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.Crypto;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.DataType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * Reads metadata in bulk: the fill methods take arrays of objects and fill them in place, rather
 * than querying one table at a time.
 */
public interface IDbService {
	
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
	 * 获取数据库连接默认的catalog
	 */
	public String getCurrentCatalog(Session conn);
	
	/**
	 * 获取数据库所有可用的catalog
	 */
	public String [] getCatalogs(Session conn);
	
	/**
	 * 获取当前用户名
	 */
	public String getCurrentUser(Session conn);

	/**
	 * 获取数据库连接的默认schema
	 */
	public String getCurrentSchema(Session conn);
	
	/**
	 * 获取数据库连接的默认schema
	 */
	public String getCurrentSchema(Session conn, String[] schemas);
	
	/**
	 * 获取数据库所有可用的schema
	 */
	public String [] getSchemas(Session conn);

	/**
	 * 按schema获取所有的表/视图等table
	 */
	public Table[] getTables(Session conn, String schemaName, String[] tableTypes, List<TransformObjectFilter> filters, Function<Table, Boolean> progressHandler)	;
	
	/**
	 * 获取表/视图、临时表等tables列信息
	 */
	public void fillColumns(Session conn, Table[] tables, boolean[] hasObjectTypes);
	
	/**
	 * 获取单张表的column信息，用于单表迁移分类校验
	 */
	public Column[] getColumns(Session conn, String sql);
	
	/**
	 * 获取表/视图、临时表等tables等索引信息
	 */
	public void fillIndices(Session conn, Table[] tables);
	
	/**
	 * 获取表/视图、临时表等tables主键信息
	 */
	public void fillPrimaryKey(Session conn, Table[] tables);
	/**
	 * Fills which other tables refer to each table's primary key; it needs primary keys filled
	 * first.
	 */
	public void fillPrimaryKeyReferedTables(Session conn, Table[] tables);
	
	/**
	 * 获取表/视图、临时表等tables外键信息
	 */
	public void fillForeignKeys(Session conn, Table[] tables);
	
	/**
	 * 获取表/视图、临时表等tables唯一键信息
	 */
	public void fillUniqueKeys(Session conn, Table[] tables);
	
	/**
	 * 获取表/视图、临时表等tables检查信息
	 */
	public void fillCheckInfo(Session conn, Table[] tables);
	
	/**
	 * 获取表/视图、临时表等tables描述信息
	 */
	public void fillTableComments(Session conn, Table[] tables);
	
	/**
	 * 获取表/视图、临时表等tables存储选项信息
	 */
	public void fillTableStorageOption(Session conn, Table[] tables);

	/**
	 * Takes the schema by name and answers with a boolean; hasSchemaObj below has the same shape.
	 */
	public boolean isSchemaExist(Session conn, String schemaName);

	public boolean hasSchemaObj(Session conn, String schemaName);
	
	/**
	 * Takes complete SQL text rather than parameters, so the statement is built by the caller;
	 * rows come back as an SQLTable.
	 */
	public SQLTable executeSelect(Session conn, String sql);

	/**
	 * Counterpart for SQL run for its effect; the result is a long rather than a table.
	 */
	public long executeUpdate(Session conn, String sql);
	
	/**
	 * The transformStrategies list is read alongside the tables array, one set per table.
	 */
	public void fillTableInfo(Session conn, Table[] tables, List<Set<TransformStrategy>> transformStrategies);
	
	/**
	 * Takes the common TransformObject type, so one array may mix kinds; containSub is a boolean
	 * switch passed to the implementation.
	 */
	public void fillDefinition(Session conn, TransformObject[] dbObjects, boolean containSub);
	
	/**
	 * objectType is an integer code for the kind of object being checked.
	 */
	public boolean isDbObjectExist(Session conn, TransformObject object, int objectType);
	
	/**
	 * Like the other array fills it returns nothing; values are written into the Table objects
	 * passed in.
	 */
	public void fillTableCount(Session conn, Table[] tables);
	
	public void fillTableUsed(Session conn, Table[] tables);
	
	/**
	 * 获取数据库默认字符集
	 */
	public String getDbCharset(Session conn, String defaultSchema);
	
	/**
	 * A connection-wide yes/no answer with no table or schema argument.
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
	 * Views use the same Table model as tables and, like fillTableInfo, take a list of strategy
	 * sets.
	 */
	public void fillViewInfo(Session conn, Table[] views, List<Set<TransformStrategy>> transformStrategies);
	
	/**
	 * schemaName narrows the search, filters holds TransformObjectFilter entries, and
	 * progressHandler is a Function that receives each Sequence and returns a Boolean.
	 */
	public Sequence[] getSequences(Session conn, String schemaName, List<TransformObjectFilter> filters, Function<Sequence, Boolean> progressHandler);
	
	public void fillSequenceInfo(Session conn, Sequence[] sequences, List<Set<TransformStrategy>> transformStrategies);
	
	/**
	 * Schema-scoped synonyms have their own fill; public synonyms below are listed without a
	 * schema.
	 */
	public Synonym[] getSynonyms(Session conn, String schemaName, List<TransformObjectFilter> filters, Function<Synonym, Boolean> progressHandler);
	
	public void fillSynonymInfo(Session conn, Synonym[] synonyms);
	
	/**
	 * No schema argument here, and a separate fill method completes the result.
	 */
	public Synonym[] getPublicSynonyms(Session conn, List<TransformObjectFilter> filters, Function<Synonym, Boolean> progressHandler);
	
	public void fillPubSynonymInfo(Session conn, Synonym[] synonyms);
	
	/**
	 * Materialized-view listing follows the same filter and callback pattern, and its fill takes
	 * strategy sets.
	 */
	public MView[] getMViews(Session conn, String schemaName, List<TransformObjectFilter> filters, Function<MView, Boolean> progressHandler);
	
	public void fillMViewInfo(Session conn, MView[] mviews, List<Set<TransformStrategy>> transformStrategies);

	/**
	 * Returns Procedure objects; fillPfInfo below completes them with strategy sets.
	 */
	public Procedure[] getPFs(Session conn, String schemaName, List<TransformObjectFilter> filters, Function<Procedure, Boolean> progressHandler);

	public void fillPfInfo(Session conn, Procedure[] procedures, List<Set<TransformStrategy>> transformStrategies);

	/**
	 * From here the trigger, package, class and type fills take no strategy list, only the array.
	 */
	public Trigger[] getTriggers(Session conn, String shcemaName, List<TransformObjectFilter> filters, Function<Trigger, Boolean> progressHandler);

	public void fillTriggerInfo(Session conn, Trigger[] triggers);

	public DMPackage[] getPackages(Session conn, String schemaName, List<TransformObjectFilter> filters, Function<DMPackage, Boolean> progressHandler);

	public void fillPackageInfo(Session conn, DMPackage[] packages);

	public DMClass[] getClasses(Session conn, String schemaName, List<TransformObjectFilter> filters, Function<DMClass, Boolean> progressHandler);

	public void fillClassInfo(Session conn, DMClass[] classes);

	public DMType[] getTypes(Session conn, String schemaName, List<TransformObjectFilter> filters, Function<DMType, Boolean> progressHandler);

	public void fillTypeInfo(Session conn, DMType[] types);
	
	/**
	 * Directories, contexts, jobs, programs and schedules are listed without a schema argument.
	 */
	public Directory[] getDirectorys(Session conn, List<TransformObjectFilter> filters, Function<Directory, Boolean> progressHandler);

	public void fillDirectoryInfo(Session conn, Directory[] directories);
	
	public Context[] getContexts(Session conn, List<TransformObjectFilter> filters, Function<Context, Boolean> progressHandler);

	public void fillContextInfo(Session conn, Context[] contexts);

	public Job[] getJobs(Session conn, List<TransformObjectFilter> filters, Function<Job, Boolean> progressHandler);

	public void fillJobInfo(Session conn, Job[] jobs);

	public Program[] getPrograms(Session conn, List<TransformObjectFilter> filters, Function<Program, Boolean> progressHandler);

	public void fillProgramInfo(Session conn, Program[] programs);
	
	public Schedule[] getSchedules(Session conn, List<TransformObjectFilter> filters, Function<Schedule, Boolean> progressHandler);

	public void fillScheduleInfo(Session conn, Schedule[] schedules);

	/**
	 * File groups come back as plain names rather than model objects.
	 */
	public String[] getFileGroups(Session conn);

	public String[] getHugeFileGroups(Session conn);

	/**
	 * Works on TransformObject, so any object kind may be passed; fillTVColPrivileges takes Tables
	 * only.
	 */
	public void fillObjectPrivileges(Session conn, TransformObject[] objects);

	public void fillTVColPrivileges(Session conn, Table[] tables);

	/**
	 * Crypto and cipher lookups return List rather than an array, unlike the metadata getters.
	 */
	public List<Crypto> getCryptos(Session conn);

	public List<Cipher> getCiphers(Session conn);

	/**
	 * cipherId selects the ciphers listed; hash and non-hash ciphers are read separately.
	 */
	public List<Cipher> getNoHashCiphers(Session conn, int cipherId);

	/**
	 * Takes the same cipherId as getNoHashCiphers.
	 */
	public List<Cipher> getHashCiphers(Session conn, int cipherId);
	
	
	
	/**
	 * Starts the estimate section: configuration parameters here, captured SQL through the methods
	 * below.
	 */
	public EstimateDbConfigParam getDbConfigParam(Session conn);
	
	/**
	 * Returns nothing; each statistic found goes to progressHandler. useQuerySql and querySql select where
	 * the SQL is read from.
	 */
	public void getSqls(Session conn, boolean useQuerySql, String querySql, String startDate, String endDate, List<String> schemaList, Function<EstimateStatistic, Boolean> progressHandler);

	/**
	 * 描述：获取获取SQL的SQL
	 * @param startDate
	 * @param endDate
	 * @param schemaList
	 */
	public String getSqlObtainSql(String startDate, String endDate, List<String> schemaList);
	
}
