/*
 * Lets the user choose which source schemas filter SQL for an estimate plugin, keeping the chosen
 * names in schemaList. On open, initDialog fetches the stored selection from the service and then
 * refreshes the paged schema table, whose pages and total count come from the service filtered by
 * the search box text. Every table override reads or writes schemaList: row clicks, range select,
 * range invert, reset, the selected counter and re-marking rows after each page load.
 * sqlSchemaTable must already exist when the initial fetch returns, because that callback
 * refreshes it. Pressing OK sends schemaList back to the service.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.estimate;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.DtsCommonTable;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

public class EstimateFilterSqlDialog extends BaseDialog {
    private DtsCommonTable sqlSchemaTable;

    private DtsModeType    dtsModeType;
    private long           pluginId;
    private TextItem       searchItem;
    /**
     * Selected schema names across all pages and filters; assigned only in initDialog's success
     * callback, so it stays null until that reply arrives.
     */
    private List<String>   schemaList;

    protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);

    public EstimateFilterSqlDialog(DtsModeType dtsModeType,long pluginId){
        this.dtsModeType = dtsModeType;
        this.pluginId = pluginId;
    }
    @Override
    protected int getDialogSize() {
        return 4;
    }

    @Override
    protected String getDialogTitle() {
        return "按模式过滤SQL";
    }

    @Override
    protected void initDialog() {
        // Loads the previously saved selection; a null reply becomes an empty list so the later
        // contains and size calls have a list to work on.
        dtsService.estimateGetSchemaList(pluginId, new AsyncCallback<List<String>>() {

            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("服务器内部出错", caught);
            }

            @Override
            public void onSuccess(List<String> result) {
                if (result!=null){
                    schemaList = result;
                }else{
                    schemaList = new ArrayList<String>();
                }
                // Loads page 1 only once the selection is known, so selectElementsAfterReloadData
                // can mark the saved schemas on it.
                sqlSchemaTable.refreshData(1L);
            }
        });
    }

    @Override
    protected void createDialogArea(VLayout layout) {
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        toolStrip.setStyleName("unBorderBottom");

        searchItem = new TextItem();
        searchItem.setTitle("查找");
            searchItem.setWrapTitle(false);
        // Every edit of the search text restarts at page 1, so both the count and the page query
        // use the new filter.
        searchItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                sqlSchemaTable.refreshData(1L);
            }
        });

        toolStrip.addFormItem(searchItem);
        layout.addMember(toolStrip);

        sqlSchemaTable = new DtsCommonTable(dtsModeType,pluginId) {

            @Override
            protected String[] getColumnHeaders() {
                return (new String[]{"源模式"});
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                if (columnIndex==0){
                    // Each table element is a bare schema name string, shown as is in the only
                    // column.
                    return (String)element;
                }
                return super.getColumnText(element, columnIndex);
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                switch (columnIndex){
                    case 0:
                        // Star width lets the single column fill the table.
                        return "*";
                    default:
                        return super.getColumnWidthCommon(columnIndex);
                }
            }

            @Override
            protected void onRefreshButtonClick() {
                // Refreshing drops the whole selection before reloading, not just the visible
                // rows.
                schemaList.clear();
                super.onRefreshButtonClick();
            }

            @Override
            protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
                // The same search text feeds both the count query here and the page query in
                // reloadData, so the total matches the filtered pages.
                final String filter = searchItem.getValueAsString();
                dtsService.getSchemaCount(DtsModeType.ESTIMATE, pluginId, filter,new AsyncCallback<Long>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("服务器内部出错", caught);
                    }

                    @Override
                    public void onSuccess(Long result) {
                        afterGetTotalRowCount(result, curPageNumber, reloadData);
                    }});
            }

            @Override
            protected void reloadData(long pageSize, long curPageNumber) {
                final String filter = searchItem.getValueAsString();
                dtsService.getSchemas(dtsModeType, pluginId, true, filter, pageSize, curPageNumber, new AsyncCallback<List<String>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("服务器内部出错", caught);
                    }

                    @Override
                    public void onSuccess(List<String> result) {
                        // The counter shows the size of the full selection, including schemas on
                        // pages not currently loaded.
                        setSelectedCount(schemaList.size());
                        afterReloadData(result.toArray());
                    }
                });
            }

            @Override
            public long getSelectedCount() {
                return schemaList.size();
            }

            @Override
            protected long getPageSize() {
                // Fixed page size of 100 schema names.
                return 100;
            }

            @Override
            protected void selectElementsAfterReloadData(Object[] elements) {
                // Re-marks rows of the newly loaded page that are in schemaList, so a selection
                // survives paging and filtering even though the table only holds one page.
                List<String> selecteds = new ArrayList<String>();
                for (int i=0;i<elements.length;i++){
                    String schema = (String)elements[i];
                    if (schemaList.contains(schema)){
                        selecteds.add(schema);
                    }
                }
                selectElements(selecteds.toArray());
            }

            @Override
            protected void addSelectionChangedHandler() {
                addSelectionChangedHandler(new SelectionChangedHandler() {
                    @Override
                    public void onSelectionChanged(SelectionEvent event) {
                        // Both user clicks and selectElements calls can reach this handler; when
                        // schemaList already agrees with the event state, only the counter is
                        // updated. Example: selecting "A" while "A" is listed gives contains true
                        // equal to state true, so "A" is not added twice.
                        ListGridRecord select = (ListGridRecord) event.getRecord();
                        String schema = (String) getElement(select);
                        // Rows without a schema name are ignored.
                        if (CStringUtil.isEmpty(schema)){
                            return;
                        }
                        if (schemaList.contains(schema) == event.getState()){
                            changeSelectRowCount(schemaList.size());
                            return;
                        }
                        if (event.getState()){
                            schemaList.add(schema);
                        }else{
                            schemaList.remove(schema);
                        }
                        changeSelectRowCount(schemaList.size());
                        refreshElement(schema);
                        doOnSelectionChanged(event);
                    }
                });
            }

            @Override
            protected void doSelect() {
                // Parses a one-based inclusive range such as "3-5" into zero-based start 2 and end
                // 4. Text without '-' or with non-numbers throws, as do ranges with start below 0,
                // start after end, end past the filtered total, or an empty table, and all of
                // these end in the warning.
                String range = rangeItem.getValueAsString();
                int start=-1,end=-1;
                long itemCount=-1;
                try {
                    start = new Integer(range.substring(0, range.indexOf('-')).trim()).intValue()-1;
                    end = new Integer(range.substring(range.indexOf('-') + 1, range.length()).trim()).intValue()-1;
                    itemCount = getPagedTableTotalRowCount();
                    if (start<0||start>end||end>=itemCount||itemCount==0){
                        throw new Exception();
                    }
                    // The service takes an exclusive upper bound, hence end+1 (5 for "3-5").
                    dtsService.estimateSchemasSelect(pluginId,start, end+1, new AsyncCallback<List<String>>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("服务器内部出错", caught);
                        }

                        @Override
                        public void onSuccess(List<String> result) {
                            // Adds the returned names to the selection, skipping ones already
                            // present, so selecting a range never deselects anything.
                            for (String schema: result){
                                if (!schemaList.contains(schema)){
                                    schemaList.add(schema);
                                }
                            }
                            selectElements(schemaList.toArray());
                            changeSelectRowCount(schemaList.size());
                        }
                    });
                } catch (Exception e) {
                    SimpleMessageDialog.openWarning("选择范围无效！");
                }
            }

            @Override
            protected void doReset() {
                // Clears the selection on every page, then unmarks the visible rows and resets the
                // counter.
                schemaList.clear();
                selectElements(new Object[0]);
                changeSelectRowCount(schemaList.size());
            }

            @Override
            protected void doUnSelected() {
                // Uses the same range parsing and checks as doSelect, but inverts the selection
                // inside the range instead of adding to it.
                String range = rangeItem.getValueAsString();
                int start=-1,end=-1;
                long itemCount=-1;
                try {
                    start = new Integer(range.substring(0, range.indexOf('-')).trim()).intValue()-1;
                    end = new Integer(range.substring(range.indexOf('-') + 1, range.length()).trim()).intValue()-1;
                    itemCount = getPagedTableTotalRowCount();
                    if (start<0||start>end||end>=itemCount||itemCount==0){
                        throw new Exception();
                    }
                    dtsService.estimateSchemasSelect(pluginId,start, end+1, new AsyncCallback<List<String>>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("服务器内部出错", caught);
                        }

                        @Override
                        public void onSuccess(List<String> result) {
                            // Each name in the range flips: with selection {A} and a range
                            // returning [A, B], the result is {B}.
                            for (String schema: result){
                                if (schemaList.contains(schema)){
                                    schemaList.remove(schema);
                                }else{
                                    schemaList.add(schema);
                                }
                            }
                            selectElements(schemaList.toArray());
                            changeSelectRowCount(schemaList.size());
                        }
                    });
                } catch (Exception e) {
                    SimpleMessageDialog.openWarning("选择范围无效！");
                }
            }
        };
        layout.addMember(sqlSchemaTable);
        layout.addMember(sqlSchemaTable.getPageToolStrip(false));
    }

    /**
     * Saves the chosen schemas; nothing happens on success, and a failure only shows an error.
     */
    protected void afterOk(List<String> schemaList) {
        dtsService.estiamteSetSqlFilterSchemas(pluginId, schemaList, new AsyncCallback<Void>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("服务器内部错误,保存模式信息失败", caught);
            }

            @Override
            public void onSuccess(Void result) {
            }
        });
    }

    @Override
    protected void okPressed() {
        // The base OK handling runs first, then the current selection is sent to the service.
        super.okPressed();
        afterOk(schemaList);
    }
}
