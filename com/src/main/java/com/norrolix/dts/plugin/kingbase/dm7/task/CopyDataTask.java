/*
 * Adjusts how the Kingbase-to-DM copy task reads source values and when it retries. getValueFromRs
 * returns time-zone times, time-zone timestamps and intervals as strings and leaves every other
 * column to BaseDm7CopyDataTask. The flag methods tell the parent to sort the source before
 * retrying, to retry only when a sort column exists, and that source auto-commit may be off.
 */
package com.norrolix.dts.plugin.kingbase.dm7.task;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class CopyDataTask extends BaseDm7CopyDataTask {

    public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
    }

    @Override
    protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, int columnType, String columnTypeName) throws SQLException {
        // The type name is upper-cased so the TIME ZONE and INTERVAL checks ignore case. A TIME or
        // TIMESTAMP without a time zone falls through to the parent.
        String typeName = columnTypeName.toUpperCase();
        if (Types.TIME == columnType) {
            if (typeName.indexOf("TIME ZONE") != -1) {
                return rs.getString(columnIndex);
            }
        } else if (Types.TIMESTAMP == columnType) {
            if (typeName.indexOf("TIME ZONE") != -1) {
                String value = rs.getString(columnIndex);
                if (value != null) {
                    //时区偏移只有小时时补上分钟
                    int lastIndex = value.lastIndexOf(":");
                    if (value.length() - lastIndex > 3) {
                        value = value + ":00";
                    }
                }
                return value;
            }
        } else if (Types.OTHER == columnType && typeName.startsWith("INTERVAL")) {
            //如：1 days 01:00:00 转为 INTERVAL '1 days 01:00:00' 类型名后缀
            String type = typeName.length() > "INTERVAL".length() ? typeName.substring("INTERVAL".length() + 1) : "";
            String value = rs.getString(columnIndex);
            if (value != null) {
                if (value.startsWith("+")) {
                    value = value.substring(1);
                }
                value = "INTERVAL '" + (value) + "' " + type;
            }
            return value;
        }
        return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
    }

    @Override
    protected boolean needSortSourceBeforeRetry() {
        return true;
    }

    @Override
    protected boolean needRetryConnect() {
        boolean needRetryConnect = super.needRetryConnect();
        // A retry stays on only if the parent allows it and the source table has a sort column.
        if (needRetryConnect && StringUtil.isEmpty(getSortColumn(item.getSourceTable(), transformer.getSourceDialect()))) {
            needRetryConnect = false;
        }
        return needRetryConnect;
    }

    @Override
    protected boolean supportSourceAutoCommitFalse() {
        return true;
    }
}
