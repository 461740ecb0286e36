/*
 * Extracts column values for copying rows from an ODBC source into DM. It overrides only CLOB and
 * BLOB handling, tells the base copy task to sort the source before retrying, and passes every
 * other column type to the inherited extraction.
 */
package com.norrolix.dts.plugin.odbc.dm7.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class CopyDataTask extends BaseDm7CopyDataTask {


    public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
    }

    @Override
    protected boolean needSortSourceBeforeRetry() {
        return true;
    }

    @Override
    protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, int columnType, String columnTypeName) throws SQLException {
        switch (columnType) {
            case Types.CLOB:
                // CLOB text is read through the character stream; if readFromReader throws, the
                // open Reader itself becomes the column value.
                Reader reader = rs.getCharacterStream(columnIndex);
                try {
                    return readFromReader(reader);
                } catch (Exception e) {
                    //大对象读取失败
                    return reader;
                }
            case Types.BLOB:
                return rs.getBytes(columnIndex);
        }
        return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
    }
}
