/*
 * Compare task detail dialog that adds nothing to the base dialog and passes the task and plugin
 * id straight through.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;

public class CompareTypeUnknownDialog extends CompareTaskDetailDialog{

    public CompareTypeUnknownDialog(DtsShowableTask task, long pluginId) {
        super(task, pluginId);
    }
}
