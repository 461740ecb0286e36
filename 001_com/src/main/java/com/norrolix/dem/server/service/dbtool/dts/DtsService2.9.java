package com.norrolix.dem.server.service.dbtool.dts;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.dbtool.dts2.estimate.EstimateDbConfigParam;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.log.DtsLogReader;
import com.norrolix.dts.core.log.Paths;
import com.norrolix.dts.core.log.task.FailTaskReader;
import com.norrolix.dts.core.log.task.MultiTaskReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.DataSourceType;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TaskFilter;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.norrolix.dts.core.report.ReportGenerator;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.ComparatorMetaData;

import dm.Parser;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DtsService2 extends BaseDemService implements IDtsService2 {
    
    @FunctionalInterface
    public interface ExportFunction<T,R> {
        R export(T t) throws Throwable;
    }

    /**
     * Expects "[SOURCEDB] " with a trailing space, then exactly four comma fields: version,
     * charset, page size and case sensitivity. Any other count returns null. A non-numeric page
     * size throws NumberFormatException.
     */
    private EstimateDbConfigParam parseSourceDbConfig(String line){
        if(line.startsWith("[SOURCEDB] ")){
            String[] dbConfigString = line.substring("[SOURCEDB] ".length()).split(",");
            if(dbConfigString.length == 4){
                EstimateDbConfigParam dbConfigParam = new EstimateDbConfigParam();
                dbConfigParam.setVersion(dbConfigString[0]);
                dbConfigParam.setCharSet(dbConfigString[1]);
                dbConfigParam.setPageSize(Integer.valueOf(dbConfigString[2]));
                dbConfigParam.setCaseSensitive(Boolean.valueOf(dbConfigString[3]));
                return dbConfigParam;
            }
        }
        return null;
    }
    
    /**
     * Unlike the source prefix, "[DESTDB]" has no trailing space, so the first field keeps any
     * space after it. Three fields mean the version is absent, and the charset shifts to the first
     * field. Any other count returns null.
     */
    private EstimateDbConfigParam parseDestDbConfig(String line){
        if(line.startsWith("[DESTDB]")){
            String[] dbConfigString = line.substring("[DESTDB]".length()).split(",");
            if(dbConfigString.length == 4){
                EstimateDbConfigParam dbConfigParam = new EstimateDbConfigParam();
                dbConfigParam.setVersion(dbConfigString[0]);
                dbConfigParam.setCharSet(dbConfigString[1]);
                dbConfigParam.setPageSize(Integer.valueOf(dbConfigString[2]));
                dbConfigParam.setCaseSensitive(Boolean.valueOf(dbConfigString[3]));
                return dbConfigParam;
            } else if(dbConfigString.length == 3){
                EstimateDbConfigParam dbConfigParam = new EstimateDbConfigParam();
                dbConfigParam.setCharSet(dbConfigString[0]);
                dbConfigParam.setPageSize(Integer.valueOf(dbConfigString[1]));
                dbConfigParam.setCaseSensitive(Boolean.valueOf(dbConfigString[2]));
                return dbConfigParam;
            }
        }
        return null;
    }
    
    @Override
    public boolean estimateCheckSql(long id,String sql) {
        recordTime(id);
        List<String> sqls=null;
        try {
        	// A failure from SQLUtil is swallowed on purpose. A null or empty result makes the
        	// whole text go to a single Parser pass below.
        	sqls = SQLUtil.parseSqls(new StringReader(sql));
        } catch (Throwable e) {
		}
        if(sqls==null||sqls.size()==0) {
        	try {
        		Parser p=new Parser();
                p.parse(sql);
                return true;
            } catch (Exception e) {
                throw newShowableException(e);
            }
        }
        for (int i = 0; i < sqls.size(); i++) {
			String sql1=sqls.get(i);
			// Statements after the first can keep the separating ";" at their start. It is
			// stripped so the parser sees a bare statement.
			if(i>0 && sql1.startsWith(";")) {
				sql1=sql1.substring(1);
			}
			try {
        		Parser p=new Parser();
                p.parse(sql1);
            } catch (Exception e) {
                throw newShowableException(e);
            }
		}
        return true;
    }

	@Override
	public String getSourceDDL(DtsModeType type, long pluginId, BaseItem item) {
        recordTime(pluginId);
	    IPluginer pluginer = getPluginer(pluginId);
	    BaseMetaData metaData= pluginer.getMetaData();
	    pluginer.getSourceService().fillDefinition(metaData.getSourceSession(), new TransformObject[] {item.getSourceObject()},true);
	    return item.getSourceObject().getDefinition();
	}
	
    @Override
    public String exportObjects(DtsModeType dtsModeType, long pluginId, String fileName,TaskFilter filter) {
        recordTime(pluginId);
        Paths paths = getPluginer(pluginId).getMetaData().getPaths();
        if(StringUtil.isEmpty(fileName)){
            fileName =  new StringBuilder("transform-objects-").append(pluginId).append(".txt").toString();
            if(dtsModeType==DtsModeType.ESTIMATE) {
                fileName= new StringBuilder("estimate-objects-").append(pluginId).append(".txt").toString();
            }else if(dtsModeType==DtsModeType.COMPARE) {
                fileName= new StringBuilder("compare-objects-").append(pluginId).append(".txt").toString();
            }
        }
        return doExport(dtsModeType, pluginId, fileName, (filePath)->{
            ReportGenerator.exportObject(getPluginType(dtsModeType), paths, filePath,filter);
            return true;
        });
    }
    
    @Override
    public String estimateExportResult(long pluginId, String fileName,TaskFilter filter) {
        recordTime(pluginId);
        Paths paths = getPluginer(pluginId).getMetaData().getPaths();
        if(StringUtil.isEmpty(fileName)){
            fileName = new StringBuilder("estimate-result-").append(pluginId).append(".zip").toString();
        }
        return doExport(DtsModeType.ESTIMATE, pluginId, fileName, (filePath)->{
            ReportGenerator.exportEstimateResult(paths, filePath,filter);
            return true;
        });
    }

    /**
     * Builds the download location for a plugin, checks that the file stays inside it, prepares
     * the file and runs the export. It returns the relative path, and any failure is rethrown as a
     * ShowableException.
     */
    private String doExport(DtsModeType dtsModeType, long pluginId, String fileName,
            ExportFunction<String,Boolean> fun) {
        // The returned path is relative, in the form <sub upload
        // path>/<pluginId>/download/<fileName>. The file itself lives under the DTS repository
        // root, which is prefixed in the next lines.
        String downloadPath = new StringBuilder(String.valueOf(this.getSubUploadPath(dtsModeType))).append(SystemUtil.FILE_SEPARATOR).append(pluginId).append(SystemUtil.FILE_SEPARATOR).append("download").toString();
        String downLoadFilePath = new StringBuilder(downloadPath).append(SystemUtil.FILE_SEPARATOR).append(fileName).toString();
        File file = new File(new StringBuilder(String.valueOf(PathUtil.getDtsRepoPath())).append(downLoadFilePath).toString());
        File downloadDir = new File(new StringBuilder(String.valueOf(PathUtil.getDtsRepoPath())).append(downloadPath).toString());
        try{
            // The canonical path check in the next step relies on this trailing separator.
            String downloadDirPath = downloadDir.getCanonicalPath() + File.separator;
            // Canonical paths resolve ".." and symbolic links, so a fileName such as "../x" ends
            // up outside the download directory and is rejected. The trailing separator keeps a
            // sibling directory like "download2" from passing the prefix test.
            if(!file.getCanonicalPath().startsWith(downloadDirPath)){
                throw new ShowableException("文件名无效!");
            }
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            // A file left over from an earlier export under the same name is removed first, so the
            // result never mixes old and new content.
            if(file.exists()){
                FileUtil.delete(file);
            }
            // Only non-zip targets are created empty in advance. A zip is left absent for the
            // export function to create.
            if(!fileName.endsWith(".zip")){
                file.createNewFile();
            }
            fun.export(file.getCanonicalPath());
            return downLoadFilePath ;
        }catch(Throwable e){
            // A missing parent directory after a failure is reported as an expired page rather
            // than as the underlying error. Any other failure passes its message straight through,
            // so a null message gives an exception with no text.
            if(!file.getParentFile().exists()){
                throw new ShowableException("页面已过期,无法提供导出!");
            }
            else{
                throw new ShowableException(e.getMessage());
            }
        }
    }

    @Override
    public String exportReport(DtsModeType dtsModeType, long pluginId, boolean html,boolean containDetail) {
        recordTime(pluginId);
        Paths paths =  getPluginer(pluginId).getMetaData().getPaths();
        String suffer = ".html";
        if(!html)
            suffer = ".xlsx";
        String htmlName = new StringBuilder("transform-report-").append(pluginId).append(suffer).toString();
        if(dtsModeType == DtsModeType.ESTIMATE){
            htmlName = new StringBuilder("estimate-report-").append(pluginId).append(suffer).toString();
        }
        if(dtsModeType == DtsModeType.COMPARE){
            htmlName = new StringBuilder("compare-report-").append(pluginId).append(suffer).toString();
        }
        return doExport(dtsModeType, pluginId, htmlName, (filePath)->{
            
            // Message bundles are registered before the report is generated, so the report text
            // can be localized.
            Messages.registerResource("/com/norrolix/tool/resource/i18n/dts/messages");
            Messages.registerResource("/com/norrolix/tool/resource/i18n/base/messages");
            Messages.registerResource("/com/norrolix/tool/resource/i18n/messages");
            ReportGenerator.exportReport(getPluginType(dtsModeType), paths, filePath,containDetail, html);
            return true;
        });
    }

    @Override
    public String getLog(DtsModeType type, long id, boolean readError, int maxLogSize) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        try {
            String logFilePath = pluginer.getMetaData().getPaths().getLogPath();
            File file = new File(logFilePath);
            if (readError) {
                StringWriter writer = new StringWriter();
                DtsLogReader.readErrorLog(logFilePath, writer, maxLogSize);
                return writer.toString();
            }
            // The output is cut at maxLogSize, and "..." is appended when the file on disk is
            // longer than that limit.
            return new StringBuilder(String.valueOf(FileUtil.readText(file, "utf-8", maxLogSize)))
                    .append(file.length() > maxLogSize ? "..." : "").toString();
        } catch (Throwable e) {
            // 默默的
            return "read error!";
        }
    }
    
    @Override
    public String exportLog(DtsModeType type, long id, int logType) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        
        // Example: a source named A, a destination named B, id 7 and logType 1 give
        // "A_B_7_ERROR.log". logType 2 gives "A_B_7_ERROR.sql", and logType 0 gives "A_B_7.log".
        String fileName= new StringBuilder(String.valueOf(DataSourceType.getTypeName(pluginer.getSourceType()))).append("_")
                .append(DataSourceType.getTypeName(pluginer.getDestType())).append("_").append(id)
                .append(logType == 0 ? "" : "_ERROR").append(logType == 2 ? ".sql" : ".log").toString();
        
        return doExport(type, id, fileName, (filePath)->{
            String logFilePath = pluginer.getMetaData().getPaths().getLogPath();
            // logType 0 copies the raw log. 1 extracts the error entries with no size limit (-1),
            // and 2 extracts the failed SQL. Any other value leaves an empty file.
            if(logType == 0){
                FileUtil.copy(new File(logFilePath), new File(filePath));
            }
            else{
                OutputStreamWriter writer = null;
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(new File(filePath));
                    writer = new OutputStreamWriter(out, "utf-8");
                    if (logType == 1) {
                        DtsLogReader.readErrorLog(logFilePath, writer, -1);
                    } else if (logType == 2) {
                        DtsLogReader.readErrorSql(logFilePath, writer);
                    }
                } finally {
                    // the writer goes first so its buffer reaches the file
                    MiscUtil.close(writer);
                    MiscUtil.close(out);
                }
            }
            return true;
        }); 
    }

    /**
     * Any mode without its own case falls back to TRANSFORM.
     */
    private PluginType getPluginType(DtsModeType type) {
        switch (type) {
            case TRANSFORM:
                return PluginType.TRANSFORM;
            case ESTIMATE:
                return PluginType.ESTIMATE;
            case COMPARE:
                return PluginType.COMPARE;
			default:
				break;
        }
        return PluginType.TRANSFORM;
    }

    @Override
    public BaseSummary[] getSummarys(DtsModeType type, long id) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseLogData> datas = ReportGenerator.getSummarys(getPluginType(type),
                pluginer.getMetaData().getPaths());
        List<BaseSummary> summarys = new ArrayList<>();
        BaseSummary summary = null;
        for (BaseLogData data : datas) {
            summary = (BaseSummary) data;
            if(type == DtsModeType.TRANSFORM){
                summary.setShowKey(Globals.getTaskTypeName(summary.getKey()));
            }
            else if(type==DtsModeType.COMPARE){
                summary.setShowKey(Globals.getItemTypeName(summary.getKey(),false));
            }
            else{
                summary.setShowKey(Globals.getItemTypeName(summary.getKey(),false));
            }
            summarys.add(summary);
        }
        return summarys.toArray(new BaseSummary[0]);
    }

    /**
     * A null filter list yields a null TaskFilter, which means no filtering. Later filters of the
     * same type overwrite earlier ones. Types 1, 101 and 103 need an integer value and throw
     * NumberFormatException otherwise. An empty value clears that criterion, and for type 103 it
     * becomes -1.
     */
    private TaskFilter getTaskFilter(List<BaseShowableTaskFilter> filters) {
        TaskFilter taskFilter = null;
        if(filters != null){
            taskFilter = new TaskFilter();
            for(BaseShowableTaskFilter filter : filters){
                if(filter.getFilterType() == 2){
                    taskFilter.setTaskName(filter.getFilterValue());
                }
                if(filter.getFilterType() == 1){
                    taskFilter.setTaskStatusList(StringUtil.isEmpty(filter.getFilterValue()) ? null : Arrays.asList(Integer.parseInt(filter.getFilterValue())));
                }
                if(filter.getFilterType() == 101){
                    taskFilter.setResultList(StringUtil.isEmpty(filter.getFilterValue()) ? null : Arrays.asList(Integer.parseInt(filter.getFilterValue())));
                }
                if(filter.getFilterType() == 102){
                    taskFilter.setItemTypeList(filter.getItemTypeList(filter.getFilterType(),filter.getFilterValue()));
                }
                if(filter.getFilterType() == 103){
                    taskFilter.setTaskType(StringUtil.isEmpty(filter.getFilterValue()) ? -1 : Integer.parseInt(filter.getFilterValue()));
                }
            }
            return taskFilter;
        }
        return taskFilter;
    }

    private DtsShowableTask getDtsShowableTask(IPluginer pluginer,StorageTask storageTask){
        DtsShowableTask task = new DtsShowableTask();
        task.setTaskName(storageTask.getTaskName());
        task.setTaskStatus(TaskStatus.newByIndex(storageTask.getTaskStatus()));
        task.setTaskType(storageTask.getTaskType());
        String warn = storageTask.getWarn();
        if(warn != null){
            warn = StringUtil.trim(warn);
        }
        // The untrimmed warning is stored. Trimming only decides whether it is blank.
        if(StringUtil.isNotEmpty(warn)){
            task.setExecutorMsg(storageTask.getWarn());
        }
        String error = storageTask.getError();
        if(error != null){
            error = StringUtil.trim(error);
        }
        // An error message replaces any warning set above.
        if(StringUtil.isNotEmpty(error)){
            task.setExecutorMsg(error);
            if(task.getTaskType() == 1){
                try {
                    // For task type 1, up to 100 failed analysis objects, joined with "<br/>",
                    // replace the plain error message when the lookup finds any. A failure here is
                    // printed and the plain error is kept.
                    String detail = DtsLogReader.getErrorAnalytables(pluginer.getMetaData().getPaths().getLogPath(), 100, "<br/>");
                    if(StringUtil.isNotEmpty(detail)){
                        task.setExecutorMsg(new StringBuilder("以下对象分析失败:<br/>").append(detail).toString());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            else if(task.getTaskType() == 16){
                // For task type 16, storageTask.getItem() must be non-null, because this line
                // dereferences it without a check.
                task.setFullTableName(pluginer.getDestDialect().getFullObjectName(storageTask.getItem().getDestTable()));
            }
        }
        task.setCopyRows(storageTask.getCopyRows());
        // Estimate results assume the item is an EstimateItem and that it carries a non-null
        // statistic.
        if(pluginer.getPluginType() == PluginType.ESTIMATE&&storageTask.getItem()!=null){
            task.setResult(storageTask.getResult());
            task.setResultStr(IPluginPageConstant.getEstimateResultStr(storageTask.getResult()));
            task.setItemType(storageTask.getItem().getItemType());
            task.setEstimateStatistic(((EstimateItem)storageTask.getItem()).getEstimateStatistic());
            task.getEstimateStatistic().setObjectName(storageTask.getItem().getSourceObjectName());
            task.getEstimateStatistic().setSchemaName(storageTask.getItem().getSourceSchema());
        }else if(pluginer.getPluginType() == PluginType.TRANSFORM){
            task.setTaskTypeName(Globals.getTaskTypeName(storageTask.getTaskType()));
        }else if(pluginer.getPluginType() == PluginType.COMPARE&&storageTask.getItem()!=null){
            task.setResult(storageTask.getResult());
            task.setResultStr(IPluginPageConstant.getDiffTypeStr(storageTask.getResult()));
            try {
				BaseItem item = storageTask.getItem();
				// Items are refilled only when Constant.CLEAR_ITEM is set. Failures are ignored,
				// and the item is still returned as stored.
				if (Constant.CLEAR_ITEM) {
					try {
						pluginer.fillItem(item, item.getTransformStrategies());
					} catch (Exception e) {
					}
				}
			} catch (Throwable e) {
			}
            task.setItem(storageTask.getItem());
            task.setDataDiffRowCount(storageTask.getDataDiffRowCount());
            task.setDefineDiffRowCount(storageTask.getDefineDiffRowCount());
            task.setItemType(storageTask.getItem().getItemType());
            task.setTaskTypeName(Globals.getTaskTypeName(storageTask.getTaskType()));
        }
        return task;
    }
    

    /**
     * The result has three entries in this fixed order: the total count, the page of
     * DtsShowableTask objects, and the task id list. Callers read them by position.
     */
    @Override
    public List<Object> getFailTasks(DtsModeType type,long id, long pageSize, long pageNum,
            List<BaseShowableTaskFilter> filters) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        FailTaskReader reader = new FailTaskReader(pluginer.getMetaData().getPaths().getFailTaskDirectoryPath(),
                pluginer.getMetaData().getPaths().getFailTaskPath());
        List<StorageTask> storageTasks = reader.readFilterTasks(pageNum, pageSize, this.getTaskFilter(filters));
        List<DtsShowableTask> tasks=new ArrayList<>();
        DtsShowableTask task = null;
        for(StorageTask storageTask : storageTasks){
            task = getDtsShowableTask(pluginer,storageTask);
            tasks.add(task);
        }
        List<Object> resultList = new ArrayList<>();
        resultList.add(reader.getTotal());
        resultList.add(tasks);
        resultList.add(reader.getTaskIdList());
        return resultList;
    }

    @Override
    public long getFailTaskCount(DtsModeType type,long id, List<BaseShowableTaskFilter> filters) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        FailTaskReader reader = new FailTaskReader(pluginer.getMetaData().getPaths().getFailTaskDirectoryPath(),
                pluginer.getMetaData().getPaths().getFailTaskPath());
        // The index has to be built before getTotal reports a count.
        reader.buildIndex();
        return reader.getTotal();
    }

    @Override
    public List<Object> getTasks(DtsModeType type, long id, long pageSize, long pageNum,
            List<BaseShowableTaskFilter> filters) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        // This reader spans both finished and failed task storage, so the page and total cover
        // both.
        MultiTaskReader reader = new MultiTaskReader(pluginer.getMetaData().getPaths().getFinishTaskDirectoryFilePath(),
                pluginer.getMetaData().getPaths().getFinishTaskPath(),
                pluginer.getMetaData().getPaths().getFailTaskDirectoryPath(),
                pluginer.getMetaData().getPaths().getFailTaskPath());
        List<StorageTask> storageTasks = reader.readFilterTasks(pageNum, pageSize, this.getTaskFilter(filters));
        List<DtsShowableTask> tasks=new ArrayList<>();
        DtsShowableTask task = null;
        for(StorageTask storageTask : storageTasks){
            task = getDtsShowableTask(pluginer,storageTask);
            tasks.add(task);
        }
        List<Object> resultList = new ArrayList<>();
        resultList.add(reader.getTotal());
        resultList.add(tasks);
        resultList.add(reader.getTaskIdList());
        return resultList;
    }

	@Override
	public List<Object> getAllObjectStrategys(DtsModeType type, long id) {
	    recordTime(id);
	    IPluginer pluginer = getPluginer(id);
	    // Only COMPARE mode has object strategies. Every other mode returns null.
	    if(type!=DtsModeType.COMPARE) {
	    	return null;
	    }
	    ((ComparatorMetaData)pluginer.getMetaData()).initCompareTypeAll(pluginer.getDialectAdapter());
	    Set<TransformStrategy> strategies = ((ComparatorMetaData)pluginer.getMetaData()).getAllOjectStrategys(pluginer.getDialectAdapter());
	    Map<TransformStrategy, Set<TransformStrategy>> map = ((ComparatorMetaData)pluginer.getMetaData()).getObjStrategyMap();
		// Returns the strategy set first and the strategy map second.
		return Arrays.<Object>asList(strategies,map);
	}


}
