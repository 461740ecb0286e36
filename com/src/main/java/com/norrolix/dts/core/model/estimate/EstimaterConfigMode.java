/*
 * Holds the settings of one estimate run. They cover which inputs to estimate (database objects,
 * SQL, code) and where SQL comes from: the database, a custom query with a date window, or files
 * of a given type with an encoding and separator. They also hold optional custom driver paths,
 * source and destination database settings, and a schema selection. Each field is a plain value
 * with a getter and setter, and nothing here checks that the combination is consistent, so callers
 * must set a flag such as sqlFromFile together with the paths it relies on.
 */
package com.norrolix.dts.core.model.estimate;

import com.norrolix.dts.core.model.BaseConfigMode;

import java.util.List;

public class EstimaterConfigMode extends BaseConfigMode {

    private static final long serialVersionUID = 3247749479408625842L;

    // 是否评估库对象，默认评估
    private boolean estimateObject = true;
    // 是否评估SQL，默认评估
    private boolean estimateSql = true;
    // 是否评估具体代码是否兼容，默认不评估
    private boolean estimateCode = false;
    // SQL来源：是否来自文件，默认为数据库
    private boolean sqlFromFile = false;
    // 是否使用自定义SQL
    private boolean useQuerySql = false;
    // 源端SQL输入语句
    private String querySql;
    // sqlWhere开始时间
    private String sqlWhereStartDate;
    // sqlWhere结束时间
    private String sqlWhereEndDate;
    // sql文件类型
    public static final int SQL_FILE_TYPE_TXT = 0;
    public static final int SQL_FILE_TYPE_MYBATIS = 1;
    public static final int SQL_FILE_TYPE_IBATIS = 2;
    /**
     * Defaults to SQL_FILE_TYPE_TXT, and the setter accepts any int, not only 0, 1 or 2.
     */
    private int sqlFileType = SQL_FILE_TYPE_TXT;
    // SQL文件路径集合
    private List<String> sqlFilePaths;
    // 文件编码
    private String encode;
    // sql分割符
    private String separator = "$$";
    // 程序代码文件路径集合
    private List<String> codeFilePaths;
    // 是否使用自定义驱动
    private boolean useCustomDriver = false;
    // 自定义驱动路径
    private List<String> codeDriverPaths;

    // 源端dbConfig参数
    private EstimateDbConfigParam sourceDbConfigParam;
    // 目标端dbConfig参数
    private EstimateDbConfigParam destDbConfigParam;
    /**
     * Defaults to false and is independent of destDbConfigParam, so setting one does not set the
     * other.
     */
    private boolean isDestDB = false;

    // schema选择
    private List<String> schemaList;

    public boolean isEstimateObject() {
        return estimateObject;
    }

    public boolean isEstimateSql() {
        return estimateSql;
    }

    public boolean isEstimateCode() {
        return estimateCode;
    }

    public boolean isSqlFromFile() {
        return sqlFromFile;
    }

    /**
     * Returned as stored; useQuerySql is a separate flag, so a query may be held while that flag
     * is false.
     */
    public String getQuerySql() {
        return querySql;
    }

    public boolean isUseQuerySql() {
        return useQuerySql;
    }

    public void setUseQuerySql(boolean useQuerySql) {
        this.useQuerySql = useQuerySql;
    }

    /**
     * Start and end are kept as raw strings, with no date parsing and no check that start precedes
     * end.
     */
    public String getSqlWhereStartDate() {
        return sqlWhereStartDate;
    }

    public String getSqlWhereEndDate() {
        return sqlWhereEndDate;
    }

    public int getSqlFileType() {
        return sqlFileType;
    }

    /**
     * Null until set, since no empty list is created, so readers of this and the other path lists
     * must handle null.
     */
    public List<String> getSqlFilePaths() {
        return sqlFilePaths;
    }

    public String getEncode() {
        return encode;
    }

    /**
     * Returns "$$" unless setSeparator replaced it; a null or empty value is stored without any
     * check.
     */
    public String getSeparator() {
        return separator;
    }

    public List<String> getCodeFilePaths() {
        return codeFilePaths;
    }

    public boolean isUseCustomDriver() {
        return useCustomDriver;
    }

    public List<String> getCodeDriverPaths() {
        return codeDriverPaths;
    }

    /**
     * Both sides are held by reference, and EstimateDbConfigParam can itself carry a destination
     * instance, so destination settings may be reached in two ways.
     */
    public EstimateDbConfigParam getSourceDbConfigParam() {
        return sourceDbConfigParam;
    }

    public EstimateDbConfigParam getDestDbConfigParam() {
        return destDbConfigParam;
    }

    public boolean isDestDB() {
        return isDestDB;
    }

    public void setEstimateObject(boolean estimateObject) {
        this.estimateObject = estimateObject;
    }

    public void setEstimateSql(boolean estimateSql) {
        this.estimateSql = estimateSql;
    }

    public void setEstimateCode(boolean estimateCode) {
        this.estimateCode = estimateCode;
    }

    public void setSqlFromFile(boolean sqlFromFile) {
        this.sqlFromFile = sqlFromFile;
    }

    public void setQuerySql(String querySql) {
        this.querySql = querySql;
    }

    public void setSqlWhereStartDate(String sqlWhereStartDate) {
        this.sqlWhereStartDate = sqlWhereStartDate;
    }

    public void setSqlWhereEndDate(String sqlWhereEndDate) {
        this.sqlWhereEndDate = sqlWhereEndDate;
    }

    public void setSqlFileType(int sqlFileType) {
        this.sqlFileType = sqlFileType;
    }

    public void setSqlFilePaths(List<String> sqlFilePaths) {
        this.sqlFilePaths = sqlFilePaths;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public void setCodeFilePaths(List<String> codeFilePaths) {
        this.codeFilePaths = codeFilePaths;
    }

    /**
     * Only a flag; codeDriverPaths must be set separately for it to have any paths.
     */
    public void setUseCustomDriver(boolean useCustomDriver) {
        this.useCustomDriver = useCustomDriver;
    }

    public void setCodeDriverPaths(List<String> codeDriverPaths) {
        this.codeDriverPaths = codeDriverPaths;
    }

    public void setSourceDbConfigParam(EstimateDbConfigParam sourceDbConfigParam) {
        this.sourceDbConfigParam = sourceDbConfigParam;
    }

    public void setDestDbConfigParam(EstimateDbConfigParam destDbConfigParam) {
        this.destDbConfigParam = destDbConfigParam;
    }

    public void setDestDB(boolean isDestDB) {
        this.isDestDB = isDestDB;
    }

    /**
     * Null until set, which means no schema list at all rather than an empty one.
     */
    public List<String> getSchemaList() {
        return schemaList;
    }


    public void setSchemaList(List<String> schemaList) {
        this.schemaList = schemaList;
    }
}
