/*
 * Opens a live session for a tree node on request. doRun hands proxy nodes to their own connect().
 * Every other node goes through the static connect. That method does nothing when the node's
 * session is already connected. Otherwise, for a ServerConnection node object, it shows the
 * connection dialog in connect mode. When OK is pressed, the node is reset with the returned
 * connection and session, and then the dialog is destroyed.
 */
package com.norrolix.dem.client.navigate.dbtool.action;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.ServerConnectionDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ConnectAction extends ToolTreeNodeAction {

    public ConnectAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionImage() {
        return Images.CONNECT;
    }

    @Override
    public String getActionImageDisabled() {
        return Images.CONNECT_DISABLED;
    }

    @Override
    public String getActionName() {
        return "连接";
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // Non-proxy nodes are cast to ToolTreeNode, so this action can only be bound to nodes of
        // that type.
        if(treeNode instanceof ProxyNode){
            ((ProxyNode)treeNode).connect();
        }else{
            connect((ToolTreeNode) treeNode);
        }
    }

    public static void connect(final ToolTreeNode treeNode){
        HttpSession httpSession = treeNode.getHttpSession();
        // A null session counts as not connected, so the dialog still opens. A connected session
        // turns the whole call into a no-op.
        if (httpSession != null && httpSession.hasConnect()) {
            return;
        } 

        if(treeNode.getNodeObject() instanceof ServerConnection){
            // dialog mode 1: connect
            ServerConnectionDialog dialog = new ServerConnectionDialog((ServerConnection) treeNode.getNodeObject(), 1) {

                @Override
                public void afterOkPressed(ServerConnection conn, HttpSession httpSession) {
                    // Passes true here, while the modify action passes false to the same reset
                    // call.
                    resetTreeNode(treeNode, conn, httpSession, true);
                    destroy();
                }
            };
            dialog.draw();
        }
    }
}
