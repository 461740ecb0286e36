/*
 * Decides how the proxy dialogs react to a failed service call, and offers to reconnect when the
 * connection still holds a session. openError looks only at the connection node: with no node, or
 * no session, it shows a warning asking the user to reopen the connection. Otherwise
 * tryReconnectProxy asks for confirmation, then either reconnects with the saved password or opens
 * the connect dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.proxy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.model.dbtool.proxy.ProxyConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * <li>类名称：Message
 */
public class Message {

    public static void openError(String message, Throwable t, final ProxyNode node) {
        // A null node means the connection is no longer in the tree.
        if (node == null) {
            SimpleMessageDialog.openWarning("连接已删除,请关闭当前窗口，重新建立连接!");
        } else if (((ProxyConnection) node.getNodeObject()).getDemSession() != null) {
            tryReconnectProxy(node);
        } else {
            SimpleMessageDialog.openWarning("连接已断开,请关闭当前窗口，重新建立连接!");
        }
    }

    public static void tryReconnectProxy(final ProxyNode node) {
        com.norrolix.common.gwt.gui.SimpleMessageDialog.openConfirm("Proxy连接已过期, 是否重连?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
            @Override
            public void onButtonClick(String buttonId) {
                // Only the button with id 确定 continues; any other choice leaves the connection
                // unchanged.
                if (CStringUtil.equals(buttonId, "确定")) {
                    final ProxyConnection proxyConnection = (ProxyConnection) node.getNodeObject();
                    // With a saved password the reconnect runs without further input; otherwise
                    // the connect dialog collects the credentials.
                    if (proxyConnection.isSavePwd()) {
                        final IProxyServiceAsync proxyService = (IProxyServiceAsync)GWT.create(IProxyService.class);
                        proxyService.connectMs(proxyConnection.getIp(), proxyConnection.getPort(), proxyConnection.getUserName(), proxyConnection.getPassword(),
                            new AsyncCallback<DemSession>() {

                                @Override
                                public void onSuccess(DemSession result) {
                                    if (result != null) {
                                        // The new session takes over the old session's id before
                                        // replacing it. This reads the old session, which
                                        // openError only passes on when it is non-null.
                                        result.setId(proxyConnection.getDemSession().getId());
                                        proxyConnection.setDemSession(result);
                                        proxyConnection.setLoginTime(System.currentTimeMillis());
                                        // A connection with an empty name is named after the new
                                        // session's string form.
                                        if (CStringUtil.isEmpty(proxyConnection.getConnName())) {
                                            proxyConnection.setConnName(result.toString());
                                        }
                                        ((ToolTree) node.getTree()).resetToolBar();
                                    } else {
                                        // A null session from the server is reported as an unknown
                                        // user.
                                        SimpleMessageDialog.openWarning("该用户不存在!");
                                    }
                                }

                                @Override
                                public void onFailure(Throwable caught) {
                                    SimpleMessageDialog.openError("连接失败!", caught, false);
                                }
                            });
                    } else {
                        new ConnectDialog(node, proxyConnection, 2, true).draw();
                    }
                }
            }
        });
    }

}
