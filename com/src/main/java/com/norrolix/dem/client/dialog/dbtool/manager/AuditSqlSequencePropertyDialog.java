/*
 * Shows the properties of an existing SQL sequence audit: getPropertyItems lists its name and SQL
 * text, and buildDDL asks the audit service for the create statements of the same object and shows
 * them joined.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.manager.model.AuditSqlSequence;
import com.norrolix.manager.model.DatabaseObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class AuditSqlSequencePropertyDialog extends DatabaseObjectPropertyDialog {
	private AuditSqlSequence sqlSeq;
	// 审计用Service
	private IAuditServiceAsync auditService = (IAuditServiceAsync) GWT.create(IAuditService.class);

	public AuditSqlSequencePropertyDialog(HttpSession httpSession, AuditSqlSequence sqlSeq) {
		super(httpSession, sqlSeq);
		this.sqlSeq = sqlSeq;
	}

	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {
		return "SQL序列属性";
	}

	@Override
	protected String getDialogImg() {
		return Images.AUDIT_SQL_SEQ;
	}

	@Override
	protected void buildDDL() {
		auditService.buildAuditSqlSequenceCreateDDL(httpSession, sqlSeq, new AsyncCallback<List<String>>() {
			public void onSuccess(List<String> sqlList) {
				StringBuilder sql = new StringBuilder();
				for (String s : sqlList) {
					// Statements are separated by a blank line: ["A", "B"] becomes "A\n\nB\n\n",
					// and an empty list gives empty text.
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
	protected PropertyItem[] getPropertyItems() {
		// Both rows are read from sqlSeq each time this method is called, so they reflect the
		// object's values at that moment.
		PropertyItem rows[] = new PropertyItem[2];
		rows[0] = new PropertyItem("名称", sqlSeq.getName(), "改SQL序列审计的名称");
		rows[1] = new PropertyItem("SQL序列", sqlSeq.getSqlStr(), "对应的审计SQL序列");
		return rows;
	}
}
