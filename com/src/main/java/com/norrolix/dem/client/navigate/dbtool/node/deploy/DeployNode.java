/*
 * Leaf tree node for one v1 Deploy, titled by the object's toString and hovering its description.
 * Its icon reflects execution state, and its property action opens a DeployPanel through the panel
 * engine. Its context menus offer create, modify, drop and refresh for a single selection, and
 * drop and refresh for several.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.deploy.DeployCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy.DeployDropAction;
import com.norrolix.dem.client.navigate.dbtool.action.deploy.DeployModifyAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy.DeployPanel;

public class DeployNode extends ToolTreeNode {
    public DeployNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public String getNodeTitle() {
        return nodeObject.toString();
    }

    @Override
    public boolean hasChild() {
        return false;
    }

    @Override
    public String getNodeImage() {
        Deploy deploy = (Deploy) getNodeObject();
        // Running takes precedence: a non-empty running execute id gives the running icon even
        // when a last result exists.
        if (CStringUtil.isNotEmpty(deploy.getRunningExecuteId())) {
            return Images.DEPLOY_RUNNING;
        }
        // With no run in progress, a recorded last result picks success or fail; a deploy with
        // neither shows the plain set icon.
        if (deploy.getLastExecuteResult() != null) {
            if (deploy.getLastExecuteResult().isSuccessful()) {
                return Images.DEPLOY_SUCCESS;
            } else {
                return Images.DEPLOY_FAIL;
            }
        }
        return Images.DEPLOY_SET;
    }

    @Override
    public void property() {
        // Casts the node object to the v1 Deploy and opens its panel through the shared panel
        // engine.
        DeployPanel panel = new DeployPanel((Deploy) nodeObject);
        PanelEngine.openPanel(panel);
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        // separatorAction and refreshAction are inherited; create is offered here as well as on
        // the list node.
        return new CommonContextAction[]{new DeployCreateAction(this), separatorAction,
                new DeployModifyAction(this), new DeployDropAction(this), separatorAction, refreshAction};
    }

    /**
     * With several nodes selected, only drop and refresh are offered.
     */
    @Override
    public CommonContextAction[] getMultActions() {
        return new CommonContextAction[]{new DeployDropAction(this), separatorAction, refreshAction};
    }

    @Override
    public String getHoverString() {
        return ((Deploy) nodeObject).getDesc();
    }

}
