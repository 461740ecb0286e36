/*
 * Represents one group under a policy as a leaf in the tree. Opening its properties fetches the
 * group's parent through the policy service and passes both groups to the property dialog. The
 * context menu offers create, modify, rename, drop, refresh and properties. The modify entry is
 * disabled for groups whose parent id is "-1".
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.GroupPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.GroupCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.GroupModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Group;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 组节点
 */
public class GroupNode extends ToolTreeNode {

    private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
    /**
     * Built once in the constructor and reused for every menu, so its enabled flag carries over
     * from one menu to the next.
     */
    private GroupModifyAction modifyAction;

    public GroupNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
        modifyAction = new GroupModifyAction(this);
    }

    @Override
    public void property() {
        final Group group = (Group) nodeObject;
        // The lookup uses the group's policy together with its parent id. The dialog opens only
        // after the lookup succeeds, and a failure shows just the error message.
        policyService.getParentGroup(httpSession, group.getPolicy(), group.getParentId(), new AsyncCallback<Group>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取父组失败", caught);
            }

            @Override
            public void onSuccess(Group result) {
                new GroupPropertyDialog(httpSession, (Group) nodeObject, result).draw();
            }
        });
    }

    @Override
    public String getNodeImage() {
        return Images.GROUP;
    }

    @Override
    public boolean hasChild() {
        return false;
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        Group group = (Group) nodeObject;
        // Compared as strings through CStringUtil, so a group whose parent id equals "-1" keeps
        // the modify entry in its menu, greyed out.
        if (CStringUtil.equals("-1", group.getParentId())) {
            modifyAction.setEnable(false);
        }
        return new CommonContextAction[]{new GroupCreateAction(this), modifyAction,
                separatorAction,
                new RenameAction(this),
                dropAction,
                separatorAction,
                refreshAction,
                propertyAction};
    }
}
