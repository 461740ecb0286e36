/*
 * Reads and writes the alert tables of the dem schema: alerts with their rules, linked resources
 * and notified users, rule templates, alert histories and the per-user notify rows of each
 * history. Methods build a SQL string with a positional parameter list or row array and pass it to
 * the inherited update, select, executeBatch or execute helpers, so values must be added in
 * exactly the order of their placeholders. Ids come from generateId and are written back into the
 * passed models before child rows that reference them are inserted. Alerts, rules, resource links,
 * user links and templates are retired by setting flag to 0, while notify rows are deleted
 * outright. Query methods append one "and" condition per recognised filter type to a fixed base
 * query, and paged queries use a "top offset, count" prefix, except getAlertData, which uses limit
 * and offset.
 */
package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.Value;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.AlertRules;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.AlertFilter;
import com.norrolix.dem.client.model.dma.filter.AlertHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.AlertResourceFilter;
import com.norrolix.dem.client.model.dma.filter.AlertRuleTemplateFilter;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IAlertDao;
import com.norrolix.dem.server.servlet.api.processor.AlertProcessor;
import com.norrolix.dem.shared.DEM;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own, so calls are independent of each other; all state lives in the
 * database tables and in the model objects passed in, some of which get ids written into them.
 */
@Service
public class AlertDao extends BaseDao implements IAlertDao
{
	/**
	 * Returns the stored row as read back, or null when nothing was inserted; the caller's object
	 * has its id replaced either way.
	 */
	@Override
	public AlertHistory createAlertHistory(AlertHistory alertHis)
	{
		// Generating the id in Java lets one value be bound as the history id, as the alert_his_id
		// of the notify rows and as the key for the reload at the end.
		long hisId = generateId();
		alertHis.setId(hisId);

		List<Object> paramList = new ArrayList<Object>(16);
		StringBuilder sql = new StringBuilder(256);
		// Silent histories skip the duplicate check and are always inserted, together with one
		// unread notify row per user of the alert.
		if (alertHis.IsSilence())
		{
			// Both inserts run inside one anonymous block sent as a single statement; the history
			// row takes 15 bound values, with the alert id bound twice (row value and title
			// lookup) and the resource id bound twice (row value and name lookup), and the notify
			// insert takes the last 4.
			sql.append(" begin");
			sql.append(" insert into dem.dma_alert_his(id, alert_id, alert_name, rule_id, rule_name, mon_item_id, res_id, res_name, res_type, valid, ts, message, mail_notify_info, custom_notify_info, flag, level)");
			sql.append(" values(?, ?, (select title from dem.dma_valid_alert_view where id = ?), ?, ?, ?, ?, (select name from dem.dma_valid_res_view where id = ?), ?, ?, ?, ?, ?, ?, 1, ?);");
			// One notify row is made per row that dma_valid_alert_user_view returns for the alert,
			// each unread and carrying the same notify info as the history; an alert without users
			// gets a history row but no notify rows.
			sql.append(" insert into dem.dma_alert_his_notify(alert_his_id, user_id, read, mail_notify_info, custom_notify_info)");
			sql.append(" select ?, user_id, 0, ?, ? from dem.dma_valid_alert_user_view where alert_id = ?;");
			sql.append(" end;");
			// Values are added strictly in placeholder order; adding or moving a column in the SQL
			// means moving its value here too.
			paramList.add(alertHis.getId());
			paramList.add(alertHis.getAlertId());
			paramList.add(alertHis.getAlertId());
			paramList.add(alertHis.getRuleId());
			paramList.add(alertHis.getRuleName());
			paramList.add(alertHis.monItemId);
			paramList.add(alertHis.getResId());
			paramList.add(alertHis.getResId());
			paramList.add(alertHis.getResType());
			paramList.add(alertHis.isValid());
			paramList.add(alertHis.getTs());
			// Messages longer than 2000 characters are cut to their first 1998; shorter or null
			// messages pass through unchanged.
			if (alertHis.getMessage() != null && alertHis.getMessage().length() > 2000)
				paramList.add(alertHis.getMessage().substring(0, 1998));
			else
				paramList.add(alertHis.getMessage());
			paramList.add(alertHis.mailNotifyInfo);
			paramList.add(alertHis.customNotifyInfo);
			paramList.add(alertHis.getLevel());

			// These four bind the notify insert: history id, both notify info strings and the
			// alert id that selects the users.
			paramList.add(alertHis.getId());
			paramList.add(alertHis.mailNotifyInfo);
			paramList.add(alertHis.customNotifyInfo);
			paramList.add(alertHis.getAlertId());
		}
		else
		{
			// num receives the newest ts among matching valid rows, and alert_level the level
			// stored on that newest row.
			sql.append("declare num bigint;");
			sql.append(" alert_level varchar(20);");
			sql.append(" begin");
			// Matching uses rule_name rather than rule_id, so rows written under a different rule
			// id but the same rule name still count as earlier rows.
			sql.append(" select max(ts) into num from dem.dma_alert_his where alert_id = ? and rule_name = ? and mon_item_id = ? and res_id = ? and valid = 1;");
			sql.append(" if num is not null then");
			// If several rows share the newest ts, max(level) picks one of their levels; this
			// lookup is skipped when num is null, so alert_level stays unset.
			sql.append(" select max(level) into alert_level from dem.dma_alert_his where alert_id = ? and rule_name = ? and mon_item_id = ? and res_id = ? and valid = 1 and ts = num;");
			sql.append(" end if;");
			// Inserts when there is no earlier valid row for this alert, rule, item and resource,
			// when the level changed, or when the latest one is at or before the cutoff; otherwise
			// the block does nothing, yet the method still reloads by the freshly generated id.
			sql.append(" if num is null or alert_level != ? or num <= ? then");
			sql.append(" insert into dem.dma_alert_his(id, alert_id, alert_name, rule_id, rule_name, mon_item_id, res_id, res_name, res_type, valid, ts, message, mail_notify_info, custom_notify_info, flag, level)");
			sql.append(" values(?, ?, (select title from dem.dma_valid_alert_view where id = ?), ?, ?, ?, ?, (select name from dem.dma_valid_res_view where id = ?), ?, ?, ?, ?, ?, ?, 1, ?);");
			sql.append(" insert into dem.dma_alert_his_notify(alert_his_id, user_id, read, mail_notify_info, custom_notify_info)");
			sql.append(" select ?, user_id, 0, ?, ? from dem.dma_valid_alert_user_view where alert_id = ?;");
			sql.append(" else");
			sql.append(" null;");
			sql.append(" end if;");
			sql.append(" end;");

			// Bind order for this block: four keys for the ts lookup, the same four for the level
			// lookup, the new level, the cutoff, then the 15 insert values and the 4 notify
			// values, 29 in all.
			paramList.add(alertHis.getAlertId());
			paramList.add(alertHis.getRuleName());
			paramList.add(alertHis.monItemId);
			paramList.add(alertHis.getResId());
			paramList.add(alertHis.getAlertId());
			paramList.add(alertHis.getRuleName());
			paramList.add(alertHis.monItemId);
			paramList.add(alertHis.getResId());
			paramList.add(alertHis.getLevel());
			// Re-notify cutoff in milliseconds: with ts = 1,000,000 and alert_his_re_notify_time =
			// 300, the bound value is 700,000, so a new row is written only if the last valid
			// matching row is at least 300 seconds old, has a different level, or does not exist.
			paramList.add(alertHis.getTs() - DEM.config.alert_his_re_notify_time.value * 1000);

			paramList.add(alertHis.getId());
			paramList.add(alertHis.getAlertId());
			paramList.add(alertHis.getAlertId());
			paramList.add(alertHis.getRuleId());
			paramList.add(alertHis.getRuleName());
			paramList.add(alertHis.monItemId);
			paramList.add(alertHis.getResId());
			paramList.add(alertHis.getResId());
			paramList.add(alertHis.getResType());
			paramList.add(alertHis.isValid());
			paramList.add(alertHis.getTs());
			if (alertHis.getMessage() != null && alertHis.getMessage().length() > 2000)
				paramList.add(alertHis.getMessage().substring(0, 1998));
			else
				paramList.add(alertHis.getMessage());
			paramList.add(alertHis.mailNotifyInfo);
			paramList.add(alertHis.customNotifyInfo);
			paramList.add(alertHis.getLevel());
			paramList.add(alertHis.getId());
			paramList.add(alertHis.mailNotifyInfo);
			paramList.add(alertHis.customNotifyInfo);
			paramList.add(alertHis.getAlertId());
		}

		// The whole block goes through one update call, so the duplicate check and the inserts
		// reach the database together.
		update(sql.toString(), paramList);
		// Reloads through the history query so the returned object carries database-filled columns
		// such as gmt_create; returns null when the dedup branch inserted nothing.
		return getAlertHistoryById(hisId);
	}

	/**
	 * Filter type 7 adds an id condition to the plain history query, which has no flag or valid
	 * restriction, so a history stored with valid false is still found; with no matching row the
	 * result is null.
	 */
	public AlertHistory getAlertHistoryById(long alertHisId)
	{
		AlertHistoryFilter filter = new AlertHistoryFilter();
		filter.setFilterType(7);
		filter.setFilterValue(String.valueOf(alertHisId));
		List<AlertHistory> list = getAlertHistories(Arrays.asList(filter), 0, 0);
		if (list != null && list.size() > 0)
			return list.get(0);
		return null;
	}

	/**
	 * Updates each user's notify row with that user's own status, then stores one summary status
	 * on the history row.
	 */
	@Override
	public void modifyAlertHistoryStatus(Long alertHisId, List<String> mailNotifyInfoList, List<String> customNotifyInfoList, List<Long> userIdList)
	{
		// The summary status starts at "NO" and is raised per user: any value other than "NO" or
		// "SUCC" overrides, and "SUCC" is taken only while nothing but "NO" or "SUCC" was seen, so
		// one failure outranks all successes.
		String mailNotifyInfo = "NO";
		String customNotifyInfo = "NO";
		List<Object[]> paramList = new ArrayList<Object[]>();
		StringBuilder sql = new StringBuilder();
		// One parameter row per user is batched against this single statement.
		sql.append("update dem.dma_alert_his_notify set mail_notify_info = ?, custom_notify_info = ? where alert_his_id = ? and user_id = ?;");
		// The three lists are read by the same index, so they must be equally long; userIdList
		// sets the count.
		for (int i = 0; i < userIdList.size(); i++)
		{
			// The info lists must hold no null entries, since a switch on a null string throws
			// NullPointerException.
			String mailInfo = mailNotifyInfoList.get(i);
			switch (mailInfo)
			{
			case "NO":
				break;

			// Example: ["SUCC", "NO"] ends as SUCC, and ["NO", "NO"] leaves the summary at NO.
			case "SUCC":
				if (StringUtil.equals(mailNotifyInfo, "NO") || StringUtil.equals(mailNotifyInfo, "SUCC"))
					mailNotifyInfo = mailInfo;
				break;

			// A later failure value replaces an earlier one: for ["E1", "SUCC", "E2"] the summary
			// goes from NO to E1, stays E1 on SUCC, then becomes E2.
			default:
				mailNotifyInfo = mailInfo;
				break;
			}

			String customInfo = customNotifyInfoList.get(i);
			switch (customInfo)
			{
			case "NO":
				break;

			case "SUCC":
				if (StringUtil.equals(customNotifyInfo, "NO") || StringUtil.equals(customNotifyInfo, "SUCC"))
					customNotifyInfo = customInfo;
				break;

			default:
				customNotifyInfo = customInfo;
				break;
			}

			// The row stores the user's raw value, not the running summary.
			paramList.add(new Object[] { mailInfo, customInfo, alertHisId, userIdList.get(i) });
		}
		// A user without a notify row for this history matches no row and is passed over.
		executeBatch(sql.toString(), paramList);

		sql = new StringBuilder();
		sql.append("update dem.dma_alert_his set mail_notify_info = ?, custom_notify_info = ? where id = ?; ");
		// Writes the aggregated status onto the history row after each per-user notify row is
		// updated.
		update(sql.toString(), new Object[] { mailNotifyInfo, customNotifyInfo, alertHisId });
	}

	/**
	 * The owner is taken from userID rather than from the alert object; title, description and the
	 * mail, custom and forbidden flags come from the alert.
	 */
	@Override
	public void createAlert(Alert alert, long userID)
	{
		// The generated id is written into the passed alert, so the caller sees it afterwards.
		alert.setId(generateId());
		String sql = "insert into dem.dma_alert(id, user_id, title, description, mail_notify, custom_notify, forbidden, flag) values(?, ?, ?, ?, ?, ?, ?, 1)";
		update(sql, new Object[] { alert.getId(), userID, alert.getTitle(), alert.getDescription(), alert.isMailNotify(), alert.isCustomNotify(), alert.isForbidden() });

		// Children are inserted only after the alert row exists; each child list is skipped when
		// null or empty.
		createAlertItems(alert);
	}

	/**
	 * Callers must set the alert id first; rules inherit the alert's id and forbidden flag before
	 * insertion.
	 */
	private void createAlertItems(Alert alert)
	{
		// Rules are changed in place: the caller's rule objects get the alert id, the alert's
		// forbidden value and, through createAlertRuleList, new ids.
		if (alert.getRuleList() != null && alert.getRuleList().size() > 0)
		{
			for (AlertRule rule : alert.getRuleList())
			{
				rule.setAlertId(alert.getId());
				rule.setForbidden(alert.isForbidden());
			}
			createAlertRuleList(alert.getRuleList());
		}

		if (alert.getResList() != null && alert.getResList().size() > 0)
		{
			// Each resource link row gets its own generated id and copies the resource's type.
			String sql = "insert into dem.dma_alert_res(id, res_id, alert_id, res_type, flag) values(?, ?, ?, ?, 1)";
			List<Object[]> param_rows = new ArrayList<Object[]>();
			for (Resource res : alert.getResList())
				param_rows.add(new Object[] { generateId(), res.getId(), alert.getId(), res.getType() });
			executeBatch(sql, param_rows);
		}

		if (alert.getUserList() != null && alert.getUserList().size() > 0)
		{
			// Each user link row gets its own generated id; the list is not checked for repeated
			// users.
			String sql = "insert into dem.dma_alert_user(id, user_id, alert_id, flag) values(?, ?, ?, 1)";
			List<Object[]> param_rows = new ArrayList<Object[]>();
			for (User user : alert.getUserList())
				param_rows.add(new Object[] { generateId(), user.getId(), alert.getId() });
			executeBatch(sql, param_rows);
		}
	}

	/**
	 * Soft delete: every child table is flagged 0 in one block together with the alert.
	 */
	@Override
	public void deleteAlert(String id)
	{
		// The same id is bound four times, once per update, in statement order.
		String sql = "begin " +
				" update dem.dma_alert set flag = 0 where id = ?;" +
				" update dem.dma_alert_rule set flag = 0 where alert_id = ?;" +
				" update dem.dma_alert_res set flag = 0 where alert_id = ?;" +
				" update dem.dma_alert_user set flag = 0 where alert_id = ?;" +
				" end;";
		update(sql, new Object[] { id, id, id, id });
	}

	@Override
	public void deleteAlerts(List<Long> idList)
	{
		// One placeholder per id, reused in four IN lists, hence the id list is bound four times
		// in the same order; an empty list yields "in ()", which the database rejects.
		String[] strArr = new String[idList.size()];
		Arrays.fill(strArr, "?");
		String str = StringUtil.join(strArr);

		StringBuilder sql = new StringBuilder();
		sql.append("begin ");
		sql.append("update dem.dma_alert set flag = 0 where id in (");
		sql.append(str);
		sql.append(");");

		sql.append("update dem.dma_alert_rule set flag = 0 where alert_id in (");
		sql.append(str);
		sql.append(");");

		sql.append("update dem.dma_alert_res set flag = 0 where alert_id in (");
		sql.append(str);
		sql.append(");");

		sql.append("update dem.dma_alert_user set flag = 0 where alert_id in (");
		sql.append(str);
		sql.append("); ");

		sql.append("end;");

		List<Object> paramList = new ArrayList<Object>();
		// The four copies line up with the four in-lists in statement order: alerts, rules,
		// resource links, user links.
		paramList.addAll(idList);
		paramList.addAll(idList);
		paramList.addAll(idList);
		paramList.addAll(idList);
		update(sql.toString(), paramList.toArray());
	}

	/**
	 * The join uses the admin_user table itself, not a valid-user view, so alerts whose owner is
	 * flagged deleted or forbidden are still listed and report that through the user fields.
	 */
	@Override
	public List<Alert> getAlerts(List<AlertFilter> filters, long pageSize, long pageNum)
	{
		// Reads columns by position in the order of the select list built below; changing one
		// requires changing the other.
		ResultSetProcessor<List<Alert>> rsp = new ResultSetProcessor<List<Alert>>()
		{
			@Override
			public List<Alert> process(ResultSet rs) throws SQLException
			{
				List<Alert> list = new ArrayList<Alert>();
				Alert alert = null;
				int index = 0;
				while (rs.next())
				{
					index = 0;
					alert = new Alert();
					alert.setId(rs.getLong(++index));
					alert.setUserID(rs.getLong(++index));
					alert.setTitle(rs.getString(++index));
					alert.setDescription(rs.getString(++index));
					alert.setGmtCreate(rs.getString(++index));
					alert.setGmtModify(rs.getString(++index));
					alert.setMailNotify(rs.getBoolean(++index));
					alert.setCustomNotify(rs.getBoolean(++index));
					alert.setForbidden(rs.getBoolean(++index));
					alert.setUserName(rs.getString(++index));
					alert.setUserForbidden(rs.getBoolean(++index));
					// A user flag of 0 marks the owning user as deleted.
					alert.setUserDelete(rs.getInt(++index) == 0);

					list.add(alert);
				}
				return list;
			}
		};

		StringBuilder sql = new StringBuilder(256);
		List<Object> paramList = new ArrayList<Object>();
		// "top offset, count": page 3 of size 20 skips 40 rows and returns 20; a page size or
		// number of 0 or less returns all rows.
		if (pageSize > 0 && pageNum > 0)
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		else
			sql.append("select");
		// Column order here is the read order of the processor above: alert columns first, then
		// the owner's login name, forbidden and flag.
		sql.append(" dma_alert.id," +
				" dma_alert.user_id," +
				" dma_alert.title," +
				" dma_alert.description," +
				" dma_alert.gmt_create," +
				" dma_alert.gmt_modify," +
				" dma_alert.mail_notify," +
				" dma_alert.custom_notify," +
				" dma_alert.forbidden," +
				" admin_user.login_name," +
				" admin_user.forbidden," +
				" admin_user.flag" +
				" from dem.dma_valid_alert_view dma_alert, dem.admin_user admin_user where dma_alert.user_id = admin_user.id ");
		// Filters are ANDed in list order; unrecognised types add nothing, so an empty or null
		// filter list returns every alert the join yields.
		if (filters != null && filters.size() > 0)
		{
			for (AlertFilter filter : filters)
			{
				if (filter.getFilterType() == AlertFilter.TYPE_SEARCH_KEY)
				{
					// Example: value "cpu" binds "%CPU%" against the upper-cased title, giving a
					// case-insensitive substring match; an empty value adds no condition.
					if (StringUtil.isNotEmpty(filter.getFilterValue()))
					{
						sql.append(" and upper(dma_alert.title) like ? ");
						paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
					}
				}
				else if (filter.getFilterType() == AlertFilter.TYPE_ALERT_ID)
				{
					// The id is bound as the filter's string value.
					sql.append(" and dma_alert.id = ?");
					paramList.add(filter.getFilterValue());
				}
				else if (filter.getFilterType() == AlertFilter.TYPE_ALERT_ID_ARR)
				{
					sql.append(" and dma_alert.id in ");
					StringUtil.appendFilterSQLForSelectIn(sql, paramList, filter.getFilterValue());
				}
				else if (filter.getFilterType() == AlertFilter.TYPE_ALERT_NAME)
				{
					sql.append(" and dma_alert.title = ?");
					paramList.add(filter.getFilterValue());
				}
				else if (filter.getFilterType() == AlertFilter.TYPE_ALERT_ID_NOT_EQUAL)
				{
					sql.append(" and dma_alert.id != ?");
					paramList.add(filter.getFilterValue());
				}
			}
		}
		// Newest alerts come first, and paging counts rows in this order.
		sql.append(" order by gmt_create desc");

		return select(sql.toString(), paramList, rsp);
	}

	/**
	 * Runs getAlerts with a single id filter and no paging, returning the first match or null.
	 */
	@Override
	public Alert getAlertByID(String id)
	{
		AlertFilter filter = new AlertFilter();
		filter.setFilterType(AlertFilter.TYPE_ALERT_ID);
		filter.setFilterValue(id + "");
		List<Alert> list = getAlerts(Arrays.asList(filter), 0, 0);
		if (list != null && list.size() > 0)
			return list.get(0);
		return null;
	}

	/**
	 * Counts the alert view alone, without the owner join used by getAlerts, and honours only the
	 * title search key.
	 */
	@Override
	public long getAlertCount(String searchKey)
	{
		String sql = "select count(1) from dem.dma_valid_alert_view dma_alert where true";
		List<Object> paramList = new ArrayList<Object>();
		if (StringUtil.isNotEmpty(searchKey))
		{
			sql += " and upper(dma_alert.title) like ? ";
			paramList.add("%" + searchKey.toUpperCase() + "%");
		}
		// The single count is read from row 0, column 0 of the result and parsed as a long.
		return Long.valueOf(select(sql, paramList.toArray()).getRow(0).getValue(0).toString());
	}

	@Override
	public void modifyAlert(Alert oldAlert, Alert newAlert)
	{
		// Modification replaces children rather than diffing: old rules, resources and users are
		// flagged 0, then new ones are inserted with fresh ids under the old alert id.
		String sql = "begin " +
				" update dem.dma_alert set title = ?, description = ?, mail_notify = ?, custom_notify = ?, gmt_modify = sysdate, forbidden = ? where id = ?;" +
				" update dem.dma_alert_rule set flag = 0 where alert_id = ?;" +
				" update dem.dma_alert_res set flag = 0 where alert_id = ?;" +
				" update dem.dma_alert_user set flag = 0 where alert_id = ?;" +
				" end;";
		// All four id placeholders take oldAlert's id; title, description, flags and forbidden
		// come from newAlert, and gmt_modify is set by the database clock.
		update(sql, new Object[] { newAlert.getTitle(), newAlert.getDescription(), newAlert.isMailNotify(), newAlert.isCustomNotify(), newAlert.isForbidden(), oldAlert.getId(), oldAlert.getId(), oldAlert.getId(), oldAlert.getId() });
		// newAlert takes oldAlert's id before its children are inserted, so they attach to the
		// existing alert rather than to a new one.
		newAlert.setId(oldAlert.getId());
		createAlertItems(newAlert);
	}

	/**
	 * The two updates run as separate calls, and the rule update has no flag condition, so rules
	 * of the alert already flagged 0 change as well.
	 */
	@Override
	public void modifyAlertForbidden(String alertID, boolean forbidden)
	{
		// The forbidden state is copied to the alert's rules, since rules carry their own
		// forbidden column.
		String sql = " update dem.dma_alert set forbidden = ? where id = ?;";
		update(sql, new Object[] { forbidden, alertID });
		sql = " update dem.dma_alert_rule set forbidden = ? where alert_id = ?;";
		update(sql, new Object[] { forbidden, alertID });
	}

	/**
	 * Only the alert row changes; nothing is copied to rules or user links.
	 */
	@Override
	public void modifyMailNotifyEnable(String alertID, boolean enable)
	{
		String sql = " update dem.dma_alert set mail_notify = ? where id = ?;";
		update(sql, new Object[] { enable, alertID });
	}

	/**
	 * Same single-column update as modifyMailNotifyEnable, for the custom notify flag.
	 */
	@Override
	public void modifyCustomNotifyEnable(String alertID, boolean enable)
	{
		String sql = " update dem.dma_alert set custom_notify = ? where id = ?;";
		update(sql, new Object[] { enable, alertID });
	}

	/**
	 * Lists the valid rules of one alert together with the display name of their monitored item.
	 */
	@Override
	public List<AlertRule> getAlertRules(long alertId)
	{
		// The processor's read order matches the select list: rule_templ_id is read last here,
		// unlike getRulesOfRes, where it is the fifth column.
		ResultSetProcessor<List<AlertRule>> rsp = new ResultSetProcessor<List<AlertRule>>()
		{
			@Override
			public List<AlertRule> process(ResultSet rs) throws SQLException
			{
				List<AlertRule> list = new ArrayList<AlertRule>();
				AlertRule rule = null;
				int index = 0;
				while (rs.next())
				{
					index = 0;
					rule = new AlertRule();
					rule.setId(rs.getLong(++index));
					rule.setOp(rs.getString(++index));
					rule.setValue1(rs.getString(++index));
					rule.setValue2(rs.getString(++index));
					rule.setAlertId(rs.getLong(++index));
					rule.setBaseValue1(rs.getString(++index));
					rule.setBaseValue2(rs.getString(++index));
					rule.setForbidden(rs.getBoolean(++index));
					rule.setResId(rs.getString(++index));
					// content is filled from the derived ud_script_name column, not from a stored
					// column.
					rule.setContent(rs.getString(++index));
					// getLong returns 0 for a SQL NULL, so rules without an item carry 0.
					rule.setMonItemId(rs.getLong(++index));
					rule.setMsg(rs.getString(++index));
					rule.setLevel(rs.getString(++index));
					// The template item is looked up in DEM.alertRule.itemMap by the numeric
					// template id; a NULL id is read as 0 by getInt.
					rule.setRuleTemplItem(DEM.alertRule.itemMap.get(rs.getInt(++index)));
					list.add(rule);
				}
				return list;
			}
		};
		// The template id decides where the name comes from: custom SQL templates read the SQL
		// view, custom script templates read the script view, all others yield null.
		String sql = new StringBuilder("select alert_rule.id, alert_rule.op, alert_rule.value, alert_rule.value2, alert_rule.alert_id, alert_rule.base_value, alert_rule.base_value2, alert_rule.forbidden, alert_rule.res_id")
				.append(StringUtil.format(", (case when alert_rule.rule_templ_id in (%s, %s) then (select name from dem.dma_valid_ud_sql_view ud_sql where ud_sql.id = alert_rule.mon_item_id)", DEM.alertRule.dbSQLUD.id, DEM.alertRule.dbSQLUDElapsedTime.id))
				.append(StringUtil.format(" when alert_rule.rule_templ_id in (%s, %s) then (select name from dem.dma_valid_ud_script_view ud_script where ud_script.id = alert_rule.mon_item_id)", DEM.alertRule.mfUD.id, DEM.alertRule.mfUDElapsedTime.id))
				.append(" else null end) ud_script_name").append(", alert_rule.mon_item_id, alert_rule.msg, alert_rule.level, alert_rule.rule_templ_id")
				.append(" from dem.dma_valid_alert_rule_view alert_rule ").append("where alert_id = ?").toString();
		return select(sql, new Object[] { alertId }, rsp);
	}

	/**
	 * Lists rules from DMA_RULE_BASE_VIEW, optionally for one resource; an empty or null resId
	 * adds no resource condition. filters is iterated without a null check, so callers pass an
	 * empty list rather than null.
	 */
	@Override
	public List<AlertRule> getRulesOfRes(String resId, List<RuleFilter> filters)
	{
		ResultSetProcessor<List<AlertRule>> rsp = new ResultSetProcessor<List<AlertRule>>()
		{
			@Override
			public List<AlertRule> process(ResultSet rs) throws SQLException
			{
				List<AlertRule> list = new ArrayList<AlertRule>();
				AlertRule rule = null;
				int index = 0;
				while (rs.next())
				{
					index = 0;
					rule = new AlertRule();
					rule.setId(rs.getLong(++index));
					rule.setOp(rs.getString(++index));
					rule.setValue1(rs.getString(++index));
					rule.setValue2(rs.getString(++index));
					// The template id is the fifth column in this query's select list.
					rule.setRuleTemplItem(DEM.alertRule.itemMap.get(rs.getInt(++index)));
					rule.setAlertId(rs.getLong(++index));
					rule.setBaseValue1(rs.getString(++index));
					rule.setBaseValue2(rs.getString(++index));
					rule.setForbidden(rs.getBoolean(++index));
					rule.setResId(rs.getString(++index));
					// Unlike getAlertRules, this query also reads res_type.
					rule.setResType(rs.getString(++index));
					rule.setContent(rs.getString(++index));
					rule.setMonItemId(rs.getLong(++index));
					rule.setMsg(rs.getString(++index));
					rule.setLevel(rs.getString(++index));

					// A non-zero rules_id attaches an id-only AlertRules; rows whose rule item is
					// set are then skipped and left out of the result.
					long rulesId = rs.getLong(++index);
					if (rulesId != 0)
					{
						if (rule.getRuleItem() != null)
							continue;
						AlertRules rules = new AlertRules();
						rules.setId(rulesId);
						rule.setRules(rules);
					}
					list.add(rule);
				}
				return list;
			}
		};
		// 因为要获取维度监控的自定义SQL名称及脚本名称，按规则模板关联自定义SQL视图和自定义脚本视图
		String sql = new StringBuilder("select alert_rule.id, alert_rule.op, alert_rule.value, alert_rule.value2, alert_rule.rule_templ_id, alert_rule.alert_id, alert_rule.base_value, alert_rule.base_value2, alert_rule.forbidden, alert_rule.res_id, alert_rule.res_type")
				.append(StringUtil.format(", (case when alert_rule.rule_templ_id in (%s, %s) then (select name from dem.dma_valid_ud_sql_view ud_sql where ud_sql.id = alert_rule.mon_item_id)", DEM.alertRule.dbSQLUD.id, DEM.alertRule.dbSQLUDElapsedTime.id))
				.append(StringUtil.format(" when alert_rule.rule_templ_id in (%s, %s) then (select name from dem.dma_valid_ud_script_view ud_script where ud_script.id = alert_rule.mon_item_id)", DEM.alertRule.mfUD.id, DEM.alertRule.mfUDElapsedTime.id))
				.append(" else null end) ud_script_name")
				.append(", alert_rule.mon_item_id, alert_rule.msg, alert_rule.level, alert_rule.rules_id ")
				.append(" from DEM.DMA_RULE_BASE_VIEW alert_rule where true").toString();
		List<Object> paramList = new ArrayList<Object>();
		if (StringUtil.isNotEmpty(resId))
		{
			sql += " and alert_rule.res_id = ?";
			paramList.add(resId);
		}
		// Only filter types 3 (resource type) and 6 (forbidden) are recognised; other types add
		// nothing.
		for (RuleFilter filter : filters)
		{
			if (filter.getFilterType() == 3)
			{
				sql += " and alert_rule.res_type = ?";
				paramList.add(filter.getFilterValue());
			}
			else if (filter.getFilterType() == 6)
			{
				sql += " and alert_rule.forbidden = ?";
				// This filter only ever matches non-forbidden rules; its value is ignored.
				paramList.add(0);
			}
		}
		return select(sql, paramList, rsp);
	}

	/**
	 * Flattens getAlertResMap in its iteration order, so resources stay grouped by alert and,
	 * within each alert, sorted by type and then name.
	 */
	@Override
	public List<Resource> getAlertRes(List<AlertResourceFilter> filters)
	{
		List<Resource> list = new ArrayList<Resource>();
		Map<Long, List<Resource>> map = getAlertResMap(filters);
		Iterator<Map.Entry<Long, List<Resource>>> iterator = map.entrySet().iterator();
		while (iterator.hasNext())
		{
			list.addAll(iterator.next().getValue());
		}
		return list;
	}

	/**
	 * Groups linked resources by alert id; the join requires the resource to appear in
	 * dma_valid_res_view with the same id and type, so links without such a row are left out.
	 */
	@Override
	public Map<Long, List<Resource>> getAlertResMap(List<AlertResourceFilter> filters)
	{
		ResultSetProcessor<Map<Long, List<Resource>>> rsp = new ResultSetProcessor<Map<Long, List<Resource>>>()
		{
			@Override
			public Map<Long, List<Resource>> process(ResultSet rs) throws SQLException
			{
				// Insertion order is kept so getAlertRes returns resources in query order, grouped
				// by alert.
				Map<Long, List<Resource>> map = new LinkedHashMap<Long, List<Resource>>();
				List<Resource> list = new ArrayList<Resource>();
				while (rs.next())
				{
					int index = 1;
					long alertId = rs.getLong(index++);
					// A new list is created the first time an alert id appears.
					list = map.get(alertId);
					if (list == null)
					{
						list = new ArrayList<Resource>();
						map.put(alertId, list);
					}

					Resource res = new Resource();
					res.setId(rs.getString(index++));
					res.setName(rs.getString(index++));
					res.setType(rs.getString(index++));
					list.add(res);
				}
				return map;
			}
		};

		StringBuilder sql = new StringBuilder(256);
		sql.append("select " +
				"alert_res.alert_id, " +
				"alert_res.res_id id, " +
				"total_res.name name, " +
				"alert_res.res_type res_type " +
				" from dem.dma_valid_alert_res_view alert_res, dem.dma_valid_res_view total_res where total_res.id = alert_res.res_id and total_res.type = alert_res.res_type");
		List<Object> paramList = new ArrayList<Object>();
		// Filter types: 1 one alert id, 2 resource type equals, 3 resource type differs, 4
		// comma-separated alert ids; other types add nothing.
		if (filters != null && filters.size() > 0)
		{
			for (AlertResourceFilter filter : filters)
			{
				if (filter.getFilterType() == 2)
				{
					sql.append(" and alert_res.res_type = ?");
					paramList.add(filter.getFilterValue());
				}
				else if (filter.getFilterType() == 3)
				{
					sql.append(" and alert_res.res_type != ?");
					paramList.add(filter.getFilterValue());
				}
				else if (filter.getFilterType() == 1)
				{
					sql.append(" and alert_res.alert_id = ?");
					paramList.add(filter.getFilterValue());
				}
				else if (filter.getFilterType() == 4)
				{
					sql.append(" and alert_res.alert_id in (");
					// Comma-separated ids become one placeholder each; the parts are bound as
					// strings without trimming.
					String[] alertIds = filter.getFilterValue().split(",");
					// An empty filter value splits into one empty string, so one placeholder and
					// one empty parameter are still produced.
					String[] tmpStrArr = new String[alertIds.length];
					Arrays.fill(tmpStrArr, "?");
					sql.append(StringUtil.join(tmpStrArr));
					paramList.addAll(Arrays.asList(alertIds));
					sql.append(")");
				}
			}
		}
		// Sorting by type then name is what gives each alert's list its order.
		sql.append(" order by res_type, name");
		return select(sql.toString(), paramList, rsp);
	}

	/**
	 * Counts histories with the same filter handling as getAlertHistories, except that type 7
	 * (history id) is not recognised here.
	 */
	@Override
	public long getAlertHistoriesCount(List<AlertHistoryFilter> filterList)
	{
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(256);
		sql.append("select count(1)");
		sql.append(" from dem.dma_alert_his his");
		sql.append(" where true");
		String resType = null;
		String resName = null;
		boolean dbNotInGroupIdArrFilter = false;
		String dbNotInGroupIdArr = null;
		// The first pass picks up resource type, name and group filters, which decide whether the
		// joined query is counted.
		for (AlertHistoryFilter filter : filterList)
		{
			if (filter.getFilterType() == 8)
				resType = filter.getFilterValue();
			else if (filter.getFilterType() == 9)
				resName = CStringUtil.trimToEmpty(filter.getFilterValue());
			else if (filter.getFilterType() == 10)
			{
				dbNotInGroupIdArrFilter = true;
				dbNotInGroupIdArr = CStringUtil.trimToEmpty(filter.getFilterValue());
			}
		}
		// With a resource type the same joined query as getAlertHistories is counted.
		boolean byResType = StringUtil.isNotEmpty(resType);
		if (byResType)
		{
			// The resource query is wrapped as a subquery; the loop below appends its conditions
			// inside it, and the closing ") cnt" is added at the end.
			sql = new StringBuilder(256);
			sql.append("select count(1) from (");
			// Passing 0, 0 keeps the subquery unpaged; paramList receives the subquery's own
			// values first, ahead of the filter values.
			sql.append(getAlertHistoriesSqlByResType(0, 0, resType, resName, dbNotInGroupIdArrFilter, dbNotInGroupIdArr, paramList));
		}
		for (AlertHistoryFilter filter : filterList)
		{
			if (filter.getFilterType() == 6)
			{
				sql.append(" and his.alert_id = ?");
				// Long.valueOf throws NumberFormatException for a non-numeric alert id.
				paramList.add(Long.valueOf(filter.getFilterValue()));
			}
			else if (filter.getFilterType() == 5)
			{
				sql.append(" and his.res_id = ?");
				paramList.add(filter.getFilterValue());
			}
			else if (filter.getFilterType() == 8 && !byResType)
			{
				// A type 8 filter whose value is empty did not select the joined query; it then
				// adds a plain res_type condition bound to that same value.
				sql.append(" and his.res_type = ?");
				paramList.add(filter.getFilterValue());
			}
			else if (filter.getFilterType() == 3)
			{
				// Type 3 fixes valid to 1 and binds no parameter.
				sql.append(" and his.valid = 1");
			}
			else if (filter.getFilterType() == 4)
			{
				// An empty or blank search key adds only a no-op "and true" condition.
				String searchKey = null;
				if (filter.getFilterValue() != null)
					searchKey = StringUtil.trimToEmpty(filter.getFilterValue().toString());
				if (StringUtil.isNotEmpty(searchKey))
				{
					sql.append(" and UPPER(his.alert_name || his.rule_name || his.res_type || his.res_name || his.message) like ?");
					paramList.add("%" + searchKey.toUpperCase() + "%");
				}
				else
				{
					sql.append(" and true");
				}
			}
			// 判断isActive类型
			else if (filter.getFilterType() == 11)
			{
				String filterValue = filter.getFilterValue();
				sql.append(" and his.valid = ?");
				// Any value other than "true" (case ignored) filters for inactive histories.
				paramList.add(Boolean.parseBoolean(filterValue) ? "1" : "0");
			}
			// 判断alertName
			else if (filter.getFilterType() == 12)
			{
				String value = StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase();
				sql.append(" and UPPER(his.alert_name) like ?");
				paramList.add("%" + value + "%");
			}
			// 判断ruleName
			else if (filter.getFilterType() == 13)
			{
				String value = StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase();
				sql.append(" and UPPER(his.rule_name) like ?");
				paramList.add("%" + value + "%");
			}
			// 判断resName
			else if (filter.getFilterType() == 14)
			{
				String value = StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase();
				sql.append(" and UPPER(his.res_name) like ?");
				paramList.add("%" + value + "%");
			}
			// 判断message
			else if (filter.getFilterType() == 15)
			{
				String value = StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase();
				sql.append(" and UPPER(his.message) like ?");
				paramList.add("%" + value + "%");
			}
		}
		if (byResType)
			sql.append(") cnt");
		return Long.valueOf(select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}

	/**
	 * 根据资源类型获取告警历史sql
	 *
	 * @param pageSize
	 * 		当前页大小
	 * @param pageNum
	 * 		表示当前为第几页
	 * @param resType
	 * 		资源类型
	 * @param resName
	 * 		资源名称
	 * @param dbNotInGroupIdArrFilter
	 * 		是否包含 “资源对应的数据库组不在数组内”
	 * @param dbNotInGroupIdArr
	 * 		“资源对应的数据库组不在数组内”的条件
	 * @param paramList
	 * 		参数列表
	 */
	private String getAlertHistoriesSqlByResType(long pageSize, long pageNum, String resType, String resName, boolean dbNotInGroupIdArrFilter, String dbNotInGroupIdArr, List<Object> paramList)
	{
		// paramList is extended in place; the values added here must come before the caller's
		// filter values because their placeholders come earlier in the text.
		StringBuilder sqlBuilder = new StringBuilder(64);
		// Paging sits in this method so the top prefix stays at the front of the replaced select.
		if (pageSize > 0 && pageNum > 0)
			sqlBuilder.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		else
			sqlBuilder.append("select");
		sqlBuilder.append(" his.id, his.gmt_create, his.flag, his.alert_id, his.alert_name, his.rule_id, his.rule_name, his.res_id, his.res_name, his.res_type, his.level, his.valid, his.ts, his.message, his.mail_notify_info, his.custom_notify_info");

		// The resource-specific query replaces the base query and always limits to flag 1 and
		// valid 1; for databases it adds a condition straight after the join with no "where", so
		// the later filters are appended the same way.
		if (Typeable.isMf(resType))
		{
			sqlBuilder.append(" from dem.dma_valid_mf_view mf inner join dem.dma_alert_his his on mf.id = his.res_id where true");
			// The type list is joined as quoted literals, not as bound values.
			sqlBuilder.append(new StringBuilder(" and his.res_type in(").append(StringUtil.join(Resource.MF_TYPES, ",", "'")).append(")").toString());
			if (StringUtil.isNotEmpty(resName))
			{
				// In the mf branch the name pattern keeps its case and is bound three times, once
				// per column.
				sqlBuilder.append(" and (mf.outer_ip like ? or mf.host_name like ? or  mf.ip_list like ?)");
				paramList.add("%" + resName + "%");
				paramList.add("%" + resName + "%");
				paramList.add("%" + resName + "%");
			}
		}
		else if (Typeable.isDb(resType))
		{
			sqlBuilder.append(" from dem.dma_valid_db_view db inner join dem.dma_alert_his his on db.id = his.res_id");
			sqlBuilder.append(new StringBuilder(" and his.res_type in(").append(StringUtil.join(Resource.DB_TYPES, ",", "'")).append(")").toString());
			if (StringUtil.isNotEmpty(resName))
			{
				// Example: resName "ora" binds "%ORA%" against type, name, outer ip and ip:port
				// joined into one upper-cased string.
				sqlBuilder.append(" and upper(db.gtype || db.gname || db.outer_ip || ':' || db.port) like ?");
				paramList.add("%" + resName.toUpperCase() + "%");
			}
			if (dbNotInGroupIdArrFilter)
			{
				// Group ids are trimmed and bound one by one; rows whose database has no group
				// still match.
				String[] valueArr = dbNotInGroupIdArr.split(",");
				if (valueArr.length > 0)
				{
					// Example: "g1, g2" gives " and ( db.gid not in ( ? , ? ) or db.gid is null) "
					// with "g1" and "g2" bound.
					sqlBuilder.append(" and ( db.gid not in ( ");
					for (int i = 0; i < valueArr.length; i++)
					{
						sqlBuilder.append("?");
						paramList.add(valueArr[i].trim());
						if (i != valueArr.length - 1)
							sqlBuilder.append(" , ");
					}
					sqlBuilder.append(" ) or db.gid is null) ");
				}
			}
		}
		else if (Typeable.isProcess(resType))
		{
			// The process branch reads the dma_process table with its own p.flag = 1 check instead
			// of a valid view.
			sqlBuilder.append(" from dem.dma_process p inner join dem.dma_alert_his his on p.id = his.res_id where true");
			sqlBuilder.append(" and p.flag = 1 and his.flag = 1 and his.res_type in (");
			sqlBuilder.append(StringUtil.join(Resource.PROCESS_TYPES, ",", "'"));
			sqlBuilder.append(")");
			if (StringUtil.isNotEmpty(resName))
			{
				// resName is reused to hold the upper-cased pattern, bound once for name and once
				// for command.
				resName = "%" + resName.toUpperCase() + "%";
				sqlBuilder.append(" and (");
				sqlBuilder.append("upper(p.name) like ?");
				paramList.add(resName);
				sqlBuilder.append(" or upper(p.command) like ?");
				paramList.add(resName);
				sqlBuilder.append(")");
			}
		}

		sqlBuilder.append(" and his.flag = 1 and his.valid = 1");

		return sqlBuilder.toString();
	}

	@Override
	public List<AlertHistory> getAlertHistories(List<AlertHistoryFilter> filterList, long pageSize, long pageNum)
	{
		// Reads 16 columns in the order of the select list, which the plain and the
		// resource-specific query share.
		ResultSetProcessor<List<AlertHistory>> rsp = new ResultSetProcessor<List<AlertHistory>>()
		{
			@Override
			public List<AlertHistory> process(ResultSet rs) throws SQLException
			{
				List<AlertHistory> hisList = new ArrayList<AlertHistory>();
				AlertHistory his = null;
				while (rs.next())
				{
					int index = 0;
					his = new AlertHistory();
					his.setId(rs.getLong(++index));
					his.setGmtCreate(rs.getString(++index));
					his.setFlag(rs.getInt(++index));
					his.setAlertId(rs.getLong(++index));
					his.setAlertName(rs.getString(++index));
					his.setRuleId(rs.getLong(++index));
					his.setRuleName(rs.getString(++index));
					his.setResId(rs.getString(++index));
					his.setResName(rs.getString(++index));
					his.setResType(rs.getString(++index));
					his.setLevel(rs.getString(++index));
					his.setValid(rs.getBoolean(++index));
					his.setTs(rs.getLong(++index));
					his.setMessage(rs.getString(++index));
					// The notify info strings are assigned as fields, not through setters.
					his.mailNotifyInfo = rs.getString(++index);
					his.customNotifyInfo = rs.getString(++index);

					hisList.add(his);
				}
				return hisList;
			}
		};

		// 根据资源类型使用不同的查询
		String resType = null;
		// 根据资源名称使用不同的查询
		String resName = null;
		// 是否有“资源对应的数据库组不在数组内”的筛选
		boolean dbNotInGroupIdArrFilter = false;
		// “资源对应的数据库组不在数组内”的筛选
		String dbNotInGroupIdArr = null;
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(256);
		// Example: page 2 of size 50 gives "select top 50, 50", skipping the first 50 rows.
		if (pageSize > 0 && pageNum > 0)
		{
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		}
		else
		{
			sql.append("select");
		}
		sql.append(" his.id, his.gmt_create, his.flag, his.alert_id, his.alert_name, his.rule_id, his.rule_name, his.res_id, his.res_name, his.res_type, his.level, his.valid, his.ts, his.message, his.mail_notify_info, his.custom_notify_info");
		sql.append(" from dem.dma_alert_his his");
		sql.append(" where true");
		// The first pass only gathers resource type, name and group filters, since they choose the
		// base query; the second pass then adds the common conditions in list order.
		for (AlertHistoryFilter filter : filterList)
		{
			if (filter.getFilterType() == 8)
			{
				resType = filter.getFilterValue();
			}
			else if (filter.getFilterType() == 9)
			{
				resName = CStringUtil.trimToEmpty(filter.getFilterValue());
			}
			else if (filter.getFilterType() == 10)
			{
				dbNotInGroupIdArrFilter = true;
				dbNotInGroupIdArr = CStringUtil.trimToEmpty(filter.getFilterValue());
			}
		}

		// Without a resource type the resource name and group filters have no effect.
		if (StringUtil.isNotEmpty(resType))
		{
			// The plain select is discarded; a fresh builder holds the resource query, which
			// carries its own paging prefix.
			sql = new StringBuilder(128);
			sql.append(getAlertHistoriesSqlByResType(pageSize, pageNum, resType, resName, dbNotInGroupIdArrFilter, dbNotInGroupIdArr, paramList));
		}

		for (AlertHistoryFilter filter : filterList)
		{
			if (filter.getFilterType() == 6)
			{
				sql.append(" and his.alert_id = ?");
				// The alert id is bound as a Long, while history and resource ids below are bound
				// as strings.
				paramList.add(Long.valueOf(filter.getFilterValue()));
			}
			else if (filter.getFilterType() == 7)
			{
				sql.append(" and his.id = ?");
				paramList.add(filter.getFilterValue());
			}
			else if (filter.getFilterType() == 5)
			{
				sql.append(" and his.res_id = ?");
				paramList.add(filter.getFilterValue());
			}
			else if (filter.getFilterType() == 3)
			{
				sql.append(" and his.valid = 1");
			}
			else if (filter.getFilterType() == 4)
			{
				String searchKey = null;
				if (filter.getFilterValue() != null)
					searchKey = StringUtil.trimToEmpty(filter.getFilterValue().toString());
				if (StringUtil.isNotEmpty(searchKey))
				{
					sql.append(" and UPPER(his.alert_name || his.rule_name || his.res_type || his.res_name || his.message) like ?");
					paramList.add("%" + searchKey.toUpperCase() + "%");
				}
				else
				{
					sql.append(" and true");
				}
			}
			// 判断isActive类型
			else if (filter.getFilterType() == 11)
			{
				String filterValue = filter.getFilterValue();
				sql.append(" and his.valid = ?");
				paramList.add(Boolean.parseBoolean(filterValue) ? "1" : "0");
			}
			// 判断alertName
			else if (filter.getFilterType() == 12)
			{
				String value = StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase();
				sql.append(" and UPPER(his.alert_name) like ?");
				paramList.add("%" + value + "%");
			}
			// 判断ruleName
			else if (filter.getFilterType() == 13)
			{
				String value = StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase();
				sql.append(" and UPPER(his.rule_name) like ?");
				paramList.add("%" + value + "%");
			}
			// 判断resName
			else if (filter.getFilterType() == 14)
			{
				String value = StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase();
				sql.append(" and UPPER(his.res_name) like ?");
				paramList.add("%" + value + "%");
			}
			// 判断message
			else if (filter.getFilterType() == 15)
			{
				String value = StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase();
				sql.append(" and UPPER(his.message) like ?");
				paramList.add("%" + value + "%");
			}
		}
		// nulls last puts rows without gmt_create after dated ones; the trailing semicolon is part
		// of the statement text.
		sql.append(" order by his.gmt_create desc nulls last;");
		return select(sql.toString(), paramList, rsp);
	}

	/**
	 * Removes notify rows outright for one user, either all of them or those of the listed history
	 * ids, one batched row per id.
	 */
	@Override
	public void deleteAlertHistoryNotifies(List<Long> idList, Long userId)
	{
		String sql = "delete from dem.dma_alert_his_notify where user_id = ?";
		// A null id list removes all of the user's notify rows; an empty list removes none.
		if (idList != null)
		{
			sql += " and alert_his_id = ?";
			List<Object[]> paramList = new ArrayList<Object[]>();
			for (Long id : idList)
			{
				paramList.add(new Object[] { userId, id });
			}
			executeBatch(sql, paramList);
		}
		else
		{
			update(sql, new Object[] { userId });
		}
	}

	/**
	 * Sets read to 1 on the user's notify rows, for every history when the list is null and per
	 * listed history otherwise, one batched row per id.
	 */
	@Override
	public void markAlertHistoryNotifies(List<Long> alertHisIdList, Long userId)
	{
		String sql = "update dem.dma_alert_his_notify set read = 1 where user_id = ?";
		if (alertHisIdList != null)
		{
			sql += " and alert_his_id = ?";
			List<Object[]> paramList = new ArrayList<Object[]>();
			for (Long id : alertHisIdList)
			{
				paramList.add(new Object[] { userId, id });
			}
			executeBatch(sql, paramList);
		}
		else
		{
			List<Object> paramList = new ArrayList<Object>();
			paramList.add(userId);
			update(sql, paramList);
		}
	}

	@Override
	public void markAlertHistories(List<Long> idList, Long alertId, String resId, String exeId)
	{
		// With no key at all nothing is updated; otherwise alert id wins over resource id, which
		// wins over exe id.
		if (alertId == null && resId == null && exeId == null)
			return;

		String sql = "update dem.dma_alert_his set valid = 0 where";
		if (alertId != null)
			sql += " alert_id = ?";
		else if (resId != null)
			sql += " res_id = ?";
		else
			sql += " exe_id = ?";
		// Example: alertId 5 and idList [10, 11] batch "valid = 0 where alert_id = ? and id = ?"
		// with (5, 10) and (5, 11); a null idList invalidates every history with that key.
		if (idList != null)
		{
			sql += " and id = ?";
			List<Object[]> paramList = new ArrayList<Object[]>();
			for (Long id : idList)
			{
				if (alertId != null)
					paramList.add(new Object[] { alertId, id });
				else if (resId != null)
					paramList.add(new Object[] { resId, id });
				else
					paramList.add(new Object[] { exeId, id });
			}
			executeBatch(sql, paramList);
		}
		else
		{
			List<Object> paramList = new ArrayList<Object>();
			if (alertId != null)
				paramList.add(alertId);
			else if (resId != null)
				paramList.add(resId);
			else
				paramList.add(exeId);
			update(sql, paramList);
		}
	}

	/**
	 * Invalidates the listed histories by id in one update, with one placeholder per id.
	 */
	@Override
	public void markAlertHistories(List<Long> alertHisIdList)
	{
		String[] strArr = new String[alertHisIdList.size()];
		Arrays.fill(strArr, "?");
		String str = StringUtil.join(strArr);

		StringBuilder sql = new StringBuilder();
		sql.append("update dem.dma_alert_his set valid = 0 where id in (");
		sql.append(str);
		sql.append(");");

		List<Object> paramList = new ArrayList<Object>();
		paramList.addAll(alertHisIdList);
		update(sql.toString(), paramList.toArray());
	}

	/**
	 * Delegates to the map version with one id and returns a new empty list when the alert has no
	 * users.
	 */
	@Override
	public List<User> getAlertUsers(long alertId)
	{
		List<Long> alertIds = new ArrayList<Long>();
		alertIds.add(alertId);
		Map<Long, List<User>> map = getAlertUsers(alertIds);
		if (map.containsKey(alertId))
			return map.get(alertId);
		return new ArrayList<User>();
	}

	@Override
	public Map<Long, List<User>> getAlertUsers(List<Long> alertIds)
	{
		// Returns an empty map at once, so the IN list is never empty.
		if (alertIds.size() == 0)
			return new HashMap<Long, List<User>>();

		// The map is a HashMap, so alert order is not kept; users of one alert follow the row
		// order of the query.
		ResultSetProcessor<Map<Long, List<User>>> rsProcessor = new ResultSetProcessor<Map<Long, List<User>>>()
		{
			@Override
			public Map<Long, List<User>> process(ResultSet rs) throws SQLException
			{
				Map<Long, List<User>> map = new HashMap<Long, List<User>>();
				while (rs.next())
				{
					int index = 1;
					long alertId = rs.getLong(index++);
					List<User> userList = map.get(alertId);
					if (userList == null)
					{
						userList = new ArrayList<User>();
						map.put(alertId, userList);
					}

					User user = new User();
					user.setId(rs.getLong(index++));
					user.setLoginName(rs.getString(index++));
					user.setRealName(rs.getString(index++));
					user.setEmail(rs.getString(index++));
					user.setCellPhone(rs.getString(index++));
					user.setSex(rs.getString(index++));
					user.setForbidden(rs.getBoolean(index++));
					// mailNotify and customNotify come from the alert's columns, so every user of
					// one alert gets the same two values.
					user.setMailNotify(rs.getBoolean(index++));
					user.setCustomNotify(rs.getBoolean(index++));

					userList.add(user);
				}
				return map;
			}
		};

		List<Object> paramList = new ArrayList<Object>();
		StringBuffer sql = new StringBuffer();
		sql.append("select");
		sql.append(" alert_user.alert_id, admin_user.id, admin_user.login_name, admin_user.real_name, admin_user.email, admin_user.phone, admin_user.sex, admin_user.forbidden ");
		sql.append(" ,alert.mail_notify, alert.custom_notify");
		// A user is listed only when the alert, the link and the user all appear in their valid
		// views; links to users missing from ADMIN_VALID_USER_VIEW are left out.
		sql.append(" from dem.dma_valid_alert_view alert, dem.dma_valid_alert_user_view alert_user, DEM.ADMIN_VALID_USER_VIEW admin_user");

		sql.append(" where alert.id in (");
		String[] tmpStrArr = new String[alertIds.size()];
		Arrays.fill(tmpStrArr, "?");
		sql.append(StringUtil.join(tmpStrArr));
		paramList.addAll(alertIds);
		sql.append(")");

		sql.append(" and alert.id = alert_user.alert_id and admin_user.id = alert_user.user_id");
		return select(sql.toString(), paramList, rsProcessor);
	}

	/**
	 * Returns the ids of linked users whose admin_user row has forbidden 0; it reads admin_user
	 * directly, not the valid user view used by getAlertUsers.
	 */
	@Override
	public List<Long> getAlertUserIds(long alertID)
	{
		String sql = "select alert_user.user_id from dem.dma_valid_alert_user_view alert_user, dem.admin_user admin_user where alert_id = ? and alert_user.user_id = admin_user.id and admin_user.forbidden = 0";
		ResultSetProcessor<List<Long>> rsp = new ResultSetProcessor<List<Long>>()
		{
			@Override
			public List<Long> process(ResultSet rs) throws SQLException
			{
				List<Long> list = new ArrayList<Long>();
				while (rs.next())
				{
					list.add(rs.getLong(1));
				}
				return list;
			}
		};
		return select(sql, new Object[] { alertID }, rsp);
	}

	/**
	 * Lists resources of the valid resource view; only filter types 2 and 3 (type equals, type
	 * differs) are honoured.
	 */
	@Override
	public List<Resource> getTotalRes(List<AlertResourceFilter> filters)
	{
		ResultSetProcessor<List<Resource>> rsp = new ResultSetProcessor<List<Resource>>()
		{
			@Override
			public List<Resource> process(ResultSet rs) throws SQLException
			{
				List<Resource> list = new ArrayList<Resource>();
				Resource res = null;
				while (rs.next())
				{
					res = new Resource();
					// Columns are read by position: id, name, type.
					res.setId(rs.getString(1));
					res.setName(rs.getString(2));
					res.setType(rs.getString(3));
					list.add(res);
				}
				return list;
			}
		};

		StringBuilder sql = new StringBuilder(256);
		sql.append("select " +
				"total_res.id id, " +
				"total_res.name name, " +
				"total_res.type res_type " +
				" from dem.dma_valid_res_view total_res where true");
		List<Object> paramList = new ArrayList<Object>();
		if (filters != null && filters.size() > 0)
		{
			for (AlertResourceFilter filter : filters)
			{
				if (filter.getFilterType() == 2)
				{
					sql.append(" and total_res.res_type = ?");
					paramList.add(filter.getFilterValue());
				}
				else if (filter.getFilterType() == 3)
				{
					sql.append(" and total_res.res_type != ?");
					paramList.add(filter.getFilterValue());
				}
			}
		}
		sql.append(" order by res_type, name");
		return select(sql.toString(), paramList, rsp);
	}

	/**
	 * Finds schema.table names present in every listed database; unlike getTheSameDbTables it does
	 * not check resource types, and its aliases start at db0.
	 */
	public List<DatabaseTable> getSameDatabaseTables(List<Resource> dbList)
	{
		StringBuilder sql = new StringBuilder(64);
		sql.append("select db0.sch_name, db0.tab_name from");
		List<Object> paramList = new ArrayList<Object>();
		for (int i = 0; i < dbList.size(); i++)
		{
			// Each database becomes a derived table db0..dbN joined on the same schema.table name,
			// leaving only tables found in every database.
			sql.append(new StringBuilder(" (select sch_name, tab_name, sch_name || '.' || tab_name fullName from dem.dma_valid_db_table_view where db_id = ?) db").append(i).toString());
			if (i != dbList.size() - 1)
				sql.append(", ");
			paramList.add(dbList.get(i).getId());
		}
		sql.append(" where true");
		for (int i = 1; i < dbList.size(); i++)
		{
			// Example: three databases give " and db0.fullName = db1.fullName and db1.fullName =
			// db2.fullName", chaining each derived table to the one before it.
			sql.append(new StringBuilder(" and db").append(i - 1).append(".fullName = db").append(i).append(".fullName").toString());
		}
		ResultSetProcessor<List<DatabaseTable>> rsp = new ResultSetProcessor<List<DatabaseTable>>()
		{
			@Override
			public List<DatabaseTable> process(ResultSet rs) throws SQLException
			{
				List<DatabaseTable> dbTabList = new ArrayList<DatabaseTable>();
				DatabaseTable dbTab = null;
				while (rs.next())
				{
					dbTab = new DatabaseTable();
					dbTab.setSchName(rs.getString(1));
					dbTab.setTabName(rs.getString(2));
					dbTabList.add(dbTab);
				}
				return dbTabList;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	/**
	 * Same intersection as getSameDatabaseTables but only over resources of type "DB"; with none,
	 * no query runs and an empty list is returned.
	 */
	@Override
	public List<DatabaseTable> getTheSameDbTables(List<Resource> resList)
	{
		StringBuilder sql = new StringBuilder(64);
		List<Object> paramList = new ArrayList<Object>();
		sql.append("select db1.sch_name, db1.tab_name from");
		// Only "DB" resources take part; aliases start at db1 and i ends one past the last alias
		// used, so the chain joins db(j) to db(j-1).
		int i = 1;
		for (Resource res : resList)
		{
			// 只对数据库类型进行判断
			if (!StringUtil.equals(res.getType(), "DB"))
			{
				continue;
			}
			if (i != 1)
				sql.append(", ");
			sql.append(new StringBuilder("(select sch_name, tab_name, sch_name || '.' || tab_name fullName from dem.dma_valid_db_table_view where db_id = ?) db").append(i).toString());
			paramList.add(res.getId());
			i += 1;
		}
		if (i == 1)
			return new ArrayList<DatabaseTable>();
		sql.append(" where true");
		// Example: resources [DB a, other b, DB c] give db1 for a and db2 for c, i ends at 3, and
		// the loop adds " and db2.fullName = db1.fullName"; a single database adds no condition
		// and returns all of its tables.
		for (int j = i - 1; j > 1; j--)
		{
			sql.append(new StringBuilder(" and db").append(j).append(".fullName = db").append(j - 1).append(".fullName").toString());
		}
		ResultSetProcessor<List<DatabaseTable>> rsp = new ResultSetProcessor<List<DatabaseTable>>()
		{
			@Override
			public List<DatabaseTable> process(ResultSet rs) throws SQLException
			{
				List<DatabaseTable> list = new ArrayList<DatabaseTable>();
				DatabaseTable dbTab = null;
				while (rs.next())
				{
					dbTab = new DatabaseTable();
					dbTab.setSchName(rs.getString(1));
					dbTab.setTabName(rs.getString(2));
					list.add(dbTab);
				}
				return list;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	/**
	 * Finds user-defined SQL texts present in every listed resource of type "DB", using the same
	 * derived-table chain as getTheSameDbTables but with aliases starting at db0.
	 */
	@Override
	public List<DatabaseUdSql> getTheSameDbUdSqls(List<Resource> resList)
	{
		StringBuilder sql = new StringBuilder(64);
		List<Object> paramList = new ArrayList<Object>();
		sql.append("select db0.ud_sql from");
		int i = 0;
		for (Resource res : resList)
		{
			// 只对数据库类型进行判断
			if (!StringUtil.equals(res.getType(), "DB"))
			{
				continue;
			}
			if (i != 0)
				sql.append(", ");
			sql.append(new StringBuilder("(select ud_sql from dem.dma_valid_db_ud_sql_view where db_id = ?) db").append(i).toString());
			paramList.add(res.getId());
			i += 1;
		}
		// With no database resources no query runs and an empty list is returned.
		if (i > 0)
		{
			sql.append(" where true");
			// Example: two databases give i = 2 and one condition, " and db1.ud_sql = db0.ud_sql".
			for (int j = i - 1; j > 0; j--)
			{
				sql.append(new StringBuilder(" and db").append(j).append(".ud_sql = db").append(j - 1).append(".ud_sql").toString());
			}
			ResultSetProcessor<List<DatabaseUdSql>> rsp = new ResultSetProcessor<List<DatabaseUdSql>>()
			{
				@Override
				public List<DatabaseUdSql> process(ResultSet rs) throws SQLException
				{
					List<DatabaseUdSql> list = new ArrayList<DatabaseUdSql>();
					DatabaseUdSql udSql = null;
					while (rs.next())
					{
						udSql = new DatabaseUdSql();
						udSql.sql = rs.getString(1);
						list.add(udSql);
					}
					return list;
				}
			};
			return select(sql.toString(), paramList, rsp);
		}
		return new ArrayList<DatabaseUdSql>();
	}

	/**
	 * Invalidates every still-valid history whose resource type is in resTypes; the valid != 0
	 * condition leaves already invalid rows untouched.
	 */
	@Override
	public void ignoreAllAlertHistories(String[] resTypes)
	{
		String sql = "update dem.dma_alert_his set valid = 0 where valid != 0 and res_type in (";
		// Resource types are joined as quoted literals straight into the SQL rather than bound.
		sql += StringUtil.join(resTypes, ",", "'");
		sql += ");";
		update(sql);
	}

	/**
	 * Invalidates histories of every database in the group, found through dma_valid_db_view, with
	 * no resource type or valid condition.
	 */
	@Override
	public void ignoreGroupAlertHistories(String groupId)
	{
		String sql = "update dem.dma_alert_his set valid = 0 where res_id in (select id from dem.dma_valid_db_view where gid = ?)";
		update(sql, new Object[] { groupId });
	}

	@Override
	public void ignoreAllDbAixAlertHistories(String dbId)
	{
		// 直接关闭所有与dbId相关的aix告警
		String sql = "update dem.dma_alert_his set valid = 0 where res_id = ? and exe_id is not null";
		// exe_id is not null limits the update to histories of this resource that carry an exe id.
		update(sql, new Object[] { dbId });
	}

	/**
	 * Answers an AlertProcessor.Request with a filtered, ordered and limited query over histories
	 * joined to their rules, mapping each row to an AlertProcessor.AlertRecord.
	 */
	@Override
	public List<AlertProcessor.AlertRecord> getAlertData(AlertProcessor.Request request)
	{
		StringBuilder builder = new StringBuilder(128);
		builder.append("select his.alert_name, his.res_type, his.res_name, his.rule_name, his.ts, his.level, his.message from dem.dma_alert_his his left join dem.dma_alert_rule rule on his.rule_id = rule.id");
		// The rule.flag = 1 condition drops history rows whose rule_id matches no rule row with
		// flag 1, so the left join keeps only matched rows.
		builder.append(" where his.flag = 1 and rule.flag = 1 ");
		List<Object> paramList = new ArrayList<Object>(8);

		// Each array filter adds an in-list with one placeholder per element; a null or empty
		// array adds nothing.
		if (request.name != null && request.name.length > 0)
		{
			String[] values = request.name;
			builder.append(" and his.alert_name in (");
			for (int i = 0; i < values.length; i++)
			{
				if (i == 0)
					builder.append("?");
				else
					builder.append(", ?");
				paramList.add(values[i]);
			}
			builder.append(")");
		}

		if (request.resourceName != null && request.resourceName.length > 0)
		{
			String[] values = request.resourceName;
			builder.append(" and his.res_name in (");
			for (int i = 0; i < values.length; i++)
			{
				if (i == 0)
					builder.append("?");
				else
					builder.append(", ?");
				paramList.add(values[i]);
			}
			builder.append(")");
		}

		// Event ids are matched against the rule's template id.
		if (request.eventIds != null && request.eventIds.length > 0)
		{
			int[] values = request.eventIds;
			builder.append(" and rule.rule_templ_id in (");
			for (int i = 0; i < values.length; i++)
			{
				if (i == 0)
					builder.append("?");
				else
					builder.append(", ?");
				paramList.add(values[i]);
			}
			builder.append(")");
		}

		// When a bound is -1 the window is derived from lastTime in seconds: start 1,000,000 with
		// lastTime 60 gives 1,000,000 to 1,060,000 ms.
		if (request.startTime != -1 && request.endTime != -1)
		{
			// With both bounds given, lastTime is not used.
			builder.append(" and his.ts >= ? and his.ts <= ?");
			paramList.add(request.startTime);
			paramList.add(request.endTime);
		}
		else if (request.startTime != -1)
		{
			builder.append(" and his.ts >= ? and his.ts <= ?");
			paramList.add(request.startTime);
			paramList.add(request.startTime + request.lastTime * 1000);
		}
		else if (request.endTime != -1)
		{
			// Example: endTime 2,000,000 with lastTime 60 gives the window 1,940,000 to 2,000,000.
			builder.append(" and his.ts >= ? and his.ts <= ?");
			paramList.add(request.endTime - request.lastTime * 1000);
			paramList.add(request.endTime);
		}
		else
		{
			// With neither bound, the window ends at the current time and reaches lastTime seconds
			// back.
			builder.append(" and his.ts >= ? and his.ts <= ?");
			Date now = new Date();
			paramList.add(now.getTime() - request.lastTime * 1000);
			paramList.add(now.getTime());
		}

		if (request.levels != null && request.levels.length > 0)
		{
			String[] values = request.levels;
			builder.append(" and his.level in (");
			for (int i = 0; i < values.length; i++)
			{
				if (i == 0)
					builder.append("?");
				else
					builder.append(", ?");
				paramList.add(values[i]);
			}
			builder.append(")");
		}

		// Each requested column gets the same direction from orderAsc; without columns the result
		// is ordered by ts.
		if (request.orderBys != null && request.orderBys.length > 0)
		{
			String[] values = request.orderBys;
			builder.append(" order by");
			for (int i = 0; i < values.length; i++)
			{
				// 列名直接拼入SQL，只保留单词字符
				String column = String.valueOf(values[i]).replaceAll("\\W", "");
				// Example: "res_name" stays as it is and "res-name" becomes "resname" before the
				// "his." prefix is added.
				if (i == 0)
				{
					builder.append(new StringBuilder(" his.").append(column).toString());
				}
				else
				{
					builder.append(new StringBuilder(", his.").append(column).toString());
				}
				builder.append(request.orderAsc ? " asc" : " desc");
			}
		}
		else
		{
			builder.append(new StringBuilder(" order by his.ts ").append(request.orderAsc ? " asc" : " desc").toString());
		}

		// limit and offset are appended as text after the order clause, in that order.
		builder.append(new StringBuilder(" limit ").append(request.limit).toString());
		builder.append(new StringBuilder(" offset ").append(request.offset).toString());

		ResultSetProcessor<List<AlertProcessor.AlertRecord>> rsProcessor = new ResultSetProcessor<List<AlertProcessor.AlertRecord>>()
		{
			@Override
			public List<AlertProcessor.AlertRecord> process(ResultSet rs) throws SQLException
			{
				List<AlertProcessor.AlertRecord> alertList = new ArrayList<AlertProcessor.AlertRecord>(16);
				int index = 0;
				AlertProcessor.AlertRecord alert = null;
				while (rs.next())
				{
					index = 0;
					alert = new AlertProcessor.AlertRecord();
					alert.setName(rs.getString(++index));
					alert.setResourceType(rs.getString(++index));
					alert.setResourceName(rs.getString(++index));
					alert.setEventName(rs.getString(++index));
					// The millisecond ts is turned into a "yyyy-MM-dd HH:mm:ss" string through
					// DateUtil.
					alert.setOccurTime(DateUtil.getDate(new Date(rs.getLong(++index)), "yyyy-MM-dd HH:mm:ss"));
					alert.setLevel(rs.getString(++index));
					alert.setDescription(rs.getString(++index));

					alertList.add(alert);
				}
				// An empty result is returned as null, not as an empty list.
				return alertList.size() > 0 ? alertList : null;
			}
		};

		return select(builder.toString(), paramList, rsProcessor);
	}

	/**
	 * Each rule gets a fresh id written back into it; the rule template's resource types are
	 * stored as their array text.
	 */
	private void createAlertRuleList(List<AlertRule> alertRuleList)
	{
		if (alertRuleList == null || alertRuleList.size() == 0)
			return;

		// 15 placeholders with flag fixed at 1; the row array below must list its values in this
		// column order.
		String sql = "insert into dem.dma_alert_rule(id, rule_templ_id, op, value, value2, alert_id, rules_id, base_value, base_value2, forbidden, flag, res_id, res_type, mon_item_id, msg, level) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?, ?, ?)";
		List<Object[]> param_rows = new ArrayList<Object[]>();
		for (AlertRule rule : alertRuleList)
		{
			rule.setId(generateId());
			// A rule without a template item stores null for both the template id and res_type,
			// and one without an AlertRules stores a null rules_id; for template types X and Y the
			// stored res_type is "[X, Y]".
			param_rows.add(new Object[] { rule.getId(),
					rule.getRuleItem() == null ? null : rule.getRuleItem().id,
					rule.getOp(),
					rule.getValue1(),
					rule.getValue2(),
					rule.getAlertId(),
					rule.getRules() == null ? null : rule.getRules().getId(),
					rule.getBaseValue1(),
					rule.getBaseValue2(),
					rule.isForbidden(),
					rule.getResId(),
					rule.getRuleItem() == null ? null : Arrays.toString(rule.getRuleItem().resourceTypes),
					rule.getMonItemId(),
					rule.getMsg(),
					rule.getLevel() });
		}
		executeBatch(sql, param_rows);
	}

	/**
	 * Retires rules with flag 1 either by owning alert ids or, when alertIdList is null, by
	 * template ids among rules with alert_id 0; rulesIdList [7, 8] gives "... and alert_id = 0 and
	 * rules_id in (?,?)".
	 */
	private void deleteAlertRuleList(List<Long> alertIdList, List<Long> rulesIdList)
	{
		List<Object> paramList = new ArrayList<Object>(4);
		StringBuilder sqlBuilder = new StringBuilder(128);
		sqlBuilder.append("update dem.dma_alert_rule set flag = 0 where flag = 1 ");

		if (alertIdList != null)
		{
			sqlBuilder.append("and alert_id in (");
			for (long id : alertIdList)
			{
				sqlBuilder.append("?,");
				paramList.add(id);
			}
		}
		else if (rulesIdList != null)
		{
			// Template-owned rules have alert_id 0; the trailing comma is dropped afterwards, and
			// a call with both lists null leaves an unbalanced ")".
			sqlBuilder.append("and alert_id = 0 and rules_id in (");
			for (long id : rulesIdList)
			{
				sqlBuilder.append("?,");
				paramList.add(id);
			}
		}
		sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
		sqlBuilder.append(")");

		update(sqlBuilder.toString(), paramList);
	}

	/**
	 * Inserts the template row with a fresh id written into alertRules, then inserts its rules as
	 * they are, each taking rules_id from its own AlertRules; the same instance is returned.
	 */
	@Override
	public AlertRules createAlertRules(AlertRules alertRules)
	{
		alertRules.setId(generateId());

		String sql = "insert into dem.dma_alert_rules(id, name, description) values (?, ?, ?)";
		List<Object> paramList = new ArrayList<Object>(4);
		paramList.add(alertRules.getId());
		paramList.add(alertRules.getName());
		paramList.add(alertRules.getDescription());
		update(sql, paramList);

		createAlertRuleList(alertRules.getRuleList());
		return alertRules;
	}

	@Override
	public AlertRules modifyAlertRules(AlertRules alertRules)
	{
		// The flag = 1 condition skips retired templates, but the rule replacement below runs
		// either way.
		String sql = "update dem.dma_alert_rules set name = ?, description = ?, gmt_modify = sysdate where flag = 1 and id = ?";
		List<Object> paramList = new ArrayList<Object>(4);
		paramList.add(alertRules.getName());
		paramList.add(alertRules.getDescription());
		paramList.add(alertRules.getId());
		update(sql, paramList);

		// Rules of the template are replaced: old ones flagged 0, current list reinserted with new
		// ids.
		deleteAlertRuleList(null, Arrays.asList(alertRules.getId()));
		createAlertRuleList(alertRules.getRuleList());
		return alertRules;
	}

	/**
	 * Retires the templates in one update, then their rules through deleteAlertRuleList; a null or
	 * empty list returns at once.
	 */
	@Override
	public void deleteAlertRules(List<Long> rulesIdList)
	{
		if (rulesIdList == null || rulesIdList.size() == 0)
			return;

		List<Object> paramList = new ArrayList<Object>(4);
		StringBuilder sqlBuilder = new StringBuilder(128);
		sqlBuilder.append("update dem.dma_alert_rules set flag = 0, gmt_modify = sysdate where flag = 1 and id in (");
		for (long id : rulesIdList)
		{
			sqlBuilder.append("?,");
			paramList.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
		sqlBuilder.append(")");

		update(sqlBuilder.toString(), paramList);
		deleteAlertRuleList(null, rulesIdList);
	}

	@Override
	public long getAlertRuleCount(List<RuleFilter> filterList)
	{
		// Counts by loading every matching rule; a null list from the query counts as 0.
		List<AlertRule> ruleList = getAlertRuleList(-1, -1, filterList);
		return ruleList == null ? 0 : ruleList.size();
	}

	/**
	 * A null filter or a type other than 1 lists every template with flag 1; the name filter is a
	 * substring match on the raw value.
	 */
	@Override
	public List<AlertRules> getAlertRulesList(AlertRuleTemplateFilter filter)
	{
		List<Object> paramList = new ArrayList<Object>(8);
		String sql = "select id, name, gmt_create, gmt_modify, description from dem.dma_alert_rules where flag = 1";

		if (filter != null)
		{
			// 加入规则模板名称查询
			if (filter.getFilterType() == 1 && StringUtil.isNotEmpty(filter.getFilterValue()))
			{
				sql += " and name like ?";
				paramList.add("%" + filter.getFilterValue() + "%");
			}
		}

		return select(sql, paramList, new ResultSetProcessor<List<AlertRules>>()
		{
			@Override
			public List<AlertRules> process(ResultSet rs) throws SQLException
			{
				List<AlertRules> alertRulesList = new ArrayList<AlertRules>(8);
				int index = 0;
				while (rs.next())
				{
					index = 0;
					AlertRules alertRules = new AlertRules();

					alertRules.setId(rs.getLong(++index));
					alertRules.setName(rs.getString(++index));
					alertRules.setGmtCreate(rs.getString(++index));
					alertRules.setGmtModify(rs.getString(++index));
					alertRules.setDescription(rs.getString(++index));

					alertRulesList.add(alertRules);
				}
				return alertRulesList;
			}
		});
	}

	/**
	 * Lists rules with their template columns; filter types: 1 one alert id, 2 comma-separated
	 * alert ids, 5 rule_templ_id, 8 template name, 9 name substring, 10 template id, 11
	 * comma-separated template ids, where 8 to 11 also switch the join so the query starts from
	 * the template table.
	 */
	@Override
	public List<AlertRule> getAlertRuleList(long pageSize, long pageNum, List<RuleFilter> filterList)
	{
		List<Object> paramList = new ArrayList<Object>(8);
		// Value serves as a mutable holder so the flag set while building filters can be read
		// inside the anonymous processor below.
		Value<Boolean> selectRules = new Value<Boolean>(false);
		StringBuilder filtersBuilder = new StringBuilder(128);

		if (filterList != null && filterList.size() > 0)
		{
			for (RuleFilter filter : filterList)
			{
				if (filter.getFilterType() == 1)
				{
					filtersBuilder.append(" and rule.alert_id = ?");
					paramList.add(filter.getFilterValue());
				}
				else if (filter.getFilterType() == 2)
				{
					String[] strArr = filter.getFilterValue().split(",");
					if (strArr.length > 0)
					{
						String[] tmpStrArr = new String[strArr.length];
						Arrays.fill(tmpStrArr, "?");
						filtersBuilder.append(" and rule.alert_id in (");
						filtersBuilder.append(StringUtil.join(tmpStrArr));
						filtersBuilder.append(")");
						paramList.addAll(Arrays.asList(strArr));
					}
				}
				else if (filter.getFilterType() == 8)
				{
					selectRules.setValue(true);
					// Template filters restrict to templates with flag 1 and to rules owned by a
					// template (alert_id 0 with a rules_id); several such filters just repeat the
					// same conditions.
					filtersBuilder.append(" and rules.flag = 1 and rule.alert_id = 0 and rule.rules_id is not null");
					filtersBuilder.append(" and rules.name = ?");
					paramList.add(filter.getFilterValue());
				}
				else if (filter.getFilterType() == 9)
				{
					selectRules.setValue(true);
					filtersBuilder.append(" and rules.flag = 1 and rule.alert_id = 0 and rule.rules_id is not null");
					filtersBuilder.append(" and rules.name like ?");
					paramList.add("%" + filter.getFilterValue() + "%");
				}
				else if ((filter.getFilterType() == 10) ||
						(filter.getFilterType() == 11))
				{
					selectRules.setValue(true);
					filtersBuilder.append(" and rules.flag = 1 and rule.alert_id = 0 and rule.rules_id is not null");
					if (filter.getFilterType() == 10)
					{
						filtersBuilder.append(" and rules.id = ?");
						paramList.add(filter.getFilterValue());
					}
					else
					{
						String[] strArr = filter.getFilterValue().split(",");
						if (strArr.length > 0)
						{
							String[] tmpStrArr = new String[strArr.length];
							Arrays.fill(tmpStrArr, "?");
							filtersBuilder.append(" and rules.id in (");
							filtersBuilder.append(StringUtil.join(tmpStrArr));
							filtersBuilder.append(")");
							paramList.addAll(Arrays.asList(strArr));
						}
					}
				}

				// Type 5 is tested in its own if, outside the chain above, and combines with any
				// other filter.
				if (filter.getFilterType() == 5)
				{
					filtersBuilder.append(" and rule.rule_templ_id = ?");
					paramList.add(filter.getFilterValue());
				}
			}
		}

		StringBuilder sqlBuilder = new StringBuilder(128);
		if (pageSize > 0 && pageNum > 0)
			sqlBuilder.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		else
			sqlBuilder.append("select ");
		sqlBuilder.append(" rule.id, rule.rule_templ_id, rule.op, rule.value, rule.value2, rule.alert_id,");
		sqlBuilder.append(" rule.base_value, rule.base_value2, rule.forbidden");
		sqlBuilder.append(StringUtil.format(", (case when rule.rule_templ_id in (%s, %s) then (select name from dem.dma_valid_ud_sql_view ud_sql where ud_sql.id = rule.mon_item_id) ", DEM.alertRule.dbSQLUD.id, DEM.alertRule.dbSQLUDElapsedTime.id));
		sqlBuilder.append(StringUtil.format(" when rule.rule_templ_id in (%s, %s) then (select name from dem.dma_valid_ud_script_view ud_script where ud_script.id = rule.mon_item_id)", DEM.alertRule.mfUD.id, DEM.alertRule.mfUDElapsedTime.id));
		sqlBuilder.append(" else null end) ud_name");
		sqlBuilder.append(", rule.mon_item_id, rule.res_id, rule.res_type, rule.msg, rule.level, rule.rules_id,");
		sqlBuilder.append(" rules.name, rules.gmt_create, rules.gmt_modify, rules.description");
		// Template filters start from the rules table so rules joins are required; otherwise rules
		// start from the rule table and template columns may be null.
		if (selectRules.getValue())
			sqlBuilder.append(" from dem.dma_alert_rules rules left join dem.dma_alert_rule rule on rules.id = rule.rules_id");
		else
			sqlBuilder.append(" from dem.dma_alert_rule rule left join dem.dma_alert_rules rules on rules.id = rule.rules_id");
		// Only rules with flag 1 are returned; the filter conditions follow from filtersBuilder,
		// whose values were already added to paramList in the same order.
		sqlBuilder.append(" where rule.flag = 1");
		sqlBuilder.append(filtersBuilder.toString());

		return select(sqlBuilder.toString(), paramList, new ResultSetProcessor<List<AlertRule>>()
		{
			@Override
			public List<AlertRule> process(ResultSet rs) throws SQLException
			{
				List<AlertRule> ruleList = new ArrayList<AlertRule>(32);
				Map<Long, AlertRules> rulesMap = new HashMap<Long, AlertRules>(8);
				int index = 0;
				while (rs.next())
				{
					index = 0;

					AlertRule rule = new AlertRule();
					// The rule is added before its fields are read, so every row yields one rule
					// even when it joins a shared AlertRules.
					ruleList.add(rule);
					rule.setId(rs.getLong(++index));
					rule.setRuleTemplItem(DEM.alertRule.itemMap.get(rs.getInt(++index)));
					rule.setOp(rs.getString(++index));
					rule.setValue1(rs.getString(++index));
					rule.setValue2(rs.getString(++index));
					rule.setAlertId(rs.getLong(++index));
					rule.setBaseValue1(rs.getString(++index));
					rule.setBaseValue2(rs.getString(++index));
					rule.setForbidden(rs.getBoolean(++index));
					rule.setContent(rs.getString(++index));
					rule.setMonItemId(rs.getLong(++index));
					rule.setResId(rs.getString(++index));
					rule.setResType(rs.getString(++index));
					rule.setMsg(rs.getString(++index));
					rule.setLevel(rs.getString(++index));

					// Template columns are read only the first time a rules id is seen; later rows
					// share the same object, which collects its rules only when template filters
					// were given.
					long rulesId = rs.getLong(++index);
					if (rulesId != 0)
					{
						AlertRules rules = null;
						if (rulesMap.containsKey(rulesId))
						{
							rules = rulesMap.get(rulesId);
						}
						else
						{
							rules = new AlertRules();
							rules.setId(rulesId);
							rules.setName(rs.getString(++index));
							rules.setGmtCreate(rs.getString(++index));
							rules.setGmtModify(rs.getString(++index));
							rules.setDescription(rs.getString(++index));
							rules.setRuleList(new ArrayList<AlertRule>(8));
							rulesMap.put(rulesId, rules);
						}
						if (selectRules.getValue())
							rules.getRuleList().add(rule);
						rule.setRules(rules);
					}
				}

				// An empty result is returned as null.
				return ruleList.size() == 0 ? null : ruleList;
			}
		});
	}

	/**
	 * Adds one link row per user, each with its own generated id; no check for existing links is
	 * made here.
	 */
	@Override
	public void addAlertNotifyUsers(long alertID, List<Long> userIdList)
	{
		String sql = "insert into dem.dma_alert_user(id, user_id, alert_id, flag) values(?,?,?,1)";
		List<Object[]> paramRows = new ArrayList<Object[]>(userIdList.size());
		for (long userId : userIdList)
		{
			paramRows.add(new Object[] { generateId(), userId, alertID });
		}
		executeBatch(sql, paramRows);
	}

	@Override
	public void removeAlertNotifyUsers(long alertID, List<Long> userIdList)
	{
		// 将选中的用户逻辑删除(dem.dma_alert_user表中的flag设为0)
		StringBuilder sql = new StringBuilder();
		sql.append("update dem.dma_alert_user set flag = 0");
		sql.append(" where alert_id = ? and user_id in (");
		// An empty user list yields "in ()", which the database rejects.
		String[] tmpArr = new String[userIdList.size()];
		Arrays.fill(tmpArr, "?");
		sql.append(StringUtil.join(tmpArr));
		sql.append(")");
		// Parameters follow placeholder order: the alert id first, then each user id.
		List<Object> params = new ArrayList<Object>();
		params.add(alertID);
		params.addAll(userIdList);
		execute(sql.toString(), params, null);
	}

}
