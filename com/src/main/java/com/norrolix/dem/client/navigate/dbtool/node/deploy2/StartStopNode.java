/*
 * Leaf node for one start/stop Deploy. Opening its properties shows a StartStopPanel for that
 * Deploy. The single-selection menu offers create, modify, drop and refresh, plus a config-file
 * action only when the client runs in TEST mode; the multi-selection menu keeps just drop and
 * refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.ConfigFileAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployDropAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.StartStopCreateAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy2.StartStopPanel;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;

import java.util.Arrays;

public class StartStopNode extends BaseDeployNode {

  public StartStopNode(CommonTreeNode parentNode, Object nodeObject) {
    super(parentNode, nodeObject);
  }

  @Override
  public void property() {
    // The node object is cast to Deploy, so a node built around any other object fails here with a
    // ClassCastException.
    StartStopPanel panel = new StartStopPanel((Deploy) nodeObject);
    PanelEngine.openPanel(panel);
  }

  @Override
  public CommonContextAction[] getSingleActions() {
    // Modify is given 4, the same value StartStopsNode returns as its deploy type.
    CommonContextAction[] actions =
        new CommonContextAction[] {new StartStopCreateAction(this), separatorAction,
            new DeployModifyAction(this, 4), new DeployDropAction(this),
            separatorAction, refreshAction};
    // 集群启停配置文件修改功能限定为TEST模式
    if (DEM.RUN_MODE == RunMode.TEST) {
      // Arrays.copyOf grows the array by one slot, so the config-file action lands last, after
      // refresh: six entries become seven, with the new one at index 6.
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
