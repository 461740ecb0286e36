/*
 * Models one monitored database-family process (type DB by default, or other types such as SP,
 * WATCHER or CSS) for the client, holding connection settings, reported DatabaseInfo and
 * DatabaseStat, host info, backup counts and restart settings. Display names come from the
 * reported mode and standby name, plus an indent built from standbyLevel. The static adjust
 * methods order a flat list in three steps: by group, then by type rank from getShowSort, then
 * into primary-standby trees with DbTree nodes. The tree step sets standbyFlag and standbyLevel on
 * each instance it places. reset copies every field from another instance, so it can refresh an
 * existing object in place.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.osservice.dm.DmOsService;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.shared.DEM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Natural order is by instance name taken from dbInfo, which is not the order adjust produces.
 */
public class Database extends Resource implements Comparable<Database> {
	private static final long serialVersionUID = 5353917059575390120L;

	/**
	 * 页面显示时是否直接按照名称显示，而不用重新拼地址了
	 */
	private boolean hasName;
	
	/**
	 * 实例连接端口号
	 */
	private String port;
	private String userName;
	/**
	 * The password is kept inside a CryptFieldModel and read and written only through its field
	 * string, so getPassword and setPassword never expose the wrapper.
	 */
	private CryptFieldModel password = new CryptFieldModel();
	private String desc;
	
	/**
	 * 属性列表为空
	 */
	public static final Integer PROP_NULL = 0;
	/**
	 * 属性列表包含数据库基本信息
	 */
	public static final Integer PROP_DBINFO = 1;
	/**
	 * 属性列表包含数据库状态信息
	 */
	public static final Integer PROP_DBSTAT = 2;
	/**
	 * 属性列表包含主机信息
	 */
	public static final Integer PROP_MFINFO = 4;
	/**
	 * 属性列表包含订阅信息
	 */
	public static final Integer PROP_SUBSCRIPTION = 8;
	/**
	 * 属性列表包含巡检健康度信息
	 */
	public static final Integer PROP_HEALTH_GRADE = 256;
	/**
	 * 属性列表包含告警信息
	 */
	public static final Integer PROP_ALERT_INFO = 512;
	/**
	 * 属性无dm.ini信息
	 */
	public static final Integer PROP_WITHOUT_DM_INI = 4096;
	
	/**
	 * Reported instance data: instance name, mode, standby name, license, start time and report
	 * timestamp. Most readers fall back to null, false or 0 when it is absent, and setInstName
	 * creates it on demand.
	 */
	private DatabaseInfo dbInfo;
	private DatabaseStat dbStat;
	
	private int epSqno;
	/**
	 * 此对象是否为备库
	 */
	private boolean standbyFlag;
	/**
	 * 集群分组等级，从1开始计数。主库不属于层叠中的组成员
	 */
	private int standbyLevel = 0;
	
	/**
	 * 主备集群标识 OGUID
	 */
	private long oguid;
	/**
	 * 连接URL附加参数
	 */
	private String connParams;

	private boolean hasSubscription;
	/**
	 * 归档最新归档时间
	 */
	private long archLatestTs;
	
	//DFS配置文件
	private String dfsIniPath;
	//备份搜索路径
	private String backupSeachPath;
	/**
	 * 备份目录
	 */
	private String backupDir;
	/**
	 * 全量备份个数
	 */
	private long fullCount;
	/**
	 * 上次全量开始时间
	 */
	private Date fullLastStartTime;
	/**
	 * 增量备份个数
	 */
	private long incrCount;
	/**
	 * 上次增量开始时间
	 */
	private Date incrLastStartTime;
	
	/**
	 * 主机信息
	 */
	private MainframeInfo mfInfo;
	/**
	 * A non-empty value is what isAgentExist treats as an agent being present.
	 */
	private String mfId;

	private String iniPath;
	private String binPath;
	private String serviceName;
	private String startParam;
	private String dmdcrIniPath;
	
	/**
	 * 启动次数
	 */
	private int startNum;
	private int stopNum;
	
	/**
	 * 外网地址，无主机信息时使用
	 */
	private String outerIp;
	/**
	 * 内网地址，无主机信息时使用
	 */
	private String innerIp;
	
	/**
	 * 子对象
	 */
	private List<Database> children = new ArrayList<Database>();
	
	/**
	 * 是否自启动
	 */
	private boolean autoRestart;
	private boolean autoRestartBack;
	/**
	 * 按进程是否存在判断的存活状态
	 */
	private Boolean aliveByProcessExist;

	/**
	 * The default type "DB" gives show rank 1 and the ini file name dm.ini until setType changes
	 * it.
	 */
	public Database() {
		setType("DB");
	}
	
	@Override
	public String toString() {
		// Delegates to getName, so an instance without a usable name prints as ip:port.
		return getName();
	}

	/**
	 * 按实例名比较，实例名为空的排在前面
	 */
	@Override
	public int compareTo(Database compareOjb) {
		// Null instance names sort first. Two null names compare as 0. A null argument always
		// gives 1, even when this instance's name is also null.
		if (compareOjb == null || compareOjb.getInstName() == null) {
			return (compareOjb != null && getInstName() == null) ? 0 : 1;
		} else {
			if (getInstName() == null) {
				return -1;
			} else {
				return getInstName().compareTo(compareOjb.getInstName());
			}
		}
	}

	/**
	 * Value fields are copied one by one. The password gets a new CryptFieldModel so the two
	 * objects do not share it. dbInfo, dbStat, mfInfo, the Date fields and the children list are
	 * shared by reference, so changing them through one object shows in the other.
	 */
	public void reset(Database result) {
		super.reset(result);
		this.hasName = result.hasName;
		this.port = result.port;
		this.userName = result.userName;
		this.password = new CryptFieldModel(result.getPassword());
		this.desc = result.desc;
		this.dbInfo = result.dbInfo;
		this.dbStat = result.dbStat;
		this.epSqno = result.epSqno;
		this.standbyFlag = result.standbyFlag;
		this.standbyLevel = result.standbyLevel;
		this.oguid = result.oguid;
		this.connParams = result.connParams;
		this.hasSubscription = result.hasSubscription;
		this.archLatestTs = result.archLatestTs;
		this.dfsIniPath = result.dfsIniPath;
		this.backupSeachPath = result.backupSeachPath;
		this.backupDir = result.backupDir;
		this.fullCount = result.fullCount;
		this.fullLastStartTime = result.fullLastStartTime;
		this.incrCount = result.incrCount;
		this.incrLastStartTime = result.incrLastStartTime;
		this.iniPath = result.iniPath;
		this.binPath = result.binPath;
		this.serviceName = result.serviceName;
		this.startParam = result.startParam;
		this.dmdcrIniPath = result.dmdcrIniPath;
		this.mfId = result.mfId;
		this.mfInfo = result.mfInfo;
		this.startNum = result.startNum;
		this.stopNum = result.stopNum;
		this.outerIp = result.outerIp;
		this.innerIp = result.innerIp;
		
		this.children = result.children;
		
		this.autoRestart = result.autoRestart;
		this.autoRestartBack = result.autoRestartBack;
		this.aliveByProcessExist = result.aliveByProcessExist;
	}
	
	public String getMfId() {
		return mfId;
	}
	public void setMfId(String mfId) {
		this.mfId = mfId;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Returns the string held by the model, not the model itself.
	 */
	public String getPassword() {
		return password.getFieldStr();
	}
	public void setPassword(String password) {
		this.password.setFieldStr(password);
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public DatabaseInfo getDbInfo() {
		return dbInfo;
	}
	public void setDbInfo(DatabaseInfo dbInfo) {
		this.dbInfo = dbInfo;
	}
	public DatabaseStat getDbStat() {
		return dbStat;
	}
	public void setDbStat(DatabaseStat dbStat) {
		this.dbStat = dbStat;
	}
	
	@Override
	public String getName() {
		String name = super.getName();
		if (hasName && CStringUtil.isNotEmpty(name)) {
			return name;
		}
		if (this.port != null) {
			return this.outerIp + ":" + this.port;	
		} else {
			return this.outerIp;
		}
	}
	/**
	 * Warns when archiving is reported invalid, or when the license's remaining days are at or
	 * below the configured threshold. Integer.MAX_VALUE days is excluded from that check. Example:
	 * threshold 30 and liveDays 10 gives true; liveDays 45 gives false.
	 */
	public boolean isWarn() {
		if (dbInfo == null) {
			return false;
		} else if (dbInfo.isArchInvalid()) {
			return true;
		}
		DatabaseLicense license = dbInfo.getLicense();
		if (license == null) {
			return false;
		}
		if (license.liveDays != Integer.MAX_VALUE &&  
				license.liveDays <= ((Integer) DEM.config.db_license_threshold.value).intValue()) {
			return true;
		} else {
			return false;
		}
	}
	public static String getNameForDisplay(Database db) {
		return getNameForDisplay(db, true, true);
	}
	/**
	 * With no dbInfo the plain name is returned, without any type tag. Non-DB types get a "[TYPE]
	 * " prefix. A DB in PRIMARY mode gets "[主] " and a standby gets its standby name. Indentation
	 * is 4*(level-1) HTML blanks plus a connector image: level 2 gives 4 blanks and the connector,
	 * level 1 gives the connector only. The primary branch is never indented.
	 */
	public static String getNameForDisplay(Database db, boolean leveled, boolean warning) {
		if (db.dbInfo == null) {
			return db.getName();
		}
		String name = db.getName();
		// 非数据库实例显示为：类型+名称
		if (!"DB".equals(db.getType()) && db.getType() != null) {
			// 非数据库实例需要在前面加上类型
			name = "[" + db.getType() + "] " + db.getName();
			if (leveled && db.standbyLevel > 0) {
				name = CStringUtil.getHtmlBlankSpace(4 * (db.standbyLevel - 1))
						+ StyleUtil.imgHTML(Images.CONNECTOR_END, 1) + name;
			}
		} else {
			if (CStringUtil.equals("PRIMARY", db.dbInfo.getMode())) {
				name = "[主] " + db.getName();
			} else if (db.dbInfo.isStandby()) {
				if (leveled && db.standbyLevel > 0) {
					name = CStringUtil.getHtmlBlankSpace(4 * (db.standbyLevel - 1))
							+ StyleUtil.imgHTML(Images.CONNECTOR_END, 1) + "[" + db.dbInfo.getStandbyName()
							+ "] " + db.getName();
				} else {
					name = "[" + db.dbInfo.getStandbyName() + "] " + db.getName();
				}
			} else {
				// 未知模式
				name = "[" + db.getType() + "] " + db.getName();
			}
		}
		// 告警时着色显示
		if (warning && db.isWarn()) {
			// The colour wraps the whole string, indent and image included.
			name = StyleUtil.colorString(name, "#B85450");
		}
		return name;
	}
	/**
	 * 只返回不含HTML的简单名称
	 */
	public String getNameForTextDisplay() {
		// Unlike getNameForDisplay, non-DB types and unknown modes get no tag here, so they come
		// back as the plain getName result.
		if (this.dbInfo == null) {
			return this.getName();
		}
		String name = this.getName();
		if (CStringUtil.equals("PRIMARY", dbInfo.getMode())) {
			name = "[主] " + this.getName();
		} else if (dbInfo.isStandby()) {
			name = "[" + dbInfo.getStandbyName() + "] " + this.getName();
		}
		return name;
	}
	
	/**
	 * 重新部署时使用的名称，在实例名前加标签，再加括号显示名称。
	 * @return 重新部署时的名字
	 */
	public String getNameForRedeploy() {
		if (this.dbInfo == null) {
			return this.getName();
		}
		String name = null;
		if (CStringUtil.equals("PRIMARY", dbInfo.getMode())) {
			name = "[主] " + this.getInstName() + " (" + this.getName() + ")";
		} else if (dbInfo.isStandby()) {
			name = "[" + dbInfo.getStandbyName() + "] " + this.getInstName() + " (" + this.getName() + ")";
		}  else {
			name = this.getName();
		}
		return name;
	}
	
	/**
	 * 显示名称：类型(实例名)(ip:port)
	 */
	public String getDisplayName(boolean containLevel, boolean containInstName, boolean containIpPort) {
		String name = (containLevel ? StyleUtil.imgHTML(Images.CONNECTOR_END, 1) : "") + this.getType();
		//包含实例名
		if (containInstName) {
			name += CStringUtil.isNotEmpty(this.getInstName()) ? "(" + this.getInstName() + ")" : "";
		}
		if (containIpPort) {
			name += CStringUtil.isNotEmpty(this.getOuterIp()) ? "(" + this.getOuterIp() + 
							(CStringUtil.isNotEmpty(this.getPort()) ? (":" + this.getPort()) : "") + ")" : "";
		}
		return name;
	}
	
	public static String getExeStatusStr(Boolean isAlive) {
		// A null state means the process state was not determined, shown as unknown.
		String hover = "未知";
		if (isAlive != null) {
			if (isAlive) {
				hover = "运行中";
			} else {
				hover = "停止";
			}
		}
		return hover;
	}
	public static String getExeStatusImgSrc(Boolean isAlive) {
		// Returns null for an unknown state, so callers must handle a missing image.
		String img = null;
		if (isAlive != null) {
			if (isAlive) {
				img = Images.TOPO_RUNNING;
			} else {
				img = Images.TOPO_STOP;
			}
		}
		return img;
	}
	/**
	 * 类型(实例名)(ip:端口)，显示数据库时使用
	 */
	public String getFullName() {
		return this.getDisplayName(false, true, true);
	}
	/**
	 * 获取数据库实例工作时间（毫秒数）
	 */
	public long getWorkTime() {
		// Work time is the report timestamp minus the parsed start time. Example: ts 1,000,000 and
		// start 400,000 give 600,000 ms. A start time later than the report is clamped to 0.
		long workTime = 0;
		if (this.dbInfo != null && !CStringUtil.isEmpty(this.dbInfo.getStartTime())) {
			Date startTime = CDateUtil.parse(this.dbInfo.getStartTime(), 2);
			workTime = this.dbInfo.getTs() - startTime.getTime();
			if (workTime <= 0) {
				workTime = 0;
			}
		}
		return workTime;
	}

	public long getLatestTime() {
		long ts = 0;
		if (this.dbInfo != null) {
			ts = this.dbInfo.getTs();
		}
		return ts;
	}
	
	/**
	 * 获取最新状态时间
	 */
	public String getLatestTimeStr() {
		long ts = getLatestTime();
		// A zero timestamp, meaning no dbInfo or nothing reported, gives an empty string rather
		// than a formatted epoch.
		if (ts > 0) {
			return CDateUtil.getDateTimeString(ts);
		} else {
			return "";
		}
	}
	public boolean isAgentExist() {
		return CStringUtil.isNotEmpty(mfId);
	}
	public String getInstName() {
		if (dbInfo != null) {
			return this.dbInfo.getInstanceName();
		} else {
			return null;
		}
	}
	/**
	 * Creating DatabaseInfo here makes a later getInstName return this name even if nothing was
	 * reported.
	 */
	public void setInstName(String name) {
		if (dbInfo == null) {
			dbInfo = new DatabaseInfo();
		}
		dbInfo.setInstanceName(name);
	}
	public void setEpSqno(int epSqno) {
		this.epSqno = epSqno;
	}
	public int getEpSqno() {
		return epSqno;
	}
	public boolean isStandbyFlag() {
		return standbyFlag;
	}
	/**
	 * 是否为主库，dbInfo为空时返回false
	 */
	public boolean isPrimary() {
		if (dbInfo == null) {
			return false;
		} else {
			return dbInfo.isPrimary();
		}
	}
	/**
	 * 是否为备库，dbInfo为空时返回false
	 */ 
	public boolean isStandby() { 
		if (dbInfo == null) {
			return false;
		} else {
			return dbInfo.isStandby();
		}
	}

	public void setStandbyFlag(boolean standbyFlay) {
		this.standbyFlag = standbyFlay;
	}
	/**
	 * 根据上报的主备关系，自动调整数据库顺序
	 */
	public static Database[] adjust(Database[] dbs) {
		// Arrays.asList wraps the input, and the result is a new array in the adjusted order.
		List<Database> dbList = adjust(Arrays.asList(dbs));
		return dbList.toArray(new Database[0]);
	}

	/**
	 * 根据上报的主备关系，自动调整数据库顺序
	 */
	public static List<Database> adjust(List<Database> dbList) {
		// LinkedHashMap keeps insertion order. The ungrouped key "" comes first, then the groups
		// named by the first entry of each preference filter, then any other group ids in the
		// order they are first met.
		Map<String, List<Database>> groupMap = new LinkedHashMap<String, List<Database>>();
		// The null placeholders only fix each group's position; groups left empty stay null and
		// are skipped below.
		groupMap.put("", null);
		List<List<String>> groupFilter = DEM.preference.customPreference.dmaDatabasesGroupFilter;
		if (groupFilter != null && groupFilter.size() > 0) {
			for (List<String> filter : groupFilter) {
				groupMap.put(filter.get(0), null);
			}
		}
		// Instances without a group or group id fall into the "" bucket.
		for (Database db : dbList) {
			String key = null;
			if (db.getGroup() != null && db.getGroup().getId() != null) {
				key = db.getGroup().getId();
			} else {
				key = "";
			}
			List<Database> tdbList = groupMap.get(key);
			if (tdbList == null) {
				tdbList = new ArrayList<Database>();
				groupMap.put(key, tdbList);
			}
			tdbList.add(db);
		}
		List<Database> ndbList = new ArrayList<Database>();
		for (String group : groupMap.keySet()) {
			List<Database> list = groupMap.get(group);
			if (list == null) {
				continue;
			}
			// 组内排序
			Collections.sort(list, new Comparator<Database>() {
				@Override
				public int compare(Database o1, Database o2) {
					if (o1 == null && o2 == null) {
						return 0;
					} else if (o1 == null) {
						return -1;
					} else if (o2 == null) {
						return 1;
					} else {
						return o1.getShowSort() - o2.getShowSort();
					}
				}
			});
			// Each group is treeified separately, so primary-standby links never cross groups.
			ndbList.addAll(adjustInnerGroup(groupMap.get(group)));
		}
		return ndbList;
	}
	
	/**
	 * 组内调整
	 */
	public static List<Database> adjustInnerGroup(List<Database> gdbList) {
		int size = gdbList.size();
		List<DbTree> dbTreeList = new ArrayList<>();
		for (Database db : gdbList) {
			dbTreeList.add(new DbTree(db));
		}
		for (DbTree parentTree : dbTreeList) {
			for (DbTree childTree : dbTreeList) {
				if (childTree == parentTree) {
					continue;
				}
				Database childDb = childTree.getDb();
				DatabaseInfo dbInfo = childDb.getDbInfo();
				if (dbInfo != null && CStringUtil.equals(parentTree.getDb().getId(), dbInfo.getPrimaryId())) {
					// Skipped when the would-be parent is already below the child, which would
					// otherwise form a cycle.
					if (!hasParentChild(childTree, parentTree)) {
						childDb.setStandbyFlag(true);
						parentTree.addChild(childTree);
						childTree.setParentTree(parentTree);
					}
				}
			}
		}
		// Pass two handles unlinked nodes with a raft id above 0. Such a node attaches to the
		// first other node of the same type with the same raft id that already has children or
		// reports PRIMARY mode.
		for (DbTree dbTree : dbTreeList) {
			DatabaseInfo dbInfo = dbTree.getDb().getDbInfo();
			if (dbTree.getParentTree() == null && dbInfo != null) {
				if (dbInfo.getRaftId() > 0) {
					for (DbTree parentTree : dbTreeList) {
						if (dbTree != parentTree && CStringUtil.equals(dbTree.getDb().getType(), parentTree.getDb().getType())) {
							if (!hasParentChild(dbTree, parentTree)) {
								DatabaseInfo parentDbInfo = parentTree.getDb().getDbInfo();
								if (parentDbInfo != null && parentDbInfo.getRaftId() == dbInfo.getRaftId() 
											&& (parentTree.getChildTreeList().size() > 0 
											|| CStringUtil.equals("PRIMARY", parentDbInfo.getMode()))) {
									dbTree.getDb().setStandbyFlag(true);
									parentTree.addChild(dbTree);
									dbTree.setParentTree(parentTree);
									// Rewrites the reported primaryId to the new parent's dbId,
									// which the level step below compares against.
									dbInfo.setPrimaryId(parentDbInfo.getDbId());
									break;
								}
							}
						}
					}
					
				}
			}
		}
		List<Database> sortedList = new ArrayList<Database>();
		// Only roots are flattened; their descendants are emitted by DbTree.toDatabase.
		for (DbTree parentTree : dbTreeList) {
			if (parentTree.getParentTree() == null) {
				parentTree.toDatabase(sortedList);
			}
		}
		// 确定各备库的层级
		for (int i = 0; i < size; i++) {
			Database db = sortedList.get(i);
			DatabaseInfo dbInfo = db.getDbInfo();
			// Example: P, then S1 whose primaryId is P, then S2 whose primaryId is P. S1 follows
			// its primary and gets P's level plus 1, which is 1. S2 follows S1, not its primary,
			// so it is taken as a sibling and copies S1's level 1.
			if (i != 0 && db.isStandbyFlag()) {
				Database preDb = sortedList.get(i - 1);
				if (dbInfo != null) {
					if (CStringUtil.equals(preDb.getId(), dbInfo.getPrimaryId())) {
						db.setStandbyLevel(preDb.getStandbyLevel() + 1);
					} else {
						// 与上一个备库是兄弟关系
						db.setStandbyLevel(preDb.getStandbyLevel());
					}
				}
			}
		}
		return sortedList;
	}
	/**
	 * 判断parentTree是否已是childTree的子孙节点，是则不建立父子关系，避免形成环
	 */
	private static boolean hasParentChild(DbTree childTree, DbTree parentTree) {
		boolean has = childTree.getChildTreeList().contains(parentTree);
		if (!has) {
			for (DbTree childTree2 : childTree.getChildTreeList()) {
				has = hasParentChild(childTree2, parentTree);
				if (has) {
					break;
				}
			}
			return has;
		} else {
			return has;
		}
	}
	public void setStandbyLevel(int standbyLevel) {
		this.standbyLevel = standbyLevel;
	}
	public int getStandbyLevel() {
		return standbyLevel;
	}

	public void setOguid(long oguid) {
		this.oguid = oguid;
	}

	public long getOguid() {
		return oguid;
	}
	public String getConnParams() {
		return connParams;
	}
	public void setConnParams(String connParams) {
		this.connParams = connParams;
	}
	/**
	 * 转换成格式串
	 */
	public String getUrlConnParams(String conn) {
		// A null or empty connParams gives "" whatever the prefix. Example: conn "?" and
		// connParams "a=1" give "?a=1", and a null conn gives "a=1".
		if (connParams == null || connParams.length() == 0) {
			return "";
		}
		if (conn == null) {
			conn = "";
		}
		return conn + connParams;
	}
	public boolean getHasSubscription() {
		return hasSubscription;
	}

	public void setHasSubscription(boolean hasSubscription) {
		this.hasSubscription = hasSubscription;
	}
	/**
	 * 服务名后缀
	 * 优先使用instName，若不存在使用port
	 */
	public String getServiceNamePostfix() {
		// May return null when there is neither an instance name nor a port.
		if (CStringUtil.isEmpty(this.getInstName())) {
			return this.getPort(); 
		} else {
			return this.getInstName(); 
		}
	}

	public long getArchLatestTs() {
		return archLatestTs;
	}

	public void setArchLatestTs(long archLatestTs) {
		this.archLatestTs = archLatestTs;
	}

	public String getDfsIniPath() {
		return dfsIniPath;
	}

	public void setDfsIniPath(String dfsIniPath) {
		this.dfsIniPath = dfsIniPath;
	}

	public String getBackupSeachPath() {
		return backupSeachPath;
	}

	public void setBackupSeachPath(String backupSeachPath) {
		this.backupSeachPath = backupSeachPath;
	}

	public String getBackupDir() {
		return backupDir;
	}

	public void setBackupDir(String backupDir) {
		this.backupDir = backupDir;
	}

	public long getFullCount() {
		return fullCount;
	}

	public void setFullCount(long fullCount) {
		this.fullCount = fullCount;
	}

	public Date getFullLastStartTime() {
		return fullLastStartTime;
	}

	public void setFullLastStartTime(Date fullLastStartTime) {
		this.fullLastStartTime = fullLastStartTime;
	}

	public long getIncrCount() {
		return incrCount;
	}

	public void setIncrCount(long incrCount) {
		this.incrCount = incrCount;
	}

	public Date getIncrLastStartTime() {
		return incrLastStartTime;
	}

	public void setIncrLastStartTime(Date incrLastStartTime) {
		this.incrLastStartTime = incrLastStartTime;
	}

	public MainframeInfo getMfInfo() {
		return mfInfo;
	}
	public void setMfInfo(MainframeInfo mfInfo) {
		this.mfInfo = mfInfo;
	}
	
	public String getOuterIp() {
		// Host info overrides the stored field, so a value set with setOuterIp is visible only
		// while mfInfo is null.
		if (getMfInfo() != null) {
			return getMfInfo().getOuterIp();
		} else {
			return outerIp;
		}
	}
	
	public void setOuterIp(String outerIp) {
		this.outerIp = outerIp;
	}
	
	public String getInnerIp() {
		if (getMfInfo() != null) {
			return getMfInfo().getInnerIp();
		} else {
			return innerIp;
		}
	}
	
	public void setInnerIp(String innerIp) {
		this.innerIp = innerIp;
	}
	
	public String getBinPath() {
		return binPath;
	}

	public void setBinPath(String binPath) {
		this.binPath = binPath;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getStartParam() {
		return startParam;
	}

	public void setStartParam(String startParam) {
		this.startParam = startParam;
	}

	public boolean isAutoRestart() {
		return autoRestart;
	}

	public void setAutoRestart(boolean autoRestart) {
		this.autoRestart = autoRestart;
	}

	public boolean isAutoRestartBack() {
		return autoRestartBack;
	}

	public void setAutoRestartBack(boolean autoRestartBack) {
		this.autoRestartBack = autoRestartBack;
	}

	public List<Database> getChildren() {
		return children;
	}

	public boolean isHasName() {
		return hasName;
	}

	public void setHasName(boolean hasName) {
		this.hasName = hasName;
	}

	public void setDmdcrIniPath(String dmdcrIniPath) {
		this.dmdcrIniPath = dmdcrIniPath;
	}

	public String getDmdcrIniPath() {
		return dmdcrIniPath;
	}

	public String getIniPath() {
		return iniPath;
	}

	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}

	public int getStartNum() {
		return startNum;
	}

	public void setStartNum(int startNum) {
		this.startNum = startNum;
	}

	public int getStopNum() {
		return stopNum;
	}

	public void setStopNum(int stopNum) {
		this.stopNum = stopNum;
	}

	/**
	 * Rank used by adjust to order types within a group. The subtraction in its comparator stays
	 * small because ranks lie between -1 and 14.
	 */
	public int getShowSort() {
		if (this.getType() == null) {
			return 0;
		}
		switch(this.getType()) {
		case "DB": return 1;
		case "SP": return 2;
	    case "MP": return 3;
	    case "BP": return 4;
	    case "CSS": return 5;
	    case "WATCHER": return 6;
	    case "DDFS_DB": return 7;
	    case "DCS": return 8;
	    case "DRS": return 9;
	    case "DRAS": return 10;
	    case "DSS": return 11;
	    case "ASM": return 12;
	    case "CSSM": return 13;
	    case "MONITOR": return 14;
		default:
			return -1;
		}
	}
	
	public String getExeName() {
		return getExeName(getType());
	}
	
	public static String getExeName(String type) {
		// The second argument is passed through as true; the naming rules belong to DmOsService.
		return DmOsService.getOsServiceExeName(type, true);
	}
	
	public String getServiceNamePre() {
		return DmOsService.getOsServiceNamePrefix(getType());
	}
	
	public Boolean getAliveByProcessExist() {
		return aliveByProcessExist;
	}

	public void setAliveByProcessExist(Boolean aliveByProcessExist) {
		this.aliveByProcessExist = aliveByProcessExist;
	}

	/**
	 * 判断数据库所在主机是否是windows操作系统
	 */
	public boolean isWindows() {
		// Requires host info: mfInfo must be set before calling. Only OS code 1 counts as Windows.
		if (this.getMfInfo().getOs() == 1) {	
			return true;
		}
		return false;
	}
	
	public String getIniName() {
		// Example: type DB gives "DM.INI". Unknown types give "".
		return getIniFileName().toUpperCase();
	}
	
	public String getIniFileName() {
		// A switch on a null String throws NullPointerException, so the type must be set. Several
		// types share one ini name, for example ASM and CSS both use dmdcr.ini.
		switch (this.getType()) {
        case "DB":
        case "SP":
        case "MP":
        case "BP":
        case "DDFS_DB":
        	return "dm.ini";
        case "ASM":
        case "CSS":
        	return "dmdcr.ini";
        case "WATCHER":
        	return "dmwatcher.ini";
        case "DCS":
        	return "dcs.ini";
        case "DSS":
        	return "dss.ini";
        case "DRS":
        	return "drs.ini";
        case "DRAS":
        	return "dras.ini";
        case "CSSM":
        	return "dmcssm.ini";
        case "MONITOR":
        	return "dmmonitor.ini";
        default:
        	return "";
		}
	}
	
	public String getAliveStatusImg() {
		String img;
		// Only the failed and unknown states have their own images; every other state returned by
		// getAliveStatus(false) uses the normal image.
		switch (getAliveStatus(false)) {
		case "失败":
			img = Images.DATABASE_STATUS_FAIL;
			break;
		case "未知":
			img = Images.DATABASE_STATUS_UNKNOWN;
			break;
		default:
			img = Images.DATABASE_STATUS;
			break;
		}
		return img;
	}
}
