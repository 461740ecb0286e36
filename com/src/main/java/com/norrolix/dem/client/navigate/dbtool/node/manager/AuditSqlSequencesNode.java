/*
 * Lists SQL sequence audit entries as a tree node. loadChild asks the audit service, over the
 * node's session, for the sequences and adds one AuditSqlSequenceNode child per entry, or shows an
 * error dialog if the call fails. The context menu puts a create action ahead of the inherited
 * filter and refresh actions.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditSqlSequenceCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.manager.model.AuditSqlSequence;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class AuditSqlSequencesNode extends FilterableTreeNode {

	public AuditSqlSequencesNode(CommonTreeNode parentNode, Object auditSqlSequences) {
		super(parentNode, auditSqlSequences);
	}

	@Override
	public String getNodeTitle() {
		return "SQL序列";
	}

	protected void loadChild() {
		IAuditServiceAsync auditService = (IAuditServiceAsync) GWT.create(IAuditService.class);
		auditService.getAuditSqlSequences(httpSession, new AsyncCallback<List<AuditSqlSequence>>() {
			public void onSuccess(List<AuditSqlSequence> sqlSeqList) {				
				// A null list would throw here. An empty list leaves the node with no children.
				for(AuditSqlSequence sqlSeq : sqlSeqList) {
					addChild(new AuditSqlSequenceNode(AuditSqlSequencesNode.this, sqlSeq));
				}
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取SQL序列审计失败!",caught);
			}
		});

	}

    public CommonContextAction[] getSingleActions() {
	    // Separators split the menu into three groups: create, filter set and remove, and refresh.
	    return new CommonContextAction[] {
	    		new AuditSqlSequenceCreateAction(this),
	    		separatorAction,
	    		getFilterSettingAction(),
			    getFilterRemoveAction(),
	    		separatorAction,
			    refreshAction
			  };
	}

}
