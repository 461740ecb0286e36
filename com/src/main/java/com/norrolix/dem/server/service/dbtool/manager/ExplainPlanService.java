/*
 * Hands out the explain-plan node map from an IExplainPlanDao obtained once in the constructor.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IExplainPlanService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.tool.dao.IExplainPlanDao;

import java.util.Map;

public class ExplainPlanService extends BaseToolService implements IExplainPlanService
{
    private IExplainPlanDao explainPlanDao;

    public ExplainPlanService() 
    {
        explainPlanDao = DaoFactory.getDao(IExplainPlanDao.class);
    }
    

    public Map<String, String> getNodeMap(HttpSession httpSession){
        // The map comes straight from the DAO, and this service adds no caching or copying.
        return explainPlanDao.getNodeMap();
    }
}
