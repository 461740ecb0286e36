/*
 * Saves database session lists sent by an agent. The payload is parsed as a JSON array of
 * DatabaseSessionStat, and each entry's session list is handed to the DAO.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSessionStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存数据库会话信息
 * 
 */
public class DatabaseSessionProcessor extends AbstractProcessor {

    private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

    @Override
    protected boolean doProcess(ReqMsg msg, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String argValue = msg.payload;
        List<DatabaseSessionStat> statList = JsonUtil.arrayFromJson(argValue,DatabaseSessionStat.class);
        // A payload that does not parse fails the request. An empty array succeeds with no save.
        if (statList == null) {
            return false;
        }

        for (DatabaseSessionStat stat : statList) {
            // One DAO call per stat, each receiving that stat's whole session list.
            dbDao.saveDatabaseSession(stat.getSessList());
        }
        
        return true;
    }
}
