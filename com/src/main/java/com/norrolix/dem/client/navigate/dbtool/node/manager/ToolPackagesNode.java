/*
 * Lists tool packages as ToolPackageNode children, and the session user type chooses which service
 * call runs. Type 0 uses getToolPackages, and every other type uses getToolPackagesForSysdbo. Both
 * branches add one node per package and end with afterLoadChild on success or failure. The menu
 * offers filter set/remove and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IToolPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IToolPackageServiceAsync;
import com.norrolix.manager.model.ToolPackage;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ToolPackagesNode extends FilterableTreeNode {
    final private IToolPackageServiceAsync toolPackageService = GWT.create(IToolPackageService.class);

    public ToolPackagesNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public String getNodeTitle() {
        return "工具包";
    }

    @Override
    protected boolean showMaskWhenLoad() {
        return true;
    }

    @Override
    protected void loadChild() {
        // user type 0 (DBA) sees all tool packages, others get the sysdbo listing
        if(getHttpSession().getDbSessionUserType() == 0) {
            // Only one of the two requests is sent per load, so a node's children come entirely
            // from one listing.
            toolPackageService.getToolPackages(httpSession, new AsyncCallback<List<ToolPackage>>() {
                @Override
                public void onSuccess(List<ToolPackage> result) {
                    for (ToolPackage toolPackage : result) {
                        addChild(new ToolPackageNode(ToolPackagesNode.this, toolPackage));
                    }
                    // Runs only after all packages are added; an empty list still completes the
                    // load.
                    ToolPackagesNode.this.afterLoadChild();
                }

                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
                    // On failure no children are added; the dialog is shown and the load still
                    // completes.
                    ToolPackagesNode.this.afterLoadChild();

                }
            });
        }else{
            // This branch also covers user types other than 0 through 3, since only type 0 is
            // tested.
            toolPackageService.getToolPackagesForSysdbo(httpSession, new AsyncCallback<List<ToolPackage>>() {
                @Override
                public void onSuccess(List<ToolPackage> result) {
                    for (ToolPackage toolPackage : result) {
                        addChild(new ToolPackageNode(ToolPackagesNode.this, toolPackage));
                    }
                    // Completion handling is the same as in the type-0 branch.
                    ToolPackagesNode.this.afterLoadChild();
                }

                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
                    ToolPackagesNode.this.afterLoadChild();

                }
            });
        }
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        return new CommonContextAction[]{getFilterSettingAction(),
                getFilterRemoveAction(), separatorAction, refreshAction};
    }
}
