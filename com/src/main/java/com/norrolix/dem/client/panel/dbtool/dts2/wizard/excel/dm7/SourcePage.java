/*
 * Source page of the Excel-to-database wizard: it takes one .xls or .xlsx file with no encoding
 * option. It adds a radio that chooses between reading every cell as a string and reading cells in
 * the sheet's set format. The choice travels through ExcelTransformFile's cellAsString flag.
 * initForm sets the radio from the flag, and initTransformFile writes it back into the config's
 * transform file after the superclass has run.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.excel.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.filepage.FilePage;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;

import java.util.LinkedHashMap;
import java.util.List;

public class SourcePage extends FilePage {

    private RadioGroupItem dataTypeRadioItem;
    /**
     * Radio keys: STRING means cellAsString true, and any other value, including DATA_FORMAT,
     * means false.
     */
    private static final String DATA_FORMAT = "dataFormat";
    private static final String STRING = "string";

    public SourcePage() {
        super("Source");
        setSourcePage(true);
    }


    @Override
    protected boolean supportMultiFile() {
        return false;
    }

    @Override
    protected boolean supportEncode() {
        return false;
    }

    @Override
    public String doGetFileTypes() {
        return "*.xls;*.xlsx";
    }

    @Override
    protected TransformFile[] getTransformFile() {
        return new TransformFile[]{((TransformerConfigMode) getMetaData().getConfig()).getTransformFile()};
    }

    @Override
    protected List<FormItem> createFormItems() {
        // Unlike the Word destination page, the superclass fields come first here and the radio is
        // appended after them.
        List<FormItem> items = super.createFormItems();

        dataTypeRadioItem = new RadioGroupItem();
        dataTypeRadioItem.setTitle("数据读取方式");
        dataTypeRadioItem.setWrap(false);//不换行
        dataTypeRadioItem.setWrapTitle(false);
        dataTypeRadioItem.setVertical(false);
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
        valueMap.put(STRING, "全部按照字符串读取");
        valueMap.put(DATA_FORMAT, "按照设定的数据格式读取(每一列的格式以第二行的格式为基准,第一行为列名)");
        dataTypeRadioItem.setValueMap(valueMap);
        dataTypeRadioItem.setDefaultValue(STRING);
        dataTypeRadioItem.setColSpan(2);
        items.add(dataTypeRadioItem);

        return items;
    }

    @Override
    protected void initForm(TransformFile transformFile, boolean existFile) {
        // A null file leaves the radio at its STRING default, and the superclass still gets the
        // null.
        if (transformFile != null) {
            if (((ExcelTransformFile) transformFile).isCellAsString()) {
                dataTypeRadioItem.setValue(STRING);
            } else {
                dataTypeRadioItem.setValue(DATA_FORMAT);
            }
        }
        super.initForm(transformFile, existFile);
    }

    @Override
    protected void initTransformFile(String fileName, String encoding) {
        super.initTransformFile(fileName, encoding);
        ExcelTransformFile tranformFile = (ExcelTransformFile) ((TransformerConfigMode) getMetaData().getConfig()).getTransformFile();
        // The constant comes first in the comparison, so an unset radio value gives false, which
        // means format mode, instead of throwing.
        tranformFile.setCellAsString(STRING.equals(dataTypeRadioItem.getValueAsString()));
    }

    @Override
    protected TransformFile createTransformFile() {
        return new ExcelTransformFile();
    }
}
