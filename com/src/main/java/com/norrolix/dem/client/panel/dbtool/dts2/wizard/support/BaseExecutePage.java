/*
 * Starts a DTS run in the wizard's current mode on the server, polls its progress every ten
 * seconds, and lets the user stop the run, redo failed tasks, and open reports, logs and
 * configuration. afterCurrentPageShow reads the executor and plugin ids from the metadata,
 * registers the page in the static map, subscribes to the plugin's remote event domains, builds
 * the polling timer and calls executeTasks. Each refresh fetches a TaskExecutorResult, updates the
 * status label and content area, and on a finished result calls updateAfterExecuteFinish, which
 * cancels the timer. Task cells carry javascript links that reach viewDetail through the exported
 * viewDtsDetail function, which finds the page by its pageId in the shared map. Subclasses supply
 * the content area, task lookup and event handling through empty protected hooks.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.util.GWTEventServiceUtil;
import com.norrolix.common.gwt.util.GWTUtil;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.DtsLogDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.DtsSummaryDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.RedoTaskListDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.compare.CompareReportDialog2;
import com.norrolix.dem.client.dialog.dbtool.dts2.estimate.EstimateReportDialog2;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.AnalyExceptionDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.CopyDataExceptionDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ErrorDataDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.TransformReportDialog2;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.client.model.task.BaseTaskMessageEvent;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dts2.DtsPanel;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2Async;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.core.model.BaseSummary;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.listener.RemoteEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DTS执行页面
 */
public class BaseExecutePage extends BasePluginWizardPage {

    static {
        // Runs once when the class is initialised, so the global viewDtsDetail function exists
        // before any page renders a detail link.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.viewDtsDetail = $entry(function(a0, a1) { @com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecutePage::viewDetail(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
    }-*/;

    /**
     * Generated id used as this page's key in dtsExecutePageMap. It is embedded in every detail
     * link so a click can find this instance again.
     */
    protected String pageId;

    /**
     * 记录本类的页面ID和对应的类实例
     */
    public static Map<String, BaseExecutePage> dtsExecutePageMap = new HashMap<String, BaseExecutePage>(32);

    /**
     * 状态标签
     */
    private Label statusLabel;

    /**
     * Enabled when the page is shown and when a redo starts. Disabled whenever a run finishes or
     * is stopped.
     */
    protected CommonButton stopButton;

    /**
     * Enabled only after a run finishes unsuccessfully. It is built by createRetryButton, so a
     * subclass can supply its own.
     */
    protected CommonButton retryButton;

    private CommonButton viewMetaButton;
    private CommonButton viewLogButton;
    private CommonButton viewReportButton;

    /**
     * GWT RPC proxies. dtsService starts, stops and re-runs executions and loads summaries and
     * metadata; dtsConfigService supplies the result that refresh polls.
     */
    protected IDtsService2Async dtsService = (IDtsService2Async) GWT.create(IDtsService2.class);
    protected IDtsConfigService2Async dtsConfigService = (IDtsConfigService2Async) GWT.create(IDtsConfigService2.class);

    private CommonButton refreshButton;

    /**
     * Polling interval in milliseconds for the timer that calls refresh.
     */
    protected static final int TABLE_UPDATE_PERIOD = 10000; // 每隔10秒自动更新一次

    /**
     * Created in afterCurrentPageShow but not started there. It is scheduled when the server
     * accepts an execute or reExecute call, or when the metadata already reports a running
     * execution. It is cancelled when a run finishes or the page is destroyed.
     */
    protected Timer timer;

    /**
     * Re-read from the metadata on every show. refresh does nothing while this is zero or
     * negative.
     */
    protected long executeId;

    /**
     * Re-read from the metadata on every show. It identifies the plugin to every service call, to
     * both event domains and to the DtsPanel lookup.
     */
    protected long pluginId;

    /**
     * 上一次更新时间的毫秒数
     */
    private long lastUpdateTime;

    // 上一次更新的任务数
    private int lastUpdateTaskCount = 0;

    /**
     * 是否执行完成
     */
    private boolean isFinished = false;

    /**
     * Uses "Execute" as the page name.
     */
    public BaseExecutePage() {
        this("Execute");
    }

    /**
     * Each instance gets a fresh pageId at construction, so the id stays the same however many
     * times the page is shown.
     */
    public BaseExecutePage(String name) {
        super(name);
        pageId = CIDGenerator.generate();
    }

    /**
     * Removes the page from the shared map, so stale detail links no longer resolve to it, and
     * stops polling. timer is still null if the page was never shown.
     */
    @Override
    public void destroy() {
        dtsExecutePageMap.remove(pageId);
        if (timer != null) {
            this.timer.cancel();
        }
        super.destroy();
    }

    /**
     * Withdraws the wizard's finish permission before the base class handles going back.
     */
    @Override
    public void beforePreviousPageShow(BooleanCallback callback) {
        ((CommonWizard) this.getWizard()).setCanFinish(false);
        super.beforePreviousPageShow(callback);
    }

    /**
     * After the base class sets up the wizard buttons, disables container buttons 0, 2 and 3 for
     * the duration of the run. updateAfterExecuteFinish re-enables 2 and 3 always, and 0 only on
     * an unsuccessful result.
     */
    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        super.updateButtonsAfterCurrentPageShow();

        // 执行期间禁用向导按钮
        getContainer().getButton(0).disable();
        this.getContainer().getButton(2).disable();
        this.getContainer().getButton(3).disable();
    }

    /**
     * Runs each time the page is shown. The order matters: the ids must be read before the
     * listeners and service calls use them, the page must be in the map before any detail link can
     * be clicked, and the timer must exist before executeTasks schedules it.
     */
    @Override
    public void afterCurrentPageShow() {

        this.setTitle("执行" + getDtsModeType().getName() + "任务");
        this.setDescription("正在执行" + getDtsModeType().getName() + "任务");

        executeId = getMetaData().getExecutorId();
        pluginId = getMetaData().getPluginId();

        // 初始化内容面板
        initContentLayout();

        dtsExecutePageMap.put(pageId, this);

        ((CommonWizard) this.getWizard()).setCanFinish(false);

        addEventListener();

        // Starts with only Stop available. Retry becomes available only after an unsuccessful
        // finish.
        stopButton.enable();
        retryButton.disable();

        // The timer's only job is to call refresh.
        timer = new Timer() {

            @Override
            public void run() {
                refresh();
            }
        };

        executeTasks();
    }

    /**
     * 初始化中间区内容面板
     */
    protected void initContentLayout() {

    }

    /**
     * If the metadata says an execution is already running, only resumes polling, so showing the
     * page again does not start the run twice. Otherwise it copies the user's DTS preference into
     * the runner parameter before sending it with the execute request.
     */
    protected void executeTasks() {
        // 防止重复执行
        if (getMetaData().isRunning()) {
            timer.scheduleRepeating(TABLE_UPDATE_PERIOD);
            return;
        }
        getMetaData().getRunnerParameter().setDtsPreference(DEM.preference.getDtsPreference());
        // Sends the mode, plugin id, a module base URL built from the configured callback IP, the
        // executor id and the runner parameter.
        dtsService.execute(getDtsModeType(), pluginId, GWTUtil.getLocalModuleBaseURL(DEM.config.callback_ip.value), executeId, getMetaData().getRunnerParameter(),
                new AsyncCallback<Void>() {

                    @Override
                    public void onSuccess(Void result) {
                        // Polling starts only once the server has accepted the run. The tree node
                        // is then refreshed with this executor id and no result.
                        timer.scheduleRepeating(TABLE_UPDATE_PERIOD);

                        refreshTreeNode(executeId, null);
                    }

                    @Override
                    public void onFailure(Throwable t) {

                        SimpleMessageDialog.openError("执行出错", t);

                        // On failure, builds a ClickEvent from container button 0's JS object and
                        // fires it, so that button's own click handler runs.
                        getContainer().getButton(0).fireEvent(new ClickEvent(getContainer().getButton(0).getJsObj()));
                    }
                });
    }

    /**
     * 创建内容容器
     */
    protected void createContentLayout(VLayout pageLayout) {
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        // Stacks the page top to bottom: a 20-pixel status label, the subclass content from
        // createContentLayout, then the 30-pixel toolbar.
        statusLabel = new Label();
        statusLabel.setWidth100();
        statusLabel.setHeight(20);
        pageLayout.addMember(statusLabel);

        createContentLayout(pageLayout);

        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        toolStrip.setStyleName("unBorderBottom");

        createToolStrip(toolStrip);

        pageLayout.addMember(toolStrip);
    }

    // 获取任务列表的图标
    protected String getTaskColumnImage(Object element, int columnIndex) {
        // Picks the icon from the task status alone; columnIndex is not used. Any status outside
        // the five listed gives an empty string.
        DtsShowableTask task = (DtsShowableTask) element;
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
                return Images.FINISH;
            default:
                return "";
        }
    }

    /**
     * 获取任务列表列的数据
     */
    protected Object getTaskColumnText(Object element, int columnIndex) {

        // Fills columns 1 to 4; any other index yields an empty string.
        DtsShowableTask task = (DtsShowableTask) element;

        String value = "";
        switch (columnIndex) {
            case 1: {
                value = task.getTaskName();
                break;
            }
            case 2: {
                value = task.getTaskStatusStr(false);
                break;
            }
            case 3: {
                // 执行信息列，显示的是对应的错误信息或者是执行信息

                if (CStringUtil.isNotEmpty(task.getStatusMsg())) {
                    value = task.getStatusMsg();
                }
                // The detail link replaces the status message whenever the task has an executor
                // message or an exception. It calls the global viewDtsDetail with this page's id
                // and the task id, which reaches viewDetail.
                if (CStringUtil.isNotEmpty(task.getExecutorMsg()) || task.getException() != null) {
                    value = "<a  href=\"javascript:viewDtsDetail('" + pageId + "','" + task.getId() + "')\">查看详细信息</a>";
                }

                break;
            }
            // Returns the formatted task time directly instead of through value.
            case 4: {
                // 时间列，显示的是任务的执行时间
                return CDateUtil.getTimeStr(task.getTime());
            }
        }
        return value;
    }

    /**
     * Polls the execution result once. It is called by the timer, by the Refresh button, and after
     * a successful stop. A failed call is only printed, so the timer keeps polling; a null result
     * is ignored.
     */
    private void refresh() {
        // 跳过未启动的执行
        if (executeId <= 0) {
            return;
        }

        dtsConfigService.getExecuteResult(getDtsModeType(), String.valueOf(pluginId), String.valueOf(executeId), //
                new AsyncCallback<TaskExecutorResult>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        caught.printStackTrace();
                    }

                    @Override
                    public void onSuccess(TaskExecutorResult result) {
                        if (result == null) {
                            return;
                        }
                        // updateAfterExecuteFinish runs before the label and content updates, so
                        // by then the timer is cancelled and the buttons already reflect the final
                        // state.
                        if (result.isFinished()) {
                            updateAfterExecuteFinish(result);
                        }
                        // The elapsed time is formatted with CDateUtil, and result.isFinished
                        // decides whether the label shows the start, end and elapsed time.
                        updateStatusLabel(result.getTaskCount(), result.getFinishedCount(), result.getFailedCount(), result.getCanceledCount(), result.getStartTime(),
                                result.getEndTime(), CDateUtil.getTimeStr(result.getTotalTime()), result.isFinished());
                        refreshContentLayout(result.isFinished());
                    }
                });
    }

    /**
     * 刷新右侧内容区域
     */
    protected void refreshContentLayout(boolean isFinished) {

    }

    // 执行完成后
    protected void updateAfterExecuteFinish(TaskExecutorResult result) {
        // Refreshes the tree node with -1 as the running executor id plus the final result.
        // Starting a run or a redo passes the real executor id and no result instead.
        refreshTreeNode(-1, result);

        this.setDescription(getDtsModeType().getName() + "完成!");

        isFinished = true;
        getContainer().getButton(2).enable();
        getContainer().getButton(3).enable();
        getContainer().getButton(3).setTitle("关闭");

        // After a successful run, Stop and Retry stay disabled. After an unsuccessful one,
        // container button 0 and Retry are enabled and Stop is disabled.
        if (result.isSuccessful()) {
            disableButtons();
        } else {
            getContainer().getButton(0).enable();
            stopButton.disable();
            retryButton.enable();
        }

        // Polling ends here. A later Refresh click still queries the result once.
        timer.cancel();
    }

    protected void refreshTreeNode(long runningExecuteId, TaskExecutorResult lastExecuteResult) {
        IPluginPageConstant.refreshDtsNode(getDtsModeType(), pluginId, runningExecuteId, lastExecuteResult);

    }

    /**
     * Remaining = total minus finished, failed and canceled. For example, 10 tasks with 6
     * finished, 1 failed and 1 canceled shows 2 remaining. With showTime, the start, end and
     * elapsed times are appended; otherwise only the start time is appended, and only when it is
     * not null.
     */
    protected void updateStatusLabel(int taskCount, int finishedCount, int failedCount, int canceledCount, String startTime, String endTime, String totalTimeStr, boolean showTime) {
        if (showTime) {
            statusLabel.setContents("进度:任务总数:" + taskCount + ",已完成:" + finishedCount + ",出错:" + failedCount + ",取消:" + canceledCount //
                    + ",剩余:" + (taskCount - finishedCount - failedCount - canceledCount) + ",开始时间:" + startTime + ",结束时间:" + endTime + ",耗时:" + totalTimeStr);
        } else {
            String contents = "进度:任务总数:" + taskCount + ",已完成:" + finishedCount + ",出错:" + failedCount + ",取消:" + canceledCount //
                    + ",剩余:" + (taskCount - finishedCount - failedCount - canceledCount);
            if (startTime != null) {
                contents += ",开始时间:" + startTime;
            }
            statusLabel.setContents(contents);
        }
    }

    /**
     * 供子类向工具栏添加内容
     */
    protected void doCreateToolStrip(ToolStrip toolStrip) {

    }

    /**
     * 在中间区域下部创建工具栏
     */
    private void createToolStrip(ToolStrip toolStrip) {
        // The fill goes in first, so every button, including any a subclass adds in
        // doCreateToolStrip, sits at the right end of the toolbar.
        toolStrip.addFill();

        doCreateToolStrip(toolStrip);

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

        viewReportButton = new CommonButton(1);
        viewReportButton.setTitle("查看报告");
        viewReportButton.setIcon(Images.REPORT);
        viewReportButton.setDisabledIcon(Images.REPORT);
        viewReportButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                viewReport();
            }
        });
        toolStrip.addMember(viewReportButton);

        viewLogButton = new CommonButton(1);
        viewLogButton.setTitle("查看日志");
        viewLogButton.setIcon(Images.FILE_LOG);
        viewLogButton.setDisabledIcon(Images.FILE_LOG);
        viewLogButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                DtsLogDialog dialog = new DtsLogDialog(getDtsModeType(), getMetaData());
                dialog.draw();
            }
        });
        toolStrip.addMember(viewLogButton);

        // The error-data button exists only in TRANSFORM mode. It opens ErrorDataDialog for the
        // plugin with a null second argument.
        if (getDtsModeType() == DtsModeType.TRANSFORM) {
            CommonButton viewErrorDataButton = new CommonButton(1);
            viewErrorDataButton.setTitle("查看错误数据");
            viewErrorDataButton.setIcon(Images.ENV_CLEAR);
            viewErrorDataButton.addClickHandler(new ClickHandler() {

                @Override
                public void onClick(ClickEvent event) {
                    // 错误数据查看对话框
                    new ErrorDataDialog(pluginId, null).draw();
                }
            });
            toolStrip.addMember(viewErrorDataButton);
        }

        viewMetaButton = new CommonButton(1);
        viewMetaButton.setTitle("查看配置信息");
        viewMetaButton.setIcon(Images.CONFIG);
        viewMetaButton.setDisabledIcon(Images.CONFIG);
        viewMetaButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {

                // If the config items are already loaded, the summary dialog opens at once.
                // Otherwise fillMetaData is called first, and only its source and destination
                // sessions are copied into the wizard's metadata before the dialog opens.
                if (getMetaData().getConfig().getItems() != null) {

                    DtsSummaryDialog dialog = new DtsSummaryDialog(getDtsModeType(), getWizard());
                    dialog.draw();

                } else {

                    dtsService.fillMetaData(getDtsModeType(), pluginId, getMetaData().getTypeId(), new AsyncCallback<DtsCMetaData>() {

                        @Override
                        public void onSuccess(DtsCMetaData result) {

                            ((BasePluginWizard) getWizard()).getMetaData().setSourceSession(result.getSourceSession());
                            ((BasePluginWizard) getWizard()).getMetaData().setDestSession(result.getDestSession());

                            DtsSummaryDialog dialog = new DtsSummaryDialog(getDtsModeType(), getWizard());
                            dialog.draw();
                        }

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("获取" + getDtsModeType().getName() + "元数据信息出错!", caught);
                        }
                    });
                }
            }
        });

        toolStrip.addMember(viewMetaButton);

        stopButton = new CommonButton(1);
        stopButton.setTitle("停止执行");
        stopButton.setIcon(Images.STOP);
        stopButton.setDisabledIcon(Images.STOP_DISABLED);
        stopButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {

                SimpleMessageDialog.openConfirm("确认停止执行?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

                    @Override
                    public void onButtonClick(String buttonTitle) {

                        // Only a click on the button titled 确定 sends the stop request; any other
                        // answer does nothing.
                        if (buttonTitle.equals("确定")) {

                            dtsService.stopExecute(getDtsModeType(), pluginId, executeId, new AsyncCallback<Boolean>() {

                                @Override
                                public void onFailure(Throwable t) {
                                    SimpleMessageDialog.openError(t.getMessage(), t);
                                }

                                @Override
                                public void onSuccess(Boolean success) {
                                    // After a successful stop, a locally built unsuccessful result
                                    // is passed to updateAfterExecuteFinish, so the buttons switch
                                    // to the failed-run state at once. refresh then fetches the
                                    // real counts from the server.
                                    if (!success) {
                                        SimpleMessageDialog.openWarning("停止执行失败!");
                                    } else {

                                        TaskExecutorResult result = new TaskExecutorResult();
                                        result.setSuccessful(false);
                                        result.setId(String.valueOf(pluginId));
                                        result.setExecuteId(String.valueOf(executeId));

                                        updateAfterExecuteFinish(result);

                                        refresh();
                                    }
                                }

                            });
                        }
                    }
                });
            }
        });
        toolStrip.addMember(stopButton);

        retryButton = createRetryButton();
        toolStrip.addMember(retryButton);
    }

    // 查看报告
    protected void viewReport() {
        // Opens the report dialog for the current mode. ESTIMATE and COMPARE load the plugin's
        // summaries first, TRANSFORM opens directly, and any other mode does nothing.
        if (getDtsModeType() == DtsModeType.ESTIMATE) {
            dtsService.getSummarys(getDtsModeType(), pluginId, new AsyncCallback<BaseSummary[]>() {

                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取信息出错!", caught);

                }

                @Override
                public void onSuccess(BaseSummary[] result) {
                    boolean estimateObj = false;
                    boolean estimateSql = false;
                    boolean estimateCode = false;

                    // Skips the total entry. Keys 23 and 24 set estimateSql and estimateCode, and
                    // any other key sets estimateObj; the three flags are passed to
                    // EstimateReportDialog2.
                    for (BaseSummary summary : result) {
                        if (summary.getKey() == BaseSummary.KEY_TOTAL) {
                            continue;
                        } else if (summary.getKey() == 23) {
                            estimateSql = true;
                        } else if (summary.getKey() == 24) {
                            estimateCode = true;
                        } else {
                            estimateObj = true;
                        }
                    }

                    EstimateReportDialog2 dlg = new EstimateReportDialog2(PanelEngine.getPanel(DtsPanel.getPanelId(pluginId)), pluginId, getDtsModeType(), estimateObj, estimateSql, estimateCode, BaseExecutePage.this);
                    dlg.draw();
                }
            });

        } else if (getDtsModeType() == DtsModeType.TRANSFORM) {
            TransformReportDialog2 dlg = new TransformReportDialog2(PanelEngine.getPanel(DtsPanel.getPanelId(pluginId)), pluginId, getDtsModeType(), BaseExecutePage.this);
            dlg.draw();

        } else if (getDtsModeType() == DtsModeType.COMPARE) {

            dtsService.getSummarys(DtsModeType.COMPARE, pluginId, new AsyncCallback<BaseSummary[]>() {

                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取信息失败!", caught);
                }

                @Override
                public void onSuccess(BaseSummary[] result) {
                    List<Integer> itemTypeList = new ArrayList<Integer>();

                    // Collects every summary key except the total, in the order returned, for the
                    // compare dialog.
                    for (BaseSummary summary : result) {
                        if (summary.getKey() == BaseSummary.KEY_TOTAL) {
                            continue;
                        }
                        itemTypeList.add(summary.getKey());
                    }
                    CompareReportDialog2 dlg = new CompareReportDialog2(PanelEngine.getPanel(DtsPanel.getPanelId(pluginId)), pluginId, getDtsModeType(), BaseExecutePage.this, itemTypeList);
                    dlg.draw();

                }
            });
        }
    }

    /**
     * Builds the Retry button; a subclass can override this to supply a different one.
     */
    protected CommonButton createRetryButton() {
        CommonButton retryButton = new CommonButton(1);
        retryButton.setTitle("重做失败任务");
        retryButton.setIcon(Images.RUN);
        retryButton.setDisabledIcon(Images.RUN_DISABLED);
        retryButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {

                // The dialog passes the selected list and the only-redo-error-data flag to
                // afterOk.
                RedoTaskListDialog dlg = new RedoTaskListDialog(getDtsModeType(), pluginId) {

                    @Override
                    protected void afterOk(List<Integer> selectedList, boolean onlyRedoErrorData) {

                        // Sorts the selection ascending in place before it is sent to reExecute.
                        Collections.sort(selectedList);

                        BaseExecutePage.this.setDescription("正在执行" + BaseExecutePage.this.getDtsModeType().getName() + "任务");

                        // Puts the page back into the running state before the request goes out.
                        // The running flag is cleared, container buttons 0, 2 and 3 and Retry are
                        // disabled, Stop is enabled, and the content area is reinitialised.
                        BaseExecutePage.this.getMetaData().setRunning(false);
                        BaseExecutePage.this.getContainer().getButton(0).disable();
                        BaseExecutePage.this.getContainer().getButton(2).disable();
                        BaseExecutePage.this.getContainer().getButton(3).disable();

                        ((CommonWizard) BaseExecutePage.this.getWizard()).setCanFinish(false);

                        BaseExecutePage.this.disableButtons();
                        BaseExecutePage.this.stopButton.enable();

                        // 初始化内容面板
                        BaseExecutePage.this.initContentLayout();

                        // Like execute(), this derives the callback address from callback_ip.
                        dtsService.reExecute(BaseExecutePage.this.getDtsModeType(), BaseExecutePage.this.pluginId, GWTUtil.getLocalModuleBaseURL(DEM.config.callback_ip.value), BaseExecutePage.this.executeId, BaseExecutePage.this.getMetaData().getRunnerParameter(), selectedList, onlyRedoErrorData, new AsyncCallback<Void>() {

                            @Override
                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("重新执行失败!", caught);
                            }

                            @Override
                            public void onSuccess(Void result) {
                                // As with the first run, polling resumes only after the server
                                // accepts the redo, and the tree node is refreshed with the
                                // executor id.
                                BaseExecutePage.this.timer.scheduleRepeating(TABLE_UPDATE_PERIOD);

                                BaseExecutePage.this.refreshTreeNode(BaseExecutePage.this.executeId, null);
                            }

                        });

                    }
                };

                dlg.draw();
            }
        });
        return retryButton;
    }

    /**
     * Marks the run as complete without the success or failure branch of updateAfterExecuteFinish.
     * It enables container buttons 2 and 3, retitles button 3, and disables Stop and Retry, but it
     * neither cancels the timer nor sets isFinished.
     */
    protected void updateAfterStop() {
        this.setDescription(getDtsModeType().getName() + "完成!");

        getContainer().getButton(2).enable();
        getContainer().getButton(3).enable();
        getContainer().getButton(3).setTitle("关闭");

        disableButtons();

    }

    /**
     * Both buttons exist only once createToolStrip has run.
     */
    protected void disableButtons() {
        stopButton.disable();
        retryButton.disable();
    }

    /**
     * Entry point for the exported viewDtsDetail function. It looks up the page by pageId in the
     * shared map and passes the task id to that instance.
     */
    public static void viewDetail(String pageId, String taskId) {
        BaseExecutePage executePage = dtsExecutePageMap.get(pageId);
        executePage.doViewDetail(taskId);
    }

    /**
     * Resolves the id through getTask and does nothing when no task is found.
     */
    private void doViewDetail(String taskId) {

        DtsShowableTask task = getTask(taskId);
        if (task == null) {
            return;
        }

        doViewDetail(task);
    }

    /**
     * Hook that turns a task id into a task. The base version returns null, so detail links open
     * nothing unless a subclass overrides it.
     */
    protected DtsShowableTask getTask(String taskId) {
        return null;
    }

    public void doViewDetail(DtsShowableTask task) {

        if (task.getException() != null) {
            if ("@Exception".equals(task.getException().getMessage())) {
                new AnalyExceptionDialog(task.getAnalyTableExceptions()).draw();
            } else {

                Throwable showableException = task.getException();
                if (CStringUtil.isNotEmpty(task.getErrSql())) {

                    StringBuffer detail = new StringBuffer();
                    detail.append(showableException.getMessage());
                    detail.append("\n");
                    detail.append("--------------------------------------");
                    detail.append("\n");
                    detail.append(task.getErrSql());

                    // When there is failing SQL, the exception is replaced by a ShowableException
                    // whose text is the original message, a dashed separator line and the SQL.
                    showableException = new ShowableException(detail.toString());
                }

                if (CStringUtil.isNotEmpty(task.getExecutorMsg())) {
                    // Compares against showableException, which includes the SQL when one was
                    // appended. If the texts match, a generic title is used so the same text does
                    // not appear twice.
                    if (task.getExecutorMsg().equals(showableException.getMessage())) {
                        SimpleMessageDialog.openErrorDialog("执行失败!", showableException);
                    } else {
                        SimpleMessageDialog.openErrorDialog(task.getExecutorMsg(), showableException);
                    }
                } else {
                    SimpleMessageDialog.openErrorDialog(task.getException().getMessage(), showableException);
                }
            }
        } else if (CStringUtil.isNotEmpty(task.getExecutorMsg())) {
            if (task.getTaskType() == 16) {

                // 打开数据错误的详细信息框
                CopyDataExceptionDialog.openDataErrorDialog(task.getExecutorMsg(), pluginId, task.getFullTableName());
            } else {
                SimpleMessageDialog.openErrorDialog(task.getExecutorMsg());
            }
        }
    }

    /**
     * Hook called for each remote task message event for this plugin; empty here.
     */
    protected void doReciveTaskMessageEvent(Event anEvent) {

    }

    /**
     * Hook called for each remote executor message event for this plugin; empty here.
     */
    protected void doReciveExecuteMessageEvent(Event anEvent) {

    }

    /**
     * Runs on every page show. It calls addUnlistenListener first, then subscribes to the task and
     * executor message domains built from pluginId, and routes each event to the matching doRecive
     * hook.
     */
    private void addEventListener() {
        GWTEventServiceUtil.addUnlistenListener();

        // 监听任务消息
        GWTEventServiceUtil.addListener(BaseTaskMessageEvent.getDomain(String.valueOf(pluginId)), new RemoteEventListener() {

            public void apply(Event anEvent) {
                doReciveTaskMessageEvent(anEvent);
            }
        });

        // 监听任务执行消息
        GWTEventServiceUtil.addListener(BaseExecutorMessageEvent.getDomain(String.valueOf(pluginId)), new RemoteEventListener() {

            public void apply(Event anEvent) {
                doReciveExecuteMessageEvent(anEvent);
            }
        });

    }
}
