/*
 * Runs or replays a batch execution on the SSH wizard page and streams its log into a console.
 * When the page is shown it resets its state and, if the batch is new, starts the execution on the
 * server. It then fetches the log once for a finished execution, or polls every 500 ms until the
 * server reports the execution finished. Each fetch asks only for entries after lastLogItemId,
 * appends them, extends the task-number choices and refreshes the batch's row in the batches pane.
 * Changing either filter clears the console and restarts from the first entry, and
 * consoleGeneration discards replies sent before the clear.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.ssh;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.util.GWTUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.Console;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecute;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLog;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLogFilter;
import com.norrolix.dem.client.pane.BatchesPane;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchWizard;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量执行SSH执行页面
 */
public class BatchSshExecutePage extends CommonWizardPage {

	/**
	 * Key of the "no filter" choice in both drop-downs; while it is selected, refreshConsoleLog
	 * adds no level or task filter.
	 */
	private static final String ALL_STR = "all";

	private IBatchServiceAsync batchService = (IBatchServiceAsync) GWT.create(IBatchService.class);

	private SelectItem logLevelSelectItem; // 日志级别选择

	private SelectItem taskIdSelectItem;// 任务编号选择

	private Console console;

	private CommonButton downloadButton;

	private static Map<String, BatchSshExecutePage> batchExecutePageMap = new HashMap<String, BatchSshExecutePage>(4);

	/**
	 * Unique per instance, generated in the constructor.
	 */
	private String pageId;

	private Batch batch;

	private Timer timer;

	/**
	 * Set to true on every show and to false when executeBatch fails; while false, each
	 * refreshConsoleLog call first stops polling and re-enables the buttons.
	 */
	private boolean startTimer = true;

	/**
	 * Id of the last log entry shown, sent as the type-2 filter so each fetch returns only later
	 * entries; reset to 0 whenever the console is cleared.
	 */
	private long lastLogItemId;

	/** True while a log fetch is waiting for its reply; the timer skips its tick meanwhile. */
	private boolean logRequestPending;

	/** Raised each time the console is cleared; replies from an older value are dropped. */
	private int consoleGeneration;

	/**
	 * Keys are "task_id_" plus the task number and values are the number as display text, e.g.
	 * "task_id_7" maps to "7"; the ALL_STR entry is put in first.
	 */
	private LinkedHashMap<String, String> taskIdMap = new LinkedHashMap<String, String>();

	/** 初始化页面 */
	public BatchSshExecutePage() {
		super("EXECUTE_PAGE_SSH");
		this.pageId = CIDGenerator.generate();
		setTitle("批量执行SSH");
	}

	/** 上一页显示前 */
	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		callback.execute(true);
	}

	/** 下一页显示前 */
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
	}

	/** 当前页显示后 */
	@Override
	public void afterCurrentPageShow() {
		startTimer = true;

		// The page can be shown again after going back, so the console, log position, description
		// and task choices are reset before anything new is fetched.
		console.clear();

		lastLogItemId = 0;
		setDescription("");
		taskIdMap.clear();
		taskIdMap.put(ALL_STR, "-任务编号-");

		logLevelSelectItem.setValue(ALL_STR);
		taskIdSelectItem.setValue(ALL_STR);

		// Read from the wizard on every show, so edits made on earlier pages are picked up.
		batch = ((BatchWizard) getWizard()).getBatch();

		// Only a new execution is started here; otherwise the page just shows the log of the
		// batch's last execution.
		if (batch.isNewExecute()) {
			batchService.executeBatch(GWTUtil.getLocalModuleBaseURL(DEM.config.callback_ip.value), batch,
					new AsyncCallback<Void>() {
						@Override
						public void onFailure(Throwable caught) {
							// Stops polling at once and makes any later refreshConsoleLog call
							// finish the page too; the wizard is then sent back by firing button
							// 0's click, and the execution, created only for this run, is deleted.
							startTimer = false;
							executeFinished();
							SimpleMessageDialog.openError("执行任务失败!", caught);
							// 调用上一步按钮的事件处理
							getContainer().getButton(0).fireEvent(
									new ClickEvent(getContainer().getButton(0).getJsObj()));
							// 由于是新的执行任务，如果执行失败直接删除
							batchService.deleteBatchExecute(batch, new AsyncCallback<Void>() {

								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("执行任务失败!", caught);
								}

								@Override
								public void onSuccess(Void result) {
								}

							});
						}

						@Override
						public void onSuccess(Void result) {
						}

					});
		}

		// A finished execution is fetched once; a new or still running one is fetched by the timer
		// until its reply reports it finished.
		if (!batch.isNewExecute() && batch.getLastBatchExecute().isFinished()) {
			refreshConsoleLog();
		} else {
			if (startTimer) {
				setDescription("正在执行批量执行任务");
				timer = new Timer() {
					@Override
					public void run() {
						// Skipping the tick while a reply is outstanding keeps two fetches with
						// the same lastLogItemId from appending the same entries twice.
						if (!logRequestPending) {
							refreshConsoleLog();
						}
					}
				};
				// Repeats every 500 ms. It stops only through cancelTimer, when the execute
				// finishes or fails, or the page is destroyed.
				timer.scheduleRepeating(500);
			}

		}
	}

	/**
	 * Fetches the current execution's log entries after lastLogItemId, narrowed by the selected
	 * level and task, and applies the reply to the console, the task choices, the description and
	 * the batches pane.
	 */
	private void refreshConsoleLog() {
		// After executeBatch has failed this stops polling and enables the buttons, but the fetch
		// below still runs.
		if (!startTimer) {
			executeFinished();
		}

		List<BatchExecuteLogFilter> filterList = new ArrayList<BatchExecuteLogFilter>();
		// 执行编号
		BatchExecuteLogFilter filter = new BatchExecuteLogFilter();
		// Filter types are numeric codes: 1 execution id, 2 last shown entry id, 3 log level id, 4
		// task number.
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(batch.getExecuteId()));
		filterList.add(filter);
		// 日志编号
		filter = new BatchExecuteLogFilter();
		filter.setFilterType(2);
		filter.setFilterValue(String.valueOf(lastLogItemId));
		filterList.add(filter);
		// 日志级别
		String logLevel = CStringUtil.trimToEmpty(logLevelSelectItem.getValueAsString());
		if (CStringUtil.isNotEmpty(logLevel) && !logLevel.equals(ALL_STR)) {
			filter = new BatchExecuteLogFilter();
			filter.setFilterType(3);
			filter.setFilterValue(String.valueOf(LogLevel.valueOf(logLevel).id));
			filterList.add(filter);
		}
		// 任务编号
		String taskId = CStringUtil.trimToEmpty(taskIdSelectItem.getValueAsString());
		if (CStringUtil.isNotEmpty(taskId) && !taskId.equals(ALL_STR)) {
			filter = new BatchExecuteLogFilter();
			filter.setFilterType(4);
			// Strips the drop-down key prefix, e.g. "task_id_7" becomes "7".
			filter.setFilterValue(taskId.substring("task_id_".length()));
			filterList.add(filter);
		}

		// Captured so the reply can tell whether the console was cleared while it was in flight.
		final int generation = consoleGeneration;
		logRequestPending = true;
		batchService.getBatchExecuteByIdWithLogs(filterList, new AsyncCallback<BatchExecute>() {

			@Override
			public void onFailure(Throwable caught) {
				// The timer keeps running after a failure, so its next tick retries with the same
				// lastLogItemId.
				logRequestPending = false;
				SimpleMessageDialog.openError("获取运行日志失败!", caught);
			}

			@Override
			public void onSuccess(BatchExecute batchExecute) {
				logRequestPending = false;
				// A filter changed after this request went out; its entries belong to the old
				// filter and start point and would mix with the refetch from 0.
				if (generation != consoleGeneration) {
					return;
				}
				List<BatchExecuteLog> executeLogList = batchExecute.getExecuteLogList();
				List<Console.Item> itemList = new ArrayList<>();
				// 批量执行日志
				boolean updateTaskIdSelectItem = false;
				for (int i = 0; i < executeLogList.size(); i++) {
					BatchExecuteLog batchExecuteLog = executeLogList.get(i);
					// Task id -1 adds no choice; any other id is added once, and the drop-down is
					// rebuilt below only if something was added.
					if (batchExecuteLog.getTaskId() != -1
							&& !taskIdMap.containsKey("task_id_" + batchExecuteLog.getTaskId())) {
						taskIdMap.put("task_id_" + batchExecuteLog.getTaskId(),
								String.valueOf(batchExecuteLog.getTaskId()));
						updateTaskIdSelectItem = true;
					}
					Console.Item item = new Console.Item(batchExecuteLog.getLevel(), batchExecuteLog.getContent());
					itemList.add(item);
				}
				if (itemList.size() > 0) {
					console.append(itemList.toArray(new Console.Item[] {}));
					// 设置已显示日志项id
					lastLogItemId = executeLogList.get(executeLogList.size() - 1).getId();
				}

				// 执行状态
				batch.setLastBatchExecute(batchExecute);
				// Keeps the batch's row in the batches list in step with the status just received.
				refreshBatchNode(batch.getId());

				if (batchExecute.isFinished()) {
					// Status 3 is reported as completed; any other finished status as failed.
					if (batchExecute.getStatus() == 3) {
						setDescription("批量执行完成");
					} else {
						setDescription("批量执行失败");
					}
					// Also reached on the single fetch of an already finished execution, which has
					// no timer to cancel.
					executeFinished();
				}

				if (updateTaskIdSelectItem) {
					// Sorted by string key, so "all" comes before every "task_id_" key and
					// "task_id_10" before "task_id_2"; the sorted copy goes to the drop-down while
					// taskIdMap keeps its insertion order.
					List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(taskIdMap
							.entrySet());
					Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
						@Override
						public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
							return o1.getKey().compareTo(o2.getKey());
						}
					});
					LinkedHashMap<String, String> newTaskIdMap = new LinkedHashMap<String, String>();
					for (Map.Entry<String, String> entry : list) {
						newTaskIdMap.put(entry.getKey(), entry.getValue());
					}
					taskIdSelectItem.setValueMap(newTaskIdMap);
				}
			}
		});

	}

	/**
	 * Ends polling and enables buttons 3 and 2, which updateButtonsAfterCurrentPageShow disabled
	 * with the rest while the execution runs.
	 */
	private void executeFinished() {
		cancelTimer();
		getContainer().getButton(3).enable();// 取消
		getContainer().getButton(2).enable();// 重新配置
	}

	private void cancelTimer() {
		// Null until a show that polls has created the timer.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		ToolStrip toolStrip = createToolStrip();
		pageLayout.addMember(toolStrip);

		console = new Console();
		console.setWidth100();
		console.setHeight100();
		console.setStyleName("borderLeftAndRight");
		pageLayout.addMember(console);

	}

	private ToolStrip createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);

		// 标题
		StaticTextItem actionTitleItem = new StaticTextItem();
		actionTitleItem.setShowTitle(false);
		actionTitleItem.setWrap(false);
		actionTitleItem.setValue("批量执行日志");
		toolStrip.addFormItem(actionTitleItem);

		toolStrip.addFill();

		// 导出按钮
		downloadButton = new CommonButton(1);
		downloadButton.setTitle("导出日志");
		downloadButton.setIcon(Images.DOWN_LOAD);
		downloadButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The server writes the log file first; only on success is it downloaded through
				// the fileDownload endpoint, identified as batch id/execution id/file name, e.g.
				// batch 5, execution 12 and name nightly give 5/12/nightly.log.
				final String fileName = batch.getName() + ".log";
				batchService.exportExecuteLogs(batch, new AsyncCallback<Void>() {

					@Override
					public void onSuccess(Void arg0) {
						String identity = batch.getId() + "/" + batch.getExecuteId() + "/" + fileName;
						List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
						params.add(new Pair<String, String>("module", DemModule.BATCH.toString()));
						params.add(new Pair<String, String>("identity", identity));
						Download2File downloadFile = new Download2File("fileDownload", params);
						downloadFile.download();
					}

					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("导出日志文件(" + fileName + ")失败!", t);
					}
				});
			}
		});

		// 日志级别选择下拉框
		this.logLevelSelectItem = new SelectItem();
		logLevelSelectItem.setName("logLevelSelectItem");
		logLevelSelectItem.setShowTitle(false);

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put(ALL_STR, "-日志级别-");
		map.put(LogLevel.INFO.toString(), LogLevel.INFO.toString());
		map.put(LogLevel.WARN.toString(), LogLevel.WARN.toString());
		map.put(LogLevel.ERROR.toString(), LogLevel.ERROR.toString());
		logLevelSelectItem.setValueMap(map);
		logLevelSelectItem.setDefaultValue(ALL_STR);

		logLevelSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				clearConsoleAndRefreshConsoleLog();
			}
		});

		// 任务编号选择下拉框
		this.taskIdSelectItem = new SelectItem();
		taskIdSelectItem.setName("taskIdSelectItem");
		taskIdSelectItem.setShowTitle(false);

		// Replaces the field's initial map; afterCurrentPageShow later clears and refills this
		// same instance.
		taskIdMap = new LinkedHashMap<String, String>();
		taskIdMap.put(ALL_STR, "-任务编号-");
		taskIdSelectItem.setValueMap(taskIdMap);
		taskIdSelectItem.setDefaultValue(ALL_STR);

		taskIdSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				clearConsoleAndRefreshConsoleLog();
			}
		});

		toolStrip.addButton(downloadButton);
		toolStrip.addSeparator();
		toolStrip.addFormItem(logLevelSelectItem);
		toolStrip.addFormItem(taskIdSelectItem);

		return toolStrip;
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		// Buttons are addressed by index: 1 is retitled next and 2 reconfigure, and all stay
		// disabled until executeFinished enables 2 and 3.
		CommonButton nextButton = this.getContainer().getButton(1);
		nextButton.setTitle("下一步");
		nextButton.setTooltip(nextButton.getTitle());

		CommonButton finishButton = this.getContainer().getButton(2);
		finishButton.setTitle("重新配置");
		finishButton.setTooltip(finishButton.getTitle());
		getContainer().disableButtons();
	}

	@Override
	public void destroy() {
		batchExecutePageMap.remove(pageId);
		// Without this the repeating timer would keep fetching into a destroyed page.
		cancelTimer();
		super.destroy();
	}

	/**
	 * Refreshes the first row of the batches pane table whose batch has the given id, and does
	 * nothing when that pane is not available.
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
	 * Called by both drop-downs. While the execution runs, the timer's next tick refetches from 0
	 * under the new filters; a finished execution has no timer, so it is refetched here.
	 */
	private void clearConsoleAndRefreshConsoleLog() {
		console.clear();
		lastLogItemId = 0;
		consoleGeneration++;
		if (batch.getLastBatchExecute().isFinished()) {
			refreshConsoleLog();
		}
	}

}
