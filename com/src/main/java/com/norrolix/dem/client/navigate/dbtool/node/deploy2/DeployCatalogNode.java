/*
 * Fixed catalog node, titled with the cluster management label, that groups the v2 deploy lists.
 * It has no model object and adds its five list children directly, without a service call.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;

public class DeployCatalogNode extends ToolTreeNode {
    public DeployCatalogNode(CommonTreeNode parentNode) {
        super(parentNode, null);
    }

    @Override
    public String getNodeImage() {
        return Images.DB_GROUP;
    }

    @Override
    public String getNodeTitle() {
        return "集群管理";
    }

    @Override
    protected void loadChild() {
        // Each child list is built with a null model object.
        addChild(new DeploysNode(this, null));
        addChild(new RedeploysNode(this, null));
        addChild(new UndeploysNode(this, null));
        addChild(new StartStopsNode(this, null));
        addChild(new IniModifysNode(this, null));
    }
}
