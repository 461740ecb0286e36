/*
 * Serializable holder for GWT RPC that carries one ShowableException; the field stays null until
 * its setter is called.
 */
package com.norrolix.dem.client.model;

import com.norrolix.dem.shared.ShowableException;
import com.google.gwt.user.client.rpc.IsSerializable;

public class Dummy implements IsSerializable
{
    private ShowableException showableException;

    public ShowableException getShowableException()
    {
        return showableException;
    }


    public void setShowableException(ShowableException showableException)
    {
        this.showableException = showableException;
    }
}
