/*
 * Holds the settings for a migration run: the selected items, how objects are chosen (the
 * SELECT_OBJECT_TYPE_* codes), import-file parameters, error and threading behaviour, and source
 * and destination catalog and schema names. Every member is a plain field with a getter and
 * setter. The one exception is the upper-case option, whose setter also records that it was set
 * explicitly. No method checks one setting against another, so callers read whichever fields their
 * mode needs.
 */
package com.norrolix.dts.core.model;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseConfigMode extends BaseModel {


    private static final long serialVersionUID = -1177241038151499517L;


    /**
     * The wildcard type lets a list of any BaseItem subtype be stored, and the getter returns that
     * same list reference.
     */
    protected List<? extends BaseItem> items; //选择的所有迁移任务

    /**
     * Starts as an empty set, and the setter replaces the reference outright, including with null.
     */
    private Set<TransformStrategy> transformDBStrategies = new HashSet<>(); //数据库类型的转换不同的strategy

    /**
     * Defaults to SELECT_OBJECT_TYPE_SELECT, and setSelectObjectType accepts any int, not only the
     * four codes below.
     */
    private int selectObjectType = SELECT_OBJECT_TYPE_SELECT; //查询类型

    public static final int SELECT_OBJECT_TYPE_SELECT = 1;
    public static final int SELECT_OBJECT_TYPE_ALL = 2;
    public static final int SELECT_OBJECT_TYPE_QUERY = 3;

    /**
     * The import* fields that follow start with a comma as column separator and a double quote as
     * text quote. Path, base directory and encoding start null.
     */
    public static final int SELECT_OBJECT_TYPE_IMPORT = 4;
    private String importFilePath; //选择的导入文件地址
    private String importBaseDir;
    private String importColumnSeparator = ",";
    private String importTextQuote = "\"";
    private String importFileEncode;

    private boolean continueWhenError = true; //发生错误后继续

    private boolean multiThread = true; //多线程执行

    private boolean destObjectNameToUpperCase; //是否将目标对象名大写

    /**
     * False until setDestObjectNameToUpperCase is first called, then true for good, so a caller
     * can tell an explicit false from the default false.
     */
    private boolean destObjectNameToUpperCaseHasSet = false;

    private String sourceCatalog;
    private String destCatalog;

    /**
     * These arrays sit alongside the single sourceSchema and destSchema strings, and nothing here
     * keeps the two forms in step.
     */
    private String[] sourceSchemas; //原模式
    private String[] destSchemas; //目标模式

    private String sourceSchema; //原模式，选择树节点时候选择
    private String destSchema; //目标模式，选择树节点时候可以选择
    private String likeStr;//过滤条件
    /**
     * Defaults to 0. It is independent of multiThread, and neither setter checks the other.
     */
    private int threadCount;//迁移时的线程数
    public List<? extends BaseItem> getItems() {
        return items;
    }

    public void setItems(List<? extends BaseItem> items) {
        this.items = items;
    }

    public Set<TransformStrategy> getTransformDBStrategies() {
        return transformDBStrategies;
    }

    public void setTransformDBStrategies(Set<TransformStrategy> transformDBStrategies) {
        this.transformDBStrategies = transformDBStrategies;
    }

    public int getSelectObjectType() {
        return selectObjectType;
    }


    public void setSelectObjectType(int selectObjectType) {
        this.selectObjectType = selectObjectType;
    }


    public boolean isContinueWhenError() {
        return continueWhenError;
    }

    public void setContinueWhenError(boolean continueWhenError) {
        this.continueWhenError = continueWhenError;
    }


    public boolean isMultiThread() {
        return multiThread;
    }

    public void setMultiThread(boolean multiThread) {
        this.multiThread = multiThread;
    }

    public boolean isDestObjectNameToUpperCase() {
        return destObjectNameToUpperCase;
    }

    /**
     * Any call, whether with true or false, also marks the option as explicitly set.
     */
    public void setDestObjectNameToUpperCase(boolean destObjectNameToUpperCase) {
        this.destObjectNameToUpperCase = destObjectNameToUpperCase;
        destObjectNameToUpperCaseHasSet = true;
    }

    public boolean isDestObjectNameToUpperCaseHasSet() {
        return destObjectNameToUpperCaseHasSet;
    }

    public String getSourceCatalog() {
        return sourceCatalog;
    }

    public void setSourceCatalog(String sourceCatalog) {
        this.sourceCatalog = sourceCatalog;
    }

    public String getDestCatalog() {
        return destCatalog;
    }

    public void setDestCatalog(String destCatalog) {
        this.destCatalog = destCatalog;
    }

    public String[] getSourceSchemas() {
        return sourceSchemas;
    }

    public void setSourceSchemas(String[] sourceSchemas) {
        this.sourceSchemas = sourceSchemas;
    }

    public String[] getDestSchemas() {
        return destSchemas;
    }

    public void setDestSchemas(String[] destSchemas) {
        this.destSchemas = destSchemas;
    }

    public String getSourceSchema() {
        return sourceSchema;
    }

    public void setSourceSchema(String sourceSchema) {
        this.sourceSchema = sourceSchema;
    }

    public String getDestSchema() {
        return destSchema;
    }

    public void setDestSchema(String destSchema) {
        this.destSchema = destSchema;
    }

    public String getLikeStr() {
        return likeStr;
    }

    public void setLikeStr(String likeStr) {
        this.likeStr = likeStr;
    }

    public String getImportFilePath() {
        return importFilePath;
    }

    public void setImportFilePath(String importFilePath) {
        this.importFilePath = importFilePath;
    }

    public String getImportColumnSeparator() {
        return importColumnSeparator;
    }

    public void setImportColumnSeparator(String importColumnSeparator) {
        this.importColumnSeparator = importColumnSeparator;
    }

    public String getImportTextQuote() {
        return importTextQuote;
    }

    public void setImportTextQuote(String importTextQuote) {
        this.importTextQuote = importTextQuote;
    }

    public String getImportFileEncode() {
        return importFileEncode;
    }

    public void setImportFileEncode(String importFileEncode) {
        this.importFileEncode = importFileEncode;
    }

    public String getImportBaseDir() {
        return importBaseDir;
    }

    public void setImportBaseDir(String importBaseDir) {
        this.importBaseDir = importBaseDir;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

}
