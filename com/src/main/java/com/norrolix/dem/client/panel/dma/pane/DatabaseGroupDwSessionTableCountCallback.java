/*
 * Carries the page number and reload flag from getTotalRowCount across the asynchronous count
 * query and hands them, with the returned count, to afterGetTotalRowCount. On failure it only
 * opens an error dialog and does not call back into the table.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.google.gwt.user.client.rpc.AsyncCallback;

class DatabaseGroupDwSessionTableCountCallback implements AsyncCallback<Long> {
	final DatabaseGroupDwSessionTable table;
    private final long curPageNumber;
    private final boolean reloadData;

	DatabaseGroupDwSessionTableCountCallback(DatabaseGroupDwSessionTable o, long curPageNumber, boolean reloadData) {
		table          = o;
		this.curPageNumber = curPageNumber;
		this.reloadData = reloadData;
	}

	@Override
	public void onFailure(Throwable caught) {
        SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
	}

	@Override
	public void onSuccess(Long result) {
		table.afterGetTotalRowCount(result, curPageNumber, reloadData);
	}
}
