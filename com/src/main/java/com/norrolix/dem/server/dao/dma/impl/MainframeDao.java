/*
 * Stores and queries monitored mainframes, their statistics samples, their core records with
 * history, and per-user subscriptions in the dem schema. Each method builds its SQL as a string
 * and runs it through the inherited select, update, call and executeBatch helpers. List methods
 * append one ' and ...' clause per filter after 'where true' and bind values as positional
 * parameters in append order. Anonymous ResultSetProcessor classes map the rows, and their column
 * reads must follow the select list order exactly. Deletions mostly set flag = 0 rather than
 * removing rows, and reads filter on flag or go through the valid views. Paged queries start with
 * 'select top offset, size'.
 */
package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCore;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCoreHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCoreStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.ResourceAlert;
import com.norrolix.dem.client.model.dma.filter.MainframeCoreFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeCoreHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeDiskFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeStatFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;
import com.norrolix.dem.shared.DEM;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields. Every method builds its SQL and parameter list locally on each call, so no
 * state is kept between calls.
 */
@Service
public class MainframeDao extends BaseDao implements IMainframeDao {
	/**
	 * Looks up one mainframe by passing an id-equality filter (type 2) to getMainframes with
	 * paging off (-1, -1), so fillProps selects the same optional column groups as it does there.
	 * Returns the first row, or null when the valid view has no mainframe with that id.
	 */
	@Override
	public Mainframe getMainframeById(String mfId, int fillProps) {
		List<MainframeFilter> mainframeFilterList = new ArrayList<MainframeFilter>();
		MainframeFilter mainframeFilter = new MainframeFilter();
		mainframeFilter.setFilterType(2);
		mainframeFilter.setFilterValue(mfId);
		mainframeFilterList.add(mainframeFilter);
		List<Mainframe> mainframeList = getMainframes(-1, -1, mainframeFilterList, fillProps);
		if (null == mainframeList || 0 == mainframeList.size())
			return null;
		else
			return mainframeList.get(0);
	}

	/**
	 * Counts rows of the valid-mainframe view that match the filters. This count is meant to sit
	 * beside getMainframes for paging. Only types 1, 10, 2, 3 and 4 add conditions here. Any other
	 * type, including the 5, 7, 8, 9 and 11 that getMainframes applies, adds nothing to the count.
	 */
	@Override
	public long getMainframeCount(List<MainframeFilter> filters) {
		StringBuilder sql = new StringBuilder();
		// 'where true' lets every filter append its own ' and ...' clause without checking whether
		// it is the first condition.
		sql.append("select count(1) from dem.dma_valid_mf_view mf where true");
		List<Object> paramList = new ArrayList<Object>();
		if (null != filters && filters.size() > 0) {
			for (MainframeFilter filter : filters) {
				if (filter.getFilterType() == 1) {
					// Type 1 is a substring match on outer IP, host name or the JSON IP list text.
					// The trimmed value is wrapped in % once per placeholder, so ' 10.0 ' binds
					// '%10.0%' three times.
					sql.append(" and (mf.outer_ip like ? or host_name like ? or  mf.ip_list like ?)");
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue())).append("%").toString());
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue())).append("%").toString());
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue())).append("%").toString());
				} else if (filter.getFilterType() == 10) {
					// Type 10 is the same substring match without the host name column, so it
					// binds two parameters instead of three.
					sql.append(" and (mf.outer_ip like ? or mf.ip_list like ?)");
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue())).append("%").toString());
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue())).append("%").toString());
				} else if (filter.getFilterType() == 2) {
					sql.append(" and mf.id = ?");
					paramList.add(filter.getFilterValue());
				} else if (filter.getFilterType() == 3) {
					// Type 3 keeps mainframes linked to the given alert id. Here the resource type
					// is bound as the fixed value MF, whereas getMainframes compares against every
					// entry of Resource.MF_TYPES.
					sql.append(" and mf.id in (select res_id from DEM.DMA_VALID_ALERT_RES_VIEW where alert_id = ? and res_type = ?)");
					paramList.add(filter.getFilterValue());
					paramList.add("MF");
				} else if (filter.getFilterType() == 4) {
					// Type 4 compares the net-config flag with the raw filter value, bound as a
					// string.
					sql.append(" and mf.NET_CONFIG_FLAG=? ");
					paramList.add(filter.getFilterValue());
				}
			}
		}

		// The single count cell is read from row 0, column 0 and parsed through its string form,
		// so whatever numeric type the driver returns ends up as a long.
		return Long.valueOf(select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());

	}

	/**
	 * Lists mainframes from the valid view, optionally paged. Bits in fillProps add column groups:
	 * PROP_ALERT_INFO adds two alert summary strings, PROP_SUBSCRIPTION adds a 0/1 flag for the
	 * user named by a type-6 filter, and PROP_MFSTAT adds 14 columns from the newest statistics
	 * sample. The SQL builder and the row processor must handle these groups in the same order
	 * (alert, subscription, stat), because the processor reads columns by a running index.
	 */
	@Override
	public List<Mainframe> getMainframes(long pageSize, long pageNum, List<MainframeFilter> filters, int fillProps) {
		// Maps each row to a Mainframe holding a MainframeInfo. Column positions come only from
		// the order of the reads, not from column names.
		ResultSetProcessor<List<Mainframe>> rsProcessor = new ResultSetProcessor<List<Mainframe>>() {
			@Override
			public List<Mainframe> process(ResultSet rs) throws SQLException {
				List<Mainframe> list = new ArrayList<Mainframe>();

				int index = 0;
				while (rs.next()) {
					// The index restarts for each row. The first 22 reads match the fixed columns
					// from mf.id through mf.ts.
					index = 0;
					Mainframe mf = new Mainframe();
					mf.setId(rs.getString(++index));
					mf.setName(rs.getString(++index));
					mf.setHasName(rs.getBoolean(++index));
					mf.setGmtCreate(rs.getString(++index));
					mf.setGmtModify(rs.getString(++index));

					MainframeInfo mfInfo = new MainframeInfo();
					mfInfo.setMfId(mf.getId());
					mfInfo.setOuterIp(rs.getString(++index));
					mfInfo.setInnerIp(rs.getString(++index));
					// ip_list holds a JSON array, parsed back into MainframeIp objects. This
					// reverses the toJson call in saveMainframeInfo.
					mfInfo.setIpList(JsonUtil.arrayFromJson(rs.getString(++index), MainframeIp.class));
					mfInfo.setNetCfg(rs.getBoolean(++index));
					mfInfo.setAgentVersion(rs.getString(++index));
					mfInfo.setAgentServicePort(rs.getInt(++index));
					mfInfo.setAgentHome(rs.getString(++index));
					mfInfo.setHostName(rs.getString(++index));
					mfInfo.setOsName(rs.getString(++index));
					mfInfo.setOsVersion(rs.getString(++index));
					mfInfo.setOsVendor(rs.getString(++index));
					mfInfo.setOsArch(rs.getString(++index));
					mfInfo.setOsDataModel(rs.getString(++index));
					mfInfo.setMemSize(rs.getLong(++index));
					mfInfo.setCpuCount(rs.getInt(++index));
					mfInfo.setCpuDesc(rs.getString(++index));
					mfInfo.setTs(rs.getLong(++index));
					mf.setMfInfo(mfInfo);

					// Optional groups are read only when their bit is set, mirroring the
					// conditional appends in the SQL builder below. A skipped group shifts every
					// later column to a lower index.
					if ((fillProps & Mainframe.PROP_ALERT_INFO) != 0) {
						ResourceAlert alertInfo = new ResourceAlert(mf.getName());
						// alert_counts and top_alerts are delimited strings produced by listagg in
						// the query. Splitting them is left to ResourceAlert.
						alertInfo.fillAlertCounts(rs.getString(++index));
						alertInfo.fillTopAlerts(rs.getString(++index));
						mf.alertInfo = alertInfo;
					}

					// A mainframe gets the first status when its last reported ts (milliseconds)
					// lies within mf_invalid_time times 1000 ms of now in either direction, hence
					// Math.abs. For example, with a setting of 300, a ts 200000 ms old gets the
					// first status and one 400000 ms old gets the second.
					if (Math.abs(System.currentTimeMillis() - mfInfo.getTs()) < (DEM.config.mf_invalid_time.value * 1000)) {
						mf.setAliveStatus("成功");
					} else {
						mf.setAliveStatus("未知");
					}

					// The subscription column is 1 when the left join found an active subscription
					// row for the user, otherwise 0.
					if ((fillProps & Mainframe.PROP_SUBSCRIPTION) != 0)
						mf.setHasSubscription(rs.getInt(++index) == 1);

					// Stat columns come from a left join, so a mainframe with no samples still
					// gets a MainframeStat. Its numeric fields read as 0, because JDBC getters
					// return 0 for SQL NULL.
					if ((fillProps & Mainframe.PROP_MFSTAT) != 0) {
						MainframeStat mfStat = new MainframeStat();
						// In this group ts comes before mf_id, unlike the select list of
						// getMainframeStats, which puts mf_id first.
						mfStat.setTs(rs.getLong(++index));
						mfStat.setMfID(rs.getString(++index));
						mfStat.setCpuUserPercent(rs.getDouble(++index));
						mfStat.setCpuSysPercent(rs.getDouble(++index));
						mfStat.setCpuWaitPercent(rs.getDouble(++index));
						mfStat.setCpuUsedPercent(rs.getDouble(++index));
						mfStat.setMemTotal(rs.getLong(++index));
						mfStat.setMemUsed(rs.getLong(++index));
						mfStat.setSwapTotal(rs.getLong(++index));
						mfStat.setSwapUsed(rs.getLong(++index));
						mfStat.setSwapPageIn(rs.getLong(++index));
						mfStat.setSwapPageOut(rs.getLong(++index));
						mfStat.setDiskData(JsonUtil.fromJson(rs.getString(++index), DiskData.class));
						mfStat.setNetData(JsonUtil.fromJson(rs.getString(++index), NetData.class));
						mf.setMfStat(mfStat);

					}
					list.add(mf);
				}

				return list;
			}
		};
		StringBuilder sql = new StringBuilder();
		// Paging uses 'top offset, count' with offset pageSize*(pageNum-1), so pageSize 20 and
		// pageNum 3 give 'top 40, 20'. A size or page of zero or less turns paging off and returns
		// every match.
		if (pageSize > 0 && pageNum > 0)
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		else
			sql.append("select");
		sql.append(" mf.id, mf.name, mf.has_name, mf.gmt_create, mf.gmt_modify,");
		sql.append(" mf.outer_ip,mf.inner_ip,mf.ip_list, mf.net_config_flag,mf.dmagent_version,mf.dmagent_service_port,mf.dmagent_home,mf.host_name,");
		sql.append(" mf.os_name, mf.os_version, mf.os_vendor, mf.os_arch, mf.os_data_model,");
		sql.append(" mf.mem_size,");
		sql.append(" mf.cpu_count, mf.cpu_desc,");
		sql.append(" mf.ts");
		if ((fillProps & Mainframe.PROP_ALERT_INFO) != 0) {
			// alert_counts groups active alerts (flag = 1, valid = 1) by level into one string.
			// Each entry is level&!&count, entries are joined by &-&, and they are ordered by
			// level. For example, levels 1 and 2 with 4 and 1 alerts give 1&!&4&-&2&!&1.
			sql.append(String.format(", (select listagg(level || '%s' || count(1), '%s') within group(order by level) from dem.dma_alert_his where res_id = mf.id and flag = 1 and valid = 1 group by level) alert_counts", "&!&", "&-&"));
			// top_alerts takes the 3 newest active alerts, each formatted as
			// gmt_create&!&level&!&message, and joins them with &-&. The inner order by gmt_create
			// desc decides which 3 are kept; the listagg order only sorts the joined text.
			sql.append(String.format(", (select listagg(top_alerts, '%s') within group(order by top_alerts) from (select gmt_create || '%s' || level || '%s' || message top_alerts from dem.dma_alert_his where res_id = mf.id and flag = 1 and valid = 1 order by gmt_create desc limit %s)) top_alerts",
					"&-&", "&!&", "&!&", 3));
		}
		if ((fillProps & Mainframe.PROP_SUBSCRIPTION) != 0) {
			// Produces the 1 or 0 read by getInt in the processor, depending on whether the left
			// join below matched.
			sql.append(",case when mf_subscription.resource_id is not null then 1 else 0 end");
		}
		if ((fillProps & Mainframe.PROP_MFSTAT) != 0) {
			sql.append(" ,mf_stat.ts,");
			sql.append(" mf_stat.mf_id,");
			sql.append(" mf_stat.cpu_user_p, mf_stat.cpu_sys_p, mf_stat.cpu_wait_p, mf_stat.cpu_used_p,");
			sql.append(" mf_stat.mem_total, mf_stat.mem_used,");
			sql.append(" mf_stat.swap_total, mf_stat.swap_used, mf_stat.swap_page_in, mf_stat.swap_page_out,");
			sql.append(" mf_stat.disk_data, mf_stat.net_data");
		}
		sql.append(" from dem.dma_valid_mf_view mf");
		if ((fillProps & Mainframe.PROP_SUBSCRIPTION) != 0) {
			// The subscriber id comes from the last type-6 filter in the list. With no such
			// filter, userId stays 0. Long.valueOf throws NumberFormatException for a non-numeric
			// value. Type 6 adds no where condition of its own.
			long userId= 0L;
			for (MainframeFilter filter : filters) {
				if (filter.getFilterType() == 6) {
					userId= Long.valueOf(filter.getFilterValue());
				} 
			}
			// Only rows with flag = 1 and resource_type = 2 count, so a subscription cancelled by
			// cancleSubscriptionMainframe reads as 0. The numeric user id is appended into the
			// text rather than bound as a parameter.
			sql.append(new StringBuilder(" left join (select resource_id, user_id from dem.dma_subscription_resource where flag = 1 and resource_type = 2 and user_id = ")
					.append(userId).append(")mf_subscription on mf.id = mf_subscription.resource_id ").toString());
		}
		if ((fillProps & Mainframe.PROP_MFSTAT) != 0) {
			sql.append(" left join");
			sql.append("(");
			// The derived table keeps, for each mainframe in the valid view, only rows whose ts
			// equals that mainframe's maximum, i.e. its newest sample. If two samples share that
			// ts, both match and the mainframe is listed twice.
			sql.append("select /*+adaptive_npln_flag(0) enable_rq_to_nonref_spl(1)*/ * from  dem.dma_mainframe_stat where (mf_id, ts) in ");
			sql.append("(select id, (select max(ts) from dem.dma_mainframe_stat where mf_id = id) from dem.dma_valid_mf_view)");
			sql.append(")mf_stat ");
			sql.append("on mf_stat.mf_id = mf.id");
		}
		sql.append(" where true ");
		// Placeholders are bound in append order, so each branch adds its parameters immediately
		// after its SQL fragment.
		List<Object> paramList = new ArrayList<Object>();

		if (null != filters && filters.size() > 0) {
			for (MainframeFilter filter : filters) {
				if (filter.getFilterType() == 1) {
					sql.append(" and (mf.outer_ip like ? or mf.host_name like ? or  mf.ip_list like ?)");
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue())).append("%").toString());
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue())).append("%").toString());
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue())).append("%").toString());
				} else if (filter.getFilterType() == 10) {
					sql.append(" and (mf.outer_ip like ? or mf.ip_list like ?)");
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue())).append("%").toString());
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue())).append("%").toString());
				} else if (filter.getFilterType() == 11) {
					// Type 11 matches host names case-insensitively by upper-casing both the
					// column and the trimmed filter value.
					sql.append(" and UPPER(mf.host_name) like ?");
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase()).append("%").toString());
				} else if (filter.getFilterType() == 8) {
					// Type 8 turns a comma-separated list of outer IPs into an IN list with one
					// placeholder per value, so 'a,b' gives in ( ? , ? ) bound to a and b. The
					// values are not trimmed. String.split drops trailing empty strings, so a
					// value made only of commas yields no elements and adds no clause.
					String[] valueArr = filter.getFilterValue().split(",");
					if (valueArr.length > 0) {
						sql.append(" and mf.outer_ip in ( ");
						for (int i = 0; i < valueArr.length; i++) {
							sql.append(" ? ");
							paramList.add(valueArr[i]);
							if (i != valueArr.length - 1) {
								sql.append(" , ");
							}
						}
						sql.append(" )");
					}
				}
				// This second chain starts with a plain if. A filter has a single type, so at most
				// one branch across both chains matches it.
				if (filter.getFilterType() == 5) {
					// Type 5 is an exact outer-IP match, unlike the substring matches of types 1
					// and 10.
					sql.append(" and mf.outer_ip = ?");
					paramList.add(filter.getFilterValue());
				} else if (filter.getFilterType() == 2) {
					sql.append(" and mf.id = ?");
					paramList.add(filter.getFilterValue());
				} else if (filter.getFilterType() == 3) {
					// Type 3 uses the alert-resource view and accepts any resource type in
					// Resource.MF_TYPES. StringUtil.join writes those types into the SQL text in
					// quotes, and only the alert id is bound.
					sql.append(" and mf.id in (select res_id from DEM.DMA_VALID_ALERT_RES_VIEW where alert_id = ? and res_type in(");
					sql.append(StringUtil.join(Resource.MF_TYPES, ",", "\'"));
					sql.append("))");
					paramList.add(filter.getFilterValue());
				} else if (filter.getFilterType() == 4) {
					sql.append(" and mf.NET_CONFIG_FLAG=? ");
					paramList.add(filter.getFilterValue());
				} else if (filter.getFilterType() == 7) {
					// Type 7 limits the result to a comma-separated list of mainframe ids. The IN
					// list is built the same way as the type-8 IP list.
					String[] valueArr = filter.getFilterValue().split(",");
					if (valueArr.length > 0) {
						sql.append(" and mf.id in ( ");
						for (int i = 0; i < valueArr.length; i++) {
							sql.append(" ? ");
							paramList.add(valueArr[i]);
							if (i != valueArr.length - 1) {
								sql.append(" , ");
							}
						}
						sql.append(" )");
					}
				} else if (filter.getFilterType() == 9) {
					// Type 9 keeps mainframes linked to the given ud_script_id in the
					// script-to-mainframe view.
					sql.append(" and mf.id in (select mf_id from DEM.DMA_VALID_UD_SCRIPT_MF_VIEW where ud_script_id = ?)");
					paramList.add(filter.getFilterValue());
				}
			}
		}

		// Ordering by creation time makes successive pages follow the order in which mainframes
		// were added.
		sql.append(" order by mf.gmt_create;");

		return select(sql.toString(), paramList, rsProcessor);
	}

	/**
	 * Writes the net-config flag and both IPs for the row with mfId. Other columns are left
	 * unchanged, and an unknown id updates no row.
	 */
	@Override
	public void setMainframeNetCfg(MainframeInfo mfInfo) {
		String sql = "update dem.dma_mainframe set NET_CONFIG_FLAG=?,inner_ip=?,outer_ip=? where id=?";
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(mfInfo.isNetCfg());
		paramList.add(mfInfo.getInnerIp());
		paramList.add(mfInfo.getOuterIp());
		paramList.add(mfInfo.getMfId());
		update(sql, paramList);
	}

	/**
	 * Upserts agent-reported MainframeInfo in one database block. The select into num raises
	 * no_data_found when the id is absent, and the handler then inserts. Both branches set flag =
	 * 1, so a mainframe removed by deleteMainframe becomes active again. Network columns are
	 * written only when isNetCfg is true, so a report without net config keeps the stored IPs and
	 * flag.
	 */
	@Override
	public void saveMainframeInfo(MainframeInfo sysInfo) {
		List<MainframeIp> ipList = sysInfo.getIpList();
		// A single reported IP is used as both the inner and the outer address and marks the
		// network as configured. This changes the caller's object and makes the optional net
		// columns part of the statements below.
		if (null != ipList && ipList.size() == 1) {
			sysInfo.setNetCfg(true);
			sysInfo.setInnerIp(ipList.get(0).getName());
			sysInfo.setOuterIp(ipList.get(0).getName());
		}
		String sql = "declare num varchar;";
		sql += " begin";
		sql += " select id into num from dem.dma_mainframe where id=:id;";
		sql += " update dem.dma_mainframe set host_name=:host_name, os_name=:os_name, os_vendor=:os_vendor, os_version=:os_version, os_arch=:os_arch, cpu_desc=:cpu_desc, cpu_count=:cpu_count, mem_size=:mem_size, os_data_model=:os_data_model, ip_list=:ip_list, dmagent_version=:dmagent_version, dmagent_service_port=:dmagent_service_port, dmagent_home=:dmagent_home, ";
		// The same isNetCfg test shapes the update list, the insert columns, the insert values and
		// the params map. All four must change together, or a named parameter is left unbound or
		// the column and value counts no longer match.
		if (sysInfo.isNetCfg()) {
			sql += "net_config_flag=:net_config_flag, inner_ip=:inner_ip, outer_ip=:outer_ip,";
		}
		sql += "ts=:ts, flag=1 where id=:id;";
		sql += " exception when no_data_found then";
		sql += " insert into dem.dma_mainframe(id, host_name, os_name, os_vendor, os_version, os_arch, cpu_desc, cpu_count, mem_size, os_data_model, ip_list, dmagent_version, dmagent_service_port, dmagent_home, ";
		if (sysInfo.isNetCfg()) {
			sql += "net_config_flag, inner_ip, outer_ip,";
		}
		sql += "ts, flag) values(:id, :host_name, :os_name, :os_vendor, :os_version, :os_arch, :cpu_desc, :cpu_count, :mem_size, :os_data_model, :ip_list, :dmagent_version, :dmagent_service_port, :dmagent_home, ";
		if (sysInfo.isNetCfg()) {
			sql += ":net_config_flag, :inner_ip, :outer_ip, ";
		}
		sql += ":ts, 1);";
		sql += " end;";

		// If JSON conversion throws, the error is logged and ip_list is written as null; the save
		// still runs.
		String jsonIpList = null;
		try {
			jsonIpList = JsonUtil.toJson(sysInfo.getIpList());
		} catch (Exception e) {
			log.error(e);
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", sysInfo.getMfId());
		params.put("host_name", sysInfo.getHostName());
		params.put("os_name", sysInfo.getOsName());
		params.put("os_vendor", sysInfo.getOsVendor());
		params.put("os_version", sysInfo.getOsVersion());
		params.put("os_arch", sysInfo.getOsArch());
		params.put("cpu_desc", sysInfo.getCpuDesc());
		params.put("cpu_count", sysInfo.getCpuCount());
		params.put("mem_size", sysInfo.getMemSize());
		params.put("os_data_model", sysInfo.getOsDataModel());
		params.put("ip_list", jsonIpList);
		params.put("dmagent_version", sysInfo.getAgentVersion());
		params.put("dmagent_service_port", sysInfo.getAgentServicePort());
		params.put("dmagent_home", sysInfo.getAgentHome());
		if (sysInfo.isNetCfg()) {
			params.put("net_config_flag", sysInfo.isNetCfg());
			params.put("inner_ip", sysInfo.getInnerIp());
			params.put("outer_ip", sysInfo.getOuterIp());
		}
		params.put("ts", sysInfo.getTs());

		// call resolves the named :parameters from the map. The same :id serves the select, the
		// update and the insert.
		call(sql, params);
	}

	/**
	 * Inserts one statistics sample, so each call adds a new row. Parameters follow the column
	 * list order. Disk and net data are stored as JSON text, which getMainframes and
	 * getMainframeStats parse back.
	 */
	@Override
	public void saveMainframeStat(MainframeStat mfStat) {
String sql = "insert into dem.dma_mainframe_stat(mf_id, ts, cpu_user_p, cpu_sys_p, cpu_wait_p, cpu_used_p, mem_total, mem_used, swap_total, swap_used, swap_page_in, swap_page_out, disk_data, net_data) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(mfStat.getMfID());
		paramList.add(mfStat.getTs());
		paramList.add(mfStat.getCpuUserPercent());
		paramList.add(mfStat.getCpuSysPercent());
		paramList.add(mfStat.getCpuWaitPercent());
		paramList.add(mfStat.getCpuUsedPercent());
		paramList.add(mfStat.getMemTotal());
		paramList.add(mfStat.getMemUsed());
		paramList.add(mfStat.getSwapTotal());
		paramList.add(mfStat.getSwapUsed());
		paramList.add(mfStat.getSwapPageIn());
		paramList.add(mfStat.getSwapPageOut());
		paramList.add(JsonUtil.toJson(mfStat.getDiskData()));
		paramList.add(JsonUtil.toJson(mfStat.getNetData()));
		update(sql, paramList);
		
	}

	/**
	 * Returns samples for an optional mainframe and time window, oldest first unless the filter
	 * order is 2. A positive last takes precedence over the date range and means the last N
	 * milliseconds: last 3600000 keeps ts >= now - 3600000. Otherwise both start and end dates, in
	 * yyyy-MM-dd HH:mm:ss, must be present, and they bound ts inclusively. A null filter returns
	 * every sample in ascending order.
	 */
	@Override
	public List<MainframeStat> getMainframeStats(MainframeStatFilter filter, long pageSize, long pageNum) {
		
        StringBuilder sql = new StringBuilder(256);
        // Same paging formula as getMainframes: pageSize 50 and pageNum 2 give 'top 50, 50'.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" mf_stat.mf_id, mf_stat.ts, mf_stat.cpu_user_p, mf_stat.cpu_sys_p, mf_stat.cpu_wait_p, mf_stat.cpu_used_p, mf_stat.mem_total,");
        sql.append(" mf_stat.mem_used, mf_stat.swap_total, mf_stat.swap_used, mf_stat.swap_page_in, mf_stat.swap_page_out,");
        sql.append(" mf_stat.disk_data, mf_stat.net_data");
        sql.append(" from dem.dma_mainframe_stat mf_stat");
        sql.append(" where true");
        List<Object> paramList = new ArrayList<Object>();
        if (null != filter) {
            if (StringUtil.isNotEmpty(filter.getMfId())) {
                sql.append(" and mf_stat.mf_id = ?");
                paramList.add(filter.getMfId());
            }
            if (filter.getLast() > 0) {
                sql.append(" and mf_stat.ts  >= ?");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and mf_stat.ts>=? and mf_stat.ts<=?");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }

        if (null != filter && filter.getOrder() == 2) {
            sql.append(" order by mf_stat.ts desc;");
        } else {
            sql.append(" order by mf_stat.ts asc;");
        }

        // newData builds one MainframeStat from the current row. Its reads follow this method's
        // select list, which starts with mf_id and then ts.
        ResultSetProcessor<List<MainframeStat>> rsp = new TimeSeriesResultSetProcessor<MainframeStat>(filter) {
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                int index = 0;
                MainframeStat mfStat = new MainframeStat();
                mfStat.setMfID(rs.getString(++index));
                mfStat.setTs(rs.getLong(++index));
                mfStat.setCpuUserPercent(rs.getDouble(++index));
                mfStat.setCpuSysPercent(rs.getDouble(++index));
                mfStat.setCpuWaitPercent(rs.getDouble(++index));
                mfStat.setCpuUsedPercent(rs.getDouble(++index));
                mfStat.setMemTotal(rs.getLong(++index));
                mfStat.setMemUsed(rs.getLong(++index));
                mfStat.setSwapTotal(rs.getLong(++index));
                mfStat.setSwapUsed(rs.getLong(++index));
                mfStat.setSwapPageIn(rs.getLong(++index));
                mfStat.setSwapPageOut(rs.getLong(++index));
                mfStat.setDiskData(JsonUtil.fromJson(rs.getString(++index), DiskData.class));
                mfStat.setNetData(JsonUtil.fromJson(rs.getString(++index), NetData.class));
                return mfStat;
            }
        };

        return select(sql.toString(), paramList, rsp);
		
	}

	/**
	 * Returns only ts, mainframe id and disk JSON from the statistics table, always ascending by
	 * ts. The latest-type filter replaces the time window. With mfId it keeps rows at that
	 * mainframe's maximum ts. With mfIds it keeps each listed mainframe's newest row through a
	 * group-by max. Any other filter type applies the same last or date window as
	 * getMainframeStats.
	 */
	@Override
	public List<MainframeStat> getMainframeDisks(MainframeDiskFilter filter) {
		
		StringBuilder sql = new StringBuilder();
        sql.append("select ts, mf_id, disk_data from dem.dma_mainframe_stat mf_disk where true");

        List<Object> paramList = new ArrayList<Object>();
        if (null != filter) {
            if (StringUtil.isNotEmpty(filter.getMfId())) {
                sql.append(" and mf_disk.mf_id = ?");
                paramList.add(filter.getMfId());
            }
            if (filter.getFilterType() == MainframeDiskFilter.FILTER_TYPE_LATEST) { // 最新一条磁盘数据
                if (StringUtil.isNotEmpty(filter.getMfId())) {
                    // mfId is bound a second time here because the subquery has its own
                    // placeholder, separate from the outer equality added above.
                    sql.append(" and ts = (select max(ts) from dem.dma_mainframe_stat where mf_id = ?)");
                    paramList.add(filter.getMfId());
                }
                if (StringUtil.isNotEmpty(filter.getMfIds())) {
                    String[] valueArr = filter.getMfIds().split(",");
                    if (valueArr.length > 0) {
                        // For example, mfIds 'a,b' expands to ...where mf_id in ( ? , ? ) group by
                        // mf_id ) with a and b bound. A value of only commas adds nothing.
                        sql.append(" and (mf_disk.mf_id,ts) in (select mf_id,max(ts) from dem.dma_mainframe_stat where mf_id in (");
                        for (int i = 0; i < valueArr.length; i++) {
                            sql.append(" ? ");
                            paramList.add(valueArr[i]);
                            if (i != valueArr.length - 1) {
                                sql.append(" , ");
                            }
                        }
                        sql.append(" ) group by mf_id ");
                        sql.append(" )");
                    }
                }
            } else {
                if (filter.getLast() > 0) {
                    sql.append(" and mf_disk.ts  >= ?");
                    paramList.add(System.currentTimeMillis() - filter.getLast());
                } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                    sql.append(" and mf_disk.ts>=? and mf_disk.ts<=?");
                    paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                    paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
                }
            }
        }
        sql.append(" order by mf_disk.ts asc;");

        ResultSetProcessor<List<MainframeStat>> rsp = new TimeSeriesResultSetProcessor<MainframeStat>(filter) {
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                MainframeStat disk = new MainframeStat();
                disk.setTs(rs.getLong(1));
                // The mf_id column is stored through setResID here, where getMainframeStats uses
                // setMfID.
                disk.setResID(rs.getString(2));
                disk.setDiskData(JsonUtil.fromJson(rs.getString(3), DiskData.class));
                return disk;
            }
        };

        return select(sql.toString(), paramList, rsp);
		
	}

	/**
	 * Sets the name of the row with the given id. No other column is changed.
	 */
	@Override
	public void modifyMainframe(String id, String name) {
		String sql = "update dem.dma_mainframe set name = ? where id = ?";
		update(sql, new Object[] { name, id });
	}

	/**
	 * Soft-deletes a mainframe by clearing flag and its network settings, marks its databases with
	 * flag = 0, and removes its process rows outright. Each statement is a separate update call.
	 * Because saveMainframeInfo sets flag = 1 again, a later agent report brings the row back.
	 */
	@Override
	public void deleteMainframe(String mfId) {
		String sql = "update dem.dma_mainframe set flag = 0,NET_CONFIG_FLAG=0,inner_ip=null,outer_ip=null where id = ?;";
		update(sql, new Object[] { mfId });
		sql = "update dem.dma_database set flag = 0 where mf_id = ?";
		update(sql, new Object[] { mfId });
		// Any exception from the process delete is caught and dropped, so the method still returns
		// normally after the two updates above.
		try {
			sql = "delete from dem.dma_mainframe_process where mf_id = ?";
			update(sql, new Object[] { mfId });
		} catch (Exception e) {
		}

	}
	
	/**
	 * Returns true when the valid database view has at least one row for the mainframe: a count of
	 * 2 gives true, and 0 gives false.
	 */
	@Override
	public boolean isMainframeExistDb(String mfId) {
		String sql = "select count(1) from dem.dma_valid_db_view where mf_id = ?";
		if (Long.valueOf(select(sql, new Object[]{ mfId }).getRow(0).getValue(0).toString()) > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Subscribes a user to a mainframe (resource_type 2) with a single database block. The block
	 * counts matching rows, inserts when there are none, and otherwise sets FLAG = 1 and refreshes
	 * GMT_MODIFY, so a cancelled subscription is revived rather than duplicated. userId is a long
	 * and is appended as a number.
	 */
	@Override
	public void addSubscriptionMainframe(long userId, String mfId) {
		// the id is embedded in a SQL literal, so quotes are doubled
		String safeMfId = String.valueOf(mfId).replace("'", "''");
        // String.valueOf turns a null mfId into the text null, which is then stored as that
        // literal. An id such as a'b is written as 'a''b'.
        String sql = new StringBuilder("DECLARE V INT; BEGIN SELECT COUNT(1) INTO V FROM DEM.DMA_SUBSCRIPTION_RESOURCE WHERE USER_ID =").append(userId)
                .append(" AND RESOURCE_TYPE = ").append(2).append(" AND RESOURCE_ID = '").append(safeMfId).append("';")
                .append(" IF V = 0 THEN")
                .append(" INSERT INTO DEM.DMA_SUBSCRIPTION_RESOURCE(USER_ID, RESOURCE_TYPE, RESOURCE_ID) VALUES(").append(userId).append(",")
                .append(2).append(", '").append(safeMfId).append("');")
                .append(" ELSE")
                .append(" UPDATE DEM.DMA_SUBSCRIPTION_RESOURCE SET GMT_MODIFY = SYSDATE, FLAG = 1 WHERE USER_ID = ").append(userId)
                .append(" AND RESOURCE_TYPE = ").append(2).append(" AND RESOURCE_ID = '").append(safeMfId).append("';")
                .append(" END IF;").append(" END;").toString();
        update(sql);
	}

	/**
	 * Cancels by setting FLAG = 0 and refreshing GMT_MODIFY. The row stays, so
	 * addSubscriptionMainframe can revive it. With no matching row, nothing is updated. mfId is
	 * quoted the same way as in addSubscriptionMainframe.
	 */
	@Override
	public void cancleSubscriptionMainframe(long userId, String mfId) {
		// the id is embedded in a SQL literal, so quotes are doubled
		String safeMfId = String.valueOf(mfId).replace("'", "''");
        String sql = new StringBuilder("UPDATE DEM.DMA_SUBSCRIPTION_RESOURCE SET GMT_MODIFY = SYSDATE, FLAG = 0")
	                .append(" WHERE USER_ID = ").append(userId)
	                .append(" AND RESOURCE_TYPE = ").append(2)
	                .append(" AND RESOURCE_ID = '").append(safeMfId).append("';").toString();
	    update(sql);
	}
	
	/**
	 * For each stat, first batch-inserts its history entries when there are any. Then it always
	 * updates the core through modifyMainframeCore, so the core's path, forbidden flag and ts are
	 * refreshed even when no new history arrived.
	 */
	@Override
	public void saveMainframeCoreHistoryStat(List<MainframeCoreStat> mfCoreHistoryStatList) {
		for (MainframeCoreStat mfCoreHistoryStat : mfCoreHistoryStatList) {
			List<MainframeCoreHistory> mfCoreHistoryList = mfCoreHistoryStat.getMfCoreHistoryList();
			if (null != mfCoreHistoryList && mfCoreHistoryList.size() > 0) {
				saveMainframeCoreHistory(mfCoreHistoryList);
			}
			modifyMainframeCore(mfCoreHistoryStat.getMainframeCore());
		}
	}

	/**
	 * Inserts all entries in one batch. Each parameter array follows the column list, and the ids
	 * come from the entries themselves rather than from IdGenerator.
	 */
	private void saveMainframeCoreHistory(List<MainframeCoreHistory> mfCoreHistoryList) {
		String sql = "insert into dem.dma_mainframe_core_history(id,core_name,core_path,core_source,process_path,ts,os_type,process_name,stack_info,core_id)"
				+ " values(?,?,?,?,?,?,?,?,?,?)";
		List<Object[]> paramList = new ArrayList<Object[]>();
		Object[] obj;
		for (MainframeCoreHistory mfCoreHistory : mfCoreHistoryList) {
			obj = new Object[] { mfCoreHistory.getId(), mfCoreHistory.getCoreName(), mfCoreHistory.getCorePath(), mfCoreHistory.getCoreSource(), mfCoreHistory.getProcessPath(),
					mfCoreHistory.getTs(), mfCoreHistory.getOsType(), mfCoreHistory.getProcessName(), mfCoreHistory.getStackInfo(), mfCoreHistory.getCoreId() };
			paramList.add(obj);
		}
		executeBatch(sql, paramList);
	}

	/**
	 * Counts live cores (flag = 1) of one mainframe under the same conditions as
	 * getMainframeCores, so counts and lists agree. Filter type 2 with a non-blank value is a
	 * case-insensitive substring match on process name, process path or core path. Type 3 keeps
	 * only cores with forbidden = 0, and any other type adds no condition. The filter is read
	 * without a null check.
	 */
	@Override
	public long getMainframeCoreCount(String mainframeId, MainframeCoreFilter filter) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(1) from dem.dma_mainframe_core where mf_id = ? and flag = 1");
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(mainframeId);
		switch (filter.getFilterType()) {
		case 2:
			// A null or blank value leaves the query without a text condition.
			if (null == filter.getFilterValue() || filter.getFilterValue().trim().equals("")) {
			} else {
				String filterStr = StringUtil.trimToEmpty(filter.getFilterValue());
				filterStr = filterStr.toUpperCase();
				sql.append(" and (upper(process_name) like ? or upper(process_path) like ? or upper(core_path) like ?)");
				paramList.add(new StringBuilder("%").append(filterStr).append("%").toString());
				paramList.add(new StringBuilder("%").append(filterStr).append("%").toString());
				paramList.add(new StringBuilder("%").append(filterStr).append("%").toString());
			}
			break;
		case 3:
			sql.append(" and forbidden = 0");
			break;
		}
		return Long.valueOf(select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}

	/**
	 * Lists one mainframe's live cores, newest gmt_create first, with the same filter rules as
	 * getMainframeCoreCount. The tenth column, aliased valid, counts that core's live history rows
	 * still at valid = 0, meaning rows not yet marked by markSelectMainframeCoreHistory or
	 * markAllMainframeCoreHistory. That count is passed to setValid as a long.
	 */
	@Override
	public List<MainframeCore> getMainframeCores(String mainframeId, MainframeCoreFilter filter) {
		StringBuilder sql = new StringBuilder();
		sql.append("select id,mf_id,core_path,process_path,process_name,gmt_create,gmt_modify,ts,forbidden,");
		sql.append(" (select count(1) from dem.dma_mainframe_core_history where core_id = core.id and valid = 0 and flag = 1)valid");
		sql.append(" from dem.dma_mainframe_core core where mf_id = ? and flag = 1");
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(mainframeId);
		switch (filter.getFilterType()) {
		case 2:
			if (null == filter.getFilterValue() || filter.getFilterValue().trim().equals("")) {
			} else {
				String filterStr = StringUtil.trimToEmpty(filter.getFilterValue());
				filterStr = filterStr.toUpperCase();
				sql.append(" and (upper(process_name) like ? or upper(process_path) like ? or upper(core_path) like ?)");
				paramList.add(new StringBuilder("%").append(filterStr).append("%").toString());
				paramList.add(new StringBuilder("%").append(filterStr).append("%").toString());
				paramList.add(new StringBuilder("%").append(filterStr).append("%").toString());
			}
			break;
		case 3:
			sql.append(" and forbidden = 0");
			break;
		}
		sql.append(" order by gmt_create desc");

		ResultSetProcessor<List<MainframeCore>> rps = new ResultSetProcessor<List<MainframeCore>>() {

			@Override
			public List<MainframeCore> process(ResultSet rs) throws SQLException {
				MainframeCore mfCore = null;
				List<MainframeCore> mfCoreList = new ArrayList<MainframeCore>();
				while (rs.next()) {
					mfCore = new MainframeCore();
					mfCore.setId(rs.getLong(1));
					mfCore.setMfId(rs.getString(2));
					mfCore.setCorePath(rs.getString(3));
					mfCore.setProcessPath(rs.getString(4));
					mfCore.setProcessName(rs.getString(5));
					mfCore.setGmtCreate(rs.getString(6));
					mfCore.setGmtModify(rs.getString(7));
					mfCore.setTs(rs.getLong(8));
					mfCore.setForbidden(rs.getBoolean(9));
					mfCore.setValid(rs.getLong(10));
					mfCoreList.add(mfCore);
				}

				return mfCoreList;
			}
		};

		return select(sql.toString(), paramList, rps);
	}
	
	
	/**
	 * Inserts a new core with a fresh id from IdGenerator.generate. Any id already on mfCore is
	 * ignored, and the generated id is not written back to mfCore. ts, flag and the gmt columns
	 * are not set by this statement.
	 */
	@Override
	public void createMainframeCore(MainframeCore mfCore) {
		String sql = "insert into dem.dma_mainframe_core(id,mf_id,core_path,process_path,process_name,forbidden) values(?,?,?,?,?,?)";
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(IdGenerator.generate());
		paramList.add(mfCore.getMfId());
		paramList.add(mfCore.getCorePath());
		paramList.add(mfCore.getProcessPath());
		paramList.add(mfCore.getProcessName());
		paramList.add(mfCore.isForbidden());
		
		update(sql, paramList);
	}
	
	/**
	 * Updates the core path, the forbidden flag and ts by id, and stamps gmt_modify with the
	 * database's sysdate. The process name and path stay as they were created.
	 */
	@Override
	public void modifyMainframeCore(MainframeCore mfCore) {
		String sql = "update dem.dma_mainframe_core set core_path=?, forbidden=?,gmt_modify = sysdate,ts = ? where id=?";
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(mfCore.getCorePath());
		paramList.add(mfCore.isForbidden());
		paramList.add(mfCore.getTs());
		paramList.add(mfCore.getId());
		update(sql, paramList);
	}
	
	/**
	 * Soft-deletes the core with flag = 0, so the list and count queries skip it from then on. Its
	 * history rows are not changed.
	 */
	@Override
	public void deleteMainframeCore(MainframeCore mfCore) {
		String sql = "update dem.dma_mainframe_core set flag = 0 where id = ?";
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(mfCore.getId());
	    update(sql, paramList);
	}
	
	/**
	 * Toggles the forbidden flag based on the value held by the caller's object, not the stored
	 * value: an object with isForbidden false writes true. The same object is then set to the new
	 * value and returned.
	 */
	@Override
	public MainframeCore modifyMainframeCoreForbidden(MainframeCore mfCore) {
		String sql = "update dem.dma_mainframe_core set forbidden=? ,gmt_modify = sysdate where id=?";
		List<Object> paramList = new ArrayList<Object>();
		boolean forbidden = !mfCore.isForbidden();
		paramList.add(forbidden);
		paramList.add(mfCore.getId());
		update(sql, paramList);
		mfCore.setForbidden(forbidden);
		return mfCore;
	}

	/**
	 * Counts a core's live history rows under the same conditions as getMainframeCoreHistory.
	 * searchFilter type 2 with a non-blank value matches core_name case-insensitively, and
	 * selectFilter type 4 keeps only unmarked rows (valid = 0). Both filters are read without null
	 * checks.
	 */
	@Override
	public long getMainframeCoreHistoryCount(long mfCoreId, MainframeCoreHistoryFilter searchFilter, MainframeCoreHistoryFilter selectFilter) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(1) from dem.dma_mainframe_core_history where core_id = ? and flag = 1");
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(mfCoreId);
		
		switch (searchFilter.getFilterType()) {
		case 2:
			if (null == searchFilter.getFilterValue() || searchFilter.getFilterValue().trim().equals("")) {
			} else {
				String filterStr = StringUtil.trimToEmpty(searchFilter.getFilterValue());
				filterStr = filterStr.toUpperCase();
				sql.append(" and upper(core_name) like ?");
				paramList.add(new StringBuilder("%").append(filterStr).append("%").toString());
			}
			break;
		}
		switch (selectFilter.getFilterType()) {
		case 4:
			sql.append(" and valid = 0");
		}
		return Long.valueOf(select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}

	/**
	 * Returns a page of a core's live history, newest ts first. Paging uses the same formula as
	 * getMainframes, so pageSize 10 and curPageNumber 2 give 'top 10, 10'. The row reads follow
	 * the select list, with id last.
	 */
	@Override
	public List<MainframeCoreHistory> getMainframeCoreHistory(long mfCoreId, MainframeCoreHistoryFilter searchFilter, MainframeCoreHistoryFilter selectFilter, long pageSize,
			long curPageNumber) {
		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && curPageNumber > 0) {
			sql.append("select top ").append(pageSize * (curPageNumber - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" core_name,core_path,core_source,process_path,ts,os_type,process_name,stack_info,valid,id from dem.dma_mainframe_core_history where core_id = ? and flag = 1");
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(mfCoreId);
		switch (searchFilter.getFilterType()) {
		case 2:
			if (null == searchFilter.getFilterValue() || searchFilter.getFilterValue().trim().equals("")) {
			} else {
				String filterStr = StringUtil.trimToEmpty(searchFilter.getFilterValue());
				filterStr = filterStr.toUpperCase();
				sql.append(" and upper(core_name) like ?");
				paramList.add(new StringBuilder("%").append(filterStr).append("%").toString());
			}
			break;
		}
		switch (selectFilter.getFilterType()) {
		case 4:
			sql.append(" and valid = 0");
			break;
		}
		sql.append(" order by ts desc");

		ResultSetProcessor<List<MainframeCoreHistory>> rps = new ResultSetProcessor<List<MainframeCoreHistory>>() {

			@Override
			public List<MainframeCoreHistory> process(ResultSet rs) throws SQLException {
				List<MainframeCoreHistory> list = new ArrayList<MainframeCoreHistory>();
				while (rs.next()) {
					MainframeCoreHistory mfCoreHistory = new MainframeCoreHistory();
					mfCoreHistory.setCoreName(rs.getString(1));
					mfCoreHistory.setCorePath(rs.getString(2));
					mfCoreHistory.setCoreSource(rs.getString(3));
					mfCoreHistory.setProcessPath(rs.getString(4));
					mfCoreHistory.setTs(rs.getLong(5));
					mfCoreHistory.setOsType(rs.getInt(6));
					mfCoreHistory.setProcessName(rs.getString(7));
					mfCoreHistory.setStackInfo(rs.getString(8));
					mfCoreHistory.setValid(rs.getBoolean(9));
					mfCoreHistory.setId(rs.getLong(10));
					list.add(mfCoreHistory);
				}
				return list;
			}
		};
		return select(sql.toString(), paramList, rps);
	}

	/**
	 * Marks the listed history rows as valid = 1 in one batch, with one parameter array per id. An
	 * empty list sends no batch.
	 */
	@Override
	public void markSelectMainframeCoreHistory(List<Long> mfCoreHistoryIdList) {
		String sql = "update dem.dma_mainframe_core_history set valid = 1 where id = ?";
		List<Object[]> paramList = new ArrayList<Object[]>();
		long mfCoreHistoryId;
		Object[] obj;
		for (long l : mfCoreHistoryIdList) {
			mfCoreHistoryId = l;
			obj = new Object[] { mfCoreHistoryId };
			paramList.add(obj);
		}
		if (null != paramList && paramList.size() > 0) {
			executeBatch(sql, paramList);
		}
	}

	/**
	 * Sets valid = 1 on every history row of the core in a single update, including rows already
	 * soft-deleted.
	 */
	@Override
	public void markAllMainframeCoreHistory(long mfCoreId) {
		String sql = "update dem.dma_mainframe_core_history set valid = 1 where core_id = ?";
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(mfCoreId);
		update(sql, paramList);
	}

	/**
	 * Soft-deletes the listed history rows with flag = 0 in one batch, and the rows stay in the
	 * table. An empty list sends nothing.
	 */
	@Override
	public void deleteSelectMainframeCoreHistory(List<Long> mfCoreHistoryIdList) {
		String sql = "update dem.dma_mainframe_core_history set flag = 0  where id = ?";
		List<Object[]> paramList = new ArrayList<Object[]>();
		long mfCoreHistoryId;
		Object[] obj;
		for (long l : mfCoreHistoryIdList) {
			mfCoreHistoryId = l;
			obj = new Object[] { mfCoreHistoryId };
			paramList.add(obj);
		}
		if (null != paramList && paramList.size() > 0) {
			executeBatch(sql, paramList);
		}
		
	}
	
	/**
	 * Builds the same Mainframe objects as getMainframes, always including alert info and the
	 * given user's subscription flag and never statistics. Only filter type 2 (exact id) is
	 * applied. Results are ordered by outer IP and not paged.
	 */
	@Override
	public List<Mainframe> getPaneObjects(long userId, List<MainframeFilter> filters) {
		ResultSetProcessor<List<Mainframe>> rsProcessor = new ResultSetProcessor<List<Mainframe>>() {
			@Override
			public List<Mainframe> process(ResultSet rs) throws SQLException {
				List<Mainframe> list = new ArrayList<Mainframe>();

				int index = 0;
				while (rs.next()) {
					index = 0;
					Mainframe mf = new Mainframe();
					mf.setId(rs.getString(++index));
					mf.setName(rs.getString(++index));
					mf.setHasName(rs.getBoolean(++index));
					mf.setGmtCreate(rs.getString(++index));
					mf.setGmtModify(rs.getString(++index));

					MainframeInfo mfInfo = new MainframeInfo();
					mfInfo.setMfId(mf.getId());
					mfInfo.setOuterIp(rs.getString(++index));
					mfInfo.setInnerIp(rs.getString(++index));
					mfInfo.setIpList(JsonUtil.arrayFromJson(rs.getString(++index), MainframeIp.class));
					mfInfo.setNetCfg(rs.getBoolean(++index));
					mfInfo.setAgentVersion(rs.getString(++index));
					mfInfo.setAgentServicePort(rs.getInt(++index));
					mfInfo.setAgentHome(rs.getString(++index));
					mfInfo.setHostName(rs.getString(++index));
					mfInfo.setOsName(rs.getString(++index));
					mfInfo.setOsVersion(rs.getString(++index));
					mfInfo.setOsVendor(rs.getString(++index));
					mfInfo.setOsArch(rs.getString(++index));
					mfInfo.setOsDataModel(rs.getString(++index));
					mfInfo.setMemSize(rs.getLong(++index));
					mfInfo.setCpuCount(rs.getInt(++index));
					mfInfo.setCpuDesc(rs.getString(++index));
					mfInfo.setTs(rs.getLong(++index));
					mf.setMfInfo(mfInfo);

					// Columns 23 and 24 are the alert strings and column 25 is the subscription
					// flag, matching the fixed select list built below.
					ResourceAlert alertInfo = new ResourceAlert(mf.getName());
					alertInfo.fillAlertCounts(rs.getString(++index));
					alertInfo.fillTopAlerts(rs.getString(++index));
					mf.alertInfo = alertInfo;

					// Uses the same alive rule as getMainframes: ts within mf_invalid_time times
					// 1000 ms of now.
					if (Math.abs(System.currentTimeMillis() - mfInfo.getTs()) < (DEM.config.mf_invalid_time.value * 1000)) {
						mf.setAliveStatus("成功");
					} else {
						mf.setAliveStatus("未知");
					}

					mf.setHasSubscription(rs.getInt(++index) == 1);
					list.add(mf);
				}

				return list;
			}
		};
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		sql.append("select");
		sql.append(" mf.id, mf.name, mf.has_name, mf.gmt_create, mf.gmt_modify,");
		sql.append(" mf.outer_ip,mf.inner_ip,mf.ip_list, mf.net_config_flag,mf.dmagent_version,mf.dmagent_service_port,mf.dmagent_home,mf.host_name,");
		sql.append(" mf.os_name, mf.os_version, mf.os_vendor, mf.os_arch, mf.os_data_model,");
		sql.append(" mf.mem_size,");
		sql.append(" mf.cpu_count, mf.cpu_desc,");
		sql.append(" mf.ts");
		sql.append(String.format(", (select listagg(level || '%s' || count(1), '%s') within group(order by level) from dem.dma_alert_his where res_id = mf.id and flag = 1 and valid = 1 group by level) alert_counts", "&!&", "&-&"));
		sql.append(String.format(", (select listagg(top_alerts, '%s') within group(order by top_alerts) from (select gmt_create || '%s' || level || '%s' || message top_alerts from dem.dma_alert_his where res_id = mf.id and flag = 1 and valid = 1 order by gmt_create desc limit %s)) top_alerts",
				"&-&", "&!&", "&!&", 3));
		sql.append(",case when mf_subscription.resource_id is not null then 1 else 0 end");
		sql.append(" from dem.dma_valid_mf_view mf");
		sql.append(" left join (select resource_id, user_id from dem.dma_subscription_resource where flag = 1 and resource_type = 2 and user_id = ?)mf_subscription on mf.id = mf_subscription.resource_id ");
		// userId is added before any filter value because its placeholder sits in the join, ahead
		// of the where clause.
		paramList.add(userId);
		sql.append(" where true ");
		if (null != filters && filters.size() > 0) {
			for (MainframeFilter filter : filters) {
				if (filter.getFilterType() == 2) {
					sql.append(" and mf.id = ?");
					paramList.add(filter.getFilterValue());
				}

			}
		}
		sql.append(" order by mf.outer_ip;");
		
		return select(sql.toString(), paramList, rsProcessor);
	}



}
