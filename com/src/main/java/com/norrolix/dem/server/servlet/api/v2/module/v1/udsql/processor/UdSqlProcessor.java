/*
 * Shared base for the custom SQL actions: the constructor hands the action's request decoder to
 * AbstractProcessor and looks up the IUdSqlDao once, so every subclass's doProcess can use
 * udSqlDao, and getModule places all of them in the UD_SQL module.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.dao.dma.IUdSqlDao;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;

/**
 * 自定义SQL各类请求处理器的父类
 */
@Chapter(
        name = "ud_sql",
        title = "自定义SQL"
)
public abstract class UdSqlProcessor extends AbstractProcessor {

    /**
     * UdSql的Dao
     */
    protected IUdSqlDao udSqlDao;

    public UdSqlProcessor(BaseRequest baseRequest) {
        super(baseRequest);
        // The DAO is looked up during construction, so it is already set when any subclass's
        // doProcess runs.
        udSqlDao = DaoFactory.getDao(IUdSqlDao.class);
    }

    @Override
    public DemModule getModule() {
        return DemModule.UD_SQL;
    }

}
