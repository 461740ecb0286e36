/*
 * Keeps live monitor sessions in a static map keyed by an id built from a group's id and
 * modification time, and serves them to clients. A client first calls getMonitorIdByGroupId, which
 * creates or reuses the session and returns ini text, either read from the repository directory or
 * generated from the group's databases. It then calls startMonitor with that text, then exeCmd and
 * the query methods. Each lookup through getDmMonitor refreshes the session's access time, and a
 * recycler registered in the static block removes sessions idle for more than thirty minutes.
 * Monitor output reaches clients as events, and log files in a session directory can be listed and
 * zipped for download behind canonical-path checks.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.DmMonitorCmd;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.event.DmMonitorMessageEvent;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.service.dma.IDmMonitorService;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.dao.dma.IGroupDao;
import com.norrolix.dem.server.recycler.GarbageRecycler;
import com.norrolix.dem.server.recycler.Recyclable;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.ShowableException;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.filter.EventFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DmMonitorService extends BaseDmaService implements IDmMonitorService {

	private static final Log log = LogFactory.getLog(BaseToolService.class.getName());

	/**
	 * Shared by every service instance. It is a ConcurrentHashMap, so removal and the recycler
	 * scan can run alongside other threads without a lock.
	 */
	private static Map<String, DmMonitor> dmMonitorMap = new ConcurrentHashMap<String, DmMonitor>();

	/**
	 * The value is in seconds and is multiplied by 1000 in the recycler, so it can be compared
	 * with millisecond clock readings.
	 */
	private static final int TIME_OUT_INTERVAL = 1800; // 超时时间30分钟（秒）

	private static IGroupDao groupDao = DaoFactory.getDao(IGroupDao.class);

	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	static {
		// getRecycleObjIds only reports ids whose monitor has been idle too long; recycle then
		// removes one id through removeDmMonitor.
		GarbageRecycler.registerRecyclable(new Recyclable() {
			@Override
			public void recycle(String id) {
				removeDmMonitor(id);
			}

			@Override
			public List<String> getRecycleObjIds() {
				Iterator<String> monitorIdIt = dmMonitorMap.keySet().iterator();
				List<String> removeMonitorIds = new ArrayList<String>();
				DmMonitor dmmonnitor = null;
				String monitorId = null;
				while (monitorIdIt.hasNext()) {
					monitorId = monitorIdIt.next();
					dmmonnitor = dmMonitorMap.get(monitorId);
					// Example: a monitor last touched at 600,000 ms and checked at 2,401,000 ms is
					// idle for 1,801,000 ms, which exceeds 1,800,000, so its id is listed.
					if (dmmonnitor != null && System.currentTimeMillis() - dmmonnitor.getRecordTime() > TIME_OUT_INTERVAL * 1000) {
						removeMonitorIds.add(monitorId);
					}
				}
				return removeMonitorIds;
			}
		});
	}

	/**
	 * Throws the disconnection exception for an unknown id instead of returning null, so callers
	 * can use the result directly. recordTime resets the idle clock, so any service call keeps the
	 * session alive.
	 */
	private DmMonitor getDmMonitor(String monitorId) {
		DmMonitor dmMonitor = dmMonitorMap.get(monitorId);
		if (dmMonitor == null) {
			throw ShowableException.DMA_MONITOR_DISCONNECTION;
		}
		dmMonitor.recordTime();
		return dmMonitor;
	}

	/**
	 * Closes the monitor and drops it from the map before the group lookup. A failed lookup is
	 * treated like a missing group, which leads to deleting the repository entry named by the
	 * monitor id.
	 */
	private static void removeDmMonitor(String monitorId) {
		DmMonitor dmmonitor = dmMonitorMap.get(monitorId);
		dmmonitor.close();
		dmMonitorMap.remove(monitorId);
		Group group = null;
		try {
			group = groupDao.getGroupById(dmmonitor.getGroupId());
		} catch (Exception e) {
			// nothing todo
		}
		// The id embeds the group's modification time, so an edited group gets a new id and its
		// old entry would never be reached again, so it is deleted. An unchanged group keeps its
		// saved ini for the next session.
		if (group != null && StringUtil.equals(group.getGmtModify(), dmmonitor.getGroupGmtModify())) {// 如果分组修改了，monitor.ini也要删除
			return;
		}
		// 删除服务端文件
		try {
			String monitorIniFile = new StringBuilder(PathUtil.getDmaMonitorRepoPath()).append(SystemUtil.FILE_SEPARATOR).append(monitorId).toString();
			FileUtil.delete(monitorIniFile);
		} catch (Exception e) {
			log.info("刪除" + monitorId + ".失败");
		}
	}

	/**
	 * Synchronized on the service instance, so two calls on one instance cannot both create a
	 * monitor for the same id. DSC groups get a DmcssmMain and all other groups a DwmonV4Main. An
	 * existing monitor is reused but has its group id, modification time and access time
	 * refreshed.
	 */
	private synchronized DmMonitor generateDmMonitor(final String monitorId, Group group) {
		DmMonitor dmMonitor = dmMonitorMap.get(monitorId);
		if (dmMonitor == null) {
			if (group.isType("DSC")) {
				dmMonitor = new DmcssmMain();
			} else {
				dmMonitor = new DwmonV4Main();
			}
			dmMonitor.addMessageListener(new IMessageListener() {

				@Override
				public void addMessage(String message, boolean isCmd, String panelId) {
					// Each message becomes an event tagged with the monitor id and panel id, so
					// clients can route it to the right session and panel.
					DmMonitorMessageEvent messageEvent = new DmMonitorMessageEvent(message);
					messageEvent.setMonitorId(monitorId);
					messageEvent.setCmd(isCmd);
					messageEvent.setPanelId(panelId);
					DmMonitorService.this.addEvent(DmMonitorMessageEvent.MONITOR_MESSAGE_DOMAIN, messageEvent);
				}
			});
			dmMonitorMap.put(monitorId, dmMonitor);
		}
		dmMonitor.setGroupId(group.getId());
		dmMonitor.setGroupGmtModify(group.getGmtModify());
		dmMonitor.recordTime();
		return dmMonitor;
	}

	/**
	 * Returns {id, group name, ini text}. The text is null when the monitor is already running.
	 * Otherwise it is the saved ini file or, when that is missing, empty or unreadable, text
	 * generated from the group's databases of type "DB".
	 */
	@Override
	public String[] getMonitorIdByGroupId(String groupId) {
		Group group = null;
		try {
			group = groupDao.getGroupById(groupId);
		} catch (Exception e) {
			throw new ShowableException("获取集群信息失败!");
		}
		if (group == null) {
			throw new ShowableException("获取集群信息失败!");
		}
		String monitorId = getMonitorId(group); // 全局唯一
		DmMonitor dmMonitor = generateDmMonitor(monitorId, group);
		if (dmMonitor.isStarted()) { // 不需要生成monitor.ini
			return new String[] { monitorId, group.getName(), null };
		}
		File monitorIniFile = new File(new StringBuilder(PathUtil.getDmaMonitorRepoPath()).append(SystemUtil.FILE_SEPARATOR).append(monitorId).append(SystemUtil.FILE_SEPARATOR).append(group.isType("DSC") ? "dmcssm.ini" : "dmmonitor.ini").toString());
		String context = "";
		// A read failure only prints the trace and leaves context empty, which falls through to
		// generating fresh text.
		if (monitorIniFile.exists()) {
			try {
				context = FileUtil.readText(monitorIniFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (StringUtil.isEmpty(context)) {
			// 查询
			DatabaseFilter dbFilter = new DatabaseFilter();
			dbFilter.setFilterType(5);
			dbFilter.setFilterValue(groupId);
			List<Database> databases = dbDao.getDatabases(0, 0, Arrays.asList(dbFilter), Database.PROP_DBINFO);
			List<Database> newDatabases = new ArrayList<Database>();
			for (Database db : databases) {
				if (!db.getType().equals("DB")) {
					continue;
				}
				newDatabases.add(db);
			}
			context = generateDmmonitorIni(group, newDatabases);
		}
		return new String[] {monitorId, group.getName(), context};
	}

	/**
	 * Colons are removed and hyphens and spaces become underscores. For example, id 7 with
	 * modification text "1-2 3:4" gives "7_1_2_34".
	 */
	private String getMonitorId(Group group) {
		return new StringBuilder(String.valueOf(group.getId())).append("_").append(group.getGmtModify().replaceAll(":", "").replaceAll("-", "_").replaceAll(" ", "_")).toString();
	}

	/**
	 * Builds one of three layouts: DSC groups get CSSM_OGUID plus CSSM_CSS_IP lines, MPP groups
	 * get one section per group name, and other groups get a single section. Returns an empty
	 * string when no usable database is found.
	 */
	private String generateDmmonitorIni(Group group, List<Database> databases) {
		StringBuffer iniContent = new StringBuffer();
		if (group.isType("DSC")) {
			Database connectDb = null;
			for(Database database : databases) {
				// The first database is the fallback, and the first alive one replaces it and ends
				// the scan. For [A dead, B alive, C alive] the choice is B.
				if (connectDb == null) {
					connectDb = database;
				}
				if (database.isAlive()) {// 在线的库优先
					connectDb = database;
					break;
				}
			}
			if (connectDb == null) {
				return "";
			}
			// A zero DCR oguid falls back to the database's own oguid.
			int oguid = connectDb.getDbInfo().getDcrOguid();
			if (oguid == 0) {
				oguid = connectDb.getDbInfo().getOguid();
			}
			iniContent.append("CSSM_OGUID  = " + oguid).append(StringUtil.LINE_SEPARATOR);
			if (connectDb.getDbInfo().getMonDwIps() != null) {
				for (String monDwIp : connectDb.getDbInfo().getMonDwIps()) {
					if (monDwIp != null) {
						// An entry such as "inst2:9000" splits into instance "inst2" and port
						// "9000". A matching database writes its outer ip with that port;
						// otherwise the line keeps the name in brackets, giving "CSSM_CSS_IP =
						// [inst2]:9000". An entry without a colon gets an empty port.
						String[] strs = monDwIp.split(":");
						String instName = strs[0];
						String dwPort = "";
						if (strs.length > 1) {
							dwPort = strs[1];
						}
						boolean find = false;
						for(Database database : databases) {
							if (instName.equals(database.getDbInfo().getInstanceName())) {
								iniContent.append("CSSM_CSS_IP = ").append(database.getOuterIp() + ":" + dwPort).append(StringUtil.LINE_SEPARATOR);
								find = true;
								break;
							}
						}
						if (!find) {
							iniContent.append("CSSM_CSS_IP = ").append("[" + instName + "]" + ":" + dwPort).append(StringUtil.LINE_SEPARATOR);
						}
					}
				}
			}
		} else {
			iniContent.append("MON_DW_CONFIRM = 0").append(StringUtil.LINE_SEPARATOR);
			if (group.isType("MPP")) {
				// 按组区分
				Map<String, List<Database>> groupNameDbMap = new HashMap<String, List<Database>>();
				for (Database database : databases) {
					// A single database with no group name abandons the whole MPP output and
					// returns an empty string.
					if (StringUtil.isEmpty(database.getDbInfo().getGroupName())) {
						return "";
					}
					List<Database> groupDbs = groupNameDbMap.get(database.getDbInfo().getGroupName());
					if (groupDbs == null) {
						groupDbs = new ArrayList<Database>();
						groupNameDbMap.put(database.getDbInfo().getGroupName(), groupDbs);
					}
					groupDbs.add(database);
				}
				// The map is a HashMap, so the order of the sections is not fixed.
				Iterator<String> groupIt = groupNameDbMap.keySet().iterator();
				String groupName = null;
				List<Database> dbs = null;
				while (groupIt.hasNext()) {
					groupName = groupIt.next();
					dbs = groupNameDbMap.get(groupName);
					iniContent.append("[" + groupName + "]").append(StringUtil.LINE_SEPARATOR);
					Database connectDb = dbs.get(0);// 默认取第一个
					for (Database db : dbs) {
						if (db.isAlive()) {
							connectDb = db;
							break;
						}
					}
					iniContent.append("MON_INST_OGUID  = " + connectDb.getDbInfo().getOguid()).append(StringUtil.LINE_SEPARATOR);
					if (connectDb.getDbInfo().getMonDwIps() != null) {
						for (String monDwIp : connectDb.getDbInfo().getMonDwIps()) {
							if (monDwIp != null) {
								// Each entry must contain a colon. Without one, indexOf returns -1
								// and substring(0, -1) throws.
								String instName = monDwIp.substring(0, monDwIp.indexOf(":"));
								String ip = monDwIp.substring(monDwIp.indexOf(":") + 1);
								for (Database db : dbs) { // 只写入本组内实例的守护IP
									if (instName.equals(db.getInstName())) {
										iniContent.append("MON_DW_IP = ").append(ip).append(StringUtil.LINE_SEPARATOR);
									}
								}
							}
						}
					}
				}
			} else {
				Database connectDb = null;
				// The last database with a group name is kept unless an alive named one is met
				// first. For [A named dead, B unnamed alive, C named dead] the choice is C.
				for(Database database : databases) {
					if (StringUtil.isNotEmpty(database.getDbInfo().getGroupName())) {
						connectDb = database;
					}
					if (database.isAlive() && StringUtil.isNotEmpty(database.getDbInfo().getGroupName())) {// 有组名，以此优先
						connectDb = database;
						break;
					}
				}
				if (connectDb == null) {
					return "";
				}
				iniContent.append("[" + connectDb.getDbInfo().getGroupName() + "]").append(StringUtil.LINE_SEPARATOR);
				iniContent.append("MON_INST_OGUID  = " + connectDb.getDbInfo().getOguid()).append(StringUtil.LINE_SEPARATOR);
				if (connectDb.getDbInfo().getMonDwIps() != null) {
					Map<String, String> monDwIpMap = new HashMap<String, String>();
					for (String monDwIp : connectDb.getDbInfo().getMonDwIps()) {
						if (monDwIp != null) {
							String instName = monDwIp.substring(0, monDwIp.indexOf(":"));
							monDwIpMap.put(instName, monDwIp.substring(monDwIp.indexOf(":") + 1));
						}
					}
					// 有DCR的把相同DCR的多个IP合并
					Set<Integer> dcrOguids = new HashSet<Integer>();
					// Databases sharing a nonzero DCR oguid produce a single line joining their
					// ips with "/". For example, X and Y with DCR 3 and ips a and b give
					// "MON_DW_IP = a/b", and the set skips Y when it is reached. Databases with
					// DCR 0 get their own line each.
					for (Database db : databases) {
						if (db.getDbInfo().getDcrOguid() != 0) {
							if (dcrOguids.contains(db.getDbInfo().getDcrOguid())) {
								continue;
							}
							StringBuffer monDwIpStr = new StringBuffer();
							monDwIpStr.append(monDwIpMap.get(db.getInstName()));
							for (Database db1 : databases) {
								if (db1 != db && db.getDbInfo().getDcrOguid() == db1.getDbInfo().getDcrOguid()) {
									monDwIpStr.append("/").append(monDwIpMap.get(db1.getInstName()));
								}
							}
							dcrOguids.add(db.getDbInfo().getDcrOguid());
							iniContent.append("MON_DW_IP = ").append(monDwIpStr.toString()).append(StringUtil.LINE_SEPARATOR);
						} else {
							iniContent.append("MON_DW_IP = ").append(monDwIpMap.get(db.getInstName())).append(StringUtil.LINE_SEPARATOR);
						}
					}
				}
			}
		}
		// The text always ends with an extra line separator, even when it is otherwise empty.
		iniContent.append(StringUtil.LINE_SEPARATOR);
		return iniContent.toString();
	}

	/**
	 * The ini file name follows the monitor's class: dmmonitor.ini for the Dwmon classes and
	 * dmcssm.ini for DmcssmMain. Any other class passes a null file to start.
	 */
	@Override
	public void startMonitor(Group group, String monitorId, String dmmonitorIniContent) {
		DmMonitor dmMonitor = getDmMonitor(monitorId);
		if (dmMonitor == null) {
			throw new ShowableException("连接已超时,请重新打开!");
		}
		File monitorIniFile = null;
		if (dmMonitor instanceof DwmonMain || dmMonitor instanceof DwmonV4Main) {
			monitorIniFile = new File(new StringBuilder(PathUtil.getDmaMonitorRepoPath()).append(SystemUtil.FILE_SEPARATOR).append(monitorId).append(SystemUtil.FILE_SEPARATOR).append("dmmonitor.ini").toString());
		} else if (dmMonitor instanceof DmcssmMain) {
			monitorIniFile = new File(new StringBuilder(PathUtil.getDmaMonitorRepoPath()).append(SystemUtil.FILE_SEPARATOR).append(monitorId).append(SystemUtil.FILE_SEPARATOR).append("dmcssm.ini").toString());
		}
		dmMonitor.start(monitorIniFile, dmmonitorIniContent);
	}

	/**
	 * A monitor that is not started is removed and the disconnection exception is thrown. "exit",
	 * compared trimmed and case-insensitively, is echoed and recorded in the history, then the
	 * session is removed before the farewell message is shown. Any other command is stamped with
	 * the commit time and queued.
	 */
	@Override
	public void exeCmd(Group group, String monitorId, DmMonitorCmd cmd) {
		DmMonitor dmMonitor = getDmMonitor(monitorId);
		if(!dmMonitor.isStarted()) {// 监视器未启动，清理后提示重新连接
			if(!dmMonitor.isStarted() ) {
				removeDmMonitor(monitorId);
			}
			throw ShowableException.DMA_MONITOR_DISCONNECTION;
		}
		if (StringUtil.isNotEmpty(cmd.getCmd()) && cmd.getCmd().trim().toLowerCase().equals("exit")) {
			dmMonitor.showMsg(cmd.getCmd(), true, null);
			dmMonitor.addHistoryCmd(cmd);
			removeDmMonitor(monitorId);
			dmMonitor.showMsg("退出监视器!<br/>", false, null);
			return;
		}
		cmd.setCommitTime(DateUtil.getDateTime());
		dmMonitor.addCmd(cmd);
	}

	/**
	 * The canonical check rejects names that resolve outside the session directory, such as
	 * "../x/dmmonitor.ini". These are reported with the same message as a missing file.
	 */
	@Override
	public String getDmmonitorIniContent(String monitorId, String monitorIniFileName) {
		getDmMonitor(monitorId);// 主要是重置最后访问时间
		File monitorIniFile = new File(new StringBuilder(PathUtil.getDmaMonitorRepoPath()).append(SystemUtil.FILE_SEPARATOR).append(monitorId).append(SystemUtil.FILE_SEPARATOR).append(monitorIniFileName).toString());
		File monitorDir = new File(new StringBuilder(PathUtil.getDmaMonitorRepoPath()).append(SystemUtil.FILE_SEPARATOR).append(monitorId).toString());
		try {
			if (!isInDirectory(monitorDir, monitorIniFile)) {
				throw new ShowableException(new StringBuilder(monitorIniFileName).append("文件不存在!").toString());
			}
			if (!monitorIniFile.exists()) {
				throw new ShowableException(new StringBuilder(monitorIniFileName).append("文件不存在!").toString());
			}
			return FileUtil.readText(monitorIniFile);
		} catch (IOException e) {
			throw new ShowableException(e.getMessage());
		}
	}

	/**
	 * The monitor is cast to DwmonMain, so a session of another class throws ClassCastException
	 * here.
	 */
	@Override
	public String[] getGrpInstName(String monitorId, String cmd_str, boolean instFlag) {
		DwmonMain dmMonitor = (DwmonMain) getDmMonitor(monitorId);
		return dmMonitor.getGrpInstName(cmd_str, instFlag);
	}

	/**
	 * These event methods pass straight through to the event executor service obtained from the
	 * base class.
	 */
	public boolean isUserRegistered() {
		return getEventExecutorService().isUserRegistered();
	}

	public boolean isUserRegistered(final Domain aDomain) {
		return getEventExecutorService().isUserRegistered(aDomain);
	}

	public void addEventUserSpecific(final Event anEvent) {
		getEventExecutorService().addEventUserSpecific(anEvent);
	}

	public void setEventFilter(final Domain aDomain, final EventFilter anEventFilter) {
		getEventExecutorService().setEventFilter(aDomain, anEventFilter);
	}

	public de.novanic.eventservice.client.event.filter.EventFilter getEventFilter(final Domain aDomain) {
		return getEventExecutorService().getEventFilter(aDomain);
	}

	public void removeEventFilter(final Domain aDomain) {
		getEventExecutorService().removeEventFilter(aDomain);
	}

	@Override
	public List<DmMonitorCmd> getHistoryCmds(String monitorId) {
		DmMonitor dmMonitor = getDmMonitor(monitorId);
		return dmMonitor.getHistroyCmds();
	}

	@Override
	public DmMonitorCmd[] getCmdsInQueue(String monitorId) {
		DmMonitor dmMonitor = getDmMonitor(monitorId);
		return dmMonitor.getCmdsInQueue();
	}
	
	/**
	 * An unknown id surfaces as the disconnection exception from getDmMonitor, not as a false
	 * result.
	 */
	@Override
	public boolean existDmmonitor(String monitorId) {
		DmMonitor dmMonitor = getDmMonitor(monitorId);
		if(dmMonitor!=null){
			return true;
		}else{
			return false;
		}		
	}
	
	/**
	 * An id that resolves outside the repository yields an empty list. Only regular files ending
	 * in ".log", in any case, are listed, each with its absolute path.
	 */
	@Override
	public List<RemoteFile> getDmmonitorLogFiles(String monitorId) {
		List<RemoteFile> logFiles = new ArrayList<RemoteFile>();
		String monitorFile = new StringBuilder(PathUtil.getDmaMonitorRepoPath())//获取服务器监视器存放跟路径
		.append(SystemUtil.FILE_SEPARATOR).append(monitorId).toString(); //获取服务器监视器存放相对路径
		
		File monitorDir = new File(monitorFile);
		try {
			if (!isInDirectory(new File(PathUtil.getDmaMonitorRepoPath()), monitorDir)) {
				return logFiles;
			}
		} catch (IOException e) {
			throw new ShowableException(e.getMessage());
		}
		if(monitorDir.exists() && monitorDir.isDirectory()){//如果监视器存放目录存在，则遍历该目录
			for (File file : monitorDir.listFiles()) {
				if(!file.isFile()){
					continue;
				}
				if(!file.getName().toLowerCase().endsWith(".log")){//只显示监视器log文件
					continue;
				}				
			   	RemoteFile logFile = new RemoteFile();
			   	logFile.setName(file.getName());
			   	logFile.setPath(file.getAbsolutePath());
				if(StringUtil.isEmpty(logFile.getName())) {
					logFile.setName(logFile.getPath());
				}			
				logFiles.add(logFile);
			}
			
			return logFiles;
		}else{
		
		    return logFiles;
		}	
	}
	
	/**
	 * Every requested path must resolve inside the session directory, otherwise the whole request
	 * fails before anything is zipped. The zip is written to dmmonitor_<id>_log.zip in that
	 * directory. The returned path points at the session directory under DMA_MONITOR_ROOT_PATH,
	 * not at the zip itself.
	 */
	@Override
	public String downDmmonitorLogFiles(Group group, String monitorId, List<RemoteFile> logFiles) {
		//首先将产生的log文件压缩为zip
		String zipPath=new StringBuilder(PathUtil.getDmaMonitorRepoPath())//获取服务器监视器存放跟路径
		.append(SystemUtil.FILE_SEPARATOR).append(monitorId).toString(); //获取服务器监视器存放相对路径
		
		String zipFile=new StringBuilder(zipPath).append(SystemUtil.FILE_SEPARATOR).append("dmmonitor_").append(monitorId).append("_log.zip").toString(); 
		//根据客户端请求要下载的远程文件路径，在服务器找到对应文件
		List<File> files = new ArrayList<File>();
		File repoDir = new File(PathUtil.getDmaMonitorRepoPath());
		File monitorDir = new File(zipPath);
		try {
			if (!isInDirectory(repoDir, monitorDir)) {
				throw new ShowableException("监视器目录不存在!");
			}
			for (RemoteFile logFile : logFiles){
				File file = new File(logFile.getPath());
				if (!isInDirectory(monitorDir, file)) {
					throw new ShowableException(new StringBuilder(String.valueOf(logFile.getName())).append("文件不在监视器目录中!").toString());
				}
				files.add(file);
			}
		} catch (IOException e) {
			throw new ShowableException(e.getMessage());
		}
		//调用zip工具类进行压缩文件。
		try {
			ZipUtil.zip(files.toArray(new File[0]), zipFile);
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		}

		//把远程下载路径传至下载类中
		return new StringBuilder(String.valueOf(DEM.DMA_MONITOR_ROOT_PATH)).append(SystemUtil.FILE_SEPARATOR).append(monitorId).toString(); //获取服务器监视器存放相对路径
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator stops "/repo/ab"
	 * from counting as inside "/repo/a", and the directory itself does not count as inside itself.
	 */
	private static boolean isInDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.startsWith(prefix);
	}
	
}
