/*
 * Collects one sample of database statistics taken at timestamp ts: session counts, transaction
 * and operation rates, file and network I/O, CPU and memory figures, and the sites whose
 * connection failed. Each getter returns its field but turns a negative value into 0, so a stored
 * -1 reads back as 0. Fields without a getter, such as the max, avg and sum figures, are read as
 * stored.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DatabaseStat implements Serializable{

	private static final long serialVersionUID = -5684496722813393724L;

	public long ts;
	public long sessTotal;
	public long sessActive;
	public long tps;					
	public long trxCommit;				
	public long trxRollback;			
	public long ips;					
	public long dps;					
	public long ups;					
	public long qps;					
	public long fi;					
	public long fo;					
	public long ni;					
	public long no;					
	
	/**
	 * Starts empty with room for two entries, so callers can add to it without a null check.
	 */
	public List<DatabaseSite> connFailedList = new ArrayList<DatabaseSite>(2);
	
	public int cpuMax;					
	public int cpuAvg;					
	public int cpuSum;					
	
	public int memMax;					
	public int memAvg;					
	public int memSum;					
	
	public long fiMax;					
	public long fiAvg;					
	public long fiSum;					
	
	public long foMax;					
	public long foAvg;					
	public long foSum;					
	
	public long niMax;					
	public long niAvg;					
	public long niSum;					
	
	public long noMax;					
	public long noAvg;					
	public long noSum;					
	
	/**
	 * These rates are ints, unlike the long counters above; their getters clamp negatives to 0 but
	 * set no upper bound.
	 */
	public int cpuDbUseRate;
	public int cpuTotalUseRate;
	
	public int memDbUseRate;
	public int memIdleRate;
	
	/**
	 * Uses the same clamp as every getter below: a sessTotal of -5 yields 0, while 0 or any
	 * positive count comes back unchanged.
	 */
	public long getSessTotal() {
		if (sessTotal < 0) {
			return 0;
		}
		
		return sessTotal;
	}
	
	public long getSessActive() {

		if (sessActive < 0) {
			return 0;
		}
		
		return sessActive;
	}

	public long getTps() {
		if (tps < 0) {
			return 0;
		}
		return tps;
	}

	public long getTrxCommit() {
		if (trxCommit < 0) {
			return 0;
		}
		return trxCommit;
	}

	public long getTrxRollback() {
		if (trxRollback < 0) {
			return 0;
		}
		return trxRollback;
	}

	public long getIps() {
		if (ips < 0) {
			return 0;
		}
		return ips;
	}

	public long getDps() {
		if (dps < 0) {
			return 0;
		}
		return dps;
	}

	public long getUps() {
		if (ups < 0) {
			return 0;
		}
		return ups;
	}

	public long getQps() {
		if (qps < 0) {
			return 0;
		}
		return qps;
	}

	public long getFi() {
		if (fi < 0) {
			return 0;
		}
		return fi;
	}

	public long getFo() {
		if (fo < 0) {
			return 0;
		}
		return fo;
	}

	public long getNi() {
		if (ni < 0) {
			return 0;
		}
		return ni;
	}

	public long getNo() {
		if (no < 0) {
			return 0;
		}
		return no;
	}

	/**
	 * 功能描述 数据库CPU利用率
	 */
	public int getCpuDbUseRate() {
		if (cpuDbUseRate < 0) {
			return 0;
		}
		return cpuDbUseRate;
	}

	/**
	 * 功能描述 总CPU利用率
	 */
	public int getCpuTotalUseRate() {
		if (cpuTotalUseRate < 0) {
			return 0;
		}
		return cpuTotalUseRate;
	}

	/**
	 * 功能描述 数据库内存利用率
	 */
	public int getMemDbUseRate() {
		if (memDbUseRate < 0) {
			return 0;
		}
		return memDbUseRate;
	}

	/**
	 * 功能描述 空闲内存率
	 */
	public int getMemIdleRate() {
		if (memIdleRate < 0) {
			return 0;
		}
		return memIdleRate;
	}
}
