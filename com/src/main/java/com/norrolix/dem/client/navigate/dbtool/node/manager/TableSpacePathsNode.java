/*
 * Grouping node that lists a tablespace's paths. When it loads, it reads the tablespace from its
 * parent node, asks the tablespace service for the path list, and adds one TableSpacePathNode per
 * entry. Filtering comes from FilterableTreeNode, and the context menu offers filter setup, filter
 * removal and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpacePath;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpacePathsNode extends FilterableTreeNode
{

    /**
     * Each node instance has one async service proxy, reused on every reload.
     */
    private final ITableSpaceServiceAsync tableSpaceService = GWT.create(ITableSpaceService.class);
    
    public TableSpacePathsNode(CommonTreeNode parentNode, Object nodeObject)
    {
        super(parentNode, nodeObject);
    }

    /**
     * Returns the same label for every column index. loadChild also puts this label in front of
     * its error message.
     */
    public String getColumnText(int columnIndex)
    {
        return "路径";
    }
    
    protected boolean showMaskWhenLoad()
    {
        return true;
    }

    protected void loadChild()
    {
        // The parent node's object must be a TableSpace, or this cast fails.
        TableSpace ts = (TableSpace) getParentNode().getNodeObject();
        tableSpaceService.getTableSpacePathList(httpSession, ts, new AsyncCallback<List<TableSpacePath>>()
        {

            public void onSuccess(List<TableSpacePath> result)
            {
                for (TableSpacePath tableSpacePath : result)
                {
                    addChild(new TableSpacePathNode(TableSpacePathsNode.this, tableSpacePath));
                }

                // afterLoadChild runs on both the success path and the failure path, so the base
                // class's end-of-load step happens whatever the outcome.
                afterLoadChild();
            }

            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError(getColumnText(0) + "获取HUGE路径失败!", caught);
                afterLoadChild();
            }
        });
    }
    
    public CommonContextAction[] getSingleActions()
    {
        return new CommonContextAction[]{getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction};
    }
}
