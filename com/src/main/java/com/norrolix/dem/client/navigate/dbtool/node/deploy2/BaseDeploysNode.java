/*
 * Abstract v2 list node that loads its children from the deploy service, filtered to the current
 * user and to the deploy type the subclass reports. Subclasses supply that type and a factory for
 * the matching leaf node, so each list differs only in those two hooks.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseDeploysNode extends ToolTreeNode {

	public BaseDeploysNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
    }
	
	@Override
	protected void loadChild() {
        // A new RPC proxy is created each time children load.
        IDeployServiceAsync deployService = GWT.create(IDeployService.class);
        List<DeployFilter> filters = new ArrayList<DeployFilter>();
        DeployFilter filter = new DeployFilter();
        // Type 2 filters by owner, using the current user's id as a string.
        filter.setFilterType(2);
        filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
        filters.add(filter);
		
		filter = new DeployFilter();
        // Type 3 filters by deploy type; DeploysNode sends "1" and IniModifysNode sends "5".
        filter.setFilterType(3);
        filter.setFilterValue(String.valueOf(getDeployType()));
		filters.add(filter);

        deployService.getDeploys(filters, new AsyncCallback<Collection<Deploy>>() {

            @Override
            public void onSuccess(Collection<Deploy> result) {
                for (Deploy deploy : result) {
                    // Each deploy becomes the leaf that the subclass's createChild builds, with
                    // this list node as its parent.
                    addChild(createChild(BaseDeploysNode.this,deploy));
                }
            }

            @Override
            public void onFailure(Throwable caught) {
                // On failure only the error dialog is shown; no children are added.
                SimpleMessageDialog.openError("获取信息失败!", caught);
            }
        });
	}
	
	/**
	 * Called once per deploy returned by the service and must return the leaf node for it.
	 */
	protected abstract BaseDeployNode createChild(CommonTreeNode fatherNode, Deploy deploy);
	
	/**
	 * 节点的部署类型，加载子节点时用作过滤条件
	 */
	protected abstract int getDeployType();
}
