/*
 * Shows the progress of a batch run as a wizard page. When shown, it takes the batch from the
 * wizard, asks the server to start a new execution if the batch requests one, and polls that
 * execution every 500 ms until it reports finished. Each poll refreshes the task table, updates
 * the status label and stores the latest execution on the batch. Once the execution is finished,
 * the poll stops the timer and re-enables wizard buttons. Task rows can hold javascript links to a
 * static handler, which finds this page again through a static map keyed by a generated page id.
 */
package com.norrolix.dem.client.panel.dma.batch.stack;

import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecute;
import com.norrolix.dem.client.panel.dma.batch.DatabaseGroupBatchWizard;
import com.norrolix.dem.client.service.dma.IGroupBatchService;
import com.norrolix.dem.client.service.dma.IGroupBatchServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseGroupStackExecutePage extends CommonConfigWizardPage {

	static {
		// Runs once when the class loads, so the global link handler exists before any task row
		// renders a detail link.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.batchStackViewDetail1 = $entry(function(a0, a1) { @com.norrolix.dem.client.panel.dma.batch.stack.DatabaseGroupStackExecutePage::viewDetail(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
	}-*/;

	private IGroupBatchServiceAsync batchService = GWT.create(IGroupBatchService.class);
	private String pageId;
	private Batch batch;
	private Label statusLabel;
	private CommonTable taskTable;
	private CommonButton downloadButton;
	private Timer timer;
	/**
	 * Reset to true each time the page is shown and cleared when starting the execution fails;
	 * refresh then treats polling as over.
	 */
	private boolean startTimer = true;
	/**
	 * Lets the static viewDetail, which is called from link markup, resolve a page instance by its
	 * pageId. Entries are added when the page is shown and removed in destroy.
	 */
	public static Map<String, DatabaseGroupStackExecutePage> batchExecutePageMap = new HashMap<String, DatabaseGroupStackExecutePage>();

	public DatabaseGroupStackExecutePage() {
		super("EXECUTE_PAGE_STACK");
		// Unique per instance; it is embedded in detail links and used as the registry key.
		pageId = CIDGenerator.generate();
		this.setTitle("批量执行Stack");
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {

	}

	@Override
	public void afterCurrentPageShow() {
		// Registered before any rows exist, so links rendered later can resolve this page.
		batchExecutePageMap.put(pageId, this);
		startTimer = true;
		DatabaseGroupStackExecutePage.this.setDescription("");
		statusLabel.setContents("");
		// Drops rows left from a previous visit to this page.
		taskTable.removeElements();
		batch = ((DatabaseGroupBatchWizard) getWizard()).getBatch();
		// Only a new execute starts a server run. The call is asynchronous, so the polling below
		// starts without waiting for it.
		if (batch.isNewExecute()) {
			batchService.executeBatch(GWT.getModuleBaseURL(), batch, new AsyncCallback<Void>() {

				@Override
				public void onSuccess(Void result) {

				}

				@Override
				public void onFailure(Throwable caught) {
					// No execution will make progress, so polling is marked over and the buttons
					// are released.
					startTimer = false;
					executeFinished();
					SimpleMessageDialog.openError("执行任务失败!", caught);
				}
			});
		}

		// A batch reopened on an execution that has already finished gets a single refresh to show
		// its final state, and no timer.
		if (!batch.isNewExecute() && batch.getLastBatchExecute().isFinished()) {
			refresh();
			return;
		}
		if (startTimer) {
			setDescription("正在执行批量执行任务");
			timer = new Timer() {
				@Override
				public void run() {
					refresh();
				}
			};
			// Repeats until executeFinished or destroy cancels it.
			timer.scheduleRepeating(500);
		}
	}

	private void refresh() {
		// After a failed start, the timer is cancelled and the buttons are enabled, yet the
		// execution is still fetched once to show its state.
		if (!startTimer) {
			executeFinished();
		}
		batchService.getBatchExecuteById(String.valueOf(batch.getExecuteId()), new AsyncCallback<BatchExecute>() {

			@Override
			public void onSuccess(BatchExecute batchExecute) {
				taskTable.refreshData(1L);
				statusLabel.setContents(batchExecute.getInfo());
				batch.setLastBatchExecute(batchExecute);
				if (batchExecute.isFinished()) {
					// Status 3 is shown as completion; any other finished status is shown as
					// failure.
					if (batchExecute.getStatus() == 3) {
						setDescription("批量执行完成");
					} else {
						setDescription("批量执行失败");
					}
					executeFinished();
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取失败!", caught);
			}
		});
	}

	private void executeFinished() {
		cancelTimer();
		// Button 2 is the one retitled for reconfiguring in updateButtonsAfterCurrentPageShow. It
		// and button 3 stay disabled while the run is in progress.
		this.getContainer().getButton(3).enable();
		this.getContainer().getButton(2).enable();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		ToolStrip toolStrip = createToolStrip();
		pageLayout.addMember(toolStrip);

		taskTable = new TaskTable();

		taskTable.setWidth100();
		taskTable.setHeight100();
		taskTable.setStyleName("unBorderBottom");// 取消表格体底部的边框

		pageLayout.addMember(taskTable);
	}

	private ToolStrip createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setStyleName("0px");
		toolStrip.setWidth100();
		toolStrip.setHeight(30);

		statusLabel = new Label();
		statusLabel.setWidth100();
		statusLabel.setHeight(20);
		toolStrip.addMember(statusLabel);

		toolStrip.addFill();

		downloadButton = new CommonButton(1);
		downloadButton.setTitle("下载");
		downloadButton.setIcon(Images.DOWN_LOAD);
		downloadButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The server file is identified by batch id and execute id, so batch 7 with
				// execute 12 gives 7_12.zip, while the user receives it under the batch name.
				String identity = batch.getId() + "_" + batch.getExecuteId() + ".zip";
				String customFileName = batch.getName() + ".zip";
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<String, String>("demFlag", "false"));
				params.add(new Pair<String, String>("module", DemModule.BATCH.toString()));
				params.add(new Pair<String, String>("identity", identity));
				params.add(new Pair<String, String>("customFileName", customFileName));
				params.add(new Pair<String, String>("delFlag", "false"));
				Download2File downloadFile = new Download2File("fileDownload", params);
				downloadFile.download();
			}
		});
		toolStrip.addButton(downloadButton);

		return toolStrip;
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		CommonButton next = getContainer().getButton(1);
		next.setTitle("下一步");
		next.setTooltip(next.getTitle());

		CommonButton finish = getContainer().getButton(2);
		finish.setTitle("重新配置");
		finish.setTooltip(finish.getTitle());

		// Every wizard button stays disabled until executeFinished enables buttons 2 and 3.
		getContainer().disableButtons();
	}

	@Override
	public void destroy() {
		// Unregisters the page so links no longer resolve to it, and stops polling.
		batchExecutePageMap.remove(pageId);
		cancelTimer();
		super.destroy();
	}

	/**
	 * Column 0 holds the status icon, 1 the task name, 2 the status text, 3 the message or a
	 * detail link, and 4 the elapsed time.
	 */
	class TaskTable extends CommonTable {

		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "", "任务", "状态", "消息", "耗时" };
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			if (columnIndex == 2 || columnIndex == 3) { // 设置表示对齐方式
				return Alignment.CENTER;
			}
			return super.getColumnAlign(columnIndex);
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			BatchShowableTask task = (BatchShowableTask) element;
			boolean hasWarning = CStringUtil.isNotEmpty(task.getExecutorMsg());
			switch (columnIndex) {
			case 1:
				// Escaped here because getColumnEscapeHTML turns grid escaping off for this
				// column.
				return task.getTaskName() != null ? SafeHtmlUtils.htmlEscape(task.getTaskName()) : null;
			case 2:
				return task.getRunStatusStr(hasWarning);
			case 3:
				// A non-empty executor message or an exception turns the cell into a link that
				// calls batchStackViewDetail1 with the page id and task id. Escaping both keeps
				// quotes or markup in them from ending the attribute.
				if (hasWarning || task.getException() != null) {
					return "<a href=\"javascript:batchStackViewDetail1('" + SafeHtmlUtils.htmlEscape(pageId) + "','"
							+ SafeHtmlUtils.htmlEscape(String.valueOf(task.getId())) + "')\">查看详细信息</a>";
				} else {
					if (CStringUtil.isNotEmpty(task.getStatusMsg())) {
						return SafeHtmlUtils.htmlEscape(task.getStatusMsg());
					}
					return null;
				}
			case 4:
				return CDateUtil.getTimeStr(task.getTime());
			default:
				return super.getColumnText(element, columnIndex);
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
				return 100;
			case 3:
				return 150;
			case 4:
				return 150;
			}
			return super.getColumnWidthCommon(columnIndex);
		}

		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			switch (columnIndex) {
			case 1:// 任务
			case 3:// 消息
				// These columns hold markup, or text already escaped in getColumnText, so the grid
				// must not escape them again.
				return false;
			}
			return super.getColumnEscapeHTML(columnIndex);
		}

		@Override
		protected String getColumnImage(Object element, int columnIndex) {
			switch (columnIndex) {
			case 0:
				BatchShowableTask task = (BatchShowableTask) element;
				boolean hasWarning = CStringUtil.isNotEmpty(task.getExecutorMsg());
				switch (task.getTaskStatus()) {
				case WAIT:
					return Images.WAITING;
				case RUN:
					return Images.EXECUTING;
				case SUCC:
					// A successful task that has an executor message shows the warning icon
					// instead of the finish icon.
					return hasWarning ? Images.WARNING : Images.FINISH;
				case FAIL:
					return Images.ERROR;
				case CANCEL:
					return Images.CANCEL;
				default:
					return "";
				}
			}
			return super.getColumnImage(element, columnIndex);
		}

		@Override
		protected ListGridFieldType getColumnType(int columnIndex) {
			if (columnIndex == 0) {
				return ListGridFieldType.IMAGE;
			} else {
				return super.getColumnType(columnIndex);
			}
		}

		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			switch (columnNum) {
			case 3:// 消息
				// Shows the same value the cell builds, so for a task with details this is the
				// link markup rather than a message.
				Object columnText = getColumnText(element, columnNum);
				String value = columnText != null ? columnText.toString() : "";
				new ValueViewDialog(null, "消息", value).draw();
				break;
			}
		}

		@Override
		public long getCurPageNumber() {
			// Reports -1 for the page number and for the row total instead of real counts.
			return -1L;
		}

		@Override
		protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
			afterGetTotalRowCount((long) -1d, curPageNumber, reloadData);
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			batchService.getBatchTasks(batch, pageSize, curPageNumber,
					new AsyncCallback<List<BatchShowableTask>>() {
						@Override
						public void onSuccess(List<BatchShowableTask> result) {
							// A null or empty result leaves the rows already shown in place.
							if (result == null || result.size() == 0) {
								return;
							}
							taskTable.setElements(result.toArray());
						}

						@Override
						public void onFailure(Throwable caught) {
						}
					});
		}

	}

	/**
	 * Entry point for the detail links; it looks up the page by id in the registry.
	 */
	public static void viewDetail(String pageId, String taskId) {
		DatabaseGroupStackExecutePage batchExecutePage = DatabaseGroupStackExecutePage.batchExecutePageMap.get(pageId);
		batchExecutePage.doViewDetail(taskId);
	}

	private void doViewDetail(String taskId) {
		// Searches only the rows currently loaded in the table, and every element with a matching
		// id opens a dialog.
		Object[] elements = taskTable.getElements();
		for (Object element : elements) {
			BatchShowableTask task = ((BatchShowableTask) element);
			if (task.getId().equals(taskId)) {
				// With an exception, the dialog text is the executor message if present, otherwise
				// the exception's message. Without an exception, only a non-empty executor message
				// is shown, and a task with neither opens nothing.
				if (task.getException() != null) {
					if (CStringUtil.isNotEmpty(task.getExecutorMsg())) {
						SimpleMessageDialog.openErrorDialog(task.getExecutorMsg(), task.getException());
					} else {
						SimpleMessageDialog.openErrorDialog(task.getException().getMessage(), task.getException());
					}
				} else if (CStringUtil.isNotEmpty(task.getExecutorMsg())) {
					SimpleMessageDialog.openErrorDialog(task.getExecutorMsg());
				}
			}
		}
	}
}
