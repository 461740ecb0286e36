/*
 * Shows a database object's definition read-only, in one of two views chosen from
 * DBObjectShowInfo.isShowSqlTree: a PlsqlLayout with a SQL tree, or a CodeMirror viewer inside a
 * form. createDialogArea builds whichever view is chosen, and initDialog then fills it. initDialog
 * therefore needs createDialogArea to have run first, because each of its branches uses the field
 * that only the matching branch creates.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.PlsqlLayout;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.sqlhyperlink.DBObjectShowInfo;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.layout.VLayout;

public class SqlHyperlinkDialog extends BaseDialog {

	private String dbObjFullName;
	private String ddl;
	/**
	 * Fixed at construction, so createDialogArea and initDialog always take the same branch, and
	 * only one of plsqlLayout and sqlViewer is ever set.
	 */
	private boolean showSqlTree;
	private String innerObjectName;
	private PlsqlLayout plsqlLayout;
	private CodeMirror sqlViewer;
	private HttpSession httpSession;

	public SqlHyperlinkDialog(DBObjectShowInfo dbObjectShowInfo, HttpSession httpSession) {
		this.ddl = dbObjectShowInfo.getDefine();
		this.showSqlTree = dbObjectShowInfo.isShowSqlTree();
		this.innerObjectName = dbObjectShowInfo.getInnerObjectName();
		this.dbObjFullName = dbObjectShowInfo.getDbObjFullName();
		this.httpSession = httpSession;
	}

	@Override
	protected String getDialogImg() {
		return Images.SQL;
	}

	@Override
	protected String getDialogTitle() {
		return "对象定义 - " + dbObjFullName;
	}

	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		if (showSqlTree) {
			plsqlLayout = new PlsqlLayout(httpSession, ddl, "");
			plsqlLayout.setWidth100();
			plsqlLayout.setHeight100();
			plsqlLayout.setLayoutMargin(0);
			layout.addMember(plsqlLayout);
		} else {
			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setHeight100();
			form.setTitleAlign(Alignment.LEFT);
			form.setNumCols(2);
			form.setPadding(5);
			layout.addMember(form);

			// Each dialog instance gets a newly generated id for its viewer.
			sqlViewer = new CodeMirror(CIDGenerator.generate(), new Canvas[]{form, layout});
			sqlViewer.setShowTitle(false);
			sqlViewer.setTitleOrientation(TitleOrientation.TOP);
			sqlViewer.setShowBorder(true);
			sqlViewer.setShowLineNum(true);
			// Read-only because this dialog only displays the definition.
			sqlViewer.setReadOnly(true);
			sqlViewer.setWidth("100%");
			sqlViewer.setColSpan(2);
			form.setFields(sqlViewer);
		}
	}

	@Override
	protected void initDialog() {
		if (showSqlTree) {
			// The tree is refreshed before the inner object is selected, so the node lookup runs
			// against the tree built from the DDL.
			plsqlLayout.refreshSqlTree();
			plsqlLayout.selectInnerObjectNode(innerObjectName);
		} else {
			// The text is set here rather than in createDialogArea, after the viewer has been
			// placed in the form.
			sqlViewer.setText(ddl);
		}
	}
}
