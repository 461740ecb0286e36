/*
 * Starts creation of a new alert. It finds the alerts container at or above the clicked node,
 * wraps an empty Alert in an AlertNode under it with the container's session, and opens
 * AlertDialog in create mode.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.AlertDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AlertNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AlertsNode;
import com.norrolix.manager.model.Alert;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class AlertCreateAction extends ToolTreeNodeAction{
  
  public AlertCreateAction(CommonTreeNode treeNode) {
    super(treeNode);
  }

  @Override
  protected void doRun(ListGridRecord... records) throws Exception {
    // Walks up from the clicked node until an AlertsNode is reached, stopping at the clicked node
    // itself if it is one. The action's treeNode is reassigned along the way, so later runs start
    // from the container.
    while(true){
      if (treeNode instanceof AlertsNode){
        break;
      }else{
        treeNode = treeNode.getParentNode();
      }
    }
    Alert alert = new Alert();
    AlertNode alertNode = new AlertNode(treeNode, alert); 
    alertNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
    // 1: create mode
    new AlertDialog(1, alertNode).draw();
    afterDoRun();
  }

  @Override
  public String getActionName() {
    return "新建警报";
  } 
  
  @Override
  protected boolean showMaskWhenDoRun() {
    return true;
  }
  
  @Override
  public String getActionImage() {
    return Images.ADD;
  }
  
}
