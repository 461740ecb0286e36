/*
 * Asks the server to verify the backup set held by the selected tree node and reports the outcome
 * in a message dialog. The check runs asynchronously with showMaskWhenDoRun returning true, and
 * both the success and failure handlers end in afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2ServiceAsync;
import com.norrolix.manager.model.Backupset;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class Backup2CheckAction extends ToolTreeNodeAction {

    public Backup2CheckAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "备份校验";
    }
    
    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    }
    
    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        Backupset backup = (Backupset) treeNode.getNodeObject();
        // A new RPC proxy is created on each run rather than kept in a field; the node object must
        // be a Backupset, or the cast throws before any request is sent.
        IBackup2ServiceAsync bakupService = (IBackup2ServiceAsync) GWT
                        .create(IBackup2Service.class);
        bakupService.checkBackup(httpSession, backup,
                new AsyncCallback<Boolean>(){

                    @Override
                    public void onSuccess(Boolean result) {
                        // A passed check is reported only when the reply carries true. An RPC
                        // failure shows the error.
                        if (Boolean.TRUE.equals(result)) {
                            SimpleMessageDialog.openInformation("备份校验成功!");
                        } else {
                            SimpleMessageDialog.openInformation("备份校验失败!");
                        }
                        afterDoRun();
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        // Written with its full name because the imported SimpleMessageDialog is a
                        // different class from the common package; this one is given the caught
                        // error along with the message.
                        com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("备份校验失败!", caught);
                        afterDoRun();
                    }
                    
                });
    }
}
