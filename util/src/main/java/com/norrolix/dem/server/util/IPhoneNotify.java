/*
 * Phone notification defaults that resolve a user to its phone and a notification to its text,
 * then print both to standard output, always reporting success.
 */
package com.norrolix.dem.server.util;

public interface IPhoneNotify extends INotify {
    default boolean send(String phone, String msg) { //通过电话号码、消息内容发送通知
        System.out.println(phone + " -> " + msg);
        return true;
    }

    default boolean send(String phone, Notify notify) { //向电话号码发送通知对象
        return send(phone, notify.toString());
    }

    @Override
    default boolean send(NotifyUser user, Notify notify) { //向用户发送通知对象
        return send(user.phone, notify);
    }
}
