/*
 * Holds the state that a transfer task shares during its run: the source and destination sessions,
 * the task identity, the log paths, the retry settings and a BaseConfigMode. Most schema, catalog,
 * item, strategy and filter accessors simply delegate to that BaseConfigMode. The owning pluginer
 * supplies defaults and type checks: the dialect adapter's upper-case rule, the plugin type name
 * used for log paths, and the source type used when collecting schemas. Sessions are owned here,
 * so installing a different session closes the one it replaces. Delegated values always come from
 * whichever config is current, whether it was created in the constructor or swapped in with
 * setConfig.
 */
package com.norrolix.dts.core.transformer;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.ITask;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.log.Paths;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.session.DTSSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 传输数据的基础属性
 * <p>
 * 源和目标链接句柄
 * <p>
 * 源和目标对象
 * <p>
 * 源名用户名
 * <p>
 * 目标用户名
 */
public class BaseMetaData {
    /**
     * Back-reference used for defaults and type lookups; it must be non-null before
     * isDestObjectNameToUpperCase, getConfigSchemas or a first getPaths call, since they
     * dereference it without a check.
     */
    protected IPluginer pluginer;
    /**
     * 源主库对象
     */
    protected transient Session sourceSession;
    /**
     * 目标主库对象
     */
    protected transient Session destSession;
    /**
     * 当前任务对象
     */
    private transient ITask task;
    /**
     * 当前任务配置是否为配置文件生成
     */
    private boolean useConfigFile;
    /**
     * 当前任务为配置文件生成时的配置空间, 类型由特定Pluginer移交
     */
    private transient Object configDocument;
    /**
     * 当前任务ID
     */
    protected long id;
    /**
     * 当前任务所属工程名
     */
    protected String projectName;
    /**
     * 配置信息
     */
    protected BaseConfigMode config;

    /**
     * 日志路径
     */
    private Paths paths;

    /**
     * 传输任务名称
     */
    private String name;

    public BaseMetaData(IPluginer pluginer) {
        this.pluginer = pluginer;
        // createConfigMode is overridable, so a subclass can supply its own BaseConfigMode type;
        // the override runs inside this constructor, before the subclass's own field initializers
        // have run.
        config = createConfigMode();
    }

    protected BaseConfigMode createConfigMode() {
        return new BaseConfigMode();
    }

    public Session getSourceSession() {
        return sourceSession;
    }

    /**
     * 设置源端链接
     *
     * @param sourceSession
     */
    public void setSourceSession(Session sourceSession) {
        // The old session is closed unless it equals the new one. Re-setting the same session
        // keeps it open, while passing null or a different session closes the previous one, so
        // callers must not keep using a session after swapping it out.
        if (this.sourceSession != null && !this.sourceSession.equals(sourceSession)) {
            this.sourceSession.close();
        }
        this.sourceSession = sourceSession;
    }

    public Session getDestSession() {
        return destSession;
    }

    /**
     * 设置目标端链接
     *
     * @param destSession
     */
    public void setDestSession(Session destSession) {
        // Same ownership rule as setSourceSession: the previous destination session is closed when
        // a different one, or null, replaces it.
        if (this.destSession != null && !this.destSession.equals(destSession)) {
            this.destSession.close();
        }
        this.destSession = destSession;
    }

    public String[] getSourceSchemas() {
        return config.getSourceSchemas();
    }

    public void setSourceSchemas(String[] sourceSchemas) {
        config.setSourceSchemas(sourceSchemas);
    }

    public String[] getDestSchemas() {
        return config.getDestSchemas();
    }

    public void setDestSchemas(String[] destSchemas) {
        config.setDestSchemas(destSchemas);
    }

    public String getDestSchema() {
        return config.getDestSchema();
    }

    public void setDestSchema(String destSchema) {
        config.setDestSchema(destSchema);
    }

    public String getSourceSchema() {
        return config.getSourceSchema();
    }

    public void setSourceSchema(String sourceSchema) {
        config.setSourceSchema(sourceSchema);
    }

    public void setDestObjectNameToUpperCase(boolean toUpperCase) {
        config.setDestObjectNameToUpperCase(toUpperCase);
    }

    public boolean isDestObjectNameToUpperCase() {
        // An explicit setting wins; until one is made, the dialect adapter's default decides, so
        // setting false here is not the same as never setting it.
        if (!config.isDestObjectNameToUpperCaseHasSet()) {
            return pluginer.getDialectAdapter().destObjectNameToUpperCase();
        }
        return config.isDestObjectNameToUpperCase();
    }

    public String getDestCatalog() {
        return config.getDestCatalog();
    }

    public void setDestCatalog(String destCatalog) {
        config.setDestCatalog(destCatalog);
    }

    public String getSourceCatalog() {
        return config.getSourceCatalog();
    }

    public void setSourceCatalog(String sourceCatalog) {
        config.setSourceCatalog(sourceCatalog);
    }

    public ITask getTask() {
        return task;
    }

    public void setTask(ITask task) {
        this.task = task;
    }

    public boolean isUseConfigFile() {
        return useConfigFile;
    }

    public void setUseConfigFile(boolean useConfigFile) {
        this.useConfigFile = useConfigFile;
    }

    public Object getConfigDocument() {
        return configDocument;
    }

    public void setConfigDocument(Object configDocument) {
        this.configDocument = configDocument;
    }

    public boolean isContinueWhenError() {
        return config.isContinueWhenError();
    }

    public void setContinueWhenError(boolean continueWhenError) {
        config.setContinueWhenError(continueWhenError);
    }

    public boolean isMultiThread() {
        return config.isMultiThread();
    }

    public void setMultiThread(boolean multiThread) {
        config.setMultiThread(multiThread);
    }

    public BaseConfigMode getConfig() {
        return config;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Paths getPaths() {
        if (paths == null) {
            // Built once on first use from projectName, id and the plugin type name, then cached;
            // later changes to id or projectName do not refresh it unless setPaths(null) clears
            // the cache.
            paths = new Paths(this.projectName, this.id, pluginer.getPluginType().getName());
        }
        return paths;
    }

    public void setPaths(Paths paths) {
        this.paths = paths;
    }

    public String getSourceSumary() {
        // Produces the JDBC URL followed by the version in parentheses: URL U and version V give
        // "U(V)". With no session the result is an empty string, and the cast requires the session
        // to be a DTSSession.
        StringBuffer buffer = new StringBuffer();
        if (sourceSession != null) {
            buffer.append(sourceSession.getJdbcURL())
                    .append("(").append(((DTSSession) sourceSession).getVersion()).append(")");
        }
        return buffer.toString();
    }

    public String getDestSumary() {
        // Same format as getSourceSumary, built from the destination session.
        StringBuffer buffer = new StringBuffer();
        if (destSession != null) {
            buffer.append(destSession.getJdbcURL())
                    .append("(").append(((DTSSession) destSession).getVersion()).append(")");
        }
        return buffer.toString();
    }

    public List<? extends BaseItem> getItems() {
        return config.getItems();
    }

    public void setItems(List<? extends BaseItem> items) {
        config.setItems(items);
    }

    public Set<TransformStrategy> getTransformDBStrategies() {
        return config.getTransformDBStrategies();
    }

    public void setTransformDBStrategies(Set<TransformStrategy> transformDBStrategies) {
        config.setTransformDBStrategies(transformDBStrategies);
    }

    public int getSelectObjectType() {
        return config.getSelectObjectType();
    }

    public void setSelectObjectType(int selectObjectType) {
        config.setSelectObjectType(selectObjectType);
    }

    /**
     * Replaces the whole configuration; every delegating accessor, including those for schemas,
     * items, strategies and the like string, reads and writes the new object from then on.
     */
    public void setConfig(BaseConfigMode config) {
        this.config = config;
    }

    public String getLikeStr() {
        return config.getLikeStr();
    }

    public void setLikeStr(String likeStr) {
        config.setLikeStr(likeStr);
    }

    public List<TransformObjectFilter> getFilters() {
        // Yields null, not an empty list, when StringUtil reports the like string empty, so
        // callers must null-check; otherwise it yields a single filter whose name pattern is that
        // string.
        List<TransformObjectFilter> filters = null;
        if (StringUtil.isNotEmpty(getLikeStr())) {
            filters = new ArrayList<>();
            TransformObjectFilter filter = new TransformObjectFilter();
            filter.setNameFilter(getLikeStr());

            filters.add(filter);
        }
        return filters;
    }

    /**
     * 重新连接
     */
    private boolean retryConnect = Constant.RETRY_CONNECT;

    /**
     * 重新连接次数
     */
    private int retryConnectCount = Constant.RETRY_CONNECT_COUNT;

    /**
     * 重新连接间隔
     */
    private int retryConnectInterval = Constant.RETRY_CONNECT_INTERVAL;

    public boolean isRetryConnect() {
        return retryConnect;
    }

    public void setRetryConnect(boolean retryConnect) {
        this.retryConnect = retryConnect;
    }

    public int getRetryConnectCount() {
        return retryConnectCount;
    }

    public void setRetryConnectCount(int retryConnectCount) {
        this.retryConnectCount = retryConnectCount;
    }

    public int getRetryConnectInterval() {
        return retryConnectInterval;
    }

    public void setRetryConnectInterval(int retryConnectInterval) {
        this.retryConnectInterval = retryConnectInterval;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns schema names without duplicates, in first-seen order. For example, items (type 3,
     * schema A), (type 3, schema A) and (type 1, schema B) give [A], because the type-1 item is
     * skipped and the second A is not added again.
     */
    public List<String> getConfigSchemas(boolean isSource) {
        List<String> schemas = new ArrayList<>();
        // 源端类型为3时以源端目录作为模式
        if (isSource && pluginer.getSourceType() == 3) {
            schemas.add(pluginer.getMetaData().getSourceCatalog());
        } else {
            List<? extends BaseItem> items = getItems();
            // With no configured items there are no schemas; an empty list is returned rather than
            // null.
            if (items == null) {
                return schemas;
            }
            for (BaseItem item : items) {
                // 只收集类型为3的条目
                if (item.getItemType() != 3) {
                    continue;
                }
                String schema = isSource ? item.getSourceSchema() : item.getDestSchema();
                // The contains check keeps duplicates out while preserving insertion order; a null
                // schema is kept once, like any other value.
                if (!schemas.contains(schema)) {
                    schemas.add(schema);
                }
            }
        }
        return schemas;
    }
}
