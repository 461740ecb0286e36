/*
 * Lists database transactions in the paged monitor table inherited from BaseMonitorPanel. The base
 * class first calls getTotalMonitorRowCount, which fetches the filtered total and passes it to
 * afterGetTotalMonitorRowCount. It calls reloadMonitorData to fetch a single page for
 * afterReloadMonitorData. Both RPCs send the same session and filter list. On failure, each shows
 * an error dialog and calls stopRefreshPanel.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.ITransactionService;
import com.norrolix.dem.client.service.dbtool.monitor.ITransactionServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

/**
 * 事务面板
 */
public class TransactionPanel extends BaseMonitorPanel {
	private ITransactionServiceAsync transactionService = GWT.create(ITransactionService.class);
    public TransactionPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
		super(toolTreeNode, columnInfos);
	}
	/*
	 *以下为工具条开始
	 */
	/**
	 * 创建工具条
	 */
	protected void createToolbar(ToolStrip toolStrip){
		//添加基本按钮
		super.createToolbar(toolStrip);
	}
	/**
	 * 初始化面板
	 */
	protected void initPanel() {
		super.initPanel();
	}
	/*
	 *以下为表内容开始
	 */
	/**
	 * 创建内容区域
	 */
	protected void createContentArea(VLayout contentLayout){
		// A plain base monitor table is used, with no width or text overrides.
		monitorTable = new BaseMonitorTable();
		contentLayout.addMember(getMonitorTableLayout(true));
	}
	/**
	 * 获取监视对象总行数
	 * @param curPageNumber 当前页码
	 * @param reloadData 是否重新加载数据
	 */
	@Override
	protected void getTotalMonitorRowCount(final long curPageNumber, final boolean reloadData){
		// The page number and reload flag are captured as finals so the async callback can pass
		// them on unchanged.
		transactionService.getTransactionsCount(httpSession, rowFilterCondList, new AsyncCallback<Long>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("事务列表获取失败!", caught);
				stopRefreshPanel();
			}
			public void onSuccess(Long result) {
				afterGetTotalMonitorRowCount(result, curPageNumber, reloadData);
			}
		});
	}
	/**
	 * 重新加载监视对象数据
	 * @param pageSize 页面大小
	 * @param curPageNumber 当前页码
	 */
	@Override
	protected void reloadMonitorData(long pageSize, long curPageNumber) {
		// pageSize and curPageNumber come from the base class paging, and the rows that come back
		// are passed on as an array.
		transactionService.getTransactions(httpSession, rowFilterCondList, pageSize, curPageNumber, new AsyncCallback<List<CSQLRow>>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("事务列表获取失败!", caught);
				stopRefreshPanel();
			}
			public void onSuccess(List<CSQLRow> result) {
				afterReloadMonitorData(result.toArray(new CSQLRow[result.size()]));
			}
		});
	}
}
