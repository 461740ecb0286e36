/*
 * Lists a schema's functions as a folder in the tree, reusing the procedures folder but with a
 * select script in place of a call script. On expand it first adds a system-functions child, then
 * asks the procedure service for the schema's routines and wraps each one in a FunctionNode.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SystemFunctions;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 函数集合节点
 *
 */
public class FunctionsNode extends ProceduresNode
{
    /**
     * Created once for each node and reused on every reload.
     */
    private final IProcedureServiceAsync procedureService = GWT.create(IProcedureService.class);

    public FunctionsNode(CommonTreeNode parentNode, Object nodeObject)
    {
        super(parentNode, nodeObject);
    }

    @Override
    protected void initExportScriptActions()
    {
        super.initExportScriptActions();
        exportScriptMenuAction.removeAction(exportCallScriptMenuAction);
        exportScriptMenuAction.addAction(exportSelectScriptMenuAction);
    }

    @Override
    public String getNodeTitle()
    {
        return "函数";
    }

    @Override
    protected boolean showMaskWhenLoad()
    {
        return true;
    }

    @Override
    protected void loadChild()
    {
        // The schema is read from the parent node, so this folder must sit directly under a node
        // whose object is a Schema, or the cast fails.
        Schema schema = (Schema) getParentNode().getNodeObject();

        SystemFunctions systemFunctions = new SystemFunctions();
        systemFunctions.setSchema(schema);
        // This child is added before the service call, so the system-functions entry is present
        // even if the fetch fails.
        addChild(new SystemFunctionsNode(this, systemFunctions));

        procedureService.getProcedures(httpSession, schema, true, 2, new AsyncCallback<List<Procedure>>()
        {
            @Override
            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
                afterLoadChild();
            }

            @Override
            public void onSuccess(List<Procedure> result)
            {
                for (Procedure procedure : result)
                {
                    // FunctionNode casts its object to Function, so each Procedure returned here
                    // must actually be a Function.
                    addChild(new FunctionNode(FunctionsNode.this, procedure));
                }

                afterLoadChild();
            }
        });
    }
}
