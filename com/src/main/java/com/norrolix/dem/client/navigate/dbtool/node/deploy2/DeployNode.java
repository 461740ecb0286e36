/*
 * Leaf node for a v2 deploy of type 1 that inherits icon, title, hover and panel from
 * BaseDeployNode and defines its own context menus. A single selection gets create, modify, drop
 * and refresh, plus a config file action in TEST mode; several selected get drop and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.ConfigFileAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployDropAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployModifyAction;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;

import java.util.Arrays;

public class DeployNode extends BaseDeployNode  {
    public DeployNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public CommonContextAction[] getSingleActions() {
		// The 1 passed to DeployModifyAction matches the deploy type that DeploysNode uses for its
		// filter.
		CommonContextAction[] actions = new CommonContextAction[]{new DeployCreateAction(this), separatorAction,
                new DeployModifyAction(this, 1), new DeployDropAction(this), separatorAction, refreshAction};
        if (DEM.RUN_MODE == RunMode.TEST) {
			// copyOf grows the six-entry array to seven and leaves the last slot null until the
			// config file action fills it.
			actions = Arrays.copyOf(actions, actions.length + 1);
            actions[actions.length-1] = new ConfigFileAction(this);
        }
        return actions;
    }

    @Override
    public CommonContextAction[] getMultActions() {
        return new CommonContextAction[]{new DeployDropAction(this), separatorAction, refreshAction};
    }
}
