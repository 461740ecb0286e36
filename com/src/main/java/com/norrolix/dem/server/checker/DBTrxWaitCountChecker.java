/*
 * Uses the number of transaction waits as the compared value; a null wait list or other data gives
 * null, and an empty list gives 0.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;

public class DBTrxWaitCountChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		if (gatherData instanceof DatabaseTrxWaitStat){
			DatabaseTrxWaitStat trxStat = (DatabaseTrxWaitStat) gatherData;
			
			if(trxStat.trxWaitList != null)
				return trxStat.trxWaitList.size();
		} 
		return null;
	}
	

}
