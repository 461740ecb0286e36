/*
 * Shows read-only help text that describes the line format of an object-mapping import file.
 * createDialogArea fills a single-column form with one disabled, untitled text area and sets its
 * value to the text from buildExplain.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class ImportFileExplainDialog extends BaseDialog{

    @Override
    protected String getDialogTitle() {
        return "导入文件说明";
    }

    @Override
    protected int getDialogSize() {
        return 2;
    }

    @Override
    protected void createDialogArea(VLayout layout) {

        final DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight100();
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(1);
        form.setPadding(0);
        layout.addMember(form);

        TextAreaItem textItem=new TextAreaItem();
        textItem.setShowTitle(false);
        // Disabling the item keeps the help text from being edited.
        textItem.setDisabled(true);
        textItem.setWidth("*");
        textItem.setHeight("*");
        textItem.setColSpan(1);
        textItem.setValue(buildExplain());

        form.setItems(new FormItem[]{textItem});

    }

    /**
     * Each line ends with "\n". The text gives the full five-field form, shorter forms for when
     * the destination equals the source or the object is a table, and the list of allowed
     * object_type values. Every line starts with "#" except the object type lines and the " #说明:"
     * line, which starts with a space.
     */
    private String buildExplain(){
        StringBuffer explain=new StringBuffer();
        explain.append("#source_schema,source_object,dest_schema,dest_object,object_type").append("\n");
        explain.append("#例如\"SYSTEM\",\"T1\",\"SYSTEM\",\"T2\",\"table\"").append("\n");
        explain.append(" #说明:").append("\n");
        explain.append("#1.如果目的和源一样,可以不指定").append("\n");
        explain.append("#例如\"SYSTEM\",\"T1\",\"table\"").append("\n");
        explain.append("#2.如果对象是表,可以不指定").append("\n");
        explain.append("#例如\"SYSTEM\",\"T1\"").append("\n");
        explain.append("#3.object_type包括如下值:").append("\n");
        explain.append("table,view,schema,sequence,procedure,function,package,").append("\n");
        explain.append("synonym_pri,synonym_pub,class,trigger,mview,type,directory,").append("\n");
        explain.append("context,job,program,schedule").append("\n");

        return explain.toString();
    }

}
