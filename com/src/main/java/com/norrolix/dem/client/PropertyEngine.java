/*
 * Turns client model objects into ordered label/value lists for display as HTML. Each getProperty
 * overload reads one model type and fills a new Property, whose two insertion-ordered maps hold
 * the raw value and a display value that may be colour-wrapped or HTML-escaped. A null argument
 * yields an empty Property. getObjectProperty picks the overload by runtime type, so callers
 * holding a plain Object get the same result as a direct call, and Property.toString joins the
 * display map into one HTML string, one entry per line or all on one line, in the order the labels
 * were put.
 */
package com.norrolix.dem.client;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcTask;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSite;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.proxy.ProxyConnection;
import com.norrolix.dem.client.model.dbtool.proxy.PsSite;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.AlertRules;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.shared.DEM;
import com.norrolix.proxy.share.Configuration;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static builders; every overload creates its own Property, so results are never shared
 * between calls.
 */
public class PropertyEngine {
	
	/**
	 * 构建只有值的属性，键为 null，显示时不显示键
	 */
	public static Property getProperty(String value) {
		// A null value gives an empty Property; otherwise the single entry has a null key, which
		// LinkedHashMap accepts and toString prints as a bare value with no label.
		return value != null ? new Property(null, value.toString()) : new Property();
	}
	
	/**
	 * Shows name, type and description of a DTS mode; getDtsModeType() is dereferenced without a
	 * check on every non-null bean.
	 */
	public static Property getProperty(DtsMode bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		
		property.put("名称", bean.getName());
		// When typeName is empty only the mode type's name is shown; otherwise the type name
		// follows in parentheses, e.g. mode type name "A" with typeName "B" gives "A(B)".
		property.put("类型", (CStringUtil.isEmpty(bean.getTypeName())) ? 
				bean.getDtsModeType().getName() : (bean.getDtsModeType().getName() + "(" + bean.getTypeName() + ")"));
		property.put("描述", bean.getDesc());
		return property;
	}
	
	/**
	 * Name, cluster type text, description and both timestamps all go through put(), so none of
	 * them is HTML-escaped before display.
	 */
	public static Property getProperty(Deploy bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}

		property.put("名称", bean.getName());
		property.put("类型", bean.getClusterTypeText());
		property.put("描述", bean.getDesc());
		property.put("创建时间", bean.getGmtCreate());
		property.put("修改时间", bean.getGmtModify());
		return property;
	}
	
	/**
	 * Reads the bean's public fields directly rather than getters; the timestamps are stored as
	 * given, with no date formatting here.
	 */
	public static Property getProperty(Dashboard bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}

		property.put("名称", bean.name);
		property.put("类型", bean.type);
		property.put("描述", bean.desc);
		property.put("创建时间", bean.gmtCreate);
		property.put("修改时间", bean.gmtModify);
		return property;
	}
	
	/**
	 * This is the dbtool Inspect, a different class from the dma Inspect handled further down; it
	 * has no type entry.
	 */
	public static Property getProperty(Inspect bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}

		property.put("名称", bean.getName());
		property.put("描述", bean.getDesc());
		property.put("创建时间", bean.getGmtCreate());
		property.put("修改时间", bean.getGmtModify());
		return property;
	}
	
	/**
	 * getBatchType() is read without a null check, so a non-null batch needs a batch type.
	 */
	public static Property getProperty(Batch bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}

		property.put("名称", bean.getName());
		property.put("类型", bean.getBatchType().getName());
		property.put("描述", bean.getDesc());
		property.put("创建时间", bean.getGmtCreate());
		property.put("修改时间", bean.getGmtModify());
		return property;
	}
	
	/**
	 * The stored type is turned into its label by the static Replace.getUpgradeTypeStr before it
	 * is put.
	 */
	public static Property getProperty(Replace bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}

		property.put("名称", bean.getName());
		property.put("类型", Replace.getUpgradeTypeStr(bean.getType()));
		property.put("描述", bean.getDesc());
		property.put("创建时间", bean.getGmtCreate());
		property.put("修改时间", bean.getGmtModify());
		return property;
	}
	
	public static Property getProperty(ProxyConnection conn) {
		Property property = new Property();
		if (conn == null) {
			return property;
		}

		long connTime = conn.getLoginTime();
		// A login time of zero or less means no login yet; the placeholder is written already
		// escaped because put() does not escape, so its angle brackets show as text instead of
		// being read as a tag.
		String loginTime = connTime <= 0 ? "&lt;未登录&gt;" : CDateUtil.getDateString(new Date(connTime), 2);
		
		property.put("当前站点", conn.getIp());
		property.put("连接端口", String.valueOf(conn.getPort()));
		property.put("当前登录", conn.getUserName());
		property.put("登录时间", loginTime);
		return property;
	}
	
	/**
	 * Only address and port are shown; the port is converted with String.valueOf.
	 */
	public static Property getProperty(PsSite bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		
		property.put("当前站点", bean.getIp());
		property.put("连接端口", String.valueOf(bean.getPort()));
		return property;
	}
	
	public static Property getProperty(Configuration.User bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		
		property.put("当前用户", bean.name);
		property.put("连接数据库IP", bean.dbIp);
		property.put("连接数据库端口", String.valueOf(bean.dbPort));
		property.put("连接数据库用户", bean.dbUser);
		return property;
	}
	
	/**
	 * Same address, port and user entries as the proxy connection, but with no login time.
	 */
	public static Property getProperty(ServerConnection conn) {
		Property property = new Property();
		if (conn == null) {
			return property;
		}
		property.put("当前站点", conn.getIp());
		property.put("连接端口", String.valueOf(conn.getPort()));
		property.put("当前登录", conn.getUserName());
		return property;
	}
	
	public static Property getProperty(HttpSession session) {
		Property property = new Property();
		if (session == null) {
			return property;
		}
		// One login-time test gates three entries: when loginTime is 0 or negative, login time,
		// encryption and licence all show the escaped placeholder, while host, port and user are
		// still filled in.
		long connTime = session.getLoginTime();
		property.put("当前站点", session.getDbSessionHost());
		property.put("连接端口", session.getDbSessionPort());
		property.put("当前登录", session.getDbSessionUserName());
		property.put("登录时间", connTime <= 0 ? "&lt;未登录&gt;" : CDateUtil.getDateString(new Date(connTime), 2));
		// strYN[0] stands for true and strYN[1] for false, the same pair used for the daemon flags
		// further down.
		property.put("通信加密", connTime <= 0 ? "&lt;未登录&gt;" : (session.isCommEncrypt() ? CStringUtil.strYN[0] : CStringUtil.strYN[1]));
		property.put("授权信息", connTime <= 0 ? "&lt;未登录&gt;" : session.getLicenseInfo());
		return property;
	}
	
	public static Property getProperty(Group group) {
		Property property = new Property();
		if (group == null) {
			return property;
		}
		
		property.put("编号", group.getId());
		// putText escapes the full group name, since it is free text and would otherwise be
		// rendered as HTML.
		property.putText("名称", group.getFullGroupName(0));

		// A null list and an empty list both give a site count of "0"; otherwise the list size is
		// shown, e.g. three resources give "3".
		if (group.getResList() != null && group.getResList().size() > 0) {
			property.put("站点数", String.valueOf(group.getResList().size()));
		} else {
			property.put("站点数", String.valueOf(0));
		}
		property.put("重启次数", String.valueOf(group.restartCount));
		// A negative switchCount drops the failover row entirely, so -1 shows no such row while 0
		// shows "0".
		if (group.switchCount >= 0) {
			property.put("故障切换次数", String.valueOf(group.switchCount));
		}
		
		property.putText("描述", group.getDesc());
		property.put("创建时间", group.getGmtCreate());
		property.put("修改时间", group.getGmtModify());
		return property;
	}
	
	public static Property getProperty(com.norrolix.dem.client.model.dma.Process process) {
		Property property = new Property();
		if (process == null) {
			return property;
		}
		property.put("监测时间", process.getLatestTimeStr());
		property.put("编号", process.getId());
		property.put("连接状态", process.getAliveStatus(true));
		// Command and description are free text and go through putText, so characters such as '<'
		// display literally.
		property.putText("启动命令", process.command);
		
		ProcessStat ps = process.processStat;
		// Start time, start user and pid appear only when statistics are present; a pid of 0 or
		// less is shown as an empty value.
		if (ps != null) {
			property.put("启动时间", CDateUtil.getDateString(new Date(ps.startTime), 2));
			property.put("启动用户", ps.startUser);
			property.put("进程号", ps.pid > 0 ? String.valueOf(ps.pid) : "");
		}
		property.put("代理守护", process.restart ? CStringUtil.strYN[0] : CStringUtil.strYN[1]);
		property.putText("描述", process.description);
		
		// Host details are skipped when no mainframe info is attached; memory is a byte count
		// formatted by CUnitUtil.formatSize.
		MainframeInfo mfInfo = process.mfInfo;
		if (mfInfo != null) {
			property.put("主机", mfInfo.getHostSummary());
			property.put("主机编号", mfInfo.getMfId());
			property.put("系统", mfInfo.getOsSummary());
			property.put("CPU", mfInfo.getCpuSummary());
			property.put("内存", CUnitUtil.formatSize(mfInfo.getMemSize(), "B"));
		}
		
		property.put("创建时间", process.getGmtCreate());
		property.put("修改时间", process.getGmtModify());
		return property;
	}
	
	
	public static Property getProperty(Database database) {
		Property property = new Property();
		if (database == null) {
			return property;
		}
		MainframeInfo mfInfo = database.getMfInfo();
		DatabaseInfo dbInfo = database.getDbInfo();
		property.put("监测时间", database.getLatestTimeStr());
		property.put("编号", database.getId());
		property.put("连接状态", database.getAliveStatus(true));

		// Inner and outer addresses are joined as "inner / outer"; a null side prints as "null"
		// through string concatenation.
		property.put("内外网", database.getInnerIp() + " / " + database.getOuterIp());
		property.put("端口号", database.getPort());
		property.putText("实例名", database.getInstName());
		
		// Every entry that needs collected info, the process id included, is skipped when dbInfo
		// is null; the type branches below are exclusive, so a DB instance never gets the DCS, DRS
		// or DSS entries.
		if (dbInfo != null) {
			if (database.isDb()) {
				// The Raft group row is added only for DPC instances whose DPC info is present and
				// whose group name is non-empty.
				String raftName = (database.isDpc() && dbInfo.getDpcInfo() != null) ? dbInfo.getDpcInfo().getRaftName() : "";
				if (CStringUtil.isNotEmpty(raftName)) {
					property.put("Raft组名", raftName);
				}
				// Status and mode are joined, e.g. status "S" and mode "M" give "S / M", and a
				// shadow DPC node gives "S / M (SHADOW)".
				String modeStr = dbInfo.getStatus() + " / " + dbInfo.getMode();
				if (dbInfo.getDpcInfo() != null && dbInfo.getDpcInfo().isShadow()) {
					modeStr += " (SHADOW)";
				}
				property.put("状态/模式", modeStr);
				property.put("服务器版本", dbInfo.getSvrVersion());
				property.put("数据库版本", dbInfo.getDbVersion());
				property.put("页大小", CUnitUtil.formatSize(dbInfo.getPageSize(), "B"));
				property.put("字符集", dbInfo.getCharCodeName());

				// The archive summary takes the warning colour only when the archive is flagged
				// invalid; a null colour leaves it plain.
				property.put("归档状态", dbInfo.getArchSummary(), dbInfo.isArchInvalid() ? "#B85450" : null);
				property.put("LSN", dbInfo.getLsnInfo());

				// A missing licence gives an empty KEY. A liveDays of Integer.MAX_VALUE is kept
				// out of the threshold test and never highlighted; otherwise liveDays at or below
				// the configured threshold is highlighted, so with a threshold of 30, 30 days is
				// highlighted and 31 is not.
				DatabaseLicense licence = dbInfo.getLicense();
				if (licence == null) {
					property.put("KEY", "");
				} else if (licence.liveDays != Integer.MAX_VALUE && licence.liveDays <= DEM.config.db_license_threshold.value) {
					property.put("KEY", licence.getSummary(), "#B85450");
				} else {
					property.put("KEY", licence.getSummary());
				}
				property.put("启动/创建时间", dbInfo.getStartTime() + " / " + dbInfo.getCreateTime());
			} else if (database.isType("DCS")) {
				property.put("版本", CStringUtil.trimToEmpty(dbInfo.getSvrVersion()));
				// Sizes are appended to "" so they print as plain numbers with no unit formatting,
				// unlike the page size of DB instances.
				property.put("宏区大小", dbInfo.getGreatSize() + "");
				property.put("微区大小", dbInfo.getMicroSize() + "");
				property.put("页大小", dbInfo.getPageSize() + "");
			} else if (database.isType("DRS") || database.isType("DRAS")) {
				property.put("版本", CStringUtil.trimToEmpty(dbInfo.getSvrVersion()));
				property.put("组名", dbInfo.getGroupName());
				property.put("模式", dbInfo.getMode());
			} else if (database.isType("DSS")) {
				property.put("版本", CStringUtil.trimToEmpty(dbInfo.getSvrVersion()));
				property.put("区块大小", dbInfo.getRegionSize() + "");
				property.put("FD", dbInfo.getGroupName() + "");
			}
			// Runs for every type once dbInfo exists; a process id of 0 or less is shown empty.
			property.put("进程号", dbInfo.getProcId() > 0 ? String.valueOf(dbInfo.getProcId()) : "");
		}
		property.putText("服务名", database.getServiceName());
		
		property.putText("启动命令", database.getStartParam());
		property.put("代理守护", database.isAutoRestart() ? CStringUtil.strYN[0] : CStringUtil.strYN[1]);
		property.putText("描述", database.getDesc());
		
		if (mfInfo != null) {
			property.put("主机", mfInfo.getHostSummary());
			property.put("主机编号", mfInfo.getMfId());
			property.put("系统", mfInfo.getOsSummary());
			property.put("CPU", mfInfo.getCpuSummary());
			property.put("内存", CUnitUtil.formatSize(mfInfo.getMemSize(), "B"));
		}
		
		property.put("创建时间", database.getGmtCreate());
		property.put("修改时间", database.getGmtModify());
		return property;
	}	
	
	/**
	 * Unlike the other builders, every host-derived entry, agent version and agent home included,
	 * is shown only when mainframe info exists.
	 */
	public static Property getProperty(Mainframe mainframe) {
		Property property = new Property();
		if (mainframe == null) {
			return property;
		}
		
		property.put("监测时间", mainframe.getLatestTimeStr());
		property.put("编号", mainframe.getId());
		property.put("连接状态", mainframe.getAliveStatus(true));

		MainframeInfo mfInfo = mainframe.getMfInfo();
		if (mfInfo != null) {
			// An unconfigured network shows a highlighted marker and skips the address checks.
			if (!mfInfo.isNetCfg()) {
				property.put("内外网", "未配置", "#B85450");
			}
			else {
				String mfItem = mfInfo.getInnerIp() + " / " + mfInfo.getOuterIp();
				property.put("内外网", mfItem);
				
				// Both configured addresses must appear in the host's current IP list; if either
				// is absent the same key is put again with a warning suffix, which replaces the
				// value but keeps the entry's original position in both ordered maps.
				List<String> ipItems = mfInfo.getIpListName();
				if (!(ipItems.contains(mfInfo.getOuterIp()) && ipItems.contains(mfInfo.getInnerIp()))) {
					property.put("内外网", mfItem + " (IP地址有变更, 请重新配置!)", "#B85450");
				}
			}
			
			property.put("主机", mfInfo.getHostSummary());
			property.put("系统", mfInfo.getOsSummary());
			property.put("CPU", mfInfo.getCpuSummary());
			property.put("内存", CUnitUtil.formatSize(mfInfo.getMemSize(), "B"));
			// An empty agent version shows a highlighted marker; any compareVersion result other
			// than 0 against "7.0.3" counts as a mismatch, so only an exact match is shown plain
			// and both "7.0.2" and "7.1.0" are flagged.
			if(CStringUtil.isEmpty(mainframe.getAgentVersion())){
			    property.put("代理版本", "空","#B85450");
			}else if (CStringUtil.compareVersion("7.0.3", mainframe.getAgentVersion()) != 0) {
			    property.put("代理版本", mainframe.getAgentVersion() + "(版本不匹配)" , "#B85450");
			}else {
			    property.put("代理版本", mainframe.getAgentVersion() );
			}
			property.put("代理目录", mfInfo.getAgentHome());
			 
		}
		
		property.put("创建时间", mainframe.getGmtCreate());
		property.put("修改时间", mainframe.getGmtModify());
		return property;
	}	
	
	
	/**
	 * The forbidden flag is inverted before StyleUtil.getEnableDisable, so a forbidden alert shows
	 * as disabled.
	 */
	public static Property getProperty(Alert bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		
		property.put("名称", bean.getTitle());
		property.put("状态", StyleUtil.getEnableDisable(!bean.isForbidden()));
		property.put("描述", bean.getDescription());
		property.put("创建时间", bean.getGmtCreate());
		property.put("修改时间", bean.getGmtModify());
		return property;
	}	
	 
	public static Property getProperty(AlertRules bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		property.put("名称", bean.getName());
		property.put("描述", bean.getDescription());
		property.put("创建时间", bean.getGmtCreate());
		property.put("修改时间", bean.getGmtModify());
		return property;
	}	
	
	/**
	 * Entries are built only for a rule with no rule item of its own and with a parent rule set;
	 * they describe that parent AlertRules, so the result matches getProperty(AlertRules) for it.
	 */
	public static Property getProperty(AlertRule bean) {
		Property property = new Property();
		if (bean == null || bean.getRuleItem() != null || bean.getRules() == null) {
			return property;
		}
		AlertRules rules = bean.getRules();
		property.put("名称", rules.getName());
		property.put("描述", rules.getDescription());
		property.put("创建时间", rules.getGmtCreate());
		property.put("修改时间", rules.getGmtModify());
		return property;
	}	
	
	/**
	 * The notification row combines two flags, e.g. mail on and custom off gives "开 / 关".
	 */
	public static Property getProperty(com.norrolix.dem.client.model.dma.Inspect bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		property.put("名称", bean.getTitle());
		property.put("状态", StyleUtil.getEnableDisable(!bean.isForbidden()));
		property.put("邮件/自定义通知", (bean.isMailNotify() ? "开" : "关") + " / " + (bean.isCustomNotify() ? "开" : "关"));
		property.put("描述", bean.getDescription());
		property.put("创建时间", bean.getGmtCreate());
		property.put("修改时间", bean.getGmtModify());
		return property;
	}	
	
	/**
	 * Same layout as the dma Inspect: title, enabled state, notification flags, description and
	 * timestamps.
	 */
	public static Property getProperty(Backup bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		property.put("名称", bean.getTitle());
		property.put("状态", StyleUtil.getEnableDisable(!bean.isForbidden()));
		property.put("邮件/自定义通知", (bean.isMailNotify() ? "开" : "关") + " / " + (bean.isCustomNotify() ? "开" : "关"));
		property.put("描述", bean.getDescription());
		property.put("创建时间", bean.getGmtCreate());
		property.put("修改时间", bean.getGmtModify());
		return property;
	}	
	 
	/**
	 * Four entries only: name, description and the two timestamps; UdScript below uses the same
	 * layout.
	 */
	public static Property getProperty(UdSql bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		property.put("名称", bean.getName());
		property.put("描述", bean.getDescription());
		property.put("创建时间", bean.getGmtCreate());
		property.put("修改时间", bean.getGmtModify());
		return property;
	}	
	 
	public static Property getProperty(UdScript bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		property.put("名称", bean.getName());
		property.put("描述", bean.getDescription());
		property.put("创建时间", bean.getGmtCreate());
		property.put("修改时间", bean.getGmtModify());
		return property;
	}
	 
	public static Property getProperty(ResourcePkg bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		
		property.put("名称", bean.getName());
		property.put("类型", ResourcePkg.getTypeStr(bean.getType()));
		property.put("版本号", bean.getVersion());
		property.put("文件大小", CUnitUtil.formatSize(bean.getFileSize(), "B"));
		property.put("SHA256", bean.getSha256());
		// Only the package with id 1 gets a download path, joining the host page base URL, the
		// resource root, the agent root and the package name with "/"; the name is appended as is,
		// without URL encoding.
		if (bean.getId() == 1) {
			String downloadPath = GWT.getHostPageBaseURL() + DEM.RES_FILE_ROOT_PATH + "/" + DEM.AGENT_FILE_ROOT_PATH + "/" + bean.getName();
			property.put("下载路径", downloadPath);
		}
		property.put("所有者", bean.getUserName());
		property.put("描述", bean.getDesc());
		property.put("创建时间", bean.getGmtCreate());
		property.put("修改时间", bean.getGmtModify());
		return property;
	}
	
	/**
	 * Session number is converted with String.valueOf; user, client IP and host name are put as
	 * read.
	 */
	public static Property getProperty(DatabaseGroupDpcTask bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		property.put("会话序号", String.valueOf(bean.sessSeq));
		property.put("用户名", bean.userName);
		property.put("客户端IP", bean.clntIp);
		property.put("客户端主机名", bean.clntHost);
		return property;
	}	
	 
	/**
	 * Empty start time or versions show "--", and status shows "--" for a site that is not alive;
	 * mode, instance name and Raft id are always shown.
	 */
	public static Property getProperty(DatabaseGroupDpcSite bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		property.put("DPC模式", bean.dpcMode);
		property.put(DatabaseGroupDpcSite.INST_NAME, bean.instanceName);
		property.put(DatabaseGroupDpcSite.STATUS, bean.isAlive() ? bean.getStatus() : "--");
		property.put(DatabaseGroupDpcSite.START_TIME, CStringUtil.isEmpty(bean.startTime) ? "--" : bean.startTime);
		property.put("RAFT组", String.valueOf(bean.raftId));
		property.put(DatabaseGroupDpcSite.SVR_VER, CStringUtil.isEmpty(bean.svrVersion) ? "--" : bean.svrVersion);
		property.put(DatabaseGroupDpcSite.DB_VER, CStringUtil.isEmpty(bean.dbVersion) ? "--" : bean.dbVersion);
		
		return property;
	}	
	 
	public static Property getProperty(DatabaseGroupMcopySite bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		// Every entry except the instance name becomes "--" when the site is not alive; a live
		// shadow node gets a suffix after its role.
		property.put("RAFT角色", bean.isAlive() ? (bean.getRole() + (bean.raftShadow ? " - 影子节点" : "")) : "--");
		property.put("RAFT任期号", bean.isAlive() ? String.valueOf(bean.raftTermId) : "--");
		property.put("RAFT模式切换时间", bean.isAlive() ? bean.switchTime : "--");
		property.put(DatabaseGroupMcopySite.INST_NAME, bean.instanceName);
		property.put(DatabaseGroupMcopySite.STATUS, bean.isAlive() ? bean.getStatus() : "--");
		property.put(DatabaseGroupMcopySite.START_TIME, bean.isAlive() ? bean.startTime : "--");
		property.put(DatabaseGroupMcopySite.SVR_VER, bean.isAlive() ? bean.svrVersion : "--");
		property.put(DatabaseGroupMcopySite.DB_VER, bean.isAlive() ? bean.dbVersion : "--");
		property.put(DatabaseGroupMcopySite.PAGE_SIZE, bean.isAlive() ? bean.getPageSizeStr() : "--");
		property.put(DatabaseGroupMcopySite.CHARTSET, bean.isAlive() ? bean.getCharsetStr() : "--");
		property.put(DatabaseGroupMcopySite.CASE_SENSETIVE, bean.isAlive() ? bean.getCaseSensitiveStr() : "--");
		property.put(DatabaseGroupMcopySite.TIME_ZONE, bean.isAlive() ? bean.timeZone : "--");
		// With ckptLsn 100, fileLsn 110, flushLsn 120 and curLsn 130 the row reads
		// "CKPT_LSN(100),FILE_LSN(110),FLUSH_LSN(120),CUR_LSN(130)".
		property.put(DatabaseGroupMcopySite.LSN, bean.isAlive() ? ("CKPT_LSN" + "(" + bean.ckptLsn + ")," +
				"FILE_LSN" + "(" + bean.fileLsn + ")," + "FLUSH_LSN" + "(" + bean.flushLsn + ")," + "CUR_LSN" + "(" + bean.curLsn + ")") : "--");
		
		return property;
	}
	
	/**
	 * Start time and versions are tested for emptiness while storage settings are tested for
	 * liveness, so a site that is not alive can still show its start time and versions; several
	 * labels come from DatabaseGroupDwSite constants.
	 */
	public static Property getProperty(DatabaseGroupDscSite bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		property.put("EP模式", bean.epMode);
		property.put("节点序号", String.valueOf(bean.epSeqNo));
		property.put(DatabaseGroupDscSite.MODE, bean.mode);
		property.put(DatabaseGroupDscSite.INST_NAME, bean.instanceName);
		property.put(DatabaseGroupDscSite.STATUS, bean.isAlive() ? bean.getStatus() : "--");
		property.put(DatabaseGroupDscSite.START_TIME, CStringUtil.isEmpty(bean.startTime) ? "--" : bean.startTime);
		property.put(DatabaseGroupDscSite.SVR_VER, CStringUtil.isEmpty(bean.svrVersion) ? "--" : bean.svrVersion);
		property.put(DatabaseGroupDscSite.DB_VER, CStringUtil.isEmpty(bean.dbVersion) ? "--" : bean.dbVersion);
		property.put(DatabaseGroupDwSite.PAGE_SIZE, bean.isAlive() ? bean.getPageSizeStr() : "--");
		property.put(DatabaseGroupDwSite.CHARTSET, bean.isAlive() ? bean.getCharsetStr() : "--");
		property.put(DatabaseGroupDwSite.CASE_SENSETIVE, bean.isAlive() ? bean.getCaseSensitiveStr() : "--");
		property.put(DatabaseGroupDwSite.TIME_ZONE, bean.isAlive() ? bean.timeZone : "--");
		property.put(DatabaseGroupDwSite.LSN, bean.isAlive() ? ("CKPT_LSN" + "(" + bean.ckptLsn + ")," +
				"FILE_LSN" + "(" + bean.fileLsn + ")," + "FLUSH_LSN" + "(" + bean.flushLsn + ")," + "CUR_LSN" + "(" + bean.curLsn + ")") : "--");
		return property;
	}	
	 
	/**
	 * Only the status depends on liveness here; start time and versions fall back to "--" only
	 * when empty.
	 */
	public static Property getProperty(DatabaseGroupMppSite bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		property.put("归档类型", bean.archType);
		property.put(DatabaseGroupMppSite.INST_NAME, bean.instanceName);
		property.put(DatabaseGroupMppSite.STATUS, bean.isAlive() ? bean.getStatus() : "--");
		property.put(DatabaseGroupMppSite.START_TIME, CStringUtil.isEmpty(bean.startTime) ? "--" : bean.startTime);
		property.put(DatabaseGroupMppSite.SVR_VER, CStringUtil.isEmpty(bean.svrVersion) ? "--" : bean.svrVersion);
		property.put(DatabaseGroupMppSite.DB_VER, CStringUtil.isEmpty(bean.dbVersion) ? "--" : bean.dbVersion);
		return property;
	}	
	 
	/**
	 * The role is shown under the first label, and every later entry except the instance name
	 * becomes "--" for a site that is not alive.
	 */
	public static Property getProperty(DatabaseGroupDwSite bean) {
		Property property = new Property();
		if (bean == null) {
			return property;
		}
		property.put("归档类型", bean.getRole());
		property.put(DatabaseGroupDwSite.INST_NAME, bean.instanceName);
		property.put(DatabaseGroupMcopySite.STATUS, bean.isAlive() ? bean.getStatus() : "--");
		property.put(DatabaseGroupDwSite.START_TIME, bean.isAlive() ? bean.startTime :  "--");
		property.put(DatabaseGroupDwSite.SVR_VER, bean.isAlive() ? bean.svrVersion : "--");
		property.put(DatabaseGroupDwSite.DB_VER, bean.isAlive() ? bean.dbVersion : "--");
		property.put(DatabaseGroupDwSite.PAGE_SIZE, bean.isAlive() ? bean.getPageSizeStr() : "--");
		property.put(DatabaseGroupDwSite.CHARTSET, bean.isAlive() ? bean.getCharsetStr() : "--");
		property.put(DatabaseGroupDwSite.CASE_SENSETIVE, bean.isAlive() ? bean.getCaseSensitiveStr() : "--");
		property.put(DatabaseGroupDwSite.TIME_ZONE, bean.isAlive() ? bean.timeZone : "--");
		property.put(DatabaseGroupDwSite.LSN, bean.isAlive() ? ("CKPT_LSN" + "(" + bean.ckptLsn + ")," +
				"FILE_LSN" + "(" + bean.fileLsn + ")," + "FLUSH_LSN" + "(" + bean.flushLsn + ")," + "CUR_LSN" + "(" + bean.curLsn + ")") : "--");
		return property;
	}
	
	
	/**
	 * Branches are tested top to bottom and the first matching instanceof wins, so a subclass
	 * listed after its superclass would take the superclass overload; the two Inspect classes are
	 * told apart by package. Null and unlisted types give an empty Property.
	 */
	public static Property getObjectProperty(Object obj) {
		if (obj == null) {
			return new Property();
		}
		 
		if (obj instanceof String) {
			return PropertyEngine.getProperty((String) obj);
		} else if (obj instanceof DtsMode) {
			return PropertyEngine.getProperty((DtsMode) obj);
		} else if (obj instanceof Deploy) {
			return PropertyEngine.getProperty((Deploy) obj);
		} else if (obj instanceof Dashboard) {
			return PropertyEngine.getProperty((Dashboard) obj);
		} else if (obj instanceof Inspect) {
			return PropertyEngine.getProperty((Inspect) obj);
		} else if (obj instanceof Batch) {
			return PropertyEngine.getProperty((Batch) obj);
		} else if (obj instanceof Replace) {
			return PropertyEngine.getProperty((Replace) obj);
		} else if (obj instanceof ProxyConnection) {
			return PropertyEngine.getProperty((ProxyConnection) obj);
		} else if (obj instanceof PsSite) {
			return PropertyEngine.getProperty((PsSite) obj);
		} else if (obj instanceof Configuration.User) {
			return PropertyEngine.getProperty((Configuration.User) obj);
		} else if (obj instanceof ServerConnection) {
			return PropertyEngine.getProperty((ServerConnection) obj);
		} else if (obj instanceof HttpSession) {
			return PropertyEngine.getProperty((HttpSession) obj);
		} else if (obj instanceof Group) {
			return PropertyEngine.getProperty((Group) obj);
		} else if (obj instanceof com.norrolix.dem.client.model.dma.Process) {
			return PropertyEngine.getProperty((com.norrolix.dem.client.model.dma.Process) obj);
		} else if (obj instanceof Database) {
			return PropertyEngine.getProperty((Database) obj);
		} else if (obj instanceof Mainframe) {
			return PropertyEngine.getProperty((Mainframe) obj);
		} else if (obj instanceof Alert) {
			return PropertyEngine.getProperty((Alert) obj);
		} else if (obj instanceof AlertRules) {
			return PropertyEngine.getProperty((AlertRules) obj);
		} else if (obj instanceof AlertRule) {
			return PropertyEngine.getProperty((AlertRule) obj);
		} else if (obj instanceof com.norrolix.dem.client.model.dma.Inspect) {
			return PropertyEngine.getProperty((com.norrolix.dem.client.model.dma.Inspect) obj);
		} else if (obj instanceof Backup) {
			return PropertyEngine.getProperty((Backup) obj);
		} else if (obj instanceof UdSql) {
			return PropertyEngine.getProperty((UdSql) obj);
		} else if (obj instanceof UdScript) {
			return PropertyEngine.getProperty((UdScript) obj);
		} else if (obj instanceof ResourcePkg) {
			return PropertyEngine.getProperty((ResourcePkg) obj);
		}  else if (obj instanceof DatabaseGroupDpcTask) {
			return PropertyEngine.getProperty((DatabaseGroupDpcTask) obj);
		} else if (obj instanceof DatabaseGroupDpcSite) {
			return PropertyEngine.getProperty((DatabaseGroupDpcSite) obj);
		} else if (obj instanceof DatabaseGroupMcopySite) {
			return PropertyEngine.getProperty((DatabaseGroupMcopySite) obj);
		} else if (obj instanceof DatabaseGroupDscSite) {
			return PropertyEngine.getProperty((DatabaseGroupDscSite) obj);
		} else if (obj instanceof DatabaseGroupMppSite) {
			return PropertyEngine.getProperty((DatabaseGroupMppSite) obj);
		} else if (obj instanceof DatabaseGroupDwSite) {
			return PropertyEngine.getProperty((DatabaseGroupDwSite) obj);
		} else {
			return new Property();
		}
	}

	/**
	 * Both maps are written together on every put, so they always hold the same keys in the same
	 * order; displayMap holds HTML-ready text and orignalMap the raw value that get() returns.
	 */
	public static class Property {
		/**
		 * 用于界面格式显示
		 */
		public LinkedHashMap<String, String> displayMap = new LinkedHashMap<String, String>();
		/**
		 * 原始的属性值
		 */
		public LinkedHashMap<String, String> orignalMap = new LinkedHashMap<String, String>();

		public Property() {

		}

		/**
		 * Builds a single-entry Property; getProperty(String) calls it with a null key.
		 */
		public Property(String key, String val) {
			this.put(key, val);
		}

		public void put(String key, String val) {
			this.put(key, val, null);
		}

		/**
		 * The raw value is stored before any styling; colour wrapping happens only when both value
		 * and colour are non-empty, and putting an existing key replaces both values while keeping
		 * its position.
		 */
		public void put(String key, String val, String color) {
			orignalMap.put(key, val);
			if (CStringUtil.isNotEmpty(val) && CStringUtil.isNotEmpty(color)) {
				val = StyleUtil.colorString(val, color);
			}
			displayMap.put(key, val);
		}

		/**
		 * Returns the raw value, never the coloured or escaped one; null both for an absent key
		 * and for a key stored with a null value.
		 */
		public String get(String key) {
			return orignalMap.get(key);
		}

		/**
		 * Private, so only builders in this class can add escaped free text; a null value stays
		 * null in both maps.
		 */
		private void putText(String key, String val) {
			orignalMap.put(key, val);
			displayMap.put(key, val == null ? null : SafeHtmlUtils.htmlEscape(val));
		}

		@Override
		public String toString() {
			return toString(true);
		}

		/**
		 * Builds HTML from displayMap, so values are emitted as already styled or escaped; an
		 * empty map gives "".
		 */
		public String toString(boolean multi) {
			if (displayMap == null || displayMap.size() == 0)
				return "";
			StringBuilder str = new StringBuilder(64);
			for (Map.Entry<String, String> item : displayMap.entrySet()) {
				// A separator is added only once text has been written, so nothing precedes the
				// first entry; if the first entry yields no text, the second also starts without
				// one.
				if (str.length() > 0)
					str.append(multi ? "<br/>" : CStringUtil.getHtmlBlankSpace(5));
				String key = CStringUtil.trimToEmpty(item.getKey());
				// A key that is null or blank after trimming prints its value alone; otherwise the
				// key is bolded and followed by ":" and one HTML blank space.
				if (CStringUtil.isNotEmpty(key)) {
					str.append(StyleUtil.boldString(key) + ":" + CStringUtil.getHtmlBlankSpace(1));
				}
				str.append(CStringUtil.trimToEmpty(item.getValue()));
			}
			return str.toString();
		}
	}

}
