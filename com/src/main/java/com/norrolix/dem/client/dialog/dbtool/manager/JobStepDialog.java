/*
 * Edits one job step in a two-page dialog. The general page picks the step type and takes that
 * type's command input, and the advanced page holds the success and failure actions, the retry
 * settings and the output file. createDialog builds every control field, and initDialog fills them
 * from step, so the build must come first. For an existing backup step, initDialog also decodes
 * the stored command string. checkFields validates the inputs and encodes them into a command on
 * tempStep, and okPressed either adds tempStep to the job-step table or copies it into the edited
 * step. Backup commands for types 5 and 6 are a fixed-width digit header followed by paths
 * separated by "|" and ",". When a type 6 step has a speed limit, its command is replaced by a
 * generated SQL block.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonNumberTextItem;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.JobNode;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.JobStep;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.SpinnerItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Its state is the control fields plus two JobStep references. step is the object passed in, and
 * tempStep is the object checkFields writes into. actionType is set through the superclass
 * constructor: 1 means add and any other value means edit.
 */
public class JobStepDialog extends DatabaseObjectDialog
{

    // 作业步骤类型
    private static final LinkedHashMap<String, String> STEP_TYPES = new LinkedHashMap<String, String>();

    // 作业备份类型
    private static final LinkedHashMap<String, String> BAK_TYPES = new LinkedHashMap<String, String>();
    /**
     * Used by the type 6 radio group. Its keys 0, 1, 3 and 4 are written unchanged as the first
     * command character, and there is no key 2, so checkFields treats every value other than 0, 1
     * and 3 as 4.
     */
    private static final LinkedHashMap<String, String> BAK_TYPES_WITH_ARCH = new LinkedHashMap<String, String>();

    // 步骤成功后的动作
    private static final LinkedHashMap<String, String> SUCC_ACTION_OPTIONS = new LinkedHashMap<String, String>();
    // 步骤失败后的动作
    private static final LinkedHashMap<String, String> FAIL_ACTION_OPTIONS = new LinkedHashMap<String, String>();
    /**
     * These four values match the keys "0" to "3" of SUCC_ACTION_OPTIONS, in the same order.
     */
    private static final int ACTION_OPTIONS_NOT_SUCC_REPORT_END = 0;
    private static final int ACTION_OPTIONS_SUCC_REPORT_END = 1;
    private static final int ACTION_OPTIONS_NOT_SUCC_REPORT_NEXT = 2;
    private static final int ACTION_OPTIONS_SUCC_REPORT_NEXT = 3;
    /**
     * These four values match the keys "0" to "3" of FAIL_ACTION_OPTIONS, in the same order.
     */
    private static final int ACTION_OPTIONS_NOT_FAIL_REPORT_END = 0;
    private static final int ACTION_OPTIONS_FAIL_REPORT_END = 1;
    private static final int ACTION_OPTIONS_NOT_FAIL_REPORT_NEXT = 2;
    private static final int ACTION_OPTIONS_FAIL_REPORT_NEXT = 3;

    /**
     * Fills the option maps once, when the class loads. LinkedHashMap keeps insertion order, so
     * each select lists its options in the order they are put here, and the first key put is the
     * first option.
     */
    static
    {
        // Each key is the type number that checkFields stores through setType after
        // Integer.valueOf. Keys 1 and 5 are absent, so a user can pick only 0, 2, 3, 4 and 6.
        STEP_TYPES.put("0", "SQL\u811a\u672c");
        STEP_TYPES.put("2", "\u91cd\u7ec4\u6570\u636e\u5e93");
        STEP_TYPES.put("3", "\u66f4\u65b0\u7edf\u8ba1\u4fe1\u606f");
        STEP_TYPES.put("4", "\u6570\u636e\u8fc1\u79fb");
        STEP_TYPES.put("6", "\u5907\u4efd\u6570\u636e\u5e93");

        // Used by the type 5 radio group. The chosen key becomes the first character of the type 5
        // command header.
        BAK_TYPES.put("0", "\u5b8c\u5168\u5907\u4efd");
        BAK_TYPES.put("1", "\u589e\u91cf\u5907\u4efd");
        BAK_TYPES_WITH_ARCH.put("0", "\u5b8c\u5168\u5907\u4efd");
        BAK_TYPES_WITH_ARCH.put("1", "\u7d2f\u79ef\u589e\u91cf\u5907\u4efd");
        BAK_TYPES_WITH_ARCH.put("3", "\u5f52\u6863\u5907\u4efd");
        BAK_TYPES_WITH_ARCH.put("4", "\u5dee\u5f02\u589e\u91cf\u5907\u4efd");

        // Keys are strings because they are select values. checkFields turns the chosen key into
        // an int with Integer.valueOf, and initAdvancedPage sets the stored int back on the
        // select.
        SUCC_ACTION_OPTIONS.put("0", "\u4e0d\u62a5\u544a\u6267\u884c\u6210\u529f\u5e76\u7ed3\u675f\u4f5c\u4e1a");
        SUCC_ACTION_OPTIONS.put("1", "\u62a5\u544a\u6267\u884c\u6210\u529f\u5e76\u7ed3\u675f\u4f5c\u4e1a");
        SUCC_ACTION_OPTIONS.put("2",
                "\u4e0d\u62a5\u544a\u6267\u884c\u6210\u529f\u5e76\u7ee7\u7eed\u6267\u884c\u4e0b\u4e00\u6b65");
        SUCC_ACTION_OPTIONS.put("3",
                "\u62a5\u544a\u6267\u884c\u6210\u529f\u5e76\u7ee7\u7eed\u6267\u884c\u4e0b\u4e00\u6b65");
        FAIL_ACTION_OPTIONS.put("0", "\u4e0d\u62a5\u544a\u6267\u884c\u5931\u8d25\u5e76\u7ed3\u675f\u4f5c\u4e1a");
        FAIL_ACTION_OPTIONS.put("1", "\u62a5\u544a\u6267\u884c\u5931\u8d25\u5e76\u7ed3\u675f\u4f5c\u4e1a");
        FAIL_ACTION_OPTIONS.put("2",
                "\u4e0d\u62a5\u544a\u6267\u884c\u5931\u8d25\u5e76\u7ee7\u7eed\u6267\u884c\u4e0b\u4e00\u6b65");
        FAIL_ACTION_OPTIONS.put("3",
                "\u62a5\u544a\u6267\u884c\u5931\u8d25\u5e76\u7ee7\u7eed\u6267\u884c\u4e0b\u4e00\u6b65");
    }

    // ////////// 控件定义
    // 普通页控件
    private TextItem jobNameText;
    private CommonCaseTextItem stepNamteText;
    private SelectItem stepTypeSelect;
    private TextAreaItem sqlTextArea;
    /**
     * Wraps the nested backup form built by getBackupCanvas. Showing or hiding this one item shows
     * or hides every backup control together, and it is visible only for step types 5 and 6.
     */
    private CanvasItem backupCanvas;
    /**
     * Wraps the action layout of bkTable. It is enabled only for backup types that store base
     * directories: 1 for type 5, and 1 or 4 for type 6.
     */
    private CanvasItem bkTableCanvas;
    private TextItem bkFilePathText;
    /**
     * Used only by type 5. Its value is stored after the last "|" of the command and sets the
     * mapping flag, the fourth header character.
     */
    private TextItem bkFilePathParaText;
    /**
     * The parallel, piece-size and speed fields are shown only for type 6. Parallel and piece size
     * must each fit in a single command digit.
     */
    private CommonNumberTextItem bkParaNumberText;
    private CommonNumberTextItem bkPieceSizeNumberText;
    private CommonNumberTextItem bkCompNumberText;
    private CommonNumberTextItem bkReadSpeedNumberText;
    private CommonNumberTextItem bkWriteSpeedNumberText;
    /**
     * Type 5 uses bkTypeRadioGroup and type 6 uses bkTypeWithArchRadioGroup. Only one of the two
     * is visible at a time, and checkFields reads the one that belongs to the selected step type.
     */
    private RadioGroupItem bkTypeRadioGroup;
    private RadioGroupItem bkTypeWithArchRadioGroup;
    private CheckboxItem bkCompCheckbox;
    private CheckboxItem bkLogCheckbox;
    /**
     * Its rows are BackupDir objects, one base backup directory per row.
     */
    private CommonTable bkTable;
    /**
     * Appends one empty BackupDir row. Its toolbar button is enabled and disabled together with
     * the delete button and bkTableCanvas.
     */
    private AbstractAction addBkDirAction;
    /**
     * Holds the command text of a type 4 step. checkFields rejects it when it is blank.
     */
    private TextItem dtsText;

    // 高级页控件
    private SelectItem succSelect;
    private SelectItem failSelect;
    /**
     * Bounded 0 to 100 by the spinner and copied into RetryAttempts as an int.
     */
    private SpinnerItem retrayCountSpinner;
    /**
     * Bounded 0 to 10 by the spinner and copied into RetryInterval as an int.
     */
    private SpinnerItem retrayIntervalSpinner;
    private TextItem outputFileText;
    private CheckboxItem appendCheckbox;

    // ////////// 控件定义结束

    private CommonTable jobStepTable;
    /**
     * This is the object the caller passed in. initGeneralPage reads step.getJob().getName(), so
     * its job must be set, even for a new step.
     */
    private JobStep step;
    /**
     * For an add this is the same object as step. For an edit it is a separate copy, and okPressed
     * copies its values back.
     */
    private JobStep tempStep;

    /**
     * actionType 为 1 时新建步骤，否则修改已有步骤
     */
    public JobStepDialog(JobNode jobNode, JobStep step, CommonTable jobStepTable, int actionType)
    {
        // httpSession is an inherited field. It is taken from the job node so that the dialog
        // shares the node's session.
        super(actionType, jobNode);
        this.httpSession = jobNode.getHttpSession();
        this.jobStepTable = jobStepTable;
        this.step = step;
        // A new step edits the given object directly. For an edit, a scratch copy keeps the
        // original unchanged until okPressed, and only then are its values copied back.
        if (actionType == 1)
        {
            tempStep = step;
        }
        else
        {
            tempStep = new JobStep();
            // Only the job and name are copied here. Every other field of the scratch copy is set
            // by checkFields before okPressed reads it.
            tempStep.setJob(step.getJob());
            tempStep.setName(step.getName());
        }
    }

    @Override
    protected String getDialogImg()
    {
        return Images.AGENT_JOB;
    }

    @Override
    protected String getDatabaseObjectTypeName()
    {
        return "\u4f5c\u4e1a\u6b65\u9aa4";
    }

    @Override
    protected void createDialog()
    {
        // The general page is added first, so page index 0, which checkFields passes to selectPage
        // on every warning, refers to it.
        addGeneralPage();
        addAdvancedPage();
    }

    private void addGeneralPage()
    {
        // Six columns: two label columns of 60 pixels, each followed by two flexible columns. Most
        // items span all six.
        DynamicForm generalForm = newPage("\u5e38\u89c4");
        generalForm.setNumCols(6);
        generalForm.setColWidths(60, "*", "*", 60, "*", "*");
        generalForm.setWrapItemTitles(false);

        jobNameText = new TextItem();
        jobNameText.setTitle("\u4f5c\u4e1a\u540d\u79f0");
        jobNameText.setColSpan(6);
        jobNameText.setWidth("*");
        // Read-only. initGeneralPage fills it from the step's job, and checkFields never reads it.
        jobNameText.disable();

        // The constructor argument is 1 when the preference to add double quotes is off, otherwise
        // 0.
        stepNamteText = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
        stepNamteText.setTitle("\u6b65\u9aa4\u540d\u79f0");
        stepNamteText.setColSpan(6);
        stepNamteText.setWidth("*");

        stepTypeSelect = new SelectItem();
        stepTypeSelect.setTitle("\u6b65\u9aa4\u7c7b\u578b");
        stepTypeSelect.setColSpan(6);
        stepTypeSelect.setWidth("*");
        // The first key put into STEP_TYPES is "0", so a new step starts as an SQL script.
        // initGeneralPage matches this by showing sqlTextArea when actionType is 1.
        stepTypeSelect.setDefaultToFirstOption(true);
        stepTypeSelect.setValueMap(STEP_TYPES);

        sqlTextArea = new TextAreaItem();
        sqlTextArea.setTitle("\u811a\u672c\u8bed\u53e5");
        sqlTextArea.setColSpan(6);
        sqlTextArea.setWidth("*");
        sqlTextArea.setHeight("*");
        sqlTextArea.setTitleVAlign(VerticalAlignment.TOP);
        // Starts hidden, like backupCanvas and dtsText. Either initGeneralPage or the change
        // handler below shows the control that matches the step type.
        sqlTextArea.setVisible(false);

        backupCanvas = getBackupCanvas();
        backupCanvas.setVisible(false);

        dtsText = new TextItem();
        dtsText.setTitle("\u914d\u7f6e\u6587\u4ef6");
        dtsText.setColSpan(6);
        dtsText.setWidth("*");
        dtsText.setVisible(false);

        // Field order here is display order. The three command inputs share the same span and only
        // one is shown at a time.
        generalForm.setFields(jobNameText, stepNamteText, stepTypeSelect, sqlTextArea, backupCanvas, dtsText);

        // Changes only which inputs are visible. Values in hidden inputs are kept, and checkFields
        // reads only the inputs of the selected type, so switching type does not clear earlier
        // input.
        stepTypeSelect.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                // The value map has no key 5, so case 5 is reached only through values set in
                // code. Key 6 shows the parallel, piece-size, speed and archive-type fields, while
                // key 5 shows the mapping-file path and the plain type group.
                switch (Integer.valueOf(stepTypeSelect.getValueAsString()))
                {
                case 0:
                    backupCanvas.hide();
                    dtsText.hide();
                    sqlTextArea.show();
                    break;
                case 4:
                    sqlTextArea.hide();
                    backupCanvas.hide();
                    dtsText.show();
                    break;
                case 5:
                    sqlTextArea.hide();
                    dtsText.hide();
                    backupCanvas.show();
                    bkFilePathParaText.show();
                    bkParaNumberText.hide();
                    bkPieceSizeNumberText.hide();
                    bkReadSpeedNumberText.hide();
                    bkWriteSpeedNumberText.hide();
                    bkTypeWithArchRadioGroup.hide();
                    bkTypeRadioGroup.show();
                    break;
                // Type 6 shows its own field set. bkFilePathParaText and the plain type group must
                // be hidden, because both backup types share backupCanvas and a switch from 5
                // would otherwise leave them visible.
                case 6:
                    sqlTextArea.hide();
                    dtsText.hide();
                    backupCanvas.show();
                    bkParaNumberText.show();
                    bkPieceSizeNumberText.show();
                    bkReadSpeedNumberText.show();
                    bkWriteSpeedNumberText.show();
                    bkFilePathParaText.hide();
                    bkTypeRadioGroup.hide();
                    bkTypeWithArchRadioGroup.show();
                    break;
                // Types 2 and 3 take no command input, so all three input areas are hidden.
                // checkFields then stores an empty command for these types.
                default:
                    sqlTextArea.hide();
                    backupCanvas.hide();
                    dtsText.hide();
                    break;
                }
            }
        });
    }

    /**
     * Builds the backup form inside a CanvasItem, so the whole group can be toggled as one field,
     * and wires the handlers that enable the base-directory table and the compression level.
     */
    private CanvasItem getBackupCanvas()
    {
        CanvasItem canvas = new CanvasItem();
        canvas.setShowTitle(false);
        canvas.setColSpan(6);
        canvas.setWidth("*");

        DynamicForm form = new DynamicForm();
        form.setWrapItemTitles(false);
        form.setNumCols(6);
        // The first column, 100 pixels wide, holds titles. Number fields span two columns, so two
        // or three fit on one row.
        form.setColWidths(100, "*", "*", "*", "*", "*");
        form.setTitleAlign(Alignment.LEFT);
        form.setHeight100();
        canvas.setCanvas(form);

        bkFilePathText = new TextItem();
        bkFilePathText.setTitle("\u5907\u4efd\u8def\u5f84");
        bkFilePathText.setColSpan(6);
        bkFilePathText.setWidth("*");

        bkFilePathParaText = new TextItem();
        bkFilePathParaText.setTitle("\u5e76\u884c\u6620\u5c04\u6587\u4ef6\u8def\u5f84");
        bkFilePathParaText.setColSpan(6);
        bkFilePathParaText.setWidth("*");
        bkFilePathParaText.setVisible(false);

        bkParaNumberText = new CommonNumberTextItem();
        bkParaNumberText.setTitle("\u5907\u4efd\u5e76\u884c\u6570");
        bkParaNumberText.setColSpan(2);
        bkParaNumberText.setWidth("80%");
        bkParaNumberText.setShowHint(true);
        bkParaNumberText.setHint("(0~9)");// NOTRANS
        bkParaNumberText.setVisible(false);

        bkPieceSizeNumberText = new CommonNumberTextItem();
        bkPieceSizeNumberText.setTitle("\u5907\u4efd\u7247\u5927\u5c0f");
        bkPieceSizeNumberText.setColSpan(2);
        bkPieceSizeNumberText.setWidth("80%");
        bkPieceSizeNumberText.setShowHint(true);
        bkPieceSizeNumberText.setHint("(0~9)");// NOTRANS
        bkPieceSizeNumberText.setVisible(false);

        bkReadSpeedNumberText = new CommonNumberTextItem();
        bkReadSpeedNumberText.setTitle("\u8bfb\u901f\u5ea6\u4e0a\u9650");
        bkReadSpeedNumberText.setColSpan(2);
        bkReadSpeedNumberText.setWidth("80%");
        bkReadSpeedNumberText.setShowHint(true);
        bkReadSpeedNumberText.setHint("(M/s)");// NOTRANS
        bkReadSpeedNumberText.setVisible(false);

        bkWriteSpeedNumberText = new CommonNumberTextItem();
        bkWriteSpeedNumberText.setTitle("\u5199\u901f\u5ea6\u4e0a\u9650");
        bkWriteSpeedNumberText.setColSpan(2);
        bkWriteSpeedNumberText.setWidth("80%");
        bkWriteSpeedNumberText.setShowHint(true);
        bkWriteSpeedNumberText.setHint("(M/s)");// NOTRANS
        bkWriteSpeedNumberText.setVisible(false);

        bkTypeRadioGroup = new RadioGroupItem();
        bkTypeRadioGroup.setTitle("\u5907\u4efd\u65b9\u5f0f");
        bkTypeRadioGroup.setColSpan(5);
        bkTypeRadioGroup.setWidth("*");
        bkTypeRadioGroup.setVertical(false);
        bkTypeRadioGroup.setValueMap(BAK_TYPES);
        // Both type groups default to key 0. With that default, bkTable and its buttons start
        // disabled, as set below.
        bkTypeRadioGroup.setDefaultValue(0);
        bkTypeRadioGroup.setVisible(false);

        bkTypeWithArchRadioGroup = new RadioGroupItem();
        bkTypeWithArchRadioGroup.setTitle("\u5907\u4efd\u65b9\u5f0f");
        bkTypeWithArchRadioGroup.setColSpan(5);
        bkTypeWithArchRadioGroup.setWidth("*");
        bkTypeWithArchRadioGroup.setVertical(false);
        bkTypeWithArchRadioGroup.setValueMap(BAK_TYPES_WITH_ARCH);
        bkTypeWithArchRadioGroup.setDefaultValue(0);
        bkTypeWithArchRadioGroup.setVisible(false);

        bkCompNumberText = new CommonNumberTextItem();
        bkCompNumberText.setTitle("\u538b\u7f29\u7ea7\u522b");
        bkCompNumberText.setColSpan(2);
        bkCompNumberText.setWidth("80%");
        bkCompNumberText.setShowHint(true);
        bkCompNumberText.setHint("(0~9)");// NOTRANS

        bkCompCheckbox = new CheckboxItem();
        bkCompCheckbox.setTitle("\u538b\u7f29");
        bkCompCheckbox.setShowTitle(false);
        bkCompCheckbox.setColSpan(1);
        bkCompCheckbox.setWidth("*");
        // Compression starts checked, so bkCompNumberText starts enabled. For type 6, checkFields
        // then requires a level from 1 to 9 unless the box is cleared.
        bkCompCheckbox.setValue(true);

        bkLogCheckbox = new CheckboxItem();
        bkLogCheckbox.setTitle("\u5907\u4efd\u65e5\u5fd7");
        bkLogCheckbox.setShowTitle(false);
        bkLogCheckbox.setColSpan(1);
        bkLogCheckbox.setWidth("*");
        // Checked means the log is backed up. checkFields encodes that as "0" in header position
        // 2, and unchecked as "1".
        bkLogCheckbox.setValue(true);

        bkTableCanvas = new CanvasItem();
        bkTableCanvas.setShowTitle(false);
        bkTableCanvas.setColSpan(6);
        bkTableCanvas.setWidth("*");
        // getBkTableCanvas creates bkTable and addBkDirAction. It must run before the
        // getActionButton calls below, which use both.
        bkTableCanvas.setCanvas(getBkTableCanvas());
        bkTableCanvas.disable();
        // The base-directory table starts disabled, because the default type 0 (full backup) needs
        // no base backup directory.
        bkTable.getActionButton(addBkDirAction).disable();
        bkTable.getActionButton(bkTable.deleteElementAction).disable();

        form.setFields(bkFilePathText, bkFilePathParaText, bkParaNumberText, bkPieceSizeNumberText,
                bkReadSpeedNumberText, bkWriteSpeedNumberText, bkTypeRadioGroup, bkTypeWithArchRadioGroup,
                bkCompNumberText, bkCompCheckbox, bkLogCheckbox, bkTableCanvas);

        // Only the type 5 group's own value is read here. The enable state it sets stays in place
        // when the step type switches to 6, until the other group fires.
        bkTypeRadioGroup.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                int bkTypeVal = Integer.valueOf(bkTypeRadioGroup.getValueAsString());
                // Under BAK_TYPES, any type other than full (0) is incremental and needs the
                // base-directory table.
                if (bkTypeVal == 0)
                {
                    bkTable.getActionButton(addBkDirAction).disable();
                    bkTable.getActionButton(bkTable.deleteElementAction).disable();
                    bkTableCanvas.disable();
                }
                else
                {
                    bkTable.getActionButton(addBkDirAction).enable();
                    bkTable.getActionButton(bkTable.deleteElementAction).enable();
                    bkTableCanvas.enable();
                }
            }
        });

        // For type 6, keys 1 and 4 store base directories, so they enable the table and its
        // buttons. Keys 0 and 3 disable them.
        bkTypeWithArchRadioGroup.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                int bkTypeVal = Integer.valueOf(bkTypeWithArchRadioGroup.getValueAsString());
                // 完全备份和归档备份不需要基备份目录
                if (bkTypeVal == 0 || bkTypeVal == 3)
                {
                    bkTable.getActionButton(addBkDirAction).disable();
                    bkTable.getActionButton(bkTable.deleteElementAction).disable();
                    bkTableCanvas.disable();
                }
                else
                {
                    bkTable.getActionButton(addBkDirAction).enable();
                    bkTable.getActionButton(bkTable.deleteElementAction).enable();
                    bkTableCanvas.enable();
                }
            }
        });

        // The level field follows the checkbox. checkFields reads the level only while the box is
        // checked, so a disabled level is ignored.
        bkCompCheckbox.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                if (bkCompCheckbox.getValueAsBoolean())
                {
                    bkCompNumberText.enable();
                }
                else
                {
                    bkCompNumberText.disable();
                }
            }
        });

        return canvas;
    }

    /**
     * Defines a one-column editable table over BackupDir rows and returns its action layout, not
     * the bare table, so that the add and delete buttons appear with it. It assigns both bkTable
     * and addBkDirAction as a side effect.
     */
    private Canvas getBkTableCanvas()
    {
        bkTable = new CommonTable()
        {
            @Override
            protected String[] getColumnHeaders()
            {
                return new String[] { "\u57fa\u5907\u4efd\u76ee\u5f55" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex)
            {
                return "*";
            }

            @Override
            protected boolean showRowNumber()
            {
                return true;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex)
            {
                // Every element is a BackupDir: rows come either from addBkDirAction or from
                // getBaseBackupDirs through setElements.
                return ((BackupDir) element).getDir();
            }

            @Override
            protected boolean canModify(Object element, int columnIndex)
            {
                return true;
            }

            // Edits are written straight into the row object. checkFields later trims each dir
            // when it builds the command.
            @Override
            protected void modify(Object element, int columnIndex, Object newValue)
            {
                BackupDir backupDir = (BackupDir) element;
                backupDir.setDir(newValue.toString());
            }
        };
        bkTable.setWidth100();
        bkTable.setHeight100();
        bkTable.setCanEdit(true);

        addBkDirAction = new AbstractAction()
        {
            @Override
            public void run()
            {
                // Adds a row with no directory, and the user then fills in the cell. Rows are kept
                // in table order, and that order is the order of the comma-separated list in the
                // command.
                bkTable.addElement(new BackupDir());
            }

            @Override
            public String getActionName()
            {
                return "\u6dfb\u52a0";
            }

            @Override
            public String getActionImage()
            {
                return Images.ADD;
            }

            @Override
            public String getActionImageDisabled()
            {
                return Images.ADD_DISABLED;
            }
        };
        // The delete action is deleteElementAction, inherited from CommonTable, and it sits beside
        // addBkDirAction. Both buttons are looked up later through getActionButton to enable or
        // disable them.
        VLayout layout = bkTable.getActionLayout(addBkDirAction, bkTable.deleteElementAction);
        layout.setWidth100();
        layout.setHeight100();
        return layout;
    }

    /**
     * Holds two titled groups: the after-run actions and retries, and the output file.
     */
    private void addAdvancedPage()
    {
        DynamicForm advancedForm = newPage("\u9ad8\u7ea7");
        advancedForm.setNumCols(4);
        advancedForm.setFields(getActionCanvas(), getOutputFileCanvas());
    }

    private CanvasItem getActionCanvas()
    {
        CanvasItem canvas = new CanvasItem();
        canvas.setShowTitle(false);
        canvas.setColSpan(6);
        canvas.setWidth("100%");

        DynamicForm form = new DynamicForm();

        form.setWrapItemTitles(false);
        form.setNumCols(6);
        form.setColWidths(80, "*", "*", 80, "*", "*");
        form.setIsGroup(true);
        form.setGroupTitle("\u4f5c\u4e1a\u6b65\u9aa4\u5b8c\u6210\u540e\u7684\u64cd\u4f5c");
        form.setTitleAlign(Alignment.LEFT);

        succSelect = new SelectItem();
        succSelect.setTitle("\u6210\u529f\u65f6");
        succSelect.setColSpan(6);
        succSelect.setWidth("*");
        succSelect.setValueMap(SUCC_ACTION_OPTIONS);
        // Both selects start at key 0 for a new step. initAdvancedPage overwrites them when an
        // existing step is edited.
        succSelect.setValue(0);

        failSelect = new SelectItem();
        failSelect.setTitle("\u5931\u8d25\u65f6");
        failSelect.setColSpan(6);
        failSelect.setWidth("*");
        failSelect.setValueMap(FAIL_ACTION_OPTIONS);
        failSelect.setValue(0);

        retrayCountSpinner = new SpinnerItem();
        retrayCountSpinner.setTitle("\u91cd\u590d\u6b21\u6570");
        retrayCountSpinner.setColSpan(2);
        retrayCountSpinner.setWidth("80%");
        // The spinner bounds keep the value between 0 and 100 before checkFields casts it to int.
        retrayCountSpinner.setMin(0);
        retrayCountSpinner.setMax(100);
        retrayCountSpinner.setDefaultValue(0);
        retrayCountSpinner.setShowHint(true);
        retrayCountSpinner.setHint("(\u6b21:0~100)");

        retrayIntervalSpinner = new SpinnerItem();
        retrayIntervalSpinner.setTitle("\u91cd\u8bd5\u95f4\u9694");
        retrayIntervalSpinner.setColSpan(2);
        retrayIntervalSpinner.setWidth("80%");
        // The retry interval is bounded 0 to 10.
        retrayIntervalSpinner.setMin(0);
        retrayIntervalSpinner.setMax(10);
        retrayIntervalSpinner.setDefaultValue(0);
        retrayIntervalSpinner.setShowHint(true);
        retrayIntervalSpinner.setHint("(\u6b21:0~10)");

        form.setFields(succSelect, failSelect, retrayCountSpinner, retrayIntervalSpinner);

        canvas.setCanvas(form);
        return canvas;
    }

    private CanvasItem getOutputFileCanvas()
    {
        CanvasItem canvas = new CanvasItem();
        canvas.setShowTitle(false);
        canvas.setColSpan(6);
        canvas.setWidth("100%");

        DynamicForm form = new DynamicForm();

        form.setWrapItemTitles(false);
        form.setNumCols(6);
        form.setColWidths(80, "*", "*", 80, "*", "*");
        form.setIsGroup(true);
        form.setGroupTitle("\u811a\u672c\u8f93\u51fa\u6587\u4ef6");
        form.setTitleAlign(Alignment.LEFT);

        outputFileText = new TextItem();
        outputFileText.setTitle("\u8f93\u51fa\u6587\u4ef6");
        outputFileText.setColSpan(6);
        outputFileText.setWidth("*");

        appendCheckbox = new CheckboxItem();
        appendCheckbox.setTitle("\u8ffd\u52a0\u65b9\u5f0f");
        appendCheckbox.setShowTitle(false);
        appendCheckbox.setWidth("*");
        // Its boolean is stored unchanged as the step's appendFlag.
        appendCheckbox.setColSpan(1);

        form.setFields(outputFileText, appendCheckbox);

        canvas.setCanvas(form);
        return canvas;
    }

    @Override
    protected void initDialog()
    {
        // Both methods read the control fields that createDialog assigned.
        initGeneralPage();
        initAdvancedPage();
    }

    /**
     * For an add, only the job name is filled and the script area is shown, matching the select's
     * default first option. For an edit, the stored type is selected and the same show calls as in
     * the change handler are repeated, so the loaded type's inputs are visible.
     */
    private void initGeneralPage()
    {
        jobNameText.setValue(step.getJob().getName());
        if (this.actionType == 1)
        {
            sqlTextArea.show();
        }
        else
        {
            stepNamteText.setValue(step.getName());
            stepTypeSelect.setValue(step.getType());

            String command = step.getCommand();
            // Types 2 and 3 have no case, so their inputs stay hidden, as in the change handler's
            // default branch.
            switch (step.getType())
            {
            case 0:
                sqlTextArea.show();
                sqlTextArea.setValue(command);
                break;
            case 4:
                dtsText.show();
                dtsText.setValue(command);
                break;
            case 5:
                backupCanvas.show();
                bkFilePathParaText.show();
                bkTypeRadioGroup.show();
                // Decoding assumes the header that checkFields writes. It reads characters 0 to 2
                // and substring(5), so a non-empty command must have at least five characters.
                if (CStringUtil.isNotEmpty(command))
                {
                    // 解析备份类型
                    char chr = command.charAt(0);
                    // A character that is not a digit leaves opt at 0, so a malformed command is
                    // read as a full backup. The same applies to no compression and to the log
                    // being backed up.
                    int opt = 0;
                    try
                    {
                        opt = Integer.valueOf(String.valueOf(chr));
                    }
                    catch (NumberFormatException e)
                    {
                    }
                    // Only 0 and 1 are handled. Any other first digit leaves both path fields
                    // empty and keeps the default backup type.
                    switch (opt)
                    {
                    case 0:
                        // The type 5 paths start at offset 5. Everything before the first "|" is
                        // taken as the backup path, and everything after the last "|" as the
                        // mapping-file path.
                        bkFilePathText.setValue(getBackupDir(command.substring(5), true));
                        // Example: "01010/bak|/map" is full, compressed, log on, with a mapping
                        // file. substring(5) gives "/bak|/map", so the path is "/bak" and the
                        // mapping file is "/map".
                        bkFilePathParaText.setValue(getBackupParaDir(command.substring(5), true));
                        bkTypeRadioGroup.setValue(0);
                        break;
                    case 1:
                        // Example: "11010d1,d2||/map" gives substring "d1,d2||/map". The path
                        // between the first and last "|" is empty, the mapping file is "/map", and
                        // the base-directory rows are d1 and d2.
                        bkFilePathText.setValue(getBackupDir(command.substring(5), false));
                        bkFilePathParaText.setValue(getBackupParaDir(command.substring(5), false));
                        bkTypeRadioGroup.setValue(1);
                        bkTableCanvas.enable();
                        bkTable.getActionButton(addBkDirAction).enable();
                        bkTable.getActionButton(bkTable.deleteElementAction).enable();
                        bkTable.setElements(getBaseBackupDirs(command.substring(5)));
                        break;
                    }
                    // 解析压缩
                    chr = command.charAt(1);
                    opt = 0;
                    try
                    {
                        opt = Integer.valueOf(String.valueOf(chr));
                    }
                    catch (NumberFormatException e)
                    {
                    }
                    // A digit other than 0 or 1 matches no case here, so the checkbox keeps its
                    // default of checked.
                    switch (opt)
                    {
                    case 0:
                        bkCompCheckbox.setValue(false);
                        break;
                    case 1:
                        // Here opt is always 1, so a compressed type 5 step reloads its level as
                        // "1". Type 6 reloads the stored digit instead.
                        bkCompNumberText.setValue(String.valueOf(opt));
                        bkCompCheckbox.setValue(true);
                        break;
                    }
                    // 解析日志
                    chr = command.charAt(2);
                    opt = 0;
                    try
                    {
                        opt = Integer.valueOf(String.valueOf(chr));
                    }
                    catch (NumberFormatException e)
                    {
                    }
                    // The log digit is inverted relative to the checkbox: 1 means the log is not
                    // backed up, so the box is cleared.
                    switch (opt)
                    {
                    case 1:
                        bkLogCheckbox.setValue(false);
                        break;
                    case 0:
                        bkLogCheckbox.setValue(true);
                        break;
                    }
                }
                break;
            // checkFields saves a type 6 step that has a speed limit as type 0 with an SQL
            // command, so such a step reopens as a script, not here.
            case 6:
                backupCanvas.show();
                bkParaNumberText.show();
                bkPieceSizeNumberText.show();
                bkTypeWithArchRadioGroup.show();
                bkReadSpeedNumberText.show();
                bkWriteSpeedNumberText.show();
                // Type 6 reads characters 0 to 3 and 5 and takes substring(8), so a non-empty
                // command needs at least eight characters.
                if (CStringUtil.isNotEmpty(command))
                {
                    // 解析备份类型
                    char chr = command.charAt(0);
                    int opt = 0;
                    try
                    {
                        opt = Integer.valueOf(String.valueOf(chr));
                    }
                    catch (NumberFormatException e)
                    {
                    }
                    switch (opt)
                    {
                    case 0:
                        // Example: "00010000/bak" has no "|", so the full-mode lookup returns the
                        // whole remainder, "/bak".
                        bkFilePathText.setValue(getBackupDir(command.substring(8), true));
                        bkTypeWithArchRadioGroup.setValue(0);
                        break;
                    case 1:
                        bkFilePathText.setValue(getBackupDir(command.substring(8), false));
                        bkTypeWithArchRadioGroup.setValue(1);
                        bkTableCanvas.enable();
                        bkTable.getActionButton(addBkDirAction).enable();
                        bkTable.getActionButton(bkTable.deleteElementAction).enable();
                        // Example: "10010000d1,d2|/bak" gives "d1,d2|/bak". With a single "|", the
                        // path is the text after it, "/bak", and the rows are d1 and d2.
                        bkTable.setElements(getBaseBackupDirs(command.substring(8)));
                        break;
                    case 3:
                        // Archive backups store their path like full backups, with no
                        // base-directory list before it.
                        bkFilePathText.setValue(getBackupDir(command.substring(8), true));
                        bkTypeWithArchRadioGroup.setValue(3);
                        break;
                    case 4:
                        bkFilePathText.setValue(getBackupDir(command.substring(8), false));
                        bkTypeWithArchRadioGroup.setValue(4);
                        bkTableCanvas.enable();
                        bkTable.getActionButton(addBkDirAction).enable();
                        bkTable.getActionButton(bkTable.deleteElementAction).enable();
                        bkTable.setElements(getBaseBackupDirs(command.substring(8)));
                        break;
                    }
                    // 解析压缩
                    chr = command.charAt(1);
                    opt = 0;
                    try
                    {
                        opt = Integer.valueOf(String.valueOf(chr));
                    }
                    catch (NumberFormatException e)
                    {
                    }
                    // Position 1 holds the compression level itself. Example: '5' sets the level
                    // field to "5" and checks the box. A non-digit falls back to opt 0, which
                    // clears the box.
                    switch (opt)
                    {
                    case 0:
                        bkCompCheckbox.setValue(false);
                        break;
                    default:
                        bkCompNumberText.setValue(String.valueOf(opt));
                        bkCompCheckbox.setValue(true);
                        break;
                    }
                    // 解析日志
                    chr = command.charAt(2);
                    opt = 0;
                    try
                    {
                        opt = Integer.valueOf(String.valueOf(chr));
                    }
                    catch (NumberFormatException e)
                    {
                    }
                    switch (opt)
                    {
                    case 1:
                        bkLogCheckbox.setValue(false);
                        break;
                    case 0:
                        bkLogCheckbox.setValue(true);
                        break;
                    }
                    // 解析并行度
                    chr = command.charAt(3);
                    // Only a single digit is read for parallel and piece size, which matches the 0
                    // to 9 limit enforced in checkFields. The speed limits are not stored in this
                    // encoded form, so they reload as "0".
                    bkParaNumberText.setValue(String.valueOf(chr));
                    // 解析备份片大小
                    chr = command.charAt(5);
                    // The piece-size digit is position 5, because position 4 is the fixed 0 that
                    // checkFields writes after the parallel digit.
                    bkPieceSizeNumberText.setValue(String.valueOf(chr));
                    // 读速度上限
                    bkReadSpeedNumberText.setValue("0");
                    // 写速度上限
                    bkWriteSpeedNumberText.setValue("0");
                }
            }
        }
    }

    private void initAdvancedPage()
    {
        // A new step keeps the defaults set when the controls were built.
        if (this.actionType == 1)
        {
            return;
        }
        // The stored ints go straight into the selects and spinners. checkFields converts them
        // again with Integer.valueOf and casts when the dialog is saved.
        succSelect.setValue(step.getSuccAction());
        failSelect.setValue(step.getFailAction());
        retrayCountSpinner.setValue(step.getRetryAttempts());
        retrayIntervalSpinner.setValue(step.getRetryInterval());
        outputFileText.setValue(step.getOutputFilePath());
        appendCheckbox.setValue(step.isAppendFlag());
    }

    @Override
    protected boolean checkFields(boolean check)
    {
        // Returns false on the first invalid field, after showing a warning and focusing that
        // field. Otherwise it fills tempStep, and okPressed later adds it or copies it into step.
        String value = "";
        // sqlMap gathers BACKUP clauses by key during case 6. It is read only at the end, when
        // isSetSpeed is true.
        boolean isSetSpeed = false;
        Map<String, String> sqlMap = new HashMap<String, String>();
        // 步骤名称
        value = CStringUtil.trimToEmpty(stepNamteText.getValueAsString());
        // The step name is required only when check is true. Script, configuration-file and
        // base-directory emptiness is checked in every case.
        if (check && CStringUtil.isEmpty(value))
        {
            SimpleMessageDialog.openWarning("\u6b65\u9aa4\u540d\u4e0d\u80fd\u4e3a\u7a7a");
            selectPage(0);
            stepNamteText.focusInItem();
            return false;
        }
        // The name is written before the later checks. If one of them returns false, tempStep
        // keeps the values written so far. For an edit these values reach step only through
        // okPressed.
        tempStep.setName(value);
        // 步骤类型
        value = "";
        // The command stays empty for a step type that no case below handles.
        tempStep.setType(Integer.valueOf(stepTypeSelect.getValueAsString()));
        // Types 2 and 3 match no case and keep value as "", which becomes their command.
        switch (tempStep.getType())
        {
        case 0:
            // For type 0, the trimmed script text is the whole command.
            value = CStringUtil.trimToEmpty(sqlTextArea.getValueAsString());
            if (CStringUtil.isEmpty(value))
            {
                SimpleMessageDialog.openWarning("\u811a\u672c\u4e0d\u80fd\u4e3a\u7a7a");
                selectPage(0);
                sqlTextArea.focusInItem();
                return false;
            }
            break;
        case 4:
            // For type 4, the trimmed text of dtsText is the whole command.
            value = CStringUtil.trimToEmpty(dtsText.getValueAsString());
            if (CStringUtil.isEmpty(value))
            {
                SimpleMessageDialog.openWarning("\u914d\u7f6e\u6587\u4ef6\u4e0d\u80fd\u4e3a\u7a7a");
                selectPage(0);
                dtsText.focusInItem();
                return false;
            }
            break;
        // 数据库备份
        case 5:
            // path is declared in this case but assigned again in case 6. The cases share the
            // scope of the switch block.
            String path = CStringUtil.trimToEmpty(bkFilePathText.getValueAsString()); // 备份路径
            String paraPath = CStringUtil.trimToEmpty(bkFilePathParaText.getValueAsString());
            // 备份类型
            if (Integer.valueOf(bkTypeRadioGroup.getValueAsString()) == 0)
            {
                // Type 5 command format: a 5-character header (type, compression, log, mapping
                // flag, 0), then the paths. Full backup gives "path[|paraPath]". Incremental gives
                // "dir1,dir2[|path][|paraPath]".
                value += 0;
            }
            else
            {
                value += 1;
            }
            // 是否压缩
            if (bkCompCheckbox.getValueAsBoolean())
            {
                value += 1;
            }
            else
            {
                value += 0;
            }
            // 是否备份日志
            if (bkLogCheckbox.getValueAsBoolean())
            {
                value += 0;
            }
            else
            {
                value += 1;
            }
            // 是否有并行映射文件
            if (CStringUtil.isNotEmpty(paraPath))
            {
                value += 1;
            }
            else
            {
                value += 0;
            }
            // The type 5 header is five characters long: backup type, compression, log,
            // mapping-file flag and a fixed 0. The paths that follow therefore start at offset 5,
            // which matches substring(5) when the step is loaded.
            value += "0";
            // 备份路径及基备份目录
            if (Integer.valueOf(bkTypeRadioGroup.getValueAsString()) == 0)
            {
                // Example: full backup, compressed, log on, path "/bak", mapping "/map" gives the
                // header "0101" + "0" and the command "01010/bak|/map".
                value += path;
                if (CStringUtil.isNotEmpty(paraPath))
                {
                    value += "|";
                    value += paraPath;
                }
            }
            else
            {
                // Only incremental backups need base directories, so an empty table is rejected
                // here with a warning and focus on the table.
                Object[] elements = bkTable.getElements();
                if (elements == null || elements.length == 0)
                {
                    SimpleMessageDialog.openWarning("\u57fa\u5907\u4efd\u76ee\u5f55\u4e0d\u80fd\u4e3a\u7a7a");
                    selectPage(0);
                    bkTable.focus();
                    return false;
                }
                // Base directories are joined with "," and the last one gets no trailing comma.
                // The empty check above guarantees elements.length - 1 is a valid index.
                for (int i = 0; i < elements.length - 1; i++)
                {
                    value += CStringUtil.trimToEmpty(((BackupDir) elements[i]).getDir());
                    value += ",";
                }
                // Example: rows d1 and d2, compressed, log on, mapping "/map" and an empty path
                // give "11010" + "d1,d2" + "||/map".
                value += CStringUtil.trimToEmpty(((BackupDir) elements[elements.length - 1]).getDir());
                if (CStringUtil.isNotEmpty(path))
                {
                    value += "|";
                    value += path;
                }
                if (CStringUtil.isNotEmpty(paraPath))
                {
                    // With no backup path but a mapping file, an extra "|" keeps the layout
                    // "dirs||paraPath". getBackupParaDir then always takes the text after the last
                    // "|".
                    if (CStringUtil.isEmpty(path))
                    {
                        value += "|";
                    }
                    value += "|";
                    value += paraPath;
                }
            }
            break;
        case 6:
            // && binds tighter than ||, so a speed counts as set when either field is non-blank
            // and not exactly "0". Setting one such limit switches the whole step to the
            // SQL-script form at the end of this method.
            if (CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(bkReadSpeedNumberText.getValueAsString()))
                    && !CStringUtil.equals(CStringUtil.trimToEmpty(bkReadSpeedNumberText.getValueAsString()), "0")
                    || CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(bkWriteSpeedNumberText.getValueAsString()))
                    && !CStringUtil.equals(CStringUtil.trimToEmpty(bkWriteSpeedNumberText.getValueAsString()), "0"))
            {
                isSetSpeed = true;
            }
            // Speed is tested before anything else in this case, so every clause added below is
            // recorded in sqlMap only when a limit is set.
            path = CStringUtil.trimToEmpty(bkFilePathText.getValueAsString()); // 备份路径
            // 备份类型
            int bkTypeVal = Integer.valueOf(bkTypeWithArchRadioGroup.getValueAsString());
            // Keys 0, 1 and 3 are tested in turn, and the final else covers 4. Each branch writes
            // the type digit at position 0 and, in SQL form, the matching backup type and name.
            if (bkTypeVal == 0)
            {
                // Type 6 header by position: 0 backup type (0, 1, 3 or 4), 1 compression level, 2
                // log flag (1 means no log), 3 parallel, 4 a 0, 5 piece size, 6 and 7 zeros.
                value += 0;
                if (isSetSpeed)
                {
                    sqlMap.put("BAK_TYPE", "DATABASE FULL "); // NOTRANS
                    sqlMap.put("BAK_NAME", "NORROLIX_FULL"); // NOTRANS
                }
            }
            else if (bkTypeVal == 1)
            {
                value += 1;
                if (isSetSpeed)
                {
                    sqlMap.put("BAK_TYPE", "DATABASE INCREMENT WITH BACKUPDIR "); // NOTRANS
                    sqlMap.put("BAK_NAME", "NORROLIX_INCREMENT"); // NOTRANS
                }
            }
            else if (bkTypeVal == 3)
            {
                value += 3;
                if (isSetSpeed)
                {
                    sqlMap.put("BAK_TYPE", "ARCHIVE LOG ALL "); // NOTRANS
                    sqlMap.put("BAK_NAME", "LOG_NORROLIX"); // NOTRANS
                }
            }
            else
            {
                value += 4;
                if (isSetSpeed)
                {
                    sqlMap.put("BAK_TYPE", "DATABASE INCREMENT WITH BACKUPDIR "); // NOTRANS
                    sqlMap.put("BAK_NAME", "NORROLIX_INCREMENT_CUMULATIVE"); // NOTRANS
                }
            }
            // 压缩级别
            if (bkCompCheckbox.getValueAsBoolean())
            {
                // An empty level, a non-number, or a level outside 1 to 9 each stops with a
                // warning. Example: "5" gives level 5, so "5" goes into position 1 and, with a
                // speed limit, COMPRESSED LEVEL 5.
                String comp = CStringUtil.trimToEmpty(bkCompNumberText.getValueAsString());
                int level = 0;
                if (CStringUtil.isNotEmpty(comp))
                {
                    try
                    {
                        level = Integer.valueOf(comp);
                        if (level < 1 || level > 9)
                        {
                            SimpleMessageDialog.openWarning("\u65e0\u6548\u7684\u538b\u7f29\u7ea7\u522b!");
                            selectPage(0);
                            bkCompNumberText.focusInItem();
                            return false;
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        SimpleMessageDialog.openWarning("\u65e0\u6548\u7684\u538b\u7f29\u7ea7\u522b!");
                        selectPage(0);
                        bkCompNumberText.focusInItem();
                        return false;
                    }
                }
                else
                {
                    SimpleMessageDialog.openWarning("\u538b\u7f29\u7ea7\u522b\u4e0d\u80fd\u4e3a\u7a7a!");
                    selectPage(0);
                    bkCompNumberText.focusInItem();
                    return false;
                }
                // Only levels 1 to 9 pass the check. The level digit is written at position 1, and
                // 0 there means compression is off.
                value += level;
                if (isSetSpeed)
                {
                    sqlMap.put("COMPRESSED", "COMPRESSED LEVEL " + level + " ");// NOTRANS
                }
            }
            else
            {
                // Unchecked compression writes "0" at position 1, which initGeneralPage reads back
                // as a cleared box.
                value += "0";
            }
            // 是否备份日志
            if (bkLogCheckbox.getValueAsBoolean())
            {
                value += "0";
            }
            else
            {
                value += "1";
                if (isSetSpeed)
                {
                    // The key and the clause text are the same string. Only an unchecked log box
                    // adds this clause.
                    sqlMap.put("WITHOUT LOG", "WITHOUT LOG "); // NOTRANS
                }
            }
            // 备份并行度
            String val = CStringUtil.trimToEmpty(bkParaNumberText.getValueAsString());
            // An empty field leaves parallel at 0. The value must stay a single digit, because the
            // header has one position for it.
            int paralNum = 0;
            if (CStringUtil.isNotEmpty(val))
            {
                try
                {
                    paralNum = Integer.valueOf(val);
                    if (paralNum < 0 || paralNum > 9)
                    {
                        SimpleMessageDialog.openWarning("\u65e0\u6548\u7684\u5907\u4efd\u5e76\u884c\u6570");
                        selectPage(0);
                        bkParaNumberText.focusInItem();
                        return false;
                    }
                }
                catch (NumberFormatException e)
                {
                    SimpleMessageDialog.openWarning("\u65e0\u6548\u7684\u5907\u4efd\u5e76\u884c\u6570");
                    selectPage(0);
                    bkParaNumberText.focusInItem();
                    return false;
                }
            }
            // Position 3 is the parallel digit and position 4 is a fixed 0. Position 5 is the
            // piece-size digit that initGeneralPage reads back with charAt(5).
            value += paralNum;
            // A parallel of 0 adds no PARALLEL clause to the SQL form, while its digit still goes
            // into the header.
            if (isSetSpeed && paralNum > 0)
            {
                sqlMap.put("PARALLEL", "PARALLEL " + paralNum + " ");// NOTRANS
            }
            value += "0";
            // 备份片大小
            val = CStringUtil.trimToEmpty(bkPieceSizeNumberText.getValueAsString());
            // An empty field leaves the piece size at 0, which writes "0" at position 5.
            int maxPieceSize = 0;
            if (CStringUtil.isNotEmpty(val))
            {
                try
                {
                    maxPieceSize = Integer.valueOf(val);
                    if (maxPieceSize < 0 || maxPieceSize > 9)
                    {
                        SimpleMessageDialog.openWarning("\u65e0\u6548\u7684\u5907\u4efd\u7247\u5927\u5c0f");
                        selectPage(0);
                        bkPieceSizeNumberText.focusInItem();
                        return false;
                    }
                }
                catch (NumberFormatException e)
                {
                    SimpleMessageDialog.openWarning("\u65e0\u6548\u7684\u5907\u4efd\u7247\u5927\u5c0f");
                    selectPage(0);
                    bkPieceSizeNumberText.focusInItem();
                    return false;
                }
            }
            value += maxPieceSize;
            if (isSetSpeed)
            {
                if (maxPieceSize > 0)
                {
                    // A piece-size digit n maps to 128 * 2^(n-1) in MAXPIECESIZE. For example, 1
                    // gives 128, 3 gives 512 and 9 gives 32768. A digit of 0 leaves the clause
                    // out.
                    sqlMap.put("MAXPIECESIZE", "MAXPIECESIZE " + (int) (128 * Math.pow(2.0, maxPieceSize - 1)) + " ");// NOTRANS
                }
                else
                {
                    // This blank value is trimmed when the statement is assembled, so no
                    // MAXPIECESIZE clause appears.
                    sqlMap.put("MAXPIECESIZE", " ");// NOTRANS
                }
            }
            // 读速度上限
            val = CStringUtil.trimToEmpty(bkReadSpeedNumberText.getValueAsString());
            // Only negative values are rejected, so there is no upper bound. The speed is not
            // written into the digit header, only into the SQL form.
            int readSpeed = 0;
            if (CStringUtil.isNotEmpty(val))
            {
                try
                {
                    readSpeed = Integer.valueOf(val);
                    if (readSpeed < 0)
                    {
                        SimpleMessageDialog.openWarning("\u65e0\u6548\u7684\u8bfb\u901f\u5ea6\u4e0a\u9650");
                        selectPage(0);
                        bkReadSpeedNumberText.focusInItem();
                        return false;
                    }
                }
                catch (NumberFormatException e)
                {
                    SimpleMessageDialog.openWarning("\u65e0\u6548\u7684\u8bfb\u901f\u5ea6\u4e0a\u9650");
                    selectPage(0);
                    bkReadSpeedNumberText.focusInItem();
                    return false;
                }
            }
            // These clauses are put even if isSetSpeed is false, but sqlMap is read only when it
            // is true.
            if (readSpeed != 0)
            {
                sqlMap.put("READ_SPEED", "LIMIT READ SPEED " + readSpeed + " ");// NOTRANS
            }
            // 写速度上限
            val = CStringUtil.trimToEmpty(bkWriteSpeedNumberText.getValueAsString());
            int writeSpeed = 0;
            if (CStringUtil.isNotEmpty(val))
            {
                try
                {
                    writeSpeed = Integer.valueOf(val);
                    if (writeSpeed < 0)
                    {
                        SimpleMessageDialog.openWarning("\u65e0\u6548\u7684\u5199\u901f\u5ea6\u4e0a\u9650");
                        selectPage(0);
                        bkWriteSpeedNumberText.focusInItem();
                        return false;
                    }
                }
                catch (NumberFormatException e)
                {
                    SimpleMessageDialog.openWarning("\u65e0\u6548\u7684\u5199\u901f\u5ea6\u4e0a\u9650");
                    selectPage(0);
                    bkWriteSpeedNumberText.focusInItem();
                    return false;
                }
            }
            if (writeSpeed != 0)
            {
                // When both limits are set, the write clause follows the read clause and so drops
                // its own LIMIT keyword, giving "LIMIT READ SPEED r WRITE SPEED w".
                if (readSpeed != 0)
                {
                    sqlMap.put("WRITE_SPEED", "WRITE SPEED " + writeSpeed + " ");// NOTRANS
                }
                else
                {
                    sqlMap.put("WRITE_SPEED", "LIMIT WRITE SPEED " + writeSpeed + " ");// NOTRANS
                }
            }
            // These two fixed zeros fill positions 6 and 7, so the path data always starts at
            // offset 8. initGeneralPage relies on this when it calls command.substring(8).
            value += "0";
            // Position 7, the second of the two fixed zeros.
            value += "0";
            // Full (0) and archive (3) backups store only the backup path. The other types store
            // the base directories first, then "|" and the path.
            if (bkTypeVal == 0 || bkTypeVal == 3)
            {
                // Example: full backup, level 5, log on, parallel 2, piece size 3, path "/bak"
                // gives "05020300/bak".
                value += path;
                if (isSetSpeed && CStringUtil.isNotEmpty(path))
                {
                    // checkPath decides the separator to add: "\\" when it returns true, otherwise
                    // "/". The backup-set name is appended straight after this separator in the
                    // generated SQL.
                    sqlMap.put("BAK_PATH", path + (CSystemUtil.checkPath(path, true) ? "\\" : "/"));
                }
            }
            else
            {
                // As in case 5, incremental types need at least one base directory, or the method
                // stops with a warning.
                Object[] elements = bkTable.getElements();
                if (elements == null || elements.length == 0)
                {
                    SimpleMessageDialog.openWarning("\u57fa\u5907\u4efd\u76ee\u5f55\u4e0d\u80fd\u4e3a\u7a7a");
                    selectPage(0);
                    bkTable.focus();
                    return false;
                }
                // Builds the BAK_DIR clause alongside the command. The same trimmed directories
                // are appended to both, in table order.
                StringBuilder tmpPath = new StringBuilder();
                for (int i = 0; i < elements.length - 1; i++)
                {
                    value += CStringUtil.trimToEmpty(((BackupDir) elements[i]).getDir());
                    value += ",";
                    // In the generated SQL each directory is wrapped in doubled quotes, because
                    // the list is embedded inside the quoted BAKUPSTR literal.
                    tmpPath.append("''" + CStringUtil.trimToEmpty(((BackupDir) elements[i]).getDir()) + "''");
                    tmpPath.append(",");
                }
                // Example: type 1, level 5, log on, parallel 2, piece size 3, rows d1 and d2, path
                // "/bak" gives "15020300d1,d2|/bak", which initGeneralPage decodes position by
                // position.
                value += CStringUtil.trimToEmpty(((BackupDir) elements[elements.length - 1]).getDir());
                tmpPath.append("''" + CStringUtil.trimToEmpty(((BackupDir) elements[elements.length - 1]).getDir()) + "''");
                if (isSetSpeed)
                {
                    sqlMap.put("BAK_DIR", tmpPath.toString());
                }
                if (CStringUtil.isNotEmpty(path))
                {
                    value += "|";
                    value += path;
                    if (isSetSpeed)
                    {
                        sqlMap.put("BAK_PATH", path + (CSystemUtil.checkPath(path, true) ? "\\" : "/"));
                    }
                }
            }
            break;
        }
        // This plain command is replaced below when isSetSpeed is true.
        tempStep.setCommand(value);
        // successAction, failAction
        tempStep.setSuccAction(Integer.valueOf(succSelect.getValueAsString()));
        tempStep.setFailAction(Integer.valueOf(failSelect.getValueAsString()));
        tempStep.setRetryAttempts((int) retrayCountSpinner.getValue());
        tempStep.setRetryInterval((int) retrayIntervalSpinner.getValue());
        // The output path is stored trimmed. It may be empty, and no check is made on it.
        value = CStringUtil.trimToEmpty(outputFileText.getValueAsString());
        tempStep.setOutputFilePath(value);
        tempStep.setAppendFlag(appendCheckbox.getValueAsBoolean());
        // 设置了读写速度上限时，改用 SQL 脚本执行备份
        if (isSetSpeed)
        {
            // When a read or write speed limit is set, the step's command is rebuilt as a DMSQL
            // anonymous block and its type becomes 0 (SQL script). The backup name gets a
            // timestamp from SYSDATE on every run. Single quotes are doubled because the BACKUP
            // statement sits inside a string literal that EXECUTE IMMEDIATE runs.
            String bakName = "DB_" + CStringUtil.trimToEmpty(sqlMap.get("BAK_NAME")) + "_'"
                    + " || TO_CHAR(SYSDATE, 'YYYY_MM_DD_HH24_MI_SS')";
            // Example: with BAK_PATH "/bak/", the text inside the BAKUPSTR literal is ''/bak/' ||
            // BAKNAME || '''. It closes the literal, concatenates the runtime name, and reopens
            // the literal, so the statement reads BACKUPSET '/bak/<name>'.
            String backupSet = "''" + CStringUtil.trimToEmpty(sqlMap.get("BAK_PATH")) + "' || BAKNAME || '''";
            StringBuilder sb = new StringBuilder();
            sb.append("DECLARE ");
            sb.append("BAKNAME VARCHAR; ");
            sb.append("BAKUPSTR VARCHAR; ");
            sb.append("BEGIN ");
            // Example: with BAK_NAME "N" this line becomes BAKNAME = 'DB_N_' || TO_CHAR(SYSDATE,
            // 'YYYY_MM_DD_HH24_MI_SS');. The quote that ends bakName closes the opening literal.
            sb.append("BAKNAME = '" + bakName + "; ");
            // Clauses are joined in a fixed order: type, base directories, TO the quoted name,
            // BACKUPSET, piece size, read speed, write speed, compression, log and parallel. Each
            // value is looked up by its sqlMap key and separated by spaces.
            sb.append("BAKUPSTR = 'BACKUP " + CStringUtil.trimToEmpty(sqlMap.get("BAK_TYPE")) + " "
                    + CStringUtil.trimToEmpty(sqlMap.get("BAK_DIR")) + " " + "TO \"' || BAKNAME || '\" " + "BACKUPSET "
                    + backupSet + " " + CStringUtil.trimToEmpty(sqlMap.get("MAXPIECESIZE")) + " "
                    + CStringUtil.trimToEmpty(sqlMap.get("READ_SPEED")) + " "
                    + CStringUtil.trimToEmpty(sqlMap.get("WRITE_SPEED")) + " "
                    + CStringUtil.trimToEmpty(sqlMap.get("COMPRESSED")) + " "
                    + CStringUtil.trimToEmpty(sqlMap.get("WITHOUT LOG")) + " "
                    + CStringUtil.trimToEmpty(sqlMap.get("PARALLEL")) + "'; ");
            // The backup statement is built as a string at run time, so the timestamped name in
            // BAKNAME can be placed inside it.
            sb.append("EXECUTE IMMEDIATE BAKUPSTR; ");
            sb.append("END;");
            tempStep.setCommand(sb.toString());
            // From here on the step is stored and later reloaded as an ordinary SQL script, and
            // its backup fields are not kept.
            tempStep.setType(0);
        }

        return true;
    }

    /**
     * 获取备份路径
     * 
     * @param full
     *            为 true 时取第一个“|”之前的部分，否则取“|”之间的部分
     */
    private String getBackupDir(String subCommand, boolean full)
    {
        // When full is true, returns the text before the first "|", or the whole string if there
        // is none. When full is false, returns the text between the first and last "|", or
        // everything after a lone "|", or "" if there is none.
        String dir = subCommand;
        if (full)
        {
            // Example: "/bak|/map" gives "/bak", and "/bak" with no "|" gives "/bak".
            int idx = subCommand.indexOf("|");
            if (idx >= 0)
            {
                dir = subCommand.substring(0, idx);
            }
            else
            {
                dir = subCommand;
            }
        }
        else
        {
            // Example: "d1|/bak|/map" gives "/bak", "d1|/bak" gives "/bak", and "d1,d2||/map"
            // gives "".
            int idx = subCommand.indexOf("|");
            int idx1 = subCommand.lastIndexOf("|");
            if (idx >= 0)
            {
                if (idx < idx1)
                {
                    dir = subCommand.substring(idx + 1, idx1);
                }
                else
                {
                    dir = subCommand.substring(idx + 1);
                }
            }
            else
            {
                dir = "";
            }
        }
        return dir;
    }

    /**
     * 获取并行映射文件路径
     */
    private String getBackupParaDir(String subCommand, boolean full)
    {
        // When full is true, returns the text after the last "|", or "" if there is none. When
        // full is false, it needs at least two "|" and returns the text after the last one.
        String dir = subCommand;
        if (full)
        {
            // Example: "/bak|/map" gives "/map", while "/bak" alone gives "" because there is no
            // mapping file.
            int idx = subCommand.lastIndexOf("|");
            if (idx >= 0)
            {
                dir = subCommand.substring(idx + 1);
            }
            else
            {
                dir = "";
            }
        }
        else
        {
            // Example: "d1||/map" has its first "|" at 2 and its last at 3, so the result is
            // "/map". "d1|/bak" has only one "|" and gives "".
            int idx = subCommand.indexOf("|");
            int idx1 = subCommand.lastIndexOf("|");
            if (idx >= 0 && idx < idx1)
            {
                dir = subCommand.substring(idx1 + 1);
            }
            else
            {
                dir = "";
            }
        }
        return dir;
    }

    /**
     * 获取基备份目录列表
     */
    private BackupDir[] getBaseBackupDirs(String subCommand)
    {
        String[] dirs = null;
        String dirsStr = null;
        // Only the text before the first "|" is split on ",". An empty list gives an empty array,
        // so the table is left with no rows.
        int idx = subCommand.indexOf("|");
        if (idx >= 0)
        {
            dirsStr = subCommand.substring(0, idx);
        }
        else
        {
            dirsStr = subCommand;
        }
        if (CStringUtil.isNotEmpty(dirsStr))
        {
            dirs = dirsStr.split(",");
        }
        List<BackupDir> bkDirs = new ArrayList<BackupDir>();
        if (dirs != null && dirs.length > 0)
        {
            for (String dir : dirs)
            {
                BackupDir bkDir = new BackupDir(dir);
                bkDirs.add(bkDir);
            }
        }
        // Returns a new array each time. setElements receives it as the full row set, replacing
        // the table's contents.
        return bkDirs.toArray(new BackupDir[0]);
    }

    @Override
    protected void okPressed()
    {
        // A new step goes into the table as tempStep. An edit copies tempStep's values into the
        // existing step and then refreshes that same row.
        if (this.actionType == 1)
        {
            // The added element is the very object passed to the constructor, since tempStep and
            // step are the same for an add.
            jobStepTable.addElement(tempStep);
        }
        else
        {
            // Copying into step, not replacing it, keeps the table's element the same object, so
            // refreshElement can find and redraw its row.
            resetJobStep();
            jobStepTable.refreshElement(step);
        }
        // The dialog is closed after the table is updated, in both branches.
        destroy();
    }

    /**
     * Copies the nine editable fields. The job is not copied, because tempStep took it from step
     * in the constructor.
     */
    private void resetJobStep()
    {
        step.setName(tempStep.getName());
        step.setType(tempStep.getType());
        step.setCommand(tempStep.getCommand());
        step.setSuccAction(tempStep.getSuccAction());
        step.setFailAction(tempStep.getFailAction());
        step.setRetryAttempts(tempStep.getRetryAttempts());
        step.setRetryInterval(tempStep.getRetryInterval());
        step.setOutputFilePath(tempStep.getOutputFilePath());
        step.setAppendFlag(tempStep.isAppendFlag());
    }

    /**
     * Row model for the base-directory table. The cell value is edited in place through setDir.
     */
    class BackupDir implements Serializable
    {
        /**
         * Null for a row created by addBkDirAction until its cell is edited.
         */
        private String dir;

        /**
         * Used by addBkDirAction for a new empty row.
         */
        public BackupDir()
        {
        }

        /**
         * Used by getBaseBackupDirs for each directory decoded from a stored command.
         */
        public BackupDir(String dir)
        {
            this.dir = dir;
        }

        public String getDir()
        {
            return dir;
        }

        public void setDir(String dir)
        {
            this.dir = dir;
        }
    }

}
