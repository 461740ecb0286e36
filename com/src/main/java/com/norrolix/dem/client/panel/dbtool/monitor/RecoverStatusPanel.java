/*
 * Shows a paged, filterable monitor table of standby recovery progress through an asynchronous RPC
 * service. It uses a two-step flow: getTotalMonitorRowCount requests the filtered row count and
 * hands it to afterGetTotalMonitorRowCount, and reloadMonitorData fetches one page and passes it
 * to afterReloadMonitorData. Both requests send the httpSession and rowFilterCondList inherited
 * from the base panel. The table gives the first eight columns fixed widths, and a failure in
 * either RPC shows an error dialog and stops the panel's refresh.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.IDmWatcherService;
import com.norrolix.dem.client.service.dbtool.monitor.IDmWatcherServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

/**
 *
 * 备库恢复过程监控表格
 * 
 */
public class RecoverStatusPanel extends BaseMonitorPanel {

    /**
     * Async proxy built once in the constructor and shared by the count fetch and the page fetch.
     */
    private IDmWatcherServiceAsync dmWatcherService;

    public RecoverStatusPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
        super(toolTreeNode, columnInfos);
        // GWT.create generates the client proxy for the service interface, and the result is cast
        // to its Async counterpart.
        dmWatcherService = (IDmWatcherServiceAsync) GWT.create(IDmWatcherService.class);
    }

    @Override
    protected void createToolbar(ToolStrip toolStrip) {
        super.createToolbar(toolStrip);
    }

    /**
     * 创建对象后，初始化界面
     */
    @Override
    protected void initPanel() {
        super.initPanel();
    }

    @Override
    protected void createContentArea(VLayout contentVLayout) {
        monitorTable = new BaseMonitorTable() {
            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                switch (columnIndex) {
                case 0:
                    return 75;
                case 1:
                    return 130;
                case 2:
                    return 98;
                case 3:
                    return 130;
                case 4:
                    return 142;
                case 5:
                    return 170;
                case 6:
                    return 200;
                case 7:
                    return 150;
                default:
                    return "*";
                }
            }
        };
        contentVLayout.addMember(getMonitorTableLayout(true));
    }

    @Override
    protected void getTotalMonitorRowCount(final long curPageNumber, final boolean reloadData) {
        // Counting with the same rowFilterCondList as the page fetch keeps the total consistent
        // with the filtered rows being paged.
        dmWatcherService.getRecoverStatusCount(httpSession, rowFilterCondList, new AsyncCallback<Long>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("备库恢复进度列表获取失败!", caught);
                stopRefreshPanel();
            }

            @Override
            public void onSuccess(Long result) {
                // The caller's page number and reload flag are passed through unchanged along with
                // the count.
                afterGetTotalMonitorRowCount(result, curPageNumber, reloadData);
            }
        });
    }

    @Override
    protected void reloadMonitorData(long pageSize, long curPageNumber) {
        dmWatcherService.getRecoverStatus(httpSession, rowFilterCondList, pageSize, curPageNumber,
                new AsyncCallback<List<CSQLRow>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("备库恢复进度列表获取失败!", caught);
                        stopRefreshPanel();
                    }

                    @Override
                    public void onSuccess(List<CSQLRow> result) {
                        // Every returned row is shown, including the first, and the array is sized
                        // exactly to the list, so a 3-row result becomes a 3-element array.
                        afterReloadMonitorData(result.toArray(new CSQLRow[result.size()]));

                    }
                });
    }
}
