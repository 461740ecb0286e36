/*
 * Parses a JSON post body into NotificationUsersData for adding or removing users linked to a
 * notification, with the action fixed at construction. decode rejects a null body, a zero id, or a
 * missing or empty user list. Only after every check passes does it assign data.
 */
package com.norrolix.dem.server.servlet.api.v2.base.request;

import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.NotificationUsersData;

import javax.servlet.http.HttpServletRequest;

/**
 * 修改通知关联通用 body 信息。
 */
public class ModifyNotificationUsersRequest extends BaseRequest {
    public NotificationUsersData data;

    /**
     * Action codes passed to the constructor; only ACTION_REMOVE changes how decode behaves.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;

    /**
     * 1:add
     * 2:remove
     */
    private int actionType;

    public ModifyNotificationUsersRequest(int actionType) {
        this.actionType = actionType;
    }

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        String reqString = getRequestPostBody(request);

        NotificationUsersData data = AbstractProcessor.fromJson(reqString, NotificationUsersData.class);

        if(data == null) {
            ApiException.REQUEST_BODY_IS_NULL.throwException();
        }
        // Zero is treated as absent, so 0 can never be accepted as an object id here.
        if(data.id == 0) {
            ApiException.REQUEST_BODY_PARAM_MISSING.throwException();
        }
        if(data.userIds == null || data.userIds.size() == 0) {
            ApiException.REQUEST_BODY_PARAM_MISSING.throwException();
        }
        // 针对移除操作，需更严格的限制。
        if(actionType == ACTION_REMOVE) {
            // Only removal is capped: 11 user ids fail with ACTION_REMOVE, while 11 pass with
            // ACTION_ADD.
            if(data.userIds.size() > 10) {
                ApiException.REJECT_DELETE_REQUEST.throwException("there is no confirmation, you can delete up to 10 at a time.");
            }
        }

        // data stays null unless every check above has passed.
        this.data = data;
    }
}
