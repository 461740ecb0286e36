/*
 * Builds a dialog for creating an SQL sequence audit, with a general page holding a name field and
 * a CodeMirror SQL editor, plus a DDL page. checkFields copies trimmed form values into the
 * AuditSqlSequence given to the constructor, and buildDDL and okPressed both send that same object
 * to the audit service asynchronously. After a successful create, a node for the audit is added
 * under the parent tree node and the dialog is destroyed.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AuditSqlSequenceNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AuditSqlSequencesNode;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.manager.model.AuditSqlSequence;
import com.norrolix.manager.model.DatabaseObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

import java.util.List;

public class AuditSqlSequenceDialog extends DatabaseObjectDialog {
	private TextItem sqlSeqNameText;
	private CodeMirror sqlSeqTv;
	/**
	 * Mutated in place by checkFields; the same instance is sent to the service and wrapped by the
	 * new tree node.
	 */
	private AuditSqlSequence sqlSeq;
	// 审计用Service
	private IAuditServiceAsync auditService = (IAuditServiceAsync) GWT.create(IAuditService.class);

	public AuditSqlSequenceDialog(ToolTreeNode dbObjectTreeNode, AuditSqlSequence sqlSeq) {
		super(dbObjectTreeNode);
		this.sqlSeq = sqlSeq;
	}

	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {
		return "新建SQL序列审计";
	}

	@Override
	protected String getDialogImg() {
		return Images.AUDIT_SQL_SEQ;
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
		addDDLPage();
	}

	private void addGeneralPage() {
		DynamicForm comp = newPage("常规");
		comp.setNumCols(2);

		sqlSeqNameText = new TextItem();
		sqlSeqNameText.setTitle("名称");
		sqlSeqNameText.setWidth("*");

		sqlSeqTv = new CodeMirror(CIDGenerator.generate());
		sqlSeqTv.setTitle("SQL序列");
		sqlSeqTv.setWidth("*");
		comp.setFields(new FormItem[] { sqlSeqNameText, sqlSeqTv });
	}

	@Override
	protected void okPressed() {
		auditService.createAuditSqlSequence(httpSession, sqlSeq, new AsyncCallback<Void>() {
			public void onSuccess(Void result) {
				AuditSqlSequenceNode node = new AuditSqlSequenceNode(dbObjectTreeNode, sqlSeq);
				((AuditSqlSequencesNode) dbObjectTreeNode).addChild(node);

				destroy();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("SQL序列审计创建失败!", caught);
				// On failure the dialog stays open, and enableDialog is called so the user can
				// retry.
				enableDialog();
			}
		});
	}

	@Override
	protected void buildDDL() {
		auditService.buildAuditSqlSequenceCreateDDL(httpSession, sqlSeq, new AsyncCallback<List<String>>() {
			public void onSuccess(List<String> sqlList) {
				StringBuilder sql = new StringBuilder();
				for (String s : sqlList) {
					// Each statement is followed by two newlines, so ["A", "B"] becomes
					// "A\n\nB\n\n"; an empty list gives empty DDL text.
					sql.append(s).append("\n").append("\n");
				}
				setDDL(sql.toString());
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("DDL语句获取失败!", caught);
			}
		});
	}

	@Override
	protected boolean checkFields(boolean check) {
		String value;
		value = CStringUtil.trimToEmpty(sqlSeqNameText.getValueAsString());
		// With check false, validation is skipped but the trimmed values are still copied into
		// sqlSeq, even when empty.
		if (check && CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("名称不能为空!");
			sqlSeqNameText.focusInItem();
			// Returning here leaves sqlSeq unchanged and skips the SQL check, so only the first
			// empty field is reported.
			return false;
		}
		sqlSeq.setName(value);

		value = CStringUtil.trimToEmpty(sqlSeqTv.getText());
		if (check && CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("SQL序列不能为空!");
			sqlSeqTv.focusInItem();
			return false;
		}
		sqlSeq.setSqlStr(value);
		return true;
	}
}
