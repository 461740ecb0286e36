/*
 * Client-side async twin of IDcrCfgService. Each method repeats the sync name and parameters,
 * appends an AsyncCallback and returns void.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniGrp;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.DcrInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDcrCfgServiceAsync extends IRemoteServiceAsync {
    void getDcrCfgHeaders(HttpSession session, AsyncCallback<List<String>> callback);
    void getDcrCfgColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);
    /**
     * The parameter types and order must match IDcrCfgService.getDcrGroups, or GWT rejects the
     * interface pair.
     */
    void getDcrGroups(HttpSession session, List<FilterCond> filters, long startIndex, long endIndex, AsyncCallback<List<DmDcrCfgIniGrp>> callback);

    /**
     * The result is delivered to the callback rather than returned.
     */
    void getDcrInfo(HttpSession session, AsyncCallback<DcrInfo> callback);
}
