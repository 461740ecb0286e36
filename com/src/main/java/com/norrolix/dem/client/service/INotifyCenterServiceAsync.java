package com.norrolix.dem.client.service;

import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.NotifyFilter;
import com.norrolix.dem.client.model.TaskNotify;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface INotifyCenterServiceAsync extends IRemoteServiceAsync {

    void getNotifiesCount(List<NotifyFilter> filterList, AsyncCallback<Long> callback);

    void getNotifies(List<NotifyFilter> filterList, long pageSize, long pageNum, AsyncCallback<List<BaseNotifyModel>> callback);

    void getTaskNotifiesCount(List<NotifyFilter> filterList, AsyncCallback<Long> callback);

    void getTaskNotifies(List<NotifyFilter> filterList, long pageSize, long pageNum, AsyncCallback<List<TaskNotify>> callback);

    void getNotifyObject(String notifyObjectId, int notifyObjectType, AsyncCallback<BaseModel> callback);

    void markTaskNotifies(List<Long> taskHisIdList, Long userId, AsyncCallback<Void> callback);

    void deleteTaskHistoryNotifies(List<Long> idList, Long userId, AsyncCallback<Void> callback);

    void markNotifies(List<Long> taskHisIdList, List<Long> alertHisIdList, Long userId, AsyncCallback<Void> callback);

    void deleteHistoryNotifies(List<Long> taskHisIdList, List<Long> alertHisIdList, Long userId, AsyncCallback<Void> callback);
}
