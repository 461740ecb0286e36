/*
 * Lets the user edit the storage settings of a transform item's destination table, either the
 * table's own storage option or its index storage option. The constructor picks the option to
 * edit, and createDialogArea builds one of three field sets: HUGE table, normal table or index.
 * initDialog then fetches tablespace names asynchronously and calls init to fill the fields from
 * the option. checkFields validates the input, writes the values back and attaches the option to
 * the destination Table, re-testing the same mode so that it touches only the fields that were
 * built; newUnStateColumnList is shared by the column chooser, init and checkFields.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.StorageOption;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.SpinnerItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 表或索引的存储选项(空间、Branch等)配置对话框
 */
public class StorageOptionsDialog extends BaseDialog {

    /** 表的存储选项 */
    public static int            TABLE_STORE_OPTION                  = 0;
    /** 索引的存储选项 */
    public static int            INDEX_STORE_OPTION                  = 1;

    /**
     * Which of these fields exist depends on the dialog mode; fields not built for the current
     * mode stay null.
     */
    private SelectItem           fileGroupCombo;
    /**
     * Initial, next and minimum-extents spinners are built for normal tables and for index
     * options, never for HUGE table options.
     */
    private SpinnerItem          initialSpinner;
    private SpinnerItem          minExtentsSpinner;
    private SpinnerItem          nextSpinner;
    private SpinnerItem          maxSizeSpinner;
    /**
     * Fill factor and max size exist only for normal (non-HUGE) table options; index options leave
     * both null.
     */
    private SpinnerItem          fillFactorSpinner;

    /**
     * Its destination object is cast to Table throughout the dialog, so any other destination type
     * would throw ClassCastException on first use.
     */
    private TransformItem        transformItem;
    /**
     * Passed only to getFileGroups so the server can look up tablespaces for this transform.
     */
    private long                 transformerId;

    /**
     * The option object being edited; checkFields changes it only after every validation has
     * passed.
     */
    private StorageOption        storeOption;
    /**
     * Only TABLE_STORE_OPTION is tested for; every other value takes the index path in the
     * constructor, createDialogArea, init and checkFields.
     */
    private int                  storeOptionType;

    /**
     * Built only for normal table options; the branch value text is enabled only for branch codes
     * 2 and 3.
     */
    private SelectItem           branchCombo;
    private TextItem             branchValueText;

    /**
     * HUGE fields are built only when editing the table option of a HUGE destination table.
     */
    private TextItem             hugeSectionText;
    private TextItem             hugeFileSizeText;
    private CheckboxItem         usingLongRowButton;
    private CheckboxItem         hugeWithDeltaButton;
    /** 表的非数据统计列 */
    private TextItem             unStateColumnText;
    /** 选择huge表的非数据统计列按钮（仅huge表有此按钮） **/
    private ButtonItem           unStateColumnBtn;

    /** 映射对话框中的字段列表界面 **/
    protected CommonTable        mappingTableViewer;
    /** 迁移服务接口 **/
    protected IDtsService2Async  dtsService                          = GWT.create(IDtsService2.class);
    /** 表的非数据统计列列表 **/
    protected List<String>       newUnStateColumnList;

    /**
     * Edits the destination table's existing table or index storage option in place; a new
     * StorageOption is only created when none exists and is attached in checkFields.
     */
    public StorageOptionsDialog(TransformItem transformItem, long transformerId, int storeOptionType,
            CommonTable mappingTableViewer) {
        this.transformerId = transformerId;
        this.transformItem = transformItem;
        this.storeOptionType = storeOptionType;
        this.mappingTableViewer = mappingTableViewer;
        if (storeOptionType == TABLE_STORE_OPTION) {
            // The option comes straight from the destination Table, so when one exists the setters
            // in checkFields change it in place.
            this.storeOption = ((Table) transformItem.getDestObject()).getTableStorageOption();
        } else {
            this.storeOption = ((Table) transformItem.getDestObject()).getIndexStorageOption();
        }

        if (this.storeOption == null) {
            this.storeOption = new StorageOption();
            // A new index option gets an empty file group; checkFields will reject that until a
            // tablespace is chosen.
            if (storeOptionType == INDEX_STORE_OPTION) {
                // 索引默认不指定表空间
                storeOption.setFileGroup("");
            }
        }
    }

    @Override
    protected int getDialogSize() {
        return 5;
    }

    @Override
    protected void getDialogWidthAndHeight() {
        setWidth(450);
        setHeight(350);
    }

    public String getTitle() {
        return "\u5b58\u50a8\u9009\u9879";
    }

    @Override
    protected void createDialogArea(VLayout layout) {

        // Three columns fit one labelled item per row: a title plus colSpan 2 fills a row, while
        // the unStateColumnText title plus its one column leaves the third column for the button.
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight100();
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        form.setPadding(5);
        form.setOverflow(Overflow.HIDDEN);

        layout.addMember(form);

        // 表空间选择区域
        fileGroupCombo = new SelectItem();
        fileGroupCombo.setTitle("\u8868\u7a7a\u95f4");
        fileGroupCombo.setWidth("*");
        fileGroupCombo.setColSpan(2);

        // HUGE表建表选项
        if (storeOptionType == TABLE_STORE_OPTION && ((Table) transformItem.getDestObject()).isHugeTable()) {

            // An index option of a HUGE table still takes the normal branch below and gets only
            // the three spinners.
            hugeSectionText = new TextItem();
            hugeSectionText.setTitle("HUGE\u8868\u533a\u5927\u5c0f");
            hugeSectionText.setWrapTitle(false);
            hugeSectionText.setWidth("*");
            hugeSectionText.setColSpan(2);

            hugeFileSizeText = new TextItem();
            hugeFileSizeText.setTitle("HUGE\u8868\u6587\u4ef6\u5927\u5c0f");
            hugeFileSizeText.setWrapTitle(false);
            hugeFileSizeText.setWidth("*");
            hugeFileSizeText.setColSpan(2);

            unStateColumnText = new TextItem();
            unStateColumnText.setTitle("\u975e\u6570\u636e\u7edf\u8ba1\u5217");
            unStateColumnText.setWrapTitle(false);
            unStateColumnText.setWidth("*");

            unStateColumnBtn = new ButtonItem();
            unStateColumnBtn.setTitle("\u9009\u62e9\u5217");
            unStateColumnBtn.setStartRow(false);
            unStateColumnBtn.setWidth("*");
            unStateColumnBtn.addClickHandler(new ClickHandler() {

                // The column list is rebuilt on every click, so names renamed in the mapping table
                // since the last click are picked up.
                public void onClick(ClickEvent event) {
                    List<String> columnList = new ArrayList<String>();
                    // Column names come from the mapping dialog's current column list, so the
                    // choice follows any column edits made there.
                    Object[] colModels = mappingTableViewer.getElements();
                    // With an empty or null mapping list the chooser opens with no columns.
                    if (colModels != null && colModels.length != 0) {
                        for (Object colModel : colModels) {
                            columnList.add(((Column) colModel).getColumnName());
                        }
                    }
                    // The current text is handed to the chooser, presumably so its earlier choice
                    // can be shown.
                    TableColumnChooseDialog dialog = new TableColumnChooseDialog(columnList, unStateColumnText
                            .getValueAsString(), true) {

                        @Override
                        protected void afterOk(String columnStr, List<String> columnList) {
                            // Both the display text and the list are replaced together, and
                            // checkFields stores the list as is.
                            unStateColumnText.setValue(columnStr);
                            newUnStateColumnList = columnList;
                        }
                    };
                    dialog.draw();
                }
            });

            // Its value goes to setWithDelta in checkFields.
            hugeWithDeltaButton = new CheckboxItem();
            hugeWithDeltaButton.setTitle("\u5f00\u542f\u884c\u8f85\u52a9\u8868");
            hugeWithDeltaButton.setWidth("*");
            hugeWithDeltaButton.setColSpan(3);

            // The array order is the row order on screen.
            form.setFields(new FormItem[] { fileGroupCombo, hugeSectionText, hugeFileSizeText, unStateColumnText,
                    unStateColumnBtn, hugeWithDeltaButton });

        } else {

            // 普通建表选项
            initialSpinner = new SpinnerItem();
            initialSpinner.setTitle("\u521d\u59cb\u5206\u914d\u7c07\u6570");
            // Initial, next and minimum extents are limited to 1..256 by the spinners; fill factor
            // below allows 0..100.
            initialSpinner.setMax(256);
            initialSpinner.setMin(1);
            initialSpinner.setStep(1.0);
            initialSpinner.setWidth("*");
            initialSpinner.setColSpan(2);

            nextSpinner = new SpinnerItem();
            nextSpinner.setTitle("\u4e0b\u6b21\u5206\u914d\u7c07\u6570");
            nextSpinner.setMax(256);
            nextSpinner.setMin(1);
            nextSpinner.setStep(1.0);
            nextSpinner.setWidth("*");
            nextSpinner.setColSpan(2);

            minExtentsSpinner = new SpinnerItem();
            minExtentsSpinner.setTitle("\u6700\u5c0f\u4fdd\u7559\u7c07\u6570");
            minExtentsSpinner.setMax(256);
            minExtentsSpinner.setMin(1);
            minExtentsSpinner.setStep(1.0);
            minExtentsSpinner.setWidth("*");
            minExtentsSpinner.setColSpan(2);

            // Index options stop after the three spinners, and their form is set in the else
            // branch below.
            if (storeOptionType == TABLE_STORE_OPTION) {
                fillFactorSpinner = new SpinnerItem();
                fillFactorSpinner.setTitle("\u586b\u5145\u6bd4\u4f8b");
                fillFactorSpinner.setMax(100);
                fillFactorSpinner.setMin(0);
                fillFactorSpinner.setStep(1.0);
                fillFactorSpinner.setWidth("*");
                fillFactorSpinner.setColSpan(2);

                maxSizeSpinner = new SpinnerItem();
                maxSizeSpinner.setTitle("\u7a7a\u95f4\u9650\u5236");
                // The spinner value is cast to Integer in checkFields, so the maximum is kept at
                // Integer.MAX_VALUE.
                maxSizeSpinner.setMax(Integer.MAX_VALUE);
                maxSizeSpinner.setMin(0);
                maxSizeSpinner.setStep(1.0);
                maxSizeSpinner.setWidth("*");
                maxSizeSpinner.setColSpan(2);

                branchCombo = new SelectItem();
                branchCombo.setTitle("LIST\u8868\u9009\u9879");
                branchCombo.setWidth("*");
                branchCombo.setColSpan(2);
                // A LinkedHashMap keeps insertion order, so the options show as 0 to 3 and
                // setDefaultToFirstOption selects "0".
                LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
                // The keys are the branch option codes stored in StorageOption and parsed back
                // with Integer.parseInt, so they must stay numeric strings.
                valueMap.put("0", "<--DEFAULT-->");
                valueMap.put("1", "\u4e0d\u8bbe\u5b9a\u5206\u652f");
                valueMap.put("2", "\u5355\u5206\u652f");
                valueMap.put("3", "\u53cc\u5206\u652f");
                branchCombo.setValueMap(valueMap);
                branchCombo.setDefaultToFirstOption(true);
                branchCombo.addChangedHandler(new ChangedHandler() {

                    @Override
                    public void onChanged(ChangedEvent event) {
                        String value = branchCombo.getValueAsString();

                        // The value is always one of the numeric keys above, so parseInt gets "0"
                        // to "3" here.
                        int branch = Integer.parseInt(value);
                        // 0: 默认, 1: 不设定分支, 2: 单分支, 3: 双分支
                        if (branch == 0 || branch == 1) {
                            // branchValueText is assigned further down, but this handler only runs
                            // on a user change after the form is built.
                            branchValueText.disable();
                        } else {
                            branchValueText.enable();
                        }
                    }
                });

                branchValueText = new TextItem();
                branchValueText.setTitle("\u5206\u652f\u6570");
                branchValueText.setWidth("*");
                branchValueText.setColSpan(2);

                usingLongRowButton = new CheckboxItem();
                usingLongRowButton.setTitle("\u652f\u6301\u8d85\u957f\u8bb0\u5f55\u5b58\u50a8");
                usingLongRowButton.setWrapTitle(false);
                usingLongRowButton.setWidth("*");
                usingLongRowButton.setColSpan(3);

                // Normal table layout: one field per row, with the long-row checkbox spanning all
                // three columns.
                form.setFields(new FormItem[] { fileGroupCombo, initialSpinner, nextSpinner, minExtentsSpinner,
                        fillFactorSpinner, maxSizeSpinner, branchCombo, branchValueText, usingLongRowButton });
            } else {
                form.setFields(new FormItem[] { fileGroupCombo, initialSpinner, nextSpinner, minExtentsSpinner });
            }
        }
    }

    /**
     * The tablespace list is requested with the huge-table flag so the server can return groups
     * suited to the table kind.
     */
    @Override
    protected void initDialog() {
        // The HUGE flag is computed with the same test createDialogArea uses, so the list matches
        // the fields that were built.
        dtsService.getFileGroups(
                DtsModeType.TRANSFORM,
                transformerId,
                storeOptionType == TABLE_STORE_OPTION && ((Table) transformItem.getDestObject()).isHugeTable(),
                false, new AsyncCallback<String[]>() {

                    @Override
                    public void onSuccess(String[] result) {
                        // Fields stay empty until this callback runs, since init is called only
                        // from here or from onFailure.
                        init(result);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        // On failure the dialog still opens with an empty tablespace list;
                        // checkFields then rejects an empty tablespace.
                        caught.printStackTrace();
                        init(new String[] {});
                    }
                });
    }

    /**
     * Fills the fields from storeOption; it must run after createDialogArea, since the HUGE and
     * normal branches each use only their own fields.
     */
    private void init(String[] fileGroups) {
        // Selecting the stored file group: a new index option holds "" and so starts with nothing
        // picked.
        fileGroupCombo.setValueMap(fileGroups);
        fileGroupCombo.setValue(storeOption.getFileGroup());

        if (storeOptionType == TABLE_STORE_OPTION && ((Table) transformItem.getDestObject()).isHugeTable()) {
            // Numbers are shown as text so checkFields can read them back with Long.parseLong.
            hugeSectionText.setValue(String.valueOf(storeOption.getHugeSection()));
            hugeFileSizeText.setValue(String.valueOf(storeOption.getHugeFileSize()));
            hugeWithDeltaButton.setValue(storeOption.isWithDelta());
            // When the stored list is null, newUnStateColumnList stays null unless the chooser
            // sets it, and checkFields then stores null.
            if (storeOption.getUnStateColumnList() != null) {
                this.newUnStateColumnList = new ArrayList<String>();
                // Stored non-data-statistics columns are kept only if they still appear in the
                // mapping column list; others are dropped silently.
                Object[] colModels = mappingTableViewer.getElements(); // 从映射窗口中获取当前的字段列(这里只取字段名即可)
                // Reset for each stored name; for example stored [A, X] against mapping columns A
                // and B leaves only A in the new list.
                boolean exist = false;
                for (String unStateCol : storeOption.getUnStateColumnList()) {
                    exist = false;
                    if (colModels != null && colModels.length != 0) {
                        for (Object colModel : colModels) {
                            if (((Column) colModel).getColumnName().equals(unStateCol)) {
                                exist = true;
                                break;
                            }
                        }
                    }
                    // 微调配置窗口中的标签内容是以字段列表的为准，所以对于非数据统计列字段而言，必须存在于字段列表中，否则认为是无效的
                    if (exist) {
                        this.newUnStateColumnList.add(unStateCol);
                    }
                }
                // Builds a comma-separated list of quoted names, e.g. a and b give "a","b"; the
                // trailing comma is removed at the end.
                if (this.newUnStateColumnList.size() > 0) {
                    // For the list [A, B] the loop builds "A","B", with a trailing comma that is
                    // removed below.
                    StringBuffer str = new StringBuffer();
                    for (String unStateCol : this.newUnStateColumnList) {
                        // 列名加双引号，其中的双引号需转义
                        str.append("\"").append(CSQLUtil.processDoubleQuoteOfName(unStateCol.toString())).append("\",");
                    }
                    // Each entry adds at least three characters (two quotes and a comma), so this
                    // always holds once the list is non-empty.
                    if (str.length() > 1) {
                        str.deleteCharAt(str.length() - 1);
                    }
                    unStateColumnText.setValue(str.toString());
                }
            }
        } else { // 普通表或索引
            // Normal table and index options both fill the three spinners; table-only fields
            // follow.
            initialSpinner.setValue(storeOption.getInitial());
            nextSpinner.setValue(storeOption.getNext());
            minExtentsSpinner.setValue(storeOption.getMinExtents());

            if (storeOptionType == TABLE_STORE_OPTION) {
                maxSizeSpinner.setValue(storeOption.getMaxSize());
                fillFactorSpinner.setValue(storeOption.getFillFactor());
                // Appending "" turns the int code into the string key used in the branch value
                // map.
                branchCombo.setValue(storeOption.getBranchOption() + "");

                // Codes outside 0 to 3 leave the branch count field in its default state.
                if (storeOption.getBranchOption() == 0
                        || storeOption.getBranchOption() == 1) {
                    // Mirrors the changed handler, which is not fired by setValue here.
                    branchValueText.disable();
                }
                if (storeOption.getBranchOption() == 2
                        || storeOption.getBranchOption() == 3) {
                    branchValueText.enable();
                    // The branch list text is shown only for the two codes that use it.
                    branchValueText.setValue(storeOption.getBranchList());
                }
                
                // Only normal table options carry the long-row flag.
                usingLongRowButton.setValue(storeOption.isUsingLongRow());
            }
        }
    }

    @Override
    protected boolean checkFields() {
        // The tablespace is mandatory for both tables and indexes.
        String fileGroup = CStringUtil.trimToEmpty(fileGroupCombo.getValueAsString());
        // trimToEmpty makes a value of only spaces count as empty, and a failed tablespace fetch
        // always ends here.
        if (CStringUtil.isEmpty(fileGroup)) {
            SimpleMessageDialog.openError("\u8868\u7a7a\u95f4\u4e0d\u80fd\u4e3a\u7a7a!");
            fileGroupCombo.focusInItem();
            return false;
        }

        if (storeOptionType == TABLE_STORE_OPTION && !((Table) transformItem.getDestObject()).isHugeTable()) {
            // 以当前选择的分支选项校验
            int branchOption = Integer.parseInt(branchCombo.getValueAsString());
            // Codes 2 and 3 make the same check, that the branch value text is not empty; its
            // content is not checked further.
            if (branchOption == 2) {
                if (CStringUtil.isEmpty(branchValueText.getValueAsString())) {
                    SimpleMessageDialog.openError("\u5206\u652f\u6570\u4e0d\u80fd\u4e3a\u7a7a!");
                    branchValueText.focusInItem();
                    return false;
                }
            } else if (branchOption == 3) {
                if (CStringUtil.isEmpty(branchValueText.getValueAsString())) {
                    SimpleMessageDialog.openError("\u5206\u652f\u6570\u4e0d\u80fd\u4e3a\u7a7a.");
                    branchValueText.focusInItem();
                    return false;
                }
            }
        }

        if (storeOptionType == TABLE_STORE_OPTION && ((Table) transformItem.getDestObject()).isHugeTable()) {
            try {
                // Parsed here only to validate; the same strings are parsed again when stored
                // below. An empty or null text also throws NumberFormatException.
                Long.parseLong(hugeSectionText.getValueAsString());
                Long.parseLong(hugeFileSizeText.getValueAsString());
            } catch (NumberFormatException e) {
                SimpleMessageDialog.openError("HUGE\u8868\u533a\u5927\u5c0f\u548c\u6587\u4ef6\u5927\u5c0f\u5fc5\u987b\u4e3a\u6574\u6570!");
                // Focus goes to the section field even when only the file size text is bad.
                hugeSectionText.focusInItem();
                return false;
            }
        }

        // 设置存储选项
        storeOption.setFileGroup(CStringUtil.trimToEmpty(fileGroupCombo.getValueAsString()));
        // Spinners are null for HUGE tables, and fill factor and max size are null for indexes, so
        // each is written only when built.
        if (initialSpinner != null) {
            // Each spinner value is cast to Integer before it is stored.
            storeOption.setInitial((Integer) initialSpinner.getValue());
        }
        if (nextSpinner != null) {
            storeOption.setNext((Integer) nextSpinner.getValue());
        }
        if (minExtentsSpinner != null) {
            storeOption.setMinExtents((Integer) minExtentsSpinner.getValue());
        }
        if (fillFactorSpinner != null) {
            storeOption.setFillFactor((Integer) fillFactorSpinner.getValue());
        }
        if (maxSizeSpinner != null) {
            storeOption.setMaxSize((Integer) maxSizeSpinner.getValue());
        }

        // Table options get the type-specific settings and replace the Table's table option; index
        // options replace its index option.
        if (storeOptionType == TABLE_STORE_OPTION) {

            if (((Table) transformItem.getDestObject()).isHugeTable()) {
                // HUGE表建表选项
                storeOption.setHugeSection(Long.parseLong(hugeSectionText.getValueAsString()));
                storeOption.setHugeFileSize(Long.parseLong(hugeFileSizeText.getValueAsString()));
                // The checkbox value is stored with getValueAsBoolean.
                storeOption.setWithDelta(hugeWithDeltaButton.getValueAsBoolean());
                // Holds the columns picked in the chooser, or the filtered stored list from init;
                // it stays null if neither set it.
                storeOption.setUnStateColumnList(newUnStateColumnList);
            } else {

                // The selected code is stored as an int and re-read from storeOption for the tests
                // below.
                storeOption.setBranchOption(Integer.parseInt(branchCombo.getValueAsString()));
                // The branch list is kept only for options 2 and 3; for 0 and 1 any earlier branch
                // list is left as it was.
                if (storeOption.getBranchOption() == 2) {
                    storeOption.setBranchList(branchValueText.getValueAsString());
                } else if (storeOption.getBranchOption() == 3) {
                    storeOption.setBranchList(branchValueText.getValueAsString());
                }
                // The long-row flag is written for every branch code.
                storeOption.setUsingLongRow(usingLongRowButton.getValueAsBoolean());
            }

            ((Table) transformItem.getDestObject()).setTableStorageOption(storeOption);
        } else {
            ((Table) transformItem.getDestObject()).setIndexStorageOption(storeOption);
        }

        // Only reached when all checks pass, by which point the option is already attached to the
        // destination Table.
        return true;
    }
}
