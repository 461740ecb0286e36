/*
 * Holds the settings of an estimate run. Most properties are pass-throughs to the inherited
 * config, cast to EstimaterConfigMode, so the values live in that config object and not in this
 * class. The retry-connect settings and the two estimate item lists are kept in this class's own
 * fields instead. The constructor overrides the config's thread count with the estimate default.
 */
package com.norrolix.dts.core.transformer.estimate;

import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.norrolix.dts.core.model.estimate.EstimaterConfigMode;
import com.norrolix.dts.core.transformer.BaseMetaData;

import java.util.List;

/**
 * 评估插件元数据
 */
public class EstimaterMetaData extends BaseMetaData {

    /**
     * The retry settings start from the Constant defaults and are held here, not in config. Their
     * overridden accessors therefore read and write only these fields.
     */
    private boolean retryConnect = Constant.RETRY_CONNECT;

    private int retryConnectCount = Constant.RETRY_CONNECT_COUNT;

    private int retryConnectInterval = Constant.RETRY_CONNECT_INTERVAL;

    /**
     * The item lists stay null until a setter runs, and the getters hand back the stored list
     * itself, so callers share and can modify it.
     */
    private List<EstimateItem> totalSchemaEstimateItems;

    private List<EstimateItem> totalEstimateItems;

    /**
     * The inherited config must already exist when the super constructor returns, because the
     * thread count is written into it immediately after.
     */
    public EstimaterMetaData(IEstimater estimater) {
        super(estimater);
        config.setThreadCount(Constant.ESTIMATE_THREADS);
    }

    /**
     * Every config accessor in this class casts config to EstimaterConfigMode, so config must be
     * an instance of that type. Otherwise each call throws ClassCastException.
     */
    @Override
    protected BaseConfigMode createConfigMode() {
        return new EstimaterConfigMode();
    }

    /**
     * 是否评估对象标识
     */
    public boolean isEstimateObject() {
        return ((EstimaterConfigMode) config).isEstimateObject();
    }

    /**
     * 是否评估对象标识
     */
    public void setEstimateObject(boolean estimateObject) {
        ((EstimaterConfigMode) config).setEstimateObject(estimateObject);
    }

    /**
     * These three flags (SQL, code and object estimation) are stored independently in the config,
     * so any combination can be set.
     */
    public boolean isEstimateSql() {
        return ((EstimaterConfigMode) config).isEstimateSql();
    }

    public void setEstimateSql(boolean isEstimateSql) {
        ((EstimaterConfigMode) config).setEstimateSql(isEstimateSql);
    }

    public boolean isEstimateCode() {
        return ((EstimaterConfigMode) config).isEstimateCode();
    }

    public void setEstimateCode(boolean isEstimateCode) {
        ((EstimaterConfigMode) config).setEstimateCode(isEstimateCode);
    }

    /**
     * This flag sits beside the query SQL, the file paths and the useQuerySql flag. All of them
     * are stored as given, with nothing in this class checking that they are consistent.
     */
    public boolean isSqlFromFile() {
        return ((EstimaterConfigMode) config).isSqlFromFile();
    }

    public void setSqlFromFile(boolean isSqlFromFile) {
        ((EstimaterConfigMode) config).setSqlFromFile(isSqlFromFile);
    }

    public String getQuerySql() {
        return ((EstimaterConfigMode) config).getQuerySql();
    }

    public void setQuerySql(String querySql) {
        ((EstimaterConfigMode) config).setQuerySql(querySql);
    }

    /**
     * The start and end bounds are plain strings passed through unchanged, with no parsing or
     * range check here.
     */
    public String getSqlWhereStartDate() {
        return ((EstimaterConfigMode) config).getSqlWhereStartDate();
    }

    public void setSqlWhereStartDate(String sqlWhereStartDate) {
        ((EstimaterConfigMode) config).setSqlWhereStartDate(sqlWhereStartDate);
    }

    public String getSqlWhereEndDate() {
        return ((EstimaterConfigMode) config).getSqlWhereEndDate();
    }

    public void setSqlWhereEndDate(String sqlWhereEndDate) {
        ((EstimaterConfigMode) config).setSqlWhereEndDate(sqlWhereEndDate);
    }

    /**
     * The file type is an int passed straight to the config, with no validation in this class.
     */
    public int getSqlFileType() {
        return ((EstimaterConfigMode) config).getSqlFileType();
    }

    public void setSqlFileType(int sqlFileType) {
        ((EstimaterConfigMode) config).setSqlFileType(sqlFileType);
    }

    public List<String> getSqlFilePaths() {
        return ((EstimaterConfigMode) config).getSqlFilePaths();
    }

    public void setSqlFilePaths(List<String> sqlFilePaths) {
        ((EstimaterConfigMode) config).setSqlFilePaths(sqlFilePaths);
    }

    public String getEncode() {
        return ((EstimaterConfigMode) config).getEncode();
    }

    public void setEncode(String encode) {
        ((EstimaterConfigMode) config).setEncode(encode);
    }

    public String getSeparator() {
        return ((EstimaterConfigMode) config).getSeparator();
    }

    public void setSeparator(String separator) {
        ((EstimaterConfigMode) config).setSeparator(separator);
    }

    public List<String> getCodeFilePaths() {
        return ((EstimaterConfigMode) config).getCodeFilePaths();
    }

    public void setCodeFilePaths(List<String> codeFilePaths) {
        ((EstimaterConfigMode) config).setCodeFilePaths(codeFilePaths);
    }

    /**
     * The custom-driver flag and the driver path list are stored separately, and this class does
     * not link the two.
     */
    public boolean isUseCustomDriver() {
        return ((EstimaterConfigMode) config).isUseCustomDriver();
    }

    public void setUseCustomDriver(boolean isUseCustomDriver) {
        ((EstimaterConfigMode) config).setUseCustomDriver(isUseCustomDriver);
    }

    public List<String> getCodeDriverPaths() {
        return ((EstimaterConfigMode) config).getCodeDriverPaths();
    }

    public void setCodeDriverPaths(List<String> codeDriverPaths) {
        ((EstimaterConfigMode) config).setCodeDriverPaths(codeDriverPaths);
    }

    public boolean isDestDB() {
        return ((EstimaterConfigMode) config).isDestDB();
    }

    public void setDestDB(boolean isDestDB) {
        ((EstimaterConfigMode) config).setDestDB(isDestDB);
    }

    /**
     * Source and destination database parameters are kept as two separate objects in the config,
     * each with its own getter and setter.
     */
    public EstimateDbConfigParam getSourceDbConfigParam() {
        return ((EstimaterConfigMode) config).getSourceDbConfigParam();
    }

    public EstimateDbConfigParam getDestDbConfigParam() {
        return ((EstimaterConfigMode) config).getDestDbConfigParam();
    }

    public void setSourceDbConfigParam(EstimateDbConfigParam dbConfigParam) {
        ((EstimaterConfigMode) config).setSourceDbConfigParam(dbConfigParam);
    }

    public void setDestDbConfigParam(EstimateDbConfigParam dbConfigParam) {
        ((EstimaterConfigMode) config).setDestDbConfigParam(dbConfigParam);
    }

    /**
     * This reads the local field, so a value set on the config mode would not show up here.
     */
    @Override
    public boolean isRetryConnect() {
        return retryConnect;
    }

    @Override
    public int getRetryConnectCount() {
        return retryConnectCount;
    }

    @Override
    public int getRetryConnectInterval() {
        return retryConnectInterval;
    }

    @Override
    public void setRetryConnect(boolean retryConnect) {
        this.retryConnect = retryConnect;
    }

    @Override
    public void setRetryConnectCount(int retryConnectCount) {
        this.retryConnectCount = retryConnectCount;
    }

    @Override
    public void setRetryConnectInterval(int retryConnectInterval) {
        this.retryConnectInterval = retryConnectInterval;
    }

    /**
     * Schema-level items and all items are kept in two independent lists, and setting one leaves
     * the other unchanged.
     */
    public List<EstimateItem> getTotalSchemaEstimateItems() {
        return totalSchemaEstimateItems;
    }

    public void setTotalSchemaEstimateItems(
        List<EstimateItem> totalSchemaEstimateItems) {
        this.totalSchemaEstimateItems = totalSchemaEstimateItems;
    }

    public List<EstimateItem> getTotalEstimateItems() {
        return totalEstimateItems;
    }

    public void setTotalEstimateItems(List<EstimateItem> totalEstimateItems) {
        this.totalEstimateItems = totalEstimateItems;
    }

    /**
     * Unlike the item lists above, the schema list lives in the config mode.
     */
    public List<String> getSchemaList() {
        return ((EstimaterConfigMode) config).getSchemaList();
    }

    public void setSchemaList(List<String> schemaList) {
        ((EstimaterConfigMode) config).setSchemaList(schemaList);
    }

    public boolean isUseQuerySql() {
        return ((EstimaterConfigMode) config).isUseQuerySql();
    }

    public void setUseQuerySql(boolean useQuerySql) {
        ((EstimaterConfigMode) config).setUseQuerySql(useQuerySql);
    }
}
