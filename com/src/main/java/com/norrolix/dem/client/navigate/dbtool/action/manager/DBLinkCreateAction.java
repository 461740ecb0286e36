/*
 * Starts creation of a database link under either a schema-level DBLinksNode or a
 * PublicDBLinksNode. It climbs to whichever container comes first and prepares an empty DBLink in
 * a DBLinkNode sharing that container's session. It then asks the replication service for the Mal
 * list and opens the DBLinkDialog only once that list arrives.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.DBLinkDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DBLinkNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DBLinksNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PublicDBLinksNode;
import com.norrolix.dem.client.service.dbtool.manager.IReplicationService;
import com.norrolix.dem.client.service.dbtool.manager.IReplicationServiceAsync;
import com.norrolix.manager.model.DBLink;
import com.norrolix.manager.model.DBLinks;
import com.norrolix.manager.model.Mal;
import com.norrolix.manager.model.Schema;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class DBLinkCreateAction extends ToolTreeNodeAction {
	private IReplicationServiceAsync repService = GWT.create(IReplicationService.class);
	
	public DBLinkCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}
	
	@Override
	public String getActionName() {
		return "新建外部链接";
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
	protected void doRun(ListGridRecord... records) throws Exception {
		// Stops at the first ancestor of either container type; one of the two must enclose the
		// starting node, because the loop has no other exit.
		while (!(treeNode instanceof DBLinksNode) && !(treeNode instanceof PublicDBLinksNode)) {
			treeNode = treeNode.getParentNode();
		}
		
		// Declared final so the anonymous callback below can hand the link's node to the dialog.
		final DBLink dbLink = new DBLink();
		final DBLinkNode dbLinkNode = new DBLinkNode(treeNode, dbLink);
		dbLinkNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		
		repService.getMal(httpSession, new AsyncCallback<List<Mal>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取Mal失败!", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(List<Mal> result) {
				// public links have no schema
				Schema schema = null;
				// treeNode is the container found above, so this test decides which kind of link
				// the dialog creates; the cast to DBLinks is valid only for the schema-level node.
				if (treeNode instanceof DBLinksNode) {
					schema = ((DBLinks) treeNode.getNodeObject()).getSchema();
				}
				
				DBLinkDialog dblinkDialog = new DBLinkDialog(1, dbLinkNode, schema, result);
				dblinkDialog.draw();
				afterDoRun();
			}
		});
	}
}
