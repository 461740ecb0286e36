/*
 * Browses or clears alert history, chosen by the browse flag passed at construction. When run on
 * an AlertNode the work targets that one alert; on any other node alert stays null, which means
 * all alerts. Browsing reuses an open AlertBrowsePanel found by id, or opens a new one. Clearing
 * asks for confirmation first and then calls clearAlertHistory.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AlertNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.manager.AlertBrowsePanel;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Alert;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class AlertHistoryAction extends ToolTreeNodeAction{
  /**
   * true browses history and false clears it; the flag also selects the action name and icon.
   */
  private boolean browse = true;
  /**
   * Reset at the start of each run so the previous run's alert never carries over; read later
   * inside the confirm callback.
   */
  private Alert alert;
  private IAgentServiceAsync alertService = (IAgentServiceAsync) GWT.create(IAgentService.class);
  public AlertHistoryAction(CommonTreeNode treeNode, boolean browse) {
    super(treeNode);
    this.browse = browse;
  }

  @Override
  protected void doRun(ListGridRecord... records) throws Exception {
    alert = null;
    if (treeNode instanceof AlertNode){
      alert = (Alert) treeNode.getNodeObject();
    }
    if (browse){
      HttpSession httpSession = ((ToolTreeNode)treeNode).getHttpSession();
      // The id is built from the session and the alert, and is used to find an existing panel
      // before a new one is created.
      String id = AlertBrowsePanel.generateId(httpSession, alert);
      if (PanelEngine.hasPanel(id)){
        AlertBrowsePanel panel = (AlertBrowsePanel) PanelEngine.getPanel(id);
        // If hasPanel reports the id but getPanel returns null, nothing is refreshed or opened,
        // yet afterDoRun still runs below.
        if (panel != null){
          panel.refreshPanel(alert);
          PanelEngine.selectPanel(id);
        }
      }else{
        AlertBrowsePanel panel = new AlertBrowsePanel(httpSession, alert);
        PanelEngine.openPanel(panel);
      }
      afterDoRun();
    }else{
      // The confirmation text names the alert's full name, or asks about all history when alert is
      // null.
      com.norrolix.dem.client.dialog.SimpleMessageDialog.openConfirm(alert == null ? "确认要删除所有的警报历史吗?" : ("确认要删除"+alert.getFullName()+"相关的警报历史信息吗?"), new SimpleMessageDialog.CallBack() {
        @Override
        public void onButtonClick(String buttonId) {
          // Only the confirm button clears; cancelling just calls afterDoRun, like the other
          // dialogs in this package.
          if (CStringUtil.equals("确定", buttonId)){
            // Passes alert as it stands, so a null alert requests clearing the history of every
            // alert.
            alertService.clearAlertHistory(httpSession, alert, new AsyncCallback<Void>(){
              @Override
              public void onSuccess(Void result) {
                com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("警报历史信息清理成功");
                afterDoRun();
              }
              @Override
              public void onFailure(Throwable caught) {
                // Failure shows the error and calls afterDoRun.
                com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("警报历史信息清理失败",caught);
                afterDoRun();
              }});
          }else{
            afterDoRun();
          }
        }
      });
    }
  }

  @Override
  public String getActionName() {
    return (browse ? "查看":"清理")+"警报历史信息";
  }
  
  @Override
  protected boolean showMaskWhenDoRun() {
    return true;
  }
  
  @Override
  public String getActionImage() {
    return browse ? Images.VIEW_HISTORY : Images.CLEAR_HISTORY;
  }
}
