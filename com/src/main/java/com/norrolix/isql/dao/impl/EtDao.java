/*
 * Runs arbitrary SQL text through JdbcDao.select and returns the whole result as an SQLTable, with
 * no processing of its own.
 */
package com.norrolix.isql.dao.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.service.Service;
import com.norrolix.isql.dao.IEtDao;

@Service
public class EtDao extends JdbcDao implements IEtDao {

    @Override
    public SQLTable getEt(String sql) {
        return select(sql);
    }
}
