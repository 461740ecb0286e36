/*
 * Declares GWT RPC calls, served at the "dma_multi_conn_sql_templ" path, for stored
 * multi-connection SQL templates. They count and page templates through filter lists, list top
 * entries, create, rename, modify and bulk-delete them, and bump a usage counter. Every method is
 * tagged Session.NONE, and a user name is passed explicitly where one is needed. The four SET
 * calls that carry a name label also set auditParameter.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.dma.MultiConnSQLTemplate;
import com.norrolix.dem.client.model.dma.filter.MultiConnSQLTemplateFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("dma_multi_conn_sql_templ")
public interface IMultiConnSQLTemplateService extends IRemoteService {
    /**
     * Total for a filter list. Passing the same filters to getMultiConnSQLTemplates keeps the page
     * and count consistent.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.NONE)
    long getMultiConnSQLTemplateCount(List<MultiConnSQLTemplateFilter> multiConnSQLTemplateFilterList);

    /**
     * Argument order is start, limit, then filters, the reverse of getImpExps, where the filters
     * come first.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.NONE)
    List<MultiConnSQLTemplate> getMultiConnSQLTemplates(long start, long limit, List<MultiConnSQLTemplateFilter> multiConnSQLTemplateFilterList);

    /**
     * Shares its audit name with modifyMultiConnSQLTemplateDB. It also takes userName and
     * operationId and returns nothing.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, name = "修改多连接查询模板", session = Session.NONE, auditParameter = true)
    void modifyMultiConnSQLTemplateNameAndDesc(MultiConnSQLTemplate multiConnSQLTemplate, String userName, String operationId);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, name = "添加多连接查询模板", session = Session.NONE, auditParameter = true)
    MultiConnSQLTemplate createMultiConnSQLTemplate(MultiConnSQLTemplate multiConnSQLTemplate, String userName);

    /**
     * Receives the previous and current template together. The result is a fresh
     * MultiConnSQLTemplate from the server, not an update of either argument.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, name = "修改多连接查询模板", session = Session.NONE, auditParameter = true)
    MultiConnSQLTemplate modifyMultiConnSQLTemplateDB(MultiConnSQLTemplate preM, MultiConnSQLTemplate curM);

    /**
     * Deletes every template in the list in a single call.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, name = "删除多连接查询模板", session = Session.NONE, auditParameter = true)
    void deleteMultiConnSQLTemplate(List<MultiConnSQLTemplate> multiConnSQLTemplateList);

    /**
     * Identified by id alone. It is a SET with neither a name label nor auditParameter.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.NONE)
    void updateTemplateUsedNum(String templateId);

    /**
     * Takes filters but no start or limit, so the caller cannot choose how many come back.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.NONE)
    List<MultiConnSQLTemplate> getTopMultiConnSQLTemplates(List<MultiConnSQLTemplateFilter> multiConnSQLTemplateFilterList);
}
