package com.norrolix.dem.client.model.dbtool.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A result row as sent to the browser: values as text, large objects by id.
 */
public class CSQLRow implements ICSQLRow {

    private static final long serialVersionUID = -3378954631002288870L;

    private int status;
    private int rowNumber;
    private String rowId;
    private int columnCount;
    private List<String> values;
    private List<Long> valuesLength;
    private List<String> lobIds;
    private String generatorId;
    private String name;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public List<Long> getValuesLength() {
        return valuesLength;
    }

    public void setValuesLength(List<Long> valuesLength) {
        this.valuesLength = valuesLength;
    }

    public List<String> getLobIds() {
        return lobIds;
    }

    public void setLobIds(List<String> lobIds) {
        this.lobIds = lobIds;
    }

    public String getGeneratorId() {
        return generatorId;
    }

    public void setGeneratorId(String generatorId) {
        this.generatorId = generatorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CSQLRow() {
    }

    /**
     * A row of columnCount empty (null) values, filled with {@link #setValue(int, String)}.
     */
    public CSQLRow(int columnCount) {
        this.columnCount = columnCount;
        this.values = new ArrayList<String>(Arrays.asList(new String[columnCount]));
    }

    public String getValue(int columnIndex) {
        return values.get(columnIndex);
    }

    public void setValue(int columnIndex, String value) {
        values.set(columnIndex, value);
    }

    /**
     * A snapshot of this row: the same fields with copies of its lists, so later edits of this row
     * leave the snapshot as it was.
     */
    public CSQLRow cloneCSQLRow() {
        CSQLRow row = new CSQLRow();
        row.status = status;
        row.rowNumber = rowNumber;
        row.rowId = rowId;
        row.columnCount = columnCount;
        row.values = values == null ? null : new ArrayList<String>(values);
        row.valuesLength = valuesLength == null ? null : new ArrayList<Long>(valuesLength);
        row.lobIds = lobIds == null ? null : new ArrayList<String>(lobIds);
        row.generatorId = generatorId;
        row.name = name;
        return row;
    }
}
