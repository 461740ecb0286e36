/*
 * Plain data holder for one alert: identity, recipients, creation and occurrence times, title,
 * body, alert and rule names, resource type and name, level, message and attachments. Its string
 * form is just the body content, which phone notifications send as text.
 */
package com.norrolix.dem.server.util;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Notify {
    /**告警id*/
    public long id;
    /**接收用户*/
    public List<NotifyUser> userList;
    /**告警创建时间*/
    public String gmtCreate;
    /**告警发生时间*/
    public String gmtHappen;
    /**主题*/
    public String title;
    /**正文*/
    public String content;
    /**告警名*/
    public String alertName;
    /**规则名*/
    public String ruleName;
    /**资源类型*/
    public String resType;
    /**资源名*/
    public String resName;
    /**级别*/
    public String level;
    /**告警消息*/
    public String message;
    /**附件*/
    public Map<File, String> attachFileMap;

    @Override
    public String toString() {
        return content;
    }
}
