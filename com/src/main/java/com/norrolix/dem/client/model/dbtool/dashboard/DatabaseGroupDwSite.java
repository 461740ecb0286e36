/*
 * Models a DW node on top of DatabaseSite. It carries archive type, status and destination, redo
 * send and apply rates, delay, task counts, a Watcher snapshot, and lists of standby and DSC
 * nodes. The archive type drives most behaviour. It decides whether the node counts as primary,
 * which in turn defines isStandby, getRole's label and the compareTo order. getArchTypeStr and
 * getArchTypeShortStr map the archive type to long and short labels. reset extends the parent copy
 * with these fields when the source is itself a DW site.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * DW节点.
 * 
 */
public class DatabaseGroupDwSite extends DatabaseSite {

	private static final long serialVersionUID = -4596800962577513962L;

	/**归档状态为有效. */
	public static final String ARCH_STATUS_VALID="VALID";
	/**归档类型:ARCH_TYPE. */
	public static final String ARCH_TYPE="归档类型";
	public static final String ARCH_TYPE_LOCAL="LOCAL";
	/**
	 * LOCAL and REMOTE map to the same label, so the displayed role does not distinguish them.
	 */
	public static final String ARCH_TYPE_LOCAL_CN="主库";
	public static final String ARCH_TYPE_REMOTE="REMOTE";
	/**远程归档等同于主库. */
	public static final String ARCH_TYPE_REMOTE_CN="主库";
	public static final String ARCH_TYPE_REALTIME="REALTIME";
	public static final String ARCH_TYPE_REALTIME_CN="实时备库";
	public static final String ARCH_TYPE_TIMELY="TIMELY";
	public static final String ARCH_TYPE_TIMELY_CN="即时备库";
	public static final String ARCH_TYPE_ASYNC="ASYNC";
	public static final String ARCH_TYPE_ASYNC_CN="异步备库";
	
	/**
	 * Each recntLogSendSpeedMap entry holds one send rate, and getRecntLogSendSpeedTotal sums
	 * them. Watcher holds an optional snapshot of watcher settings and state.
	 */
	public String primaryInstName;
	/** 归档类型.TIMELY,REALTIME,ASYNC,LOCAL.  */
	public String archType;
	/** 归档状态.VAILD,INVALID..*/
	public String archStatus;
	/** 归档目录.*/
	public String archDest;
	/**重做日志发送速率.*/
	public Map<String,Double> recntLogSendSpeedMap;
	/**重做日志应用速率. */
	public double recntApplySpeed;
	/**重做日志延迟时间. */
	public long delay;
	
	public int taskNum;
	public long taskMemUsed;

	public Watcher watcher;
	//备库列表
	public List<DatabaseGroupDwSite> standbyList;
	
	//DSC节点列表
	public List<DatabaseGroupDscSite>  dscEpList;
	
	@Override
	public String getRole() {
		return getArchTypeStr();
	}
	
	@Override
	public boolean isPrimaryOrNormal() {
        // Without an archive type, the parent's primary test decides.
        if (CStringUtil.isEmpty(this.archType)) {
        	return super.isPrimaryOrNormal();
        }
        if (CStringUtil.equalsIgnoreCase(ARCH_TYPE_LOCAL, this.archType)) {
        	return true;
        }
        // REMOTE also defers to the parent test. Any other value, such as REALTIME, TIMELY or
        // ASYNC, makes the node a standby.
        if (CStringUtil.equalsIgnoreCase(ARCH_TYPE_REMOTE, this.archType)) {
        	return super.isPrimaryOrNormal();
        }
        return false;
	}

	@Override
	public boolean isStandby() {
		// Defined as the negation of the primary test, so every node is exactly one of primary or
		// standby.
		return !isPrimaryOrNormal();
	}

	public String getArchTypeStr() {
		// The result starts as the primary label, so LOCAL, REMOTE, empty and unrecognised values
		// all map to it. Only the three standby types replace it.
		String type = ARCH_TYPE_LOCAL_CN;
		if (CStringUtil.equalsIgnoreCase(ARCH_TYPE_REALTIME, this.archType)) {
			type = ARCH_TYPE_REALTIME_CN;
		} else if (CStringUtil.equalsIgnoreCase(ARCH_TYPE_TIMELY, this.archType)) {
			type = ARCH_TYPE_TIMELY_CN;
		} else if (CStringUtil.equalsIgnoreCase(ARCH_TYPE_ASYNC, this.archType)) {
			type = ARCH_TYPE_ASYNC_CN;
		}
		return type;
	}

	public String getArchTypeShortStr() {
		// Uses the same mapping as getArchTypeStr but with shorter labels for tight display space.
		String type = "主库";
		if (CStringUtil.equalsIgnoreCase(ARCH_TYPE_REALTIME, this.archType)) {
			type = "实备";
		} else if (CStringUtil.equalsIgnoreCase(ARCH_TYPE_TIMELY, this.archType)) {
			type = "即备";
		} else if (CStringUtil.equalsIgnoreCase(ARCH_TYPE_ASYNC, this.archType)) {
			type = "异备";
		}
		return type;
	}

	public boolean isArchInvalid() {
        // Any status other than VALID, ignoring case, counts as invalid.
        return !CStringUtil.equalsIgnoreCase(ARCH_STATUS_VALID, this.archStatus);
	}

	public double getRecntLogSendSpeedTotal() {
		// A missing map counts as zero. Otherwise every stored rate is added up, so rates 1.5 and
		// 2.0 give 3.5.
		if (recntLogSendSpeedMap==null) {
			return 0;
		}
		double total=0;
		for(double recntLogSendSpeed:this.recntLogSendSpeedMap.values()) {
			total=total+recntLogSendSpeed;
		}
		return total;
	}
	
	/**
	 * 重置.
	 * 
	 * @param destination 信息来源
	 */
	@Override
	public void reset(DatabaseSite destination) {
		// Parent fields are always copied first. The DW fields are copied only when the source is
		// a DW site, and otherwise they keep their current values.
		super.reset(destination);
		if (destination instanceof DatabaseGroupDwSite) {
			DatabaseGroupDwSite source=(DatabaseGroupDwSite) destination;
			this.primaryInstName = source.primaryInstName;
			this.archType = source.archType;
			this.archStatus = source.archStatus;
			this.archDest = source.archDest;
			// The map, the watcher and both lists are assigned by reference, so they are shared
			// with the source.
			this.recntLogSendSpeedMap=source.recntLogSendSpeedMap;
			this.recntApplySpeed=source.recntApplySpeed;
			this.delay=source.delay;
			this.taskNum = source.taskNum;
			this.taskMemUsed = source.taskMemUsed;
			this.watcher = source.watcher;
			this.standbyList=source.standbyList;
			this.dscEpList=source.dscEpList;
		}
	}
	
	/**
	 * Primary nodes come first, then nodes are ordered by instance name ignoring case. An empty
	 * name on either side makes the two compare equal.
	 */
	public int compareTo(DatabaseGroupDwSite o2) {
		// 主库优先
		if (this.isPrimaryOrNormal()) {
			return -1;
		}
		if (o2.isPrimaryOrNormal()) {
			return 1;
		}
		// 实例名称
		if (CStringUtil.isEmpty(this.instanceName) || CStringUtil.isEmpty(o2.instanceName)) {
			return 0;
		}
		return this.instanceName.compareToIgnoreCase(o2.instanceName);
	}

	/**
	 * Plain serializable snapshot of watcher settings and state attached to a DW site. It has no
	 * behaviour of its own.
	 */
	public static class Watcher implements Serializable {
		private static final long serialVersionUID = 2002746462052357952L;
		public int nGroup;
		public String groupName;
		public String dwType;
		public String dwMode;
		public int autoRestart;
		public String dwStatus;
		public String dwSubStatus;
		public String lastMsgTime;
		public int swithCount;
		public int ctlNum;
		public int instNum;
		public int maxConnNum;
	}

}
