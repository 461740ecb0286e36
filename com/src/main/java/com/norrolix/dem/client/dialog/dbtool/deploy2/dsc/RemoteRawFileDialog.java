/*
 * Shows the remote file dialog read-only on a fixed path of the given host. Creating and deleting
 * are hidden, and the path field is locked to the path passed in. getFiles lists the host's root
 * files when refreshPath is empty; otherwise it fetches raw files under refreshPath, and either
 * reply re-runs the current search filter.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.dsc;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public class RemoteRawFileDialog extends RemoteFileDialog{

    /**
     * path is assigned after the super constructor returns; initDialog later puts it into the path
     * field.
     */
    public RemoteRawFileDialog(String host, String path) {
        super(host, 1);
        this.path = path;
    }

    /**
     * Hides new and delete, disables the path field and fills it in, all before super.initDialog
     * runs.
     */
    @Override
    protected void initDialog() {
        newItem.hide();
        deleteItem.hide();
        pathItem.setDisabled(true);
        pathItem.setValue(path);
        super.initDialog();
    }

    @Override
    protected void getFiles(String searchKey) {
        // With no refreshPath, the root listing goes straight into the tree and the host is mapped
        // to null in agentFileMap.
        if(CStringUtil.isEmpty(refreshPath)) {
            dmagentClientService.getRootFiles(refreshHost, new AsyncCallback<RemoteFile[]>() {

                @Override
                public void onSuccess(RemoteFile[] refreshFiles) {
                    fileTv.setElements(refreshFiles);
                    agentFileMap.put(refreshHost, null);
                    fileTv.focus();
                    if(CStringUtil.isNotEmpty(searchKey)) {
                        // 恢复过滤状态 重新过滤
                        search(searchKey,false,false);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    SimpleMessageDialog.openError("文件列表获取失败 !", t);
                }
            });
        } else {
            // Otherwise raw files under refreshPath arrive as a map that afterRefreshFiles
            // handles.
            dmagentClientService.getRawFiles(refreshHost, refreshPath,
                    new AsyncCallback<Map<RemoteFile, RemoteFile[]>>() {


                        @Override
                        public void onFailure(Throwable t) {
                            SimpleMessageDialog.openError("文件列表获取失败 !", t);
                        }

                        @Override
                        public void onSuccess(Map<RemoteFile, RemoteFile[]> rfileMap) {
                            afterRefreshFiles(rfileMap);
                            if(CStringUtil.isNotEmpty(searchKey)) {
                                // 恢复过滤状态 重新过滤
                                search(searchKey, false, false);
                            }
                        }
                    });

        }

    }
}
