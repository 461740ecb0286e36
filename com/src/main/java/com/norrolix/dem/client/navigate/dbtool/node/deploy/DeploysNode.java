/*
 * Top node for the v1 deploy list. When it loads children, it asks the deploy config service for
 * deploys filtered to the current user and adds a v1 DeployNode for each. Its title is HTML markup
 * rendered struck through, which works only because HTML escaping is off for its columns. Its
 * menus offer create and refresh, and its hover text points users to the newer cluster pages.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployFilter;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.deploy.DeployCreateAction;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeploysNode extends ToolTreeNode {

    public DeploysNode(CommonTreeNode parentNode, BaseModel nodeObject) {
        super(parentNode, nodeObject);
    }


    @Override
    public String getNodeImage() {
        return Images.DEPLOY;
    }

    @Override
    public String getNodeTitle() {
        // The tags render only because getColumnEscapeHTML returns false below; with escaping on
        // they would show as literal text.
        return "<del>集群部署v1</del>";
    }

    /**
     * Applies to every column index, not only the title column.
     */
    @Override
    public Boolean getColumnEscapeHTML(int columnIndex) {
        return false;
    }

    @Override
    protected void loadChild() {
        // A new RPC proxy is created on each load.
        IDeployConfigServiceAsync deployConfigService = GWT.create(IDeployConfigService.class);
        List<DeployFilter> filters = new ArrayList<DeployFilter>();
        DeployFilter filter = new DeployFilter();
        // Filter type 2 carries the current user's id as a string, e.g. user 42 becomes "42";
        // DEM.currentUser must be set before this node loads.
        filter.setFilterType(2);
        filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
        filters.add(filter);

        deployConfigService.getDeploys(filters, new AsyncCallback<Collection<Deploy>>() {

            @Override
            public void onSuccess(Collection<Deploy> result) {
                // An empty collection adds no children.
                for (Deploy deploy : result) {
                    addChild(new DeployNode(DeploysNode.this, deploy));
                }

            }

            @Override
            public void onFailure(Throwable caught) {
                // On failure only the error dialog is shown and no children are added.
                SimpleMessageDialog.openError("获取部署信息失败!", caught);
            }
        });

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
        return "移步【集群管理】-【集群搭建】，集群部署v1为老版本部署，仅在启动参数deploy1=true时显示，以后不再维护";
    }
}
