/*
 * Holds one node's archive settings as plain mutable properties: the archive type and destination,
 * file size and space limit, a list of DmArchIniNode entries for multiple local archives, path
 * choices, and an array of further DmArchIni objects for remote targets. Nothing is validated or
 * derived here; each getter returns the stored field and each setter replaces it, so a caller
 * fills an instance field by field and a writer reads it back later. Several int settings start at
 * -1, a value that matches neither of the 0/1 constants declared beside them.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class DmArchIni extends BaseModel {
	private static final long serialVersionUID = -3194186955568788721L;

	// 归档类型
	public static String ARCH_TYPE_LOCAL = "LOCAL";// 本地归档
	public static String ARCH_TYPE_REALTIME = "REALTIME";// 实时归档
	public static String ARCH_TYPE_ASYNC = "ASYNC";// 异步归档
	public static String ARCH_TYPE_TIMELY = "TIMELY";// 及时归档
	public static String ARCH_TYPE_MARCH = "MARCH";// 归档邮箱
	public static String ARCH_TYPE_REMOTE = "REMOTE";// 远程归档
	public static String ARCH_TYPE_RAFT = "RAFT";

	// ARCH_TYPE属性
	public static String ARCH_WAIT_APPLY = "ARCH_WAIT_APPLY";
	// 备库以非apply状态运行，它的归档将作为本地归档
	public static final int ARCH_WAIT_APPLY_NO = 0;
	// 备库以apply状态运行，且未添加多重归档的备库，这个备库的归档将不作为本地归档使用
	public static final int ARCH_WAIT_APPLY_YES = 1;

	private String nodeName; // 节点名称
	/**
	 * A new instance is a local archive until setArchType changes it.
	 */
	private String archType = ARCH_TYPE_LOCAL; // 归档类型
	private String archDest; // 归档目标地址

	/**
	 * Defaults are 128 for the file size and 0 for the space limit; both setters store any number,
	 * including negatives, without a range check.
	 */
	private int archFileSize = 128;// 单个归档文件大小
	private long archSpaceLimit = 0;// 本地归档空间上限值
	/**
	 * Starts as an empty list, so getArchIniNodeList is non-null until setArchIniNodeList stores
	 * something else, which may be null.
	 */
	private List<DmArchIniNode> archIniNodeList = new ArrayList<DmArchIniNode>();// 本地归档 多重归档

	/**
	 * -1 differs from both ARCH_WAIT_APPLY_NO (0) and ARCH_WAIT_APPLY_YES (1), so a reader can
	 * tell whether a value was ever assigned.
	 */
	private int archWaitApply = -1;// 配置备库以apply状态运行时,它的归档是否作为本地归档,默认-1（通常为1）

	private boolean defaultArchPath = true;// 是否使用默认的dm.ini中指定的归档路径
	// 归档路径
	private boolean samePathWithData = true;// 数据文件路径和dm.ini中指定的路径时,添加的归档路径是否与其一致
	/**
	 * Both OS-specific paths start null; nothing in this class picks one of them or copies it into
	 * archDest.
	 */
	private String winArchDestPath;// windows下归档路径
	private String linuxArchDestPath;// linux下归档路径

	private String archIncomingPath;// 接收归档路径
	private boolean defaultArchIncomingPath = true;// 是否使用默认的归档接收路径

	/**
	 * Starts null rather than empty, unlike archIniNodeList, so callers must null-check it; each
	 * element is a full DmArchIni and can carry its own settings.
	 */
	private DmArchIni[] remoteDmArchInis;// 远程归档的远程节点集合 ARCH_TYPE=REMOTE时需要配置，ARCH_DEST=远程节点

	/**
	 * Defaults are 5, 150 and 0 for the heartbeat and vote intervals; each trailing comment names
	 * the configuration key the field maps to.
	 */
	private int xmalHbInterval = 5; // XMAL_HB_INTERVAL
	private int raftHbInterval = 150; // RAFT_HB_INTERVAL
	private int raftVoteInterval = 0; // RAFT_VOTE_INTERVAL
	private int archFlushBufSize = 0; // ARCH_FLUSH_BUF_SIZE
	private long archReserveTime = 0; // ARCH_RESERVE_TIME
	/**
	 * -1 matches neither ARCH_LOCAL_SHARE_NO (0) nor ARCH_LOCAL_SHARE_YES (1), the same unset
	 * marker used for archWaitApply.
	 */
	private int archLocalShare = -1;	//ARCH_LOCAL_SHARE
	public static final int ARCH_LOCAL_SHARE_NO = 0;
	public static final int ARCH_LOCAL_SHARE_YES = 1;

	/**
	 * Runs the BaseModel constructor, then gives this instance a fresh empty list of its own.
	 */
	public DmArchIni() {
		super();
		this.archIniNodeList = new ArrayList<DmArchIniNode>();
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getArchType() {
		return archType;
	}

	public void setArchType(String archType) {
		this.archType = archType;
	}

	public String getArchDest() {
		return archDest;
	}

	public void setArchDest(String archDest) {
		this.archDest = archDest;
	}

	public int getArchFileSize() {
		return archFileSize;
	}

	public void setArchFileSize(int archFileSize) {
		this.archFileSize = archFileSize;
	}

	public long getArchSpaceLimit() {
		return archSpaceLimit;
	}

	public void setArchSpaceLimit(long archSpaceLimit) {
		this.archSpaceLimit = archSpaceLimit;
	}

	/**
	 * Returns the field itself, so adding a DmArchIniNode to the returned list changes this object
	 * directly.
	 */
	public List<DmArchIniNode> getArchIniNodeList() {
		return archIniNodeList;
	}

	public void setArchIniNodeList(List<DmArchIniNode> archIniNodeList) {
		this.archIniNodeList = archIniNodeList;
	}

	public int getArchWaitApply() {
		return archWaitApply;
	}

	public void setArchWaitApply(int archWaitApply) {
		this.archWaitApply = archWaitApply;
	}

	public boolean isDefaultArchPath() {
		return defaultArchPath;
	}

	public void setDefaultArchPath(boolean defaultArchPath) {
		this.defaultArchPath = defaultArchPath;
	}

	public boolean isSamePathWithData() {
		return samePathWithData;
	}

	public void setSamePathWithData(boolean samePathWithData) {
		this.samePathWithData = samePathWithData;
	}

	public String getWinArchDestPath() {
		return winArchDestPath;
	}

	public void setWinArchDestPath(String winArchDestPath) {
		this.winArchDestPath = winArchDestPath;
	}

	public String getLinuxArchDestPath() {
		return linuxArchDestPath;
	}

	public void setLinuxArchDestPath(String linuxArchDestPath) {
		this.linuxArchDestPath = linuxArchDestPath;
	}

	public String getArchIncomingPath() {
		return archIncomingPath;
	}

	public void setArchIncomingPath(String archIncomingPath) {
		this.archIncomingPath = archIncomingPath;
	}

	public boolean isDefaultArchIncomingPath() {
		return defaultArchIncomingPath;
	}

	public void setDefaultArchIncomingPath(boolean defaultArchIncomingPath) {
		this.defaultArchIncomingPath = defaultArchIncomingPath;
	}

	public DmArchIni[] getRemoteDmArchInis() {
		return remoteDmArchInis;
	}

	/**
	 * Stores the array reference as given, so later writes into the caller's array show through
	 * this getter.
	 */
	public void setRemoteDmArchInis(DmArchIni[] remoteDmArchInis) {
		this.remoteDmArchInis = remoteDmArchInis;
	}

	public int getXmalHbInterval() {
		return xmalHbInterval;
	}

	public void setXmalHbInterval(int xmalHbInterval) {
		this.xmalHbInterval = xmalHbInterval;
	}

	public int getRaftHbInterval() {
		return raftHbInterval;
	}

	public void setRaftHbInterval(int raftHbInterval) {
		this.raftHbInterval = raftHbInterval;
	}

	public int getRaftVoteInterval() {
		return raftVoteInterval;
	}

	public void setRaftVoteInterval(int raftVoteInterval) {
		this.raftVoteInterval = raftVoteInterval;
	}

	public int getArchFlushBufSize() {
		return archFlushBufSize;
	}

	public void setArchFlushBufSize(int archFlushBufSize) {
		this.archFlushBufSize = archFlushBufSize;
	}

	public long getArchReserveTime() {
		return archReserveTime;
	}

	public void setArchReserveTime(long archReserveTime) {
		this.archReserveTime = archReserveTime;
	}

	public int getArchLocalShare() {
		return archLocalShare;
	}

	public void setArchLocalShare(int archLocalShare) {
		this.archLocalShare = archLocalShare;
	}

}
