/*
 * Shows a paged, filterable memory-pool monitor table backed by an asynchronous RPC service.
 * Paging takes two calls: getTotalMonitorRowCount fetches the row count for the current filter and
 * hands it to afterGetTotalMonitorRowCount, while reloadMonitorData fetches one page of rows for
 * display. Both calls read the httpSession and rowFilterCondList inherited from the base panel. A
 * failure in either call shows an error dialog and stops the panel's refresh.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.IMemoryService;
import com.norrolix.dem.client.service.dbtool.monitor.IMemoryServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

/**
 * 内存池监控面板
 */
public class MemoryPanel extends BaseMonitorPanel {

    private IMemoryServiceAsync memoryService;

    public MemoryPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
        super(toolTreeNode, columnInfos);
        // GWT.create builds the client-side RPC proxy from the service interface, and the result
        // is cast to its Async counterpart; the proxy is made once and reused by both fetch
        // methods.
        memoryService = (IMemoryServiceAsync) GWT.create(IMemoryService.class);
    }

    @Override
    protected void createToolbar(ToolStrip toolStrip) {

        super.createToolbar(toolStrip);
    }

    @Override
    protected void createContentArea(VLayout contentVLayout) {
        monitorTable = new BaseMonitorTable();
        contentVLayout.addMember(getMonitorTableLayout(true));
    }

    @Override
    protected void onMonitorTableSingleClick(Object element, int rowNum, int columnNum) {

    }

    /**
     * 创建对象后，初始化界面
     */
    @Override
    protected void initPanel() {
        super.initPanel();

    }

    @Override
    protected void getTotalMonitorRowCount(final long curPageNumber, final boolean reloadData) {
        // Counting with the same rowFilterCondList that reloadMonitorData sends keeps the total
        // consistent with the rows that paging requests.
        memoryService.getMemPoolsCount(httpSession, rowFilterCondList, new AsyncCallback<Long>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("内存池列表获取失败!", caught);
                // On failure the refresh is stopped instead of going on to
                // afterGetTotalMonitorRowCount.
                stopRefreshPanel();
            }

            @Override
            public void onSuccess(Long result) {
                afterGetTotalMonitorRowCount(result, curPageNumber, reloadData);

            }
        });

    }

    @Override
    protected void reloadMonitorData(long pageSize, long curPageNumber) {
        memoryService.getMemPools(httpSession, rowFilterCondList, pageSize, curPageNumber,
                new AsyncCallback<List<CSQLRow>>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("内存池列表获取失败!", caught);
                        stopRefreshPanel();
                    }

                    @Override
                    public void onSuccess(List<CSQLRow> result) {
                        if (result != null && result.size() > 0) {
                            // The first returned row is skipped: a 5-row result shows rows 2 to 5
                            // as 4 elements, and a 1-row result yields an empty array.
                            afterReloadMonitorData(result.subList(1, result.size()).toArray(new CSQLRow[0]));
                        } else {
                            // A null or empty result clears the table directly and never reaches
                            // afterReloadMonitorData.
                            monitorTable.setElements((Object[]) null);
                        }
                    }
                });
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

}
