/*
 * Stores and queries notification-center records: task history rows, per-user task notifications,
 * and alert notifications that getNotifies merges with the task ones. Each method builds SQL with
 * positional placeholders and a matching parameter list, then passes both to the select, update or
 * executeBatch calls inherited from BaseNeedNotifyDao. addTaskNotify writes one history row and
 * copies it to each task subscriber whose flag is 1. markTaskNotifies and
 * deleteTaskHistoryNotifies change those per-user rows. The getters read them back joined to the
 * history detail view, narrowed by NotifyFilter type codes and optionally paged.
 */
package com.norrolix.dem.server.dao;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.NotifyFilter;
import com.norrolix.dem.client.model.TaskNotify;
import com.norrolix.dem.client.model.dma.AlertHistoryNotify;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class NotifyCenterDao extends BaseNeedNotifyDao implements INotifyCenterDao {

    @Override
    public void addTaskNotify(long userId, String taskId, String executeId, int taskType, int taskStatus, String msg) {
        // The user is registered through the parent class before the five-argument overload runs,
        // so the history row and its fan-out are written after that registration.
        super.addNotifyUser(taskId,new long[]{userId});
        addTaskNotify(taskId,executeId,taskType,taskStatus,msg);
    }

    @Override
    public long getTaskNotifiesCount(List<NotifyFilter> filterList) {
        // The filters here are the same as in getTaskNotifies, so this count matches the unpaged
        // list. Filters are joined with AND, and unknown filter types are ignored. The same filter
        // given twice appends its condition twice.
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder(256);
        sql.append("select count(1)");
        sql.append(" from dem.notify_center_task_notify notify, dem.notify_center_task_his_detail_view his");
        sql.append(" where notify.task_his_id = his.id and his.flag=1");
        if (filterList != null) {
            for (NotifyFilter filter :filterList) {
                if (filter.getFilterType() == 2) {//只看自己的通知
                    sql.append(" and notify.user_id = ?");
                    // The user filter is parsed with Long.valueOf, so a non-numeric value throws
                    // NumberFormatException before any SQL runs.
                    paramList.add(Long.valueOf(filter.getFilterValue()));
                } else if (filter.getFilterType() == 3) {//只看未读通知
                    sql.append(" and notify.read = 0");
                } else if (filter.getFilterType() == 5) {//任务类型
                    sql.append(" and his.task_type in ");
                    StringUtil.appendFilterSQLForSelectIn(sql, paramList, filter.getFilterValue());
                }else if (filter.getFilterType() == 1) {//任务ID
                    sql.append(" and his.task_id = ?");
                    paramList.add(filter.getFilterValue());
                }
            }
        }
        // The count is the first cell of the first row, converted through its string form. This
        // overload takes the parameters as an array, while the list query further down passes the
        // list itself.
        long count = Long.valueOf(select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());

        return count;
    }

    @Override
    public List<TaskNotify> getTaskNotifies(List<NotifyFilter> filterList, long pageSize, long pageNum) {
        // The reader depends on the column order of the select list below. The index is
        // incremented before each read because JDBC columns start at 1, so adding or moving a
        // column means changing both places.
        ResultSetProcessor<List<TaskNotify>> rsp = new ResultSetProcessor<List<TaskNotify>>() {
            @Override
            public List<TaskNotify> process(ResultSet rs) throws SQLException {
                List<TaskNotify> notifyList = new ArrayList<TaskNotify>();
                while (rs.next()) {
                    int index = 0;
                    int notifyModelType = rs.getInt(++index);
                    TaskNotify notify = new TaskNotify();

                    notify.setNotifyModelType(notifyModelType);
                    notify.setHisId(rs.getLong(++index));
                    notify.setUserId(rs.getLong(++index));
                    notify.setRead(rs.getBoolean(++index));
                    notify.mailNotifyInfo = rs.getString(++index);
                    notify.customNotifyInfo = rs.getString(++index);
                    notify.setGmtModify(rs.getString(++index));
                    notify.setTaskId(rs.getString(++index));
                    notify.setExecuteId(rs.getLong(++index));
                    notify.setTaskDesc(rs.getString(++index));
                    notify.setMessage(rs.getString(++index));
                    notify.setTaskStatus(TaskStatus.newByIndex(rs.getInt(++index)));
                    notifyList.add(notify);
                }

                return notifyList;
            }
        };

        List<Object> paramList = new ArrayList<Object>();

        StringBuilder sql = new StringBuilder(256);
        // Paging only happens when both arguments are positive. For example, pageSize 20 and
        // pageNum 3 produce "select top 40, 20": 40 is the size of the two earlier pages, followed
        // by the page size. Zero or negative values select every matching row.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" his.task_type, notify.task_his_id, notify.user_id, notify.read, notify.mail_notify_info, notify.custom_notify_info,");
        sql.append(" his.gmt_modify, his.task_id,his.execute_id, his.task_desc, his.message,his.task_status");
        sql.append(" from dem.notify_center_task_notify notify, dem.notify_center_task_his_detail_view his");
        sql.append(" where notify.task_his_id = his.id and his.flag=1");//根据过滤条件过滤结果集
        if (filterList != null) {
            for (NotifyFilter filter :filterList) {
                if (filter.getFilterType() == 2) {
                    sql.append(" and notify.user_id = ?");
                    paramList.add(Long.valueOf(filter.getFilterValue()));
                } else if (filter.getFilterType() == 3) {
                    sql.append(" and notify.read = 0");
                } else if (filter.getFilterType() == 5) {
                    sql.append(" and his.task_type in ");
                    StringUtil.appendFilterSQLForSelectIn(sql, paramList, filter.getFilterValue());
                }else if (filter.getFilterType() == 1) {
                    sql.append(" and his.task_id = ?");
                    paramList.add(filter.getFilterValue());
                }
            }
        }
        // Rows come back newest first by modification time. The trailing semicolon stays part of
        // the statement text.
        sql.append(" order by his.gmt_modify desc;");

        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public void markTaskNotifies(List<Long> taskHisIdList, Long userId) {
        // A null list marks every notification of the user as read. Otherwise one parameter pair
        // (user, history id) is batched per id, so each id in the list updates only that user's
        // row.
        String sql = "update dem.notify_center_task_notify set read = 1 where user_id = ?";

        if (taskHisIdList != null) {
            sql += " and task_his_id = ?";
            List<Object[]> paramList = new ArrayList<Object[]>();
            for (Long id :taskHisIdList) {
                paramList.add(new Object[]{userId, id});
            }

            executeBatch(sql, paramList);
        } else {
            List<Object> paramList = new ArrayList<Object>();
            paramList.add(userId);

            update(sql, paramList);
        }
    }

    @Override
    public void deleteTaskHistoryNotifies(List<Long> idList, Long userId) {
        // Only the per-user notification rows are removed; the history rows they point to stay. As
        // in markTaskNotifies, a null list removes all of the user's rows.
        String sql = "delete from dem.notify_center_task_notify where user_id = ?";

        if (idList != null) {
            sql += " and task_his_id = ?";
            List<Object[]> paramList = new ArrayList<Object[]>();
            for (Long id :idList) {
                paramList.add(new Object[]{userId, id});
            }

            executeBatch(sql, paramList);
        } else {
            update(sql, new Object[]{userId});
        }
    }

    @Override
    public void addTaskNotify(String taskId, String executeId, int taskType, int taskStatus, String msg) {
        // The id is generated before the SQL is built, so the history row and all of its
        // notification rows get the same id.
        long hisId = generateId();
        List<Object> paramList = new ArrayList<Object>(16);
        StringBuilder sql = new StringBuilder(256);
        sql.append(" declare num bigint;");
        sql.append(" begin");
        // Earlier history entries for the same task and execution are marked read for everyone
        // first, so only the newest status is left unread.
        sql.append(" update dem.notify_center_task_notify set read=1 where task_his_id in(select id from dem.notify_center_task_his where task_id=? and execute_id=?);");
        sql.append(" insert into dem.NOTIFY_CENTER_TASK_HIS(id,task_id,execute_id,task_type,task_status,message)values(?,?,?,?,?,?); ");
        sql.append("  insert into dem.notify_center_task_notify(task_his_id, user_id, read, mail_notify_info, custom_notify_info) ");
        // The insert-select creates one notification row for each subscriber of the task with flag
        // 1, unread, with both notify-info columns set to "NO".
        sql.append("  select ?, user_id, 0, ?, ? from dem.notify_center_user where task_id = ? and flag=1;");
        sql.append(" end;");
        // The parameters must follow the placeholder order of the block: 2 for the update, 6 for
        // the history insert and 4 for the fan-out, 12 in total.
        paramList.add(taskId);
        paramList.add(executeId);
        paramList.add(hisId);
        paramList.add(taskId);
        paramList.add(executeId);
        paramList.add(taskType);
        paramList.add(taskStatus);
        paramList.add(msg);
        paramList.add(hisId);
        paramList.add("NO");
        paramList.add("NO");
        paramList.add(taskId);
        // The whole declare/begin/end block is sent as one statement through update.
        update(sql.toString(), paramList);
    }

    @Override
    public void modifyTaskNotify(String taskId,int taskStatus){
        // Every history row of the task gets the new status, whatever its execution id.
        String sql = "update dem.NOTIFY_CENTER_TASK_HIS set task_status = ? where task_id = ?";
        List<Object> paramList = new ArrayList<Object>(2);
        paramList.add(taskStatus);
        paramList.add(taskId);
        update(sql, paramList);
    }

    @Override
    public <T> Object execute(String sql, List<Object> params, ResultSetProcessor<T> rsProcessor) throws DataAccessException {
        return null;
    }

    @Override
    public long getNotifiesCount(List<NotifyFilter> filterList) {
        // The count is found by loading every matching row unpaged (-1 turns paging off) and
        // taking the list size.
        return getNotifies(filterList, -1, -1).size();
    }

    @Override
    public List<BaseNotifyModel> getNotifies(List<NotifyFilter> filterList, long pageSize, long pageNum) {
        ResultSetProcessor<List<BaseNotifyModel>> rsp = new ResultSetProcessor<List<BaseNotifyModel>>() {
            @Override
            public List<BaseNotifyModel> process(ResultSet rs) throws SQLException {
                List<BaseNotifyModel> notifyList = new ArrayList<BaseNotifyModel>();
                // The first column decides the model class. Alert rows carry the literal type 0;
                // task rows carry their task_type, so any other value builds a TaskNotify. The
                // alert branch reads message and then skips the four task columns to reach ts.
                BaseNotifyModel notify = null;
                while (rs.next()) {
                    int index = 0;
                    int type = rs.getInt(++index);
                    if(type==0){
                        notify = new AlertHistoryNotify();
                    }else{
                        notify = new TaskNotify();
                    }
                    // The first seven columns are shared by both halves of the union and are read
                    // the same way for both kinds.
                    notify.setHisId(rs.getLong(++index));
                    notify.setUserId(rs.getLong(++index));
                    notify.setRead(rs.getBoolean(++index));
                    notify.mailNotifyInfo = rs.getString(++index);
                    notify.customNotifyInfo = rs.getString(++index);
                    String notifyTime = rs.getString(++index);
                    if(type==0){
                        ((AlertHistoryNotify)notify).setMessage(rs.getString(++index));
                        // skip the task columns
                        index=index+4;
                        ((AlertHistoryNotify)notify).setGmtCreate(notifyTime);
                        ((AlertHistoryNotify)notify).setTs(rs.getLong(++index));
                        ((AlertHistoryNotify)notify).setValid(rs.getBoolean(++index));
                        ((AlertHistoryNotify)notify).setAlertId(rs.getLong(++index));
                        ((AlertHistoryNotify)notify).setAlertName(rs.getString(++index));
                        ((AlertHistoryNotify)notify).setRuleId(rs.getLong(++index));
                        ((AlertHistoryNotify)notify).setRuleName(rs.getString(++index));
                        ((AlertHistoryNotify)notify).setResId(rs.getString(++index));
                        ((AlertHistoryNotify)notify).setResName(rs.getString(++index));
                        ((AlertHistoryNotify)notify).setResType(rs.getString(++index));
                        ((AlertHistoryNotify)notify).setLevel(rs.getString(++index));
                    }else{
                        ((TaskNotify)notify).setGmtModify(notifyTime);
                        ((TaskNotify)notify).setMessage(rs.getString(++index));
                        ((TaskNotify)notify).setTaskId(rs.getString(++index));
                        ((TaskNotify)notify).setExecuteId(rs.getLong(++index));
                        // Only task notifications get their model type set here; alert
                        // notifications keep whatever default AlertHistoryNotify has.
                        notify.setNotifyModelType(type);
                        ((TaskNotify)notify).setTaskDesc(rs.getString(++index));
                        ((TaskNotify)notify).setTaskStatus(TaskStatus.newByIndex(rs.getInt(++index)));
                    }

                    notifyList.add(notify);
                }

                return notifyList;
            }
        };

        List<Object> paramList = new ArrayList<Object>();

        StringBuilder sql = new StringBuilder(256);
        // Paging works as in getTaskNotifies: for example, pageSize 10 and pageNum 2 give "select
        // top 10, 10".
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        // These 22 outer columns must keep the order used by both halves of the union and by the
        // reader's index steps above.
        sql.append(" type, his_id, user_id,read, mail_notify_info, custom_notify_info, notify_time, message, ");
        sql.append("task_id, execute_id, task_desc, task_status, ");
        sql.append("ts, valid, alert_id, alert_name, rule_id, rule_name, res_id, res_name, res_type, level ");
        sql.append(" from ");
        sql.append("(");
        // The alert half fills the type column with the constant 0 and the four task columns with
        // null.
        sql.append(" select alert_his_id as his_id,  user_id,read,   his_notify.mail_notify_info,    his_notify.custom_notify_info,his.gmt_create as notify_time,").append(0).append(" as type,his.message,");
        sql.append(" null as task_id,null as execute_id,null as task_desc,null as task_status, his.ts, his.valid, his.alert_id, his.alert_name, his.rule_id, his.rule_name, his.res_id, his.res_name, his.res_type, his.level ");
        sql.append(" from dem.dma_alert_his_notify his_notify, dem.dma_alert_his his where  his_notify.alert_his_id = his.id ");
        sql.append(" union ");
        // The task half fills the ten alert columns with null, so both halves have the same number
        // and order of columns. Because this is a plain union, identical rows from the two halves
        // appear only once.
        sql.append(" select task_his_id as his_id,   user_id ,read,  mail_notify_info,   custom_notify_info,his.gmt_modify  as notify_time,his.task_type as type,his.message, ");
        sql.append(" his.task_id,his.execute_id,  his.task_desc, his.task_status,null,null,null,null,null,null,null,null,null,null");
        sql.append(" from dem.notify_center_task_notify notify, dem.notify_center_task_his_detail_view his");
        sql.append("  where notify.task_his_id = his.id and his.flag=1 ) ");
        // "where true" lets every filter start with " and", whether or not it is the first one.
        sql.append(" where true ");
        if (filterList != null) {
            for (NotifyFilter filter :filterList) {
                if (filter.getFilterType() == 2) {
                    sql.append(" and user_id = ?");
                    paramList.add(Long.valueOf(filter.getFilterValue()));
                } else if (filter.getFilterType() == 3) {
                    sql.append(" and read = 0");
                } else if (filter.getFilterType() == 5) {
                    // Type 5 limits the type column to a list. Type 8 is a single exact type,
                    // bound as the raw string value.
                    sql.append(" and type in ");
                    StringUtil.appendFilterSQLForSelectIn(sql, paramList, filter.getFilterValue());
                } else if (filter.getFilterType() == 8) {
                    sql.append(" and type = ?");
                    paramList.add(filter.getFilterValue());
                } else if (filter.getFilterType() == 4) {//关键字搜索
                    // The keyword is trimmed, upper-cased and wrapped in % marks. For example, "
                    // disk " becomes "%DISK%", matched against the joined text columns. A null or
                    // blank keyword only appends a condition that is always true.
                    String searchKey = null;
                    if(filter.getFilterValue() != null){
                        searchKey = StringUtil.trimToEmpty(filter.getFilterValue());
                    }
                    if(StringUtil.isNotEmpty(searchKey)){
                        sql.append(" and UPPER(alert_name || rule_name || res_name || message || task_desc) like ?");
                        paramList.add("%" + searchKey.toUpperCase() + "%");
                    }else{
                        sql.append(" and true");
                    }

                } else if(filter.getFilterType() == 6){//通知公告起始时间
                    if(StringUtil.isNotEmpty(filter.getFilterValue())){
                        // The datediff result is notify_time minus the given time in seconds. Type
                        // 6 therefore keeps notifications strictly after the start, and type 7
                        // strictly before the end; a notification at exactly the boundary time is
                        // excluded. Empty values add no condition.
                        sql.append(" and datediff(second, ?, notify_time) > 0");
                        paramList.add(filter.getFilterValue());
                    }
                }else if(filter.getFilterType() == 7){//通知公告结束时间
                    if(StringUtil.isNotEmpty(filter.getFilterValue())){
                        sql.append(" and datediff(second, ?, notify_time) < 0");
                        paramList.add(filter.getFilterValue());
                    }
                }else if (filter.getFilterType() == 9) {
                    if(StringUtil.isNotEmpty(filter.getFilterValue())){
                        // Type 9 selects one history id, bound as the raw string value, and is
                        // skipped when that value is empty.
                        sql.append(" and his_id = ?");
                        paramList.add(filter.getFilterValue());
                    }

                }

            }
        }
        // Alert and task notifications are sorted together, newest first by their notification
        // time.
        sql.append(" order by notify_time desc;");

        return select(sql.toString(), paramList, rsp);
    }


}
