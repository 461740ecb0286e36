/*
 * Shows a paged list of database links over GWT RPC, using the inherited monitor table with no
 * width changes. The base panel first gets the matching row count through getTotalMonitorRowCount
 * and then a page of rows through reloadMonitorData. Each result is forwarded to the matching
 * base-class after-method, and both calls send the shared httpSession and rowFilterCondList. On a
 * failed call an error dialog opens and the refresh is stopped.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.IDBLinkService;
import com.norrolix.dem.client.service.dbtool.monitor.IDBLinkServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

/**
 * 数据库链接列表
 */
public class DBLinkPanel extends BaseMonitorPanel {

	/**
	 * Async proxy made by GWT.create for the link service; both the count and the page requests
	 * use it.
	 */
	private IDBLinkServiceAsync dbLinkService = GWT.create(IDBLinkService.class);

	public DBLinkPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
		super(toolTreeNode, columnInfos);
	}

	/**
	 * This and initPanel only delegate to the base class.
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
		monitorTable = new BaseMonitorPanel.BaseMonitorTable();
		// monitorTable is assigned just above, so it is set before the table layout is requested
		// and added.
		contentLayout.addMember(getMonitorTableLayout(true));
	}
	
	/* (non-Javadoc)
	 * @see com.norrolix.dem.client.panel.dbtool.monitor.BaseMonitorPanel#getTotalMonitorRowCount(long, boolean)
	 */
	@Override
	protected void getTotalMonitorRowCount(final long curPageNumber, final boolean reloadData) {
		dbLinkService.getDBLinksCount(httpSession, rowFilterCondList, new AsyncCallback<Long>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("数据库链接列表获取失败!", caught);
				// Stopping the refresh here means no afterGetTotalMonitorRowCount runs for a
				// failed count.
				stopRefreshPanel();
			}

			@Override
			public void onSuccess(Long result) {
				// The page number and reload flag come from the enclosing call, captured as finals
				// for use in the callback.
				afterGetTotalMonitorRowCount(result, curPageNumber, reloadData);
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.norrolix.dem.client.panel.dbtool.monitor.BaseMonitorPanel#reloadMonitorData(long, long)
	 */
	@Override
	protected void reloadMonitorData(long pageSize, long curPageNumber) {
		dbLinkService.getDBLinks(httpSession, rowFilterCondList, pageSize, curPageNumber, new AsyncCallback<List<CSQLRow>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("数据库链接列表获取失败!", caught);
				stopRefreshPanel();
			}

			@Override
			public void onSuccess(List<CSQLRow> result) {
				// The list is turned into an array of exactly its size for afterReloadMonitorData;
				// an empty list gives an empty array.
				afterReloadMonitorData(result.toArray(new CSQLRow[result.size()]));
			}
		});
	}

}
