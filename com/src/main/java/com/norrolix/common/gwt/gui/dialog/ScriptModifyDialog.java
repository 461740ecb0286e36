/*
 * Lets the user edit a script in a CodeMirror editor inside a dialog and keeps the result in
 * value. createDialogArea builds the editor read-only and picks its mode from isShell. initDialog
 * then lifts the read-only flag at runtime and loads value, so it depends on createDialogArea
 * having created the editor. okPressed copies the edited text back into value before the base
 * dialog's own OK handling, so callers reading value afterwards see the edit.
 */
package com.norrolix.common.gwt.gui.dialog;

import com.norrolix.common.codemirror.CodeMirror;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonDialog;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class ScriptModifyDialog extends CommonDialog {
  private CodeMirror codeMirror;
  private String image;
  private String title;
  protected String value;
  private boolean isShell;

  public ScriptModifyDialog(String image, String title, String value) {
    // Without the flag, the dialog takes the isShell branch in createDialogArea.
    this(image, title, value, true);
  }

  public ScriptModifyDialog(String image, String title, String value, boolean isShell) {
    super(2);
    this.image = image;
    this.title = title;
    this.value = value;
    this.isShell = isShell;
  }

  @Override
  protected String getDialogImg() {
    // trimToEmpty turns a null image or title into an empty string instead of passing null on.
    return CStringUtil.trimToEmpty(image);
  }

  @Override
  protected String getDialogTitle() {
    return CStringUtil.trimToEmpty(title);
  }

  @Override
  protected int getDialogSize() {
    return 4;
  }

  @Override
  protected void createDialogArea(VLayout layout) {
    DynamicForm sqlForm = new DynamicForm();
    sqlForm.setWidth100();
    sqlForm.setHeight100();
    sqlForm.setNumCols(1);
    codeMirror = new CodeMirror(CIDGenerator.generate(), new Canvas[]{sqlForm, layout});
    codeMirror.setShowTitle(false);
    codeMirror.setShowBorder(true);
    codeMirror.setShowLineNum(true);
    codeMirror.setReadOnly(true);
    if (isShell) {
      codeMirror.setMode(7);
    } else {
      codeMirror.setMode(6);
    }
    sqlForm.setFields(new FormItem[]{codeMirror});
    layout.addMember(sqlForm);
  }

  @Override
  protected void initDialog() {
    codeMirror.setReadOnlyInRuntime(false);
    codeMirror.setText(value);
  }

  @Override
  protected void okPressed() {
    value = codeMirror.getText();
    super.okPressed();
  }
}
