/*
 * Records one execution of a user-defined SQL: the returned row, whether it succeeded, the elapsed
 * milliseconds and the failure message. It also carries the SQL's id, name and text and the
 * database name for display.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.shared.SQLRow;

public class DatabaseUdSqlStat extends BaseGatherData {
    private static final long serialVersionUID = 3013803177018756766L;

    public final static String HELP_CONTENT_RESULT = "显示数据库自定义SQL执行结果的历史数据，"
            + "数据由执行对应的自定义SQL计算获取";

    /**
     * 执行结果
     */
    public SQLRow result;

    /**
     * 执行是否成功
     */
    public boolean success;

    /**
     * 执行耗时, 毫秒
     */
    public long escapes;

    /**
     * 执行失败信息
     */
    public String msg;

    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 28;
    }

    /**
     * UD SQL ID
     */
    public long udSqlId;

    /**
     * UD SQL名
     */
    public String udSqlName;

    /**
     * UD SQL 内容
     */
    public String sql;

    /**
     * DB名称
     */
    public String resName;


    /**
     * Shortens long statements for display. Text over 200 characters is cut to its first 200 and
     * followed by three dots, so a 250-character statement shows as 203 characters. A null
     * statement gives an empty string, and text of 200 or fewer characters is returned unchanged.
     */
    public String getDisplaySql() {
        if (sql != null) {
            if (sql.length() > 200) {
                return new StringBuilder(sql.substring(0, 200)).append("...")
                                                               .toString();
            } else {
                return sql;
            }
        } else {
            return "";
        }
    }
}
