/*
 * Opens the new-schema dialog under the schema collection node. doRun climbs from the clicked node
 * to the nearest SchemasNode and fetches the full user list. It then builds an empty Schema
 * wrapped in a fresh SchemaNode under that collection node. Finally it shows SchemaDialog with the
 * user list and value 1. A failed user fetch shows an error instead, and both paths call
 * afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.SchemaDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemaNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemasNode;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

/**
 * 模式新建
 */
public class SchemaCreateAction extends ToolTreeNodeAction {

    public SchemaCreateAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "新建模式";
    }

    @Override
    public String getActionImage() {
        return Images.ADD;
    }

    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // 向上查找模式集合节点
        while (!(treeNode instanceof SchemasNode)) {
            treeNode = treeNode.getParentNode();
        }
        IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);
        // This overload takes no user type, and its result goes to the dialog unfiltered, unlike
        // the list built in RoleDistributeAction.
        userService.getUsers(httpSession, new AsyncCallback<List<User>>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("用户列表获取失败!", caught);
                afterDoRun();
            }

            @Override
            public void onSuccess(List<User> result) {
                // 新建模式时创建一个新的模式节点
                Schema schema = new Schema();
                // The new node gets the collection node as its parent, but this code does not add
                // it to the tree.
                SchemaNode schemaNode = new SchemaNode(treeNode, schema);
                // The session is copied from the collection node, so the dialog's node uses the
                // same session as the tree it came from.
                schemaNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
                SchemaDialog dialog = new SchemaDialog(schemaNode, result, 1);
                dialog.show();
                afterDoRun();
            }
        });

    }
}
