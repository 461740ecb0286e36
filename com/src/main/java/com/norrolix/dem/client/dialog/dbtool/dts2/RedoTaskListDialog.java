/*
 * Dialog that lists the failed DTS tasks for one mode and plugin in a paged table, lets the user
 * pick some, and hands the picked ids plus an "only retry erroneous data" flag to the afterOk
 * hook. The table asks for its row count through doGetFailTotalRowCount, which makes a single
 * getFailTasks call that returns the count, the page rows and the task id list together. Editing
 * the search text reloads from page 1. initDialog loads the table's current page before the base
 * dialog initialises.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.FailTaskTable;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2Async;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RedoTaskListDialog extends BaseDialog {

	private FailTaskTable failTable;

	private DtsModeType dtsModeType;

	private long pluginId;

	private ToolStrip toolStrip;

	private TextItem searchItem;
	private CheckboxItem onlyRetryErrorDataButton;
	protected IDtsService2Async dtsService = (IDtsService2Async) GWT
			.create(IDtsService2.class);
	protected IDtsConfigService2Async dtsConfigService = (IDtsConfigService2Async) GWT
			.create(IDtsConfigService2.class);
	private BaseShowableTaskFilter taskFilter;

	public RedoTaskListDialog(DtsModeType dtsModeType, long pluginId) {
		super();
		this.dtsModeType = dtsModeType;
		this.pluginId = pluginId;
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected String getDialogTitle() {
		return "重新执行出错的任务";
	}

	@Override
	protected String getDialogImg() {
		return "";
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");
		createToolStrip(toolStrip);
		layout.addMember(toolStrip);

		// Column 0 is a 20-pixel column with empty text and column 1 shows the task name; any
		// other index falls back to the base table.
		failTable = new FailTaskTable(dtsModeType, pluginId) {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "", "任务名" };
			}

			@Override
			protected boolean showRowNumber() {
				return true;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DtsShowableTask task = (DtsShowableTask) element;
				if (columnIndex == 0) {
					return "";
				} else if (columnIndex == 1) {
					return task.getTaskName();
				} else {
					return super.getColumnText(element, columnIndex);
				}
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 20;
				case 1:
					return 350;
				default:
					return super.getColumnWidthCommon(columnIndex);
				}
			}

			// The count request also carries the page rows, so this delegates to
			// doGetFailTotalRowCount, which fills both from one server response.
			@Override
			protected void getTotalRowCount(long curPageNumber,
					boolean reloadData) {
				doGetFailTotalRowCount(curPageNumber, getPageSize(), reloadData);
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				return false;
			}
			
			// Falls back to 50 rows when the inherited pageSize is unset or not positive; for
			// example pageSize 0 gives 50.
			@Override
			protected long getPageSize() {
				if (pageSize <= 0) {
					return 50;
				}
				return pageSize;
			};
		};
		layout.addMember(failTable.getPageLayout(true));
	}

	private void createToolStrip(ToolStrip toolStrip) {
		searchItem = new TextItem();
		searchItem.setTitle("查找");
		searchItem.setWrapTitle(false);
		searchItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Restarts at page 1 so the new filter is not applied to a page number from the
				// previous result.
				failTable.refreshData(1);
			}
		});
		toolStrip.addFormItem(searchItem);
		toolStrip.addFill();

		onlyRetryErrorDataButton = new CheckboxItem();
		onlyRetryErrorDataButton.setTitle("仅重新迁移出错的数据");
		onlyRetryErrorDataButton.setTitleAlign(Alignment.LEFT);
		onlyRetryErrorDataButton.setColSpan(1);
		toolStrip.addFormItem(onlyRetryErrorDataButton);
	}

	/**
	 * A new filter is built from the current search text with filter type 2 on every call, so each
	 * reload uses whatever is in the box at that moment. The callback reads the result list by
	 * position: index 0 is the total count, index 1 is the page of tasks, and index 2 is the task
	 * id list.
	 */
	protected void doGetFailTotalRowCount(final long curPageNumber,long pageSize, final boolean reloadData) {
		// 加载错误数量
		taskFilter = new BaseShowableTaskFilter();
		taskFilter.setFilterValue(searchItem.getValueAsString());
		taskFilter.setFilterType(2);
		dtsService.getFailTasks(dtsModeType, pluginId, pageSize, curPageNumber, Arrays.asList(taskFilter),
				new AsyncCallback<List<Object>>() {
					@Override
					public void onSuccess(List<Object> result) {
						// The page rows are handed to the table only when the caller asked for a
						// reload.
						failTable.afterGetTotalRowCount((int)result.get(0), curPageNumber, false);
						if(reloadData){
							@SuppressWarnings("unchecked")
							List<DtsShowableTask> tasks = (ArrayList<DtsShowableTask>)result.get(1);
							failTable.afterReloadData(tasks.toArray());
						}
						
						// A null id list is replaced by an empty list, so the table always holds a
						// list here.
						if(result.get(2)!=null){
							@SuppressWarnings("unchecked")
							List<Integer> taskIdList = (ArrayList<Integer>)result.get(2);
							failTable.setTaskIdList(taskIdList);
						}else{
							failTable.setTaskIdList(new ArrayList<Integer>());
						}
					}

					@Override
					public void onFailure(Throwable caught) {
						// On failure the table shows an error message and is cleared to zero rows.
						failTable.setEmptyMessage("获取错误任务个数失败!");
						failTable.setElements(new Object[0]);
					}
				});
	}

	@Override
	protected void initDialog() {
		failTable.refreshData(failTable.getCurPageNumber());
		super.initDialog();
	}

	@Override
	protected void okPressed() {
		// The checkbox is read before the base okPressed runs. Boolean.TRUE.equals turns a null
		// value, such as a box that was never touched, into false.
		Boolean onlyRetryErrorData = onlyRetryErrorDataButton
				.getValueAsBoolean();
		super.okPressed();
		afterOk(failTable.getSelectedList(), Boolean.TRUE.equals(onlyRetryErrorData));

	}

	/**
	 * Hook for subclasses. It receives the table's selected ids and the retry flag, and does
	 * nothing here.
	 */
	protected void afterOk(List<Integer> selectedList, boolean onlyRedoErrorData) {

	}
}
