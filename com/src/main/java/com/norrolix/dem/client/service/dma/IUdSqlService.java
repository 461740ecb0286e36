package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlStatFilter;
import com.norrolix.dem.client.model.dma.filter.UdSqlFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * 自定义SQL监控接口
 *
 */
@RemoteServiceRelativePath("dma_ud_sql")
public interface IUdSqlService extends IRemoteService {

    /**
     * 添加自定义SQL监控
     *
     * @param udSql
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SQL, operation = Operation.SET, name = "添加自定义SQL监控", auditParameter = true, session = Session.DEM_SESSION)
    UdSql createUdSql(UdSql udSql);

    /**
     * 修改自定义SQL监控
     *
     * @param udSql
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SQL, operation = Operation.SET, name = "修改自定义SQL监控", auditParameter = true, session = Session.DEM_SESSION)
    UdSql modifyUdSql(UdSql udSql);

    /**
     * 删除自定义SQL监控
     * @param ids
     */
    @ServiceAnnotation(module = DemModule.UD_SQL, operation = Operation.SET, name = "删除自定义SQL监控", auditParameter = true, session = Session.DEM_SESSION)
    void deleteUdSqlList(List<Long> ids);

    /**
     * 查询自定义SQL监控
     *
     * @param id
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SQL, operation = Operation.GET, session = Session.DEM_SESSION)
    public UdSql getUdSqlById(long id);

    /**
     * 条件查询自定义SQL
     *
     * @param filters
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SQL, operation = Operation.GET, session = Session.DEM_SESSION)
    public long getUdSqlCount(List<UdSqlFilter> filters);

    /**
     * 条件查询自定义SQL列表
     *
     * @param filters
     * @param start
     * @param limit
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SQL, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<UdSql> getUdSqlList(List<UdSqlFilter> filters, long start, long limit);

    /**
     * 根据DBID获取自定义语句列表
     * @param dbIds
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SQL, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<UdSql> getUdSqlListByDbIds(List<String> dbIds);

    /**
     * 查询自定义SQL
     *
     * @param filter
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SQL, operation = Operation.GET, session = Session.DEM_SESSION)
    List<DatabaseUdSql> getDatabaseUdSqlList(DatabaseUdSqlFilter filter);
    /**
     * 自定义SQL列表总数
     *
     * @param filter
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SQL, operation = Operation.GET, session = Session.DEM_SESSION)
    long getDatabaseUDSqlStatCount(DatabaseUdSqlStatFilter filter);
    /**
     * 自定义SQL列表
     *
     * @param filter
     * @param start
     * @param limit
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SQL, operation = Operation.GET, session = Session.DEM_SESSION)
    List<DatabaseUdSqlStat> getDatabaseUDSqlStatList(DatabaseUdSqlStatFilter filter, long start, long limit);
}
