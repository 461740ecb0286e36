/*
 * Folder node under a tablespace node that lists the indexes stored in that tablespace. Like the
 * files folder, loadChild reads the TableSpace from the parent node rather than from its own
 * object and requests the indexes from the tablespace service. It wraps each TableSpaceIndex in a
 * TableSpaceIndexNode and calls afterLoadChild on both outcomes.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceIndex;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpaceIndexsNode extends FilterableTreeNode {
	
	/**
	 * Proxy created once per folder node and reused by each loadChild call.
	 */
	private final ITableSpaceServiceAsync tableSpaceService = GWT.create(ITableSpaceService.class);
	
	public TableSpaceIndexsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode,nodeObject);
	}
	
	@Override
	public String getNodeTitle() {
		return "索引";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() {
		TableSpace tableSpace =(TableSpace)getParentNode().getNodeObject();
		tableSpaceService.getTableSpaceIndexs(httpSession, tableSpace, new AsyncCallback<List<TableSpaceIndex>>() {
	        @Override
	        public void onSuccess(List<TableSpaceIndex> result) {
	        	for (TableSpaceIndex tableSpaceIndex : result) {
					addChild(new TableSpaceIndexNode(TableSpaceIndexsNode.this,tableSpaceIndex));
				}
	            afterLoadChild();
	        }
	        @Override
	        public void onFailure(Throwable caught) {
	        	// The error text is prefixed with the node title. afterLoadChild still runs, so a
	        	// failed call does not leave the node in its loading state.
	        	SimpleMessageDialog.openError(getNodeTitle()+"获取失败!", caught);
	            afterLoadChild();
	        }
	    });
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[]{
				getFilterSettingAction(),getFilterRemoveAction(),separatorAction,
				refreshAction};
	}
}
