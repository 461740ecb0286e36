/*
 * Shows the name and path of an existing directory as read-only properties, along with its DDL
 * text. The DDL is fetched from the directory service for the same Directory object, with the
 * third argument false.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryService;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryServiceAsync;
import com.norrolix.manager.model.Directory;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 目录属性窗口
 * 
 */
public class DirectoryPropertyDialog extends
		DatabaseObjectPropertyDialog {

	/**
	 * Per-instance service proxy.
	 */
	private IDirectoryServiceAsync dirService = GWT.create(IDirectoryService.class);
	
	private Directory dir;
	
	public DirectoryPropertyDialog(HttpSession httpSession, Directory dir) {
		super(httpSession, dir);
		this.dir = dir;
	}

	@Override
	protected String getDialogImg() {
		return Images.DIRECTORY;
	}
	
	@Override
	protected String getDatabaseObjectTypeName() {
		return "目录";
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		// The array order sets the row order: the name comes first, then the path.
		PropertyItem[] items = new PropertyItem[2];
		items[0] = new PropertyItem("目录名", dir.getName(), "目录的名称");
		items[1] = new PropertyItem("路径", dir.getPath(), "目录的路径");
		return items;
	}

	@Override
	protected void buildDDL() {
		// On failure the DDL area is left as it was and only an error message is shown.
		dirService.buildDirectoryCreateDDL(httpSession, dir, false, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取目录DDL失败", caught);
			}
		});
	}
	
}
