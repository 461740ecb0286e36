/*
 * Asynchronous twin of ITimerService used by GWT client code; each method adds an AsyncCallback
 * for the service's result and returns at once.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ITimerServiceAsync  extends IRemoteServiceAsync{

    void getTimers(HttpSession session, AsyncCallback<List<Timer>> callback);

    void getTimers(HttpSession session, String filter, boolean fromTreeNode, boolean showSystem, long pageIndex, long pageSize, AsyncCallback<List<Timer>> callback);

    /**
     * The service's long count arrives boxed as Long.
     */
    void getTimerCount(HttpSession httpSession, String filter, boolean descending,boolean fromTreeNodeOrTableNode, AsyncCallback<Long> callback);

    void createTimer(HttpSession session, Timer timer, AsyncCallback<Timer> callback);

    /**
     * Void callbacks get null on success, so callers act only on completion or failure.
     */
    void dropTimer(HttpSession httpSession, Timer timer, AsyncCallback<Void> callback);

    void openTimer(HttpSession session, Timer timer, AsyncCallback<Void> callback);

    void closeTimer(HttpSession session, Timer timer, AsyncCallback<Void> callback);

    /**
     * Create and drop DDL each come back as one String.
     */
    void buildDDL(HttpSession session, Timer timer, AsyncCallback<String> callback);

    void buildDropDDL(HttpSession session, Timer timer, AsyncCallback<String> callback);
}
