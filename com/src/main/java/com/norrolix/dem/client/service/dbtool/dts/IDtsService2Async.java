/*
 * Declares the asynchronous GWT RPC interface the client uses to drive DTS work on the server:
 * building pluginers and sessions, configuring pages and items, running and stopping executions,
 * paging through items, tasks, logs and error data, and exporting results. Every method returns
 * void and reports its outcome through a trailing AsyncCallback, with primitive results boxed and
 * void results delivered as a null Void. Most calls are keyed by a DtsModeType plus a long key;
 * the transform and compare calls take only a long key, and the estimate calls and two compare
 * calls take a long configId. Many list calls that page with offset and limit have a sibling count
 * call.
 */
package com.norrolix.dem.client.service.dbtool.dts;

import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsRunnerParameter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.model.dbtool.dts2.compare.CompareRow;
import com.norrolix.dem.client.model.dbtool.dts2.estimate.EstimateDbConfigParam;
import com.norrolix.dem.client.model.dbtool.dts2.transform.ShowableErrorData;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.model.dbtool.preference.DtsPreference;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.DataTypeMapping;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TaskFilter;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.model.compare.CompareColumnMap;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.CompareProp;
import com.norrolix.manager.model.User;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IDtsService2Async extends IRemoteServiceAsync {
	/**
	 * The fullClear flag selects one of two clearing variants for the state under type and key;
	 * completion arrives as a null Void.
	 */
	void clear(DtsModeType type, long key, boolean fullClear, AsyncCallback<Void> callback);

	/**
	 * Combines a pluginType int, a connectionName and a DtsPreference to produce one
	 * ShowablePluginer for the key.
	 */
	void createPluginer(DtsModeType type, long key, int pluginType, String connectionName, DtsPreference preference,
			AsyncCallback<ShowablePluginer> callback);

	/**
	 * Keyed by DtsModeType alone with no long key, and answers with an array of ShowablePluginer
	 * rather than a single one.
	 */
	void getPluginer(DtsModeType type, AsyncCallback<ShowablePluginer[]> callback);

	/**
	 * Takes only a long key and returns a String array; transformDownloadFile narrows the same
	 * download by an all flag, a schemaName and a tableName.
	 */
	void transformDownloadAll(long key, AsyncCallback<String[]> callback);

	void fillMetaData(DtsModeType type, long key, int pageResId, AsyncCallback<DtsCMetaData> callback);

	/**
	 * resultId is a long, the same type as the Long that generateExecutId delivers, and execute,
	 * stopExecute and reExecute all take one beside type and key.
	 */
	void execute(DtsModeType type, long key, String userName, long resultId, DtsRunnerParameter parameter,
			AsyncCallback<Void> callback);

	/**
	 * Answers with a Boolean instead of Void, so the caller gets a yes or no outcome rather than
	 * only completion.
	 */
	void stopExecute(DtsModeType type, long key, long resultId, AsyncCallback<Boolean> callback);

	/**
	 * Takes every argument of execute plus a List of Integer pageResIds and a clear flag.
	 */
	void reExecute(DtsModeType type, long key, String userName, long resultId, DtsRunnerParameter parameter,
			List<Integer> pageResIds, boolean clear, AsyncCallback<Void> callback);

	void transformDownloadFile(long key, boolean all, String schemaName, String tableName, AsyncCallback<String[]> callback);

	void generateExecutId(DtsModeType type, long key, int pageResId, AsyncCallback<Long> callback);

	/**
	 * Uses pageId where neighbouring calls use pageResId, and its callback accepts a List of any
	 * BaseItem subtype.
	 */
	void getSummaryItems(DtsModeType type, long key, int pageId, long offset, long limit, AsyncCallback<List<? extends BaseItem>> callback);

	/**
	 * Unlike the other count calls, it reports a Map from String to Integer instead of one number.
	 */
	void getSummaryItemCount(DtsModeType type, long key, int pageId, AsyncCallback<Map<String, Integer>> callback);

	void readSqlFromFile(DtsModeType type, long key, String name, String encoding, AsyncCallback<String> callback);

	void createQuerySqls(DtsModeType type, long key, String schemaName, String cerName, AsyncCallback<Void> callback);

	void configModePage(DtsModeType type, long key, DtsCMetaData metaData, AsyncCallback<Boolean> callback);

	/**
	 * Addresses a cell by a boxed Long rowId and a columnIndex, and the callback receives a
	 * BaseItem rather than Void.
	 */
	void itemTableSetChecked(DtsModeType type, long key, Long rowId, int columnIndex, boolean checked,
			AsyncCallback<BaseItem> callback);

	void itemTableReset(DtsModeType type, long key, int pageResId, AsyncCallback<Void> callback);

	/**
	 * Selection is given as a column index and a row index plus a TransformObjectFilter, and the
	 * result is a single Integer; selectSameTypeItems takes the same index pair but returns a List
	 * of Long.
	 */
	void itemTableSelect(DtsModeType type, long key, int pageResId, int selectedColumnIndex, int selectedRowIndex,
			TransformObjectFilter filter, AsyncCallback<Integer> callback);

	void itemTableUnSelectAll(DtsModeType type, long key, int pageResId, AsyncCallback<Void> callback);

	/**
	 * Row ids travel as two primitive long arrays, one for sources and one for targets, together
	 * with the before flag.
	 */
	void itemTableMove(DtsModeType type, long key, int pageResId, long[] sourceRowIds, long[] targetRowIds,
			boolean before, AsyncCallback<Void> callback);

	void modifyDestSchema(DtsModeType type, long key, Long rowId, String text, AsyncCallback<Void> callback);

	void modifySchemaItemStrategy(DtsModeType type, long key, Long rowId, TransformStrategy strategyType,
			boolean applyToAll, AsyncCallback<Void> callback);

	void configObjectPage(DtsModeType type, long key, DtsCMetaData metaData, AsyncCallback<Void> callback);

	void initItem(DtsModeType type, long key, Long rowId, AsyncCallback<BaseItem> callback);

	void getTableRowCount(DtsModeType type, long key, BaseItem baseItem, AsyncCallback<Long> callback);

	void getTableDatas(DtsModeType type, long key, BaseItem baseItem, long offset, long limit,
			AsyncCallback<CSQLTable> callback);

	void getDefultStrategy(DtsModeType type, long key, int pageResId, AsyncCallback<Set<TransformStrategy>> callback);

	/**
	 * Shares force, filePath, TxtTransformFile and encoding with importObjects and
	 * getImportObjectCount; only this one pages with offset and limit.
	 */
	void getImportObjects(DtsModeType type, long key, boolean force, String filePath, TxtTransformFile file,
			String encoding, long offset, long limit, AsyncCallback<List<BaseItem>> callback);

	/**
	 * Replaces the paging arguments with a List of Integer itemTypes and answers with a Long.
	 */
	void importObjects(DtsModeType type, long key, boolean force, String filePath, TxtTransformFile file,
			String encoding, List<Integer> itemTypes, AsyncCallback<Long> callback);

	void modifyObjectName(DtsModeType type, long key, long rowId, int columnIndex, String value, boolean checkSource,
			AsyncCallback<Void> callback);

	void applyToOtherSchemaItem(DtsModeType type, long key, BaseItem baseItem, List<Long> rowIds,
			Set<TransformStrategy> strategySet, String columnText, AsyncCallback<Void> callback);

	/**
	 * Takes the filter, strategy array and selectOnly flag that getItems takes, adds force, and
	 * reports a long array instead of one Long.
	 */
	void getItemCount(DtsModeType type, long key, int pageResId, TransformObjectFilter offset,
			TransformStrategy[] strategyType, boolean selectOnly, boolean force, AsyncCallback<long[]> callback);

	/**
	 * Shares pageResId, the filter, the strategy array and selectOnly with getItemCount, and adds
	 * fillColumns, offset and limit.
	 */
	void getItems(DtsModeType type, long key, int pageResId, TransformObjectFilter filter,
			TransformStrategy[] strategyType, boolean selectOnly, boolean fillColumns, long offset, long limit,
			AsyncCallback<List<BaseItem>> callback);

	void writePage(DtsModeType type, long key, String page, AsyncCallback<Void> callback);

	void closeSession(DtsModeType type, long key, boolean strictly, AsyncCallback<Void> callback);

	void getCatalogs(DtsModeType type, long key, boolean source, AsyncCallback<String[]> callback);

	/**
	 * Sends a DtsHttpSession and receives one back; getSession fetches with the same type, key and
	 * source flag, while closeSession takes a strictly flag instead of source.
	 */
	void createSession(DtsModeType type, long key, boolean source, DtsHttpSession session,
			AsyncCallback<DtsHttpSession> callback);

	void getJdbcURL(DtsModeType type, long key, boolean source, String host, int port, String dbname, String use,
			AsyncCallback<String> callback);

	void getSession(DtsModeType type, long key, boolean source, AsyncCallback<DtsHttpSession> callback);

	/**
	 * Returns Void, so success is only the onSuccess call and any server-side failure arrives
	 * through onFailure.
	 */
	void checkUrl(DtsModeType type, long key, String url, String username, String password, String driverName,
			AsyncCallback<Void> callback);

	void getDriverClassNamesFromFile(DtsModeType type, long key, String source, String dest,
			AsyncCallback<String[]> callback);

	/**
	 * Answers with a primitive boolean array, while deleteUploadFiles, given the same directory
	 * and name list, answers with a List of String.
	 */
	void checkFilesExist(DtsModeType type, long key, String uploadDirectory, List<String> fileNames,
			AsyncCallback<boolean[]> callback);

	void getDmTypeFromDriver(DtsModeType type, long key, String uploadDirectory, String fileName, AsyncCallback<String> callback);

	void getDefaultDataTypeMappings(DtsModeType type, long key,
			AsyncCallback<List<DataTypeMapping>> callback);

	/**
	 * Count counterpart of getSameTypeItems, keyed by the same type, key and pageResId.
	 */
	void getSameTypeItemCount(DtsModeType type, long key, int pageResId, AsyncCallback<Long> callback);

	void getSameTypeItems(DtsModeType type, long key, int pageResId, long offset, long limit,
			AsyncCallback<List<BaseItem>> callback);

	void selectSameTypeItems(DtsModeType type, long key, int pageResId, int selectedColumnIndex, int selectedRowIndex,
			AsyncCallback<List<Long>> callback);

	void configItem(DtsModeType type, long key, BaseItem baseItem, AsyncCallback<Void> callback);

	void applyToOthers(DtsModeType type, long key, BaseItem baseItem, Long[] rowIds, Set<TransformStrategy> strategySet,
			AsyncCallback<Void> callback);

	void isObjectExist(DtsModeType type, long key, TransformObject object, int item, boolean src,
			AsyncCallback<Boolean> callback);

	/**
	 * Takes no DtsModeType; the result maps Column to Column and is chosen by the TransformItem
	 * and the source flag.
	 */
	void transformGetColumnsMapWithSource(long key, TransformItem item, boolean source,
			AsyncCallback<Map<Column, Column>> callback);

	void fillColumnTypes(DtsModeType type, long key, List<Column> columns, AsyncCallback<List<Column>> callback);

	/**
	 * Declared as LinkedHashMap, so the client iterates the names in the order the entries were
	 * inserted.
	 */
	void getTypeNames(DtsModeType type, long key, boolean fillDest, AsyncCallback<LinkedHashMap<String, Integer>> callback);

	void getDmMppNodes(DtsModeType type, long key, boolean load, AsyncCallback<List<String>> callback);

	void getDmUsers(DtsModeType type, long key, boolean load, AsyncCallback<List<User>> callback);

	void getDmCiphers(DtsModeType type, long key, boolean source, AsyncCallback<List<Cipher>> callback);

	void getFullObjectName(DtsModeType type, long key, boolean addAlias, TransformObject item,
			AsyncCallback<String> callback);

	void buildDmControl(DtsModeType type, long key, String schemaName, BaseItem item, Column[] columns,
			AsyncCallback<String> callback);

	void getDefinition(DtsModeType type, long key, BaseItem baseItem, boolean tableOnly, boolean force,
			AsyncCallback<String> callback);

	/**
	 * Returns a List of String arrays, the same shape getFldrSupportItems returns, with merge as
	 * the only flag.
	 */
	void parseFldrProperties(DtsModeType type, long key, boolean merge, String values, AsyncCallback<List<String[]>> callback);

	void getFldrSupportItems(DtsModeType type, long key, AsyncCallback<List<String[]>> callback);

	void getTableSqlHead(DtsModeType type, long key, Table table, boolean autoInsert, AsyncCallback<String> callback);

	/**
	 * Returns a String array where getTableSqlHead, given a Table and autoInsert, returns one
	 * String.
	 */
	void getTableCreateSql(DtsModeType type, long key, Table table, boolean onlyFormat,
			AsyncCallback<String[]> callback);

	void getFileGroups(DtsModeType type, long key, boolean upper, boolean def, AsyncCallback<String[]> callback);

	void deleteUploadFiles(DtsModeType type, long key, String uploadDirectory, List<String> fileNames, AsyncCallback<List<String>> callback);

	void transformConfigFileFormat(long key, TxtTransformFile file, AsyncCallback<Void> callback);

	void transformGetFileFormat(long key, AsyncCallback<TransformFile> callback);

	/**
	 * Picks the page by a String clazz and answers with a BaseConfigMode, the same type
	 * configStrategyPage takes and configFilePage returns.
	 */
	void fillPage(DtsModeType type, long key, String clazz, AsyncCallback<BaseConfigMode> callback);

	void configConfigPage(DtsModeType type, long key, DtsCMetaData metaData, AsyncCallback<Void> callback);

	void estimateGetDbInfo(long configId, AsyncCallback<EstimateDbConfigParam> callback);

	void estimateCheckSql(long configId, String value, AsyncCallback<Boolean> callback);

	void getSourceDDL(DtsModeType type, long key, BaseItem item, AsyncCallback<String> callback);

	void exportReport(DtsModeType type, long key, boolean fill, boolean compare, AsyncCallback<String> callback);

	void configStrategyPage(DtsModeType type, long key, BaseConfigMode page, AsyncCallback<Void> callback);

	/**
	 * Both log calls cap output with maxLineCount; only getLog adds the all flag.
	 */
	void getLog(DtsModeType type, long key, boolean all, int maxLineCount, AsyncCallback<String> callback);

	void exportLog(DtsModeType type, long key, int maxLineCount, AsyncCallback<String> callback);

	void configFilePage(DtsModeType type, long key, TransformFile file, TransformFile[] array,
			List<? extends BaseItem> items, boolean useDefault, AsyncCallback<BaseConfigMode> callback);

	void getItemTypes(DtsModeType type, long key, AsyncCallback<List<Integer>> callback);

	void getSummarys(DtsModeType type, long key, AsyncCallback<BaseSummary[]> callback);

	/**
	 * Returns an untyped List of Object, as several other calls here do, and pairs with
	 * getFailTaskCount on the same filter list.
	 */
	void getFailTasks(DtsModeType type, long key, long offset, long limit, List<BaseShowableTaskFilter> filters,
			AsyncCallback<List<Object>> callback);

	void getFailTaskCount(DtsModeType type, long key, List<BaseShowableTaskFilter> filters,
			AsyncCallback<Long> callback);

	void getTasks(DtsModeType type, long key, long offset, long limit, List<BaseShowableTaskFilter> filters,
			AsyncCallback<List<Object>> callback);

	/**
	 * exportObjects is overloaded: this form needs only type and key, and the next adds a name and
	 * a TaskFilter.
	 */
	void exportObjects(DtsModeType type, long key, AsyncCallback<String> callback);

	void exportObjects(DtsModeType type, long key, String name, TaskFilter filter, AsyncCallback<String> callback);

	void exportConfig(DtsModeType type, long key, AsyncCallback<String> callback);

	void getImportObjectCount(DtsModeType type, long key, boolean force, String filePath, TxtTransformFile file,
			String encoding, AsyncCallback<Long> callback);

	void getAllObjectStrategys(DtsModeType type, long key, AsyncCallback<List<Object>> callback);

	void getStrategyNameMap(DtsModeType type, long key, TransformStrategy[] strategies,
			AsyncCallback<Map<Integer, String>> callback);

	/**
	 * getSchemaCount takes typeName but not fillDest, so the two calls do not share every
	 * selector.
	 */
	void getSchemas(DtsModeType type, long key, boolean fillDest, String typeName, long offset, long limit,
			AsyncCallback<List<String>> callback);

	void estimateSchemasSelect(long configId, int selectedColumnIndex, int selectedRowIndex,
			AsyncCallback<List<String>> callback);

	void estimateExportResult(long configId, String file, TaskFilter filter, AsyncCallback<String> callback);

	/**
	 * Keyed by Boolean, so the map holds at most three entries: true, false and possibly null.
	 */
	void compareGetDiffTableSchemas(long configId,
			AsyncCallback<Map<Boolean, List<String>>> callback);

	void estiamteGetSqlObtainSql(long configId, String sql, String schemaName, List<String> schemaNames,
			AsyncCallback<String> callback);

	void compareSortItemsByColNums(long configId, boolean asc, AsyncCallback<Void> callback);

	void compareCheckCompareObjPage(long key, AsyncCallback<BaseItem> callback);

	void estiamteSetSqlFilterSchemas(long configId, List<String> schemaNames, AsyncCallback<Void> callback);

	void getSchemaCount(DtsModeType type, long key, String typeName, AsyncCallback<Long> callback);

	void estimateGetSchemaList(long configId, AsyncCallback<List<String>> callback);

	/**
	 * The CompareDiff argument is serialized, so any changes made on the server come back only
	 * through the CompareDiff in the callback.
	 */
	void compareFillCompareObjectDetail(long key, CompareDiff diff, BaseItem obj, AsyncCallback<CompareDiff> callback);

	void compareGetCompareRows(long key, CompareItem item, CompareDiff diff, AsyncCallback<List<CompareRow>> callback);

	/**
	 * Picks diff data by DtsShowableTask, obtainIndex and tableName, and returns a String.
	 */
	void compareExportDiffData(long key, DtsShowableTask task, int obtainIndex, String tableName,
			AsyncCallback<String> callback);

	void compareExportObjDiffSqls(long key, List<Integer> tableNames, int obtainIndex, AsyncCallback<String> callback);

	/**
	 * Error data are reached per schema: exporting takes a schemaName and a deleteSql flag, while
	 * listing and counting also take a tableName.
	 */
	void transformExportErrorData(long key, String schemaName, boolean deleteSql, AsyncCallback<String> callback);

	void transformGetErrorDatas(long key, String schemaName, String tableName, long offset, long limit,
			AsyncCallback<List<ShowableErrorData>> callback);

	void transformGetErrorDataCount(long key, String schemaName, String tableName, AsyncCallback<Long> callback);

	void compareGetCompareProps(long key, DtsShowableTask task, AsyncCallback<CompareProp[]> callback);

	/**
	 * Takes two table names and an sql string along with the task and obtainIndex, paged by offset
	 * and limit.
	 */
	void compareGetDiffDatas(long key, DtsShowableTask task, int obtainIndex, String tableName1, String sql,
			String tableName2, long offset, long limit, AsyncCallback<List<Object>> callback);

	/**
	 * Three boolean flags, defaultObtain, defaultDest and defaultMain, are the only inputs beside
	 * the key.
	 */
	void compareAddSourceDestItem(long key, boolean defaultObtain, boolean defaultDest, boolean defaultMain,
			AsyncCallback<Void> callback);

	void compareRemoveObjects(long key, List<BaseItem> removeableObtains, AsyncCallback<Void> callback);

	void compareGetSelectableObjects(long key, boolean includeSource, TransformObjectFilter filter, long offset,
			long limit, AsyncCallback<List<Object>> callback);

	void compareAddItems(long key, boolean allObtain, AsyncCallback<Void> callback);

	void compareReplaceObjectName(long key, long rowId, int columnIndex, boolean value, String isSource,
			AsyncCallback<Void> callback);

	/**
	 * Groups names in a Map from Integer to List of String, with exclude as the only flag.
	 */
	void getObjectNames(DtsModeType type, long key, boolean exclude, AsyncCallback<Map<Integer, List<String>>> callback);

	/**
	 * Takes a CompareItem, as compareGetCompareRows does, and lists its CompareColumnMap entries.
	 */
	void compareGetTaskDetailColumns(long key, CompareItem item, AsyncCallback<List<CompareColumnMap>> callback);

}
