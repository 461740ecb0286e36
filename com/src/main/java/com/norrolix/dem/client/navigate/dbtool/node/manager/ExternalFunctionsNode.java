/*
 * Collection node for the external functions of a schema, extending FunctionsNode. loadChild takes
 * the schema from the ExternalFunctions node object, asks the procedure service for that schema's
 * external functions by name and adds an ExternalFunctionNode for each one. A failure opens an
 * error dialog, and both outcomes call afterLoadChild. The DBA menu builder is replaced with
 * external-function creation, export, filter and refresh entries.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ExternalFunctionCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.manager.model.ExternalFunction;
import com.norrolix.manager.model.ExternalFunctions;
import com.norrolix.manager.model.Schema;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * <p>
 * 标题： 外部函数集合树节点类
 * </p>
 *
 */

public class ExternalFunctionsNode extends FunctionsNode {
    /**
     * RPC proxy from GWT deferred binding, created once per node and reused by each load.
     */
    IProcedureServiceAsync procService = (IProcedureServiceAsync) GWT.create(IProcedureService.class);

    public ExternalFunctionsNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public String getNodeTitle() {
        return "外部函数";
    }

    @Override
    protected void loadChild() {
        ExternalFunctions functions = (ExternalFunctions) nodeObject;
        Schema schema = functions.getSchema();
        AsyncCallback<List<ExternalFunction>> callback = new AsyncCallback<List<ExternalFunction>>() {
            public void onSuccess(List<ExternalFunction> result) {
                // A null result is handled like an empty list: no children are added, but the load
                // still finishes.
                if (result != null) {
                    for (ExternalFunction func : result) {
                        addChild(new ExternalFunctionNode(ExternalFunctionsNode.this, func));
                    }
                }
                afterLoadChild();
            }

            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取外部函数失败!", caught);
                afterLoadChild();
            }

        };
        // The schema is passed by name, and the third argument is left null.
        procService.getExternalFunctions(httpSession, schema.getName(), null, callback);
    }

    @Override
    protected CommonContextAction[] getSingleActionsForDba() {
        // Refreshes the state of the export entries before the menu is assembled; the create
        // action targets this collection.
        checkScriptActions();
        return new CommonContextAction[] {new ExternalFunctionCreateAction(this), exportScriptMenuAction,
                separatorAction, getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
    }
}
