/*
 * Manages contexts by passing create, modify, drop and DDL building to a context DAO, and builds
 * scripts over all contexts. The two list builders load every context through getContexts and call
 * this class's own methods for each context, so their text matches calling those methods one by
 * one. The HttpSession argument is not read.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IContextService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IContextDao;
import com.norrolix.manager.model.Context;

import java.util.List;

public class ContextService extends BaseToolService implements IContextService {
    private IContextDao contextDao = DaoFactory.getDao(IContextDao.class);

    @Override
    public List<Context> getContexts(HttpSession httpSession) {
        return contextDao.getContexts();
    }

    @Override
    public List<Context> getContexts(HttpSession httpSession, String symbol, boolean name, boolean like) {
        return contextDao.getContexts(symbol, name, like);
    }

    @Override
    public Context createContext(HttpSession httpSession, Context context) {
        // Returns the Context the DAO produces rather than the argument object.
        return contextDao.createContext(context);
    }

    @Override
    public Context modifyContext(HttpSession httpSession, Context context) {
        return contextDao.modifyContext(context);
    }

    @Override
    public String buildContextDDL(HttpSession httpSession, Context context, boolean modify) {
        return contextDao.buildContextDDL(context, modify);
    }

    @Override
    public void dropContext(HttpSession httpSession, Context context) {
        contextDao.dropContext(context);
    }

    @Override
    public String buildContextDropDDL(HttpSession httpSession, Context context) {
        return contextDao.buildContextDropDDL(context);
    }

    @Override
    public String buildContextListDDL(HttpSession httpSession, boolean modify) {
        // The modify flag applies to every context in the list. Two newlines follow each DDL, and
        // an empty context list gives an empty string.
        List<Context> contextList = getContexts(httpSession);
        StringBuilder sql = new StringBuilder();
        for (Context context : contextList) {
            sql.append(buildContextDDL(httpSession, context, modify));
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }

    @Override
    public String buildContextListDropDDL(HttpSession httpSession) {
        List<Context> contextList = getContexts(httpSession);
        StringBuilder sql = new StringBuilder();
        // A blank line follows each drop statement. No semicolon is added here, so how statements
        // end depends on the DAO's text.
        for (Context context : contextList) {
            sql.append(buildContextDropDDL(httpSession, context));
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }
}
