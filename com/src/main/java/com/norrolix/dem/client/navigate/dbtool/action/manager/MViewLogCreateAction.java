/*
 * Starts the creation of a materialized view log under the nearest MViewLogsNode. Two async loads
 * are chained: tablespaces first, then the table names in the node's schema. Only when both
 * succeed is a new MViewLog with that schema wrapped in a child node and shown in the log dialog
 * together with both lists. A failure at either step shows its own error and calls afterDoRun, so
 * no dialog opens.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.MViewLogDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewLogNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewLogsNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.MViewLogs;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class MViewLogCreateAction extends ToolTreeNodeAction {

	public MViewLogCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建日志表";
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
		// Reassigns the inherited treeNode field to the MViewLogsNode. Both nested callbacks read
		// treeNode and therefore see that ancestor.
		while(!(treeNode instanceof MViewLogsNode)){
			treeNode = treeNode.getParentNode();
		}
		// The schema is read before the async calls and made final so that both callbacks use the
		// same value. Its name selects which tables are listed.
		final Schema schema = ((MViewLogs)treeNode.getNodeObject()).getSchema();
		ITableSpaceServiceAsync tsService = GWT.create(ITableSpaceService.class);
		tsService.getTableSpaces(httpSession, null, false, 0, new AsyncCallback<List<TableSpace>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取表空间失败!", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(final List<TableSpace> tsList) {
				// The table-name request is sent only from this success callback, so tsList is
				// already available when the dialog is built.
				ITableServiceAsync tableService = GWT.create(ITableService.class);
				tableService.getTableNames(httpSession, schema.getName(), 0, 
						new AsyncCallback<List<String>>() {

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取表名失败!", caught);
								afterDoRun();
							}

							@Override
							public void onSuccess(List<String> tableNameList) {
								MViewLog mvLog = new MViewLog();
								mvLog.setSchema(schema);
								MViewLogNode mvLogNode = new MViewLogNode(treeNode, mvLog);
								mvLogNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
								MViewLogDialog dialog = new MViewLogDialog(1,mvLogNode,tsList,tableNameList);
								dialog.draw();
								afterDoRun();
							}
				});
			}
		});
	}
}
