/*
 * Opens a new proxy connection dialog on each run. Like the preference action, it holds no tree
 * node and takes no record arguments.
 */
package com.norrolix.dem.client.navigate.dbtool.action;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.proxy.ConnectDialog;

public class ProxyAction extends AbstractAction {

    public ProxyAction() {
        super();
    }

    @Override
    public String getActionImage() {
        return Images.PROXY;
    }

    @Override
    public String getActionName() {
        return "数据库代理";
    }

    @Override
    public void run() {
        new ConnectDialog().draw();
    }
}
