/*
 * Tree folder node for undeploy entries. Its title comes from Deploy.getDeployTitle using its
 * deploy type, and its hover text is the module description. It offers create and refresh actions
 * and wraps each Deploy child in an UndeployNode.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.UndeployCreateAction;
import com.norrolix.dem.shared.DemModule;

public class UndeploysNode extends BaseDeploysNode {

  public UndeploysNode(CommonTreeNode parentNode, Object nodeObject) {
    super(parentNode, nodeObject);
  }

  @Override
  public String getNodeImage() {
    return Images.UNDEPLOY;
  }

  @Override
  public String getNodeTitle() {
    // The title depends on the value getDeployType returns, so the two must change together.
    return Deploy.getDeployTitle(getDeployType());
  }

  @Override
  public CommonContextAction[] getSingleActions() {
    return new CommonContextAction[] {new UndeployCreateAction(this), separatorAction,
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
    // Each Deploy under this folder becomes an UndeployNode leaf.
    return new UndeployNode(fatherNode, deploy);
  }

  @Override
  protected int getDeployType() {
    // Value 3 selects the undeploy title and matches what UndeployNode passes to
    // DeployModifyAction.
    return 3;
  }

}
