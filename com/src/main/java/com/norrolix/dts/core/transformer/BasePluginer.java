/*
 * Base for a plugin that moves database objects from a source session to a destination session. It
 * builds, on first use, the metadata, configuration, dialect adapter and task runner it needs. It
 * turns type-3 schema items into one work item per source object, either by querying the source
 * through the per-strategy lookups in getObjectsByStrategy or by reading names from SQL text or a
 * delimited text file, and regroups those items into a fixed order with sort2. Run progress is
 * kept as per-key summaries in summaryMap, updated under a lock on that map, and each change
 * queues a key-sorted snapshot to the summary writer. initWriters must run before the summary
 * update methods and endWriters. getTaskRunner and createObjectItems read the metaData field
 * directly, so getMetaData must have been called first.
 */
package com.norrolix.dts.core.transformer;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskRunner;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.log.DtsLogWriter;
import com.norrolix.dts.core.log.ILogListener;
import com.norrolix.dts.core.log.task.ITaskWriter;
import com.norrolix.dts.core.log.task.SummaryWriter;
import com.norrolix.dts.core.log.task.TaskWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TaskGroupStatus;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.plugin.support.task.ObjectSizeCalculator;
import com.norrolix.dts.schedule.ScheduleLogManager;

import dm.lexer.NLex;
import dm.parse.parse;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Subclasses supply createMetaData and createConfiguration. The IPluginer members this class calls
 * but doesn't define (getSourceService, getDestService, getPluginType, getName, getId) come from
 * subclasses or the interface.
 */
public abstract class BasePluginer implements IPluginer {

    /**
     * Built on first call to getTaskRunner. It is protected, so a subclass may set its own runner
     * before that call.
     */
    protected TaskRunner taskRunner;

    private DialectAdapter dialectAdapter;

    /**
     * Filled on first call to getMetaData. getTaskRunner, createObjectItems and initWriters read
     * this field directly, so they need that call to have happened earlier.
     */
    protected BaseMetaData metaData;

    private IConfiguration configuration;

    /**
     * Free-form key/value store behind getData and setData. destroy empties it.
     */
    private HashMap<Object, Object> container = new HashMap<>();

    private DtsLogWriter logWriter;

    private ITaskWriter taskWriter;

    private SummaryWriter summaryWriter;

    /**
     * Summaries keyed by task group, plus one aggregate under BaseSummary.KEY_TOTAL. The map
     * object itself is the lock for the update methods. setSummaryMap swaps in a map held
     * elsewhere, and later updates then go to that shared map.
     */
    protected Map<Integer, BaseSummary> summaryMap = new HashMap<>();

    /**
     * Listeners are only attached to a log writer inside initWriters. A listener added after that
     * call does not reach the current writer.
     */
    private List<ILogListener> logListeners = new ArrayList<>();

    /**
     * Passed to the log writer when initWriters builds it, if set by then.
     */
    private ScheduleLogManager scheduleLogManager;

    /**
     * Returns null for a key that was never set, as a HashMap does.
     */
    @Override
    public Object getData(Object key) {
        return container.get(key);
    }

    @Override
    public void setData(Object key, Object data) {
        container.put(key, data);
    }

    protected DialectAdapter createDialectAdapter() {
        return new DialectAdapter(this);
    }

    protected abstract BaseMetaData createMetaData();

    protected abstract IConfiguration createConfiguration();

    @Override
    public final BaseMetaData getMetaData() {
        if (metaData == null) {
            metaData = createMetaData();
        }
        return metaData;
    }

    @Override
    public final IConfiguration getConfiguration() {
        if (configuration == null) {
            configuration = createConfiguration();
        }
        return configuration;
    }

    @Override
    public final DialectAdapter getDialectAdapter() {
        if (dialectAdapter == null) {
            dialectAdapter = createDialectAdapter();
        }
        return dialectAdapter;
    }

    @Override
    public TaskRunner getTaskRunner() {
        if (taskRunner != null) {
            return taskRunner;
        }

        int maxThread = metaData.getConfig().getThreadCount();
        taskRunner = new TaskRunner(Math.max(2, maxThread));

        return taskRunner;
    }

    @Override
    public BaseExecutor createExecutor() {
        return new TransformerExecutor();
    }

    @Override
    public void setSummaryMap(Map<Integer, BaseSummary> summaryMap) {
        this.summaryMap = summaryMap;
    }

    @Override
    public void destroy() {
        Session sourceSession = getMetaData().getSourceSession();
        Session destSession = getMetaData().getDestSession();
        if (sourceSession != null) {
            MiscUtil.close(sourceSession);
            sourceSession = null;
        }

        if (destSession != null) {
            MiscUtil.close(destSession);
            destSession = null;
        }

        container.clear();
        logListeners.clear();
        closeWriters();
        try {
            ObjectSizeCalculator.getInstance().clear();
        } catch (Exception e) {
        }
    }

    @Override
    public void closeWriters() {
        MiscUtil.close(logWriter);
        MiscUtil.close(taskWriter);
        MiscUtil.close(summaryWriter);
    }

    @Override
    public void endWriters() {
        if (taskWriter != null) {
            taskWriter.writeEnd();
        }
        if (summaryWriter != null) {
            summaryWriter.addQueue(this.getSummarys(true));
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int compareTo(IPluginer pluginer) {
        return getId() - pluginer.getId();
    }

    @Override
    public DtsLogWriter getLogWriter() {
        return logWriter;
    }

    @Override
    public void setLogWriter(DtsLogWriter transformLogWriter) {
        this.logWriter = transformLogWriter;
    }

    @Override
    public List<BaseItem> createSchemaItems(String id, TransformStrategy[] strategies) {
        List<BaseItem> totalItems = new ArrayList<BaseItem>();
        IDbService transformService = getSourceService();
        Session session = getMetaData().getSourceSession();
        String[] schemas = transformService.getSchemas(session);

        BaseItem item = null;
        boolean containCreateSchema = false;
        for (TransformStrategy strategy : strategies) {
            // Comparing ordinals of the same enum is equivalent to comparing the constants
            // themselves.
            if (strategy.ordinal() == TransformStrategy.CREATE.ordinal()) {
                containCreateSchema = true;
                break;
            }
        }

        for (String sourceSchema : schemas) {
            item = createItem();
            item.setItemType(3);
            item.setSourceSchema(sourceSchema);
            item.setDestSchema(sourceSchema);

            // The destination schema is replaced when it is empty or CREATE wasn't chosen. With no
            // destination session it stays equal to the source name.
            if (StringUtil.isEmpty(item.getDestSchema()) || !containCreateSchema) {
                if (getMetaData().getDestSession() != null) {
                    item.setDestSchema(getDestService().getCurrentSchema(getMetaData().getDestSession()));
                }
            }

            item.setTransformStrategies(new HashSet<TransformStrategy>());
            for (TransformStrategy transformStrategy : strategies) {
                if (transformStrategy.ordinal() == TransformStrategy.CREATE.ordinal()) {
                    continue;
                }
                item.getTransformStrategies().add(transformStrategy);
            }
            totalItems.add(item);
        }

        return totalItems;
    }

    @Override
    public List<BaseItem> createObjectItems(String id, Function func) {
        try {
            List<BaseItem> items = new ArrayList<BaseItem>();
            IDbService transformService = getSourceService();
            Session sourceSession = metaData.getSourceSession();
            List<? extends BaseItem> schemaItems = metaData.getItems();
            List<TransformObjectFilter> filters = metaData.getFilters();
            if (schemaItems != null) {
                for (BaseItem transformItem : schemaItems) {
                    if (transformItem.getItemType() != 3) {
                        continue;
                    }

                    String sourceSchema = transformItem.getSourceSchema();
                    String destSchema = transformItem.getDestSchema();
                    boolean isCreateSchema = transformItem.getTransformStrategies().contains(TransformStrategy.CREATE);
                    Session destSession = metaData.getDestSession();
                    IDbService destTransformService = getDestService();
                    // The create-schema flag survives only when the destination schema is absent,
                    // or exists but hasSchemaObj reports no objects in it. Example: schema exists
                    // and holds objects, so the flag becomes false. With no connected destination
                    // the flag stays as requested.
                    if (isCreateSchema) {
                        boolean destSchemaExist = false;
                        if (destTransformService != null && destSession != null && destSession.isConnect()) {
                            destSchemaExist = destTransformService.isSchemaExist(destSession, destSchema);
                            if (destSchemaExist) {
                                destSchemaExist = destTransformService.hasSchemaObj(destSession, destSchema);
                            }
                            isCreateSchema = !destSchemaExist;
                        }
                    }
                    Set<TransformStrategy> transformStrategies = transformItem.getTransformStrategies();
                    for (TransformStrategy strategy : transformStrategies) {
                        TransformObject[] tos = getObjectsByStrategy(strategy, transformService, sourceSession, sourceSchema, filters, func);
                        BaseItem item = null;
                        for (TransformObject to : tos) {
                            item = createItem();
                            item.setSourceSchema(sourceSchema);
                            item.setSourceObject(to);
                            item.setDestSchema(destSchema);
                            // Only TransformItem subclasses carry the create-schema flag; plain
                            // BaseItem instances just drop it.
                            if (item instanceof TransformItem) {
                                ((TransformItem) item).setCreateSchema(isCreateSchema);
                            }
                            items.add(item);
                        }
                    }
                }
            }

            Set<TransformStrategy> dbStrategies = getMetaData().getTransformDBStrategies();
            if (dbStrategies != null && dbStrategies.size() > 0) {
                for (TransformStrategy dbStrategy : dbStrategies) {
                    // A null schema asks the service for database-level objects instead of one
                    // schema's objects.
                    TransformObject[] dbObjects = getObjectsByStrategy(dbStrategy, transformService, sourceSession, null, filters, func);
                    if (null == dbObjects) {
                        continue;
                    }
                    BaseItem item = null;
                    for (TransformObject to : dbObjects) {
                        item = createItem();
                        // Empty strings, not null, mark these items as having no schema.
                        item.setSourceSchema("");
                        item.setSourceObject(to);
                        item.setDestSchema("");
                        items.add(item);
                    }
                }
            }
            sort2(items);
            return items;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Regroups items in place by item type, in this order: tables 1, sequences 4, synonyms 8,
     * views 2, mviews 14, the 5/6/7/9/15 group, triggers 12, the 11/17/19/21/22 group, and finally
     * 20. Order within each group is kept. Items of any other type, type 3 included, are not put
     * back. Example: types [2, 1, 4] become [1, 4, 2].
     */
    protected void sort2(List<BaseItem> transformItems) {
        List<BaseItem> tableItems = new ArrayList<>();
        List<BaseItem> viewItems = new ArrayList<>(5);
        List<BaseItem> mviewItems = new ArrayList<>(5);
        List<BaseItem> sequenceItems = new ArrayList<>(2);
        List<BaseItem> synonymItems = new ArrayList<>(2);
        List<BaseItem> pfpItems = new ArrayList<>(5);
        List<BaseItem> triggerItems = new ArrayList<>(2);
        List<BaseItem> noSchemaObjectItems = new ArrayList<>(5);
        List<BaseItem> jobObjectItems = new ArrayList<>(5);

        for (BaseItem item : transformItems) {
            switch (item.getItemType()) {
                case 4:
                    sequenceItems.add(item);
                    break;
                case 1:
                    tableItems.add(item);
                    break;
                case 2:
                    viewItems.add(item);
                    break;
                case 14:
                    mviewItems.add(item);
                    break;
                case 8:
                    synonymItems.add(item);
                    break;
                case 5:
                case 6:
                case 7:
                case 9:
                case 15:
                    pfpItems.add(item);
                    break;
                case 12:
                    triggerItems.add(item);
                    break;
                case 11:
                case 17:
                case 19:
                case 21:
                case 22:
                    noSchemaObjectItems.add(item);
                    break;
                case 20:
                    jobObjectItems.add(item);
                    break;
            }
        }

        // The caller's own list is cleared and refilled, so the caller's reference holds the new
        // order.
        transformItems.clear();
        transformItems.addAll(tableItems);
        transformItems.addAll(sequenceItems);
        transformItems.addAll(synonymItems);
        transformItems.addAll(viewItems);
        transformItems.addAll(mviewItems);
        transformItems.addAll(pfpItems);
        transformItems.addAll(triggerItems);
        transformItems.addAll(noSchemaObjectItems);
        transformItems.addAll(jobObjectItems);
    }

    protected BaseItem createItem() {
        return new BaseItem();
    }

    @Override
    public TransformObject[] getObjectsByStrategy(TransformStrategy strategy, IDbService service, Session session, String schema, List<TransformObjectFilter> filters, Function func) {
        switch (strategy) {
            case TRANSFORM_TABLES: {
                Table[] tables = service.getTables(session, schema, new String[]{"TABLE"}, filters, func);
                return tables;
            }
            case TRANSFORM_VIEWS: {
                Table[] views = service.getTables(session, schema, new String[]{"VIEW"}, filters, func);
                return views;
            }
            case TRANSFORM_MVIEWS: {
                MView[] mviews = service.getMViews(session, schema, filters, func);
                return mviews;
            }
            case TRANSFORM_SEQUENCES: {
                Sequence[] sequences = service.getSequences(session, schema, filters, func);
                return sequences;
            }
            case TRANSFORM_PROCEDURE_FUNCTIONS: {
                Procedure[] procedures = service.getPFs(session, schema, filters, func);
                return procedures;
            }
            case TRANSFORM_TABLE_TRIGGERS:
            case TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS: {
                Trigger[] triggers = service.getTriggers(session, schema, filters, func);
                return triggers;
            }
            case TRANSFORM_PACKAGES: {
                DMPackage[] packages = service.getPackages(session, schema, filters, func);
                return packages;
            }
            case TRANSFORM_CLASSES: {
                DMClass[] classes = service.getClasses(session, schema, filters, func);
                return classes;
            }
            case TRANSFORM_SYNONYM: {
                Synonym[] synonyms = service.getSynonyms(session, schema, filters, func);
                return synonyms;
            }
            case TRANSFORM_TYPES: {
                DMType[] types = service.getTypes(session, schema, filters, func);
                return types;
            }
            case TRANSFORM_DIRECTORIES: {
                Directory[] directories = service.getDirectorys(session, filters, func);
                return directories;
            }
            case TRANSFORM_SYNONYM_PUBLICS: {
                Synonym[] pubSynonyms = service.getPublicSynonyms(session, filters, func);
                return pubSynonyms;
            }
            case TRANSFORM_CONTEXTES: {
                Context[] contextes = service.getContexts(session, filters, func);
                return contextes;
            }
            case TRANSFORM_JOBS: {
                Job[] jobs = service.getJobs(session, filters, func);
                return jobs;
            }
            case TRANSFORM_PROGRAMS: {
                Program[] programs = service.getPrograms(session, filters, func);
                return programs;
            }
            case TRANSFORM_SCHEDULES: {
                Schedule[] schedules = service.getSchedules(session, filters, func);
                return schedules;
            }
        }
        return new TransformObject[0];
    }

    @Override
    public List<TransformObject> getAllObjects(IDbService service, Session session, boolean source) {
        List<TransformObject> allObjects = new ArrayList<>();
        Set<TransformStrategy> dbStrategies = getMetaData().getTransformDBStrategies();
        List<TransformObjectFilter> filters = getMetaData().getFilters();
        if (dbStrategies != null && dbStrategies.size() > 0) {
            for (TransformStrategy dbStrategy : dbStrategies) {
                TransformObject[] dbObjects = getObjectsByStrategy(dbStrategy, service, session, null, filters, null);
                if (null != dbObjects) {
                    allObjects.addAll(Arrays.asList(dbObjects));
                }
            }
        }

        List<? extends BaseItem> items = getMetaData().getItems();
        List<String> schemas = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (BaseItem item : items) {
                if (item.getItemType() != 3) {
                    continue;
                }
                String schema = source ? item.getSourceSchema() : item.getDestSchema();
                // Repeated schema names are queried once, using the strategies of the first item
                // that named them.
                if (schemas.contains(schema)) {
                    continue;
                }
                schemas.add(schema);
                Set<TransformStrategy> strategies = item.getTransformStrategies();
                for (TransformStrategy strategy : strategies) {
                    TransformObject[] dbObjects = getObjectsByStrategy(strategy, service, session, schema, filters, null);
                    if (null != dbObjects) {
                        allObjects.addAll(Arrays.asList(dbObjects));
                    }
                }
            }
            return allObjects;
        }
        return allObjects;
    }

    @Override
    public void fillTransformObject(int itemType, List<TransformObject> objects, List<Set<TransformStrategy>> strategys, IDbService service, Session session, boolean source) {
        if (session == null) {
            return;
        }
        if (service == null) {
            return;
        }
        switch (itemType) {
            // Types 0 and 1 are both filled as tables.
            case 0:
            case 1: {
                service.fillTableInfo(session, objects.toArray(new Table[0]), strategys);
                break;
            }
            case 2: {
                service.fillViewInfo(session, objects.toArray(new Table[0]), strategys);
                break;
            }
            case 4: {
                service.fillSequenceInfo(session, objects.toArray(new Sequence[0]), strategys);
                break;
            }
            case 5:
            case 6: {
                service.fillPfInfo(session, objects.toArray(new Procedure[0]), strategys);
                break;
            }
            case 7: {
                service.fillPackageInfo(session, objects.toArray(new DMPackage[0]));
                break;
            }
            case 8: {
                service.fillSynonymInfo(session, objects.toArray(new Synonym[0]));
                break;
            }
            case 9: {
                service.fillClassInfo(session, objects.toArray(new DMClass[0]));
                break;
            }
            case 11: {
                service.fillPubSynonymInfo(session, objects.toArray(new Synonym[0]));
                break;
            }
            case 12: {
                service.fillTriggerInfo(session, objects.toArray(new Trigger[0]));
                break;
            }
            case 14: {
                service.fillMViewInfo(session, objects.toArray(new MView[0]), strategys);
                break;
            }
            case 15: {
                service.fillTypeInfo(session, objects.toArray(new DMType[0]));
                break;
            }
            case 17: {
                service.fillDirectoryInfo(session, objects.toArray(new Directory[0]));
                break;
            }
            case 19: {
                service.fillContextInfo(session, objects.toArray(new Context[0]));
                break;
            }
            case 20: {
                service.fillJobInfo(session, objects.toArray(new Job[0]));
                break;
            }
            case 21: {
                service.fillProgramInfo(session, objects.toArray(new Program[0]));
                break;
            }
            case 22: {
                service.fillScheduleInfo(session, objects.toArray(new Schedule[0]));
                break;
            }
        }
    }

    @Override
    public List<ITask> createTasks(BaseItem item) throws Throwable {
        return null;
    }

    @Override
    public ITaskWriter getTaskWriter() {
        return this.taskWriter;
    }

    @Override
    public void initWriters(boolean retry) {

        if (!retry) {
            try {
                FileUtil.delete(metaData.getPaths().getBaseDir());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                new File(metaData.getPaths().getBaseDir()).mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            summaryMap.clear();
        }

        try {
            summaryWriter = new SummaryWriter(getMetaData().getPaths().getSummaryPath(), getPluginType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The task writer receives !retry, so fresh runs and retries are told apart by the
            // flag it is given.
            taskWriter = new TaskWriter(getMetaData().getPaths().getFinishTaskDirectoryFilePath()
                    , getMetaData().getPaths().getFinishTaskPath()
                    , getMetaData().getPaths().getFailTaskDirectoryPath()
                    , getMetaData().getPaths().getFailTaskPath()
                    , !retry);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            logWriter = new DtsLogWriter(getMetaData().getPaths().getLogPath());
            // The log level comes from the system property norrolix.dts.log_level; an unknown value
            // keeps the writer's default level.
            String level = System.getProperty("norrolix.dts.log_level");
            if (StringUtil.isNotEmpty(level)) {
                switch (level.toLowerCase()) {
                    case "off":
                        logWriter.setLogLevel(0);
                        break;
                    case "error":
                        logWriter.setLogLevel(1);
                        break;
                    case "warn":
                        logWriter.setLogLevel(2);
                        break;
                    case "info":
                        logWriter.setLogLevel(3);
                        break;
                    case "debug":
                        logWriter.setLogLevel(4);
                        break;
                    case "all":
                        logWriter.setLogLevel(9);
                        break;
                }
            }
            // Listeners registered before this call are attached here, as is the schedule log
            // manager if one was set.
            for (ILogListener logListener : logListeners) {
                logWriter.addLogListener(logListener);
            }
            if (scheduleLogManager != null) {
                logWriter.setScheduleLogManager(scheduleLogManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSummaryCount(int key, int status, long count) {
        synchronized (summaryMap) {
            BaseSummary summary = summaryMap.get(key);
            if (summary == null) {
                summary = createSummary(key);
                summaryMap.put(key, summary);
            }
            summary.updateCount(status, count);
            //更新总任务组计数
            BaseSummary totalSummary = summaryMap.get(BaseSummary.KEY_TOTAL);
            if (totalSummary == null) {
                totalSummary = createSummary(BaseSummary.KEY_TOTAL);
                summaryMap.put(BaseSummary.KEY_TOTAL, totalSummary);
            }
            totalSummary.updateCount(status, count);

            if (summaryWriter != null) {
                summaryWriter.addQueue(this.getSummarys(true));
            }
        }
    }

    @Override
    public void updateSummaryStartTime(int key, long start) {
        synchronized (summaryMap) {
            BaseSummary summary = summaryMap.get(key);
            if (summary == null) {
                return;
            }
            summary.updateStartTime(start);
            summaryWriter.addQueue(this.getSummarys(true));
        }
    }

    @Override
    public void updateTotalSummaryTotalTime(long total) {
        synchronized (summaryMap) {
            BaseSummary summary = summaryMap.get(BaseSummary.KEY_TOTAL);
            if (summary == null) {
                return;
            }
            if (!(summary instanceof TaskGroupStatus)) {
                return;
            }
            TaskGroupStatus taskGroupStatus = (TaskGroupStatus) summary;
            taskGroupStatus.setTotalTime(total);
            summaryWriter.addQueue(this.getSummarys(true));
        }
    }

    /**
     * Hook for subclasses that need another summary type; the base gives TaskGroupStatus.
     */
    protected BaseSummary createSummary(int key) {
        return new TaskGroupStatus(key);
    }

    @Override
    public BaseSummary[] getSummarys(boolean sorted) {
        BaseSummary[] summarys = summaryMap.values().toArray(new BaseSummary[0]);
        if (!sorted) {
            return summarys;
        }
        Arrays.sort(summarys, new Comparator<BaseSummary>() {
            @Override
            public int compare(BaseSummary o1, BaseSummary o2) {
                return o1.getKey() - o2.getKey();
            }
        });
        return summarys;
    }

    @Override
    public void addLogListener(ILogListener logListener) {
        logListeners.add(logListener);
    }

    @Override
    public void clearLogListener() {
        logListeners.clear();
    }


    @Override
    public void setBeginTime(long beginTime) {
        BaseSummary summary = summaryMap.get(BaseSummary.KEY_TOTAL);
        if (summary == null) {
            return;
        }
        summary.setBeginTime(beginTime);
    }

    @Override
    public void setEndTime(long endTime) {
        BaseSummary summary = summaryMap.get(BaseSummary.KEY_TOTAL);
        if (summary == null) {
            return;
        }
        summary.setEndTime(endTime);
    }

    @Override
    public void setScheduleLogManager(ScheduleLogManager scheduleLogManager) {
        this.scheduleLogManager = scheduleLogManager;
    }

    @Override
    public void readItemFromSqlFile(String file, Function<BaseItem, Boolean> readItemFun) throws Exception {
        BufferedInputStream bufferInputStream = null;
        BufferedReader reader = null;
        try {
            EncodingDetector encodingDetector = new EncodingDetector();
            int type = encodingDetector.detectEncoding(new File(file), 10000);
            String encoding = Encoding.javaname[type];
            InputStream fileInputStream = new FileInputStream(file);
            bufferInputStream = new BufferedInputStream(fileInputStream, 10 * 1024 * 1024);
            InputStreamReader in = new InputStreamReader(bufferInputStream, encoding);
            reader = new BufferedReader(in, 10 * 1024 * 1024);
            doReadItemFromSql(reader, readItemFun);
        } finally {
            MiscUtil.close(bufferInputStream);
            MiscUtil.close(reader);
        }
    }

    @Override
    public void readItemFromSql(String sql, Function<BaseItem, Boolean> readItemFun) throws Exception {
        doReadItemFromSql(new StringReader(sql), readItemFun);
    }

    public void doReadItemFromSql(Reader reader, Function<BaseItem, Boolean> readItemFun) throws Exception {
        // SQLLexer in incremental mode hands each complete statement to the listener. The listener
        // parses it with NLex and parse, and every non-empty name in the parser's tvSet becomes an
        // item of object type 1. The boolean that readItemFun returns is not used here, so reading
        // always continues to the end.
        SQLLexer sqlLexer = new SQLLexer();
        sqlLexer.setIncrement(true);
        sqlLexer.setSqlLexerListener(new SQLLexer.SQLLexerListener() {
            @Override
            public void sqlStatementFound(String sql, SQLLexer.SqlPosition sqlPosition) {
                try {
                    NLex lex = new NLex(new StringReader(sql));
                    parse np = new parse(lex);
                    try {
                        // Parse errors are swallowed so any names collected into tvSet before the
                        // failure are still used.
                        np.parse();
                    } catch (Exception e) {
                    }
                    if (np.tvSet == null || np.tvSet.size() == 0) {
                        return;
                    }
                    for (String tv : np.tvSet) {
                        if (StringUtil.isEmpty(tv)) {
                            continue;
                        }
                        BaseItem item = createItem();
                        String sch = null;
                        // Splits at the first dot only. HR.EMP gives schema HR and name EMP; A.B.C
                        // gives schema A and name B.C; a name with no dot keeps a null schema.
                        int index = tv.indexOf(".");
                        if (index != -1) {
                            sch = tv.substring(0, index);
                            tv = tv.substring(index + 1);
                        }
                        item.setSourceSchema(sch);
                        //目前仅支持表
                        item.setSourceObject(TransformObject.create(1, sch, tv));
                        readItemFun.apply(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clears recorded statement positions after each statement so they do not build up
                // across the whole input.
                sqlLexer.getSqlPositions().clear();

            }

            @Override
            public void parseEnd() {

            }
        });
        sqlLexer.parse(reader);
    }

    @Override
    public void readItemFromTxt(String filePath, String encoding, String columnSeparator, String textQuote,
                                Function<BaseItem, Boolean> readItemFun, Function<String, Boolean> skipFun) throws Exception {
        if (StringUtil.isEmpty(encoding)) {
            EncodingDetector encodingDetector = new EncodingDetector();
            int type = encodingDetector.detectEncoding(new File(filePath), 10000);
            encoding = Encoding.javaname[type];
        }
        InputStream inputStream = null;
        BufferedReader reader = null;
        int bom_size = FileUtil.isBomFile(new File(filePath), encoding);
        try {
            inputStream = new FileInputStream(filePath);
            inputStream.skip(bom_size);
            reader = new BufferedReader(new InputStreamReader(inputStream, encoding), 10 * 1024 * 1024);
            String row = null;
            int quoteLength = textQuote.length();
            int colSepLength = columnSeparator.length();
            String doubleQuote = textQuote + textQuote;
            while ((row = reader.readLine()) != null) {
                if (row.startsWith("#")) {
                    continue;
                }
                // quoteCount is odd while inside a quoted field, so a separator there is kept as
                // text. Example with quote " and separator ,: the row "a,b",c splits into a,b and
                // c.
                int quoteCount = 0;
                StringBuilder str = new StringBuilder(1024);
                List<String> values = new ArrayList<>();
                for (int i = 0; i < row.length(); i++) {
                    str.append(row.charAt(i));
                    if (quoteLength > 0 && str.length() >= quoteLength && endsWith(str, textQuote)) {
                        // A doubled quote undoes the count the first quote added, leaving the
                        // field open. For "x""y" the count goes 1, 2, 1, 2. The inner pair stays
                        // as two characters in the value.
                        if (str.length() > quoteLength * 2 && endsWith(str, doubleQuote)) {
                            quoteCount--;
                        } else {
                            quoteCount++;
                        }
                    } else if (str.length() >= colSepLength && endsWith(str, columnSeparator)
                            && quoteCount % 2 == 0) {
                        String value = str.substring(0, str.length() - colSepLength);
                        // Only fields that start with the quote are unquoted mid-row; unquoted
                        // fields are kept untrimmed.
                        if (quoteLength > 0 && value.startsWith(textQuote)) {
                            value = textToValue(value.trim(), textQuote);
                        }
                        values.add(value);
                        str.delete(0, str.length());
                    }
                }

                // The last field is added only when something other than CR or LF remains. It is
                // always trimmed and passed to textToValue.
                if (str.length() > 0) {
                    String temp = str.toString().replace("\r", "");
                    temp = temp.replace("\n", "");
                    if (temp.length() > 0) {
                        values.add(textToValue(str.toString().trim(), textQuote));
                    }
                }
                // Rows with fewer than two fields cannot name an object and are skipped.
                if (values.size() < 2) {
                    if (skipFun != null) {
                        skipFun.apply(row);
                    }
                    continue;
                }

                // Two or four fields mean item type 1. Three fields take the type from the third
                // field, five from the fifth.
                int itemType = 1;
                if (values.size() == 3) {
                    itemType = Globals.getItemTypeByName(values.get(2), true);
                }

                if (values.size() == 5) {
                    itemType = Globals.getItemTypeByName(values.get(4), true);
                }

                // Types that supportItemType rejects are skipped rather than failing the whole
                // read.
                if (!supportItemType(itemType)) {
                    if (skipFun != null) {
                        skipFun.apply(row);
                    }
                    continue;
                }

                // A type-3 row names only a schema. Its destination schema equals the source
                // unless a fourth or fifth field gives one in the third field.
                if (itemType == 3) {
                    BaseItem item = createItem();
                    item.setSourceSchema(values.get(0));
                    item.setDestSchema(item.getSourceSchema());
                    if (values.size() >= 4) {
                        item.setDestSchema(values.get(2));
                    }
                    if (!readItemFun.apply(item)) {
                        return;
                    }
                    continue;
                }

                // A null from TransformObject.create means the type/name pair cannot be built, and
                // the row is skipped.
                TransformObject to = TransformObject.create(itemType, values.get(0), values.get(1));
                if (to == null) {
                    if (skipFun != null) {
                        skipFun.apply(row);
                    }
                    continue;
                }
                String destSchema = values.get(0);
                String destObjectName = null;
                if (values.size() >= 4) {
                    destSchema = values.get(2);
                    destObjectName = values.get(3);
                }
                BaseItem item = createItem();
                item.setSourceSchema(values.get(0));
                item.setSourceObject(to);
                item.setDestSchema(destSchema);
                // The destination object comes from mappingDestObject and then takes the
                // destination schema, plus the destination name when a non-empty one was given.
                item.setDestObject(to.mappingDestObject());
                item.getDestObject().setSchemaName(destSchema);
                if (StringUtil.isNotEmpty(destObjectName)) {
                    item.getDestObject().setName(destObjectName);
                }
                if (!readItemFun.apply(item)) {
                    return;
                }
            }
        } finally {
            MiscUtil.close(reader);
        }
    }

    /**
     * Maps an item type to a strategy and accepts it only if the dialect adapter lists that
     * strategy among its database-level or schema-level ones. Types 11 and 27, 17 and 25, 19 and
     * 26 share a strategy each. Unknown types leave strategy null and return false.
     */
    private boolean supportItemType(int itemType) {
        TransformStrategy strategy = null;
        switch (itemType) {
            case 3:
                strategy = TransformStrategy.CREATE;
                break;
            case 1:
                strategy = TransformStrategy.TRANSFORM_TABLES;
                break;
            case 2:
                strategy = TransformStrategy.TRANSFORM_VIEWS;
                break;
            case 14:
                strategy = TransformStrategy.TRANSFORM_MVIEWS;
                break;
            case 4:
                strategy = TransformStrategy.TRANSFORM_SEQUENCES;
                break;
            case 5:
            case 6:
                strategy = TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS;
                break;
            case 7:
                strategy = TransformStrategy.TRANSFORM_PACKAGES;
                break;
            case 12:
                strategy = TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS;
                break;
            case 8:
                strategy = TransformStrategy.TRANSFORM_SYNONYM;
                break;
            case 11:
            case 27:
                strategy = TransformStrategy.TRANSFORM_SYNONYM_PUBLICS;
                break;
            case 15:
                strategy = TransformStrategy.TRANSFORM_TYPES;
                break;
            case 9:
                strategy = TransformStrategy.TRANSFORM_CLASSES;
                break;
            case 17:
            case 25:
                strategy = TransformStrategy.TRANSFORM_DIRECTORIES;
                break;
            case 19:
            case 26:
                strategy = TransformStrategy.TRANSFORM_CONTEXTES;
                break;
            case 20:
                strategy = TransformStrategy.TRANSFORM_JOBS;
                break;
            case 21:
                strategy = TransformStrategy.TRANSFORM_PROGRAMS;
                break;
            case 22:
                strategy = TransformStrategy.TRANSFORM_SCHEDULES;
                break;
            // Types 23 and 24 bypass the adapter check and are accepted only when the plugin type
            // is ESTIMATE.
            case 23: {
                if (getPluginType() == PluginType.ESTIMATE) {
                    return true;
                }
                return false;
            }
            case 24: {
                if (getPluginType() == PluginType.ESTIMATE) {
                    return true;
                }
                return false;
            }
        }
        List<TransformStrategy> strategies = new ArrayList<>();
        strategies.addAll(Arrays.asList(getDialectAdapter().supportDbObjectStrategys()));
        strategies.addAll(Arrays.asList(getDialectAdapter().supportSchemaObjectStrategys()));
        if (strategy != null && strategies.contains(strategy)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the tail of sb with str character by character. Callers check that sb is at least
     * as long as str first, since a shorter sb would start at a negative index. An empty str
     * always matches.
     */
    private boolean endsWith(StringBuilder sb, String str) {
        for (int i = sb.length() - str.length(), j = 0; i < sb.length(); i++, j++) {
            if (sb.charAt(i) != str.charAt(j)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Strips one quote from each end when both ends have it. With quote ' the text 'ab' becomes
     * ab, while a lone ' is shorter than two quotes and comes back unchanged. With no quote
     * configured, empty text gives null.
     */
    private String textToValue(String text, String textQuote) {
        if (textQuote.length() == 0 || text.length() < textQuote.length() * 2) {
            if (textQuote.length() == 0 && text.length() == 0) {
                return null;
            }
            return text;
        }
        if (text.startsWith(textQuote) && text.endsWith(textQuote)) {
            text = text.substring(textQuote.length(), text.length() - textQuote.length());
        }
        return text;
    }

    /**
     * The base imports nothing and reports 0.
     */
    @Override
    public int importObject(List<BaseItem> importItems, List<BaseItem> totalItems, boolean checked) {
        return 0;
    }

    /**
     * Counts items whose checked flag is set; an empty list gives 0.
     */
    protected int getCheckedItem(List<BaseItem> totalItems) {
        int select = 0;
        for (int i = 0; i < totalItems.size(); i++) {
            BaseItem item = totalItems.get(i);
            if (item.isChecked()) {
                select++;
            }
        }
        return select;
    }


}
