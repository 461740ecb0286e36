/*
 * Copies rows into SQL Server by overriding the base copy task's read and bind hooks. Reading
 * fetches TIMESTAMP destination columns with getTimestamp and sends all other types to the base
 * class. Binding sends nulls, JAVA_OBJECT and interval values, LOBs and booleans in forms chosen
 * here, and leaves the remaining types to the base class.
 */
package com.norrolix.dts.plugin.dm7.sqlserver.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public final class CopyDataTask extends BaseCopyDataTask {

    public CopyDataTask(ITransformer tranformer, BaseItem transformItem) {
        super(tranformer, transformItem);
    }

    @Override
    protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, int destColType, String destColTypeName) throws SQLException {
        Object value;
        switch (destColType) {
        // For a TIMESTAMP destination the value is read as a java.sql.Timestamp, whatever the
        // source column type.
        case Types.TIMESTAMP:
            value = rs.getTimestamp(columnIndex);
            break;
        default:
            value = super.getValueFromRs(conn, rs, columnIndex, destColType, destColTypeName);
        }

        return value;
    }

    @Override
    protected void setPsParamValue(Connection destConnection, PreparedStatement ps, Object value, int paramIndex, int columnType, Column destColumn) throws Exception {
        if (value == null) {
            // Nulls are bound with the destination column's JDBC type.
            ps.setNull(paramIndex, columnType);
        } else {
            // JAVA_OBJECT columns and any value whose class name contains "Interval" are bound as
            // their toString text, matching the VARCHAR mapping of interval types.
            if (columnType == Types.JAVA_OBJECT || value.getClass().getName().indexOf("Interval") != -1) {
                ps.setString(paramIndex, value.toString());
            } else {
                if (columnType == Types.BLOB || columnType == Types.LONGVARBINARY) {
                    if (value instanceof Blob) {
                        Blob blob = (Blob) value;
                        // A Blob is streamed with its length cast to int.
                        ps.setBinaryStream(paramIndex, blob.getBinaryStream(), (int) blob.length());
                    } else if (value instanceof byte[]) {
                        ps.setBytes(paramIndex, (byte[]) value);
                    } else {
                        // Values that are neither Blob nor byte[] are left to the driver's
                        // conversion to BLOB.
                        ps.setObject(paramIndex, value, Types.BLOB);
                    }
                } else if (columnType == Types.CLOB || columnType == Types.LONGVARCHAR || columnType == Types.LONGNVARCHAR) {
                    if (value instanceof Clob) {
                        Clob clob = (Clob) value;
                        // A Clob is streamed as characters, again with an int length.
                        ps.setCharacterStream(paramIndex, clob.getCharacterStream(), (int) clob.length());
                    } else if (value instanceof String) {
                        ps.setString(paramIndex, (String) value);
                    } else {
                        ps.setObject(paramIndex, value, Types.CLOB);
                    }
                } else if (columnType == Types.BOOLEAN) {
                    // The value must be a Boolean here; it is stored as 1 or 0, e.g. true binds 1.
                    int argValue = (Boolean) value ? 1 : 0;
                    ps.setInt(paramIndex, argValue);
                } else {
                    super.setPsParamValue(destConnection, ps, value, paramIndex, columnType, destColumn);
                }
            }
        }
    }
}
