/*
 * Creates or clears the agent environment for the session of the clicked node, depending on the
 * init flag fixed at construction. doRun either sends initAgent directly or asks for confirmation
 * and then sends clearAgent. On success, agentRefresh updates the node's Agent model and reloads
 * its subtree. Every callback path, including cancel, ends in afterDoRun so the mask requested by
 * showMaskWhenDoRun is released.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AgentNode;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Agent;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class AgentEnvAction extends ToolTreeNodeAction{
  /**
   * Async RPC proxy obtained through GWT deferred binding; each action instance holds its own.
   */
  private IAgentServiceAsync agentService = (IAgentServiceAsync) GWT.create(IAgentService.class);
  /**
   * true selects create mode and false selects clear mode; the flag also picks the name, the icon
   * and the enable value written by agentRefresh.
   */
  private boolean init = true;
  public AgentEnvAction(CommonTreeNode treeNode, boolean init) {
    super(treeNode);
    this.init = init;
  }

  @Override
  protected boolean showMaskWhenDoRun() {
    return true;
  }

  @Override
  protected void doRun(ListGridRecord... records) throws Exception {
    // Made final so the anonymous callbacks can use it; the node must be a ToolTreeNode or the
    // cast throws.
    final HttpSession httpSession = ((ToolTreeNode) treeNode).getHttpSession();
    if (init){
      agentService.initAgent(httpSession, new AsyncCallback<Void>() {
        @Override
        public void onSuccess(Void obj) {
          agentRefresh();
          SimpleMessageDialog.openInformation("创建代理环境成功!");
          afterDoRun();
        }
        @Override
        public void onFailure(Throwable caught) {
          SimpleMessageDialog.openError(caught.getMessage(), caught);
          afterDoRun();
        }
      });
    }else{
      SimpleMessageDialog.openConfirm("该操作将会删除所有数据代理相关的数据库对象，确认这样做吗?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack(){
        @Override
        public void onButtonClick(String buttonId) {
          // Only the button id "确定" triggers the clear; any other id just calls afterDoRun.
          if (CStringUtil.equals(buttonId, "确定")){
            agentService.clearAgent(httpSession, new AsyncCallback<Void>() { 
              @Override
              public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("清理代理环境失败!", caught);
                afterDoRun();
              }
              @Override
              public void onSuccess(Void result) {
                agentRefresh();
                SimpleMessageDialog.openInformation("清理代理环境成功!");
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
   * Runs only after a successful RPC. It writes init into the Agent's enable flag (true after
   * create, false after clear), then drops the cached children and collapses the node before
   * refresh so the tree reloads under the new state; treeNode must be an AgentNode.
   */
  private void agentRefresh(){
    Agent agent = (Agent) treeNode.getNodeObject();
    agent.setEnable(init);
    treeNode.removeChildren();    
    ((AgentNode)treeNode).getTree().getDataTree().closeAll(treeNode);
    ((AgentNode)treeNode).refresh();
  }

  @Override
  public String getActionName() {
    return (init?"创建":"清理")+"代理环境";
  }
  
  @Override
  public String getActionImage() {
    return init?Images.ENV_INIT:Images.ENV_CLEAR;
  }
}
