/*
 * Log entry for a data row that hit an error, carrying the table name, the row as text and the
 * exception text on top of the BaseLogData fields. Its constants give a double-quote text
 * delimiter and a comma column separator, along with row separator and null markers.
 */
package com.norrolix.dts.core.model;

/**
 * 错误日志.<br>
 */
public class ErrorData extends BaseLogData  {
    private static final long serialVersionUID = -991061510287264097L;
    public static final String ERROR_DATA_TEXTQUOTE = "\"";
    public static final String ERROR_DATA_COLUMNSEPARATOR = ",";
    public static final String ERROR_DATA_ROWSEPARATOR = "";
    public static final String ERROR_DATA_NULL = "";
    private String tableName;
    private String dataRow;
    private String exception;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDataRow() {
        return dataRow;
    }

    public void setDataRow(String dataRow) {
        this.dataRow = dataRow;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

}
