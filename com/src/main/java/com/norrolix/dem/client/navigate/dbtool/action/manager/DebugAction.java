/*
 * Sends the selected database object to the SQL debugger, placing it either in the debug editor of
 * the active tab or in a newly opened SQLDebugPanel. The choice depends on the destination type
 * fixed at construction. Nodes whose object is not a DatabaseObject are ignored.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.BaseCallback;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.manager.debug.SQLDebugPanel;
import com.norrolix.dem.client.panel.dbtool.manager.debug.SQLDebugSQLPanel;
import com.norrolix.manager.model.DatabaseObject;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * SQL调试动作
 */
public class DebugAction extends ToolTreeNodeAction {

    /**
     * Destination codes accepted by the constructor; they select both the target editor and the
     * menu label.
     */
    public static final int DEST_TYPE_NEW_EDITOR = 0;
    public static final int DEST_TYPE_CURRENT_EDITOR = 1;

    private int destType;

    public DebugAction(CommonTreeNode treeNode, int destType) {
        super(treeNode);
        this.destType = destType;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        Object obj = treeNode.getNodeObject();
        // Non-database objects end the action immediately, before any panel is looked up or
        // opened.
        if (!(obj instanceof DatabaseObject)) {
            return;
        }

        SQLDebugSQLPanel sqlDebugSQLPanel = null;
        Canvas curTabPanel = PanelEngine.getActivePanel();

        // Reusing the current editor needs both the matching mode and an active tab that is a
        // SQLDebugPanel; otherwise sqlDebugSQLPanel stays null and a new panel is opened. For
        // example, DEST_TYPE_CURRENT_EDITOR with some other tab active still opens a new panel.
        if (destType == DEST_TYPE_CURRENT_EDITOR && curTabPanel instanceof SQLDebugPanel) {
            sqlDebugSQLPanel = ((SQLDebugPanel) curTabPanel).getSqlDebugSQLPanel();
        }

        if (sqlDebugSQLPanel == null) {
            SQLDebugPanel.openPanel(httpSession, new BaseCallback<SQLDebugPanel>() {
                public void onSuccess(SQLDebugPanel panel) {
                    panel.getSqlDebugSQLPanel().addSQLPartPanel((DatabaseObject)obj);
                }
                public void onFailed(Throwable caught){
                    
                }
            });
        } else {
            sqlDebugSQLPanel.addSQLPartPanel((DatabaseObject)obj);
        }
    }

    public String getActionName() {
        switch (destType) {
            case DEST_TYPE_NEW_EDITOR:
                return "在新的调试编辑器调试";
            case DEST_TYPE_CURRENT_EDITOR:
                return "在当前调试编辑器调试";
        }

        // Any destType other than the two constants yields an empty label.
        return "";
    }

    public String getActionImage() {
        return null;
    }

}
