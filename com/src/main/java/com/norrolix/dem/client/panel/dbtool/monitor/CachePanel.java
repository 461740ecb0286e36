/*
 * Fills the base monitor table from the cache RPC service, sending the session and the current row
 * filters with each count and page request. The only change to the base table is a shared column
 * width. Results flow back through the base panel's after- callbacks, and any failure stops auto
 * refresh.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.ICacheService;
import com.norrolix.dem.client.service.dbtool.monitor.ICacheServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

/**
 * 缓存池
 */
public class CachePanel extends BaseMonitorPanel {
	/**
	 * Async proxy created through GWT deferred binding for the cache RPC interface.
	 */
	private ICacheServiceAsync cacheService = GWT.create(ICacheService.class);
	public CachePanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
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
		// Gives every column the width "*", so in SmartGWT sizing the columns share the available
		// table width.
		this.monitorTable = new BaseMonitorTable() {
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
		};

		contentLayout.addMember(getMonitorTableLayout(true));
	}

	@Override
	protected void getTotalMonitorRowCount(final long curPageNumber,final  boolean reloadData) {
		// Counts rows matching the current filters; on success the total goes back with the page
		// number and reload flag unchanged.
		cacheService.getCachesCount(httpSession, rowFilterCondList, new AsyncCallback<Long>() {
			
			@Override
			public void onSuccess(Long result) {
				afterGetTotalMonitorRowCount(result, curPageNumber, reloadData);
			}
			
			@Override
			public void onFailure(Throwable caught) {
				// Shows the error and cancels auto refresh so the timer stops retrying.
				SimpleMessageDialog.openError("缓存池列表获取失败!", caught);
				stopRefreshPanel();
				return;
			}
		});
	}

	@Override
	protected void reloadMonitorData(long pageSize, long curPageNumber) {
		cacheService.getCaches(httpSession, rowFilterCondList, pageSize, curPageNumber, new AsyncCallback<List<CSQLRow>>() {
			
			@Override
			public void onSuccess(List<CSQLRow> result) {
				// Converts the page of rows to an array for the table, keeping the server's order.
				afterReloadMonitorData(result.toArray(new CSQLRow[result.size()]));
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("缓存池列表获取失败!", caught);
	            stopRefreshPanel();
				return;
			}
		});
	}
}
