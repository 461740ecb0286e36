/*
 * Leaf node for one tablespace data file that opens the tablespace property dialog. property()
 * chains two service calls. It first fetches every data file of the file's tablespace, then
 * fetches that tablespace's path list inside the first success callback. Only when both succeed
 * does it build the dialog from both lists plus this file's path. A failure at either step shows
 * an error and ends the chain, so no dialog opens.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TableSpacePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.TableSpaceFile;
import com.norrolix.manager.model.TableSpacePath;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpaceFileNode extends ToolTreeNode {
	
	public TableSpaceFileNode(CommonTreeNode parentNode,Object nodeObject) {
		super(parentNode,nodeObject);
	}
	
	@Override
	public String getNodeImage() {
		return Images.TABLE_SPACE_FILE;
	}
	
	@Override
    public boolean hasChild() {
        return false;
    }
	
	@Override
	public void property() {
		final TableSpaceFile tsFile = (TableSpaceFile) nodeObject;
		// The proxy is final so the nested callback can reuse it for the second request.
		final ITableSpaceServiceAsync tsService = GWT.create(ITableSpaceService.class);
		
		// 获取表空间的数据文件
		tsService.getTableSpaceFiles(httpSession, tsFile.getTableSpace(), new AsyncCallback<List<TableSpaceFile>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取数据文件失败!", caught);
			}

			@Override
			public void onSuccess(final List<TableSpaceFile> tsFileList) {
				
				// 获取表空间的HUGE路径
				tsService.getTableSpacePathList(httpSession, tsFile.getTableSpace(), new AsyncCallback<List<TableSpacePath>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取HUGE路径失败!", caught);
					}

					@Override
					public void onSuccess(List<TableSpacePath> tsPathList) {
						// Passing tsFile.getFilePath() sets this apart from the tablespace node's
						// call, which uses the four-argument constructor.
						new TableSpacePropertyDialog(httpSession, tsFile.getTableSpace(), tsFileList, tsFile.getFilePath(), tsPathList).draw();
					}
				});
			}
		});
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[]{
				propertyAction};
	}
}
