/*
 * Shows a table's definition text read-only in a CodeMirror editor with line numbers, titled with
 * the table name in quotes. createDialogArea puts the editor into a form inside a horizontal
 * layout that hides overflow, and passes both containers to the editor.
 */
package com.norrolix.dem.client.dialog.admin;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class SYSMetadataDescDialog extends BaseDialog {
	private DynamicForm form;
	private CodeMirror msgTextAreaItem;
	
	private String tableDesc;
	private String tableName;
	
	private HLayout codeMirrorLayout;
	
	public SYSMetadataDescDialog(String tableDesc, String tableName) {
		this.tableDesc = tableDesc;
		this.tableName = tableName;
	}

	@Override
	protected String getDialogTitle() {
		// For a table named USERS the title reads 表定义 - "USERS"; the '"' chars are joined into the
		// string as text.
		return "表定义 - " + '"'+tableName+'"';
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected int getDialogMMCButton() {
		return 6;
	}

	@Override
	protected boolean suportButton() {
		return false;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		codeMirrorLayout = new HLayout();
		codeMirrorLayout.setOverflow(Overflow.HIDDEN);
		codeMirrorLayout.setWidth100();
		codeMirrorLayout.setHeight100();
		codeMirrorLayout.setPadding(0);
		
		form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		
		// The generated suffix gives each dialog instance its own editor id, so two open dialogs
		// do not share one id.
		msgTextAreaItem = new CodeMirror("code_mirror_"+CIDGenerator.generate(), new Canvas[] {form, codeMirrorLayout});
		msgTextAreaItem.setShowTitle(false);
		msgTextAreaItem.setReLoadCursor(true);
		msgTextAreaItem.setShowLineNum(true);
		msgTextAreaItem.setStyleActiveLine(true);
		msgTextAreaItem.setShowBorder(false);
		msgTextAreaItem.setText(tableDesc);
		// The text is set first and the editor is then made read-only, so the definition can be
		// viewed and scrolled but not changed.
		msgTextAreaItem.setReadOnly(true);
		
		msgTextAreaItem.setColSpan(2);
		form.setItems(new FormItem[] {msgTextAreaItem});
		
		codeMirrorLayout.addMember(form);
		layout.addMember(codeMirrorLayout);
	}
}
