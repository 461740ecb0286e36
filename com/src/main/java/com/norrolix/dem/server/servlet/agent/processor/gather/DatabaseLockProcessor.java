/*
 * Stores database lock statistics sent by an agent. The payload is parsed as a JSON array of
 * DatabaseLockStat, and each entry is saved in turn through the database DAO.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLockStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 *保存数据库的锁信息到db
 */
public class DatabaseLockProcessor extends AbstractProcessor {

    private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

    @Override
    protected boolean doProcess(ReqMsg msg, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String argValue = msg.payload;
        List<DatabaseLockStat> statList = JsonUtil.arrayFromJson(argValue, DatabaseLockStat.class);
        // A payload that does not parse to a list fails the request. An empty array succeeds
        // without saving anything.
        if (statList == null) {
            return false;
        }

        for (DatabaseLockStat stat : statList) {
            dbDao.saveDatabaseLock(stat);
        }
        
        return true;
    }
}
