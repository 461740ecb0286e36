/*
 * Makes a column visible or invisible after the user confirms. The constructor's flag sets the
 * action label, the confirm text and the value sent to the table service. On server success the
 * same flag is copied into the column's local SQL column, so the client model matches the server.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Column;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ColumnVisibleAction extends ToolTreeNodeAction {

	/**
	 * Set by the constructor; read by the label, the confirm text, the service call and the local
	 * update.
	 */
	private boolean visible = false;
	
    public ColumnVisibleAction(CommonTreeNode treeNode, boolean b) {
        super(treeNode);
        this.visible = b;
    }

	@Override
    public String getActionName() {
    	return this.visible ? "列可见" : "列不可见";
    }

    @Override
    public String getActionImage() {
        return null;
    }

    @Override
    protected void doRun(ListGridRecord... selections) throws Exception {
    	com.norrolix.dem.client.dialog.SimpleMessageDialog.openConfirm("确认" + (visible ? "可见" : "不可见") +"列?", new SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String buttonId) {
				// Continues only when the clicked button id equals the confirm label; any other
				// button ends the action here.
				if(CStringUtil.equals(buttonId, "确定")) {
					// Session, service and column are fetched only after confirmation and held
					// final so the RPC callback can read them.
					final HttpSession httpSession = ((ToolTreeNode)treeNode).getHttpSession();
					final ITableServiceAsync tableService = GWT.create(ITableService.class);
					final Column column = (Column) treeNode.getNodeObject();
					
					tableService.visibleColumn(httpSession, column, visible, new AsyncCallback<Void>(){
						@Override
						public void onFailure(Throwable caught) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError( "列(" + column.getFullName()+ " )" + (visible ? "可见" : "不可见") + "失败!", caught);
							afterDoRun();
						}

						@Override
						public void onSuccess(Void result) {
							// The local model changes only after the server call succeeded; on
							// failure it keeps its old state.
							column.getSqlColumn().setVisible(visible);
							afterDoRun();
						}
					});
				}
			}
		});
    }

}
