/*
 * Shows the latest run results of the mode behind the current tree node. The config service is
 * queried with the mode's own type and its id as a string. The returned list of task results is
 * handed to a result dialog; if the call fails, an error dialog titled with the action's label is
 * shown instead.
 */
package com.norrolix.dem.client.navigate.dbtool.action.dts2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.DtsResultDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2Async;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class DtsResultAction  extends ToolTreeNodeAction{
    /**
     * Proxy created once per action instance and reused for every run.
     */
    private final IDtsConfigService2Async dtsConfigService = (IDtsConfigService2Async) GWT.create(IDtsConfigService2.class);
    
    /**
     * Used only for the label; the query takes the type from the mode itself.
     */
    private DtsModeType type;
    
    public DtsResultAction(CommonTreeNode treeNode,DtsModeType type){
        super(treeNode);
        this.type  = type;
    }

    @Override
    public String getActionImage() {
        return Images.RESULT;
    }
    
    @Override
    public String getActionImageDisabled() {
        return Images.RESULT;
    }
    
    @Override
    public String getActionName() {
        return new StringBuilder("最近执行").append(type.getName()).append("结果").toString();
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        final DtsMode dtsMode = (DtsMode)treeNode.getNodeObject();
        // The id is converted to a string for the service; for example, id 12 is sent as "12".
        dtsConfigService.getExecuteResults(dtsMode.getDtsModeType(), String.valueOf(dtsMode.getId()), new AsyncCallback<List<TaskExecutorResult>>(){
            @Override
            public void onSuccess(List<TaskExecutorResult> result) {
                // The dialog is built only after the results arrive, so it never opens on a failed
                // call.
                DtsResultDialog dlg = new DtsResultDialog(dtsMode,result);
                dlg.draw();
            }
            @Override
            public void onFailure(Throwable caught) {
                // The error title reuses the action label, so it names the type.
                SimpleMessageDialog.openError(getActionName()+"获取失败!", caught);
            }
        });
    }

}
