/*
 * Reuses the remote file browser to show raw files under one fixed path on one host. The
 * navigation, create and delete controls are hidden and the path field is locked, and files are
 * fetched asynchronously from the agent service.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.rac;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public class RemoteRawFileDialog extends RemoteFileDialog {
	
	public RemoteRawFileDialog(String host, String path) {
		super(host, 1);
		this.path = path;
		
	}

	protected void initDialog() {
		homeButton.hide();
		parentButton.hide();
		newItem.hide();
		deleteItem.hide();
		
		pathItem.setDisabled(true);
		pathItem.setValue(path);
		
		super.initDialog();
	}

	/**
	 * An empty refresh path clears the list and shows a message instead of calling the service. On
	 * success, the previous search key is applied again to the new list.
	 */
	protected void getFiles(final String searchKey) {
		if (CStringUtil.isEmpty(refreshPath)) {
			fileTv.setElements((Object[]) null);
			fileTv.setEmptyMessage("沒有共享磁盘目录!");
		} else {
			dmagentClientService.getRawFiles(refreshHost, refreshPath, new AsyncCallback<Map<RemoteFile, RemoteFile[]>>() {
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("文件列表获取失败 !", t);
				}

				public void onSuccess(Map<RemoteFile, RemoteFile[]> rfileMap) {
					afterRefreshFiles(rfileMap);
					if (CStringUtil.isNotEmpty(searchKey)) {
						search(searchKey, false, false);
					}
				}
			});
		}
	}
}
