/*
 * Mirrors IAsmService for GWT's client side. Each method keeps the sync method's name and
 * parameters, adds an AsyncCallback as the last parameter and returns void. The outcome then
 * arrives later in onSuccess or onFailure.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.AsmAttr;
import com.norrolix.monitor.model.AsmGroup;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * The async counterpart of <code>IAsmService</code>.
 */
public interface IAsmServiceAsync extends IRemoteServiceAsync {
    void getAsmHeaders(HttpSession session, AsyncCallback<List<String>> callback);
    void getAsmColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);
    /**
     * The parameter types and order must match IAsmService.getAsmGroups exactly, or GWT rejects
     * the sync/async pair when it compiles.
     */
    void getAsmGroups(HttpSession session, List<FilterCond> filters, long startIndex, long endIndex, AsyncCallback<List<AsmGroup>> callback);

    void getAsmAttr(HttpSession session, AsyncCallback<AsmAttr> callback);
    void getAsmFiles(HttpSession session, List<FilterCond> filters, long startIndex, long endIndex, AsyncCallback<List<CSQLRow>> callback);
    /**
     * The sync method returns a primitive long, so the callback receives the value boxed as a
     * Long.
     */
    void getAsmFilesCount(HttpSession session, List<FilterCond> filters, AsyncCallback<Long> callback);
}
