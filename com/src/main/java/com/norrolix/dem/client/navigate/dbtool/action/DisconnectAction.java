/*
 * Closes a node's server session. The delete action also reuses it as a gate. disconnect returns
 * true when a proxy node handles it, when there is no connected session, or once the disconnect
 * request has been sent. It returns false only when a table browse panel holds unsaved edits,
 * after bringing that panel to the front with an error. The tree node and toolbar are reset only
 * in the asynchronous success callback.
 */
package com.norrolix.dem.client.navigate.dbtool.action;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.manager.TableBrowsePanel;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class DisconnectAction extends ToolTreeNodeAction {

    public DisconnectAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionImage() {
        return Images.DISCONNECT;
    }

    @Override
    public String getActionImageDisabled() {
        return Images.DISCONNECT_DISABLED;
    }

    @Override
    public String getActionName() {
        return "断开";
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        disconnect(treeNode);
    }
    
    /**
     * Returning true after sending the request does not mean the server has closed the session
     * yet. Callers acting on that result run before the callback does.
     */
    public static boolean disconnect(final CommonTreeNode treeNode){
        if(treeNode instanceof ProxyNode){
            ((ProxyNode)treeNode).disconnect();
            return true;
        }
        HttpSession httpSession = ((ToolTreeNode)treeNode).getHttpSession();
        if (httpSession != null && httpSession.hasConnect()) {
            // This check comes before anything is closed, so unsaved edits in a browse panel block
            // the whole disconnect.
            TableBrowsePanel panel = PanelEngine.findDirtyTableBrowsePanel();
            if(panel != null){
                PanelEngine.selectPanel(panel.getPanelId());
                String info = "表数据的浏览界面存在修改未保存";
                SimpleMessageDialog.openError(new StringBuilder("连接无法关闭-").append("{").append(info).append("}!").toString());
                return false;
            }
            
            // Panels tied to this session close before the request is sent, whatever its outcome.
            PanelEngine.closePanelWithHttpSession(httpSession);
            httpSession.disconnect(new AsyncCallback<HttpSession>() {

                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("数据库连接关闭失败!", caught, false);
                }

                @Override
                public void onSuccess(HttpSession result) {
                    // Marks the node as not loaded and collapses it, then refreshes its
                    // properties, the toolbar and the selection to match the disconnected state.
                    treeNode.setHasLoad(false);
                    treeNode.closeNode();
                    treeNode.resetNodeProperties();
                    ((ToolTree) treeNode.getTree()).resetToolBar();
                    treeNode.getTree().selectSingleRecord(treeNode);
                }
            });
            return true;
        }
        return true;
    }
    
}
