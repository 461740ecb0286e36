/*
 * Folder node under a tablespace node that lists its data files. loadChild takes the TableSpace
 * from the parent node's object, not from its own, so it must sit directly under a node whose
 * object is a TableSpace, as TableSpaceNode arranges. Each returned TableSpaceFile becomes a
 * TableSpaceFileNode child, and afterLoadChild runs on both success and failure.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceFile;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpaceFilesNode extends FilterableTreeNode {
	
	private final ITableSpaceServiceAsync tableSpaceService = GWT.create(ITableSpaceService.class);
	
	public TableSpaceFilesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode,nodeObject);
	}
	
	@Override
	public String getNodeTitle() {
		return "文件";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() {
		// If the parent's object is not a TableSpace, this cast throws ClassCastException.
		TableSpace tableSpace =(TableSpace)getParentNode().getNodeObject();
		tableSpaceService.getTableSpaceFiles(httpSession, tableSpace, new AsyncCallback<List<TableSpaceFile>>() {
	        @Override
	        public void onSuccess(List<TableSpaceFile> result) {
	        	for (TableSpaceFile tableSpaceFile : result) {
					addChild(new TableSpaceFileNode(TableSpaceFilesNode.this,tableSpaceFile));
				}
	            afterLoadChild();
	        }
	        @Override
	        public void onFailure(Throwable caught) {
	        	SimpleMessageDialog.openError(getNodeTitle()+"获取失败!", caught);
	            afterLoadChild();
	        }
	    });
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		// The menu offers only filtering and refresh; the folder has no create or property action.
		return new CommonContextAction[]{
				getFilterSettingAction(),getFilterRemoveAction(),separatorAction,
				refreshAction};
	}
}
