/*
 * Tree folder node for redeploy entries. It shows a fixed icon and the module's hover text, and
 * takes its title from Deploy.getDeployTitle using its own deploy type. It offers create and
 * refresh actions and wraps each Deploy child in a RedeployNode.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.RedeployCreateAction;
import com.norrolix.dem.shared.DemModule;

public class RedeploysNode extends BaseDeploysNode {

  public RedeploysNode(CommonTreeNode parentNode, Object nodeObject) {
    super(parentNode, nodeObject);
  }

  @Override
  public String getNodeImage() {
    return Images.REDEPLOY;
  }

  @Override
  public String getNodeTitle() {
    // The title is looked up from the same value getDeployType returns, so changing that value
    // also changes the label.
    return Deploy.getDeployTitle(getDeployType());
  }

  @Override
  public CommonContextAction[] getSingleActions() {
    return new CommonContextAction[] {new RedeployCreateAction(this), separatorAction,
        refreshAction};
  }

  @Override
  public CommonContextAction[] getMultActions() {
    return new CommonContextAction[] {refreshAction};
  }

  @Override
  public String getHoverString() {
    return DemModule.DEPLOY.desc;
  }

  @Override
  protected BaseDeployNode createChild(CommonTreeNode fatherNode, Deploy deploy) {
    // Each Deploy under this folder becomes a RedeployNode, which decides what the child's menus
    // and panels are.
    return new RedeployNode(fatherNode, deploy);
  }

  @Override
  protected int getDeployType() {
    // Value 2 is the only thing here that selects the redeploy title.
    return 2;
  }
}
