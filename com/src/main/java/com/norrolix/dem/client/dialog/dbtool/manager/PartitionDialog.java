/*
 * A dialog for defining one table partition: its type, partition columns, interval expression, and
 * a mode of no template, a template of items, or a hash count. createPageForm builds the widgets
 * and two change handlers, and initDialog and reset drive those handlers directly with a null
 * event, so the form must be built first. checkFields copies the form into the shared partition
 * object and rejects bad input. okPressed then gives that object to the owning TableDialog's
 * partition form, as the main partition if its tree has no root yet and as a subpartition
 * otherwise.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.manager.model.Partition;
import com.norrolix.manager.model.PartitionItem;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/*
 * 新建表分区的对话框
 */
public class PartitionDialog extends BaseDialog {
    /**
     * Holds the type numbers "0" to "2" as strings, so every reader parses getValueAsString with
     * Integer.valueOf.
     */
    protected SelectItem                typeCombo;
    private TextItem                    columnStrText;
    private ButtonItem                  columnStrBtn;
    private TextItem                    hashCountTv;
    /**
     * Filled field by field in checkFields and passed on in okPressed; reset either swaps in the
     * caller's partition or a new empty one.
     */
    private Partition                   partition;
    private TableDialog                 tableDialog;
    private TextItem                    intervalExpText;

    /**
     * These are the radio group's values, stored in its value map as their string forms.
     */
    public static final int             MODE_TYPE_NONE       = 0;
    public static final int             MODE_TYPE_MODEL      = 1;
    public static final int             MODE_TYPE_HASH_COUNT = 2;

    protected RadioGroupItem            modeTypeRG;
    private ChangedHandler              modeChangedListener;
    private ChangedHandler              typeChangedListenenr;
    protected PartitionItemTableViewer  modelTable;

    // 当前分区类型状态
    private int                         partitionType;
    /**
     * True when editing a subpartition: only then is the template option enabled, and for type 0
     * it disables the interval expression.
     */
    private boolean                     isSub;
    /**
     * Indexed by partition type 0 to 3, used by getTypeName and getSymbol; the type combo offers
     * only the first three.
     */
    public static final String[]        TYPE_NAMES           = { "\u8303\u56f4\u5206\u533a", "\u54c8\u5e0c\u5206\u533a",
            "\u5217\u8868\u5206\u533a", "\u5782\u76f4\u5206\u533a" };
    public static final String          LESS_STR             = "\u5c0f\u4e8e";
    public static final String          LESS_OR_EQU_STR      = "\u5c0f\u4e8e\u7b49\u4e8e";

    /**
     * The widget fields stay null until createPageForm runs, so initDialog and reset depend on it
     * having run.
     */
    public PartitionDialog(TableDialog tableDialog, boolean isSub) {
        this.tableDialog = tableDialog;
        this.partition = new Partition();
        this.isSub = isSub;
    }

    public Partition getPartition() {
        return partition;
    }

    @Override
    protected String getDialogTitle() {
        return "\u65b0\u5efa\u5206\u533a";
    }

    @Override
    protected int getDialogSize() {
        return 5;
    }

    @Override
    protected void getDialogWidthAndHeight() {
        setWidth(500);
        setHeight(500);
    }

    @Override
    protected void createDialogArea(VLayout topVL) {
        topVL.addMember(createPageForm());
    }

    public DynamicForm createPageForm() {
        DynamicForm pageForm = new DynamicForm();
        pageForm.setHeight100();
        // Three columns: titles in the 80-pixel column, fields in the rest, and the column-choice
        // button sharing the partition-column row because it does not start a new row.
        pageForm.setNumCols(3);
        pageForm.setTitleAlign(Alignment.LEFT);
        pageForm.setColWidths(new Object[] { "80", "*", "60" });

        typeCombo = new SelectItem();
        typeCombo.setShowTitle(true);
        typeCombo.setTitle("\u5206\u533a\u7c7b\u578b");
        typeCombo.setColSpan(3);
        typeCombo.setWidth("*");

        // Keys are the type numbers as strings, matching the Integer.valueOf parsing in the
        // handlers and checkFields.
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put("0", getTypeName(0));
        valueMap.put("1", getTypeName(1));
        valueMap.put("2", getTypeName(2));

        typeCombo.setValueMap(valueMap);
        typeCombo.addChangedHandler(createTypeChangedListenenr());

        columnStrText = new TextItem();
        columnStrText.setShowTitle(true);
        columnStrText.setTitle("\u5206\u533a\u5217");
        columnStrText.setColSpan(1);
        columnStrText.setWidth("*");

        columnStrBtn = new ButtonItem();
        columnStrBtn.setShowTitle(false);
        columnStrBtn.setTitle("\u9009\u62e9\u5217");
        columnStrBtn.setColSpan(1);
        columnStrBtn.setWidth("*");
        columnStrBtn.setStartRow(false);
        columnStrBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The chooser is given the table's columns and the partition-column text field
                // itself.
                ColumnChooseDialog ccd = new ColumnChooseDialog(tableDialog.getSqlColumn(), columnStrText);
                ccd.draw();
            }
        });

        intervalExpText = new TextItem();
        intervalExpText.setShowTitle(true);
        intervalExpText.setTitle("\u95f4\u9694\u8868\u8fbe\u5f0f");
        intervalExpText.setColSpan(3);
        intervalExpText.setWidth("*");

        modeTypeRG = new RadioGroupItem();
        modeTypeRG.setShowTitle(true);
        modeTypeRG.setTitle("\u5206\u533a\u65b9\u5f0f");
        modeTypeRG.setColSpan(3);
        modeTypeRG.setWidth(300);
        modeTypeRG.setVertical(false);
        // SmartGWT 2.5 keeps setValueDisabled's choice for a value not drawn yet (initDialog and reset run
        // before the form draws) in a map it makes only from disabledValues: without one it threw
        modeTypeRG.setAttribute("disabledValues", new String[0]);

        // The same variable is reused for a second map, so the type combo keeps the map it already
        // received.
        valueMap = new LinkedHashMap<String, String>();

        valueMap.put(String.valueOf(MODE_TYPE_NONE), "\u65e0\u6a21\u677f");
        valueMap.put(String.valueOf(MODE_TYPE_MODEL), "\u5206\u533a\u6a21\u677f");
        valueMap.put(String.valueOf(MODE_TYPE_HASH_COUNT), "\u54c8\u5e0c\u5206\u533a\u6570");
        modeTypeRG.setValueMap(valueMap);
        modeTypeRG.addChangedHandler(createModeChangedListener());
        // Starts in no-template mode; the mode handler has not run yet, so enabled states are
        // synced later in initDialog or reset.
        modeTypeRG.setValue(MODE_TYPE_NONE);

        // Item properties that give each radio option a width of 90.
        FormItem itemProperties = new FormItem();
        itemProperties.setWidth(90);
        modeTypeRG.setAttribute("itemProperties", itemProperties);

        hashCountTv = new TextItem();
        hashCountTv.setShowTitle(true);
        hashCountTv.setTitle("\u54c8\u5e0c\u5206\u533a\u6570");
        hashCountTv.setColSpan(3);
        hashCountTv.setWidth("*");

        CanvasItem modelTableCanvas = new CanvasItem();
        modelTableCanvas.setShowTitle(false);
        modelTableCanvas.setColSpan(3);
        modelTableCanvas.setWidth("*");
        modelTableCanvas.setHeight("*");
        modelTable = new PartitionItemTableViewer(tableDialog);
        AbstractAction addAction = new AbstractAction() {
            @Override
            public String getActionName() {
                return "\u6dfb\u52a0";
            }

            @Override
            public String getActionImage() {
                return Images.ADD;
            }

            @Override
            public String getActionImageDisabled() {
                return Images.ADD_DISABLED;
            }

            @Override
            public void run() {
                // New template rows take the currently selected partition type, so each item can
                // be checked against its type by isPartitionItemValid.
                modelTable.addPartitionItem(Integer.valueOf(typeCombo.getValueAsString()));
            }
        };
        Layout tableLayout = modelTable.getLayout(false, false, false, true,
                "\u5206\u533a\u6a21\u677f\uff1a", addAction, modelTable.deleteElementAction,
                modelTable.upElementAction, modelTable.downElementAction);

        modelTableCanvas.setCanvas(tableLayout);

        pageForm.setItems(new FormItem[] { typeCombo, columnStrText, columnStrBtn, intervalExpText, modeTypeRG,
                hashCountTv, modelTableCanvas });

        return pageForm;
    }

    private ChangedHandler createModeChangedListener() {
        // Reads the radio value rather than the event, which is why callers can pass null;
        // template mode enables only the table, hash-count mode only the count field, and
        // no-template mode disables both.
        modeChangedListener = new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                int modeType = Integer.valueOf(modeTypeRG.getValueAsString());
                if (modeType == MODE_TYPE_MODEL) {
                    modelTable.setDisabled(false);
                    hashCountTv.setDisabled(true);
                } else if (modeType == MODE_TYPE_HASH_COUNT) {
                    modelTable.setDisabled(true);
                    hashCountTv.setDisabled(false);
                } else {
                    modelTable.setDisabled(true);
                    hashCountTv.setDisabled(true);
                }
            }
        };
        return modeChangedListener;
    }

    private ChangedHandler createTypeChangedListenenr() {
        typeChangedListenenr = new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Compares with the last type seen; on the first call both are 0, so rows are
                // kept, but switching from 0 to 2 clears the template table because its rows were
                // typed for the old partition type.
                if (partitionType != Integer.valueOf(typeCombo.getValueAsString())) {
                    // 更改了分区类型，应清空之前的所有分区
                    modelTable.removeElements();
                }

                partitionType = Integer.valueOf(typeCombo.getValueAsString());
                // 只有范围主分区才能启用间隔表达式
                intervalExpText.setDisabled(partitionType != 0 ? true : isSub);
                // The hash-count mode is offered only for type 1.
                modeTypeRG.setValueDisabled(MODE_TYPE_HASH_COUNT, partitionType != 1);
                // If hash-count mode was selected and the type moves away from 1, falling back to
                // no template keeps a disabled option from staying selected.
                if (Integer.valueOf(modeTypeRG.getValueAsString()) == MODE_TYPE_HASH_COUNT
                        && partitionType != 1) {
                    modeTypeRG.setValue(MODE_TYPE_NONE);
                }
                // Synced here as well because changing the mode with setValue does not run the
                // mode handler.
                hashCountTv.setDisabled(Integer.valueOf(modeTypeRG.getValueAsString()) != MODE_TYPE_HASH_COUNT);
                // Redrawn so the newly disabled or enabled option is shown.
                modeTypeRG.redraw();
            }
        };
        return typeChangedListenenr;
    }

    @Override
    protected void initDialog() {
        // Values are set before the handlers run, because both handlers read the widgets, not the
        // event.
        typeCombo.setValue(0);
        modeTypeRG.setValue(MODE_TYPE_NONE);
        // A main partition cannot use a template.
        modeTypeRG.setValueDisabled(MODE_TYPE_MODEL, !isSub);
        // The type handler runs before the mode handler because it may reset the mode to none.
        typeChangedListenenr.onChanged(null);
        modeChangedListener.onChanged(null);
        columnStrBtn.focusInItem();
    }

    /**
     * A null partition clears every field back to a range partition with no template;
     * this.partition then becomes a new empty partition for checkFields to fill.
     */
    public void reset(Partition partition, boolean isSub) {
        this.isSub = isSub;
        if (partition == null) {
            this.partition = new Partition();
            typeCombo.setValue(0);
            // Runs with whatever partitionType was left by the last edit, so it may clear the
            // table; the table is cleared below anyway.
            typeChangedListenenr.onChanged(null);
            columnStrText.setValue("");
            intervalExpText.setValue("");
            hashCountTv.setValue("");
            modelTable.removeElements();
            modeTypeRG.setValue(MODE_TYPE_NONE);
            modeTypeRG.setValueDisabled(MODE_TYPE_MODEL, !isSub);
            modeChangedListener.onChanged(null);
        } else {
            this.partition = partition;
            // Set before the combo so the type handler sees no change and does not clear the
            // table; setElements below replaces the rows.
            partitionType = partition.getType();
            typeCombo.setValue(partition.getType());
            typeChangedListenenr.onChanged(null);
            columnStrText.setValue(CStringUtil.trimToEmpty(partition.getColumnList()));
            intervalExpText.setValue(CStringUtil.trimToEmpty(partition.getIntervalExp()));
            // Sets the interval field from the type alone, replacing the handler's choice for this
            // partition.
            intervalExpText.setDisabled(partitionType != 0);
            List<PartitionItem> models = partition.getTemplatePartitionItems();
            modelTable.setElements(models == null ? null : models.toArray());
            // Template mode is chosen when the partition has at least one template item;
            // hash-count mode is never selected here.
            if (models != null && models.size() > 0) {
                modeTypeRG.setValue(MODE_TYPE_MODEL);
            } else {
                modeTypeRG.setValue(MODE_TYPE_NONE);
            }
            modeTypeRG.setValueDisabled(MODE_TYPE_MODEL, !isSub);
            modeChangedListener.onChanged(null);
        }
    }

    @Override
    protected boolean checkFields() {

        // Type, columns and interval are written into the partition before later checks, so a
        // failed check can leave it partly updated.
        int type = Integer.valueOf(typeCombo.getValueAsString());
        partition.setType(type);

        String columnStr = CStringUtil.trimToEmpty(columnStrText.getValueAsString());
        // Text that is blank after trimming counts as empty.
        if (CStringUtil.isEmpty(columnStr)) {
            SimpleMessageDialog.openError("\u5206\u533a\u5217\u4e0d\u80fd\u4e3a\u7a7a!");
            columnStrText.focusInItem();
            return false;
        } else {
            partition.setColumnList(columnStr);
        }

        // Only type 0 keeps the interval expression; every other type stores an empty one.
        if (type == 0) {
            partition.setIntervalExp(CStringUtil.trimToEmpty(intervalExpText.getValueAsString()));
        } else {
            partition.setIntervalExp("");// 非范围分区，不能使用间隔表达式
        }
        int modeType = Integer.valueOf(modeTypeRG.getValueAsString());
        partition.setUseTemplate(modeType == MODE_TYPE_MODEL);
        if (partition.isUseTemplate()) {
            Object[] objs = modelTable.getElements();
            // Template mode needs at least one row.
            if (objs == null || objs.length == 0) {
                SimpleMessageDialog.openError("\u5206\u533a\u6a21\u677f\u4e0d\u80fd\u4e3a\u7a7a!");
                modelTable.focus();
                return false;
            }
            LinkedList<PartitionItem> itemList = new LinkedList<PartitionItem>();
            PartitionItem item = null;
            // Stops at the first invalid item, shows its message and selects its row, so items are
            // checked in table order.
            for (Object obj : objs) {
                item = (PartitionItem) obj;
                String error = isPartitionItemValid(item);
                if (!CStringUtil.isEmpty(error)) {
                    SimpleMessageDialog.openError(error);
                    modelTable.selectElement(obj);
                    return false;
                }
                itemList.add(item);
            }
            // The list keeps the table's row order.
            partition.setTemplatePartitionItems(itemList);
        } else {
            partition.setTemplatePartitionItems(null);
        }
        // Text that does not parse leaves the count at 0: "abc" and "-3" are both rejected, "8"
        // passes.
        if (modeType == MODE_TYPE_HASH_COUNT) {
            int hashCount = 0;
            try {
                hashCount = Integer.valueOf(CStringUtil.trimToEmpty(hashCountTv.getValueAsString()));
            } catch (NumberFormatException e) {

            }
            if (hashCount <= 0) {
                SimpleMessageDialog.openError("\u65e0\u6548\u7684HASH\u5206\u533a\u6570!");
                hashCount = 0;
                hashCountTv.focusInItem();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an empty string when the item passes and an error message otherwise; every type
     * needs a name, type 0 also needs an operator type of 0 or 1 and a value, type 2 needs a
     * value, other types need only the name.
     */
    public static String isPartitionItemValid(PartitionItem partitionItem) {
        if (CStringUtil.isEmpty(partitionItem.getName())) {
            return "\u5206\u533a\u540d\u4e0d\u80fd\u4e3a\u7a7a!";
        }

        switch (partitionItem.getType()) {
        case 0:
            if (partitionItem.getOpType() != 0
                    && partitionItem.getOpType() != 1) {
                return "\u65e0\u6548\u7684\u8fb9\u754c\u503c\u65b9\u5f0f!";
            } else if (CStringUtil.isEmpty(partitionItem.getValue())) {
                return "\u65e0\u6548\u7684\u8868\u8fbe\u5f0f!";
            }
            break;
        case 2:
            if (CStringUtil.isEmpty(partitionItem.getValue())) {
                return "\u65e0\u6548\u7684\u8868\u8fbe\u5f0f!";
            }
            break;
        default:
            break;
        }
        return "";
    }

    @Override
    protected void okPressed() {
        // With no tree root there is no main partition yet, so this one becomes it; otherwise it
        // is added as a subpartition.
        if (tableDialog.hPartitionForm.partitionTreeRootNode == null) {
            tableDialog.hPartitionForm.addMainPartition(partition);
        } else {
            tableDialog.hPartitionForm.addSubPartition(partition);
        }
        // BaseDialog's handling runs after the partition has been handed over.
        super.okPressed();
    }

    /**
     * Returns the smallest n from 1 up whose "PART_n" matches no item name, ignoring case: names
     * PART_1, part_2 and PART_4 give PART_3, and null or empty input gives PART_1.
     */
    public static String getNewPartName(Object[] objs) {
        String newPartName = "PART_1";
        if (objs != null && objs.length != 0) {
            int i = 1;
            while (true) {
                newPartName = "PART_" + i;
                int j = 0;
                // The loop ends early on a clash, so j equals the array length only when the name
                // is free.
                for (; j < objs.length; j++) {
                    if (CStringUtil.equalsIgnoreCase(newPartName, ((PartitionItem) objs[j]).getName())) {
                        break;
                    }
                }
                if (j == objs.length) {
                    break;
                } else {
                    i++;
                }
            }
        }

        return newPartName;
    }

    /**
     * Builds the type label followed by the columns in parentheses; an unknown type gives only the
     * parenthesised columns, as in "(ID)".
     */
    public static String getSymbol(int type, String columnStr) {
        StringBuilder symbol = new StringBuilder();
        switch (type) {
        case 0:
            symbol.append(TYPE_NAMES[0]);
            break;
        case 1:
            symbol.append(TYPE_NAMES[1]);
            break;
        case 2:
            symbol.append(TYPE_NAMES[2]);
            break;
        case 3:
            symbol.append(TYPE_NAMES[3]);
            break;
        default:
            break;
        }
        symbol.append("(");
        symbol.append(columnStr);
        symbol.append(")");
        return symbol.toString();
    }

    /**
     * Types outside 0 to 3 give an empty string.
     */
    public static String getTypeName(int type) {
        switch (type) {
        case 0:
            return TYPE_NAMES[0];
        case 1:
            return TYPE_NAMES[1];
        case 2:
            return TYPE_NAMES[2];
        case 3:
            return TYPE_NAMES[3];
        default:
            return "";
        }
    }
}
