/*
 * Holds the settings of an SQL batch: ids, an HTTP URL, limits on fetched rows and column width,
 * wrapping and escaping flags, a file encoding, a file path and a list of Sql statements. Getters
 * and setters store values exactly as given, and the type code cannot be changed.
 */
package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.agent.plugin.batch.sql.model.Sql;

import java.io.Serializable;
import java.util.List;

public class BatchSqlConfig implements Serializable {

    private static final long serialVersionUID = 617528818683248720L;

    /**
     * Defaults used by the field initialisers below: 100 rows fetched and columns at most 50 wide.
     */
    public static final int MAX_FETCH_ROWS_DEFAULT_VALUE = 100;
    public static final int COL_MAX_WIDTH_DEFAULT_VALUE = 50;
    /**
     * A floor for column width; setColMaxWidth stores any value, so this class does not apply it.
     */
    public static final int COL_MAX_WIDTH_MIN_VALUE = 3;


    private String id;
    private String httpUrl = "";
    private String batchId;
    private long executeId;

	private int maxFetchRows = MAX_FETCH_ROWS_DEFAULT_VALUE;
	private int colMaxWidth = COL_MAX_WIDTH_DEFAULT_VALUE;
	/**
	 * Both display flags start as true.
	 */
	private boolean colAutoWrap = true;
	private boolean colEscape = true; // 回车、换行、回车+换行、制表符是否转译
    /**
     * Empty by default rather than null, so callers see a blank encoding until one is set.
     */
    private String fileEncoding = ""; // 编码格式
    /**
     * The file path and the statement list are stored independently; nothing here checks which one
     * is set.
     */
    private String sqlFile;
    private List<Sql> sqlList;

    /**
     * Fixed at 0 with no setter, matching BatchType.BATCH_TYPE_SQL.
     */
    private int type = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public long getExecuteId() {
        return executeId;
    }

    public void setExecuteId(long executeId) {
        this.executeId = executeId;
    }

    public int getMaxFetchRows() {
        return maxFetchRows;
    }

    public void setMaxFetchRows(int maxFetchRows) {
        this.maxFetchRows = maxFetchRows;
    }

    public int getColMaxWidth() {
        return colMaxWidth;
    }

    public void setColMaxWidth(int colMaxWidth) {
        this.colMaxWidth = colMaxWidth;
    }

    public boolean isColAutoWrap() {
        return colAutoWrap;
    }

    public void setColAutoWrap(boolean colAutoWrap) {
        this.colAutoWrap = colAutoWrap;
    }

    public boolean isColEscape() {
        return colEscape;
    }

    public void setColEscape(boolean colEscape) {
        this.colEscape = colEscape;
    }

    public String getFileEncoding() {
        return fileEncoding;
    }

    public void setFileEncoding(String fileEncoding) {
        this.fileEncoding = fileEncoding;
    }

    public String getSqlFile() {
        return sqlFile;
    }

    public void setSqlFile(String sqlFile) {
        this.sqlFile = sqlFile;
    }

    public List<Sql> getSqlList() {
        return sqlList;
    }

    public void setSqlList(List<Sql> sqlList) {
        this.sqlList = sqlList;
    }

    public int getType() {
        return type;
    }

}
