/*
 * Declares the contract a transfer plugin fulfils: it exposes source and destination services,
 * dialects and metadata, and turns configured items into tasks and an executor. It reports
 * progress through log writers, summaries and listeners, and loads items from text files, SQL text
 * or SQL files. BaseMetaData calls back into it for the dialect adapter, plugin type and source
 * type, so an implementation must provide these once its metadata is in use. Implementations are
 * Comparable, so collections of plugins can be sorted.
 */
package com.norrolix.dts.core.transformer;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskRunner;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.log.DtsLogWriter;
import com.norrolix.dts.core.log.ILogListener;
import com.norrolix.dts.core.log.task.ITaskWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.schedule.ScheduleLogManager;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public interface IPluginer extends Comparable<IPluginer> {
    /**
     * 可执行器唯一ID
     *
     * @return
     */
    int getId();

    String getName();

    String getWizard();

    IConfiguration getConfiguration();

    Category getCategory();

    IDbService getSourceService();

    IDbService getDestService();

    Dialect getSourceDialect();

    Dialect getDestDialect();

    /**
     * BaseMetaData asks this adapter for the default upper-casing of destination object names when
     * the configuration has not set it.
     */
    DialectAdapter getDialectAdapter();

    BaseMetaData getMetaData();

    TaskRunner getTaskRunner();

    BaseExecutor createExecutor();

    void destroy();

    Object getData(Object key);

    void setData(Object key, Object value);

    /**
     * BaseMetaData.getConfigSchemas compares the returned code with 3 to decide whether the source
     * catalog stands in for the source schema list.
     */
    int getSourceType();

    int getDestType();

    ITask createTask(BaseItem item, int type) throws Exception;

    Set<TransformStrategy> getDefaultStrategies(int itemType, boolean destObjectExist);

    List<BaseItem> createSchemaItems(String likeName, TransformStrategy[] strategies);

    List<BaseItem> createObjectItems(String schema, Function transformObjectOperator);

    TransformObject[] getObjectsByStrategy(TransformStrategy strategy, IDbService service, Session session,
                                           String schema, List<TransformObjectFilter> filters, Function wrapTransformableObjectOperator);

    List<TransformObject> getAllObjects(IDbService service, Session session, boolean isSource);

    /**
     * Its name becomes part of the log Paths built by BaseMetaData; ITransformer supplies a
     * default implementation.
     */
    PluginType getPluginType();

    void fillTransformObject(int itemType, List<TransformObject> items, List<Set<TransformStrategy>> targetStrategyLists,
                             IDbService service, Session session, boolean isSource);

    /**
     * Declared to throw Throwable, so callers must catch Throwable, not only Exception, to handle
     * every failure.
     */
    List<ITask> createTasks(BaseItem item) throws Throwable;

    DtsLogWriter getLogWriter();

    void setLogWriter(DtsLogWriter logWriter);

    ITaskWriter getTaskWriter();

    void closeWriters();

    void endWriters();

    void initWriters(boolean retry);

    void updateSummaryCount(int key, int status, long count);

    void updateSummaryStartTime(int key, long startTime);

    void updateTotalSummaryTotalTime(long total);

    BaseSummary[] getSummarys(boolean sorted);

    void setSummaryMap(Map<Integer, BaseSummary> summaryMap);

    void addLogListener(ILogListener logListener);

    void clearLogListener();

    void setBeginTime(long beginTime);

    void setEndTime(long endTime);

    void setScheduleLogManager(ScheduleLogManager scheduleLogManager);

    void fillItem(BaseItem item, Set<TransformStrategy> strategies);

    void readItemFromTxt(String path, String encoding, String columnSeparator, String textQuote,
                         Function<BaseItem, Boolean> newItemFunction, Function<String, Boolean> errorHandler)
            throws Exception;

    void readItemFromSql(String sql, Function<BaseItem, Boolean> newItemFunction) throws Exception;

    void readItemFromSqlFile(String path, Function<BaseItem, Boolean> newItemFunction) throws Exception;

    int importObject(List<BaseItem> importItems, List<BaseItem> totalItems, boolean checked);
}
