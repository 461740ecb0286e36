package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a result set into an SQLTable: the rows after offset, at most maxRows of them (0 or less:
 * all). With useRowid the first column is the ROWID: it becomes each row's rowId and is left out
 * of the columns and values. Level 0 reads column name and type; level 1 also size, scale,
 * nullability and identity.
 */
public class DefaultResultSetProcessor implements ResultSetProcessor<SQLTable> {

    protected SQLColumn[] columns;

    private final boolean useRowid;

    private int level;

    private long offset;

    private long maxRows;

    public DefaultResultSetProcessor() {
        this(false);
    }

    public DefaultResultSetProcessor(boolean useRowid) {
        this.useRowid = useRowid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setMaxRows(long maxRows) {
        this.maxRows = maxRows;
    }

    protected void createColumnMap(ResultSet rs) throws SQLException {
        columns = readColumns(rs.getMetaData(), useRowid ? 1 : 0, level);
    }

    @Override
    public SQLTable process(ResultSet rs) throws SQLException {
        createColumnMap(rs);
        for (long i = 0; i < offset && rs.next(); i++) {
            // skip
        }
        int first = useRowid ? 2 : 1;
        List<SQLRow> rows = new ArrayList<SQLRow>();
        while ((maxRows <= 0 || rows.size() < maxRows) && rs.next()) {
            SQLRow row = readRow(rs, first, columns.length, (int) offset + rows.size() + 1);
            if (useRowid) {
                row.setRowId(rs.getString(1));
            }
            rows.add(row);
        }
        return new SQLTable(columns, rows.toArray(new SQLRow[0]));
    }

    /**
     * Columns of the result from the (skip + 1)th on.
     */
    public static SQLColumn[] readColumns(ResultSetMetaData md, int skip, int level) throws SQLException {
        SQLColumn[] columns = new SQLColumn[md.getColumnCount() - skip];
        for (int i = 0; i < columns.length; i++) {
            int index = i + 1 + skip;
            SQLColumn column = new SQLColumn(md.getColumnLabel(index), md.getColumnType(index));
            column.setTypeName(md.getColumnTypeName(index));
            if (level >= 1) {
                column.setSize(md.getPrecision(index));
                column.setScale(md.getScale(index));
                column.setAllowNull(md.isNullable(index) != ResultSetMetaData.columnNoNulls);
                column.setIdentity(md.isAutoIncrement(index));
            }
            columns[i] = column;
        }
        return columns;
    }

    /**
     * The current row's values from column first on (getObject); the length is the character,
     * byte or LOB length where there is one.
     */
    public static SQLRow readRow(ResultSet rs, int first, int count, int rowNumber) throws SQLException {
        SQLRow row = new SQLRow(count);
        row.setRowNumber(rowNumber);
        for (int i = 0; i < count; i++) {
            Object value = rs.getObject(first + i);
            row.setValue(i, value);
            long length = 0;
            if (value instanceof String) {
                length = ((String) value).length();
            } else if (value instanceof byte[]) {
                length = ((byte[]) value).length;
            } else if (value instanceof Clob) {
                length = ((Clob) value).length();
            } else if (value instanceof Blob) {
                length = ((Blob) value).length();
            }
            row.getValuesLength()[i] = length;
        }
        return row;
    }
}
