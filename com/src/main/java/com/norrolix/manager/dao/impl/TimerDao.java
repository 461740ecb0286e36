package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.ITimerDao;
import com.norrolix.manager.model.Timer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Server timers, the dmtimer.ini entries: read from V$DM_TIMER_INI (one column per ini key, like
 * V$DM_ARCH_INI for dmarch.ini) and changed through the SP_*_TIMER procedures. A timer has no
 * id, so it is always looked up by name.
 */
@Service
public class TimerDao extends ToolJdbcDao implements ITimerDao {

	@Override
	public List<Timer> getTimers() {
		return getTimers(null, false, false, 0, 0);
	}

	@Override
	public List<Timer> getTimers(String symbol, boolean name, boolean like, long pageSize, long pageNum) {
		ResultSetProcessor<List<Timer>> rsp = new ResultSetProcessor<List<Timer>>() {
			@Override
			public List<Timer> process(ResultSet rs) throws SQLException {
				List<Timer> timerList = new ArrayList<Timer>();
				while (rs.next()) {
					Timer timer = new Timer();
					timer.setName(StringUtil.trimToEmpty(rs.getString(1)));
					timer.setType(rs.getInt(2));
					timer.setFreqenceInterval(rs.getInt(3));
					timer.setFreqenceSubInterval(rs.getInt(4));
					timer.setFreqenceMinuteInterval(rs.getInt(5));
					timer.setStartTime(StringUtil.trimToEmpty(rs.getString(6)));
					timer.setEndTime(StringUtil.trimToEmpty(rs.getString(7)));
					timer.setDuringStartDate(StringUtil.trimToEmpty(rs.getString(8)));
					// NO_END_DATE_FLAG 1 means the timer runs without an end date.
					timer.setDuringEndDate(rs.getInt(10) == 1 ? "" : StringUtil.trimToEmpty(rs.getString(9)));
					timer.setDescription(StringUtil.trimToEmpty(rs.getString(11)));
					timer.setEnable(rs.getInt(12) == 1);
					timerList.add(timer);
				}
				return timerList;
			}
		};

		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(128);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" TIMER_NAME, TYPE, FREQ_MONTH_WEEK_INTERVAL, FREQ_SUB_INTERVAL, FREQ_MINUTE_INTERVAL, START_TIME, END_TIME,");
		sql.append(" DURING_START_DATE, DURING_END_DATE, NO_END_DATE_FLAG, DESCRIBE, IS_VALID");
		sql.append(" from SYS.V$DM_TIMER_INI where ").append(getSeqnoStr());
		if (StringUtil.isNotEmpty(symbol)) {
			if (like) {
				sql.append(" and TIMER_NAME like ?");
				params.add("%" + symbol + "%");
			} else {
				sql.append(" and TIMER_NAME = ?");
				params.add(symbol);
			}
		}
		sql.append(" order by TIMER_NAME");
		return super.select(sql.toString(), params, rsp);
	}

	@Override
	public long getTimerCount(String symbol, boolean name, boolean like) {
		return getTimers(symbol, name, like, 0, 0).size();
	}

	@Override
	public void createTimer(Timer timer) {
		call(buildDDL(timer));

		List<Timer> timerList = getTimers(timer.getName(), true, false, 0, 0);
		if (timerList.size() > 0) {
			timer.reset(timerList.get(0));
		}
	}

	@Override
	public String buildDDL(Timer timer) {
		StringBuilder sql = new StringBuilder(128);
		sql.append("call SP_CREATE_TIMER('").append(SQLUtil.processSingleQuoteOfName(timer.getName())).append("', ");
		sql.append(timer.getType()).append(", ");
		sql.append(timer.getFreqenceInterval()).append(", ");
		sql.append(timer.getFreqenceSubInterval()).append(", ");
		sql.append(timer.getFreqenceMinuteInterval()).append(", ");
		sql.append(toLiteral(timer.getStartTime())).append(", ");
		sql.append(toLiteral(timer.getEndTime())).append(", ");
		sql.append(toLiteral(timer.getDuringStartDate())).append(", ");
		sql.append(toLiteral(timer.getDuringEndDate())).append(", ");
		sql.append(timer.hasEndDate() ? 0 : 1).append(", ");
		sql.append(toLiteral(timer.getDescription())).append(", ");
		sql.append(timer.isEnable() ? 1 : 0).append(");");
		return sql.toString();
	}

	/**
	 * An empty value is passed as NULL, any other as a quoted string.
	 */
	private static String toLiteral(String value) {
		if (StringUtil.isEmpty(value)) {
			return "NULL";
		}
		return "'" + SQLUtil.processSingleQuoteOfName(value) + "'";
	}

	@Override
	public void dropTimer(Timer timer) {
		call(buildDropDDL(timer));
	}

	@Override
	public String buildDropDDL(Timer timer) {
		return new StringBuilder("call SP_DROP_TIMER('").append(SQLUtil.processSingleQuoteOfName(timer.getName())).append("');")
				.toString();
	}

	@Override
	public void openTimer(Timer timer) {
		enableTimer(timer, true);
	}

	@Override
	public void closeTimer(Timer timer) {
		enableTimer(timer, false);
	}

	private void enableTimer(Timer timer, boolean enable) {
		call("call SP_ENABLE_TIMER('" + SQLUtil.processSingleQuoteOfName(timer.getName()) + "', " + (enable ? 1 : 0) + ");");
		timer.setEnable(enable);
	}
}
