/*
 * Shows a paged list of database events fetched over GWT RPC. The inherited panel drives paging
 * through two overrides. getTotalMonitorRowCount asks the server how many rows match the current
 * filter conditions, then hands that count, the requested page and the reload flag to
 * afterGetTotalMonitorRowCount. reloadMonitorData fetches one page of rows and passes them as an
 * array to afterReloadMonitorData. Both calls send the inherited httpSession and
 * rowFilterCondList, and on either failure an error dialog opens and the refresh is stopped.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.IDBEventService;
import com.norrolix.dem.client.service.dbtool.monitor.IDBEventServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

/**
 * 数据库事件列表
 */
public class DBEventPanel extends BaseMonitorPanel {

	/**
	 * Async proxy made by GWT.create for the event service; every server call in this panel goes
	 * through it.
	 */
	private IDBEventServiceAsync dbeventService = GWT.create(IDBEventService.class);

	public DBEventPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
		super(toolTreeNode, columnInfos);
	}

	/**
	 * This and initPanel only delegate to the base class and add nothing of their own.
	 */
	@Override
	protected void createToolbar(ToolStrip toolStrip) {
		super.createToolbar(toolStrip);
	}
	
	@Override
	protected void initPanel() {
		super.initPanel();
	}
	
	/* (non-Javadoc)
	 * @see com.norrolix.dem.client.panel.dbtool.monitor.BaseMonitorPanel#createContentArea(com.smartgwt.client.widgets.layout.VLayout)
	 */
	@Override
	protected void createContentArea(VLayout contentLayout) {
		
		// 监控列表
		monitorTable = new BaseMonitorPanel.BaseMonitorTable() {
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				// Column 1 gets "*" so it stretches over the width the other columns leave; every
				// other index keeps the base width.
				case 1:
					value = "*";
					break;
				default :
					value = super.getColumnWidthCommon(columnIndex);
				}
				return value;
			}
		};
		contentLayout.addMember(getMonitorTableLayout(true));
	}
	
	/* (non-Javadoc)
	 * @see com.norrolix.dem.client.panel.dbtool.monitor.BaseMonitorPanel#getTotalMonitorRowCount(long, boolean)
	 */
	@Override
	protected void getTotalMonitorRowCount(final long curPageNumber, final boolean reloadData) {
		dbeventService.getDBEventsCount(httpSession, rowFilterCondList, new AsyncCallback<Long>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("数据库事件列表获取失败!", caught);
				// The refresh is stopped after the error dialog, so no
				// afterGetTotalMonitorRowCount follows a failed count.
				stopRefreshPanel();
			}

			@Override
			public void onSuccess(Long result) {
				// curPageNumber and reloadData are captured as finals so the callback can forward
				// the caller's values once the count arrives.
				afterGetTotalMonitorRowCount(result, curPageNumber, reloadData);
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.norrolix.dem.client.panel.dbtool.monitor.BaseMonitorPanel#reloadMonitorData(long, long)
	 */
	@Override
	protected void reloadMonitorData(long pageSize, long curPageNumber) {
		dbeventService.getDBEvents(httpSession, rowFilterCondList, pageSize, curPageNumber, new AsyncCallback<List<CSQLRow>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("数据库事件列表获取失败!", caught);
				stopRefreshPanel();
			}

			@Override
			public void onSuccess(List<CSQLRow> result) {
				// Converts the page to an array sized exactly to the list, the form
				// afterReloadMonitorData takes; an empty page gives an empty array.
				afterReloadMonitorData(result.toArray(new CSQLRow[result.size()]));
			}
		});
	}

}
