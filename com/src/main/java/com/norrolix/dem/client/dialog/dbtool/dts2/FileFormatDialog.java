/*
 * Lets the user set the row separator, column separator, text qualifier and
 * first-row-has-column-names flag of a TxtTransformFile, and edits that model object in place.
 * createDialogArea builds a three-column form from createFormItems, which also stores each item in
 * a field. initDialog reads those fields, so the items must be created before it runs. checkFields
 * validates the selections and writes them back to the model only when every check passes. A
 * subclass can give the checkbox its own row by overriding checkButtonInNewLine.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FileFormatDialog extends BaseDialog{

    /**
     * Held by reference and changed directly by checkFields, so the caller sees the new settings
     * on its own object.
     */
    private TxtTransformFile txtTransformFile;
    private ComboBoxItem rowCombo;
    private CheckboxItem checkButton;
    private ComboBoxItem columnCombo;
    private ComboBoxItem textCombo;

    public FileFormatDialog(TxtTransformFile txtTransformFile) {
        this.txtTransformFile = txtTransformFile;
    }

    /**
     * Swapping the model does not refresh the form; the next checkFields writes the current
     * selections into the new object.
     */
    public void setTxtTransformFile(TxtTransformFile txtTransformFile) {
        this.txtTransformFile = txtTransformFile;
    }

    @Override
    protected String getDialogTitle() {
        return "设置文本文件格式";
    }

    @Override
    protected int getDialogSize() {
        return 1;
    }

    @Override
    public void createDialogArea(VLayout layout)
    {
        final String labelWidth = "80";

        final DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        // The label column is fixed at 80 and the two remaining columns share the leftover width.
        form.setColWidths(labelWidth, "*", "*");
        form.setPadding(0);
        layout.addMember(form);

        List<FormItem> items = createFormItems();
        form.setFields(items.toArray(new FormItem[items.size()]));
    }

    /**
     * Returns, in display order, the row combo, the checkbox, the column combo and the text combo,
     * and assigns each to its field. A second call replaces the fields with new items.
     */
    public List<FormItem> createFormItems() {
        List<FormItem> items = new ArrayList<FormItem>();

        rowCombo = new ComboBoxItem();
        rowCombo.setTitle("行分隔符");
        rowCombo.setWrapTitle(false);
        rowCombo.setColSpan(1);
        rowCombo.setWidth("*");

        // Keys are the separator strings stored in the model and values are the labels shown.
        // Insertion order sets the option order, so the first-option default is "\r\n".
        LinkedHashMap<String,String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put("\r\n", "{CR}{LF}");
        // This key is a carriage return, like the "\r\n" and "\n" keys use real control characters.
        valueMap.put("\r", "{CR}");
        valueMap.put("\n", "{LF}");
        valueMap.put(";", "分号");
        valueMap.put("|", "垂直条");
        valueMap.put(",", "逗号");
        rowCombo.setValueMap(valueMap);
        rowCombo.setDefaultToFirstOption(true);
        items.add(rowCombo);

        // The title is hidden and start/end row are off, so the checkbox sits on the same line as
        // the neighbouring combo unless checkButtonInNewLine returns true.
        checkButton = new CheckboxItem();
        checkButton.setTitle("第一行含有列名称");
        checkButton.setWrapTitle(false);
        checkButton.setShowTitle(false);
        checkButton.setStartRow(false);
        checkButton.setEndRow(false);
        checkButton.setColSpan(1);
        checkButton.setWidth("*");

        if (checkButtonInNewLine()) {
            checkButton.setStartRow(true);
            checkButton.setEndRow(true);
        }

        items.add(checkButton);

        columnCombo = new ComboBoxItem();
        columnCombo.setTitle("列分隔符");
        columnCombo.setWrapTitle(false);
        columnCombo.setColSpan(1);
        columnCombo.setWidth("*");

        // Only ",", ";" and "|" are offered here, so line-break characters cannot be picked as a
        // column separator.
        valueMap = new LinkedHashMap<String, String>();
        valueMap.put(",", "逗号");
        valueMap.put(";", "分号");
        valueMap.put("|", "垂直条");

        columnCombo.setValueMap(valueMap);
        columnCombo.setDefaultToFirstOption(true);
        items.add(columnCombo);

        textCombo = new ComboBoxItem();
        textCombo.setTitle("文本限定符");
        textCombo.setWrapTitle(false);
        textCombo.setColSpan(1);
        textCombo.setWidth("*");

        valueMap = new LinkedHashMap<String, String>();
        valueMap.put("\"", "双引号{\"}");
        valueMap.put("'", "单引号 {'}");
        // The empty key stands for no qualifier. checkFields accepts an empty value only while
        // this "<无>" label is displayed.
        valueMap.put("", "<无>");

        textCombo.setValueMap(valueMap);
        textCombo.setDefaultToFirstOption(true);
        items.add(textCombo);

        return items;
    }

    /**
     * 复选框是否单独占一行,默认返回false
     */
    protected boolean checkButtonInNewLine(){
        return false;
    }

    @Override
    public void initDialog() {
        String columnSeparator=this.txtTransformFile.getColumnSeparator();
        String rowSeparator=this.txtTransformFile.getRowSeparator();
        String textQuote=this.txtTransformFile.getTextQuote();
        boolean showColumnHeaders=this.txtTransformFile.isShowColumnHeaders();

        // Null or empty model values leave the combo on its first option. For example, an empty
        // row separator shows {CR}{LF}.
        if(CStringUtil.isNotEmpty(columnSeparator)){
            columnCombo.setValue(columnSeparator);
        }
        if(CStringUtil.isNotEmpty(rowSeparator)){
                rowCombo.setValue(rowSeparator);
        }
        if(CStringUtil.isNotEmpty(textQuote)){
            textCombo.setValue(textQuote);
        }

        // The header flag is loaded here, and checkFields writes the checkbox back to the model.
        checkButton.setValue(showColumnHeaders);
    }

    @Override
    public boolean checkFields(){
        // The checks run in the order column, row, qualifier. The first failure shows an error,
        // focuses that combo and returns false before any setter runs, so the model never receives
        // a partial update.
        String columnSeparator=null;
        String rowSeparator=null;
        String textQuote=null;

        //检查列分隔符
        columnSeparator=columnCombo.getValueAsString();
        if(CStringUtil.isEmpty(columnSeparator)){
            SimpleMessageDialog.openError("列分隔符不能为空");
            columnCombo.focusInItem();
            return false;
        }

        rowSeparator=rowCombo.getValueAsString();
        if(CStringUtil.isEmpty(rowSeparator)){
            SimpleMessageDialog.openError("行分隔符不能为空");
            rowCombo.focusInItem();
            return false;
        }

        textQuote=textCombo.getValueAsString();
        // Choosing "<无>" gives value "" with display "<无>" and passes, storing "" as the
        // qualifier. An empty value under any other display text is rejected.
        if(CStringUtil.isEmpty(textQuote)&&!textCombo.getDisplayValue().equals("<无>")){
            SimpleMessageDialog.openError("文本限定符不能为空");
            textCombo.focusInItem();
            return false;
        }

        txtTransformFile.setColumnSeparator(columnSeparator);
        txtTransformFile.setRowSeparator(rowSeparator);
        txtTransformFile.setTextQuote(textQuote);
        // Boolean.TRUE.equals turns a null checkbox value into false.
        txtTransformFile.setShowColumnHeaders(Boolean.TRUE.equals(checkButton.getValueAsBoolean()));

        return true;
    }

    @Override
    protected void okPressed()
    {
        super.okPressed();
    }
}
