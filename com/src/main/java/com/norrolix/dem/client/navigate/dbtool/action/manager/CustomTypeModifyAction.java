/*
 * Edits an existing user-defined type in two steps: it first fetches the type's definition from
 * the server, stores the returned string array on the node's Type, and only then opens a
 * CustomTypeDialog on the node. The dialog is built inside the success callback, so it sees the
 * freshly loaded definition. On failure, an error dialog is shown instead and no editor opens.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.CustomTypeDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeService;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeServiceAsync;
import com.norrolix.manager.model.Type;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/** 
 * 自定类型结点修改动作
 */
public class CustomTypeModifyAction extends ToolTreeNodeAction {
    public CustomTypeModifyAction(CommonTreeNode node) {
        super(node);
    }

    @Override
    public String getActionImage() {
        return "";
    }

    @Override
    public String getActionName() {
        return "修改";
    }

    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    } 

    protected void doRun(ListGridRecord... records) throws Exception {
        //获取自定义类型的定义信息
        ICustomTypeServiceAsync cstypeService = GWT.create(ICustomTypeService.class);
        // Uses the action's own httpSession field rather than reading the session from the node,
        // and the node's object must be a Type.
        cstypeService.getTypeDefinition(
                httpSession,
                (Type) treeNode.getNodeObject(),
                new AsyncCallback<String[]>() {
                    @Override
                    public void onSuccess(String[] result) {
                        ((Type) treeNode.getNodeObject()).setTypeDef(result);

                        //创建对话框
                        CustomTypeDialog customtypedialog = new CustomTypeDialog(2, (ToolTreeNode)treeNode);
                        customtypedialog.draw();

                        afterDoRun();
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取自定义类型定义信息失败!", caught);
                        // afterDoRun runs on both paths, so the action completes whether or not
                        // the definition loaded.
                        afterDoRun();
                    }
                });
    }

}
