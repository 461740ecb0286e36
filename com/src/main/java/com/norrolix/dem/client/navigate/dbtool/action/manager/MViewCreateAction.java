/*
 * Starts the creation of a materialized view. It climbs to the nearest MViewsNode and loads the
 * tablespace list asynchronously. On success it builds a new MView carrying that node's schema,
 * wraps it in a child MViewNode with the parent's session, and opens the view dialog with the
 * tablespaces. On failure it shows only an error and opens no dialog; both outcomes end with
 * afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.MViewDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewsNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViews;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

/**
 * 
 * @描述 ： 包含了各个层级的物化视图创建节点
 * @包名	：  com.norrolix.dem.client.navigate.dbtool.action.manager 
 */

public class MViewCreateAction extends ToolTreeNodeAction{

	public MViewCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建物化视图";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}
	@Override
	protected boolean showMaskWhenDoRun(){
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records)
			throws Exception {
		// Reassigns the inherited treeNode field. The success callback reads treeNode later, so it
		// sees this MViewsNode ancestor.
		while (!(treeNode instanceof MViewsNode)) {
			treeNode = treeNode.getParentNode();
		}
		
		// A new service proxy is created on each run.
		ITableSpaceServiceAsync tableSpaceService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);
		tableSpaceService.getTableSpaces(httpSession, null, false, 0, new AsyncCallback<List<TableSpace>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取表空间列表失败!", caught);
				afterDoRun();
			}
			@Override
			public void onSuccess(List<TableSpace> result) {
				// Built only once the tablespace list has arrived, so the dialog never opens
				// without it.
				MViews mviews = (MViews) treeNode.getNodeObject();
				//构建物化表视图对象
			    MView mview = new MView();
			    mview.setSchema(mviews.getSchema());
				MViewNode mviewNode = new MViewNode(treeNode, mview);
				mviewNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
				MViewDialog dialog = new MViewDialog(1,mviewNode,result);
				dialog.draw();
				afterDoRun();
			}
		});
	}
	
}
