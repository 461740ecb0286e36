/*
 * Opens, or reuses, a data-browsing panel for the selected table. doRun asks the browse service to
 * check privilege. On success it looks up a panel by an id derived from the session and the table.
 * An existing panel is refreshed with the table and selected; otherwise a new TableBrowsePanel is
 * opened. The Boolean reply is passed to the panel in both cases, and every path ends with
 * afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.manager.TableBrowsePanel;
import com.norrolix.dem.client.service.dbtool.manager.ITableBrowseService;
import com.norrolix.dem.client.service.dbtool.manager.ITableBrowseServiceAsync;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class TableBrowseAction extends ToolTreeNodeAction
{

    public TableBrowseAction(CommonTreeNode treeNode)
    {
        super(treeNode);
    }

    @Override
    public String getActionName()
    {
        return "浏览数据";
    }

    @Override
    protected boolean showMaskWhenDoRun()
    {
        return true;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception
    {
        final Table table = (Table) treeNode.getNodeObject();
        // Declared final so the callback can use it. It takes the node's session instead of any
        // inherited field.
        final HttpSession httpSession = ((ToolTreeNode) treeNode).getHttpSession();
        ITableBrowseServiceAsync tableBrowseService = GWT.create(ITableBrowseService.class);
        tableBrowseService.checkPrivilegeAndModify(httpSession, table, new AsyncCallback<Boolean>()
        {

            @Override
            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError("浏览数据失败!", caught);
                afterDoRun();
            }

            @Override
            public void onSuccess(Boolean result)
            {
                // The id binds one panel to each session and table pair, so repeating the action
                // on the same table brings back that panel instead of opening a second one.
                String panelId = TableBrowsePanel.generateId(httpSession, table);
                if (PanelEngine.hasPanel(panelId))
                {
                    TableBrowsePanel tableBrowsePanel = (TableBrowsePanel) PanelEngine.getPanel(panelId);
                    // If the lookup yields null even though hasPanel was true, no panel is shown
                    // and the run simply ends.
                    if (tableBrowsePanel != null)
                    {
                        // The existing panel receives the fresh Boolean, so a changed answer from
                        // the server is applied to it as well.
                        tableBrowsePanel.refreshPanel(table, result);
                        PanelEngine.selectPanel(panelId);
                    }
                }
                else
                {
                    PanelEngine.openPanel(new TableBrowsePanel(httpSession, table, result));
                }
                afterDoRun();
            }
        });
    }
}
