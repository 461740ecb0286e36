/*
 * Wizard page that runs an upgrade task and shows its execution log live. For a new execution,
 * afterCurrentPageShow asks the server to start the task and then starts a 500 ms timer. Each tick
 * of the timer calls refreshConsoleLog, which asks only for logs after lastLogItemId, appends them
 * to the console and adds any new subtask ids to the task filter. The fields lastLogItemId,
 * startTimer, taskIdMap and timer are shared by the callbacks. Changing a filter clears the
 * console and starts again from id 0. executeFinished stops the polling and re-enables the wizard
 * buttons. doCreatePageLayout must run before afterCurrentPageShow, because it creates the
 * console, buttons and select items used there.
 */
package com.norrolix.dem.client.panel.dbtool.replace;

import com.norrolix.agent.plugin.service.model.ReplaceExecuteLog;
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
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecute;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.replace.TaskMetaData;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceService;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceServiceAsync;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行升级任务页面
 *
 */
public class ReplaceExecutePage extends CommonWizardPage {
	
	/** 升级任务信息 */
	private Replace replace;
	
	/** 数据库表格自动更新周期（毫秒） */
	private static final int TABLE_UPDATE_PERIOD = 500;
	
	/** TaskId-前缀字符串 */
	private static final String TASK_ID_PREFIX_STR = "task_id_";
	
	/** 全部内容 */
	private static final String ALL_STR = "all";
	
	/** 服务保持异步对象 */
	private IReplaceServiceAsync replaceService = GWT.create(IReplaceService.class);
	
	/** 控制台日志区域 */
	private Console console;
	
	/** 定时更新任务 */
	private Timer timer;
	
	/** Console中最后一条日志ID */
	private long lastLogItemId;
	
	/** 停止执行按钮 */
	private CommonButton stopButton;

	/** 导出日志按钮 */
	private CommonButton downloadButton;
	
	/** 任务执行过程分支参数 */
	private TaskMetaData taskMetaData;
	
	/** 是否需要启动task */
	private boolean startTimer = true;
	
	/** 日志级别过滤条件 */
	private SelectItem logLevelSelectItem;
	
	/** 子任务Id过滤条件 */
	private SelectItem taskIdSelectItem;
	
	/** 子任务ID列表 */
	private LinkedHashMap<String, String> taskIdMap = new LinkedHashMap<String, String>(); 
	
	/**
	 * @param taskMetaData
	 *            任务执行过程分支参数
	 */
	protected ReplaceExecutePage(TaskMetaData taskMetaData) {
		// Keeps the Replace from the metadata, so the same object is updated by each refresh and
		// is sent to the export call.
		super("EXECUTE");
		this.taskMetaData = taskMetaData;
		replace = taskMetaData.getReplace();
		setTitle("执行升级任务");
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		
	}
	
	@Override
	public void afterCurrentPageShow() {
		// Resets all page state each time the page is shown, so a new visit starts with an empty
		// console from log id 0.
		console.clear();
		lastLogItemId = 0;
		startTimer = true;
		setDescription("");
		stopButton.disable();
		taskIdMap.clear();
		// Puts back the "all" entry, which must always be the first option of the task filter.
		taskIdMap.put(ALL_STR, "-任务编号-");
		logLevelSelectItem.setValue(ALL_STR);
		taskIdSelectItem.setValue(ALL_STR);
		
		/* 调用服务端开始升级任务主方法 */
		if (replace.isNewExecute()) {
			// startExecute is asynchronous, so the timer below starts before the reply arrives.
			// onFailure therefore clears startTimer and also calls executeFinished itself to
			// cancel the timer that is already running.
			replaceService.startExecute(GWTUtil.getLocalModuleBaseURL(DEM.config.callback_ip.value), taskMetaData, new AsyncCallback<Void>() {
				@Override
				public void onFailure(Throwable caught) {
					startTimer = false;
					executeFinished();
					SimpleMessageDialog.openError("执行任务失败!", caught);
				}
				@Override
				public void onSuccess(Void result) {

				}
			});
		}
		
		// An old execution that has already finished is loaded once, without a timer, and the stop
		// button stays disabled.
		if (!replace.isNewExecute() && replace.getLastReplaceExecute().isFinished()) {
			refreshConsoleLog();
			return;
		}
		
		/* 启动定时获取运行日志的task */
		if (startTimer) {
			setDescription("正在执行升级任务");
			stopButton.enable();
			
			timer = new Timer() {
				@Override
				public void run() {
					refreshConsoleLog();
				}
			};
			// Polls every 500 ms; each tick sends its own request and does not wait for the
			// previous reply, so replies can overlap. A reply sent for a stale last log id is
			// dropped in refreshConsoleLog.
			timer.scheduleRepeating(TABLE_UPDATE_PERIOD); // 启动定时任务获取日志信息
		}
	}
	
	/**
	 * 获取升级任务执行日志
	 */
	private void refreshConsoleLog() {
		
		// When startTimer has been cleared by a failed start, this ends the polling. The log
		// request below is still sent, so the console is still filled.
		if (!startTimer) {
			executeFinished();
		}
		
		/* 设置查询条件 */
		List<ReplaceExecuteLogFilter> filterList = new ArrayList<ReplaceExecuteLogFilter>();
		// Filter type 1 carries the execute id and type 2 the last log id already shown, so each
		// call fetches only newer lines.
		ReplaceExecuteLogFilter filter = new ReplaceExecuteLogFilter();
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(replace.getExecuteId()));
		filterList.add(filter);

		filter = new ReplaceExecuteLogFilter();
		filter.setFilterType(2);
		filter.setFilterValue(String.valueOf(lastLogItemId));
		filterList.add(filter);
		
		// 添加日志级别查询条件
		String logLevel = CStringUtil.trimToEmpty(logLevelSelectItem.getValueAsString());
		// The select values are LogLevel.toString() strings, which are parsed back with valueOf.
		// They must therefore match the constant names.
		if (CStringUtil.isNotEmpty(logLevel) && !logLevel.equals(ALL_STR)) {
			filter = new ReplaceExecuteLogFilter();
			filter.setFilterType(3);
			filter.setFilterValue(String.valueOf(LogLevel.valueOf(logLevel).id));
			filterList.add(filter);
		}
		
		// 添加任务TaskID查询条件
		String taskId = CStringUtil.trimToEmpty(taskIdSelectItem.getValueAsString());
		if (CStringUtil.isNotEmpty(taskId) && !taskId.equals(ALL_STR)) {
			filter = new ReplaceExecuteLogFilter();
			filter.setFilterType(4);
			// Strips the key prefix to get the bare id, for example "task_id_7" becomes "7".
			filter.setFilterValue(taskId.substring(TASK_ID_PREFIX_STR.length()));
			filterList.add(filter);
		}
				
		// Remembers which id this request was sent for, because overlapping ticks can return their
		// replies out of order.
		final long requestedLogItemId = lastLogItemId;
		replaceService.getReplaceExecuteByIdWithLogs(filterList, new AsyncCallback<ReplaceExecute>() {
			@Override
			public void onFailure(Throwable caught) {
				executeFinished();
				SimpleMessageDialog.openError("获取运行日志失败!", caught);
			}
			@Override
			public void onSuccess(ReplaceExecute replaceExecute) {
				if (requestedLogItemId != lastLogItemId) {
					return;
				}
				
				List<ReplaceExecuteLog> executeLogList = replaceExecute.getExecuteLogList();
				List<Console.Item> itemList = new ArrayList<Console.Item>();
				boolean updateTaskIdSelectItem = false;
				
				for (int i = 0; i < executeLogList.size(); i++) {
					ReplaceExecuteLog replaceExecuteLog = executeLogList.get(i);
					// Logs with task id -1 add no filter entry. Any other id not yet in the map is
					// added with the key "task_id_<id>", and the flag marks the select item for a
					// rebuild.
					if (replaceExecuteLog.getTaskId() != -1 && !taskIdMap.containsKey(TASK_ID_PREFIX_STR + replaceExecuteLog.getTaskId())) {
						taskIdMap.put(TASK_ID_PREFIX_STR + replaceExecuteLog.getTaskId(), String.valueOf(replaceExecuteLog.getTaskId()));
						updateTaskIdSelectItem = true;
					}
					Console.Item item = new Console.Item(replaceExecuteLog.getLevel(), replaceExecuteLog.getContent()); 
					itemList.add(item);
				}
				
				if (itemList.size() > 0) {
					console.append(itemList.toArray(new Console.Item[0]));
					// The id of the last returned log becomes the lower bound for the next
					// request. When the list is empty the bound stays the same, so the same range
					// is asked for again.
					lastLogItemId = executeLogList.get(executeLogList.size() - 1).getId(); 
				}
				
				// Stores the newest execution state, which clearConsoleAndRefreshConsoleLog later
				// reads to decide whether to refetch.
				replace.setLastReplaceExecute(replaceExecute);
				// 刷新升级任务节点
				ReplaceWizard.refreshReplaceNode(replace.getId());
				
				if (replaceExecute.isFinished()) {
					// Status 3 is reported as success. Any other finished status is reported as
					// failure.
					if (replaceExecute.getStatus() == 3) {
						setDescription("执行升级任务完成");
					} else {
						setDescription("执行升级任务失败");
					}
					executeFinished();
				}
		
				if (updateTaskIdSelectItem) {
					List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(taskIdMap.entrySet());
					
					// Sorts the keys as plain strings, so "task_id_10" comes before "task_id_2".
					// "all" still sorts first because 'a' comes before 't'.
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
					
					// The select item gets a new sorted map, while the taskIdMap field keeps
					// insertion order.
					taskIdSelectItem.setValueMap(newTaskIdMap);
				}
			}
		});
	}
	
	/**
	 * 升级任务执行完成处理
	 */
	private void executeFinished() {
		cancelTimer();
		// Re-enables the container buttons 3 and 2, which updateButtonsAfterCurrentPageShow
		// disabled, and so lets the user leave the page once the run has ended.
		getContainer().getButton(3).enable();
		getContainer().getButton(2).enable();
		stopButton.disable();
	}
	
	/**
	 * 停止“定时更新任务”
	 */
	private void cancelTimer() {
		// The timer is null if this page has never started polling.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// Builds the toolbar first, which creates the buttons and select items, and then the
		// console below it.
		ToolStrip toolStrip = createToolStrip();
		pageLayout.addMember(toolStrip);
		
		console = new Console();
		console.setWidth100();
		console.setHeight100();
		console.setStyleName("borderLeftAndRight");
		pageLayout.addMember(console);
	}
	
	/**
	 * 创建工具条
	 * 
	 * @return 工具条
	 */
	private ToolStrip createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		
		StaticTextItem actionTitleItem = new StaticTextItem();
		actionTitleItem.setShowTitle(false);
		actionTitleItem.setWrap(false);
		actionTitleItem.setValue("升级日志");
		toolStrip.addFormItem(actionTitleItem);
		
		toolStrip.addFill();
		
		// 导出升级任务执行日志按钮
		downloadButton = new CommonButton(1);
		downloadButton.setTitle("导出日志");
		downloadButton.setIcon(Images.DOWN_LOAD);
		downloadButton.addClickHandler(new ClickHandler() {
			/* 导出 */
			@Override
			public void onClick(ClickEvent event) {
	            // The server writes the log file first, and the download is only started after
	            // that succeeds.
	            final String fileName = replace.getName() + ".log";
	            replaceService.exportExecuteLogs(replace, new AsyncCallback<Void>() {
	                @Override
	                public void onFailure(Throwable t) {
	                    SimpleMessageDialog.openError("导出日志文件(" + fileName + ")失败!", t);
	                }
	                @Override
	                public void onSuccess(Void arg0) {
	                    // The identity path is replaceId/executeId/fileName, for example
	                    // "5/12/task.log", sent with module REPLACE to the "fileDownload"
	                    // endpoint.
	                    String identity = taskMetaData.getReplace().getId() + "/" + taskMetaData.getReplace().getExecuteId() + "/" + fileName;
	                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
	                    params.add(new Pair<String, String>("module", DemModule.REPLACE.toString()));
	                    params.add(new Pair<String, String>("identity", identity));
	                    Download2File downloadFile = new Download2File("fileDownload", params);
	                    downloadFile.download();
	                }
	            });
			}
		});
		
		// 停止执行按钮
		stopButton = new CommonButton(1);
		stopButton.setTitle("停止执行");
		stopButton.setIcon(Images.STOP);
		stopButton.setDisabledIcon(Images.STOP_DISABLED);
		stopButton.disable();
		stopButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SimpleMessageDialog.openQuestion("确认停止执行?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
					@Override
					public void onButtonClick(String value) {
						// Only the "是" answer goes on. Any other button closes the dialog without
						// stopping the task.
						if (!value.equals("是")) {
							return;
						}
						
						replaceService.stopReplaceExecute(replace.getId(), String.valueOf(replace.getExecuteId()), new AsyncCallback<Boolean>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("停止执行失败!", caught);
							}
							@Override
							public void onSuccess(Boolean result) {
								// A successful stop only disables the button. Polling goes on
								// until the server reports the execution as finished, and that is
								// when executeFinished runs.
								if (!result) {
									SimpleMessageDialog.openError("停止执行失败!");
								} else {
									stopButton.disable(); 
								}
							}
						});
					}
				});
			}
		});
		
		// 构造日志级别选择框
		logLevelSelectItem = new SelectItem();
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
		
		// 任务编号选择框
		taskIdSelectItem = new SelectItem();
		taskIdSelectItem.setName("taskIdSelectItem");
		taskIdSelectItem.setShowTitle(false);
		// Replaces the field's map when the toolbar is built, and the select item's value map is
		// set from it.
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
		
		toolStrip.addButton(stopButton);
		toolStrip.addSeparator();
		toolStrip.addButton(downloadButton);
		toolStrip.addSeparator();
		toolStrip.addFormItem(logLevelSelectItem);
		toolStrip.addFormItem(taskIdSelectItem);
		return toolStrip;
	}
	
	
	/**
	 * 清空日志并重新获取日志
	 */
	private void clearConsoleAndRefreshConsoleLog() {
		// Starts again from log id 0. While the task is still running, the next timer tick refills
		// the console with the new filters. Once it has finished, no timer is running, so the logs
		// are fetched here once.
		console.clear();
		lastLogItemId = 0;
		if (replace.getLastReplaceExecute().isFinished()) {
			refreshConsoleLog();
		}
	}

	@Override
	public void destroy() {
		// Cancels the polling before the page is torn down, so no tick runs on removed widgets.
		cancelTimer();
		super.destroy();
	}
	
	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		// Disables all wizard buttons during execution. Only executeFinished enables buttons 2 and
		// 3 again.
		CommonButton nextButton = getContainer().getButton(1);
		nextButton.setTitle("下一步");
		nextButton.setTooltip(nextButton.getTitle());

		CommonButton finishButton = getContainer().getButton(2);
		finishButton.setTitle("重新配置");
		finishButton.setTooltip(finishButton.getTitle());
		
		getContainer().disableButtons();
	}
}
