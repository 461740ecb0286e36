/*
 * Data access for UdSql entries, built like IUdScriptDao but keyed by database ids instead of
 * server ids. It covers create, modify, single and batch delete, filtered counts and pages, each
 * entry's Resource lists, the DatabaseUdSql assignments, and DatabaseUdSqlStat results that are
 * counted, paged and saved as a whole list.
 */
package com.norrolix.dem.server.dao.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlStatFilter;
import com.norrolix.dem.client.model.dma.filter.UdSqlFilter;

import java.util.List;

/**
 * 自定义SQL dao接口
 */
public interface IUdSqlDao {
    UdSql createUdSql(UdSql sql);

    UdSql modifyUdSql(UdSql sql);

    void deleteUdSql(Long id);

    void deleteUdSqls(List<Long> ids);

    UdSql getUdSqlById(long id);

    /**
     * Takes the same List of UdSqlFilter as getUdSqlList, so the total can size its offset and
     * limit windows.
     */
    long getUdSqlCount(List<UdSqlFilter> filters);

    List<UdSql> getUdSqlList(List<UdSqlFilter> filters, long offset, long limit);

    /**
     * Selects entries by database id strings rather than by filters.
     */
    List<UdSql> getUdSqlListByDbIds(List<String> ids);

    List<Resource> getUdSqlResourceList(long id);

    List<Resource> getUdSqlDetailResourceList(long id);

    List<DatabaseUdSql> getDatabaseUdSqlList(DatabaseUdSqlFilter udSqlFilter);

    /**
     * Pairs with getDatabaseUdSqlStatList through the same DatabaseUdSqlStatFilter type.
     */
    long getDatabaseUDSqlStatCount(DatabaseUdSqlStatFilter udSqlStatFilter);

    List<DatabaseUdSqlStat> getDatabaseUdSqlStatList(DatabaseUdSqlStatFilter udSqlStatFilter, long offset, long row);

    /**
     * Takes a whole list per call, unlike the single-record save in IUdScriptDao.
     */
    void saveDatabaseUdSqlStat(List<DatabaseUdSqlStat> UDSqlStatList);
}
