package com.norrolix.dem.server.service.dma;

/**
 * Receives messages made of two strings and a flag.
 */
public abstract interface IMessageListener {
    public abstract void addMessage(String paramString1, boolean paramBoolean, String paramString2);
}
