/*
 * Opens AlertDialog in modify mode for the clicked alert node and releases the mask as soon as the
 * dialog is drawn.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.AlertDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AlertNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class AlertModifyAction extends ToolTreeNodeAction{
  
  public AlertModifyAction(CommonTreeNode treeNode) {
    super(treeNode);
  }

  @Override
  protected void doRun(ListGridRecord... records) throws Exception {
    // 2: modify mode
    new AlertDialog(2, (AlertNode) treeNode).draw();
    // afterDoRun does not wait for the dialog to close; the node must be an AlertNode or the cast
    // above throws.
    afterDoRun();
  }

  @Override
  public String getActionName() {
    return "修改";
  } 
  
  @Override
  protected boolean showMaskWhenDoRun() {
    return true;
  }
  
}
