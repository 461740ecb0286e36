/*
 * Shows the progress of one execution: a summary grid above a tab set that holds a live grid of
 * running tasks and a paged grid of failed tasks. createContentLayout builds these widgets, and it
 * must run before refreshContentLayout or the event handlers, which use them without null checks.
 * Data comes in two ways: asynchronous calls to dtsService and dtsConfigService, and pushed
 * events. Task events for the current executeId add, refresh or remove rows in the running grid.
 * Executor events drive the mask and the status label, then call refreshContentLayout to reload
 * the summary, the running list and the current page of failures.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.task.BaseShowableTask;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.model.task.BaseTaskMessageEvent;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.DtsTaskExecutorResult;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import de.novanic.eventservice.client.event.Event;

import java.util.ArrayList;
import java.util.List;

public class BaseExecuteSimplePage extends BaseExecutePage {

	//执行统计表格
	private BaseSummaryTableViewer summaryTable;
	//正在运行任务显示TabSet
	private TabSet tabSet;
	//正在运行Tab
	private Tab runningTab;
	//失败任务Tab
	private Tab failTab;

	/**
	 * Rows are DtsShowableTask objects; besides full reloads, rows are added, refreshed and
	 * removed one by one in doReciveTaskMessageEvent.
	 */
	private CommonTable runningTable;
	/**
	 * Paged grid whose rows arrive only through doGetFailTotalRowCount; getTask searches only the
	 * page it currently holds.
	 */
	private CommonTable failTable;
	
	/**
	 * The fail tab's pane is this wrapper from getLayout, not failTable itself.
	 */
	private Layout failLayout;
	
	/**
	 * Sets the page name after the base constructor runs; subclasses pass their own name through
	 * the protected constructor instead.
	 */
	public BaseExecuteSimplePage() {
		super();
		this.setName("Execute_Summary");
	}
	
	protected BaseExecuteSimplePage(String pageName) {
		super(pageName);
	}
	
	@Override
	protected void createContentLayout(VLayout pageLayout) {	
		// The summary grid takes 45% of the height and the tab set the other 55%.
		summaryTable = new BaseSummaryTableViewer(getDtsModeType());	
		summaryTable.setWidth100();
		summaryTable.setHeight("45%");
		pageLayout.addMember(summaryTable);	
		
		tabSet = new TabSet();
		tabSet.setWidth100();
		tabSet.setHeight("55%");
		tabSet.setPaneContainerClassName("unBorderBottom");
		pageLayout.addMember(tabSet);
		
		runningTab = new Tab();
		runningTab.setTitle("正在运行");
		tabSet.addTab(runningTab);
		
		runningTable = createRunningTable();
		runningTable.setWidth100();
		runningTable.setHeight100();
		runningTab.setPane(runningTable);
		
		failTab = new Tab();
		failTab.setTitle("失败任务");
		tabSet.addTab(failTab);
		
		failTable = createFailTable();
		failTable.setWidth100();
		failTable.setHeight100();
		failLayout = failTable.getLayout(true, true, false, false, null);
		failTab.setPane(failLayout);
	}
	
	/**
	 * Columns are 0 image, 1 task, 2 status, 3 message and 4 elapsed time; cell text and the
	 * column-0 image come from getTaskColumnText and getTaskColumnImage, which the fail grid also
	 * uses.
	 */
	protected CommonTable createRunningTable() {
		return new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "", "任务", "状态", "消息", "耗时" };
			}

			@Override
			protected boolean showRowNumber() {
				return true;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				return BaseExecuteSimplePage.this.getTaskColumnText(element,
						columnIndex);
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:
				case 2:
				case 3:
				case 4:
					return Alignment.CENTER;
				case 1:
				default:
					return Alignment.LEFT;
				}
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Numbers are fixed pixel widths; the two "*" columns, task and message, share
				// whatever width is left.
				switch (columnIndex) {
				case 0:
					return 20;
				case 1:
					return "*";
				case 2:
					return 85;
				case 3:
					return "*";
				case 4:
					return 150;
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			@Override
			protected String getColumnImage(Object element, int columnIndex) {
				if (columnIndex != 0) {
					return null;
				}
				return BaseExecuteSimplePage.this.getTaskColumnImage(
						element, columnIndex);
			}
			
			// Column 0 is an image field, so the value from getColumnImage is drawn as a picture;
			// other columns keep the base type.
			protected com.smartgwt.client.types.ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0) {
					return ListGridFieldType.IMAGE;
				}
				return super.getColumnType(columnIndex);
			};
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// the task name is text; the message column holds the detail link that getTaskColumnText builds
				return columnIndex == 1;
			}
		};
	}

	/**
	 * When finished, nothing is still running, so the running grid is emptied and the fail tab
	 * brought forward instead of querying again; otherwise the running list is reloaded. Both
	 * paths reload the fail grid at its current page number.
	 */
	@Override
	protected void refreshContentLayout(boolean finished) {
		refreshSummaryTable();
		if (finished) {
			tabSet.selectTab(failTab);
			runningTable.removeElements();
		} else {
			refreshRunningTable(finished);
		}

		failTable.refreshData(failTable.getCurPageNumber());
	}	
	
	/**
	 * Replaces the summary rows; on failure an empty row set with an error message replaces the
	 * old rows, so stale figures do not stay on screen.
	 */
	private void refreshSummaryTable() {
		dtsService.getSummarys(getDtsModeType(), this.pluginId,
				new AsyncCallback<BaseSummary[]>() {

					public void onFailure(Throwable caught) {
						summaryTable.setEmptyMessage("获取信息失败!");
						summaryTable.setElements(new Object[0]);
					}

					public void onSuccess(BaseSummary[] result) {
						summaryTable.setElements(result);
					}
				});
	}
	
	/**
	 * Requests this plugin's tasks for the current executeId under getRunningFilters and replaces
	 * the grid contents with the reply; on failure the grid is emptied and shows an error message.
	 */
	private void refreshRunningTable(final boolean finished) {
		dtsConfigService.getTasks(getDtsModeType(),
				String.valueOf(this.pluginId), String.valueOf(executeId), -1,
				-1, getRunningFilters(), true,
				new AsyncCallback<List<DtsShowableTask>>() {

					public void onSuccess(List<DtsShowableTask> result) {
						runningTable.setElements(result.toArray());
					}

					public void onFailure(Throwable caught) {
						runningTable.setEmptyMessage("获取正在运行任务失败!");
						runningTable.setElements(new Object[0]);
					}
				});
	}
	
	/**
	 * Builds the one-entry filter list that refreshRunningTable passes to getTasks.
	 */
	private List<BaseShowableTaskFilter> getRunningFilters() {
		List<BaseShowableTaskFilter> filters = new ArrayList<BaseShowableTaskFilter>();
		BaseShowableTaskFilter filter = new BaseShowableTaskFilter();
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(7));
		filters.add(filter);
		return filters;
	}
	
	/**
	 * One service call serves both paging steps: element 0 of the reply is the total row count, as
	 * an Integer, and element 1 is that page's task list. On success the count goes to
	 * afterGetTotalRowCount, and the rows reach afterReloadData only when reloadData is true.
	 */
	protected void doGetFailTotalRowCount(final long curPageNumber,
			long pageSize, final boolean reloadData) {
		dtsService.getFailTasks(getDtsModeType(), pluginId, pageSize,
				curPageNumber, null, new AsyncCallback<List<Object>>() {

					@Override
					public void onFailure(Throwable caught) {
						failTable.setEmptyMessage("获取错误任务失败!");
						failTable.setElements(new Object[0]);
					}

					@Override
					public void onSuccess(List<Object> result) {
						failTable.afterGetTotalRowCount(
								(Integer) result.get(0), curPageNumber, false);
						if (reloadData) {
							@SuppressWarnings("unchecked")
							List<DtsShowableTask> tasks = (ArrayList<DtsShowableTask>) result
									.get(1);
							failTable.afterReloadData(tasks.toArray());
						}
					}
				});
	}
	
	/**
	 * Does nothing; the fail grid's rows arrive through doGetFailTotalRowCount when reloadData is
	 * true.
	 */
	protected void doReloadFailData(long pageSize, long curPageNumber) {

	}
	
	/**
	 * Same columns as the running grid minus elapsed time, with a fixed 350-pixel message column;
	 * its paging hooks route to doGetFailTotalRowCount using the grid's own page size.
	 */
	protected CommonTable createFailTable() {
		return new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "", "任务", "状态", "消息" };
			}

			@Override
			protected boolean showRowNumber() {
				return true;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				return BaseExecuteSimplePage.this.getTaskColumnText(element,
						columnIndex);
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:
				case 2:
				case 3:
					return Alignment.CENTER;
				case 1:
				default:
					return Alignment.LEFT;
				}
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 20;
				case 1:
					return "*";
				case 2:
					return 85;
				case 3:
					return 350;
				case 4:
					return 150;
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			@Override
			protected String getColumnImage(Object element, int columnIndex) {
				if (columnIndex != 0) {
					return null;
				}
				return BaseExecuteSimplePage.this.getTaskColumnImage(
						element, columnIndex);
			}
			
			protected com.smartgwt.client.types.ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0) {
					return ListGridFieldType.IMAGE;
				}
				return super.getColumnType(columnIndex);
			};	

			@Override
			protected void getTotalRowCount(long curPageNumber,
					boolean reloadData) {
				doGetFailTotalRowCount(curPageNumber, this.getPageSize(),
						reloadData);
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				doReloadFailData(pageSize, curPageNumber);
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// the task name is text; the message column holds the detail link that getTaskColumnText builds
				return columnIndex == 1;
			}

		};
	}

	@Override
	public void afterCurrentPageShow() {
		super.afterCurrentPageShow();

	}

	/**
	 * Matches by id among the rows of the fail grid's current page only, and returns null when no
	 * row matches.
	 */
	@Override
	protected DtsShowableTask getTask(String taskId) {
		for (Object element : failTable.getElements()) {
			DtsShowableTask task = (DtsShowableTask) element;
			if (task.getId().equals(taskId)) {
				return task;
			}
		}
		return null;
	}

	@Override
	protected void doReciveTaskMessageEvent(Event anEvent) {
		// Events of another type, empty events and events for another execution are ignored; the
		// execution check reads only the first task, so every task in one event is taken to share
		// its executeId.
		if (!(anEvent instanceof BaseTaskMessageEvent)) {
			return;
		}
		BaseTaskMessageEvent messageEvent = (BaseTaskMessageEvent) anEvent;
		BaseShowableTask[] revTasks = messageEvent.getTasks();
		if (revTasks == null || revTasks.length == 0) {
			return;
		}
		if (!CStringUtil.equals(revTasks[0].getExecuteId(),
				String.valueOf(this.executeId))) {
			return;
		}

		// For each received task, finds the running-grid row with the same id; the scan has no
		// break, so with duplicate ids the last match wins. A found row is removed once its status
		// is no longer RUNNING and refreshed otherwise, keeping the grid's own object; an unknown
		// id is added as revTask whatever its status.
		for (BaseShowableTask revTask : revTasks) {
			DtsShowableTask task = null;
			for (Object element : runningTable.getElements()) {
				if (((DtsShowableTask) element).getId().equals(revTask.getId())) {
					task = (DtsShowableTask) element;
				}
			}

			if (task != null) {
				if (revTask.getTaskStatus() != TaskStatus.RUNNING) {
					runningTable.removeElement(task);
				} else {
					runningTable.refreshElement(task);
				}
			} else {
				runningTable.addElement(revTask);
			}
		}
	}
	
	@Override
	protected void doReciveExecuteMessageEvent(Event anEvent) {
		if (!(anEvent instanceof BaseExecutorMessageEvent)) {
			return;
		}
		BaseExecutorMessageEvent messageEvent = (BaseExecutorMessageEvent) anEvent;

		DtsTaskExecutorResult result = (DtsTaskExecutorResult) messageEvent
				.getExecutorResult();
		if (result == null) {
			return;
		}
		
		// This check comes before the execution check, so an unprepared result from any execution
		// shows the mask and any prepared one hides it.
		if(!result.isPrepared()){
			showMask("准备重做任务中");
			return ;
		}
		hideMask();
		
		if (!CStringUtil.equals(result.getExecuteId(),
				String.valueOf(this.executeId))) {
			return;
		}

		// For this execution, a finished result first goes to updateAfterExecuteFinish; then the
		// label gets the counts, the start and end times and the total time formatted by
		// CDateUtil.getTimeStr, and refreshContentLayout reloads the grids.
		if (result.isFinished()) {
			updateAfterExecuteFinish(result);
		}
		updateStatusLabel(result.getTaskCount(), result.getFinishedCount(),
				result.getFailedCount(), result.getCanceledCount(),
				result.getStartTime(), result.getEndTime(),
				CDateUtil.getTimeStr(result.getTotalTime()),
				result.isFinished());
		refreshContentLayout(result.isFinished());
	}
}
