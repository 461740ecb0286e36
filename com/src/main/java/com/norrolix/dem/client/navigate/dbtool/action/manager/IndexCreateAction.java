/*
 * Opens the index dialog in create mode for a new index on a table. doRun climbs from the clicked
 * node to its enclosing IndexsNode and fetches the tablespace list. It then builds an empty Index
 * bound to that folder's table and wraps it in an IndexNode under the folder, using the folder's
 * session. Finally it draws the dialog with the tablespaces. afterDoRun runs after either the
 * dialog or the error message.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.IndexDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.IndexNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.IndexsNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Indexs;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class IndexCreateAction extends ToolTreeNodeAction {
	
	public IndexCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}
	
	@Override
	public String getActionName() {
		return "新建索引";
	}
	
	@Override
	public String getActionImage() {
		return Images.NEW;
	}		
	
	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}		
	
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// walk up to the enclosing indexes folder node
		while (!(treeNode instanceof IndexsNode)){
			// This reassigns the action's treeNode field, so the callback below and any later run
			// see the folder node. The start node must be an IndexsNode or have one as an
			// ancestor, else the climb reaches a null parent and throws.
			treeNode = treeNode.getParentNode();
		}
		ITableSpaceServiceAsync tableSpaceService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);
		AsyncCallback<List<TableSpace>> callback = new AsyncCallback<List<TableSpace>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取表空间失败!", caught);
				IndexCreateAction.this.afterDoRun();
			}

			@Override
			public void onSuccess(List<TableSpace> tableSpaceList) {
				Index indexs = new Index();
				// The folder's Indexs object supplies the table, the only field set on the new
				// Index before the dialog opens.
				indexs.setTable(((Indexs) treeNode.getNodeObject()).getTable());
				IndexNode indexNode = new IndexNode(treeNode, indexs);
				indexNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
				// 1 = create mode
				IndexDialog indexDialog = new IndexDialog(1, indexNode, tableSpaceList);
				indexDialog.draw();
				IndexCreateAction.this.afterDoRun();
			}
		};
		tableSpaceService.getTableSpaces(httpSession, null, false, 0, callback);
	}	

}
