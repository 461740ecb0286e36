/*
 * Leaf node for one undeploy Deploy. Opening its properties shows an UndeployPanel for that
 * Deploy. The single-selection menu offers create, modify, drop and refresh, plus a config-file
 * action only in TEST run mode; the multi-selection menu keeps just drop and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.ConfigFileAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployDropAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.UndeployCreateAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy2.UndeployPanel;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;

import java.util.Arrays;

public class UndeployNode extends BaseDeployNode {

  public UndeployNode(CommonTreeNode parentNode, Object nodeObject) {
    super(parentNode, nodeObject);
  }

  @Override
  public void property() {
    // Casting to Deploy means the node must have been built around a Deploy, otherwise a
    // ClassCastException is thrown here.
    UndeployPanel panel = new UndeployPanel((Deploy) nodeObject);
    PanelEngine.openPanel(panel);
  }

  @Override
  public CommonContextAction[] getSingleActions() {
    // Modify is given 3, the same value UndeploysNode returns as its deploy type.
    CommonContextAction[] actions =
        new CommonContextAction[] {new UndeployCreateAction(this), separatorAction,
            new DeployModifyAction(this, 3), new DeployDropAction(this),
            separatorAction, refreshAction};
    // 配置文件修改功能限定为TEST模式
    if (DEM.RUN_MODE == RunMode.TEST) {
      // The array is grown by one, so the config-file action is appended after refresh: six
      // entries become seven, with the new one at index 6.
      actions = Arrays.copyOf(actions, actions.length + 1);
      actions[actions.length - 1] = new ConfigFileAction(this);
    }
    return actions;
  }

  @Override
  public CommonContextAction[] getMultActions() {
    return new CommonContextAction[] {new DeployDropAction(this), separatorAction, refreshAction};
  }

}
