/*
 * Receives the total row count for the backup history table and hands it back to the table,
 * together with the page number and reload flag from the original request. On failure it shows an
 * error dialog instead. The mask shown before the request is hidden on both paths.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.google.gwt.user.client.rpc.AsyncCallback;

class BackupHistoryCountCallback implements AsyncCallback<Long> {
    final BackupHistoryTable table;
    private final long curPageNumber;
    private final boolean reloadData;

    BackupHistoryCountCallback(BackupHistoryTable table, long curPageNumber, boolean reloadData) {
        this.table = table;
        this.curPageNumber = curPageNumber;
        this.reloadData = reloadData;
    }

    @Override
    public void onSuccess(Long result) {
        table.afterGetTotalRowCount(result, curPageNumber, reloadData);
        // The mask is hidden only after the count has been handed back.
        table.hideMask();
    }

    @Override
    public void onFailure(Throwable caught) {
        SimpleMessageDialog.openError("获取备份信息失败!", caught);
        table.hideMask();
    }
}
