/*
 * Starts creating a tablespace from any node at or below the tablespaces folder. doRun climbs
 * parents until it reaches a TableSpacesNode and builds a child TableSpaceNode holding an empty
 * TableSpace. It then fetches the cipher list from the cipher service and opens TableSpaceDialog
 * with those ciphers. afterDoRun runs once the cipher call returns, right after the dialog is
 * drawn, not when the dialog closes.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TableSpaceDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableSpaceNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableSpacesNode;
import com.norrolix.dem.client.service.dbtool.manager.ICipherService;
import com.norrolix.dem.client.service.dbtool.manager.ICipherServiceAsync;
import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class TableSpaceCreateAction extends ToolTreeNodeAction{
	
	private ICipherServiceAsync cipherService = GWT.create(ICipherService.class);
	
	public TableSpaceCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建表空间";
	}
	
	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... selectRecords) throws Exception {
		// walk up to the tablespaces folder node
		while(true){
			if(treeNode instanceof TableSpacesNode){
				final TableSpaceNode tsNode = new TableSpaceNode(treeNode, new TableSpace());
				// The new node takes its session from the folder node, while the cipher request
				// below uses the action's own httpSession field.
				tsNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
				cipherService.getCiphers(httpSession, new AsyncCallback<List<Cipher>>(){
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取加密算法失败!", caught);
						TableSpaceCreateAction.this.afterDoRun();
					}
					@Override
					public void onSuccess(List<Cipher> cipherList) {
						// Mode 1 and a null data-file list differ from TableSpaceModifyAction,
						// which passes mode 2 and the loaded files; here the dialog gets the new,
						// empty TableSpace.
						TableSpaceDialog dialog = new TableSpaceDialog(1, tsNode, cipherList, null);
						dialog.draw();
						TableSpaceCreateAction.this.afterDoRun();
					}					
				});
				break;
			}
			
			// This reassigns the action's treeNode field, so after doRun the action refers to the
			// folder node rather than the node it was built with; the loop ends only on reaching a
			// TableSpacesNode.
			treeNode = treeNode.getParentNode();
		}
	}
}
