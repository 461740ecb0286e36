/*
 * Fills the base monitor table from the buffer RPC service, leaving the toolbar, initialization
 * and table unchanged. The table's count request goes to getBuffersCount and its page request to
 * getBuffers, both with the session and the current row filters. Results are handed back through
 * the base panel's after- callbacks.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.IBufferService;
import com.norrolix.dem.client.service.dbtool.monitor.IBufferServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

/**
 * 页缓冲池
 */
public class BufferPanel extends BaseMonitorPanel {
	/**
	 * Async proxy created through GWT deferred binding for the buffer RPC interface.
	 */
	private IBufferServiceAsync bufferService = GWT.create(IBufferService.class);
	public BufferPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
		super(toolTreeNode, columnInfos);
	}

	@Override
	protected void createToolbar(ToolStrip toolStrip) {
		super.createToolbar(toolStrip);
	}

	@Override
	protected void initPanel() {
		super.initPanel();
	}

	@Override
	protected void createContentArea(VLayout contentLayout) {
		monitorTable = new BaseMonitorTable();
		contentLayout.addMember(getMonitorTableLayout(true));
	}

	@Override
	protected void getTotalMonitorRowCount(final long curPageNumber,final  boolean reloadData) {
		// On success the total goes back to the table together with the page number and reload
		// flag it was asked with.
		bufferService.getBuffersCount(httpSession, rowFilterCondList, new AsyncCallback<Long>() {
			
			@Override
			public void onSuccess(Long result) {
				afterGetTotalMonitorRowCount(result, curPageNumber, reloadData);
			}
			
			@Override
			public void onFailure(Throwable caught) {
				// Shows the error and stops auto refresh so the timer does not keep repeating a
				// failing request.
				SimpleMessageDialog.openError("缓冲池列表获取失败!", caught);
				stopRefreshPanel();
				return;
			}
		});
	}

	@Override
	protected void reloadMonitorData(long pageSize, long curPageNumber) {
		bufferService.getBuffers(httpSession, rowFilterCondList, pageSize, curPageNumber,
				new AsyncCallback<List<CSQLRow>>() {
			
			@Override
			public void onSuccess(List<CSQLRow> result) {
				// Converts the returned rows to an array, in server order, for the table.
				afterReloadMonitorData(result.toArray(new CSQLRow[result.size()]));
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("缓冲池列表获取失败!", caught);
				stopRefreshPanel();
				return;
			}
		});
	}
	
}
