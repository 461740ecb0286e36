/*
 * List node for v2 deploys of type 1. It uses the inherited loader to fetch the current user's
 * deploys and wraps each one in a DeployNode. Its title comes from the deploy model for that type,
 * and its menus offer create and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.DeployCreateAction;
import com.norrolix.dem.shared.DemModule;

public class DeploysNode  extends BaseDeploysNode {

    public DeploysNode(CommonTreeNode parentNode, BaseModel nodeObject) {
        super(parentNode, nodeObject);
    }


    @Override
    public String getNodeImage() {
        return Images.DEPLOY;
    }

    @Override
    public String getNodeTitle() {
        // The title is derived from the same type used for filtering, so the two stay consistent.
        return Deploy.getDeployTitle(getDeployType());
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        return new CommonContextAction[]{new DeployCreateAction(this), separatorAction, refreshAction};
    }

    @Override
    public CommonContextAction[] getMultActions() {
        return new CommonContextAction[]{refreshAction};
    }

    @Override
    public String getHoverString() {
        return DemModule.DEPLOY.desc;
    }
	
	@Override
	protected int getDeployType() {
		// Sent as the type-3 filter value "1" when loading; it also selects the title above.
		return 1;
	}
			
	@Override
	protected BaseDeployNode createChild(CommonTreeNode fatherNode, Deploy deploy) {
		// Builds the leaf whose modify action uses the same type 1.
		return new DeployNode(fatherNode,deploy);
	}

}
