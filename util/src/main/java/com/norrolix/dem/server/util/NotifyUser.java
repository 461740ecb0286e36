package com.norrolix.dem.server.util;

/**
 * Plain data holder. IPhoneNotify reads phone.
 */
public class NotifyUser {
    /**用户id*/
    public long id;
    /**用户名*/
    public String loginName;
    /**姓名*/
    public String realName;
    /**手机*/
    public String phone;
    /**邮件*/
    public String email;
}
