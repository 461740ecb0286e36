/*
 * Opens the dialog for editing an existing audit analysis rule, taking the rule from the selected
 * tree node's object. doRun chains three RPCs in strict order: the user list, then the map of all
 * audit operations, then the statement-level operation subtype for the rule's operation type. Each
 * call is made only from the previous call's success handler, so the dialog is built only once all
 * three results are in hand. Any failure shows an error dialog with its own message and stops the
 * chain, and every outcome, success or failure, ends in afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.AuditRuleDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.AuditRule;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.HashMap;
import java.util.List;

public class AuditRuleModifyAction extends ToolTreeNodeAction {
    
    /**
     * RPC proxy created through GWT.create; here it is used only to fetch the user list that the
     * dialog receives.
     */
    private IUserServiceAsync userService = (IUserServiceAsync) GWT
            .create(IUserService.class);
    
    private IAuditServiceAsync auditService = (IAuditServiceAsync) GWT
            .create(IAuditService.class);

    public AuditRuleModifyAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "修改审计分析规则";
    }

    @Override
    public String getActionImage() {
        return "";
    }

    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        userService.getUsers(httpSession, new AsyncCallback<List<User>>() {
            
            @Override
            public void onSuccess(final List<User> userList) {
                // userList is final so the nested callbacks can still pass it to the dialog after
                // the later calls complete.
                auditService.getAllAuditOperationMap(httpSession,
                        new AsyncCallback<HashMap<String,HashMap<Integer,String>>>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取语句级审计操作失败!", caught);
                        afterDoRun();
                    }

                    @Override
                    public void onSuccess(final HashMap<String, HashMap<Integer, String>> allAuditOperationMap) {
                        // The node object must be an AuditRule, or the cast throws before the
                        // request is sent; the literal 1 and the rule's operation type are the
                        // arguments from which the server returns the subtype.
                        auditService.getStmtAuditOperationSubType(httpSession, 1, ((AuditRule)treeNode.getNodeObject()).getOptType(),
                                new AsyncCallback<Integer>() {

                                    @Override
                                    public void onFailure(Throwable caught) {
                                        SimpleMessageDialog.openError("获取语句级审计操作子类型失败!", caught);
                                        afterDoRun();                                        
                                    }

                                    @Override
                                    public void onSuccess(Integer subType) {
                                        // The dialog receives all three fetched results;
                                        // afterDoRun runs right after draw, so it does not wait
                                        // for the user to close the dialog.
                                        AuditRuleDialog dialog=new AuditRuleDialog(2,(ToolTreeNode)treeNode,userList,allAuditOperationMap,subType);
                                        dialog.draw();
                                        afterDoRun();
                                    }
                            
                        });
                    }
                    
                });
            }
            
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取用户失败!", caught);
                afterDoRun();
            }
        });
    }
}
