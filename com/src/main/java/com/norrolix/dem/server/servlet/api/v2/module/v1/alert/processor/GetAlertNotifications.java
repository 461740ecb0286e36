/*
 * Lists the alert notifications that belong to the logged-in user. doProcess adds a user filter to
 * the filters the GetAlertNotificationsRequest already carries, fetches the matching notify models
 * from notifyCenterDao and maps each one to AlertNotificationData. The response is a plain list
 * with no page metadata, unlike GetAlertHistories.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.NotifyFilter;
import com.norrolix.dem.client.model.dma.AlertHistoryNotify;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.AlertNotificationData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.request.GetAlertNotificationsRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

@Action(
        name = "getAlertNotifications",
        title = "查询告警通知列表",
        funDesc = "查询告警通知列表。"
)
@RespData(type = 5,
        clazz = AlertNotificationData.class, desc = "告警通知(AlertNotification)列表。")
public class GetAlertNotifications extends AlertProcessor {

    @ReqParam(desc = "告警历史ID。", require = false, sampleValue = "1", type = Long.class)
    public static final String REQ_PARAM_ALERT_HISTORY_ID = "alertHistoryId";

    public GetAlertNotifications() {
        // doProcess casts its argument to GetAlertNotificationsRequest and appends to its filters
        // list, so that list must be non-null and modifiable.
        super(new GetAlertNotificationsRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        GetAlertNotificationsRequest myRequest = (GetAlertNotificationsRequest) baseReq;

        // restrict to notifications of the logged-in user
        NotifyFilter filter = new NotifyFilter();
        // Filter type 2 is paired with the user's numeric id turned into a string by
        // String.valueOf; it is appended to the request's own list, so it is sent together with
        // any filters already there.
        filter.setFilterType(2);
        filter.setFilterValue(String.valueOf(loginUser.getId()));
        myRequest.filters.add(filter);

        // 0 and 0 are passed for the page arguments, and nothing is trimmed afterwards: every
        // returned notification is mapped.
        List<BaseNotifyModel> notifies = notifyCenterDao.getNotifies(myRequest.filters, 0, 0);
        List<AlertNotificationData> elements = new ArrayList<>();

        for (BaseNotifyModel notifyModel : notifies) {
            // The user name comes from loginUser for every row rather than from the notification;
            // the user filter above is what ties the rows to that user.
            elements.add(getAlertHistoryNotifyData(notifyModel, loginUser.getLoginName()));
        }

        processOnSuccess(elements);
    }

    /**
     * Casts to AlertHistoryNotify, so a BaseNotifyModel of any other subtype throws
     * ClassCastException and fails the request. solved reports whether the notification was read,
     * and the mail and custom status values are copied from public fields of the notify.
     */
    private AlertNotificationData getAlertHistoryNotifyData(BaseNotifyModel notifyModel, String userName) {
        AlertNotificationData data = new AlertNotificationData();
        AlertHistoryNotify notify = (AlertHistoryNotify) notifyModel;
        data.alertHistoryId = notify.getHisId();
        data.userId = notify.getUserId();
        data.userName = userName;
        data.solved = notify.isRead();
        data.mailNotificationStatus = notify.mailNotifyInfo;
        data.customNotificationStatus = notify.customNotifyInfo;
        return data;
    }

    /**
     * @category 获取initReqDocExample.
     */
    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getAlertNotifications");
        // Documents a call filtered by one alert history id.
        data.pairs.add(new Pair(REQ_PARAM_ALERT_HISTORY_ID, String.valueOf("1671424175592")));
        return data;
    }

    /**
     * @category 获取resp响应数据举例.
     */
    @Override
    public String getRespDataJsonExample() {
        // The sample is a bare JSON array, matching the list passed to processOnSuccess.
        String str =
                "[\r\n"
                        + "        {\r\n"
                        + "            \"alertHistoryId\": 1674960465343,\r\n"
                        + "            \"userId\": 24565225,\r\n"
                        + "            \"userName\": \"admin\",\r\n"
                        + "            \"solved\": false,\r\n"
                        + "            \"mailNotificationStatus\": \"NO\",\r\n"
                        + "            \"customNotificationStatus\": \"NO\"\r\n"
                        + "        },\r\n"
                        + "        {\r\n"
                        + "            \"alertHistoryId\": 1673601710067,\r\n"
                        + "            \"userId\": 24565225,\r\n"
                        + "            \"userName\": \"admin\",\r\n"
                        + "            \"solved\": true,\r\n"
                        + "            \"mailNotificationStatus\": \"NO\",\r\n"
                        + "            \"customNotificationStatus\": \"NO\"\r\n"
                        + "        }\r\n"
                        + "    ]";
        return str;
    }

}
