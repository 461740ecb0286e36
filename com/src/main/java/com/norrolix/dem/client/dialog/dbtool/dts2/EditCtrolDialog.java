/*
 * Edits control file text in a CodeMirror editor. initDialog loads the text given to the
 * constructor into the editor when that text is not empty. okPressed reads the editor back into
 * ctrl, runs the base OK handling and passes the edited text to afterOk, an empty hook for
 * subclasses.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class EditCtrolDialog extends BaseDialog {
	private CodeMirror sqlViewer;
	private String ctrl;

	public EditCtrolDialog(String ctrl) {
		super();
		this.ctrl = ctrl;
	}

	@Override
	protected String getDialogTitle() {
		return "编辑控制文件";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout dialogBody) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setPadding(5);
		dialogBody.addMember(form);
		// Each dialog gets a freshly generated id for its editor, and the form and dialog body
		// canvases are passed in with it.
		sqlViewer = new CodeMirror(CIDGenerator.generate(), new Canvas[] { form, dialogBody });
		sqlViewer.setTitle("控制文件内容");
		sqlViewer.setWrapTitle(false);
		sqlViewer.setTitleOrientation(TitleOrientation.TOP);
		sqlViewer.setShowBorder(true);
		sqlViewer.setShowLineNum(false);
		sqlViewer.setWidth("100%");
		sqlViewer.setColSpan(2);
		form.setFields(new FormItem[] { sqlViewer });
	}

	@Override
	protected void initDialog() {
		if (CStringUtil.isNotEmpty(ctrl)) {
			sqlViewer.setText(ctrl);
		}
	}

	@Override
	protected void okPressed() {
		// ctrl is overwritten only here, so if OK is never pressed it keeps the constructor's
		// value.
		this.ctrl = sqlViewer.getText();
		super.okPressed();
		afterOk(ctrl);
	}

	protected void afterOk(String ctrl) {
	}
}
