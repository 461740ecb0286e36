/*
 * Collects the Excel export destination: whether all tables share one workbook or each table gets
 * its own, the shared workbook's name, and the .xls or .xlsx suffix. initForm loads these choices
 * from an ExcelTransformFile. validatePage and beforeNextPageShow decide whether the page may be
 * left. initTransformFile writes the choices back into the config's transform file after the
 * superclass has filled its part. The mode radio group controls both whether the name field is
 * enabled and whether the page counts as complete.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.excel;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.filepage.FilePage;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DestPage extends FilePage {

    private RadioGroupItem typeItem;
    private TextItem oneFileNameItem;
    private RadioGroupItem excelFileSuffixItem;
    /**
     * Keys of the mode radio group's value map; every mode check compares typeItem's value with
     * ONE, so MORE is simply any value that is not ONE.
     */
    private final static String ONE = "one";
    private final static String MORE = "more";

    public DestPage() {
        super("Destination");
        setSourcePage(false);
        setTitle("文件信息");
        setDescription("指定导出文件信息(文件位置导出结束后下载时指定)");
    }

    public void afterCurrentPageShow() {
        super.afterCurrentPageShow();
    }

    @Override
    protected TransformFile[] getTransformFile() {
        // Returns a one-element array holding the config's transform file; the cast assumes the
        // wizard config is a TransformerConfigMode.
        return new TransformFile[]{((TransformerConfigMode) getMetaData().getConfig()).getTransformFile()};
    }

    @Override
    protected TransformFile createTransformFile() {
        // Creates the Excel subtype that initForm and initTransformFile later cast the transform
        // file to.
        return new ExcelTransformFile();
    }

    @Override
    protected boolean supportEncode() {
        return false;
    }

    @Override
    protected List<FormItem> createFormItems() {
        List<FormItem> items = new ArrayList<FormItem>();
        // EXCEL导出
        typeItem = new RadioGroupItem();
        typeItem.setWrap(false);
        typeItem.setWrapTitle(false);
        typeItem.setShowTitle(false);
        typeItem.setColSpan(3);
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put(ONE, "所有表使用一个EXCEL文件");
        valueMap.put(MORE, "每张表使用单独的EXCEL文件");
        typeItem.setValueMap(valueMap);
        typeItem.setDefaultValue(ONE);
        // Enables the file-name field only in one-file mode and revalidates, so switching to MORE
        // completes the page even while the name is empty.
        typeItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                GUIUtil.setEnabled(oneFileNameItem, typeItem.getValueAsString().equals(ONE));
                validatePage();
            }
        });
        items.add(typeItem);
        oneFileNameItem = new TextItem();
        oneFileNameItem.setTitle("文件名");
        oneFileNameItem.setTitleAlign(Alignment.RIGHT);
        oneFileNameItem.setColSpan(1);
        oneFileNameItem.setWidth("*");
        items.add(oneFileNameItem);

        excelFileSuffixItem = new RadioGroupItem();
        excelFileSuffixItem.setTitle("EXCEL文件类型");
        excelFileSuffixItem.setWrap(false);
        excelFileSuffixItem.setWrapTitle(false);
        excelFileSuffixItem.setColSpan(3);
        excelFileSuffixItem.setVertical(false);
        valueMap = new LinkedHashMap<String, String>();
        valueMap.put(".xls", ".xls");
        valueMap.put(".xlsx", ".xlsx");
        excelFileSuffixItem.setValueMap(valueMap);
        excelFileSuffixItem.setDefaultValue(".xls");
        excelFileSuffixItem.setTitleAlign(Alignment.RIGHT);
        items.add(excelFileSuffixItem);
        setModifyListener(oneFileNameItem);
        // 超类
        items.addAll(super.createFormItems());
        // The page's own items come first and the superclass items follow them.
        return items;
    }

    @Override
    protected void validatePage() {
        // Example: ONE with an empty name gives an incomplete page, ONE with "report" gives a
        // complete one, and MORE is complete whatever the name holds.
        if (typeItem.getValueAsString().equals(ONE)) {
            setPageComplete(CStringUtil.isNotEmpty(oneFileNameItem.getValueAsString()));
        } else {
            setPageComplete(true);
        }
    }

    @Override
    protected void initForm(TransformFile transformFile, boolean existFile) {
        ExcelTransformFile excelTransformFile = (ExcelTransformFile) transformFile;
        if (excelTransformFile.isOne()) {
            typeItem.setValue(ONE);
        } else {
            typeItem.setValue(MORE);
        }
        // The event is fired by hand because setValue alone does not run the changed handler, so
        // this applies the loaded mode to the name field and to page completeness.
        typeItem.fireEvent(new ChangedEvent(typeItem.getJsObj()));
        // An empty stored name leaves the field's current text unchanged.
        if (CStringUtil.isNotEmpty(excelTransformFile.getFileName())) {
            oneFileNameItem.setValue(excelTransformFile.getFileName());
        }
        excelFileSuffixItem.setValue(excelTransformFile.getDefaultFileSuffix());
        // The superclass initialisation runs last, after the Excel-specific fields are set.
        super.initForm(transformFile, existFile);
    }

    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        // Checks run only in one-file mode; each failure passes false to the callback and returns,
        // so the superclass step never runs.
        if (typeItem.getValueAsString().equals(ONE)) {
            if (CStringUtil.isEmpty(oneFileNameItem.getValueAsString())) {
                SimpleMessageDialog.openError("文件名不能为空!");
                callback.execute(false);
                return;
            }
            if (isContainPath(oneFileNameItem.getValueAsString())) {
                SimpleMessageDialog.openError("文件名无效(不需要指定路径)!");
                callback.execute(false);
                return;
            }
        }
        super.beforeNextPageShow(callback);
    }

    @Override
    protected void initTransformFile(String fileName, String encoding) {
        // The superclass fills the shared fields first; the one flag, file name and suffix are
        // then written onto the same config transform file.
        super.initTransformFile(fileName, encoding);
        ExcelTransformFile transformFile = (ExcelTransformFile) ((TransformerConfigMode) getMetaData().getConfig()).getTransformFile();
        if (typeItem.getValueAsString().equals(ONE)) {
            transformFile.setOne(true);
            transformFile.setFileName(oneFileNameItem.getValueAsString());
        } else {
            transformFile.setOne(false);
            // In per-table mode any stored single-workbook name is cleared.
            transformFile.setFileName(null);
        }
        // The suffix is copied in both modes.
        transformFile.setSuffix(excelFileSuffixItem.getValueAsString());
    }
}
