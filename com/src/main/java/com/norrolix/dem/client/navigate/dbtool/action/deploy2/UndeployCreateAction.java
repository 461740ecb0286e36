/*
 * Specializes the shared deploy-creation action for undeploy entries: it gives its own fixed menu
 * label, reports deploy type 3 to the base class, and builds an UndeployNode whenever the base
 * class asks for a node for a new Deploy.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.BaseDeployNode;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.UndeployNode;

public class UndeployCreateAction extends BaseDeployCreateAction{

    public UndeployCreateAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "新建集群卸载";
    }
    
    @Override
    protected int getDeployType(){
        return 3;
    }
    
    @Override
    protected BaseDeployNode createBaseDeployNode(CommonTreeNode parentNode,Deploy deploy){
        return new UndeployNode(parentNode,deploy);
    }

}
