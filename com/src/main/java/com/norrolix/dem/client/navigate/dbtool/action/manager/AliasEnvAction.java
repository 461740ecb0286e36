/*
 * Creates or clears the type alias environment for the session of the clicked aliases node,
 * according to the init flag set at construction. Create calls initAlias at once; clear first asks
 * for confirmation and then calls clearAlias. After a successful call, aliassRefresh updates the
 * Aliass model and reloads the node. Each success, failure and cancel path ends in afterDoRun to
 * release the mask.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AliassNode;
import com.norrolix.dem.client.service.dbtool.manager.IAliasService;
import com.norrolix.dem.client.service.dbtool.manager.IAliasServiceAsync;
import com.norrolix.manager.model.Aliass;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class AliasEnvAction extends ToolTreeNodeAction{
  /**
   * One async RPC proxy per action, obtained through GWT deferred binding.
   */
  private IAliasServiceAsync aliasService = (IAliasServiceAsync) GWT.create(IAliasService.class);
  /**
   * true for create and false for clear; the flag picks the name, the icon and the enable value
   * stored by aliassRefresh.
   */
  private boolean init = true;
  public AliasEnvAction(CommonTreeNode treeNode, boolean init) {
    super(treeNode);
    this.init = init;
  }

  @Override
  protected boolean showMaskWhenDoRun() {
    return true;
  }

  @Override
  protected void doRun(ListGridRecord... records) throws Exception {
    // Read once and made final for use inside the nested callbacks; the node must be a
    // ToolTreeNode.
    final HttpSession httpSession = ((ToolTreeNode) treeNode).getHttpSession();
    if (init){
      aliasService.initAlias(httpSession, new AsyncCallback<Void>() {
        @Override
        public void onSuccess(Void obj) {
          aliassRefresh();
          SimpleMessageDialog.openInformation("创建类型别名环境成功!");
          afterDoRun();
        }
        @Override
        public void onFailure(Throwable caught) {
          com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(caught.getMessage(), caught);
          afterDoRun();
        }
      });
    }else{
      SimpleMessageDialog.openConfirm("该操作将会删除所有类型别名相关的数据库对象，确认这样做么?", new SimpleMessageDialog.CallBack(){
        @Override
        public void onButtonClick(String buttonId) {
          // Only the "确定" button id proceeds to clearAlias; every other id just releases the mask.
          if (CStringUtil.equals(buttonId, "确定")){
            aliasService.clearAlias(httpSession, new AsyncCallback<Void>() { 
              @Override
              public void onFailure(Throwable caught) {
                com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("清理类型别名环境失败!", caught);
                afterDoRun();
              }
              @Override
              public void onSuccess(Void result) {
                aliassRefresh();
                SimpleMessageDialog.openInformation("清理类型别名环境成功!");
                afterDoRun();
              }
            });
          }else{
            afterDoRun();
          }
        }
      });
    }
  }
  
  /**
   * Sets the Aliass enable flag to init (true after create, false after clear). It then removes
   * the cached children and collapses the node before refreshing it, so the reloaded subtree
   * reflects the new state; treeNode must be an AliassNode.
   */
  private void aliassRefresh(){
    Aliass aliass = (Aliass) treeNode.getNodeObject();
    aliass.setEnable(init);
    treeNode.removeChildren();
    ((AliassNode)treeNode).getTree().getDataTree().closeAll(treeNode);
    ((AliassNode)treeNode).refresh();
  }

  @Override
  public String getActionName() {
    return (init?"创建":"清理")+"别名环境";
  }
  
  @Override
  public String getActionImage() {
    return init?Images.INIT:Images.CLEAR;
  }
}
