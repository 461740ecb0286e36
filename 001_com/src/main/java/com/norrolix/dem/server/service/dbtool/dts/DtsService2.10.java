package com.norrolix.dem.server.service.dbtool.dts;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.dbtool.dts2.compare.CompareRow;
import com.norrolix.dem.client.model.dbtool.dts2.transform.ShowableErrorData;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.log.Paths;
import com.norrolix.dts.core.log.data.DataReader;
import com.norrolix.dts.core.log.task.MultiTaskReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ErrorData;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareColumnMap;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareProp;
import com.norrolix.dts.core.model.compare.CompareValueDetail;
import com.norrolix.dts.core.report.ReportGenerator;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.BaseComparator;
import com.norrolix.dts.core.transformer.compare.ComparatorMetaData;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDataTask;
import com.norrolix.dts.plugin.support.task.compare.data.CompareDataCallback;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service endpoints for the data transfer tool's compare and transform views; every public call
 * first records activity time for the plugin id, then looks up that plugin.
 */
public class DtsService2 extends BaseDemService implements IDtsService2 {

	public void compareAddItems(long id, boolean ignoreCase) {
		recordTime(id);
		IPluginer comparator = getPluginer(id);
		Set<TransformStrategy> strategies = ((ComparatorMetaData) comparator.getMetaData()).getCompareTypeAllStrategies();
		if(strategies == null) {
			strategies = new HashSet<TransformStrategy>();
			((ComparatorMetaData) comparator.getMetaData()).setCompareTypeAllStrategies(strategies);
		}
		if(ignoreCase) {
			strategies.add(TransformStrategy.COMPARE_IGNORE_CASE);
		}else {
			strategies.remove(TransformStrategy.COMPARE_IGNORE_CASE);
		}
		List<BaseItem> addItems = new ArrayList<>();
		((BaseComparator) comparator).compareObjExist(1, (type, item) -> {
			if(type != 3) {
				return true;
			}
			item.setChecked(true);
			addItems.add(item);
			return true;
		});
		doAddCompareItems(comparator, addItems);
	}
	
	public List<Object> compareGetSelectableObjects(long id, boolean isSourceSchemaTree, TransformObjectFilter filter, long pageSize, long pageNum) {
		recordTime(id);
		IPluginer comparator = getPluginer(id);
		IDbService service = isSourceSchemaTree ? comparator.getSourceService(): comparator.getDestService();
		Session session = isSourceSchemaTree ? comparator.getMetaData().getSourceSession(): comparator.getMetaData().getDestSession();
		// 总共的对象属性
		final int totalItemType = isSourceSchemaTree ? -100: -200;
		List<BaseItem> totalItems = getTotalItems(comparator, totalItemType);
		// The object list is loaded from the database once and cached under the key; later calls
		// reuse it until compareAddSourceDestItem clears it.
		if(totalItems == null || totalItems.size() == 0) {
			totalItems = new ArrayList<>();
			List<TransformObject> totalObjects = comparator.getAllObjects(service, session, isSourceSchemaTree);
			int index = 0;
			BaseItem item = null;
			for (TransformObject obj : totalObjects) {
				item = new BaseItem();
				// Ids are positions in the loaded list, so they are only unique within one tree's
				// cache.
				item.setId(index);
				item.setSourceSchema(obj.getSchemaName());
				item.setSourceObject(obj);
				totalItems.add(item);
				index++;
			}
			setTotalItems(comparator, totalItemType, totalItems);
		}
		List<BaseItem> filterItems = new ArrayList<>();
		List<Integer> itemTypes = new ArrayList<>();
		for (BaseItem item : totalItems) {
			if (!Globals.isFiltered(item.getSourceObject(), filter)) {
				filterItems.add(item);
			}
			// The list of item types covers all items, not just those that pass the filter.
			if(!itemTypes.contains(item.getItemType())){
				itemTypes.add(item.getItemType());
			}
		}
		// Result is [filtered count, page of filtered items, distinct item types], in that order.
		return Arrays.asList(
				filterItems.size(),
				page(filterItems, pageSize, pageNum),
				itemTypes);
	}
	
	public void compareRemoveObjects(long id, List<BaseItem> selected) {
		recordTime(id);
		IPluginer comparator = getPluginer(id);
		List<BaseItem> existItems = getTotalItems(comparator, -1);
		// A null selection removes every compare item, not none.
		if (selected == null) {
			existItems.clear();
			return;
		}
		// Items are matched by id; after the first match the loop moves on to the next selected
		// item, so removing while iterating never continues past the removal.
		l1: for (BaseItem element : selected) {
			for (BaseItem exist : existItems) {
				if (element.getId() == exist.getId()) {
					existItems.remove(exist);
					continue l1;
				}
			}
		}
	}
	
	public void compareAddSourceDestItem(long id, boolean source, boolean asynAddDest, boolean ignoreCase) {
		recordTime(id);
		BaseComparator comparator = (BaseComparator) getPluginer(id);
		List<BaseItem> existCompareItems = getTotalItems(comparator, -1);
		List<BaseItem> totalSelectItems = getTotalItems(comparator, source ? -100: -200);
		List<TransformObject> selectedObjects = new ArrayList<>();
		for (BaseItem item : totalSelectItems) {
			if(item.isChecked()) {
				selectedObjects.add(item.getSourceObject());
			}
		}
		// At least one checked object in the chosen tree is required.
		if(selectedObjects.size() == 0) {
			throw new ShowableException("没有选择对象!");
		}
		comparator.addSourceDestCompareItem(source, asynAddDest, ignoreCase, existCompareItems, selectedObjects);
		// Clears the cached tree list so the next compareGetSelectableObjects reloads it from the
		// database.
		setTotalItems(comparator, source ? -100: -200, null);
	}
	
	private void doAddCompareItems(IPluginer comparator, List<BaseItem> items) {
		final List<BaseItem> totalItems = getTotalItems(comparator, -1);
		// An empty or missing list is replaced by the given list itself rather than appended to.
		if (totalItems == null || totalItems.isEmpty()) {
			setTotalItems(comparator, -1, items);
		} else {
			totalItems.addAll(items);
		}
	}
	
	public List<Object> compareGetDiffDatas(long id, DtsShowableTask task, int resultType, String detailFilter, String sourceCompareCols, String destCompareCols, long pageSize, long pageNum) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		String dataPath = pluginer.getMetaData().getPaths().getCompareDataPath();
		BaseItem item = task.getItem();
		try {
			// The callback collects only the requested page (pageNum, pageSize) and the total
			// count of rows that pass the filter, so one read of the data file gives both.
			CompareDataCallback callback = new CompareDataCallback((BaseComparator) pluginer, (CompareItem) item, pageNum, pageSize, resultType, detailFilter,sourceCompareCols, destCompareCols);
			DataReader.DataFilter filter = new DataReader.DataFilter() {
				@Override
				public boolean filter(BaseLogData data) throws Throwable {
					CompareDiff diff = (CompareDiff) data;
					// Returning true skips a diff: it is skipped when a result type is set (not
					// -1) and differs, or when neither its source name nor its dest name matches
					// the item's object.
					if ((resultType != -1 && diff.getType() != resultType)
							|| (!StringUtil.equals(
									TransformObject.getFullObjectName(null, diff.getSourceSchema(), diff.getSource()),
									item.getSourceObject().getFullObjectName())
									&& !StringUtil.equals(
											TransformObject.getFullObjectName(null, diff.getDestSchema(), diff.getDest()),
											item.getDestObject().getFullObjectName())))
						return true;
					return false;
				}
			};
			// The last argument tells the reader whether the diff data file is compressed; it must
			// match how the compare step wrote it.
			DataReader.readDatas(dataPath, new DataReader.DataFilter[] { filter }, callback, Constant.COMPRESS_DIFF_DATA);
			return Arrays.asList(callback.getTotal(), callback.getCurDatas(), item);
		} catch (Throwable e) {
			throw newShowableException(e);
		}
	}
	
	public CompareProp[] compareGetCompareProps(long id, DtsShowableTask task) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseItem item = task.getItem();
		CompareProp[] props = ((BaseComparator)pluginer).getCompareProps(item);
		return props;
	}
	
	public Map<Integer, String> getStrategyNameMap(DtsModeType type, long id, TransformStrategy [] strategies){
		recordTime(id);
		Map<Integer, String> map = new HashMap<Integer, String>();
		if(strategies == null) {
			return map;
		}
		for (TransformStrategy strategy : strategies) {
			// Keys are enum ordinals, so they shift if TransformStrategy constants are reordered;
			// names come from message keys such as "dts.transformstrategy.name." plus the lower
			// case constant name.
			map.put(strategy.ordinal(), Messages.getMessage(new StringBuilder("dts.transformstrategy.name.").append(strategy.name().toLowerCase()).toString()));
		}
		return map;
	}

	public long transformGetErrorDataCount(long pluginId, String tableName, String filter) {
		recordTime(pluginId);
		IPluginer pluginer = getPluginer(pluginId);
		Paths paths = pluginer.getMetaData().getPaths();
		try {
			// The callback does nothing; all error rows are gathered into the returned list.
			List<ErrorData> datas = DataReader.getErrorDatas(
					paths.getErrorDataPath(),
					paths.getFldrBadPath(),
					paths.getFldrLogPath(), tableName,
					new DataReader.DataCallback() {
						public void readData(BaseLogData data) throws Throwable {
						}
					});
			// The filter is a case-insensitive substring match on the table name.
			if (StringUtil.isNotEmpty(filter)) {
				List<ErrorData> newDatas = new ArrayList<>();
				for (ErrorData data : datas) {
					if (data.getTableName().toLowerCase().contains(filter.toLowerCase())) {
						newDatas.add(data);
					}
				}
				datas = newDatas;
			}
			return datas.size();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public List<ShowableErrorData> transformGetErrorDatas(long pluginId, String tableName, String filter, long pageSize, long curPageNumber){
		recordTime(pluginId);
		IPluginer pluginer = getPluginer(pluginId);
		Paths paths = pluginer.getMetaData().getPaths();
		try{
			List<ErrorData> datas = DataReader.getErrorDatas(
					paths.getErrorDataPath(),
					paths.getFldrBadPath(),
					paths.getFldrLogPath(), tableName,
					new DataReader.DataCallback() {
						public void readData(BaseLogData data) throws Throwable {
						}
					});
			if(StringUtil.isNotEmpty(filter)){
				List<ErrorData> newDatas = new ArrayList<>();
				for (ErrorData data : datas) {
					if(data.getTableName().toLowerCase().contains(filter.toLowerCase())){
						newDatas.add(data);
					}
				}
				datas = newDatas;
			}
			if(datas.size() == 0) {
				return new ArrayList<ShowableErrorData>();
			}
			// Pages are numbered from 1; e.g. page 3 with size 20 gives rows 40 to 59. A start
			// beyond the list size makes subList throw, which surfaces as a ShowableException.
			int start = (int)((curPageNumber - 1) * pageSize);
			int end = start + (int)pageSize;
			if(end >= datas.size()){
				return getShowableErrorData(datas.subList(start, datas.size()));
			}
			return getShowableErrorData(datas.subList(start, end));
		}catch(Throwable e){
			throw new ShowableException(e.getMessage());
		}
	}
	
	private List<ShowableErrorData> getShowableErrorData(List<ErrorData> errorDataList){
		if (errorDataList != null && errorDataList.size() != 0) {
			List<ShowableErrorData> showableErrorDatas = new ArrayList<>();
			for (ErrorData data : errorDataList) {
				ShowableErrorData showableErrorData = new ShowableErrorData();
				showableErrorData.setDataRow(data.getDataRow());
				showableErrorData.setException(data.getException());
				showableErrorData.setTableName(data.getTableName());
				showableErrorDatas.add(showableErrorData);
			}
			return showableErrorDatas;
		}
		// Returns null, not an empty list, when there is nothing to convert.
		return null;
	}
	
	
	public String transformExportErrorData(long pluginId, String tableName, boolean isFile) {
		recordTime(pluginId);
		IPluginer pluginer = getPluginer(pluginId);
		Paths paths = pluginer.getMetaData().getPaths();
		// Timestamp in the name keeps exports from separate calls apart when they run at different
		// seconds.
		String fileName = new StringBuilder("transform_error_data_").append(DateUtil.getDate("yyyy_MM_dd_HH_mm_ss")).append(".zip").toString();
		return doExport(DtsModeType.TRANSFORM, pluginId, fileName, filePath -> {
			// Message bundles are registered here because the export code builds its text from
			// them.
			Messages.registerResource("/com/norrolix/tool/resource/i18n/dts/messages");
			Messages.registerResource("/com/norrolix/tool/resource/i18n/base/messages");
			Messages.registerResource("/com/norrolix/tool/resource/i18n/messages");
			// The files are first written to a folder named after the zip path without its
			// extension, then zipped and the folder deleted.
			String exportToDir = filePath.substring(0, filePath.lastIndexOf("."));
			File directory = new File(exportToDir);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			if(isFile) {
				DataReader.exportErrorDataFile(paths.getErrorDataPath(), paths.getFldrBadPath(),
						paths.getFldrLogPath(), tableName, exportToDir);
			}else {
				DataReader.exportErrorDatas(paths.getErrorDataPath(), paths.getFldrBadPath(),
						paths.getFldrLogPath(), tableName, exportToDir, null);
			}
			ZipUtil.zip(directory.listFiles(), filePath);
			FileUtil.delete(directory);
			return true;
		});
	}
	
	public String compareExportObjDiffSqls(long id, List<Integer> selectIds, int diffType) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();
		Paths paths = metaData.getPaths();
		String successDirectoryPath = paths.getFinishTaskDirectoryFilePath();
		String successTaskFilePath = paths.getFinishTaskPath();
		String directoryPath = paths.getFailTaskDirectoryPath();
		String taskFilePath = paths.getFailTaskPath();
		MultiTaskReader taskReader = new MultiTaskReader(successDirectoryPath, successTaskFilePath, directoryPath, taskFilePath);
		String sqlType = "";
		// diffType 0, 1 and 2 map to create, update and delete; any other value leaves the type
		// empty in the file name.
		if (diffType == 1) {
			sqlType = "update";
		} else if (diffType == 0) {
			sqlType = "create";
		} else if (diffType == 2) {
			sqlType = "delete";
		}
		String fileName = new StringBuilder("comparediff-").append(sqlType).append("-sqls-").append(id).append(".sql").toString();
		return doExport(DtsModeType.COMPARE, id, fileName, filePath -> {
			ReportGenerator.exportCompareObjDiffSqls(pluginer, diffType, taskReader, selectIds, filePath);
			return true;
		});
	}
	
	public String compareExportDiffData(long id, DtsShowableTask task, int resultType, String detailFilter) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseItem item = task.getItem();
		String fileName = new StringBuilder("comparediff-datas-").append(id).append(".xls").toString();
		return doExport(DtsModeType.COMPARE, id, fileName, filePath -> {
			String dataPath = pluginer.getMetaData().getPaths().getCompareDataPath();
			BaseCompareDataTask compareDataTask = ((BaseComparator) pluginer).createCompareDataTask(item);
			// The task is set up the same way as during the compare, so exported values convert as
			// they did then.
			compareDataTask.setUseRowId(Constant.COMPARE_USE_ROWID);
			if (((CompareItem) item).getDataConfig() != null) {
				compareDataTask.setCompareColumns(((CompareItem) item).getDataConfig().getColumnsMaps());
			}
			DataReader.exportCompareDatas(dataPath, filePath, resultType, (BaseComparator) pluginer,
					compareDataTask, item);
			return true;
		});
	}
	
	/**
	 * Builds one row per mapped column, pairing the source and dest values by position.
	 */
	public List<CompareRow> compareGetCompareRows(long id, CompareItem comparatorItem, CompareDiff diff){
		recordTime(id);
		IPluginer comparator = getPluginer(id);
		BaseCompareDataTask compareDataTask = null;
		try {
			List<Column> sourceColumns = new ArrayList<>();
			List<Column> destColumns = new ArrayList<>();
			for (CompareColumnMap compareColumnMap : comparatorItem.getDataConfig().getColumnsMaps()) {
				sourceColumns.add(compareColumnMap.getSource());
				destColumns.add(compareColumnMap.getDest());
			}
			CompareValueDetail[] sourceComparatorValues = getCompareValueDetails(true ,sourceColumns, diff);
			CompareValueDetail[] destComparatorValues = getCompareValueDetails(false ,destColumns, diff);
			List<CompareRow> comparatorRows = new ArrayList<>();
			int destColumnCount = destColumns.size();
			CompareRow comparatorRow;
			CompareValueDetail sourceComparatorValue;
			CompareValueDetail destComparatorValue;
			// The row count follows the dest column count; source or dest values past their array
			// length are shown as null.
			for (int i = 0; i < destColumnCount; i++) {
				comparatorRow = new CompareRow();
				sourceComparatorValue = (i >= sourceComparatorValues.length) ? null : sourceComparatorValues[i];
				destComparatorValue = (i >= destComparatorValues.length) ? null : destComparatorValues[i];
				// The compare task is created once, on the first row, and reused for every later
				// row.
				if (compareDataTask == null)
					compareDataTask = ((BaseComparator) comparator).createCompareDataTask(comparatorItem);
				if (sourceComparatorValue != null) {
					initCompareValueDetail(true, compareDataTask, comparatorItem, sourceComparatorValue,
							destComparatorValue == null ? null : destComparatorValue.getColumn());
				}
				if (destComparatorValue != null) {
					initCompareValueDetail(false, compareDataTask, comparatorItem, destComparatorValue,
							sourceComparatorValue == null ? null : sourceComparatorValue.getColumn());
				}
				comparatorRow.setSourceComparatorValue(sourceComparatorValue);
				comparatorRow.setDestComparatorValue(destComparatorValue);
				// A row counts as equal (1) only when both sides exist and their MD5 values match;
				// otherwise it is 2.
				if (sourceComparatorValue != null && destComparatorValue != null && StringUtil
						.equals(sourceComparatorValue.getMd5Value(), destComparatorValue.getMd5Value())) {
					comparatorRow.setComparatorResult(1);
				} else {
					comparatorRow.setComparatorResult(2);
				}
				comparatorRows.add(comparatorRow);
			}
			return comparatorRows;
		} catch (Exception e) {
			throw newShowableException(e);
		} 
	}

	/**
	 * Attaches the column to each detail by index; missing or null details are left alone. The
	 * details array from the diff is changed in place and returned.
	 */
	public CompareValueDetail[] getCompareValueDetails(boolean isSourceSchemaTree, List<Column> columns, CompareDiff diff) {
		CompareValueDetail[] rows;
		CompareObject co = isSourceSchemaTree ? diff.getSourceDetail(): diff.getDestDetail(); 
		if (co == null) {
			return new CompareValueDetail[0];
		}
		int columnCount = columns.size();
		rows = co.getDetails();
		for (int i = 0; i < columnCount; i++) {
			if (i >= rows.length || rows[i] == null)
				continue;
			rows[i].setColumn(columns.get(i));
		}
		return rows;
	}
	
	public CompareDiff compareFillCompareObjectDetail(long id, CompareDiff diff, BaseItem comparatorItem) {
		recordTime(id);
		IPluginer comparator = getPluginer(id);
		BaseCompareDataTask compareDataTask = null;
		compareDataTask = ((BaseComparator) comparator).createCompareDataTask((CompareItem) comparatorItem);
		
		if (diff.getSourceDetail() != null) {
			fillCompareObjectDetail(true, comparator, compareDataTask, diff.getSourceDetail());
		}
		if (diff.getDestDetail() != null) {
			fillCompareObjectDetail(false, comparator, compareDataTask, diff.getDestDetail());
		}
		return diff;
	}

	private void fillCompareObjectDetail(boolean isSourceSchemaTree, IPluginer comparator,
			BaseCompareDataTask compareDataTask, CompareObject co) {
		// Skips objects whose details are already loaded, so a diff is fetched from the database
		// once.
		if (co == null || co.getDetails() != null) {
			return;
		}
		if (compareDataTask == null) {
			return;
		}

		Session session = isSourceSchemaTree ? comparator.getMetaData().getSourceSession() : comparator.getMetaData().getDestSession();
		try {
			compareDataTask.fillCompareObjectDetailByRowId(isSourceSchemaTree, session, new CompareObject[] { co });
		} catch (Throwable e) {
			// A fetch failure is printed and the diff is returned with details still unfilled.
			e.printStackTrace();
		}
	}
	
	public void initCompareValueDetail(boolean isSourceSchemaTree, BaseCompareDataTask compareDataTask, CompareItem item,
			CompareValueDetail comparatorValue, Column mappingCol) throws SQLException {
		// Record type 1 holds a real value: it is converted as the compare would and hashed.
		// Without a column nothing is set and the MD5 stays empty.
		if (comparatorValue.getRecordType() == 1) {
			if (comparatorValue.getColumn() != null) {
				Object compareValue = compareDataTask.convertValue(isSourceSchemaTree, comparatorValue.getRawValue(),
						comparatorValue.getColumn(), mappingCol, item.getDataConfig());
				String md5Value = compareDataTask.getMD5String(compareValue);
				comparatorValue.setCompareValue(compareValue == null ? null : String.valueOf(compareValue));
				comparatorValue.setMd5Value(md5Value);
			}
		} else if (comparatorValue.getRecordType() == 2) {
			comparatorValue.setRawValue(comparatorValue.getNoRecordReasonStr());
			String md5Value = compareDataTask.getMD5String(comparatorValue.getCompareValue());
			comparatorValue.setMd5Value(md5Value);
		} else {
			comparatorValue.setRawValue(comparatorValue.getNoRecordReasonStr());
			comparatorValue.setCompareValue(comparatorValue.getNoRecordReasonStr());
		}
	}
}
