/*
 * Shows a paged table of SQL rows from an asynchronous RPC service and adds a statistics button to
 * the toolbar. startMonitor adds a filter on column 7 with the current date, enables the refresh
 * and filter controls and fires a click on the auto-refresh button. refreshPanel does nothing
 * while stop is set. The statistics button fetches rows with the same filters and opens
 * SqlStatDialog on the result together with monitorTable.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.monitor.SqlStatDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.ISQLService;
import com.norrolix.dem.client.service.dbtool.monitor.ISQLServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripSeparator;

import java.util.Date;
import java.util.List;

public class SQLPanel extends BaseMonitorPanel {

	private ISQLServiceAsync sqlService = GWT.create(ISQLService.class);

	private CommonButton statSqlButton = new CommonButton(1) {

		@Override
		protected String getButtonImage() {
			return Images.SQLSTAT;
		}

		@Override
		protected String getButtonDisabledImage() {
			return Images.SQLSTAT_DISABLED;
		}

		@Override
		protected void onButtonClick() {
			// Passes 0 for both page size and page number, where reloadMonitorData passes real
			// values; the whole list and monitorTable go to the dialog.
			sqlService.getSqls(httpSession, rowFilterCondList, 0, 0, new AsyncCallback<List<CSQLRow>>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("SQL列表获取失败!", caught);
					stopRefreshPanel();
				}

				@Override
				public void onSuccess(List<CSQLRow> result) {
					new SqlStatDialog(result,monitorTable).draw();
				}
			});
		}

		@Override
		protected String getButtonTooltip() {
			return "sql统计";
		}
	};

	public SQLPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
		super(toolTreeNode, columnInfos);
		// The button is set not to show a disabled state.
		statSqlButton.setShowDisabled(false);
	}

	@Override
	protected void createToolbar(ToolStrip toolStrip) {
		super.createToolbar(toolStrip);
		// Both inserts go to index 0, so the pause/resume button ends up first, then a separator,
		// then the base toolbar items; another separator and statSqlButton are added at the end.
		toolStrip.addMember(new ToolStripSeparator(),0);
		toolStrip.addMember(pauseResumeButton,0);
		toolStrip.addMember(new ToolStripSeparator());
		toolStrip.addMember(statSqlButton);
		
	}

	@Override
	protected void initPanel() {
		super.initPanel();
	}
	
	/**
	 * 刷新monitorPanel，使其开始刷新监视数据
	 */
	@Override
	public void refreshPanel(){
		// While stop is true the base refresh is skipped entirely.
		if (stop) return;
		super.refreshPanel();
	}

	/**
	 * SQL panel开始监视，添加当前日期的开始时间过滤条件
	 */
	@Override
	public void startMonitor(){
		super.startMonitor();
		// The condition targets column 7, and its name comes from columnNames.get(7), so at least
		// 8 column names must exist.
		FilterCond filterCond = new FilterCond(7,7,CDateUtil.getDateString(new Date(),2));
		filterCond.setColName(columnNames.get(7));
		
		// Clearing first keeps startTimefilterConds to the one date condition; rowFilterCondList
		// is only appended to here, and earlier entries stay in it.
		startTimefilterConds.clear();
		startTimefilterConds.add(filterCond);
		
		if(startTimefilterConds != null && startTimefilterConds.size() > 0){
			rowFilterCondList.addAll(startTimefilterConds);
		}
		
		autoRefreshButton.enable();
		refreshButton.enable();
		autoRefreshFrequenceItem.enable();
		// The auto-refresh button is selected before the click below is fired, so its handlers see
		// it in the selected state.
		autoRefreshButton.setSelected(true);
		filterButton.enable();
		//开启定时刷新
		autoRefreshButton.fireEvent(new ClickEvent(autoRefreshButton.getJsObj()));
	}

	@Override
	protected void createContentArea(VLayout contentLayout) {
		// A plain BaseMonitorTable with no column width override, unlike the runtime error panel.
		monitorTable = new BaseMonitorTable();
		contentLayout.addMember(getMonitorTableLayout(true));
	}

	@Override
	protected void getTotalMonitorRowCount(final long curPageNumber, final boolean reloadData) {
		// On failure an error dialog opens and the refresh stops; on success the count goes on
		// with the page number and reloadData unchanged.
		sqlService.getSqlsCount(httpSession, rowFilterCondList, new AsyncCallback<Long>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("SQL列表获取失败!", caught);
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
		sqlService.getSqls(httpSession, rowFilterCondList, pageSize, curPageNumber, new AsyncCallback<List<CSQLRow>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("SQL列表获取失败!", caught);
				stopRefreshPanel();
			}

			@Override
			public void onSuccess(List<CSQLRow> result) {
				// The returned list is copied into an array sized to it before being handed on.
				afterReloadMonitorData(result.toArray(new CSQLRow[result.size()]));
			}
		});
	}

}
