/*
 * Leaf node for a v2 deploy of type 5 that reuses BaseDeployNode's icon, title and hover but opens
 * an IniModifyPanel instead of the deploy panel. Its single-selection menu starts with the INI
 * modify create action and passes type 5 to the modify action, adding a config file action in TEST
 * mode. Multi-selection offers drop and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.ConfigFileAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployDropAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.IniModifyCreateAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy2.IniModifyPanel;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;

import java.util.Arrays;

public class IniModifyNode extends BaseDeployNode {
    public IniModifyNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public void property() {
		// Replaces the inherited property action; the node object must be a deploy2 Deploy or the
		// cast fails.
		IniModifyPanel panel = new IniModifyPanel((Deploy) nodeObject);
        PanelEngine.openPanel(panel);
    }

    @Override
    public CommonContextAction[] getSingleActions() {
		// Type 5 here matches the deploy type IniModifysNode filters by.
		CommonContextAction[] actions = new CommonContextAction[]{new IniModifyCreateAction(this), separatorAction,
                new DeployModifyAction(this, 5), new DeployDropAction(this), separatorAction, refreshAction};
		if (DEM.RUN_MODE == RunMode.TEST) {
			// Same growth as the other leaves: six entries become seven, with the config file
			// action last.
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
