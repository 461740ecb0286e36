/*
 * Asynchronous counterpart of IUdSqlService for GWT RPC. Each method repeats the synchronous
 * signature with an AsyncCallback appended and a void return, and the server's result reaches the
 * callback instead. The first seven calls create, change, delete, look up and page UdSql
 * definitions. The last three read DatabaseUdSql and DatabaseUdSqlStat records from the agent's
 * gather-data model.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlStatFilter;
import com.norrolix.dem.client.model.dma.filter.UdSqlFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IUdSqlServiceAsync extends IRemoteServiceAsync {

    void createUdSql(UdSql udSql, AsyncCallback<UdSql> callback);

    void modifyUdSql(UdSql udSql, AsyncCallback<UdSql> callback);

    void deleteUdSqlList(List<Long> ids, AsyncCallback<Void> callback);

    void getUdSqlById(long id, AsyncCallback<UdSql> callback);

    void getUdSqlCount(List<UdSqlFilter> filters, AsyncCallback<Long> callback);

    /**
     * start and limit select one page of the same filtered set that getUdSqlCount counts, so the
     * two calls together give a total and a page.
     */
    void getUdSqlList(List<UdSqlFilter> filters, long start, long limit, AsyncCallback<List<UdSql>> callback);

    void getUdSqlListByDbIds(List<String> dbIds, AsyncCallback<List<UdSql>> callback);

    void getDatabaseUdSqlList(DatabaseUdSqlFilter filter, AsyncCallback<List<DatabaseUdSql>> callback);

    void getDatabaseUDSqlStatCount(DatabaseUdSqlStatFilter filter, AsyncCallback<Long> callback);

    void getDatabaseUDSqlStatList(DatabaseUdSqlStatFilter filter, long start, long limit,
        AsyncCallback<List<DatabaseUdSqlStat>> callback);

}
