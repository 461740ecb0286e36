/*
 * Shared base for the v2 deploy leaf nodes: titled by toString, never expandable, with an icon
 * driven by the deploy's execution state. Its default property action opens the v2 DeployPanel,
 * which subclasses may replace. In TEST run mode the hover text adds the deploy id after the
 * description.
 */
package com.norrolix.dem.client.navigate.dbtool.node.deploy2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy2.DeployPanel;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;

public class BaseDeployNode extends ToolTreeNode {
    public BaseDeployNode(CommonTreeNode parentNode, Object nodeObject) {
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
        // A non-empty running execute id wins, then the last result's success flag, then the plain
        // set icon.
        if (CStringUtil.isNotEmpty(deploy.getRunningExecuteId())) {
            return Images.DEPLOY_RUNNING;
        }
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
        // The node object must be a deploy2 Deploy; subclasses that need a different panel
        // override this.
        DeployPanel panel = new DeployPanel((Deploy) nodeObject);
        PanelEngine.openPanel(panel);
    }

    @Override
    public String getHoverString() {
        // Only TEST mode appends the id; e.g. description "db1" with id 7 shows
        // "db1(此括号中的内容仅测试版会出现 deployId:7)".
        if (DEM.RUN_MODE == RunMode.TEST) {
            return ((Deploy) nodeObject).getDesc() + "(此括号中的内容仅测试版会出现 deployId:" + ((Deploy) nodeObject).getId() + ")";
        } else {
            return ((Deploy) nodeObject).getDesc();
        }
    }
}
