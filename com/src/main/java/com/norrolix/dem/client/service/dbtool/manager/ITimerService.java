/*
 * Declares the synchronous GWT RPC contract for Timer objects: listing, counting, creating,
 * dropping, opening and closing them, and producing their create and drop DDL text. Client code
 * reaches it through ITimerServiceAsync. Methods that change timers are tagged SET, while reads
 * and DDL builders are tagged GET, all with module MANAGER and a DB_SESSION session.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.manager.model.Timer;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * The servlet must be mapped at "timer" under the module base URL. getTimers has an unpaged
 * overload and a paged one taking filter, fromTreeNode, showSystem, pageIndex and pageSize.
 * getTimerCount instead takes filter, descending and fromTreeNodeOrTableNode, so its arguments do
 * not line up one for one with the paged list. It also returns long, where the tablespace counts
 * return int.
 */
@RemoteServiceRelativePath("timer")
public interface ITimerService  extends IRemoteService{
    /**
     * 获取定时器列表
     * @param httpSession
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Timer> getTimers(HttpSession httpSession);

    /**
     * 获取定时器列表对象
     * @param httpSession
     * @param filter
     * @param fromTreeNode
     * @param showSystem
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Timer> getTimers(HttpSession httpSession, String filter, boolean fromTreeNode, boolean showSystem, long pageIndex, long pageSize);

    /**
     * 获取定时器数量
     * @param httpSession
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    long getTimerCount(HttpSession httpSession, String filter, boolean descending,boolean fromTreeNodeOrTableNode);

    /**
     * 创建定时器
     * @param httpSession
     * @param timer
     * @return Timer
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    Timer createTimer(HttpSession httpSession, Timer timer);

    /**
     * 定时器删除
     * @param httpSession
     * @param timer
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropTimer(HttpSession httpSession, Timer timer);

    /**
     * 定时器打开
     * @param httpSession
     * @param timer
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void openTimer(HttpSession httpSession, Timer timer);

    /**
     * 定时器关闭
     * @param httpSession
     * @param timer
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void closeTimer(HttpSession httpSession, Timer timer);

    /**
     * 定时器创建DDL
     * @param httpSession
     * @param timer
     * @return String
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildDDL(HttpSession httpSession, Timer timer);

    /**
     * 定时器删除DDL
     * @param httpSession
     * @param timer
     * @return String
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildDropDDL(HttpSession httpSession, Timer timer);
}
