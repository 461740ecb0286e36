/*
 * Asynchronous GWT counterpart of IMultiConnSQLTemplateService: each call takes the same arguments
 * plus an AsyncCallback. The count arrives as a boxed Long, and void results arrive as Void.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.dma.MultiConnSQLTemplate;
import com.norrolix.dem.client.model.dma.filter.MultiConnSQLTemplateFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IMultiConnSQLTemplateServiceAsync extends IRemoteServiceAsync {

    void getMultiConnSQLTemplateCount(List<MultiConnSQLTemplateFilter> multiConnSQLTemplateFilterList, AsyncCallback<Long> callback);

    void getMultiConnSQLTemplates(long start, long limit, List<MultiConnSQLTemplateFilter> multiConnSQLTemplateFilterList, AsyncCallback<List<MultiConnSQLTemplate>> callback);

    void modifyMultiConnSQLTemplateNameAndDesc(MultiConnSQLTemplate multiConnSQLTemplate, String userName, String operationId, AsyncCallback<Void> callback);

    void createMultiConnSQLTemplate(MultiConnSQLTemplate multiConnSQLTemplate, String userName, AsyncCallback<MultiConnSQLTemplate> callback);

    void modifyMultiConnSQLTemplateDB(MultiConnSQLTemplate preM, MultiConnSQLTemplate curM, AsyncCallback<MultiConnSQLTemplate> callback);

    void deleteMultiConnSQLTemplate(List<MultiConnSQLTemplate> multiConnSQLTemplateList, AsyncCallback<Void> callback);

    /**
     * These last two appear in a different order than in the synchronous interface. GWT matches
     * methods by signature, so declaration order has no effect.
     */
    void getTopMultiConnSQLTemplates(List<MultiConnSQLTemplateFilter> multiConnSQLTemplateFilterList, AsyncCallback<List<MultiConnSQLTemplate>> callback);

    void updateTemplateUsedNum(String templateId, AsyncCallback<Void> callback);
}
