/*
 * Adds range selection, selection counting and its own paging toolbar to CommonTable for DTS
 * wizard tables bound to a mode type and a task id. createPageToolStrip creates the range field
 * and the selected-count label, so getRange and changeSelectRowCount need it to have run first;
 * afterGetTotalRowCount then refills the range with the whole span. The actual selecting is left
 * to subclasses through empty hooks such as doSelect, doReset, doUnSelected, move and
 * selectElementsAfterReloadData. setSelectedCount keeps the stored count and the label in step and
 * then calls doOnSelectionChanged.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.google.gwt.core.shared.GWT;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

public class DtsCommonTable extends CommonTable {

    protected StaticTextItem selectedTipItem;
    /**
     * Number of checked rows as last set through setSelectedCount; hasChecked tests it against
     * zero.
     */
    protected long selectedCount;
    protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);
    /**
     * Task id of the job this table belongs to.
     */
    protected long id;
    protected TextItem rangeItem;
    protected DtsModeType type;

    public DtsCommonTable(DtsModeType type, long id) {
        this.id = id;
        this.type = type;
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers.
        addSelectionChangedHandler();

        // Gives the row-number column properties that let the user drag-resize it.
        ListGridField rowNumberFieldProperties = new ListGridField();
        rowNumberFieldProperties.setCanDragResize(true);
        setRowNumberFieldProperties(rowNumberFieldProperties);

    }

    protected void addSelectionChangedHandler() {
    }

    protected void doOnSelectionChanged(SelectionEvent event) {
    }

    @Override
    protected boolean showRowNumber() {
        return true;
    }


    /**
     * Parses the range field, written 1-based as "start-end", into a 0-based pair; e.g. "3-10"
     * with 50 rows gives [2, 9]. Anything unparsable, such as text with no dash, or a start below
     * 1, a start after the end, an end past the last row or an empty table, shows the
     * invalid-range warning and returns null, so callers must check for null.
     */
    protected int[] getRange() {
        String range = rangeItem.getValueAsString();
        int start = -1;
        int end = -1;
        final long itemCount;
        try {
            start = new Integer((range.substring(0, range.indexOf('-'))).trim()) - 1;
            end = new Integer((range.substring(range.indexOf('-') + 1, range.length())).trim()) - 1;
            itemCount = this.getPagedTableTotalRowCount();
            if (start < 0 || start > end || end >= itemCount || itemCount == 0L) {
                throw new Exception();
            }
        } catch (Exception e) {
            SimpleMessageDialog.openWarning("选择范围无效！");
            return null;
        }
        int startRow = start;
        int endRow = end;
        return new int[]{startRow, endRow};
    }

    /**
     * Maps an absolute 0-based row index to its position on the current page, or -1 when it lies
     * on another page; e.g. with pageSize 20 on page 3, rows 40 to 59 map to 0 to 19, so row 45
     * gives 5.
     */
    protected int getInTableRowIndex(int rowIndex) {
        int inTableRowIndex = -1;
        if (rowIndex >= (getCurPageNumber() - 1) * pageSize && rowIndex < getCurPageNumber() * pageSize) {
            inTableRowIndex = (int) (rowIndex - (getCurPageNumber() - 1) * pageSize);
        }
        return inTableRowIndex;
    }

    @Override
    protected boolean showCheckBox() {
        return true;
    }

    @Override
    protected boolean showColumnAction() {
        return true;
    }

    @Override
    protected boolean canSetPageSize() {
        return true;
    }


    @Override
    protected void setPageSize(long pageSize) {
        // Page sizes below 1 are refused with an error dialog, and the current size is kept.
        if (pageSize < 1) {
            SimpleMessageDialog.openError("指定的行数必须大于等于1!");
            return;
        }
        super.setPageSize(pageSize);
    }


    @Override
    public void afterReloadData(Object[] elements) {
        // The base reload runs first so the new rows exist before the hook reselects them.
        super.afterReloadData(elements);
        selectElementsAfterReloadData(elements);
    }

    protected void selectElementsAfterReloadData(Object[] elements) {
    }


    protected void onRefreshButtonClick() {
        //重置逻辑在此，有选中的时候改变此逻辑
        changeSelectRowCount(0);
        refreshData(1);
    }

    @Override
    protected long getPageSize() {
        return this.pageSize;
    }

    public long getSelectedCount() {
        return selectedCount;
    }

    @Override
    public void createPageToolStrip(ToolStrip pageToolStrip, boolean showRefreshButton) {
        // Controls are added left to right in the order below, with the optional unselect and move
        // buttons depending on the support hooks.
        pageToolStrip.setMembersMargin(2);

        rangeItem = new TextItem();
        rangeItem.setTitle("区间");
        rangeItem.setWrapTitle(false);
        pageToolStrip.addFormItem(rangeItem);

        CommonButton selectButton = new CommonButton(1);
        selectButton.setShowDisabled(false);
        selectButton.setTitle("选择");
        selectButton.setTooltip("选择");
        selectButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                doSelect();
            }
        });
        selectButton.setBorder("1px solid var(--theme_border_color_default)");
        pageToolStrip.addMember(selectButton);
        pageToolStrip.setStyleName("unBorderBottom");

        CommonButton resetButton = new CommonButton(1);
        resetButton.setTitle("重置");
        resetButton.setShowDisabled(false);
        resetButton.setTooltip("重置");
        resetButton.setBorder("1px solid var(--theme_border_color_default)");
        resetButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                doReset();
            }
        });
        pageToolStrip.addMember(resetButton);

        if (supportUnSelectAllButton()) {
            CommonButton unSelectButton = new CommonButton(1);
            unSelectButton.setTitle("反选");
            unSelectButton.setShowDisabled(false);
            unSelectButton.setTooltip("反选");
            unSelectButton.setBorder("1px solid var(--theme_border_color_default)");
            unSelectButton.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    doUnSelected();
                }
            });
            pageToolStrip.addMember(unSelectButton);
        }

        CommonButton refreshButton = new CommonButton(1);
        refreshButton.setIcon(Images.REFRESH);
        refreshButton.setDisabledIcon(Images.REFRESH_DISABLED);
        refreshButton.setShowDisabled(false);
        refreshButton.setTooltip("刷新");
        refreshButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                onRefreshButtonClick();
            }
        });
        pageToolStrip.addMember(refreshButton);
        if (supportMoveButton()) {
            CommonButton moveUpButton = new CommonButton(1);
            moveUpButton.setIcon(com.norrolix.common.gwt.gui.Images.UP);
            moveUpButton.setDisabledIcon(com.norrolix.common.gwt.gui.Images.UP_DISABLED);
            moveUpButton.setShowDisabled(false);
            moveUpButton.setTooltip("上移");
            moveUpButton.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    move(true);
                }
            });
            pageToolStrip.addMember(moveUpButton);

            CommonButton moveDownButton = new CommonButton(1);
            moveDownButton.setIcon(com.norrolix.common.gwt.gui.Images.DOWN);
            moveDownButton.setDisabledIcon(com.norrolix.common.gwt.gui.Images.DOWN_DISABLED);
            moveDownButton.setShowDisabled(false);
            moveDownButton.setTooltip("下移");
            moveDownButton.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    move(false);
                }
            });
            pageToolStrip.addMember(moveDownButton);
        }
        pageToolStrip.addSeparator();
        // The base paging controls follow the separator, and false stops them adding a second
        // refresh button, since one was added above.
        super.createPageToolStrip(pageToolStrip, false);

        // The fill pushes the extra buttons and the selected-count label to the right end.
        pageToolStrip.addFill();

        addOtherButtons(pageToolStrip);

        selectedTipItem = new StaticTextItem();
        selectedTipItem.setShowTitle(false);
        selectedTipItem.setWrap(false);

        // The label must exist before this call, since changeSelectRowCount writes into it.
        changeSelectRowCount(0);
        pageToolStrip.addFormItem(selectedTipItem);
    }

    protected void doSelect() {

    }

    protected void doReset() {

    }

    protected void doUnSelected() {

    }

    protected void addOtherButtons(ToolStrip pageToolStrip) {

    }

    @Override
    public void afterGetTotalRowCount(final long totalRowCount, final long curPageNumber, final boolean reloadData) {
        // Each time the total is known, the range is reset to the whole table, e.g. "1-250"; with
        // zero rows it reads "1-0", which getRange rejects.
        rangeItem.setValue("1-" + String.valueOf(totalRowCount));
        super.afterGetTotalRowCount(totalRowCount, curPageNumber, reloadData);
    }

    protected boolean supportUnSelectAllButton() {
        return true;
    }

    protected boolean supportMoveButton() {
        return false;
    }

    protected void move(boolean up) {

    }

    public void changeSelectRowCount(long rowCount) {
        // Updates only the label text with the given number; selectedCount is not changed here.
        selectedTipItem.setValue(StyleUtil.colorString("已选择" + rowCount + "行", "#B85450"));
    }

    public boolean hasChecked() {
        if (getSelectedCount() > 0) {
            return true;
        }
        return false;
    }

    public void setSelectedCount(long selectedCount) {
        this.selectedCount = selectedCount;
        changeSelectRowCount(selectedCount);
        // The hook receives a null event here, so overrides must not rely on it.
        doOnSelectionChanged(null);
    }

}
