/*
 * Runs or follows one batch execution as a wizard page: when shown, it starts a new execution
 * through the batch service if the batch asks for one, then polls every 500 ms. Each poll reloads
 * the task table, shows the status text and refreshes the batch's row in the batch list pane.
 * Polling stops once the execution reports finished or the start call fails, and that is also when
 * wizard buttons 2 and 3 are enabled again. The static page map lets the javascript links in the
 * task table's message column find this instance by its generated id. The layout must exist before
 * the page is shown, since showing it clears the label and table.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.stack;

import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecute;
import com.norrolix.dem.client.pane.BatchesPane;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchWizard;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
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

public class BatchStackExecutePage extends CommonWizardPage {

	static {
		// Runs once when the class loads, so the global link handler exists before any task row
		// can render a link.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.batchStackViewDetail = $entry(function(a0, a1) { @com.norrolix.dem.client.panel.dbtool.batch.wizard.stack.BatchStackExecutePage::viewDetail(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
	}-*/;

	private CommonButton downloadButton;
	private Label statusLabel;
	private CommonTable taskTable;

	private IBatchServiceAsync batchService = GWT.create(IBatchService.class);
	private String pageId;
	private Batch batch;
	private Timer timer;
	/**
	 * Cleared only when starting the execution fails; refresh then stops polling, and each new
	 * showing of the page sets it back to true.
	 */
	private boolean startTimer = true;
	// Pages by id, looked up from the detail links in the task table
	public static Map<String, BatchStackExecutePage> batchExecutePageMap = new HashMap<String, BatchStackExecutePage>();

	public BatchStackExecutePage() {
		super("EXECUTE_PAGE_STACK");
		// Unique per instance and written into every detail link, so each link reaches the page
		// that rendered it.
		this.pageId = CIDGenerator.generate();
		setTitle("批量执行Stack");
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		// Going back is never blocked.
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
	}

	@Override
	public void afterCurrentPageShow() {
		// The page can be shown again, so the flag, the map entry, the description, the label and
		// the rows from an earlier run are all reset before anything is fetched.
		startTimer = true;
		batchExecutePageMap.put(this.pageId, this);
		setDescription("");
		statusLabel.setContents("");
		taskTable.removeElements();
		batch = ((BatchWizard) getWizard()).getBatch();
		if (batch.isNewExecute()) {
			// Success needs no handling because the polling refresh reports progress.
			batchService.executeBatch(GWT.getModuleBaseURL(), batch, new AsyncCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
				}

				@Override
				public void onFailure(Throwable caught) {
					// Stops polling, enables the buttons, reports the error, fires a click on
					// container button 0 and then asks the service to delete the failed execution
					// record.
					startTimer = false;
					executeFinished();
					SimpleMessageDialog.openError("执行任务失败!", caught);
					getContainer().getButton(0).fireEvent(new ClickEvent(getContainer().getButton(0).getJsObj()));
					batchService.deleteBatchExecute(batch, new AsyncCallback<Void>() {
						@Override
						public void onSuccess(Void result) {
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("执行任务失败!", caught);
						}
					});
				}
			});
		}

		// Polls unless this is an existing execution that has already finished; for example
		// isNewExecute false with a finished last execute gives one refresh, while a new execution
		// or an unfinished one starts the timer.
		if (!(!batch.isNewExecute() && batch.getLastBatchExecute().isFinished())) {
			// Skips scheduling if a failure has already cleared the flag.
			if (startTimer) {
				setDescription("正在执行批量执行任务");

				timer = new Timer() {
					@Override
					public void run() {
						refresh();
					}
				};
				timer.scheduleRepeating(500);
			}
			return;
		}
		refresh();
		return;
	}

	private void refresh() {
		// After a failure this cancels the timer and enables the buttons, but one fetch still runs
		// below.
		if (!startTimer) {
			executeFinished();
		}
		batchService.getBatchExecuteById(String.valueOf(batch.getExecuteId()), new AsyncCallback<BatchExecute>() {
			@Override
			public void onSuccess(BatchExecute batchExecute) {
				// Every poll reloads the task rows from page 1.
				taskTable.refreshData(1);
				statusLabel.setContents(batchExecute.getInfo());
				// Stores the latest execution state on the batch so later checks and the list pane
				// see it.
				batch.setLastBatchExecute(batchExecute);
				refreshBatchNode(batch.getId());
				if (batchExecute.isFinished()) {
					// Only status 3 gives the success description; every other finished status
					// gives the failure one.
					if (batchExecute.getStatus() != 3) {
						setDescription("批量执行失败");
					} else {
						setDescription("批量执行完成");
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

	/**
	 * Ends polling and re-enables buttons 3 and 2, which updateButtonsAfterCurrentPageShow
	 * disabled.
	 */
	private void executeFinished() {
		cancelTimer();
		getContainer().getButton(3).enable();
		getContainer().getButton(2).enable();
	}

	private void cancelTimer() {
		// The timer exists only once polling has been scheduled, so destroy and refresh can call
		// this before any timer has been made.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		ToolStrip toolStrip = createToolStrip();
		pageLayout.addMember(toolStrip);

		// An inner class, so the table reads this page's batch, pageId and service directly.
		taskTable = new TaskTable();
		taskTable.setWidth100();
		taskTable.setHeight100();
		taskTable.setStyleName("unBorderBottom");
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
			@Override
			public void onClick(ClickEvent event) {
				// The server-side name joins the batch id and execute id, e.g. batch 12 and
				// execution 5 give "12_5.zip". The saved name comes from the batch name, e.g.
				// "nightly.zip".
				String identity = new StringBuilder(String.valueOf(batch.getId())).append("_").append(batch.getExecuteId()).append(".zip").toString();
				String customFileName = new StringBuilder(String.valueOf(batch.getName())).append(".zip").toString();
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
		CommonButton nextButton = getContainer().getButton(1);
		nextButton.setTitle("下一步");
		nextButton.setTooltip(nextButton.getTitle());
		CommonButton finishButton = getContainer().getButton(2);
		finishButton.setTitle("重新配置");
		finishButton.setTooltip(finishButton.getTitle());
		// Every button stays disabled while the execution runs, until executeFinished enables 2
		// and 3.
		getContainer().disableButtons();
	}

	@Override
	public void destroy() {
		// Removing the map entry and cancelling the timer stop links and polling from reaching a
		// destroyed page.
		batchExecutePageMap.remove(pageId);
		cancelTimer();
		super.destroy();
	}

	/**
	 * Does nothing when the batch pane is not open; otherwise it skips elements that are not Batch
	 * and refreshes only the first row whose id matches.
	 */
	public static void refreshBatchNode(long batchId) {
		BatchesPane moduleNode = (BatchesPane) DemMain.demMain.getModulePane(DemModule.BATCH);
		if (moduleNode == null) {
			return;
		}
		for (Object obj : moduleNode.table.getElements()) {
			if (obj instanceof Batch && ((Batch) obj).getId() == batchId) {
				moduleNode.table.refreshElement(obj);
				break;
			}
		}
	}

	/**
	 * Called from the javascript link in the message column; the page is found by the id written
	 * into the link.
	 */
	public static void viewDetail(String pageId, String taskId) {
		BatchStackExecutePage batchExecutePage = batchExecutePageMap.get(pageId);
		batchExecutePage.doViewDetail(taskId);
	}

	/**
	 * Scans every row for the id. With an exception it shows the executor message if there is one,
	 * otherwise the exception's own message. With no exception but an executor message it shows
	 * that message alone. Otherwise it shows nothing.
	 */
	private void doViewDetail(String taskId) {
		for (Object o : taskTable.getElements()) {
			BatchShowableTask task = (BatchShowableTask) o;
			if (task.getId().equals(taskId)) {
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

	/**
	 * Columns are 0 status icon, 1 task name, 2 status text, 3 message or detail link, and 4
	 * elapsed time.
	 */
	class TaskTable extends CommonTable {

		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "", "任务", "状态", "消息", "耗时" };
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			if (columnIndex == 2 || columnIndex == 3) {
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
				return task.getTaskName();
			case 2:
				return task.getRunStatusStr(hasWarning);
			case 3:
				// Rows with an executor message or an exception get a link to batchStackViewDetail
				// carrying pageId and the task id. Otherwise the status message is shown
				// HTML-escaped, or nothing if it is empty.
				if (hasWarning || task.getException() != null) {
					return new StringBuilder("<a href=\"javascript:batchStackViewDetail('").append(pageId).append("','").append(task.getId()).append("')\">查看详细信息</a>")
							.toString();
				}
				if (CStringUtil.isNotEmpty(task.getStatusMsg())) {
					return SafeHtmlUtils.htmlEscape(task.getStatusMsg());
				}
				return null;
			case 4:
				return CDateUtil.getTimeStr(task.getTime());
			}
			return super.getColumnText(element, columnIndex);
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return 20;
			case 1:
				// "*" gives the task name all width left over after the fixed columns.
				return "*";
			case 2:
				return 100;
			case 3:
				return 150;
			case 4:
				return 150;
			default:
				break;
			}
			return super.getColumnWidthCommon(columnIndex);
		}

		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			if (columnIndex == 1) {
				return true;
			}
			// Column 3 is not escaped so the link renders; its plain text was already escaped in
			// getColumnText.
			if (columnIndex == 3) {
				return false;
			}
			return super.getColumnEscapeHTML(columnIndex);
		}

		@Override
		protected ListGridFieldType getColumnType(int columnIndex) {
			if (columnIndex == 0) {
				return ListGridFieldType.IMAGE;
			}
			return super.getColumnType(columnIndex);
		}

		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			switch (columnNum) {
			case 3:
				// Uses the same text as the cell, so for link rows the dialog shows the link
				// markup.
				Object columnText = getColumnText(element, columnNum);
				String value = columnText != null ? columnText.toString() : "";
				new ValueViewDialog(null, "消息", value).draw();
				break;
			}
		}

		@Override
		public long getCurPageNumber() {
			return -1L;
		}

		@Override
		protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
			BatchStackExecutePage.this.taskTable.afterGetTotalRowCount(-1L, curPageNumber, reloadData);
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			batchService.getBatchTasks(batch, pageSize, curPageNumber, new AsyncCallback<List<BatchShowableTask>>() {
				@Override
				public void onSuccess(List<BatchShowableTask> res) {
					// A null or empty result leaves the previous rows in place.
					if (res == null || res.size() == 0) {
						return;
					}
					taskTable.setElements(res.toArray());
				}

				@Override
				public void onFailure(Throwable caught) {
				}
			});
		}

		@Override
		protected String getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				BatchShowableTask task = (BatchShowableTask) element;
				boolean hasWarning = CStringUtil.isNotEmpty(task.getExecutorMsg());
				switch (task.getTaskStatus()) {
				case WAIT:
					return Images.WAITING;
				case RUN:
					return Images.EXECUTING;
				case SUCC:
					// A successful task with an executor message shows the warning icon rather
					// than the finish icon.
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
	}
}
