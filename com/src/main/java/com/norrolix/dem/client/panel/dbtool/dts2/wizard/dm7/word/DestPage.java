/*
 * Destination page of the database-to-Word wizard: it collects a file name and a .doc or .docx
 * suffix, checks them, and stores them in the WordTransformFile held by the wizard config.
 * createFormItems builds the two fields and then appends the superclass fields. initForm fills the
 * fields from an existing file. validatePage and beforeNextPageShow gate leaving the page.
 * initTransformFile lets the superclass run first and then overwrites the name and suffix on the
 * config's transform file.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.word;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.filepage.FilePage;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.norrolix.dts.core.model.WordTransformFile;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DestPage extends FilePage {

    /**
     * Read by validatePage, beforeNextPageShow and initTransformFile, so it must exist before any
     * of them runs, which createFormItems ensures.
     */
    private TextItem wordFileNameItem;
    private RadioGroupItem wordFileSuffixItem;

    public DestPage() {
        super("Destination");

        setSourcePage(false);
        setTitle("文件信息");
        setDescription("指定导出文件信息(文件位置导出结束后下载时指定)");
    }

    @Override
    public void afterCurrentPageShow() {
        super.afterCurrentPageShow();
    }

    @Override
    protected TransformFile[] getTransformFile() {
        // The config holds a single transform file, so the superclass always gets a one-element
        // array here.
        return new TransformFile[]{((TransformerConfigMode) getMetaData().getConfig()).getTransformFile()};
    }

    @Override
    protected TransformFile createTransformFile() {
        return new WordTransformFile();
    }


    @Override
    protected List<FormItem> createFormItems() {
        // This page's own fields go in first, so they appear above the superclass fields that are
        // appended at the end.
        List<FormItem> items = new ArrayList<>();

        wordFileNameItem = new TextItem();
        wordFileNameItem.setTitle("文件名");
        wordFileNameItem.setTitleAlign(Alignment.RIGHT);
        wordFileNameItem.setColSpan(1);
        wordFileNameItem.setWidth("*");
        items.add(wordFileNameItem);

        wordFileSuffixItem = new RadioGroupItem();
        wordFileSuffixItem.setTitle("WORD文件类型");
        wordFileSuffixItem.setWrap(false);//不换行
        wordFileSuffixItem.setWrapTitle(false);
        wordFileSuffixItem.setColSpan(3);
        wordFileSuffixItem.setVertical(false);
        // LinkedHashMap keeps insertion order, so .doc is listed before .docx; each key is also
        // its own label.
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
        valueMap.put(".doc", ".doc");
        valueMap.put(".docx", ".docx");
        wordFileSuffixItem.setValueMap(valueMap);
        wordFileSuffixItem.setDefaultValue(".doc");
        wordFileSuffixItem.setTitleAlign(Alignment.RIGHT);
        items.add(wordFileSuffixItem);

        setModifyListener(wordFileNameItem);
        // Superclass fields come last in the returned list.
        items.addAll(super.createFormItems());
        return items;
    }

    @Override
    protected void validatePage() {
        // The page counts as complete only when the name field holds non-empty text; the suffix
        // always has a default.
        setPageComplete(CStringUtil.isNotEmpty(wordFileNameItem.getValueAsString()));
    }

    @Override
    protected boolean supportEncode() {
        return false;
    }

    @Override
    protected void initForm(TransformFile transformFile, boolean existFile) {
        WordTransformFile wordTransformFile = (WordTransformFile) transformFile;
        if (CStringUtil.isNotEmpty(wordTransformFile.getFileName())) {
            wordFileNameItem.setValue(wordTransformFile.getFileName());
            // The suffix is taken from the last dot, e.g. "report.v2.docx" gives ".docx"; a name
            // with no dot leaves the radio unchanged.
            if (wordTransformFile.getFileName().indexOf(".") != -1)
                wordFileSuffixItem.setValue(wordTransformFile.getFileName().substring(wordTransformFile.getFileName().lastIndexOf(".")));
        } else {
            // With no saved name, the radio shows the file type's default suffix instead of the
            // field's ".doc" default.
            wordFileSuffixItem.setValue(wordTransformFile.getDefaultFileSuffix());
        }

        super.initForm(transformFile, existFile);
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        // Each failed check shows an error, reports false and returns, so the superclass check
        // runs only for a non-empty name without a path.
        if (CStringUtil.isEmpty(wordFileNameItem.getValueAsString())) {
            SimpleMessageDialog.openError("文件名不能为空!");
            callback.execute(false);
            return;
        }
        if (isContainPath(wordFileNameItem.getValueAsString())) {
            SimpleMessageDialog.openError("文件名无效(不需要指定路径)!");
            callback.execute(false);
            return;
        }
        super.beforeNextPageShow(callback);
    }

    @Override
    protected void initTransformFile(String fileName, String encoding) {
        // The superclass runs first so these two setters have the last word; the name is stored as
        // typed and the suffix separately, so "report.doc" plus ".doc" keeps both.
        super.initTransformFile(fileName, encoding);
        WordTransformFile transformFile = (WordTransformFile) ((TransformerConfigMode) getMetaData().getConfig()).getTransformFile();
        transformFile.setFileName(wordFileNameItem.getValueAsString());
        transformFile.setSuffix(wordFileSuffixItem.getValueAsString());
    }
}
