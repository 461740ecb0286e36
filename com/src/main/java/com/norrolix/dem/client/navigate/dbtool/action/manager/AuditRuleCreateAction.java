/*
 * Prepares and opens the dialog for a new audit analysis rule. It climbs to the AuditRulesNode
 * container and creates an empty AuditRule node under it. It then loads the user list and the full
 * audit operation map through two chained RPCs, and builds AuditRuleDialog in create mode with
 * both results. The mask stays up until the dialog is drawn or either call fails.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.AuditRuleDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AuditRuleNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AuditRulesNode;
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

public class AuditRuleCreateAction extends ToolTreeNodeAction {
  /**
   * Async proxies from GWT deferred binding; userService supplies the dialog's user list and
   * auditService its operation map.
   */
  private IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);
  private IAuditServiceAsync auditService = (IAuditServiceAsync) GWT.create(IAuditService.class);

  public AuditRuleCreateAction(CommonTreeNode treeNode) {
    super(treeNode);
  }

  @Override
  public String getActionName() {
    return "新建审计分析规则";
  }

  @Override
  public String getActionImage() {
    return Images.NEW;
  }
  
  @Override
  protected boolean showMaskWhenDoRun() {
    return true;
  }
  
  @Override
  protected void doRun(ListGridRecord... records) throws Exception {
    // Each pass either handles an AuditRulesNode or moves treeNode one level up; the reassignment
    // stays on the action after the run.
    while (true) {
      if (treeNode instanceof AuditRulesNode) {
        final AuditRule rule = new AuditRule();
        final AuditRuleNode node = new AuditRuleNode(treeNode, rule);
        
        userService.getUsers(httpSession, new AsyncCallback<List<User>>(){
          @Override
          public void onSuccess(final List<User> userList) {
            // Requested only after the users arrive, so the dialog receives both results together;
            // if this call fails, the fetched users are dropped.
            auditService.getAllAuditOperationMap(httpSession, new AsyncCallback<HashMap<String, HashMap<Integer,String>>>(){
              @Override
              public void onSuccess(
                  HashMap<String, HashMap<Integer, String>> allAuditOperationMap) {
                  // 1: create mode
                  AuditRuleDialog dialog = new AuditRuleDialog(1, node, userList, allAuditOperationMap, null);
                  dialog.draw();
                  afterDoRun();
              }
              @Override
              public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取语句级审计类型失败", caught);
                afterDoRun();
              }
            });
          }
          @Override
          public void onFailure(Throwable caught) {
            SimpleMessageDialog.openError("获取用户失败!", caught);
            afterDoRun();
          }});
        
        // The RPCs are only started here; break leaves the loop at once, and the dialog is built
        // later in the nested callback.
        break;
      } else {
        treeNode = treeNode.getParentNode();
      }
    }

  }
}
