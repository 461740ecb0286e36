/*
 * List node for v2 deploys of type 5. It loads the current user's entries through the inherited
 * loader and shows each one as an IniModifyNode. It shares the deploy module's hover text and
 * takes its title from the deploy model for its type.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.action.deploy2.IniModifyCreateAction;
import com.norrolix.dem.shared.DemModule;

public class IniModifysNode extends BaseDeploysNode {

	public IniModifysNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
    }

    @Override
    public String getNodeImage() {
        return Images.INI_MODIFY;
    }

    @Override
    public String getNodeTitle() {
        return Deploy.getDeployTitle(getDeployType());
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        return new CommonContextAction[]{new IniModifyCreateAction(this), separatorAction, refreshAction};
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
		// Becomes the type-3 filter value "5" and also selects the title through
		// Deploy.getDeployTitle.
		return 5;
	}
			
	@Override
	protected BaseDeployNode createChild(CommonTreeNode fatherNode, Deploy deploy) {
		// Kept in step with getDeployType, so type-5 deploys open the INI modify panel.
		return new IniModifyNode(fatherNode,deploy);
	}

}
