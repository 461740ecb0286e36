/*
 * Stores and reads data-transfer modes (compare, estimate or transform) in DEM.DBTOOL_DTS_MODE,
 * keyed by ID together with the numeric ordinal of their DtsModeType. Creating or deleting a mode
 * also adds or removes its owner in the inherited notify-user list, keyed by the mode ID as a
 * string. Listing modes joins in the ID of any unfinished run from DEM.DBTOOL_DTS_EXECUTE; when
 * there is none, it loads the latest stored execute result through the inherited task DAO. Plugin
 * type, config file and datatype-mapping file are saved by separate calls against the same row.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsFilter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.server.dao.dbtool.BaseTaskDao;
import com.norrolix.dem.server.dao.dbtool.IDtsConfigDao2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Service
public class DtsConfigDao2 extends BaseTaskDao implements IDtsConfigDao2 {

    @Override
    public List<Long> getNotifytUserIds(String taskId) {
        return super.getNotifytUserIds(taskId);
    }

    @Override
    public long createDtsMode(DtsMode plugin) {
        // The new ID is written back into the caller's object, so the insert, the notify entry and
        // the return value all use the same key.
        plugin.setId(generateId());
        String sql = "INSERT INTO DEM.DBTOOL_DTS_MODE(ID,USER_ID,TYPE, NAME, DESCRIPTION,TIMEOUT_INTERVAL," + "MAX_SAVE_EXECUTE_RESULT_COUNT) VALUES(?,?, ?,?, ?, ?, ?)";
        // The mode type is stored as its enum ordinal, so reordering DtsModeType constants would
        // change how existing rows are read back by getDtsModes.
        update(sql, new Object[]{plugin.getId(), plugin.getUserId(), plugin.getDtsModeType().ordinal(), plugin.getName(), plugin.getDesc(), plugin.getTimeOutInterval(), plugin.getMaxSaveExecuteResultCount()});
        addNotifyUser(String.valueOf(plugin.getId()), new long[]{plugin.getUserId()});
        return plugin.getId();
    }

    @Override
    public void modifyDtsMode(DtsMode oldPlugin, DtsMode newPlugin) {
        // ID and TYPE must both match, so an update that carries a different mode type changes no
        // row; only newPlugin's fields are used.
        String sql = "UPDATE DEM.DBTOOL_DTS_MODE SET NAME = ?, DESCRIPTION = ?, TIMEOUT_INTERVAL=?," + "MAX_SAVE_EXECUTE_RESULT_COUNT=?, GMT_MODIFY = SYSDATE WHERE ID = ? AND TYPE=?";
        update(sql, new Object[]{newPlugin.getName(), newPlugin.getDesc(), newPlugin.getTimeOutInterval(), newPlugin.getMaxSaveExecuteResultCount(), newPlugin.getId(), newPlugin.getDtsModeType().ordinal()});

    }

    @Override
    public void deleteDtsMode(DtsMode plugin) {
        String sql = "DELETE FROM DEM.DBTOOL_DTS_MODE WHERE ID = ? AND TYPE=?";
        update(sql, new Object[]{plugin.getId(), plugin.getDtsModeType().ordinal()});
        //删除任务，通知
        deleteNotifyUser(String.valueOf(plugin.getId()));
    }

    @Override
    public Collection<DtsMode> getDtsModes(List<DtsFilter> filters) {
        // The subquery yields the first unfinished execute of each mode, or NULL when every run of
        // that mode has FINISHED = 1.
        String sql = "SELECT T.ID, T.NAME, T.TYPE,T.DESCRIPTION, T.PLUGIN_TYPE,T.PLUGIN_NAME,T.TIMEOUT_INTERVAL," + "T.MAX_SAVE_EXECUTE_RESULT_COUNT,T.USER_ID," + "(SELECT TOP 1 EXECUTE_ID FROM DEM.DBTOOL_DTS_EXECUTE WHERE MODE_ID=T.ID AND FINISHED !=1) " + "AS RUNNING_EXECUTE_ID " + " FROM DEM.DBTOOL_DTS_MODE T WHERE T.FLAG = 1";
        List<Object> paramList = new ArrayList<Object>();
        // Each filter adds one AND clause plus one parameter in the same order; types other than
        // 1, 2 or 3 are skipped, and a null list returns every row with FLAG = 1.
        if (filters != null) {
            for (DtsFilter filter : filters) {
                if (filter.getFilterType() == 1) {//记录id
                    sql += " AND T.ID=?";
                    paramList.add(filter.getFilterValue());
                }
                if (filter.getFilterType() == 2) {//用户id
                    sql += " AND T.USER_ID=?";
                    paramList.add(filter.getFilterValue());
                }
                if (filter.getFilterType() == 3) {//类型
                    sql += " AND T.TYPE=?";
                    paramList.add(filter.getFilterValue());
                }
            }
        }
        ResultSetProcessor<List<DtsMode>> rsp = new ResultSetProcessor<List<DtsMode>>() {

            @Override
            public List<DtsMode> process(ResultSet rs) throws SQLException {
                List<DtsMode> list = new ArrayList<DtsMode>();
                DtsMode transform = null;
                int index = 1;
                // Columns are read by position, so the processor must follow the SELECT list order
                // exactly; index is reset to 1 for each row.
                while (rs.next()) {
                    transform = new DtsMode();
                    index = 1;
                    transform.setId(rs.getLong(index++));
                    transform.setName(rs.getString(index++));
                    int modeType = rs.getInt(index++);
                    // An ordinal that matches none of the three types leaves the mode type unset
                    // on the returned object.
                    if (modeType == DtsModeType.COMPARE.ordinal()) {
                        transform.setDtsModeType(DtsModeType.COMPARE);
                    } else if (modeType == DtsModeType.ESTIMATE.ordinal()) {
                        transform.setDtsModeType(DtsModeType.ESTIMATE);
                    } else if (modeType == DtsModeType.TRANSFORM.ordinal()) {
                        transform.setDtsModeType(DtsModeType.TRANSFORM);
                    }
                    transform.setDesc(rs.getString(index++));
                    int type = rs.getInt(index++);
                    // getInt returns 0 for SQL NULL, so wasNull keeps a missing PLUGIN_TYPE from
                    // being stored as type 0.
                    if (!rs.wasNull()) {
                        transform.setTypeId(type);
                    }
                    transform.setTypeName(rs.getString(index++));
                    transform.setTimeOutInterval(rs.getLong(index++));
                    transform.setMaxSaveExecuteResultCount(rs.getInt(index++));
                    transform.setUserId(rs.getLong(index++));
                    transform.setRunningExecuteId(rs.getLong(index++));
                    // wasNull refers to RUNNING_EXECUTE_ID, the column just read; only a mode with
                    // no running execute gets its last finished result, and only the first result
                    // in the list is kept.
                    if (rs.wasNull() || transform.getRunningExecuteId() <= 0) {
                        List<TaskExecutorResult> results = DtsConfigDao2.this.getExecuteResults2(String.valueOf(transform.getId()), DtsShowableTask.class);
                        if (results.size() > 0) {
                            transform.setLastExecuteResult(results.get(0));
                        }
                    }
                    list.add(transform);
                }
                return list;
            }

        };
        return select(sql, paramList, rsp);
    }

    @Override
    public long getRunningExecuteId(DtsModeType type, String id) {
        StringBuilder sql = new StringBuilder();
        // Only MODE_ID is bound; if no unfinished execute exists, the processor returns -1.
        sql.append("SELECT EXECUTE_ID FROM DEM.DBTOOL_DTS_EXECUTE WHERE MODE_ID=? AND FINISHED !=1");
        ResultSetProcessor<Long> rsProcessor = new ResultSetProcessor<Long>() {

            @Override
            public Long process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return rs.getLong(1);
                }
                return (long) -1;
            }

        };
        List<Object> paramList = new ArrayList<Object>();
        paramList.add(id);
        return select(sql.toString(), paramList, rsProcessor);
    }

    /**
     * 插件的某个类型所在插件中是否存在，如果存在更新记录，如果不存在删除后重新插入记录
     */
    @Override
    public void savePluginType(DtsMode mode, int type, String typeName) {
        StringBuilder sql = new StringBuilder();
        // The block reads the current PLUGIN_TYPE, then replaces the row by delete and insert when
        // it is NULL or differs from type, and otherwise updates PLUGIN_TYPE and PLUGIN_NAME in
        // place.
        sql.append("DECLARE NUM BIGINT; BEGIN\r\n");
        sql.append("SELECT PLUGIN_TYPE INTO NUM FROM DEM.DBTOOL_DTS_MODE WHERE ID = ? AND TYPE=?;\r\n");
        // type is an int, so concatenating it into the SQL text inserts only a number.
        sql.append("IF NUM IS NULL OR NUM !=").append(type).append(" THEN\r\n");
        sql.append(" DELETE FROM DEM.DBTOOL_DTS_MODE WHERE ID = ? AND TYPE = ?;\r\n");
        sql.append(" INSERT INTO DEM.DBTOOL_DTS_MODE(ID, TYPE,USER_ID,NAME, DESCRIPTION,PLUGIN_TYPE,PLUGIN_NAME) " + "VALUES(?,?,?, ?, ?,?,?);\r\n");
        sql.append(" ELSE ").append("UPDATE DEM.DBTOOL_DTS_MODE SET PLUGIN_TYPE = ?, PLUGIN_NAME=?, GMT_MODIFY = SYSDATE " + "WHERE ID = ?  AND TYPE=?; ").append(" END IF;\r\n");
        sql.append("END");
        // Fifteen parameters follow in placeholder order: ID and TYPE for the select, ID and TYPE
        // for the delete, seven for the insert (ID, TYPE, USER_ID, NAME, DESCRIPTION, PLUGIN_TYPE,
        // PLUGIN_NAME), then four for the update (PLUGIN_TYPE, PLUGIN_NAME, ID, TYPE).
        List<Object> paramList = new ArrayList<Object>(2);
        paramList.add(mode.getId());
        paramList.add(mode.getDtsModeType().ordinal());
        paramList.add(mode.getId());
        paramList.add(mode.getDtsModeType().ordinal());
        paramList.add(mode.getId());
        paramList.add(mode.getDtsModeType().ordinal());
        paramList.add(mode.getUserId());
        paramList.add(mode.getName());
        paramList.add(mode.getDesc());
        paramList.add(type);
        paramList.add(typeName);
        paramList.add(type);
        paramList.add(typeName);
        paramList.add(mode.getId());
        paramList.add(mode.getDtsModeType().ordinal());
        update(sql.toString(), paramList);
    }

    @Override
    public void saveConfigFile(DtsModeType type, String id, String filePath, boolean config) throws Exception {
        // config = true targets CONFIG_FILE and false targets DATATYPE_MAPPING_FILE; getConfigFile
        // picks its column the same way.
        String fileCol = "CONFIG_FILE";
        if (!config) {
            fileCol = "DATATYPE_MAPPING_FILE";
        }
        String sql = new StringBuilder().append("UPDATE DEM.DBTOOL_DTS_MODE SET GMT_MODIFY = sysdate,").append(fileCol).append("=? WHERE ID=? and TYPE=?").toString();
        FileInputStream fis = null;
        try {
            List<Object> paramList = new ArrayList<Object>(2);
            // An empty path stores NULL in the column, and fis stays null.
            if (StringUtil.isEmpty(filePath)) {
                paramList.add(null);
            } else {
                fis = new FileInputStream(new File(filePath));
                paramList.add(fis);
            }
            paramList.add(id);
            paramList.add(type.ordinal());
            // The file stream is closed in finally only after update returns, so the update must
            // read the stream before it is closed.
            update(sql, paramList);
        } finally {
            MiscUtil.close(fis);
        }
    }

    @Override
    public InputStream getConfigFile(DtsModeType type, String id, boolean config) throws Exception {
        String fileCol = "CONFIG_FILE";
        if (!config) {
            fileCol = "DATATYPE_MAPPING_FILE";
        }
        String sql = new StringBuilder().append("SELECT ").append(fileCol).append(" FROM DEM.DBTOOL_DTS_MODE WHERE ID=? AND TYPE=?").toString();
        ResultSetProcessor<InputStream> rsp = new ResultSetProcessor<InputStream>() {

            @Override
            public InputStream process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    // The column is read fully here, so the caller gets a stream that outlives this
                    // result set. It returns null both when no row exists and when the column is NULL.
                    byte[] data = rs.getBytes(1);
                    return data == null ? null : new ByteArrayInputStream(data);
                }
                return null;
            }
        };
        return select(sql, new Object[]{id, type.ordinal()}, rsp);
    }
}
