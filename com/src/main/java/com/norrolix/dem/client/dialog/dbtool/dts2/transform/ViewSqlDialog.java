/*
 * Opens a read-only dialog showing a given SQL string in a CodeMirror viewer without line numbers.
 * createDialogArea builds the form and viewer, and initDialog then loads the text saved by the
 * constructor, so the viewer must exist before initDialog runs.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class ViewSqlDialog extends BaseDialog {
    private CodeMirror sqlViewer;
    private String sql;
    
    public ViewSqlDialog(String sql) {
        this.sql = sql;
    }

    @Override
    protected String getDialogTitle() {
        return "预览建表语句";
    }

    @Override
    protected int getDialogSize() {
        return 5;
    }

    @Override
    protected void getDialogWidthAndHeight() {
        setWidth(550);
        setHeight(340);
    }

    @Override
    protected void createDialogArea(VLayout dialogLayout) {
        // sql编辑展示器
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight100();
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(2);
        form.setPadding(5);
        dialogLayout.addMember(form);
        
        // The viewer gets a newly generated id and is given both the form and the dialog layout as
        // its containing canvases.
        sqlViewer = new CodeMirror(CIDGenerator.generate(), new Canvas[] { form, dialogLayout });
        sqlViewer.setTitle("表结构");
        sqlViewer.setShowTitle(false);
        sqlViewer.setTitleOrientation(TitleOrientation.TOP);
        sqlViewer.setShowBorder(true);
        sqlViewer.setShowLineNum(false);
        sqlViewer.setReadOnly(true);
        sqlViewer.setWidth("100%");
        // Spans both form columns so the viewer fills the full width.
        sqlViewer.setColSpan(2);
        form.setFields(new FormItem[] { sqlViewer });
    }

    @Override
    protected void initDialog() {
        // Relies on createDialogArea having already assigned sqlViewer.
        sqlViewer.setText(sql);
    }
}
