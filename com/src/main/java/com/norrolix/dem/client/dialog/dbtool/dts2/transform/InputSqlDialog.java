/*
 * Collects one SQL statement in a CodeMirror editor placed inside a two-column form, and keeps the
 * editor text only when OK is pressed; callers then read it through getSql.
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
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class InputSqlDialog extends BaseDialog
{
    private CodeMirror sqlEditor;
    private String sql;
    protected StaticTextItem      sourceTextItem;
    
    @Override
    protected String getDialogTitle()
    {
        return "SQL";
    }

    @Override
    protected void createDialogArea(VLayout layout)
    {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(2);
        form.setColWidths(new Object[]{"40", "*"});
        form.setPadding(0);

        layout.addMember(form);
        // The editor is created with a generated id and is given both the form and the outer
        // layout.
        sqlEditor = new CodeMirror(CIDGenerator.generate(), new Canvas[]{form, layout});
        sqlEditor.setTitle("查询语句");
        sqlEditor.setShowTitle(false);
        sqlEditor.setTitleOrientation(TitleOrientation.TOP);
        sqlEditor.setShowBorder(true);
        sqlEditor.setShowLineNum(false);
        sqlEditor.setWidth("100%");
        sqlEditor.setColSpan(4);
        form.setFields(new FormItem[]{sqlEditor});
    }

    public String getSql()
    {
        // Returns null until okPressed has run.
        return sql;
    }
    
    @Override
    protected void okPressed()
    {
       // The text is read before the base OK handling runs, so getSql returns what the editor held
       // at that moment.
       sql = sqlEditor.getText();

       super.okPressed();
    }
}
