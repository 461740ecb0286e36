/*
 * DPC-group statistics, typed 43, extending DatabaseGroupStat with per-role views. Databases are
 * split into single-point, primary and backup lists, each with a DatabaseGroupStatistics summary.
 * compress rebuilds the three lists from the inherited statList, merges the other sample's
 * summaries into this object's, and then runs the parent merge.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DPC组统计
 *
 */
public class DatabaseGroupDpcStat extends DatabaseGroupStat {

	private static final long serialVersionUID = -6927489675750477066L;

	/**
	 * 所有
	 */
	public static final int DB_TYPE_ALL = 0;
	
	/**
	 * 单点
	 */
	public static final int DB_TYPE_SP = 1;
	
	/**
	 * 主节点
	 */
	public static final int DB_TYPE_MP = 2;
	
	/**
	 * 备节点
	 */
	public static final int DB_TYPE_BP = 3;
	
	/**
	 * 单点
	 */
	public List<DatabaseStat> spStatList = new ArrayList<DatabaseStat>();
	
	/**
	 * 主节点
	 */
	public List<DatabaseStat> mpStatList = new ArrayList<DatabaseStat>();
	
	/**
	 * 备节点
	 */
	public List<DatabaseStat> bpStatList = new ArrayList<DatabaseStat>();
	
	/**
	 * 单点汇总信息
	 */
	public DatabaseGroupStatistics spStatistics = new DatabaseGroupStatistics();
	
	/**
	 * 主节点汇总信息
	 */
	public DatabaseGroupStatistics mpStatistics = new DatabaseGroupStatistics();
	
	/**
	 * 备节点汇总信息
	 */
	public DatabaseGroupStatistics bpStatistics = new DatabaseGroupStatistics();

	@Override
	public int getDataType() {
		return 43;
	}
	

	@Override
	public TimeSeriesData compress(TimeSeriesData data) {
		if (data == null) {
            return this;
        }
		try {
		    DatabaseGroupDpcStat nextData = (DatabaseGroupDpcStat) data;
		    
		    // Clearing first makes the split a full rebuild, so repeated compress calls do not
		    // duplicate entries; the split reads statList before super.compress runs.
		    spStatList.clear();
		    bpStatList.clear();
		    mpStatList.clear();
		    // A database whose type is none of SP, MP or BP ends up in none of the three lists.
		    for (DatabaseStat dbStat : statList) {
		    	// 区分单点和集群
		        if (CStringUtil.equals(dbStat.getDbSymbol().getType(), "SP")) {
		        	spStatList.add(dbStat);
		        } else if (CStringUtil.equals(dbStat.getDbSymbol().getType(), "MP")) {
		        	mpStatList.add(dbStat);
		        } else if (CStringUtil.equals(dbStat.getDbSymbol().getType(), "BP")) {
		        	bpStatList.add(dbStat);
		        }
		    }
		    
		    // A null summary on this side is recreated empty before merging, while a null summary
		    // on the other side leaves this one unchanged.
		    if (nextData.bpStatistics != null) {
	        	if (this.bpStatistics == null) {
		    		this.bpStatistics = new DatabaseGroupStatistics();
		    	}
		    	this.bpStatistics.compress(nextData.bpStatistics);
	        }
	        
		    if (nextData.spStatistics != null) {
		    	if (this.spStatistics == null) {
		    		this.spStatistics = new DatabaseGroupStatistics();
		    	}
		    	this.spStatistics.compress(nextData.spStatistics);
	        }

	        if (nextData.mpStatistics != null) {
	        	if (this.mpStatistics == null) {
		    		this.mpStatistics = new DatabaseGroupStatistics();
		    	}
		    	this.mpStatistics.compress(nextData.mpStatistics);
	        }
	        
		    return this;
		} finally {
			// Runs after the return value is fixed, and also when the cast throws. Its own result
			// is discarded, so callers always get this object. A null argument returned earlier,
			// so it never reaches here.
			super.compress(data);
		}
	}

}
