/*
 * Context-menu action on an agent tree node that opens the agent configuration dialog for that
 * node, showing a mask while it runs and releasing it once the dialog is drawn.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.AgentConfigDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AgentNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class AgentConfigAction extends ToolTreeNodeAction{

  public AgentConfigAction(CommonTreeNode treeNode) {
    super(treeNode);
  }

  @Override
  protected boolean showMaskWhenDoRun() {
    return true;
  }
  
  @Override
  public String getActionName() {
    return "配置代理环境";
  }
  
  @Override
  public String getActionImage() {
    return Images.ENV_EDIT;
  }

  @Override
  protected void doRun(ListGridRecord... records) throws Exception {
    // The node must be an AgentNode or the cast throws ClassCastException; afterDoRun runs as soon
    // as draw returns, not when the dialog is closed.
    new AgentConfigDialog((AgentNode) treeNode).draw();
    afterDoRun();
  }

}
