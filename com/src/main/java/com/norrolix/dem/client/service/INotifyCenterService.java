package com.norrolix.dem.client.service;

import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.NotifyFilter;
import com.norrolix.dem.client.model.TaskNotify;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("notify_center")
public interface INotifyCenterService extends IRemoteService {

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    long getNotifiesCount(List<NotifyFilter> filterList);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<BaseNotifyModel> getNotifies(List<NotifyFilter> filterList, long pageSize, long pageNum);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    long getTaskNotifiesCount(List<NotifyFilter> filterList);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<TaskNotify> getTaskNotifies(List<NotifyFilter> filterList, long pageSize, long pageNum);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    BaseModel getNotifyObject(String notifyObjectId, int notifyObjectType);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, name = "标记任务通知已读", session = ServiceAnnotation.Session.DEM_SESSION)
    void markTaskNotifies(List<Long> taskHisIdList, Long userId);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, name = "删除任务通知", session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteTaskHistoryNotifies(List<Long> idList, Long userId);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, name = "标记通知已读", session = ServiceAnnotation.Session.DEM_SESSION)
    void markNotifies(List<Long> taskHisIdList, List<Long> alertHisIdList, Long userId);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, name = "删除通知", session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteHistoryNotifies(List<Long> taskHisIdList, List<Long> alertHisIdList, Long userId);
}
