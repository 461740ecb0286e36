/*
 * Column folder that loads the columns of one table through the table service and adds an
 * MViewColumnNode per column, so each column gets its ObjectPolicys child when expanded. Errors
 * show a dialog whose text starts with this node's fixed title.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Columns;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class MViewColumnsNode extends ColumnsNode {
	/**
	 * One GWT RPC proxy for the class, shared by every instance.
	 */
	private static final ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);

	public MViewColumnsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "列";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		Columns columns = (Columns) nodeObject;
		// The flag passed to getColumns is true only for user types 0 and 3; for example, a type 2
		// session passes false.
		Table table = columns.getTable();
		// user type 0 is DBA, 3 is DBO
		   tableService.getColumns(httpSession, table ,httpSession.getDbSessionUserType()==0  ||  httpSession.getDbSessionUserType()== 3, 
			new AsyncCallback<List<Column>>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}

			public void onSuccess(List<Column> result) {
				for (Column column : result) {
					addChild(new MViewColumnNode(MViewColumnsNode.this, column));
				}

				// Both callbacks end with afterLoadChild, so the post-load step follows success or
				// failure alike.
				afterLoadChild();
			}
		});
	}

}
