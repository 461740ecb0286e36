/*
 * Exports the configuration of one selected mode as a file download. The run service is asked for
 * the export of the mode's type and id and answers with a file name. That name is then sent,
 * together with the DTS module tag, as request parameters to a download target. A failed export
 * call shows an error dialog and starts no download.
 */
package com.norrolix.dem.client.navigate.dbtool.action.dts2;

import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

public class DtsExportAction extends ToolTreeNodeAction {
    private DtsModeType type;
    
    /**
     * One RPC proxy per action instance, created when the action is built.
     */
    protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);
    
    public DtsExportAction(CommonTreeNode treeNode, DtsModeType type) {
        super(treeNode);
        this.type = type;
    }
    
    @Override
    public String getActionImage() {
        return Images.CONFIG_EDIT;
    }

    @Override
    public String getActionImageDisabled() {
        // Same image whether enabled or disabled.
        return Images.CONFIG_EDIT;
    }

    @Override
    public String getActionName() {
        return new StringBuilder("导出").append(type.getName()).append("配置文件").toString();
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        List<CommonTreeNode> selectionNodes = new ArrayList<CommonTreeNode>();
        for (ListGridRecord record : records) {
            selectionNodes.add((CommonTreeNode) record);
        }
        // With nothing selected, a warning is shown and no service call is made.
        if (selectionNodes.size() == 0) {
            SimpleMessageDialog.openWarning("没有对象!");
            return;
        }
        
        // Only the first selected node is exported, even if more are selected; its object must be
        // a DtsMode.
        dtsService.exportConfig(type, ((DtsMode)selectionNodes.get(0).getNodeObject()).getId(), new AsyncCallback<String>(){
            @Override
            public void onFailure(Throwable t) {
                com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("导出失败.",t);
            }
            @Override
            public void onSuccess(String fileName) {
                // The returned file name serves directly as the download identity.
                String identity = fileName;
                
                List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
                params.add(new Pair<String, String>("module", DemModule.DTS.toString()));
                params.add(new Pair<String, String>("identity", identity));
                // Parameters are the pairs module=DTS and identity=file name, sent to the
                // "fileDownload" target.
                Download2File downloadFile = new Download2File("fileDownload", params);
                downloadFile.download();
            }
        });
    }
}
