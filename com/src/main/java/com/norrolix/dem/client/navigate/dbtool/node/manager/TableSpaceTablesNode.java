/*
 * Grouping node for the tables stored in a tablespace. When it loads, it reads the TableSpace from
 * its parent node, fetches that tablespace's tables, and adds one TableSpaceTableNode per row.
 * Filtering comes from FilterableTreeNode, and the context menu offers filter setup, filter
 * removal and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceTable;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpaceTablesNode extends FilterableTreeNode
{

    /**
     * Each node instance has one async service proxy, reused on every reload.
     */
    private final ITableSpaceServiceAsync tableSpaceService = GWT.create(ITableSpaceService.class);
    
    public TableSpaceTablesNode(CommonTreeNode parentNode, Object nodeObject)
    {
        super(parentNode, nodeObject);
    }

    /**
     * Fixed title. loadChild also uses it as the prefix of its load-failure message.
     */
    public String getNodeTitle()
    {
        return "表";
    }
    
    protected boolean showMaskWhenLoad()
    {
        return true;
    }

    protected void loadChild()
    {
        // The parent node must hold a TableSpace, or this cast fails.
        TableSpace tableSpace = (TableSpace) getParentNode().getNodeObject();
        tableSpaceService.getTableSpaceTables(httpSession, tableSpace, new AsyncCallback<List<TableSpaceTable>>()
        {

            public void onSuccess(List<TableSpaceTable> result)
            {

                for (TableSpaceTable tableSpaceTable : result)
                {
                    addChild(new TableSpaceTableNode(TableSpaceTablesNode.this, tableSpaceTable));
                }

                // afterLoadChild runs on both the success path and the failure path, so the base
                // class's end-of-load step happens whatever the outcome.
                afterLoadChild();
            }

            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
                afterLoadChild();
            }
        });
    }
    
    public CommonContextAction[] getSingleActions()
    {
        return new CommonContextAction[]{getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction};
    }
}
