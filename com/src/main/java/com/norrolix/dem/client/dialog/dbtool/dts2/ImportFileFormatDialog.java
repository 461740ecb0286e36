/*
 * Collects the encoding, column separator and text qualifier for an import file. The constructor
 * values are used only by initDialog to preselect the combos. okPressed validates the current
 * selections, runs the base handling and passes the results to afterOkPressed, which is empty here
 * and can be overridden. The stored fields are never updated.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImportFileFormatDialog extends BaseDialog{

    /**
     * Index 0 marks automatic detection. okPressed converts it, or a null selection, into a null
     * encoding, while every other entry, "<默认>" included, is passed on as its literal string.
     */
    private final String[] encodeTags = new String[]{"<自动识别>","<默认>","GB2312","GBK",
            "GB18030","UTF-8","UTF-16", "ISO-8859-1"};
    private ComboBoxItem encodeCombo;
    private ComboBoxItem columnCombo;
    private ComboBoxItem textCombo;

    private String encode;
    private String colSplit;
    private String textQuote;

    public ImportFileFormatDialog(String encode, String colSplit, String textQuote) {
        super();
        this.encode = encode;
        this.colSplit = colSplit;
        this.textQuote = textQuote;
    }

    @Override
    protected String getDialogTitle() {
        return "设置文件格式";
    }

    @Override
    protected int getDialogSize() {
        return 1;
    }

    @Override
    protected void createDialogArea(VLayout layout) {
        final String labelWidth = "80";

        final DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        form.setColWidths(labelWidth, "*", "*");
        form.setPadding(0);
        layout.addMember(form);

        List<FormItem> items = new ArrayList<FormItem>();

        encodeCombo=new ComboBoxItem();
        encodeCombo.setTitle("文件编码");
        encodeCombo.setWrapTitle(false);
        encodeCombo.setColSpan(2);
        encodeCombo.setWidth("*");

        // A plain array is used, so each option's value and label are the same string.
        encodeCombo.setValueMap(encodeTags);
        encodeCombo.setDefaultToFirstOption(true);
        items.add(encodeCombo);

        columnCombo=new ComboBoxItem();
        columnCombo.setTitle("列分隔符");
        columnCombo.setWrapTitle(false);
        columnCombo.setColSpan(2);
        columnCombo.setWidth("*");

        Map<String,String> map = new LinkedHashMap<String,String>();
        map.put(",","逗号");
        map.put(";","分号");
        map.put("|","垂直条");
        // The options are copied into a fresh LinkedHashMap, which keeps the order comma,
        // semicolon, vertical bar.
        columnCombo.setValueMap(new java.util.LinkedHashMap(map));

        columnCombo.setDefaultToFirstOption(true);
        items.add(columnCombo);
        textCombo=new ComboBoxItem();
        textCombo.setTitle("文本限定符");
        textCombo.setWrapTitle(false);
        textCombo.setColSpan(2);
        textCombo.setWidth("*");

        map = new LinkedHashMap<String,String>();
        map.put("\"","双引号");
        map.put("'","单引号");
        // The empty key means no qualifier, and initDialog selects it when the given textQuote is
        // null or empty.
        map.put("","无");
        textCombo.setValueMap(new java.util.LinkedHashMap(map));

        textCombo.setDefaultToFirstOption(true);
        items.add(textCombo);

        form.setFields(items.toArray(new FormItem[items.size()]));
    }

    @Override
    protected void initDialog() {
        // Null or empty inputs fall back to ",", "" and the first encoding tag, so every combo
        // gets a value.
        if (CStringUtil.isNotEmpty(colSplit)) {
            columnCombo.setValue(colSplit);
        }else{
            columnCombo.setValue(",");
        }
        // 文本限定符初始化
        if (CStringUtil.isNotEmpty(textQuote)){
            textCombo.setValue(textQuote);
        } else{
            textCombo.setValue("");
        }
         if (CStringUtil.isEmpty(encode)){
             encodeCombo.setValue(encodeTags[0]);
         }else{
             encodeCombo.setValue(encode);
         }
    }

    @Override
    protected void okPressed() {
        // On any failure the buttons are re-enabled and the method returns before super.okPressed,
        // so the dialog stays open and afterOkPressed is not called.
        String columnSeparator=columnCombo.getValueAsString();

        if(CStringUtil.isEmpty(columnSeparator)){
            SimpleMessageDialog.openError("列分隔符不能为空!");
            enableButtonsAndHideWaiting();
            return;
        }

        String encode=null;
        String textQuote=textCombo.getValueAsString();

        if(encodeCombo.getValueAsString() == null || this.encodeTags[0].equals(encodeCombo.getValueAsString())){
            encode=null;
        }else{
            encode=encodeCombo.getValueAsString();
        }

        // For example, a "|" separator with a "|" qualifier is rejected. An empty qualifier can
        // never match here because an empty separator has already been rejected.
        if (columnSeparator.equals(textQuote)) {
            SimpleMessageDialog.openWarning("列分隔符和文本限定符不能相同!");
            enableButtonsAndHideWaiting();
            return;
        }

        // The base handling runs first and afterOkPressed runs second, with the validated values
        // rather than the constructor's.
        super.okPressed();

        afterOkPressed(encode,columnSeparator,textQuote);
    }

    protected void afterOkPressed(String encode, String colSplit, String textQuote) {
    }

}
