/*
 * Shows the other items of the same type in one comparison so the user can tick some of them,
 * along with which comparison strategies to apply and, for schema-level items (item type 3), one
 * shared destination schema name. Items are fetched page by page from the async DTS service. The
 * ids of the ticked items live in applyCompareItems, which is rewritten by the table's selection
 * handler, by bulk select and by reset. After each page loads, the table re-ticks its rows from
 * that list, so choices made on other pages survive paging. initDialog fills the tables built in
 * createDialogArea, so it must run after it. On OK the ids, strategies and schema name are passed
 * to afterOk, an empty hook that subclasses can override.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseItemTable;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 在指定类型下，选择比较对象。也可以选择比较选项
 *
 */
@SuppressWarnings("serial")
public class ObjectStrategyListDialog extends BaseDialog {
    /**
     * Paged table of same-type items; its anonymous subclass reads and writes applyCompareItems
     * instead of relying on per-page grid selection.
     */
    private BaseItemTable compareObjTable; // 列出同类对象
    private CommonTable strategyTable;
    /**
     * Strategies passed in by the caller; initDialog both lists and ticks every one of them, so
     * each incoming strategy starts out checked.
     */
    private Set<TransformStrategy> inputStrategies;

    private String schemaName;
    /**
     * True only for item type 3; it hides the object columns and adds the destination-schema
     * checkbox and text field.
     */
    private boolean isSchemaTransform;

    protected CheckboxItem destSchemaCheckBoxItem;
    protected TextItem destSchemaNameItem; // 目的模式名.

    protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);
    protected long compareId;
    protected int itemType;

    /**
     * Ids ticked across all pages, not just the visible one; this same list object is what afterOk
     * receives, and select() replaces it with the service's result.
     */
    protected List<Long> applyCompareItems = new ArrayList<>();

    private DtsModeType type;

    /**
     * Only stores its arguments; no widget exists until createDialogArea runs.
     */
    public ObjectStrategyListDialog(DtsModeType type, long compareId, Set<TransformStrategy> mappingStrategies, String mappingDestSchema, int mappingItemType) {
        super();

        this.inputStrategies = mappingStrategies;
        this.schemaName = mappingDestSchema;
        // 类型 3 表示模式
        this.isSchemaTransform = mappingItemType == 3;
        this.itemType = mappingItemType;
        this.compareId = compareId;
        this.type = type;
    }

    @Override
    protected String getDialogTitle() {
        return "选择其他同类对象";
    }

    @Override
    protected int getDialogSize() {
        return 5;
    }

    @Override
    protected void getDialogWidthAndHeight() {
        setWidth(1000);
        setHeight(500);
    }

    @Override
    protected void initDialog() {
        compareObjTable.refreshData(1);
        // Setting and then selecting the same array lists every incoming strategy and marks it
        // checked.
        strategyTable.setElements(inputStrategies.toArray(new TransformStrategy[inputStrategies.size()]));
        strategyTable.selectElements(inputStrategies.toArray(new TransformStrategy[inputStrategies.size()]));
        // destSchemaNameItem is created only in schema mode, so this guard keeps the call off a
        // null field.
        if (isSchemaTransform) {
            destSchemaNameItem.setValue(schemaName);
        }
    }

    @Override
    protected void createDialogArea(VLayout layout) {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight100();
        form.setTitleAlign(Alignment.LEFT);
        form.setTitleOrientation(TitleOrientation.TOP);
        // Three columns, with each CanvasItem spanning all three, so each table gets a full-width
        // row of its own.
        form.setNumCols(3);
        form.setPadding(0);
        layout.addMember(form);

        // 对象列表
        CanvasItem objectItem = new CanvasItem();
        objectItem.setTitle("对象列表");
        objectItem.setShowTitle(true);
        objectItem.setWidth("*");
        objectItem.setHeight("*");
        objectItem.setColSpan(3);

        compareObjTable = new BaseItemTable(type, compareId) {
            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "源模式", "源对象", "目的模式", "目的对象" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                return "*";
            }

            @Override
            protected boolean getColumnHidden(int columnIndex) {
                // In schema mode, columns 1 and 3 (source and destination object) are hidden,
                // leaving only the two schema columns.
                if (isSchemaTransform && (columnIndex == 1 || columnIndex == 3)) {
                    return true;
                }

                return super.getColumnHidden(columnIndex);
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                BaseItem compareItem = (BaseItem) element;
                switch (columnIndex) {
                case 0:
                    return compareItem.getSourceSchema();
                case 1:
                    // The cell is raw HTML: an optional icon plus the escaped object name. Because
                    // getColumnEscapeHTML returns false for this column, htmlEscape here is the
                    // only escaping the name gets.
                    if (compareItem.getSourceObject() != null) {
                        String image = IPluginPageConstant.getImg(compareItem.getItemType());
                        return (image != null ? StyleUtil.imgHTML(image) + "&nbsp;&nbsp;" : "") + SafeHtmlUtils.htmlEscape(compareItem.getSourceObjectName());
                    } else {
                        return "";
                    }
                case 2:
                    return compareItem.getDestSchema();
                case 3:
                    if (compareItem.getDestObject() != null) {
                        String image = IPluginPageConstant.getImg(compareItem.getItemType());
                        return (image != null ? StyleUtil.imgHTML(image) + "&nbsp;&nbsp;" : "") + SafeHtmlUtils.htmlEscape(compareItem.getDestObjectName());
                    } else {
                        return "";
                    }
                default:
                    return super.getColumnText(element, columnIndex);
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // Columns 1 and 3 hold the icon markup built in getColumnText, so the grid must
                // not escape them again.
                if (columnIndex == 1 || columnIndex == 3) {
                    return false;
                } else {
                    return super.getColumnEscapeHTML(columnIndex);
                }
            }

            // Clicking a row does nothing; ticking goes through the selection-changed handler
            // below.
            @Override
            protected void onSingleClick(Object element, int rowNum, int columnNum) {
            }

            @Override
            protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
                // The total count drives paging through afterGetTotalRowCount. On failure only an
                // error dialog is shown, and the paging continuation is never called.
                dtsService.getSameTypeItemCount(type, compareId, itemType, new AsyncCallback<Long>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("服务器内部错误", caught);
                    }

                    @Override
                    public void onSuccess(Long result) {
                        afterGetTotalRowCount(result, curPageNumber, reloadData);
                    }
                });
            }

            @Override
            protected void reloadData(long pageSize, long curPageNumber) {
                // Loads one page of at most pageSize items; on success afterReloadData shows them,
                // and selectElementsAfterReloadData then re-ticks them.
                dtsService.getSameTypeItems(type, compareId, itemType, pageSize, curPageNumber, new AsyncCallback<List<BaseItem>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("服务器内部错误", caught);
                    }

                    @Override
                    public void onSuccess(List<BaseItem> result) {
                        afterReloadData(result.toArray());
                    }
                });
            }

            @Override
            protected void selectElementsAfterReloadData(Object[] elements) {
                // Ticks only the rows of this page whose id is in applyCompareItems. For example,
                // with ids {5, 9} chosen and a page holding items 9 and 12, only 9 is ticked.
                List<BaseItem> selecteds = new ArrayList<>();
                for (Object element : elements) {
                    BaseItem showableTransformItem = (BaseItem) element;

                    if (applyCompareItems.contains(showableTransformItem.getId())) {
                        selecteds.add(showableTransformItem);
                    }
                }

                selectElements(selecteds.toArray());
            }

            @Override
            protected void addSelectionChangedHandler() {
                addSelectionChangedHandler(new SelectionChangedHandler() {
                    @Override
                    public void onSelectionChanged(SelectionEvent event) {
                        // Maps the event's JS record back to its BaseItem; a record with no
                        // element is ignored.
                        ListGridRecord select = ListGridRecord.getOrCreateRef(event.getRecord().getJsObj());
                        BaseItem compareItem = (BaseItem) compareObjTable.getElement(select);
                        if (compareItem == null)
                            return;
                        if (event.getState()) {
                            // The contains check keeps an id from being added twice when a row is
                            // ticked again.
                            if (!applyCompareItems.contains(compareItem.getId())) {
                                applyCompareItems.add(compareItem.getId());
                            }
                        } else {
                            // Long.valueOf makes this remove by value rather than by list index.
                            applyCompareItems.remove(Long.valueOf(compareItem.getId()));
                        }

                        // The counter shows the total across all pages, not just the rows ticked
                        // on the current page.
                        changeSelectRowCount((applyCompareItems.size()));
                    }
                });
            }

            @Override
            public long getSelectedCount() {
                // Reports the cross-page list size, so the footer stays consistent with what
                // afterOk will receive.
                return applyCompareItems.size();
            }

            @Override
            protected void select(int start, int end, final AsyncCallback<Integer> callback) {
                // Bulk select asks the server for the ids of the items in the range start..end.
                // The result replaces applyCompareItems outright, so earlier choices outside that
                // range are dropped. The callback gets the count before the replacement happens,
                // and on failure it is never called.
                dtsService.selectSameTypeItems(type, compareId, itemType, start, end, new AsyncCallback<List<Long>>() {
                    @Override
                    public void onFailure(Throwable t) {
                        SimpleMessageDialog.openError("服务器内部错误!", t);
                    }

                    @Override
                    public void onSuccess(List<Long> result) {
                        callback.onSuccess(result.size());
                        applyCompareItems = result;

                        changeSelectRowCount(applyCompareItems.size());
                    }
                });
            }

            @Override
            protected void reset(AsyncCallback<Void> callback) {
                // Empties the shared list, zeroes the counter and unticks the visible rows; the
                // callback argument is not invoked.
                applyCompareItems.clear();

                changeSelectRowCount(applyCompareItems.size());
                selectElements(new Object[0]);
            }

            @Override
            protected boolean supportUnSelectAllButton() {
                return false;
            }

            @Override
            protected boolean supportMoveButton() {
                return false;
            }

            @Override
            protected boolean showColumnAction() {
                return false;
            }

            @Override
            protected long getPageSize() {
                // One hundred items per page, used by both reloadData and paging.
                return 100;
            }
        };
        objectItem.setCanvas(compareObjTable.getPageLayout(false));

        // 要应用的策略
        strategyTable = new CommonTable() {

            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "对比选项" };
            }

            @Override
            protected boolean showCheckBox() {
                return true;
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                return "*";
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                TransformStrategy strategy = (TransformStrategy) element;
                if (columnIndex == 0) {
                    return IPluginPageConstant.getStrategyName(strategy);
                }
                return super.getColumnText(element, columnIndex);
            }
        };

        CanvasItem strategyItem = new CanvasItem();
        strategyItem.setTitle("要应用的选项列表");
        strategyItem.setShowTitle(true);
        strategyItem.setHeight("*");
        strategyItem.setCanvas(strategyTable);
        strategyItem.setColSpan(3);

        // 模式迁移时可指定统一的目的模式
        if (isSchemaTransform) {
            destSchemaCheckBoxItem = new CheckboxItem();
            destSchemaCheckBoxItem.setShowTitle(false);
            destSchemaCheckBoxItem.setTitle(StyleUtil.formatAsFormTitle("统一迁移到目的模式"));
            destSchemaNameItem = new TextItem();
            destSchemaNameItem.setShowTitle(false);
            destSchemaNameItem.setTitleOrientation(TitleOrientation.LEFT);
            destSchemaNameItem.setWidth(100);

            form.setFields(new FormItem[] { objectItem, strategyItem, destSchemaCheckBoxItem, destSchemaNameItem });
        } else {
            form.setFields(new FormItem[] { objectItem, strategyItem });
        }
    }

    /**
     * Empty hook called after the dialog closes. It receives the live applyCompareItems list, not
     * a copy.
     */
    protected void afterOk(List<Long> selectedTransformItemList, Set<TransformStrategy> selectStrategies, String customDestSchemaName) {
    }

    @Override
    protected void okPressed() {
        // Collects the ticked strategies; the HashSet drops duplicate elements.
        Set<TransformStrategy> selectStrategies = new HashSet<>();
        for (Object element : strategyTable.getElements()) {
            if (strategyTable.isElementSelected(element)) {
                selectStrategies.add((TransformStrategy) element);
            }
        }

        // Stays null unless this is schema mode and the checkbox is ticked.
        String customSchemaName = null;
        if (isSchemaTransform) {
            if (destSchemaCheckBoxItem.getValueAsBoolean()) {
                customSchemaName = destSchemaNameItem.getValueAsString();
                // An empty name reports an error, focuses the field and re-enables the buttons,
                // then returns without closing the dialog or calling afterOk.
                if (CStringUtil.isEmpty(customSchemaName)) {
                    SimpleMessageDialog.openError("目的模式名不能为空!");
                    destSchemaNameItem.focusInItem();
                    enableButtonsAndHideWaiting();
                    return;
                }
            }
        }

        // The base OK handling runs first; afterOk runs only once validation has passed.
        super.okPressed();

        afterOk(applyCompareItems, selectStrategies, customSchemaName);
    }
}
