package com.norrolix.dem.client.service.dma;

import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.client.model.dma.filter.UdScriptFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * 自定义脚本监控接口
 *
 */
@RemoteServiceRelativePath("dma_ud_script")
public interface IUdScriptService extends IRemoteService{

    /**
     * 添加自定义脚本监控
     *
     * @param udScript
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SCRIPT, operation = Operation.SET, name = "添加自定义脚本监控", auditParameter = true, session = Session.DEM_SESSION)
    UdScript createUdScript(UdScript udScript);

    /**
     * 修改自定义脚本监控
     *
     * @param udScript
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SCRIPT, operation = Operation.SET, name = "修改自定义脚本监控", auditParameter = true, session = Session.DEM_SESSION)
    UdScript modifyUdScript(UdScript udScript);

    /**
     * 删除自定义脚本监控
     *
     * @param ids
     */
    @ServiceAnnotation(module = DemModule.UD_SCRIPT, operation = Operation.SET, name = "删除自定义脚本监控", auditParameter = true, session = Session.DEM_SESSION)
    void deleteUdScriptList(List<Long> ids);

    /**
     * 查询自定义脚本监控
     *
     * @param id
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SCRIPT, operation = Operation.GET, session = Session.DEM_SESSION)
    UdScript getUdScriptById(long id);

    /**
     * 条件查询自定义脚本
     *
     * @param filters
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SCRIPT, operation = Operation.GET, session = Session.DEM_SESSION)
    long getUdScriptCount(List<UdScriptFilter> filters);

    /**
     * 条件查询自定义脚本列表
     *
     * @param filters
     * @param start
     * @param limit
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SCRIPT, operation = Operation.GET, session = Session.DEM_SESSION)
    List<UdScript> getUdScriptList(List<UdScriptFilter> filters, long start, long limit);

    /**
     * 根据MFID获取自定义脚本列表
     * @param mfIds
     * @return
     */
    @ServiceAnnotation(module = DemModule.UD_SCRIPT, operation = Operation.GET, session = Session.DEM_SESSION)
    List<UdScript> getUdScriptListByMfIds(List<String> mfIds);

}
