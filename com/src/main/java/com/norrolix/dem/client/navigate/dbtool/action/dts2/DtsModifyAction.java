/*
 * Edits the mode behind the current tree node through the plugin dialog in modify mode. After
 * confirmation, chosen fields of the returned mode are written back onto the original object. The
 * tree node and the mode's panel title are then refreshed so both pick up the new values.
 */
package com.norrolix.dem.client.navigate.dbtool.action.dts2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.dts2.DtsPluginDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dts2.DtsPanel;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class DtsModifyAction extends ToolTreeNodeAction {
    private DtsModeType type;
    
    public DtsModifyAction(CommonTreeNode treeNode, DtsModeType type) {
        super(treeNode);
        this.type = type;
    }
    
    @Override
    public String getActionImage() {
        return Images.EDIT;
    }
    
    @Override
    public String getActionImageDisabled() {
        return Images.EDIT_DISABLED;
    }
    
    @Override
    public String getActionName() {
        return new StringBuilder("修改").append(type.getName()).toString();
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // The current node must hold a DtsMode; this same object is updated in place.
        final DtsMode orgPlugin = (DtsMode) treeNode.getNodeObject();
        // 2: modify mode
        DtsPluginDialog dlg = new DtsPluginDialog(type, orgPlugin, 2) {
            @Override
            protected void afterOkPressed(DtsMode plugin) {
                // Only name, maximum saved result count and description are copied. The id stays
                // as it was, so the panel lookup below still finds the right panel.
                orgPlugin.setName(plugin.getName());
                orgPlugin.setMaxSaveExecuteResultCount(plugin.getMaxSaveExecuteResultCount());
                orgPlugin.setDesc(plugin.getDesc());
                
                // The refresh follows the field updates, so it sees the new values.
                treeNode.refresh();

                PanelEngine.updatePanelTitle(DtsPanel.getPanelId(orgPlugin.getId()));
            }
        };
        dlg.draw();
    }
}
