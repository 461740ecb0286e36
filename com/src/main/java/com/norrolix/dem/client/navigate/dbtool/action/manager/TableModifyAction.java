/*
 * Opens the table dialog to edit the selected table. doRun requests dialog init parameters from
 * the table service with the flag true. On success it draws TableDialog on the selected node
 * itself, with 2 as the first argument where TableCreateAction passes 1. Both branches end with
 * afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TableDialog;
import com.norrolix.dem.client.model.dbtool.manager.TableDialogInitParameter;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class TableModifyAction extends ToolTreeNodeAction
{

    public TableModifyAction(CommonTreeNode treeNode)
    {
        super(treeNode);
    }

    @Override
    public String getActionName()
    {
        return "修改";
    }

    @Override
    protected boolean showMaskWhenDoRun()
    {
        return true;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception
    {
        ITableServiceAsync tableService = GWT.create(ITableService.class);
        // There is no climb up the tree here. The callback casts treeNode to TableNode, so the
        // action must be started on a table node.
        Table table = (Table) treeNode.getNodeObject();

        // This uses the inherited httpSession field rather than the node's own session, unlike the
        // other table actions, which read it from the node.
        tableService.getTableDialogInitParameter(httpSession, table, true, new AsyncCallback<TableDialogInitParameter>()
        {

            @Override
            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError("获取表修改参数失败!", caught);
                afterDoRun();
            }

            @Override
            public void onSuccess(TableDialogInitParameter result)
            {
                // The existing node is passed in, so the dialog works on the table already in the
                // tree rather than on a new node.
                TableDialog tableDialog = new TableDialog(2, (TableNode) treeNode, result);
                tableDialog.draw();
                afterDoRun();
            }
        });
    }
}
