/*
 * Returns configuration to an agent as a map. A SYSConfigFilter with FILTER_TYPE_SAFE is passed to
 * ISYSConfigDao, and the toMap() result goes into respData. Neither the payload nor the agent id
 * is read, and the method reports success in every case.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.server.dao.admin.ISYSConfigDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SYSConfigProcessor extends AbstractProcessor {

    private final ISYSConfigDao configDao;

    public SYSConfigProcessor() {
        configDao = DaoFactory.getDao(ISYSConfigDao.class);
    }
    protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
        SYSConfigFilter filter = new SYSConfigFilter();
        filter.setFilterType(SYSConfigFilter.FILTER_TYPE_SAFE);
        respData = configDao.getConfig(filter).toMap();
        return true;
    }
}
