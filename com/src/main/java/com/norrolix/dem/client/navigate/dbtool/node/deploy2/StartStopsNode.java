/*
 * Folder node grouping start/stop deploys under a fixed title, icon and hover text. It offers
 * create and refresh actions and wraps each Deploy child in a StartStopNode.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.StartStopCreateAction;

public class StartStopsNode extends BaseDeploysNode {

  public StartStopsNode(CommonTreeNode parentNode, Object nodeObject) {
    super(parentNode, nodeObject);
  }

  @Override
  public String getNodeImage() {
    return Images.START_STOP;
  }

  @Override
  public String getNodeTitle() {
    // Unlike the redeploy and undeploy folders, this title is a fixed literal and is not looked up
    // from the deploy type.
    return "集群启停";
  }

  @Override
  public CommonContextAction[] getSingleActions() {
    return new CommonContextAction[] {new StartStopCreateAction(this), separatorAction,
        refreshAction};
  }

  @Override
  public CommonContextAction[] getMultActions() {
    return new CommonContextAction[] {refreshAction};
  }

  @Override
  public String getHoverString() {
    return "按照向导启动或者停止已处于监控的数据库集群";
  }

  @Override
  protected BaseDeployNode createChild(CommonTreeNode fatherNode, Deploy deploy) {
    // Children become StartStopNode leaves.
    return new StartStopNode(fatherNode, deploy);
  }

  @Override
  protected int getDeployType() {
    // Value 4 matches the type StartStopNode passes to DeployModifyAction.
    return 4;
  }
}
