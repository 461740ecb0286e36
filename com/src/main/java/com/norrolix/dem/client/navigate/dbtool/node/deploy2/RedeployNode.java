/*
 * Leaf node for a v2 deploy of type 2 that keeps all display and panel behaviour from
 * BaseDeployNode and defines only its menus. The single-selection menu begins with the redeploy
 * create action and gives the modify action type 2, and TEST mode appends a config file action.
 * Multi-selection offers drop and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.ConfigFileAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployDropAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.RedeployCreateAction;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;

import java.util.Arrays;

public class RedeployNode extends BaseDeployNode {
    public RedeployNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public CommonContextAction[] getSingleActions() {
		// This 2 is a deploy type passed to the modify action; it is unrelated to filter type 2,
		// which BaseDeploysNode uses for the owner id.
		CommonContextAction[] actions = new CommonContextAction[]{new RedeployCreateAction(this), separatorAction,
                new DeployModifyAction(this, 2), new DeployDropAction(this), separatorAction, refreshAction};
        if (DEM.RUN_MODE == RunMode.TEST) {
			// The array grows from six to seven entries only in TEST mode.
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
