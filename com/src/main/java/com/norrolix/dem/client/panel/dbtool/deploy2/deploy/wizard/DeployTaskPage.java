/*
 * Runs a deployment as a wizard page and shows its progress. On show, the page registers itself in
 * a static map, starts a one-second polling Timer that calls refresh(), subscribes to server
 * events, and asks deployService to execute the tasks. refresh() fetches the execution summary,
 * reloads the task table and updates the status label. Once the run is finished, it stops the
 * timer and sets the wizard and toolbar buttons from the success and rollback flags. The toolbar
 * buttons stop, roll back or retry the run through deployService and restart polling. Detail links
 * in the table are javascript: URLs that reach the right page through the static map and
 * viewDetail.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CMiscUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.GWTEventServiceUtil;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeploySummaryDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.BaseDeployPage;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.listener.RemoteEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type argument makes metaData a BaseDeployMetaData; refresh casts it to DeployMetaData only
 * to read the redeploy flag.
 */
public class DeployTaskPage extends BaseDeployPage<BaseDeployMetaData> {

	static {
		// Runs once when the class loads, so the window function exists before any table cell
		// renders a link to it.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.viewDeployDetail = $entry(function(a0, a1) { @com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployTaskPage::viewDetail(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
	}-*/;
	/**
	 * Polling period in milliseconds for the refresh timer; the rollback and retry callbacks
	 * reschedule with a literal 1000 instead of this constant.
	 */
	private static final int TABLE_UPDATE_PERIOD = 1000;
	/**
	 * Maps each page's pageId to the page. Entries are added in afterCurrentPageShow and removed
	 * in beforeNextPageShow and destroy. The static viewDetail resolves link clicks through this
	 * map.
	 */
	public static Map<String, DeployTaskPage> taskPageMap = new HashMap<String, DeployTaskPage>(32);
	/**
	 * Description text while a normal run is in progress; refresh chooses between this and the
	 * rollback text using the server's rollback flag.
	 */
	public static final String TASK_DESC_TEXT = "正在执行任务";
	public static final String ROLLBACK_DESC_TEXT = "正在执行回滚操作";
	private Label statusLabel;
	protected CommonTable taskTable;
	/**
	 * Embedded in every detail link so the static viewDetail can find this instance in
	 * taskPageMap.
	 */
	String pageId;
	/* 操作按钮 */
	protected CommonButton stopButton;
	protected CommonButton rollbackButton;
	protected CommonButton retryButton;
	private CommonButton viewMetaButton;
	/**
	 * Copied from each server message in refresh, and forced to true when the user starts a
	 * rollback; it picks descriptions and button states at completion.
	 */
	private boolean isRollBack = false;
	/**
	 * Success flag from the last finished message; stays false until a finished message arrives.
	 */
	private boolean isSuccessful = false;
	private CommonButton refreshButton;
	/**
	 * Recreated on every show; cancelled when a run finishes, before a rollback or retry, and in
	 * destroy.
	 */
	protected Timer timer;
	/**
	 * Copied from metaData on show; while this is empty, refresh does nothing.
	 */
	protected String executeId = "";
	protected String deployId = "";

	protected DeployTaskPage(Deploy deploy) {
		super("page_task", deploy);
		setTitle("创建并执行任务");
		// Generated once per instance, so the map key stays the same across repeated shows of the
		// page.
		this.pageId = CIDGenerator.generate();
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// Leaving forward drops the page from the static map, so its detail links no longer
		// resolve; answering true lets navigation go on.
		taskPageMap.remove(pageId);
		callback.execute(true);
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		// 按钮状态
		getContainer().getButton(1).setTitle("下一步");
		getContainer().getButton(1).setTooltip("下一步");
		getContainer().getButton(0).disable();
		getContainer().getButton(2).setTitle("重新配置");
		getContainer().getButton(2).setTooltip("重新配置");
		getContainer().getButton(2).disable();
		getContainer().getButton(3).disable();
	}

	@Override
	public void afterCurrentPageShow() {
		taskPageMap.put(pageId, this);
		setDescription(TASK_DESC_TEXT);
		// 定时更新刷新
		if (timer != null) {
			// Cancels a timer left from an earlier show, so two timers never poll at the same
			// time.
			timer.cancel();
		}
		timer = new Timer() {
			@Override
			public void run() {
				refresh();
			}
		};
		// GWT's scheduleRepeating waits one period before the first run, so the first poll comes
		// about a second later.
		timer.scheduleRepeating(TABLE_UPDATE_PERIOD);
		((CommonWizard) getWizard()).setCanFinish(true);
		/* 加载任务 */
		this.executeId = metaData.getExecuteId();
		this.deployId = metaData.getDeployId();
		/** 添加事件监听器 */
		addEventListener();
		executeTasks();
		// Only stop is enabled during a run; rollback and retry wait for refresh to report
		// completion.
		stopButton.enable();
		rollbackButton.disable();
		retryButton.disable();
		isRollBack = false;
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Returning null while the deploy is running keeps the user from going back mid-run.
		if (deploy.isRunning()) {
			return null;
		} else {
			return super.getPreviousPage();
		}
	}

	/**
	 * 执行所有任务
	 */
	protected void executeTasks() {
		// If a run is already going, or the deploy is not runnable, only the current state is
		// shown; no second execution request is sent.
		if (deploy.isRunning()) { // 当前正在执行部署任务
			refresh();
			return;
		} else if (!deploy.isRunnable()) {
			refresh();
			return;
		}
		/* 加载任务 */
		refreshDeployNode(executeId, null);
		deployService.executeTasks(deploy, new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void arg0) { 
			}

			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("执行出错", t);
			}
		});
	}

	/**
	 * Polls the execution summary. A null message is ignored, and a failure is only printed, so
	 * the timer keeps polling.
	 */
	protected void refresh() {
		if (CStringUtil.isEmpty(executeId)) {
			return;
		}
		deployService.getExecuteMessage(deployId, executeId, new AsyncCallback<DeployExecutorMessageEvent>() {
			@Override
			public void onFailure(Throwable caught) {
				caught.printStackTrace();
			}

			@Override
			public void onSuccess(DeployExecutorMessageEvent executorMessage) {
				if (executorMessage == null) {
					return;
				}
				isRollBack = executorMessage.isRollback();
				// Reloads page 1; getTotalRowCount and reloadData below fetch every task, not a
				// single page.
				taskTable.refreshData(1);
				// showTime is the finished flag, so the end time and total time appear only after
				// completion.
				updateStatusLabel(executorMessage.getTaskCount(), executorMessage.getFinishedCount(), executorMessage.getFailedCount(), executorMessage.getCanceledCount(), executorMessage.getStartTime(), executorMessage.getEndTime(), executorMessage.getTotalTimeStr(), executorMessage.isFinished());
				if (executorMessage.isFinished()) {
					// Stopping the timer first keeps later polls from re-running this completion
					// branch.
					timer.cancel();
					deploy.setRunning(false);
					refreshDeployNode(null, executorMessage); // 刷新结果状态图标
					if (isRollBack) {
						DeployTaskPage.this.setDescription("回滚完成!");
					} else {
						DeployTaskPage.this.setDescription("任务执行完成!");
					}
					getContainer().getButton(0).disable();
					getContainer().getButton(2).enable();
					getContainer().getButton(3).enable();
					if (!isRollBack) {
						// After a normal run, button 3 is titled for updating or adding to
						// monitoring, depending on isRedeploy; after a rollback it becomes a close
						// button.
						getContainer().getButton(3).setTitle(((DeployMetaData) metaData).isRedeploy() ? "更新到监控" : "添加到监控");
						getContainer().getButton(3).setTooltip(((DeployMetaData) metaData).isRedeploy() ? "更新到监控" : "添加到监控");
					} else {
						getContainer().getButton(3).setTitle("关闭");
						getContainer().getButton(3).setTooltip("关闭");
					}
					// If the run succeeded, stop, rollback and retry are disabled, and after a
					// rollback button 3 is also disabled. If a rollback failed, all three are
					// disabled. If a normal run failed, stop is disabled and retry enabled.
					// Rollback is then re-enabled in every finished case. For example, a normal
					// run with one ERROR task ends with retry and rollback enabled.
					isSuccessful = executorMessage.isSuccessful();
					if (isSuccessful) {
						disableButtons();
						if(isRollBack) {
							getContainer().getButton(3).disable();
						}
					} else {
						if (isRollBack) {
							disableButtons();
						} else {
							stopButton.disable();
							retryButton.enable();
						}
					}
					rollbackButton.enable();
				} else {
					// Still running: the description follows the server's rollback flag, which a
					// rollback started from another session would also set.
					setDescription(isRollBack ? ROLLBACK_DESC_TEXT : TASK_DESC_TEXT);
				}
			}
		});
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) { 
		// Layout is the status label on top, the task table filling the middle, and the toolbar at
		// the bottom.
		statusLabel = new Label();
		statusLabel.setWidth100();
		statusLabel.setHeight(20);
		pageLayout.addMember(statusLabel);
		taskTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				// Columns are icon, task name, status, elapsed time and message; the indexes 0 to
				// 4 used in the overrides below follow this order.
				return new String[] { "", "任务", "状态", "耗时", "消息" };
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 4) {
					return Alignment.CENTER;
				}
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:// 图标
					return 20;
				case 1:// 任务名
					// "*" gives the name column whatever width the fixed columns leave.
					return "*";
				case 2:// 任务状态
					return 100;
				case 3:// 耗时
					return 150;
				case 4:// 执行结果消息
					return 200;
				default:
					return super.getColumnWidthCommon(columnIndex);
				} 
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Columns 1 and 4 hold markup (indent spaces, the detail link), so grid escaping
				// is off; getColumnText escapes the user text inside them itself.
				if (columnIndex == 1 || columnIndex == 4) {
					return false;
				} else {
					return super.getColumnEscapeHTML(columnIndex);
				}
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0) {
					return ListGridFieldType.IMAGE;
				}
				return super.getColumnType(columnIndex);
			}

			@Override
			protected String getColumnImage(Object element, int columnIndex) { 
				// FINISHED shows the warning icon instead of the finish icon when the task has a
				// non-empty executor message.
				if (columnIndex == 0) {
					DeployShowableTask task = (DeployShowableTask) element;
					boolean hasWarning = CStringUtil.isNotEmpty(task.getExecutorMsg());
					switch (task.getTaskStatus()) {
					case WAITING:
						return Images.WAITING;
					case RUNNING:
						return Images.EXECUTING;
					case ERROR:
						return Images.ERROR;
					case CANCELED:
						return Images.CANCEL;
					case FINISHED:
						return hasWarning ? Images.WARNING : Images.FINISH;
					default:
						return "";
					}
				} else {
					return super.getColumnImage(element, columnIndex);
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DeployShowableTask task = (DeployShowableTask) element;
				final boolean hasWarning = CStringUtil.isNotEmpty(task.getExecutorMsg());
				switch (columnIndex) {
				case 1:
					// Indents by two blank spaces per task level; level 2 gives four.
					// String.valueOf turns a null name into the text "null" before escaping.
					return CStringUtil.getHtmlBlankSpace(task.getTaskLevel() * 2) + SafeHtmlUtils.htmlEscape(String.valueOf(task.getTaskName()));
				case 2:
					// Tasks that do not need to run show empty status, time and message cells.
					return task.isNeedRun() ? task.getTaskStatusStr(hasWarning) : null;
				case 3:
					return task.isNeedRun() ? task.getTimeStr() : null;
				case 4:
					if (!task.isNeedRun()) {
						return null;
					}
					// A task with an exception or executor message gets a link that calls the
					// exported window function with this pageId and the task id. Otherwise the
					// cell shows the escaped status message, or nothing.
					if (hasWarning || task.getException() != null) {
						return "<a href=\"javascript:viewDeployDetail('" + pageId + "','" + task.getId() + "')\">查看详细信息</a>";
					} else {
						if (CStringUtil.isNotEmpty(task.getStatusMsg())) {
							return SafeHtmlUtils.htmlEscape(task.getStatusMsg());
						} else {
							return null;
						}
					}
				default:
					return super.getColumnText(element, columnIndex);
				}
			}

			@Override
			protected HoverCustomizer getHoverCustomizerCommon(final int colNum) {
				if (colNum == 4) {
					return new HoverCustomizer() {
						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							return "双击查看全部执行消息";
						}
					};
				}
				return super.getHoverCustomizerCommon(colNum);
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				// Only the message column reacts. All messages (-1) for the task are joined, one
				// per line, so ["a","b"] shows "a\nb\n".
				if (columnNum != 4) {
					return;
				}
				final DeployShowableTask task = (DeployShowableTask) element;
				deployService.getTaskMsgs(deployId, executeId, task.getId(), -1, new AsyncCallback<List<String>>() {
					@Override
					public void onSuccess(List<String> result) {
						String value = "";
						for (String msg : result) {
							value += msg;
							value += "\n";
						}
						new ValueViewDialog(Images.MESSAGE, "消息", value, "LOG").draw();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取执行消息失败!");
					}
				});
			}

			@Override
			protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
				// Passes -1 as the total row count, so the table is effectively unpaged.
				taskTable.afterGetTotalRowCount(-1, curPageNumber, reloadData);
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				// Ignores the page size and number and asks for all tasks. A null or empty result
				// leaves the current rows, and a failure is silently ignored.
				deployService.getTasks(deployId, executeId, -1, -1, null, new AsyncCallback<List<DeployShowableTask>>() {
					@Override
					public void onSuccess(List<DeployShowableTask> result) {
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

			/**
			 * 以下是 父类 roll over 菜单的部分.
			 */
			public HLayout rollOverCanvas;
			// Row and column are recorded on every hover, and the one canvas is reused, so the
			// click handler acts on the last hovered row; a null index becomes 0.
			public int rollOverRowNum;
			public int rollOverColumnNum;

			protected Canvas getRollOverCanvas(Integer rowNum, Integer colNum) {
				this.rollOverRowNum = rowNum != null ? rowNum : 0;
				this.rollOverColumnNum = colNum != null ? colNum : 0;
				if (rollOverCanvas != null) {
					return rollOverCanvas;
				}
				rollOverCanvas = new HLayout();
				// Snaps the 18-pixel canvas to the row's right edge.
				rollOverCanvas.setSnapTo("R");
				rollOverCanvas.setWidth(18);
				rollOverCanvas.setHeight(18);
				ImgButton editImg = new ImgButton();
				editImg.setShowDown(false);
				editImg.setShowRollOver(false);
				editImg.setLayoutAlign(Alignment.CENTER);
				editImg.setSrc(Images.MORE);
				editImg.setHeight(16);
				editImg.setWidth(16);
				editImg.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						// Selecting the row must come first, because getContextActions reads the
						// selected element.
						selectSingleRecord(rollOverRowNum);
						showContextMenu(rollOverRowNum, rollOverColumnNum, getContextActions());
					}
				});
				rollOverCanvas.addMember(editImg);
				return rollOverCanvas;
			}

			@Override
			protected CommonContextAction[] getContextActions() {
				// Both actions capture this task, so they act on the row selected when the menu
				// was built.
				final DeployShowableTask task = (DeployShowableTask) taskTable.getSelectElement();
				// 查看消息
				CommonContextAction statusMsgAction = new CommonContextAction() {
					@Override
					public String getActionImage() {
						return null;
					}

					@Override
					public String getActionName() {
						return "查看执行消息";
					}

					@Override
					public void run(int rowNum, int columnNum, ListGridRecord... records) {
						deployService.getTaskMsgs(deployId, executeId, task.getId(), -1, new AsyncCallback<List<String>>() {
							@Override
							public void onSuccess(List<String> result) {
								String value = "";
								for (String msg : result) {
									value += msg;
									value += "\n";
								}
								new ValueViewDialog(Images.MESSAGE, "消息", value, "LOG").draw();
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取执行消息失败!");
							}
						});
					}
				};
				// 查看详细信息
				CommonContextAction executorMsgAction = new CommonContextAction() {
					@Override
					public String getActionImage() {
						return null;
					}

					@Override
					public String getActionName() {
						return "查看警告/报错信息";
					}

					@Override
					public void run(int rowNum, int columnNum, ListGridRecord... records) {
						doViewDetail(task.getId());
					}
				};
				// Enabled under the same condition that renders the detail link: an exception or a
				// non-empty executor message.
				executorMsgAction.setEnable(task.getException() != null || CStringUtil.isNotEmpty(task.getExecutorMsg()));  
				List<CommonContextAction> list = new ArrayList<CommonContextAction>();
				for (CommonContextAction action : super.getContextActions()) {
					list.add(action);
				}
				// A separator is added only when the parent supplied actions of its own.
				if (!CMiscUtil.isEmpty(list)) {
					list.add(CommonContextAction.separatorAction);
				}
				list.add(statusMsgAction);
				list.add(executorMsgAction);
				return list.toArray(new CommonContextAction[0]);
			}
		};
		taskTable.setWidth100();
		taskTable.setHeight100();
		taskTable.setStyleName("unBorderBottom");
		taskTable.setShowRollOverCanvas(true);
		// Sets a raw config attribute to turn off the roll-under canvas, leaving only the
		// roll-over one.
		com.smartgwt.client.util.JSOHelper.setAttribute(taskTable.getConfig(), "showRollUnderCanvas", false); 

		pageLayout.addMember(taskTable);
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");
		createToolStrip(toolStrip);
		pageLayout.addMember(toolStrip);
	}

	private void createToolStrip(ToolStrip toolStrip) { 
		// The fill pushes every button to the right end of the strip.
		toolStrip.addFill(); 
		refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.setDisabledIcon(Images.REFRESH_DISABLED);
		refreshButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				refresh();
			}
		});
		toolStrip.addMember(refreshButton);
		// 查看部署信息
		viewMetaButton = new CommonButton(1);
		viewMetaButton.setTitle("查看部署信息");
		viewMetaButton.setIcon(Images.VIEW);
		viewMetaButton.setDisabledIcon(Images.STOP_DISABLED);
		viewMetaButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				new DeploySummaryDialog(deploy, getWizard()).draw();
			}
		});
		toolStrip.addMember(viewMetaButton);
		stopButton = new CommonButton(1);
		stopButton.setTitle("停止所有任务");
		stopButton.setIcon(Images.STOP);
		stopButton.setDisabledIcon(Images.STOP_DISABLED);
		stopButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SimpleMessageDialog.openConfirm("确认停止所有任务?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
					@Override
					public void onButtonClick(String buttonId) {
						// Only the confirm button's id proceeds; any other button closes the
						// dialog with no action.
						if (buttonId.equals("确定")) {
							// Buttons stay disabled and the mask stays up while the cancel is
							// pending. Both outcomes hide the mask and re-enable rollback, and
							// success refreshes at once. The polling timer is left running.
							disableButtons();
							DeployTaskPage.this.getContainer().showMask();
							deployService.cancel(metaData.getDeployId(), metaData.getExecuteId(), new AsyncCallback<Boolean>() {
								@Override
								public void onFailure(Throwable t) {
									SimpleMessageDialog.openError(t.getMessage(), t);
									getContainer().hideMask();  
									rollbackButton.enable();
								}

								@Override
								public void onSuccess(Boolean success) { 
									getContainer().hideMask();  
									rollbackButton.enable();
									refresh();
								}
							}); 
						}
					}
				});
			}
		});
		toolStrip.addMember(stopButton);
		rollbackButton = new CommonButton(1);
		rollbackButton.setTitle("回滚所有任务");
		rollbackButton.setIcon(Images.ROLLBACK);
		rollbackButton.setDisabledIcon(Images.ROLLBACK_DISABLED);
		rollbackButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SimpleMessageDialog.openConfirm("确认回滚所有操作?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
					@Override
					public void onButtonClick(String buttonId) {
						if (buttonId.equals("确定")) {
							// Polling stops while the rows are reset locally, so a poll cannot
							// overwrite the cleared state before the server accepts the rollback.
							timer.cancel();
							DeployTaskPage.this.setDescription("正在执行回滚操作");
							getContainer().getButton(0).disable();
							getContainer().getButton(2).disable();
							getContainer().getButton(3).disable();
							isRollBack = true;
							disableButtons();
							/* 清除所有执行消息 */
							Object[] tasks = taskTable.getElements();
							// Every row goes back to WAITING with all messages cleared, whatever
							// its previous status.
							for (Object task : tasks) {
								((DeployShowableTask) task).setTaskStatus(TaskStatus.WAITING);
								((DeployShowableTask) task).setException(null);
								((DeployShowableTask) task).setExecutorMsg("");
								((DeployShowableTask) task).setStatusMsg("");
							}
							statusLabel.setContents("");
							taskTable.setElements(tasks);
							deployService.rollback(metaData.getDeployId(), metaData.getExecuteId(), true, new AsyncCallback<Void>() {
								@Override
								public void onSuccess(Void arg0) {
									// Polling resumes only after the server accepts. On failure,
									// button 3 is re-enabled so the user can still leave the page.
									timer.scheduleRepeating(1000);
								}

								@Override
								public void onFailure(Throwable t) {
									SimpleMessageDialog.openError("回滚出错", t);
									getContainer().getButton(3).enable();
								}
							});
						}
					}
				});
			}
		});
		toolStrip.addMember(rollbackButton);
		retryButton = new CommonButton(1); 
		retryButton.setTitle("重做失败任务");
		retryButton.setIcon(Images.RUN);
		retryButton.setDisabledIcon(Images.RUN_DISABLED);
		retryButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Retry resets only CANCELED and ERROR tasks to WAITING; FINISHED tasks keep their
				// status, but every row's messages are cleared. Stop is re-enabled so the retry
				// can be cancelled.
				timer.cancel();
				DeployTaskPage.this.setDescription("正在执行任务");
				getContainer().getButton(0).disable();
				getContainer().getButton(2).disable();
				getContainer().getButton(3).disable();
				disableButtons();
				stopButton.enable();
				/* 清除所有失败和取消的任务执行消息 */
				Object[] tasks = taskTable.getElements();
				for (Object task : tasks) {
					if (((DeployShowableTask) task).getTaskStatus() == TaskStatus.CANCELED || ((DeployShowableTask) task).getTaskStatus() == TaskStatus.ERROR) {
						((DeployShowableTask) task).setTaskStatus(TaskStatus.WAITING);
					}
					((DeployShowableTask) task).setException(null);
					((DeployShowableTask) task).setExecutorMsg("");
					((DeployShowableTask) task).setStatusMsg("");
				}
				statusLabel.setContents("");
				taskTable.setElements(tasks);
				deployService.retry(metaData.getDeployId(), metaData.getExecuteId(), new AsyncCallback<Void>() {
					@Override
					public void onSuccess(Void arg0) {
						timer.scheduleRepeating(1000); 
					}

					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("重做出错", t); 
						getContainer().getButton(3).enable();
					}
				});
			}
		});
		toolStrip.addMember(retryButton); 
	}

	/**
	 * Affects only the three toolbar buttons, not the wizard container's buttons.
	 */
	private void disableButtons() {
		stopButton.disable();
		rollbackButton.disable();
		retryButton.disable();
	}

	/**
	 * Remaining is total minus finished, failed and canceled: 10, 6, 1 and 1 give 2. totalTimeStr
	 * is parsed as a long and formatted by CDateUtil only when showTime is true.
	 */
	protected void updateStatusLabel(int taskCount, int finishedCount, int failedCount, int canceledCount, String startTime, String endTime, String totalTimeStr, boolean showTime) {
		if (showTime) { 
			statusLabel.setContents("进度:任务总数:" + taskCount + ",已完成:" + finishedCount + ",出错:" + failedCount + ",取消:" + canceledCount + ",剩余:" + (taskCount - finishedCount - failedCount - canceledCount) + ",开始时间:" + startTime + ",结束时间:" + endTime + ",耗时:" + CDateUtil.getTimeStr(Long.parseLong(totalTimeStr)));
		} else { 
			statusLabel.setContents("进度:任务总数:" + taskCount + ",已完成:" + finishedCount + ",出错:" + failedCount + ",取消:" + canceledCount + ",剩余:" + (taskCount - finishedCount - failedCount - canceledCount) + ",开始时间:" + startTime);
		} 
	}

	/** 供本地调用 */
	public static void viewDetail(String pageId, String taskId) { 
		// Static entry point for the javascript: links; it resolves the page by the id embedded in
		// the link.
		DeployTaskPage taskPage = taskPageMap.get(pageId);
		taskPage.doViewDetail(taskId);
	}

	/**
	 * Searches rows linearly by id and stops at the first match. An exception opens an error
	 * dialog titled with the executor message, or with the exception message if that is empty. A
	 * message alone opens a warning dialog, and neither opens nothing.
	 */
	final void doViewDetail(String taskId) {
		Object[] elements = taskTable.getElements();
		for (Object element : elements) {
			DeployShowableTask task = (DeployShowableTask) element;
			if (!task.getId().equals(taskId)) {
				continue;
			}
			if (task.getException() != null) {
				if(CStringUtil.isNotEmpty(task.getExecutorMsg())){
					SimpleMessageDialog.openErrorDialog(task.getExecutorMsg(), task.getException());
				}else{
					SimpleMessageDialog.openErrorDialog(task.getException().getMessage(), task.getException());
				}
			} else if (CStringUtil.isNotEmpty(task.getExecutorMsg())) {
				SimpleMessageDialog.openWarningDialog(task.getExecutorMsg());
			}
			break;
		}
	}

	private void addEventListener() {
		/* 注册sever 中的监听器 */
		GWTEventServiceUtil.registerClientSpecific((ServiceDefTarget) deployService);
		GWTEventServiceUtil.addUnlistenListener();

		/** 任务执行完成事件 */
		GWTEventServiceUtil.addListener(DeployExecutorMessageEvent.getUpgradeDomain(deployId), new RemoteEventListener() {
			public void apply(Event anEvent) {
				if (!(anEvent instanceof DeployExecutorMessageEvent)) {
					return;
				}
				DeployExecutorMessageEvent event = (DeployExecutorMessageEvent) anEvent;
				if (event.isFinished()) {
					refreshDeployNode(null, event);
				}
			}
		});
	}

	/**
	 * 页面解绑
	 */
	@Override
	public void destroy() {
		if (timer != null) {
			// Nulling the timer lets a later afterCurrentPageShow create a fresh one; removing the
			// map entry stops links from reaching a destroyed page.
			timer.cancel();
			timer = null;
		}
		taskPageMap.remove(pageId);
		super.destroy();
	}

	/**
	 * Exposes the rollback and success flags set by refresh and the rollback handler to other
	 * wizard code.
	 */
	public boolean isRollBack() {
		return isRollBack;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}
}
