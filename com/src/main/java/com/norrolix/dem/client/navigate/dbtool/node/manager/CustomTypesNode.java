/*
 * Lists the user-defined types of one schema. The node object must be a Types holder, and
 * loadChild sends its schema to the custom type service. Each returned Type becomes a
 * CustomTypeNode child. A null result is treated as empty, and afterLoadChild runs on both
 * outcomes. The menu follows the same user-type mapping as CustomTypeNode: codes 0 and 3 get
 * create, export, filter and refresh. Code 2 gets only filter and refresh, and code 1 and unknown
 * codes get null.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CustomTypeCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeService;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeServiceAsync;
import com.norrolix.manager.model.Type;
import com.norrolix.manager.model.Types;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 自定义类型
 */
public class CustomTypesNode extends FilterableTreeNode {

    public CustomTypesNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    protected void initExportScriptActions() {
        super.initExportScriptActions();
        // The separator is kept here, unlike the Context list node, which removes it.
        exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
        exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
        exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
        exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
        exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        // Same code mapping as CustomTypeNode. For example, code 1 and any unlisted code both
        // return null.
        CommonContextAction[] actions = null;
        // 0: DBA, 1: auditor, 2: policy admin, 3: DBO
        switch (getHttpSession().getDbSessionUserType()) {
            case 0:
                actions = getSingleActionsForDba();
                break;
            case 1:
                actions = getSingleActionsForAudit();
                break;
            case 2:
                actions = getSingleActionsForPolicy();
                break;
            case 3:
                actions = getSingleActionsForDbo();
                break;

            default:
                break;
        }
        return actions;
    }

    @Override
    public String getNodeTitle() {
        return "自定义类型";
    }

    @Override
    protected boolean showMaskWhenLoad() {
        return true;
    }

    @Override
    protected void loadChild() {
        // The cast fails unless the node was built with a Types object, and that object's schema
        // scopes the query.
        Types types = (Types) this.nodeObject;

        // The proxy is created anew on every loadChild call rather than cached in a field.
        ICustomTypeServiceAsync typeService = (ICustomTypeServiceAsync) GWT
                .create(ICustomTypeService.class);
        // The null and false arguments are passed through as given, and their meaning is set by
        // the service.
        typeService.getCustomTypes(httpSession, types.getSchema(), null, false, new AsyncCallback<List<Type>>() {
            @Override
            public void onSuccess(List<Type> result) {
                // A null result adds no children but still reaches afterLoadChild, just like an
                // empty list.
                if (result != null) {
                    for (Type type : result) {
                        CustomTypesNode.this.addChild(new CustomTypeNode(CustomTypesNode.this, type));
                    }
                }
                afterLoadChild();
            }

            @Override
            public void onFailure(Throwable caugth) {
                // Uses a fixed message rather than the node title.
                SimpleMessageDialog.openError("获取自定义类型失败!", caugth);
                afterLoadChild();
            }
        });
    }

    private CommonContextAction[] getSingleActionsForDba() {
        // Create is bound to this list node. CustomTypeNode binds its own create action to its
        // parent, so both start from the same list.
        checkScriptActions();
        return new CommonContextAction[]{
                new CustomTypeCreateAction(this),
                this.exportScriptMenuAction,
                this.separatorAction,
                this.getFilterSettingAction(),
                this.getFilterRemoveAction(),
                this.separatorAction,
                this.refreshAction
        };
    }

    private CommonContextAction[] getSingleActionsForAudit() {
        return null;
    }

    private CommonContextAction[] getSingleActionsForPolicy() {
        // The policy menu leaves out create and export, so checkScriptActions is not needed on
        // this path.
        return new CommonContextAction[]{
                this.getFilterSettingAction(),
                this.getFilterRemoveAction(),
                this.separatorAction,
                this.refreshAction
        };
    }

    private CommonContextAction[] getSingleActionsForDbo() {
        // The DBO menu is the DBA menu, so the two cannot drift apart.
        return this.getSingleActionsForDba();
    }
}
