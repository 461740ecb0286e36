/*
 * Manages context indexes by passing creation, removal, rebuild and DDL building to a
 * context-index DAO, and assembles scripts that cover many indexes. The list builders either take
 * a caller's list or load every index through getContextIndexs, then join the text for each index.
 * The HttpSession argument is handed only to getContextIndexs, which does not read it.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IContextIndexDao;
import com.norrolix.manager.model.ContextIndex;

import java.util.List;

public class ContextIndexService extends BaseToolService implements IContextIndexService {
    private IContextIndexDao contextIndexDao = DaoFactory.getDao(IContextIndexDao.class);

    @Override
    public List<ContextIndex> getContextIndexs(HttpSession httpSession) {
        return contextIndexDao.getContextIndexes();
    }

    @Override
    public int getContextIndexesCount(HttpSession httpSession, String symbol, boolean name, boolean like) {
        return contextIndexDao.getContextIndexesCount(symbol, name, like);
    }

    @Override
    public ContextIndex createContextIndex(HttpSession httpSession, ContextIndex contextIndex) {
        // The DAO result is not used, and the caller's ContextIndex object is returned.
        contextIndexDao.createContextIndex(contextIndex);
        return contextIndex;
    }

    @Override
    public void dropContextIndex(HttpSession httpSession, ContextIndex contextIndex) {
        contextIndexDao.dropContextIndex(contextIndex);
    }

    @Override
    public void rebuildContextIndex(HttpSession httpSession, ContextIndex contextIndex, boolean isFull) {
        contextIndexDao.rebuildContextIndex(contextIndex, isFull);
    }

    @Override
    public String buildRebuildContextIndex(HttpSession httpSession, ContextIndex contextIndex, boolean isFull) {
        return contextIndexDao.buildRebuildContextIndex(contextIndex, isFull);
    }

    @Override
    public String buildDDL(HttpSession httpSession, ContextIndex contextIndex) {
        return contextIndexDao.buildDDL(contextIndex);
    }

    @Override
    public String buildDropDDL(HttpSession httpSession, ContextIndex contextIndex) {
        return contextIndexDao.buildDropDDL(contextIndex);
    }

    @Override
    public String getDDL(HttpSession httpSession, ContextIndex contextIndex) {
        return contextIndexDao.getDDL(contextIndex);
    }
    
    @Override
    public String buildContextIndexListDDL(HttpSession httpSession, List<ContextIndex> contextIndexList) {
        StringBuilder sql = new StringBuilder();
        // Two newlines follow each index's DDL, leaving a blank line between statements. An empty
        // list yields an empty string.
        for (ContextIndex contextIndex : contextIndexList) {
            sql.append(contextIndexDao.buildDDL(contextIndex));
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }

    @Override
    public String buildContextIndexListCreateDDL(HttpSession httpSession) {
        // Gives the same output as buildContextIndexListDDL, but over every index the DAO returns
        // instead of a caller's list.
        List<ContextIndex> contextIndexList = getContextIndexs(httpSession);

        StringBuilder sql = new StringBuilder();
        for (ContextIndex contextIndex : contextIndexList) {
            sql.append(contextIndexDao.buildDDL(contextIndex));
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }

    @Override
    public String buildContextIndexListDropDDL(HttpSession httpSession) {
        List<ContextIndex> contextIndexList = getContextIndexs(httpSession);

        StringBuilder sql = new StringBuilder();
        // These statements are built here rather than by the DAO and are joined with no newline.
        // Two indexes therefore give one line holding two statements, each ending in a semicolon.
        for (ContextIndex contextIndex : contextIndexList) {
            //drop context index 索引名 on 所属模式名.所属表名;
            sql.append("drop context index ").append(contextIndex.getFullName());
            // Schema and table names go through CSQLUtil.processDoubleQuoteOfName and are then
            // wrapped in double quotes, while the full index name is appended as returned. Schema
            // S and table T end the statement with on "S"."T";
            sql.append(" on \"").append(CSQLUtil.processDoubleQuoteOfName(contextIndex.getSchemaName())).append("\".\"")
                    .append(CSQLUtil.processDoubleQuoteOfName(contextIndex.getTableName())).append("\"")
                    .append(";");
        }
        return sql.toString();
    }
}
