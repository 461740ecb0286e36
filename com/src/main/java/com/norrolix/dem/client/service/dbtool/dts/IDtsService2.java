/*
 * Declares a GWT RPC service interface whose methods all carry a ServiceAnnotation with module DTS
 * and session NONE, differing only in a GET or SET operation. Most methods take a DtsModeType and
 * a long taskId first, so each call addresses one server-side task by that pair. Methods whose
 * names begin with transform, estimate, estiamte or compare take the taskId alone. Listing methods
 * page with long start and end arguments and often sit beside a count method taking the same
 * filters. Every argument and return type crosses the RPC boundary, so GWT must be able to
 * serialize it.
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
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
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
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * GWT appends this relative path to the module base URL to form the endpoint, so the server-side
 * servlet mapping must use the same dts2 segment.
 */
@RemoteServiceRelativePath("dts2")
public interface IDtsService2 extends IRemoteService {
	/**
	 * Returns void, so any failure reaches the caller only as an RPC failure and never as a status
	 * value.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.SET, session = Session.NONE)
	public void clear(DtsModeType mode, long taskId, boolean force);

	/**
	 * Returns one ShowablePluginer built from an int database type code, an instance id string and
	 * a DtsPreference.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.SET, session = Session.NONE)
	public ShowablePluginer createPluginer(DtsModeType mode, long taskId, int dbType, String instanceId,
			DtsPreference preference);

	/**
	 * Keyed only by DtsModeType, with no taskId, so the array returned cannot depend on a
	 * particular task.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public ShowablePluginer[] getPluginer(DtsModeType mode);

	/**
	 * stopExecute and reExecute take the same taskId and startTime pair, so all three calls
	 * identify a run the same way.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.SET, session = Session.NONE)
	public void execute(DtsModeType mode, long taskId, String predefineDtsId, long startTime,
			DtsRunnerParameter parameter);

	/**
	 * Returns a boolean outcome flag and takes no predefineDtsId or runner parameter, only mode,
	 * taskId and startTime.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.SET, session = Session.NONE)
	public boolean stopExecute(DtsModeType mode, long taskId, long startTime);

	/**
	 * Extends the execute signature with item type codes and an isReset flag; itemTypes is a
	 * List<Integer>, so the type itself does not rule out a null list or null elements.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.SET, session = Session.NONE)
	public void reExecute(DtsModeType mode, long taskId, String predefineDtsId, long startTime,
			DtsRunnerParameter parameter, List<Integer> itemTypes, boolean isReset);

	/**
	 * Takes taskId only and returns a String array; transformDownloadFile narrows the same call to
	 * one file.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String[] transformDownloadAll(long taskId);

	/**
	 * isSource picks one of the task's two sides, and filePath with fileName name a single file.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String[] transformDownloadFile(long taskId, boolean isSource, String filePath, String fileName);

	/**
	 * The DtsCMetaData returned here is the type that configModePage, configObjectPage and
	 * configConfigPage accept back.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public DtsCMetaData fillMetaData(DtsModeType mode, long taskId, int sourceDbType);

	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String exportConfig(DtsModeType mode, long taskId);
	
	/**
	 * Two-argument overload; the exportObjects further down adds filePath and TaskFilter, and GWT
	 * RPC tells them apart by their parameter types.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String exportObjects(DtsModeType mode, long taskId);
	
	
	/**
	 * Returns a primitive long, so no null id can come back; dbType is the same int code
	 * createPluginer takes.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public long generateExecutId(DtsModeType mode, long taskId, int dbType);
	
	/**
	 * Counts keyed by String for one itemType; getSummaryItems fetches the items for the same
	 * mode, taskId and itemType.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public Map<String, Integer> getSummaryItemCount(DtsModeType mode, long taskId, int itemType);

	/**
	 * The wildcard lets the server return any BaseItem subtype, each of which GWT must be able to
	 * serialize.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<? extends BaseItem> getSummaryItems(DtsModeType mode, long taskId, int itemType, long start, long end);

	/**
	 * Interface members are implicitly public, so leaving out the modifier here and on other
	 * methods changes nothing.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	String readSqlFromFile(DtsModeType mode, long taskId, String filePath, String fileName);

	/**
	 * Schemas and tables arrive as two free-text strings, so any splitting of them happens on the
	 * server.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void createQuerySqls(DtsModeType mode, long taskId, String schemasText, String tablesText);

	/**
	 * Sends back the DtsCMetaData the client already holds and, unlike configObjectPage, returns a
	 * boolean.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public boolean configModePage(DtsModeType mode, long taskId, DtsCMetaData existMetaData);
	
	/**
	 * Addresses the item both by a boxed Long itemId, which may be null, and by an int row.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public BaseItem itemTableSetChecked(DtsModeType mode, long taskId, Long itemId, int row, boolean checked);

	/**
	 * Takes only a row index, so the client and server must agree on row numbering.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void itemTableReset(DtsModeType mode, long taskId, int row);

	/**
	 * Besides row it takes a state code, a separate strategyRow index and a filter, and returns an
	 * int.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public int itemTableSelect(DtsModeType mode, long taskId, int row, int state, int strategyRow, TransformObjectFilter filter);

	/**
	 * The int marker is the same kind of target selector itemTableMove takes.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void itemTableUnSelectAll(DtsModeType mode, long taskId, int marker);

	/**
	 * srdChecks and destChecks are long id arrays, and up chooses one of two directions; empty
	 * arrays are allowed by the type.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void itemTableMove(DtsModeType mode, long taskId, int marker, long[] srdChecks, long[] destChecks,
			boolean up);

	/**
	 * itemId is a boxed Long here, unlike the primitive long taskId, so it can arrive as null.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void modifyDestSchema(DtsModeType mode, long taskId, Long itemId, String destSchema);

	/**
	 * Sets one TransformStrategy to one boolean per call, so changing several strategies takes
	 * several calls.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void modifySchemaItemStrategy(DtsModeType mode, long taskId, Long itemId, TransformStrategy strategy,
			boolean value);
	
	/**
	 * Takes the same DtsCMetaData as configModePage but returns void, so no outcome flag comes
	 * back.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void configObjectPage(DtsModeType mode, long taskId, DtsCMetaData existMetaData);
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public BaseItem initItem(DtsModeType mode, long taskId, Long itemId);
	
	/**
	 * Returns a long array rather than a single count; passing getItems the same filter,
	 * strategies, uncheckOnly and withoutBlank keeps counts and pages describing one selection.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public long[] getItemCount(DtsModeType mode, long taskId, int itemType, TransformObjectFilter filter, 
			TransformStrategy[] strategies, boolean uncheckOnly, boolean withoutBlank);

	/**
	 * start and end are longs, in the same range as the long counts from getItemCount.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<BaseItem> getItems(DtsModeType mode, long taskId, int itemType, TransformObjectFilter filter,
			TransformStrategy[] strategies, boolean uncheckOnly, boolean withoutBlank, long start, long end);
	
	/**
	 * Returns Integer codes, the same boxed form reExecute and importObjects accept as item type
	 * lists.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<Integer> getItemTypes(DtsModeType mode, long taskId);
	
	//返回表数据的行数
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public long getTableRowCount(DtsModeType mode, long taskId, BaseItem tableItem);
	

	/**
	 * Takes the same BaseItem as getTableRowCount, adding start and end to fetch a range as a
	 * CSQLTable.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public CSQLTable getTableDatas(DtsModeType mode, long taskId, BaseItem tableItem, long start, long end);

	/**
	 * Returns a Set, so each TransformStrategy appears at most once for one itemType.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public Set<TransformStrategy> getDefultStrategy(DtsModeType mode, long taskId, int itemType);
	

	/**
	 * Takes the same folder, file and name arguments as getImportObjectCount, plus start and end
	 * for paging.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<BaseItem> getImportObjects(DtsModeType mode, long taskId, boolean isSource, String fileFolder, TxtTransformFile file,
			String fileName, long start, long end);
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public long getImportObjectCount(DtsModeType mode, long taskId,  boolean isSource, String fileFolder, TxtTransformFile file, String fileName);
	
	/**
	 * Unlike getItems, strategies arrive as a single String here, not a TransformStrategy array.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public long importObjects(DtsModeType mode, long taskId, boolean isSource, String fileFolder,
			TxtTransformFile txtFile, String strategies, List<Integer> importTypes);
	

	/**
	 * itemId is a primitive long here, unlike modifyDestSchema's boxed Long, so it cannot be null.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void modifyObjectName(DtsModeType mode, long taskId, long itemId, int itemType, String value, boolean isDest);

	
	/**
	 * destChecks is a List<Long> of ids, and checkStrategies is a Set, so each strategy counts
	 * once.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void applyToOtherSchemaItem(DtsModeType mode, long taskId, BaseItem item, List<Long> destChecks,
			Set<TransformStrategy> checkStrategies, String destSchema);
	
	/**
	 * Names the page by a stageName String, where fillPage takes a pageName String.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	void writePage(DtsModeType mode, long taskId, String stageName);


	
	/**
	 * Returns BaseConfigMode, the type configStrategyPage sends back to the server.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public BaseConfigMode fillPage(DtsModeType mode, long taskId, String pageName);
	
	

	/**
	 * isSource picks the side; createSession and getSession use the same flag.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void closeSession(DtsModeType mode, long taskId, boolean isSource);

	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String[] getCatalogs(DtsModeType mode, long taskId,  boolean isSource);

	/**
	 * GWT RPC serializes arguments, so server-side changes to the session argument never reach the
	 * caller; only the returned DtsHttpSession carries them.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public DtsHttpSession createSession(DtsModeType mode, long taskId, boolean isSource, DtsHttpSession session);
	/**
	 * port is a primitive int and cannot be null; the other connection parts travel as separate
	 * strings and one String comes back.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String getJdbcURL(DtsModeType mode, long taskId, boolean isSource, String host, int port, String charset, String context);
		

	/**
	 * Takes the same isSource flag as createSession but no session argument.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public DtsHttpSession getSession(DtsModeType mode, long taskId, boolean isSource);
	
	



	
	
	
	/**
	 * Returns void, so a negative result can reach the caller only as an RPC failure; the password
	 * travels as a plain String argument.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void checkUrl(DtsModeType mode, long taskId, String url, String username, String password, String helper);

	

	/**
	 * File path and jar path arrive as separate strings; the result is a String array.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	String[] getDriverClassNamesFromFile(DtsModeType mode, long taskId,  String filePathName, String jarPathName);

	/**
	 * Tagged SET and returns a List<String>; every name in fileNames is resolved under the one
	 * filePathName.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.SET, session = Session.NONE)
	public List<String>  deleteUploadFiles(DtsModeType mode, long taskId,  String filePathName,  List<String>  fileNames);

	/**
	 * Takes the same path and name arguments as deleteUploadFiles but is tagged GET and returns a
	 * boolean array.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public boolean[] checkFilesExist(DtsModeType mode, long taskId,  String filePathName, List<String> fileNames);

	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String getDmTypeFromDriver(DtsModeType mode, long taskId, String jdbcDriver, String typeName);
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<DataTypeMapping> getDefaultDataTypeMappings(DtsModeType mode, long taskId);

	
	
	/**
	 * Count side of getSameTypeItems; both are keyed by an int typeId.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	 long getSameTypeItemCount(DtsModeType mode, long taskId,  int typeId);
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	List<BaseItem> getSameTypeItems(DtsModeType mode, long taskId,  int typeId, long start, long end);
	
	
	/**
	 * Returns ids as List<Long>, selected by a state code and a compareType code next to typeId.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	List<Long> selectSameTypeItems(DtsModeType mode, long taskId,  int typeId, int state, int compareType);
	
	/**
	 * Sends a whole BaseItem, which GWT serializes by value.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void configItem(DtsModeType mode, long taskId, BaseItem item);
	
	/**
	 * items is a Long array here, unlike the List<Long> in applyToOtherSchemaItem.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void applyToOthers(DtsModeType mode, long taskId, BaseItem item, Long[] items, Set<TransformStrategy> strategies);
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public boolean isObjectExist(DtsModeType mode, long taskId, TransformObject destObj, int itemType, boolean checkColumn);
	
	/**
	 * Keys are Column objects, so Column's equals and hashCode decide which keys collide when GWT
	 * rebuilds the map on the client.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public Map<Column, Column> transformGetColumnsMapWithSource(long taskId, TransformItem item, boolean keepCase);

	/**
	 * Because GWT passes copies, the returned list, not the argument, carries any filled-in types.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	List<Column> fillColumnTypes(DtsModeType mode, long taskId,  List<Column> columns);
	/**
	 * Declared as LinkedHashMap rather than Map, so the server's insertion order survives
	 * serialization to the client.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public LinkedHashMap<String, Integer> getTypeNames(DtsModeType mode, long taskId, boolean fillMSType);
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<String> getDmMppNodes(DtsModeType mode, long taskId, boolean isSources);

	/**
	 * User comes from the manager model package and must also be GWT-serializable.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<User> getDmUsers(DtsModeType mode, long taskId, boolean isSources);
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<Cipher> getDmCiphers(DtsModeType mode, long taskId, boolean isSources);
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String getFullObjectName(DtsModeType mode, long taskId, boolean isSources, TransformObject obj);

	/**
	 * Takes an mppName, a BaseItem and a Column array, and returns a single String.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String buildDmControl(DtsModeType mode, long taskId, String mppName, BaseItem item, Column[] columns);

	/**
	 * containingUser and containingStorage are independent flags, so all four combinations can be
	 * sent.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String getDefinition(DtsModeType mode, long taskId, BaseItem item, boolean containingUser, boolean containingStorage);

	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<String[]> parseFldrProperties(DtsModeType mode, long taskId, boolean isSources, String fldrProperties);
	/**
	 * Returns the same List<String[]> shape as parseFldrProperties but takes no input beyond mode
	 * and taskId.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<String[]> getFldrSupportItems(DtsModeType mode, long taskId);
	
	/**
	 * Returns one String, while getTableCreateSql returns an array; the flag is named forTransform
	 * here and forTransfrom there.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String getTableSqlHead(DtsModeType mode, long taskId, Table table, boolean forTransform);
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String[] getTableCreateSql(DtsModeType mode, long taskId, Table table, boolean forTransfrom);
	
	/**
	 * isSource picks the side, and supportTranform is a second, independent flag.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	String[] getFileGroups(DtsModeType mode, long taskId,  boolean isSource, boolean supportTranform);
	

	/**
	 * Tagged SET and takes a TxtTransformFile, while transformGetFileFormat returns a
	 * TransformFile.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.SET, session = Session.NONE)
	public void transformConfigFileFormat(long taskId, TxtTransformFile txtFile);
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public TransformFile transformGetFileFormat(long taskId);
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void configConfigPage(DtsModeType mode, long taskId, DtsCMetaData metaData);
	
	/**
	 * Sends a BaseConfigMode back to the server, the type fillPage and configFilePage return.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void configStrategyPage(DtsModeType mode, long taskId, BaseConfigMode strategiesPage);
	
	///////esitmate
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public EstimateDbConfigParam estimateGetDbInfo(long taskId);
	
	/**
	 * Returns a boolean for one SQL string sent as plain text.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public boolean estimateCheckSql(long taskId, String sql);
	/////end
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String getSourceDDL(DtsModeType mode, long taskId, BaseItem item);
	

	//////任务执行与报告
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String exportReport(DtsModeType mode, long taskId, boolean includeLog ,boolean includeErrors);
	
	/**
	 * Overload of the two-argument exportObjects; the first parameter is named dts here but has
	 * the same DtsModeType type.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String exportObjects(DtsModeType dts, long taskId, String filePath, TaskFilter taskFilter);
	
	/**
	 * Same filePath and TaskFilter shape as the exportObjects overload, but keyed by taskId alone.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String estimateExportResult(long taskId, String filePath, TaskFilter taskFilter);
	
	/**
	 * outOrError is an int selector and source a side flag; exportLog takes outOrError without a
	 * side flag.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String getLog(DtsModeType mode, long taskId, boolean source, int outOrError);
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String exportLog(DtsModeType mode, long taskId, int outOrError);
	
	/**
	 * Takes one TransformFile, an array of them, a wildcard item list and a fileSupportData flag.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public BaseConfigMode configFilePage(DtsModeType mode, long taskId, TransformFile file, TransformFile[] files, 
			List<? extends BaseItem> items, boolean fileSupportData);
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public BaseSummary[] getSummarys(DtsModeType mode, long taskId);
	
	/**
	 * Returns List<Object>, so each concrete element type must be GWT-serializable and the caller
	 * must cast elements.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<Object> getFailTasks(DtsModeType mode, long taskId, long start, long end, 
			List<BaseShowableTaskFilter> showbaleTaskFilters);
	
	/**
	 * Count side of getFailTasks, taking the same showbaleTaskFilters list.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public long getFailTaskCount(DtsModeType mode, long taskId, List<BaseShowableTaskFilter> showbaleTaskFilters);
	
	/**
	 * Same paging and filter arguments as getFailTasks, also returning List<Object>.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<Object> getTasks(DtsModeType mode, long taskId, long start, long end,
			List<BaseShowableTaskFilter> showbaleTaskFilters);
	
	/**
	 * Returns List<Object> with no paging arguments.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<Object> getAllObjectStrategys(DtsModeType mode, long taskId);
	

	/////////////////compare
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void compareAddItems(long taskId, boolean showDiffObject);
	
	/**
	 * minus is a boolean passed along with the filter and the start and end range.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<Object> compareGetSelectableObjects(long taskId, boolean minus, TransformObjectFilter filter, long start, long end);
	
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void compareRemoveObjects(long taskId, List<BaseItem> selectedObjects);
	
	/**
	 * Three independent booleans, so any combination, all false included, can be sent.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void compareAddSourceDestItem(long taskId, boolean onlyHasSource, boolean onlyHasDest, boolean hasBoth);
	
	
	/**
	 * Takes an int diffType, schema, source and dest strings and a start and end range.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<Object> compareGetDiffDatas(long taskId, DtsShowableTask showaleTask, int diffType, String schema,
			String source, String dest, long start, long end);

	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public CompareProp[] compareGetCompareProps(long taskId, DtsShowableTask task);
	
	/**
	 * Keys are Integer, so each key appears at most once in the map returned.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public Map<Integer, String> getStrategyNameMap(DtsModeType mode, long taskId, TransformStrategy[] strategies);
	
	/**
	 * Count side of transformGetErrorDatas, filtered by the same schema and owner strings.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public long transformGetErrorDataCount(long taskId, String schema, String owner);

	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<ShowableErrorData> transformGetErrorDatas(long taskId, String schema, String owner, long start, long end);

	/**
	 * split is a boolean option, and the result is a single String.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String transformExportErrorData(long taskId, String path, boolean split);
	
	/**
	 * syncType is an int selector also taken by compareExportDiffData.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String compareExportObjDiffSqls(long taskId, List<Integer> itemTypes, int syncType);
	/**
	 * Adds a path argument where compareExportObjDiffSqls takes item types.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String compareExportDiffData(long taskId,DtsShowableTask showableTask, int syncType, String path);

	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<CompareRow> compareGetCompareRows(long taskId, CompareItem item, CompareDiff dataDiff);

	/**
	 * Because GWT copies arguments, the returned CompareDiff, not objDiff, carries any server-side
	 * changes.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	CompareDiff compareFillCompareObjectDetail(long taskId, CompareDiff objDiff, BaseItem transformItem);

	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	List<String> estimateGetSchemaList(long taskId);

	
	/**
	 * Count side of getSchemas; both filter by schemaExpr, but only getSchemas takes isSource.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public long getSchemaCount(DtsModeType mode, long taskId, String schemaExpr);

	/**
	 * Paged with long start and end, like the other list methods.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<String> getSchemas(DtsModeType mode, long taskId, boolean isSource, String schemaExpr, long start, long end);

	/**
	 * state and type are both int codes.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	List<String> estimateSchemasSelect(long taskId, int state, int type);

	/**
	 * Tagged SET and sends the schema names as a List<String>.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.SET, session = Session.NONE)
	void estiamteSetSqlFilterSchemas(long taskId, List<String> schemas);
	
	/**
	 * Tagged SET, yet it returns a BaseItem.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.SET, session = Session.NONE)
	public BaseItem compareCheckCompareObjPage(long taskId);
	

	/**
	 * Tagged SET; diffWithData is its only option.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.SET, session = Session.NONE)
	public void compareSortItemsByColNums(long taskId, boolean diffWithData);
	
	/**
	 * Takes a schemaName, a tableName and a list of field names, and returns one String.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public String estiamteGetSqlObtainSql(long taskId, String schemaName, String tableName, List<String> fields);

	

	/**
	 * Keys are Boolean, so apart from a possible null key the map holds at most a true and a false
	 * entry.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public Map<Boolean, List<String>> compareGetDiffTableSchemas(long taskId);
	

	/**
	 * srcItemId is a primitive long; cloneSrc and newName go with the int type.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public void compareReplaceObjectName(long taskId, long  srcItemId,int type, boolean cloneSrc, String newName);

	/**
	 * Maps each Integer key to a List<String>.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public Map<Integer, List<String>> getObjectNames(DtsModeType mode, long taskId, boolean installInSrcOfCompare);

	/**
	 * Returns a list of CompareColumnMap for one CompareItem.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = Operation.GET, session = Session.NONE)
	public List<CompareColumnMap> compareGetTaskDetailColumns(long taskId, CompareItem item);

	
	
}
