/*
 * Stores replace definitions, their executions and execution logs in three DEM tables. Deletion is
 * soft, through a flag column, and every read here keeps only rows whose flag is 1. getReplaces
 * runs a filtered query over replace rows. It then calls getLastReplaceExecute, which queries
 * getReplaceExecutes once for all returned ids and attaches each replace's newest execute with a
 * non-zero status. Executions are inserted by saveReplaceConfig with a caller-supplied id and
 * later updated by modifyReplaceExecuteStatus; log lines are appended per execute and read back
 * with filters. Creating and deleting a replace also registers and removes its owner through the
 * inherited notify helpers.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.agent.plugin.service.model.ReplaceExecuteLog;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecute;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecuteFilter;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceFilter;
import com.norrolix.dem.server.dao.BaseNeedNotifyDao;
import com.norrolix.dem.server.dao.dbtool.IReplaceDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class ReplaceDao extends BaseNeedNotifyDao implements IReplaceDao {

    @Override
    public long createReplace(Replace replace) {
        // The id comes from the inherited generateId and is written into the passed Replace before
        // the insert, so the caller's object carries the same id that is returned.
        long id = generateId();
        replace.setId(id);
        String sql = "insert into dem.dbtool_replace"+ "(id, user_id, name, description, type) values(?,?,?,?,?)";

        // Parameter order must match the column list: id, user_id, name, description (from
        // getDesc), type.
        update(sql, new Object[] { replace.getId(),replace.getUserId(), replace.getName(), replace.getDesc(),replace.getType()});

        // The owner is registered under the replace id as a string, the same key deleteReplace
        // later removes.
        addNotifyUser(String.valueOf(replace.getId()), new long[] { replace.getUserId() });
        return id;
    }

    @Override
    public void deleteReplace(long replaceId) {
        StringBuilder sb = new StringBuilder();
        // Soft-deletes across three tables in one multi-statement string: the replace row, its
        // executes, and the logs of those executes, found by a subquery on REPLACE_ID. Each
        // statement has one placeholder, so replaceId is bound three times.
        sb.append("update dem.dbtool_replace set flag=0 where id=?;");
        sb.append("update DEM.DBTOOL_REPLACE_EXECUTE set flag=0 where REPLACE_ID=?;");
        sb.append("update DEM.DBTOOL_REPLACE_EXECUTE_LOG set flag=0 where EXECUTE_ID IN (SELECT ID FROM DEM.DBTOOL_REPLACE_EXECUTE WHERE REPLACE_ID=?);");
        update(sb.toString(), new Object[] { replaceId,replaceId, replaceId });
        deleteNotifyUser(String.valueOf(replaceId));
    }
    @Override
    public void modifyReplace(long upgradeDBId, Replace newUpgradeDB) {
        // Only name and description change here; the type has its own update in modifyReplaceType.
        // Both stamp gmt_modify with the database clock.
        String sql = "update dem.dbtool_replace set name=?, description=?, gmt_modify=sysdate where id=?";
        update(sql, new Object[] { newUpgradeDB.getName(), newUpgradeDB.getDesc(),upgradeDBId });
    }
    @Override
    public void modifyReplaceType(long upgradeDBId, int upgradeDBType) {
        String sql = "update dem.DBTOOL_REPLACE set type=?,gmt_modify=sysdate where id=?";
        update(sql, new Object[] { upgradeDBType, upgradeDBId });
    }

    @Override
    public List<Replace> getReplaces(List<ReplaceFilter> filters) {
        ResultSetProcessor<List<Replace>> rsp = new ResultSetProcessor<List<Replace>>() {
            @Override
            public List<Replace> process(ResultSet rs) throws SQLException {
                // Columns are read through a counter pre-incremented from 0, so index 1 is i.id
                // and so on. The select list and the setter order must stay aligned.
                List<Replace> upgradeDBList = new ArrayList<Replace>();
                while (rs.next()) {
                    Replace upgradeDB = new Replace();
                    int i = 0;
                    upgradeDB.setId(rs.getLong(++i));
                    upgradeDB.setUserId(rs.getLong(++i));
                    upgradeDB.setGmtCreate(rs.getString(++i));
                    upgradeDB.setGmtModify(rs.getString(++i));
                    upgradeDB.setName(rs.getString(++i));
                    upgradeDB.setDesc(rs.getString(++i));
                    upgradeDB.setType(rs.getInt(++i));
                    upgradeDBList.add(upgradeDB);
                }
                return upgradeDBList;
            }
        };

        StringBuilder sql = new StringBuilder(256);
        sql.append("select i.id, i.user_id, i.gmt_create, i.gmt_modify, i.name, i.description,i.TYPE");
        sql.append(" from DEM.DBTOOL_REPLACE i where flag =1 ");
        List<Object> paramList = new ArrayList<Object>(2);
        // Each recognized filter appends an AND condition with one bound value, so several filters
        // narrow the result together. Type 0 matches id, 1 name, 2 user_id and 3 type; any other
        // type adds nothing. A null list returns every row with flag 1.
        if (filters != null) {
            for (ReplaceFilter filter : filters) {
                if (filter.getFilterType() == 0) {
                    sql.append(" and i.id = ?");
                    paramList.add(filter.getFilterValue());
                }else if (filter.getFilterType() == 2) {
                    sql.append(" and i.user_id = ?");
                    paramList.add(filter.getFilterValue());
                }else if (filter.getFilterType() == 3) {
                    sql.append(" and i.type = ?");
                    paramList.add(filter.getFilterValue());
                }else if (filter.getFilterType() == 1) {
                    sql.append(" and i.name = ?");
                    paramList.add(filter.getFilterValue());
                }
            }
        }

        List<Replace> upgradeDBList = select(sql.toString(), paramList, rsp);
        // Fills each replace's executeId and last execute before returning, which costs one more
        // query when the list is non-empty.
        getLastReplaceExecute(upgradeDBList);
        return upgradeDBList;
    }

    /**
     * Attaches to each replace its most recent execute whose status is not 0, or a freshly
     * generated executeId when it has none. All ids go into a single query rather than one query
     * per replace.
     */
    private void getLastReplaceExecute(List<Replace> replaceList) {
        // Returns early so that no execute query runs for an empty list.
        if (replaceList.size() == 0) {
            return;
        }
        List<Long> replaceIdList = new ArrayList<Long>();
        for (int i = 0; i < replaceList.size(); i++) {
            replaceIdList.add(replaceList.get(i).getId());
        }
        ReplaceExecuteFilter filter = new ReplaceExecuteFilter();
        filter.setFilterType(3);
        // The ids are joined into one string; getReplaceExecutes splits type 3 filter values on
        // commas to build an IN list.
        filter.setFilterValue(StringUtil.join(replaceIdList.toArray()));

        ReplaceExecuteFilter filter1 = new ReplaceExecuteFilter();
        // Type 4 ignores its value and adds STATUS != 0, which drops executes whose status is 0.
        filter1.setFilterType(4);
        List<ReplaceExecute> replaceExecuteList = getReplaceExecutes(Arrays.asList(filter, filter1));
        Map<Long, List<ReplaceExecute>> map = new HashMap<Long, List<ReplaceExecute>>();

        // Groups executes by replace id so each replace's candidates can be sorted on their own.
        for (int i = 0; i < replaceExecuteList.size(); i++) {
            ReplaceExecute replaceExecute = replaceExecuteList.get(i);
            List<ReplaceExecute> list = map.get(replaceExecute.getReplaceId());
            if (list == null) {
                list = new ArrayList<ReplaceExecute>();
                map.put(replaceExecute.getReplaceId(), list);
            }
            list.add(replaceExecute);
        }

        for (int i = 0; i < replaceList.size(); i++) {
            Replace replace = replaceList.get(i);
            if (map.containsKey(replace.getId())) {
                List<ReplaceExecute> list = map.get(replace.getId());
                // newest execute first
                Collections.sort(list, new Comparator<ReplaceExecute>() {
                    @Override
                    public int compare(ReplaceExecute o1, ReplaceExecute o2) {
                        // Negating the comparison sorts the gmtCreate strings in descending order.
                        // For "…10:00" and "…12:00", compareTo is negative and the result
                        // positive, so the 12:00 execute lands at index 0. The ordering is by
                        // string comparison, not by parsed time.
                        return 0 - o1.getGmtCreate().compareTo(o2.getGmtCreate());
                    }
                });
                replace.setExecuteId(list.get(0).getId());
                replace.setLastReplaceExecute(list.get(0));
            } else {
                // A replace with no qualifying execute gets a new id from IdGenerator and no last
                // execute.
                replace.setExecuteId(IdGenerator.generate());
            }
        }
    }

    @Override
    public List<ReplaceExecute> getReplaceExecutes(List<ReplaceExecuteFilter> filters) {
        ResultSetProcessor<List<ReplaceExecute>> rsp = new ResultSetProcessor<List<ReplaceExecute>>() {
            @Override
            public List<ReplaceExecute> process(ResultSet rs) throws SQLException {
                List<ReplaceExecute> replaceExecuteList = new ArrayList<ReplaceExecute>();
                while (rs.next()) {
                    int i = 0;
                    ReplaceExecute replaceExecute = new ReplaceExecute();
                    replaceExecute.setId(rs.getLong(++i));
                    replaceExecute.setReplaceId(rs.getLong(++i));
                    replaceExecute.setStatus(rs.getInt(++i));
                    replaceExecute.setConfig(rs.getString(++i));
                    replaceExecute.setGmtCreate(rs.getString(++i));
                    replaceExecuteList.add(replaceExecute);
                }
                return replaceExecuteList;
            }
        };

        StringBuilder sql = new StringBuilder(256);
        sql.append("select i.id, i.REPLACE_ID, i.STATUS, i.CONFIG, i.GMT_CREATE ");
        sql.append(" from DEM.DBTOOL_REPLACE_EXECUTE i where FLAG =1 ");
        List<Object> paramList = new ArrayList<Object>(2);
        if (filters != null) {
            for (ReplaceExecuteFilter filter : filters) {
                // Type 1 matches the execute id, 2 a single replace id, 3 a comma-separated list
                // of replace ids, and 4 excludes status 0. Other types, and type 3 with an empty
                // value, add nothing.
                if (filter.getFilterType() == 1) {
                    sql.append(" and i.id = ?");
                    paramList.add(filter.getFilterValue());
                } else if (filter.getFilterType() == 2) {
                    sql.append(" and i.REPLACE_ID = ?");
                    paramList.add(filter.getFilterValue());
                } else if (filter.getFilterType() == 4) {
                    sql.append(" and i.STATUS != ?");
                    paramList.add(0);
                } else if (filter.getFilterType() == 3 && StringUtil.isNotEmpty(filter.getFilterValue())) {
                    sql.append(" and i.REPLACE_ID in (");
                    // Each piece becomes its own placeholder bound as a String: "5,7" yields "in
                    // (?,?)" with parameters "5" and "7".
                    String[] idArr = filter.getFilterValue().split(",");
                    for (int i = 0; i < idArr.length; i++) {
                        sql.append("?");
                        paramList.add(idArr[i]);
                        // A comma goes between placeholders but not after the last one.
                        if (i < idArr.length - 1) {
                            sql.append(",");
                        }
                    }
                    sql.append(")");
                }
            }
        }

        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public String getReplaceConfig(long replaceId, long replaceExecuteId) {
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                // Only the first row is used; when no active execute matches, the result is an
                // empty string rather than null.
                if (rs.next()) {
                    return StringUtil.trimToEmpty(rs.getString(1));
                }
                return "";
            }
        };

        List<Object> paramList = new ArrayList<Object>(2);
        StringBuilder sql = new StringBuilder(256);
        sql.append("select CONFIG from dem.DBTOOL_REPLACE_EXECUTE where flag =1 and replace_id=? and ID =?");
        paramList.add(replaceId);
        paramList.add(replaceExecuteId);
        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public void saveReplaceConfig(long replaceId, String executeId, String configContent) {
        StringBuilder sql = new StringBuilder();
        // Inserts a new execute row keyed by the caller's executeId string. Only REPLACE_ID, ID
        // and CONFIG are written here; the other columns are left to the table.
        sql.append("insert into dem.DBTOOL_REPLACE_EXECUTE(REPLACE_ID, ID, CONFIG) values(?,?,?);");
        List<Object> objList = new ArrayList<Object>();
        objList.add(replaceId);
        objList.add(executeId);
        objList.add(configContent);
        update(sql.toString(), objList);
    }

    @Override
    public void modifyReplaceExecuteStatus(long replaceId, String executeId, int status) {
        List<Object> paramList = new ArrayList<Object>();
        // Parameters are added in placeholder order: status, then REPLACE_ID, then id.
        paramList.add(status);

        paramList.add(replaceId);
        paramList.add(executeId);

        // Both the replace id and the execute id must match a row with flag 1, otherwise nothing
        // is updated.
        String sql = "update dem.DBTOOL_REPLACE_EXECUTE set status=?,gmt_modify=sysdate where flag=1 and REPLACE_ID=? and id=?";
        update(sql, paramList.toArray());
    }

    @Override
    public void addReplaceExecuteLog(ReplaceExecuteLog replaceExecuteLog) {
        StringBuilder sb = new StringBuilder();
        sb.append("insert into dem.DBTOOL_REPLACE_EXECUTE_LOG(EXECUTE_ID, ID, TASK_ID, LEVEL, CONTENT)");
        sb.append("values(?,?,?,?,?)");

        List<Object> paramList = new ArrayList<Object>();
        paramList.add(replaceExecuteLog.getExecuteId());

        // An id of 0 means none was assigned. The generated id is set on the passed log, so the
        // caller sees the id that was stored.
        if (replaceExecuteLog.getId() == 0) {
            replaceExecuteLog.setId(IdGenerator.generate());
        }
        paramList.add(replaceExecuteLog.getId());
        paramList.add(replaceExecuteLog.getTaskId());
        // The level is stored as its numeric id; getReplaceExecuteLogs turns it back into a level
        // with LogLevel.create.
        paramList.add(replaceExecuteLog.getLevel().id);
        paramList.add(replaceExecuteLog.getContent());

        update(sb.toString(), paramList.toArray());
    }

    @Override
    public List<ReplaceExecuteLog> getReplaceExecuteLogs(List<ReplaceExecuteLogFilter> filters) {
        ResultSetProcessor<List<ReplaceExecuteLog>> rsp = new ResultSetProcessor<List<ReplaceExecuteLog>>() {
            @Override
            public List<ReplaceExecuteLog> process(ResultSet rs) throws SQLException {
                List<ReplaceExecuteLog> logList = new ArrayList<ReplaceExecuteLog>();

                while (rs.next()) {
                    ReplaceExecuteLog log = new ReplaceExecuteLog();
                    int i = 0;
                    log.setExecuteId(rs.getLong(++i));
                    log.setId(rs.getLong(++i));
                    log.setTaskId(rs.getLong(++i));
                    log.setLevel(LogLevel.create(rs.getByte(++i)));
                    log.setContent(rs.getString(++i));
                    logList.add(log);
                }

                return logList;
            }
        };

        StringBuilder sql = new StringBuilder(256);
        sql.append("select i.EXECUTE_ID, i.ID, i.TASK_ID, i.LEVEL, i.CONTENT ");
        sql.append(" from dem.DBTOOL_REPLACE_EXECUTE_LOG i where flag =1 ");

        List<Object> paramList = new ArrayList<Object>(2);
        if (filters != null) {
            for (ReplaceExecuteLogFilter filter : filters) {
                // Type 1 matches the execute id, 2 keeps only log ids greater than the value, 4
                // matches the task id and 3 the level; other types add nothing.
                if (filter.getFilterType() == 1) {
                    sql.append(" and i.EXECUTE_ID = ?");
                    paramList.add(filter.getFilterValue());
                } else if (filter.getFilterType() == 2) {
                    sql.append(" and i.ID > ?");
                    paramList.add(filter.getFilterValue());
                } else if (filter.getFilterType() == 4) {
                    sql.append(" and i.TASK_ID = ?");
                    paramList.add(filter.getFilterValue());
                } else if (filter.getFilterType() == 3) {
                    sql.append(" and i.LEVEL = ?");
                    paramList.add(filter.getFilterValue());
                }
            }
        }

        return select(sql.toString(), paramList, rsp);
    }

}
