/*
 * Copies rows from DM7 to DM6 through the shared BaseCopyDataTask flow, overriding its read and
 * write hooks to drop time-zone information. On read, JAVA_OBJECT columns typed as TIME, TIMESTAMP
 * or DATETIME WITH TIME ZONE become plain time or datetime strings. On write, string values bound
 * to DATE, TIME or TIMESTAMP parameters that carry a trailing zone are reparsed and reformatted.
 * All other values go straight to the parent.
 */
package com.norrolix.dts.plugin.dm7.dm6.task;

import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class CopyDataTask extends BaseCopyDataTask {

    public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
    }

    // 处理日期类型的参数，包含时区的日期格式需特殊处理
    @Override
    protected void setPsParamValue(Connection destConnection, PreparedStatement ps, Object value, int paramIndex,
            int columnType, Column destColumn) throws Exception {
        if ((columnType == java.sql.Types.DATE || columnType == java.sql.Types.TIMESTAMP
                || columnType == java.sql.Types.TIME) && value != null && value instanceof String) {
            String str = value.toString();
            // Only strings with at least two spaces are reparsed. 'yyyy-MM-dd HH:mm:ss +08:00' has
            // its first space before its last and is reparsed. 'yyyy-MM-dd HH:mm:ss' has one
            // space, and a string with none gives -1 for both, so both are bound as they are.
            if (str.indexOf(' ') < str.lastIndexOf(' ')) {
                Date date = DateUtil.parseWithTimeZone(str);
                if (date != null) {
                    value = columnType == java.sql.Types.TIME ? DateUtil.getTime(date) : DateUtil.getDateTime(date);
                }
            }
        }
        super.setPsParamValue(destConnection, ps, value, paramIndex, columnType, destColumn);
    }

    // 处理ResultSet中TIME WITH TIME ZONE以及TIMESTAMP WITH TIME ZONE等类型值
    @Override
    protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, int columnType, String columnTypeName)
            throws SQLException {
        switch (columnType) {
            case java.sql.Types.JAVA_OBJECT:
                String typeName = columnTypeName.toUpperCase();
                // TIMESTAMP also starts with TIME, so it is excluded here and only TIME ... WITH
                // TIME ZONE reaches this branch.
                if (typeName.startsWith("TIME") && !typeName.startsWith("TIMESTAMP")
                        && typeName.endsWith("WITH TIME ZONE")) {
                    // TIME WITH TIME ZONE需要替换+为 GMT+
                    String timeZone = rs.getString(columnIndex);
                    // For example, '10:30:00.000 +08:00' becomes '10:30:00.000  GMT+08:00' before
                    // parsing.
                    timeZone = StringUtil.replace(timeZone, "+", " GMT+", -1);
                    String time = DateUtil.getDate(DateUtil.parseWithTimeZone(timeZone, "HH:mm:ss.SSS Z"),
                            "HH:mm:ss.SSS");
                    // A null from the millisecond pattern leads to a second try without
                    // milliseconds, and that result is returned even if it is also null.
                    if (time == null) {
                        time = DateUtil.getDate(DateUtil.parseWithTimeZone(timeZone, "HH:mm:ss Z"),
                                "HH:mm:ss");
                    }
                    return time;
                }
                if ((typeName.startsWith("DATETIME") || typeName.startsWith("TIMESTAMP"))
                        && typeName.endsWith("WITH TIME ZONE")) {
                    // DATETIME WITH TIME ZONE需要将末尾时区中的-替换为 GMT-
                    String timeZone = rs.getString(columnIndex);
                    if (timeZone == null) {
                        return null;
                    }
                    String[] timeZones = timeZone.split(" ");
                    // Only the last space-separated token is rewritten, because the date part has
                    // hyphens of its own. 'yyyy-MM-dd HH:mm:ss -05:00' becomes 'yyyy-MM-dd
                    // HH:mm:ss  GMT-05:00', while a '+' offset is left as it is.
                    timeZones[timeZones.length - 1] = StringUtil.replace(timeZones[timeZones.length - 1], "-", " GMT-",
                            -1);
                    timeZone = StringUtil.join(timeZones, " ");
                    String time = DateUtil.getDate(DateUtil.parseWithTimeZone(timeZone, "yyyy-MM-dd HH:mm:ss.SSS Z"),
                            "yyyy-MM-dd HH:mm:ss.SSS");
                    if (time == null) {
                        time = DateUtil.getDate(DateUtil.parseWithTimeZone(timeZone, "yyyy-MM-dd HH:mm:ss Z"),
                                "yyyy-MM-dd HH:mm:ss");
                    }
                    return time;
                }
            // JAVA_OBJECT columns whose type name matches neither branch fall through to here.
            default:
                return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
        }
    }
}
