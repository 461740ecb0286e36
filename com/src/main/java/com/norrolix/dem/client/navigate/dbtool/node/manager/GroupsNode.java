/*
 * Lists the groups of one policy as a filterable folder in the tree. On expand it asks the policy
 * service for the policy's groups and wraps each one in a GroupNode. The inherited addChild drops
 * any group that fails the folder's filters. The menu offers group creation, filter setting and
 * removal, and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.GroupCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Group;
import com.norrolix.manager.model.Groups;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 组集合节点
 */
public class GroupsNode extends FilterableTreeNode {
    /**
     * Static, so every groups folder shares one service proxy.
     */
    private static final IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);

    public GroupsNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public String getNodeTitle() {
        return "组";
    }

    @Override
    protected boolean showMaskWhenLoad() {
        return true;
    }

    @Override
    protected void loadChild() {
        // nodeObject must be a Groups holder, and its policy selects which groups the service
        // returns.
        Groups groups = (Groups) nodeObject;
        policyService.getGroups(httpSession, groups.getPolicy(), new AsyncCallback<List<Group>>() {
            @Override
            public void onSuccess(List<Group> result) {
                for (Group group : result) {
                    addChild(new GroupNode(GroupsNode.this, group));
                }
                afterLoadChild();
            }

            @Override
            public void onFailure(Throwable caught) {
                // afterLoadChild also runs on failure, so the load ends the same way whether or
                // not the fetch succeeded.
                SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
                afterLoadChild();
            }
        });
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        return new CommonContextAction[]{new GroupCreateAction(this),
                separatorAction,
                getFilterSettingAction(),
                getFilterRemoveAction(),
                separatorAction,
                refreshAction};
    }
}
