/*
 * Supplies Rlog free space in megabytes from DatabaseRlogStat gather data for the base threshold
 * comparison; other gather data gives null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogStat;

import java.math.BigDecimal;

public class DBRlogFreeSpaceChecker extends AlertRuleChecker{

	public DBRlogFreeSpaceChecker() {
		super();
	}

	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseRlogStat){
			// Bytes are divided by 1048576.0, so 3145728 bytes give 3, wrapped in a BigDecimal.
			return new BigDecimal(((DatabaseRlogStat)gatherData).getDbRlogHistory().getFreeSpaceBytes()/(1024 * 1024d));
		}
		return null;
	}
	
	
	
}
