/*
 * Serializable request body that pairs one object id with a list of user ids, and marks both
 * fields as request-side for the generated docs.
 */
package com.norrolix.dem.server.servlet.api.v2.base.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.List;

/**
 * 修改通知关联用户通用 body 信息。
 */
@DataObj(name="请求体(忽略此处注释)")
public class NotificationUsersData implements Serializable {
    /**
     * ModifyNotificationUsersRequest rejects a value of 0 here as missing.
     */
    @ObjField(desc = "对象ID。", sampleValue = "1", method = ObjField.METHOD_REQ)
    public long id;
    @ObjField(desc = "用户ID集合。", sampleValue = "[1001,1002]", method = ObjField.METHOD_REQ)
    public List<Long> userIds;
}
