/*
 * Contract for delivering one notification to one user, reporting success.
 */
package com.norrolix.dem.server.util;

public interface INotify {
    boolean send(NotifyUser user, Notify notify); //通知抽象方法
}
