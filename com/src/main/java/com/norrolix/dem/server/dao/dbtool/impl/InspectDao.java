/*
 * Stores inspection tasks in dem.dbtool_inspect and reads them back with their running or last
 * execute state. Creating a task generates its ID, inserts the row, registers the owner for
 * notification and then re-reads the row through getInspects, so the caller gets values the
 * database filled in, such as the creation time. The inspection config is kept as UTF-8 bytes of
 * an agent config and converted back when listing. Each listed task carries either the ID of an
 * unfinished execute or the newest stored execute result.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.inspect.InspectConverter;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.config.Config;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.inspect.InspectExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.inspect.InspectFilter;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.server.dao.dbtool.BaseTaskDao;
import com.norrolix.dem.server.dao.dbtool.IInspectDao;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Service
public class InspectDao extends BaseTaskDao implements IInspectDao {
	
	@Override
	public Inspect createInspect(Inspect inspect) {
		inspect.setId(generateId());
		String sql = "insert into dem.dbtool_inspect"
				+ "(id, user_id, name, description) "
				+ "values(?,?,?,?)";
		update(sql, new Object[]{inspect.getId(), inspect.getUserId(), inspect.getName(), inspect.getDesc()});
		addNotifyUser(String.valueOf(inspect.getId()), new long[]{inspect.getUserId()});
		
        // Filter type 1 selects by ID, so the list holds at most the row just inserted; null is
        // returned if it cannot be read back.
        InspectFilter filter = new InspectFilter();
        filter.setFilterType(1);
        filter.setFilterValue(String.valueOf(inspect.getId()));
        List<Inspect> ret = getInspects(Arrays.asList(new InspectFilter[]{filter}));
        if (ret != null && ret.size() > 0) {
            return ret.get(0);
        } else {
            return null;
        }
	}

	@Override
	public void modifyInspect(Inspect oldInspect, Inspect newInspect) {
		String sql = "update dem.dbtool_inspect"
				+ " set name=?, description=?, gmt_modify=sysdate"
				+ " where id=?";
		// The row is chosen by oldInspect's ID, while name and description come from newInspect.
		update(sql, new Object[]{newInspect.getName(), newInspect.getDesc(), oldInspect.getId()});
	}

	@Override
	public void saveInspectConfigFile(Inspect inspect, String clientIp) {
		String sql = "update dem.dbtool_inspect"
				+ " set config_file=?, gmt_modify=sysdate"
				+ " where id=?";
		try {
			// The config is converted to an agent config, whose text form is stored as UTF-8
			// bytes; getInspects reads the column back with the same charset.
			update(sql, new Object[]{InspectConverter.toAgentConfig(inspect.getConfig(), clientIp).toString().getBytes
					("UTF-8"), inspect.getId()});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteInspect(Inspect inspect) {
		String sql = "delete from dem.dbtool_inspect"
				+ " where id=?";
		update(sql, new Object[]{inspect.getId()});
		// The notify entry shares the inspect ID as its key, so it is removed along with the row.
		deleteNotifyUser(String.valueOf(inspect.getId()));
	}

	@Override
	public void deleteInspectExecute(String inspectId, String executeId) {
		String sql = "delete from dem.dbtool_inspect_execute"
				+ " where execute_id=?"
				+ " and inspect_id=?";
		// Both IDs must match, so an execute ID that belongs to another inspect deletes nothing.
		update(sql, new Object[]{executeId, inspectId});
	}
	
	@Override
	public List<Inspect> getInspects(List<InspectFilter> filters) {
		StringBuilder sql = new StringBuilder(256);
		// select field
		sql.append("select i.id, ");
		sql.append("i.user_id, ");
		sql.append("i.gmt_create, ");
		sql.append("i.gmt_modify, ");
		sql.append("i.name, ");
		sql.append("i.description, ");
		sql.append("i.config_file, ");
		// select execute field
		sql.append("(select top 1 execute_id");
		sql.append(" from dem.dbtool_inspect_execute");
		sql.append(" where inspect_id=i.id");
		// Gives the first unfinished execute of this inspect, or NULL when all are finished.
		sql.append(" and finished != 1) as running_execute_id");
		
		sql.append(" from dem.dbtool_inspect");
		// "where true" lets each filter append an "and" clause; filter types other than 1 and 2
		// are skipped.
		sql.append(" i where true");
		List<Object> paramList = new ArrayList<Object>(2);
		if (filters != null) {
			for (InspectFilter filter : filters) {
				if (filter.getFilterType() == 1) {
					sql.append(" and i.id=?");
					paramList.add(filter.getFilterValue());
				} else if (filter.getFilterType() == 2) {
					sql.append(" and i.user_id=?");
					paramList.add(filter.getFilterValue());
				}
			}
		}
		
		ResultSetProcessor<List<Inspect>> rsp = new ResultSetProcessor<List<Inspect>>() {

			@Override
			public List<Inspect> process(ResultSet rs) throws SQLException {
				List<Inspect> inspects = new ArrayList<Inspect>();
				int i = 0;
				while (rs.next()) {
					Inspect inspect = new Inspect();
					// The index is reset for each row, and reads must follow the SELECT list
					// order.
					i = 0;
					inspect.setId(rs.getLong(++i));
					inspect.setUserId(rs.getLong(++i));
					inspect.setGmtCreate(rs.getString(++i));
					inspect.setGmtModify(rs.getString(++i));
					inspect.setName(rs.getString(++i));
					inspect.setDesc(rs.getString(++i));
					InputStream is = rs.getBinaryStream(++i);
					try {
						// Any failure while reading or converting the stored config is swallowed,
						// so a NULL or unreadable column leaves the config unset while the rest of
						// the row still loads.
						List<String> configLines = FileUtil.readLines(is, "UTF-8");
						inspect.setConfig(InspectConverter.toInspectConfig((AgentConfig) new AgentConfig().load(configLines, 0,
								configLines.size() - 1, new Config.Line(-1), new String[0])));
					} catch (Throwable e) {
					} finally {
						MiscUtil.close(is);
					}
					inspect.setRunningExecuteId(rs.getString(++i));
					// A NULL running_execute_id means no execute is in progress, so the first
					// stored result is attached; the cast assumes results for InspectShowableTask
					// are InspectExecutorMessageEvent.
					if (StringUtil.isEmpty(inspect.getRunningExecuteId())) {
						List<BaseExecutorMessageEvent> results = getExecuteResults(String.valueOf(inspect.getId()),
								InspectShowableTask.class);
						if (results != null && results.size() > 0) {
							inspect.setLastExecuteResult((InspectExecutorMessageEvent) results.get(0));
						}
					}
					inspects.add(inspect);
				}
				return inspects;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<Long> getNotifytUserIds(String taskId) {
		return super.getNotifytUserIds(taskId);
	}

}
