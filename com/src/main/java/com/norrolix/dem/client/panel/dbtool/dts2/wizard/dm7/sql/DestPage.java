/*
 * Builds the destination page for exporting to SQL script files. Its form sets the definition
 * script name, how the data scripts are laid out, optional splitting, and whether to move
 * definitions, data or both. The two radio groups drive the form: their change handlers call
 * dataConfigChange to enable or disable dependent fields and validatePage to set page completion.
 * initForm loads a saved SqlTransformFile into the form and replays the change events,
 * initTransformFile writes the form back into the config's file, and beforeNextPageShow blocks
 * navigation with an error until names and split size are valid.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.sql;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.filepage.FilePage;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.LinkedHashMap;
import java.util.List;

public class DestPage extends FilePage {

    private TextItem definitionFileText;
    /**
     * Values are the strings "0", "1" and "2" holding the SqlTransformFile type; handlers and
     * validation parse them with Integer.valueOf.
     */
    private RadioGroupItem dataSqlFileGroupItem;
    /**
     * Option "1" moves definitions only, "2" data only and "0" both; the value is parsed to an int
     * the same way as the layout group.
     */
    private RadioGroupItem transformOptionGroupItem;
    /**
     * The checkbox titled 加"/" ; its value is stored as the file's defineExed flag.
     */
    private CheckboxItem definitionExedButton;
    private CheckboxItem splitButton;
    /**
     * Holds the split size as text; it is enabled only while splitButton is both enabled and
     * checked.
     */
    private TextItem splitSizeText;
    private StaticTextItem splitHintItem;
    /**
     * Lower bound for the split size: the size field's default value, part of the hint text, and
     * the minimum accepted in beforeNextPageShow.
     */
    private static int MIN_SPLIT_SIZE = 1000;
    private TextItem dataFileText;

    public DestPage() {
        super("Destination");
        setSourcePage(false);
        setTitle("文件信息");
        setDescription("指定导出文件信息(文件位置导出结束后下载时指定)");
    }

    @Override
    protected boolean supportNull() {
        return false;
    }

    @Override
    public void afterCurrentPageShow() {
        super.afterCurrentPageShow();
        TransformFile transformFile = ((TransformerConfigMode) getMetaData().getConfig()).getTransformFile();
        // With no saved file, fire the option group's change event so its handler applies the
        // default selections (both groups "0") to field enablement and page completion.
        if (transformFile == null) {
            transformOptionGroupItem.fireEvent(new ChangedEvent(transformOptionGroupItem.getJsObj()));
        }
    }

    @Override
    protected TransformFile[] getTransformFile() {
        // Wraps the config's single file in a one-element array; the element can be null, as
        // afterCurrentPageShow allows.
        return new TransformFile[]{((TransformerConfigMode) getMetaData().getConfig()).getTransformFile()};
    }


    @Override
    protected TransformFile createTransformFile() {
        // Files made for this page are SqlTransformFile; initForm and initTransformFile cast to
        // that type and would throw on any other.
        return new SqlTransformFile();
    }

    @Override
    protected void initForm(TransformFile transformFile, boolean existFile) {
        SqlTransformFile sqlTransformFile = (SqlTransformFile) transformFile;
        // The int type and option become strings so they match the radio value-map keys "0", "1"
        // and "2".
        dataSqlFileGroupItem.setValue(sqlTransformFile.getType() + "");
        definitionFileText.setValue(transformFile.getFileName() != null ? transformFile.getFileName() : "");
        transformOptionGroupItem.setValue(sqlTransformFile.getOption() + "");
        definitionExedButton.setValue(sqlTransformFile.isDefineExed());
        // When splitting is off, the size field keeps its current text, which starts as
        // MIN_SPLIT_SIZE.
        if (sqlTransformFile.isSplit()) {
            splitButton.setValue(true);
            splitSizeText.setValue(sqlTransformFile.getSplitSize());
        } else {
            splitButton.setValue(false);
        }
        // Replay the checkbox event so splitSizeText and splitHintItem follow the loaded value.
        splitButton.fireEvent(new ChangedEvent(splitButton.getJsObj()));
        // An empty saved data file name leaves the text field as it is.
        if (CStringUtil.isNotEmpty(sqlTransformFile.getDataFile())) {
            dataFileText.setValue(sqlTransformFile.getDataFile());
        }
        // Replaying the option event runs dataConfigChange and validatePage against the loaded
        // values before the base class finishes.
        transformOptionGroupItem.fireEvent(new ChangedEvent(transformOptionGroupItem.getJsObj()));
        super.initForm(transformFile, existFile);
    }

    @Override
    protected List<FormItem> createFormItems() {
        List<FormItem> items = super.createFormItems();
        // encodeCombo is one of the items created by FilePage.
        encodeCombo.setColSpan(2);

        //-------------------定义脚本信息
        StaticTextItem definitionFileItem = new StaticTextItem();
        // Definition script section: a header row, then a one-column spacer and a canvas that
        // holds a nested two-column form with the file name and the 加"/" checkbox.
        definitionFileItem.setTitle("定义脚本文件");
        definitionFileItem.setColSpan(3);
        definitionFileItem.setWrapTitle(false);
        items.add(definitionFileItem);

        SpacerItem spacerItem = new SpacerItem();
        spacerItem.setColSpan(1);
        items.add(spacerItem);

        CanvasItem definitionItem = new CanvasItem();
        definitionItem.setShowTitle(false);
        definitionItem.setColSpan(2);
        items.add(definitionItem);

        DynamicForm definitionForm = new DynamicForm();
        definitionForm.setWidth100();
        definitionForm.setTitleAlign(Alignment.LEFT);
        definitionForm.setNumCols(2);
        definitionForm.setPadding(0);
        definitionItem.setCanvas(definitionForm);
        definitionFileText = new TextItem();
        definitionFileText.setTitle("定义脚本文件名");
        definitionFileText.setWrapTitle(false);
        definitionFileText.setColSpan(1);
        definitionFileText.setWidth("*");
        definitionExedButton = new CheckboxItem();
        definitionExedButton.setTitle("加\"/\"");
        definitionExedButton.setShowTitle(false);
        definitionExedButton.setColSpan(2);
        definitionForm.setFields(definitionFileText, definitionExedButton);

        //-------------------数据脚本信息
        StaticTextItem dataSqlFileItem = new StaticTextItem();
        // The data script section is built the same way, but its nested form has four columns, the
        // first two fixed at 160 and 50.
        dataSqlFileItem.setTitle("数据脚本文件");
        dataSqlFileItem.setColSpan(4);
        dataSqlFileItem.setWrapTitle(false);
        items.add(dataSqlFileItem);

        spacerItem = new SpacerItem();
        spacerItem.setColSpan(1);
        items.add(spacerItem);

        CanvasItem dataSqlItem = new CanvasItem();
        dataSqlItem.setShowTitle(false);
        dataSqlItem.setColSpan(2);
        items.add(dataSqlItem);

        DynamicForm dataSqlForm = new DynamicForm();
        dataSqlForm.setWidth100();
        dataSqlForm.setTitleAlign(Alignment.LEFT);
        dataSqlForm.setNumCols(4);
        dataSqlForm.setColWidths("160", "50", "*", "*");
        dataSqlForm.setPadding(0);
        dataSqlItem.setCanvas(dataSqlForm);

        dataSqlFileGroupItem = new RadioGroupItem();
        dataSqlFileGroupItem.setWrap(false);
        dataSqlFileGroupItem.setWrapTitle(false);
        dataSqlFileGroupItem.setShowTitle(false);
        dataSqlFileGroupItem.setColSpan(4);
        // LinkedHashMap keeps insertion order, so the options show as 1, 0, 2: key 1 uses the
        // object definition script file, key 0 a separate data file per table, and key 2 a single
        // file for all data, named by dataFileText.
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put("1", "使用对象定义脚本文件");
        valueMap.put("0", "对每个表使用单独的数据脚本文件");
        valueMap.put("2", "所有数据脚本使用一个单独的文件");
        dataSqlFileGroupItem.setValueMap(valueMap);
        dataSqlFileGroupItem.setValue("0");
        // Changing the layout can change which names are required, so enablement and completion
        // are both recomputed.
        dataSqlFileGroupItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                dataConfigChange();
                validatePage();
            }
        });

        dataFileText = new TextItem();
        dataFileText.setTitle("数据脚本文件名");
        dataFileText.setWrapTitle(false);
        dataFileText.setColSpan(4);
        dataFileText.setWidth("*");

        splitButton = new CheckboxItem();
        splitButton.setStartRow(false);
        splitButton.setShowTitle(false);
        splitButton.setEndRow(false);
        splitButton.setTitle("分片");
        splitButton.setWrapTitle(false);
        // Size and hint are enabled only when the checkbox is enabled and checked, so disabling
        // the checkbox in dataConfigChange also disables them even if it stays checked.
        splitButton.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                GUIUtil.setEnabled(splitSizeText, !splitButton.isDisabled() && splitButton.getValueAsBoolean());
                GUIUtil.setEnabled(splitHintItem, !splitButton.isDisabled() && splitButton.getValueAsBoolean());
            }
        });

        splitSizeText = new TextItem();
        splitSizeText.setTitle("分片大小");
        splitSizeText.setWrapTitle(false);
        splitSizeText.setWidth("*");
        // Default size; beforeNextPageShow rejects anything below MIN_SPLIT_SIZE.
        splitSizeText.setValue(MIN_SPLIT_SIZE);

        // The hint says the size counts SQL statements, with a minimum of MIN_SPLIT_SIZE.
        splitHintItem = GUIUtil.newHintItem("(sql条数,最小" + MIN_SPLIT_SIZE + "条)");
        dataSqlForm.setFields(dataSqlFileGroupItem, dataFileText, splitButton, splitSizeText, splitHintItem);

        transformOptionGroupItem = new RadioGroupItem();
        transformOptionGroupItem.setTitle("迁移选项");
        transformOptionGroupItem.setWrap(false);
        transformOptionGroupItem.setWrapTitle(false);
        transformOptionGroupItem.setVertical(false);
        transformOptionGroupItem.setColSpan(3);
        transformOptionGroupItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                dataConfigChange();
                validatePage();
            }
        });
        // Key 1 means definitions only, key 2 data only and key 0 both, with 0 as the default; the
        // rest of the class compares the parsed ints 1 and 2 against these keys.
        valueMap = new LinkedHashMap<String, String>();
        valueMap.put("1", "仅迁移对象定义");
        valueMap.put("2", "仅迁移数据");
        valueMap.put("0", "迁移对象定义和数据");
        transformOptionGroupItem.setValueMap(valueMap);
        transformOptionGroupItem.setValue("0");
        items.add(transformOptionGroupItem);
        setModifyListener(dataSqlFileGroupItem);
        setModifyListener(definitionFileText);
        setModifyListener(transformOptionGroupItem);
        return items;
    }

    /**
     * Recomputes enablement from the two groups. The data fields are enabled unless option is 1;
     * the data file name additionally needs type 2. The definition name is enabled unless option
     * is 2, and also whenever type is 1, because data then goes into that file. The 加"/" checkbox
     * follows definitions only. Example: option 2 with type 1 enables the layout group, split
     * checkbox and definition name, and disables the data file name and the checkbox.
     */
    private void dataConfigChange() {
        // Integer.valueOf throws if a group has no value; both groups are given "0" when created.
        int option = Integer.valueOf(transformOptionGroupItem.getValueAsString());
        int dataSqlFileType = Integer.valueOf(dataSqlFileGroupItem.getValueAsString());
        boolean containTransformData = option != 1 ? true : false;
        GUIUtil.setEnabled(dataSqlFileGroupItem, containTransformData);
        GUIUtil.setEnabled(splitButton, containTransformData);
        // Fire the split event after enabling or disabling the checkbox so the size field and hint
        // follow it.
        splitButton.fireEvent(new ChangedEvent(splitButton.getJsObj()));
        GUIUtil.setEnabled(dataFileText, containTransformData && dataSqlFileType == 2 ? true : false);
        boolean containTransformDefinition = option != 2 ? true : false;
        GUIUtil.setEnabled(definitionFileText, containTransformDefinition || dataSqlFileType == 1);
        GUIUtil.setEnabled(definitionExedButton, containTransformDefinition);
    }

    /**
     * Completion depends on the definition file name alone: it must be non-empty when type is 1 or
     * option is not 2. For types 0 and 2 the two branches give the same result, and with option 2
     * the page is complete at once. The data file name and split size are checked in
     * beforeNextPageShow instead. Example: type 0, option 0 and an empty name leave the page
     * incomplete.
     */
    @Override
    protected void validatePage() {
        int dataSqlFileType = Integer.valueOf(dataSqlFileGroupItem.getValueAsString());
        if (dataSqlFileType == 1) {
            setPageComplete(CStringUtil.isNotEmpty(definitionFileText.getValueAsString()));
        } else {
            int option = Integer.valueOf(transformOptionGroupItem.getValueAsString());
            boolean transformData = option == 2 ? true : false;
            boolean transformDefinition = option == 1 ? true : false;
            if (dataSqlFileType == 0) {
                if (transformData) {
                    setPageComplete(true);
                } else if (transformDefinition) {
                    setPageComplete(CStringUtil.isNotEmpty(definitionFileText.getValueAsString()));
                } else {
                    setPageComplete(CStringUtil.isNotEmpty(definitionFileText.getValueAsString()));
                }
            } else {
                if (transformData) {
                    setPageComplete(true);
                } else if (transformDefinition) {
                    setPageComplete(CStringUtil.isNotEmpty(definitionFileText.getValueAsString()));
                } else {
                    setPageComplete(CStringUtil.isNotEmpty(definitionFileText.getValueAsString()));
                }
            }
        }
    }

    @Override
    protected void initTransformFile(String fileName, String encoding) {
        super.initTransformFile(fileName, encoding);
        // After the base class has handled the file name and encoding, the config's file is cast
        // to SqlTransformFile and filled from the form.
        SqlTransformFile transformFile = (SqlTransformFile) ((TransformerConfigMode) getMetaData().getConfig()).getTransformFile();
        int dataSqlFileType = Integer.valueOf(dataSqlFileGroupItem.getValueAsString());
        transformFile.setType(dataSqlFileType);

        int option = Integer.valueOf(transformOptionGroupItem.getValueAsString());
        boolean transformData = option == 2 ? true : false;
        // A definition name is stored when type is 1, or otherwise when option is not 2. Example:
        // type 0 with option 2 clears the name and defineExed; type 1 with option 2 keeps the
        // name, because the data is written to that file.
        if (dataSqlFileType != 1 && transformData) {
            transformFile.setFileName(null);
            transformFile.setDefineExed(false);
        } else {
            transformFile.setFileName(definitionFileText.getValueAsString());
            transformFile.setDefineExed(definitionExedButton.getValueAsBoolean());
        }

        transformFile.setOption(option);
        // With definitions only (option 1), the split flag and size are left as they were.
        if (option != 1) {
            transformFile.setSplit(splitButton.getValueAsBoolean());
            if (splitButton.getValueAsBoolean()) {
                // parseInt throws on text that is not an integer; beforeNextPageShow checks this
                // field before handing the callback to super.
                transformFile.setSplitSize(Integer.parseInt(splitSizeText.getValueAsString()));
            }
        }

        // For types 0 and 1, whatever data file name the file already holds stays unchanged.
        if (dataSqlFileType == 2) {
            transformFile.setDataFile(dataFileText.getValueAsString());
        }
    }


    /**
     * Checks the form before the wizard may advance. Each failing check calls
     * callback.execute(false) once and returns. The name checks also show an error dialog; the
     * split-size check only focuses the field. The callback reaches super only when every check
     * passes.
     */
    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        int dataSqlFileType = Integer.valueOf(dataSqlFileGroupItem.getValueAsString());
        int option = Integer.valueOf(transformOptionGroupItem.getValueAsString());
        boolean transformData = option == 2 ? true : false;

        // The same condition under which validatePage requires the definition name.
        if (dataSqlFileType == 1 || !transformData) {
            String definitionFileName = definitionFileText.getValueAsString();
            if (CStringUtil.isEmpty(definitionFileName)) {
                SimpleMessageDialog.openError("定义脚本文件名不能为空!");
                definitionFileText.focusInItem();
                callback.execute(false);
                return;
            }
            // isContainPath comes from FilePage; a name that includes a path is rejected, as the
            // error text says no path is needed.
            if (isContainPath(definitionFileText.getValueAsString())) {
                SimpleMessageDialog.openError("文件名无效(不需要指定路径)!");
                callback.execute(false);
                return;
            }
        }
        if (option != 1 && splitButton.getValueAsBoolean()) {
            // The bounds passed are MIN_SPLIT_SIZE and Integer.MAX_VALUE; a result of -1 is
            // treated as invalid and stops navigation.
            int splitSize = GUIUtil.getIntergerValue(splitSizeText, MIN_SPLIT_SIZE, Integer.MAX_VALUE);
            if (splitSize == -1) {
                splitSizeText.focusInItem();
                callback.execute(false);
                return;
            }
        }
        // The data file name is checked only when data is moved and all data goes into a single
        // file.
        if (option != 1 && dataSqlFileType == 2) {
            String dataFileName = dataFileText.getValueAsString();
            if (CStringUtil.isEmpty(dataFileName)) {
                SimpleMessageDialog.openError("数据脚本文件名不能为空!");
                dataFileText.focusInItem();
                callback.execute(false);
                return;
            }
            if (isContainPath(dataFileText.getValueAsString())) {
                SimpleMessageDialog.openError("文件名无效(不需要指定路径)!");
                callback.execute(false);
                return;
            }
        }
        super.beforeNextPageShow(callback);
    }
}
