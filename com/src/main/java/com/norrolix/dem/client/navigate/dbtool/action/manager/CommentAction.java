/*
 * Fetches the stored comment of the selected database object over RPC and opens the comment dialog
 * with that text. A failed fetch shows an error instead, and afterDoRun ends both outcomes.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.CommentDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ICommentService;
import com.norrolix.dem.client.service.dbtool.manager.ICommentServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class CommentAction extends ToolTreeNodeAction {

    /**
     * Static, so one async proxy is shared by every CommentAction instance.
     */
    private static final ICommentServiceAsync commentService=GWT.create(ICommentService.class);
    
    public CommentAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "注释";
    }

    @Override
    public String getActionImage() {
        return null;
    }

	/**
	 * Returns true because the dialog opens only after the RPC answers; each callback calls
	 * afterDoRun.
	 */
	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

    @Override
    protected void doRun(ListGridRecord... selections) throws Exception {
        // The node object must be a DatabaseObject or the cast throws before any request is sent.
        commentService.getComment(httpSession, (DatabaseObject)treeNode.getNodeObject(), new AsyncCallback<String>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取注释失败!",caught);
                afterDoRun();
            }

            @Override
            public void onSuccess(String result) {
                // The result is handed over as received, so the dialog gets whatever text the
                // service returned, null included.
                CommentDialog dialog = new CommentDialog((ToolTreeNode)treeNode,result);
                dialog.draw();
                afterDoRun();
            }
        });
    }

}
