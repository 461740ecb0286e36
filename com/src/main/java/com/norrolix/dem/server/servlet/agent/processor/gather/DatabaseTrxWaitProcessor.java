/*
 * Saves transaction wait statistics reported by an agent and forwards them to the alert check
 * listener. doProcess parses the JSON array into a field and saves the entries one by one.
 * afterProcess calls the base version, then passes the same entries on.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 *数据库事务等待信息
 */
public class DatabaseTrxWaitProcessor extends AbstractProcessor {

    private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
    
    /**
     * Shared between doProcess and afterProcess for a single request.
     */
    private List<DatabaseTrxWaitStat> statList;
    
    
    @Override
    protected boolean doProcess(ReqMsg msg, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String argValue = msg.payload;
        statList = JsonUtil.arrayFromJson(argValue, DatabaseTrxWaitStat.class);
        // A payload that does not parse fails the request and leaves the field null, so
        // afterProcess forwards nothing.
        if (statList == null) {
            return false;
        }
        
        for(DatabaseTrxWaitStat stat:statList){
            dbDao.saveDatabaseTrxWait(stat);
        }
        
        return true;
    }
    
    
    @Override
    protected void afterProcess(boolean success,HttpServletResponse response) throws IOException {
    	super.afterProcess(success, response);
    	// Forwarding does not depend on success.
    	if(statList != null)
    	{
    		for(DatabaseTrxWaitStat stat : statList)
    		{
    			DMAAlertCheckListener.addGatherData(stat);
    		}
    	}
    }
}
