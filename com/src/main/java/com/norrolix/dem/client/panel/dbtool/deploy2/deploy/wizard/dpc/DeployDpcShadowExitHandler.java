/*
 * Ends editing of an instance's shadow field in the DPC instance table. When the editor closes, it
 * writes the entered Boolean onto the bound DeployDpcEp and then refreshes only that element's
 * row, so the table shows the new value.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc;

import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;

class DeployDpcShadowExitHandler implements EditorExitHandler {
    DeployDpcShadowExitHandler(DeployDpcEpTable table, DeployDpcEp ep, Object element) {
        this.table = table;
        this.deployEp = ep;
        this.element = element;
    }

    @Override
    public void onEditorExit(EditorExitEvent event) {
        deployEp.setShadow((Boolean) event.getValue());
        table.refreshElement(element);
    }

    final DeployDpcEpTable table;
    private final DeployDpcEp deployEp;
    private final Object element;
}
