/*
 * Opens the edit dialog for an existing tablespace after loading two lists it needs, in sequence:
 * first the ciphers, then the tablespace's data files. The file request is sent only from the
 * cipher success callback, so a cipher failure stops the chain with an error and no file request.
 * Each failure path and the final success path call afterDoRun once. On success the dialog is
 * drawn in mode 2 with the node, the ciphers and the files.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TableSpaceDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableSpaceNode;
import com.norrolix.dem.client.service.dbtool.manager.ICipherService;
import com.norrolix.dem.client.service.dbtool.manager.ICipherServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceFile;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class TableSpaceModifyAction extends ToolTreeNodeAction{
	private ITableSpaceServiceAsync tsService =  GWT.create(ITableSpaceService.class);

	private ICipherServiceAsync cipherService = GWT.create(ICipherService.class);

	public TableSpaceModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		return null;
	}
	

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... selectRecords) throws Exception {
		// The node must be a TableSpaceNode holding a TableSpace; otherwise a cast throws
		// ClassCastException before any request is sent.
		final TableSpace ts = (TableSpace)((TableSpaceNode)treeNode).getNodeObject();
		cipherService.getCiphers(this.httpSession, new AsyncCallback<List<Cipher>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取加密算法失败!", caught);
				TableSpaceModifyAction.this.afterDoRun();
			}
			@Override
			public void onSuccess(final List<Cipher> cipherList) {
				// The call is nested in the cipher success callback so that cipherList, declared
				// final for that reason, is still in reach when the files arrive.
				tsService.getTableSpaceFiles(httpSession, ts, new AsyncCallback<List<TableSpaceFile>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取表空间数据文件失败!", caught);
						TableSpaceModifyAction.this.afterDoRun();
					}
					@Override
					public void onSuccess(List<TableSpaceFile> tsFileList) {
						TableSpaceDialog dialog = new TableSpaceDialog(2, (TableSpaceNode)treeNode, cipherList, tsFileList);
						dialog.draw();
						// afterDoRun follows draw directly, so the run is over once the dialog is
						// shown, not when it is closed.
						TableSpaceModifyAction.this.afterDoRun();
					}
				});
			}
		});
	}
}
