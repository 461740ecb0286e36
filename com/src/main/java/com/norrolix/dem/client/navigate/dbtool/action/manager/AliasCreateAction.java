/*
 * Starts creation of a type alias. It climbs to the AliassNode container, builds an AliasNode
 * around an empty Alias using that container's session, and opens AliasDialog in create mode.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.AliasDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AliasNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AliassNode;
import com.norrolix.manager.model.Alias;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class AliasCreateAction extends ToolTreeNodeAction{
  
  public AliasCreateAction(CommonTreeNode treeNode) {
    super(treeNode);
  }

  @Override
  protected void doRun(ListGridRecord... records) throws Exception {
    // Stops at the clicked node if it is already an AliassNode; otherwise treeNode is reassigned
    // to each parent in turn and keeps pointing at the container afterwards.
    while(true){
      if (treeNode instanceof AliassNode){
        break;
      }else{
        treeNode = treeNode.getParentNode();
      }
    }
    Alias alias = new Alias();
    AliasNode aliasNode = new AliasNode(treeNode, alias); 
    aliasNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
    // 1: create mode
    AliasDialog dialog = new AliasDialog(1, aliasNode);
    dialog.draw();
    // Runs right after draw returns, while the dialog is still open.
    afterDoRun();
  }

  @Override
  public String getActionName() {
    return "新建别名";
  } 
  
  @Override
  public String getActionImage() {
    return Images.ADD;
  }
  
}
