/*
 * Follows the same flow as the script dialog but with no mode choice. createDialogArea places a
 * read-only CodeMirror editor in a one-column form, and initDialog makes it editable and loads
 * value. okPressed writes the edited text back to value before the base dialog's OK handling runs.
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

public class SqlModifyDialog extends CommonDialog {
  private CodeMirror codeMirror;
  private String image;
  private String title;
  protected String value;

  public SqlModifyDialog(String image, String title, String value) {
    super(2);
    this.image = image;
    this.title = title;
    this.value = value;
  }

  @Override
  protected String getDialogImg() {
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
    // The editor gets a freshly generated id and receives both the form and the outer layout as
    // its canvases.
    codeMirror = new CodeMirror(CIDGenerator.generate(), new Canvas[]{sqlForm, layout});
    codeMirror.setShowTitle(false);
    codeMirror.setShowBorder(true);
    codeMirror.setShowLineNum(true);
    codeMirror.setReadOnly(true);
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
    // Reading the text before super.okPressed means value is already updated when the base class's
    // OK handling runs.
    value = codeMirror.getText();
    super.okPressed();
  }
}
