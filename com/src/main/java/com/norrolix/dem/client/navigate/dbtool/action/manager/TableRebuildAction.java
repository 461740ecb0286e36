/*
 * Confirms and then rebuilds the database object behind a tree node. For a table, it calls the
 * table service to rebuild either indexes or columns, chosen by the rebuildColumn flag. For an
 * index, it opens an index rebuild dialog. doRun only opens the confirmation, so all work happens
 * in the confirm callback and the RPC callbacks. Each branch, including cancel and a node object
 * of another type, ends in afterDoRun, which this class extends to refresh the node.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.IndexRebuildDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.IndexNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class TableRebuildAction extends ToolTreeNodeAction{
	
	/**
	 * Chooses between column rebuild and index rebuild; it changes the action name, the confirm
	 * and result messages, and which service method is called.
	 */
	private boolean rebuildColumn = false;

	/**
	 * Defaults to the index-rebuild variant.
	 */
	public TableRebuildAction(CommonTreeNode treeNode) {
		this(treeNode, false);
	}
	
	
	public TableRebuildAction(CommonTreeNode treeNode, boolean rebuildColumn) {
		super(treeNode);
		this.rebuildColumn = rebuildColumn;
	}


	@Override
	public String getActionName() {
		return this.rebuildColumn?"重建列":"重建索引";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}
	
	
	@Override
	protected void afterDoRun() {
		// The refresh runs after the base cleanup, so the tree shows the node's state after a
		// rebuild, a failure or a cancel.
		super.afterDoRun();
		this.treeNode.refresh();
	}

	@Override
	protected void doRun(ListGridRecord... selectRecords) throws Exception {
		final HttpSession httpSession = ((ToolTreeNode)this.treeNode).getHttpSession();
		
		final ITableServiceAsync tableService = GWT.create(ITableService.class);
		// The node object is taken as a DatabaseObject; its runtime type, Table or Index, decides
		// the branch below.
		final DatabaseObject dbObj = (DatabaseObject)this.treeNode.getNodeObject();
		
		SimpleMessageDialog.openConfirm("("+dbObj.getFullName()+")确定执行重建"+(this.rebuildColumn?"列":"")+"?", new SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String buttonId) {
				// Only the button id 确定 goes ahead; any other id falls to the final else and just
				// ends the run.
				if(CStringUtil.equals(buttonId, "确定")){
					if(dbObj instanceof Table) {
						final Table table = (Table)dbObj;
						AsyncCallback<Void> callback = new AsyncCallback<Void>(){
							@Override
							public void onFailure(Throwable caught) {
								com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("表("+table.getFullName()+")重建"+(rebuildColumn?"列":"")+"失败!", caught);
								afterDoRun();
							}
							@Override
							public void onSuccess(Void result) {
								SimpleMessageDialog.openInformation("表("+table.getFullName()+")重建"+(rebuildColumn?"列":"")+"成功!");
								afterDoRun();
							}
						};
						if(rebuildColumn){
							tableService.rebuildTableColumn(httpSession, table, callback);
						}else{
							tableService.rebuildTable(httpSession, table, callback);
						}
					}else if(dbObj instanceof Index){
						Index index = (Index)dbObj;
						// Wraps the index in a new IndexNode under the current node for the
						// dialog. afterRebuild hooks the dialog's completion back into this
						// action's afterDoRun, so the run ends when the dialog reports a rebuild,
						// not when it is drawn.
						IndexRebuildDialog dialog = new IndexRebuildDialog(new IndexNode(treeNode, index)){
							@Override
							public void afterRebuild() {
								 TableRebuildAction.this.afterDoRun();
							}
						};
						dialog.draw();
					}else{
						// Node objects that are neither tables nor indexes are skipped, but the
						// run is still closed.
						afterDoRun();
					}
				}else{
					afterDoRun();
				}
			}
		});
	}
}
