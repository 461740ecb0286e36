/*
 * Callback receiving a message, a command flag and a panel id.
 */
package com.norrolix.dem.server.service.dma;

public interface IMessageListener {
    void addMessage(String message, boolean isCmd, String panelId);
}
