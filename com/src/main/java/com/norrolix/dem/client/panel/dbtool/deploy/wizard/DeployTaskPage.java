/*
 * Runs a deploy's task list on the server and shows its progress live in a task table, a progress
 * label and a toolbar on one wizard page. When the page is shown it registers itself in a static
 * map under its page id, fills the table from the deploy metadata, subscribes to task and executor
 * events for the deploy, and then starts execution, or only refreshes if the deploy is already
 * running. Task events update matching rows. Executor events update the progress label and, once
 * finished, re-enable wizard and toolbar buttons according to success and rollback mode. Detail
 * links in the table call a global JavaScript function that finds the page through the static map,
 * so the map entry must exist while links can be clicked.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.GWTEventServiceUtil;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeploySummaryDialog;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployTaskMessageEvent;
import com.norrolix.dem.client.pane.DeploysPane;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigServiceAsync;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.listener.RemoteEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployTaskPage extends BaseDeployPage {

    static {
        // Runs once when the class loads, so the global viewDetail function exists before any
        // table row renders a link that calls it.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.viewDetail = $entry(function(a0, a1) { @com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployTaskPage::viewDetail(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
    }-*/;

    /**
     * RPC proxy for the calls that change server state: execute, cancel, rollback, retry and
     * clear.
     */
    private IDeployServiceAsync deployService = GWT.create(IDeployService.class);

    /**
     * Static so the static viewDetail, reached from JavaScript with only a page id, can find the
     * live instance. Entries are added in afterCurrentPageShow and removed when going back, going
     * forward or on destroy.
     */
    public static Map<String, DeployTaskPage> taskPageMap = new HashMap<String, DeployTaskPage>(32);

    /**
     * Generated once in the constructor and written into every detail link, so re-showing the page
     * reuses the same key.
     */
    private String pageId;

    /** 停止按钮。 */
    protected CommonButton stopButton;

    /** 回滚按钮。 */
    protected CommonButton rollbackButton;

    /** 重做按钮。 */
    protected CommonButton retryButton;

    private CommonButton viewMetaButton;

    /**
     * Set true by the rollback button and reset to false each time the page is shown. It chooses
     * the finish description, the title of wizard button 3 and which toolbar buttons are
     * re-enabled after the executor finishes.
     */
    private boolean isRollBack = false;

    /**
     * Shows task counts, start time and, after finishing, end time and duration; see
     * updateStatusLabel.
     */
    private Label statusLabel;

    /**
     * 是否正在返回上一步。
     * <p>正在返回上一步时，将不再接收消息通知。
     */
    private boolean isBeforePreviousing = false;

    /**
     * Rows are the metadata's DeployShowableTask objects themselves, so event handlers mutate them
     * in place and then call refreshElement.
     */
    protected CommonTable taskTable;

    /**
     * Read-only queries used for polling: the executor summary in refresh and the task list in the
     * table's reloadData.
     */
    private IDeployConfigServiceAsync deployConfigService = GWT.create(IDeployConfigService.class);

    /**
     * The page pageId comes from the generator here and is not regenerated when the page is shown
     * again.
     */
    protected DeployTaskPage(DeployMetaData metaData) {
        super("page_task", metaData);
        setTitle("执行部署任务");
        this.pageId = CIDGenerator.generate();
    }

    /**
     * The page has nothing to persist, so it reports success at once.
     */
    @Override
    protected void doSavePage(AsyncCallback<Void> callBack) {
        callBack.onSuccess(null);
    }

    /**
     * No configuration is loaded for this page; the callback is told true immediately.
     */
    @Override
    protected void loadConfig(final BooleanCallback callBack) {
        callBack.execute(true);
    }

    /**
     * Before going back, this renames wizard button 3 to 取消, undoing the finish titles; forbids
     * finishing; unregisters the page; and sets isBeforePreviousing so late events are ignored. It
     * then asks whether to roll back. On "是" it calls rollback with false and clears once that
     * call returns, whether it succeeded or failed. Otherwise it clears directly. The wizard's
     * callback therefore runs only after the clear request has returned.
     */
    @Override
    public void beforePreviousPageShow(final BooleanCallback callback) {
        getContainer().getButton(3).setTitle("取消");
        getContainer().getButton(3).setTooltip("取消");
        ((CommonWizard) (getWizard())).setCanFinish(false);

        DeployTaskPage.taskPageMap.remove(this.pageId);
        isBeforePreviousing = true;
        com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("返回上一步之前是否需要回滚所有操作?", new SimpleMessageDialog.CallBack() {
            @Override
            public void onButtonClick(String buttonId) {
                if (buttonId.equals("是")) {

                    deployService.rollback(metaData.getDeployId(), false, new AsyncCallback<Void>() {
                        @Override
                        public void onFailure(Throwable t) {
                            clearTasks(callback);
                        }

                        @Override
                        public void onSuccess(Void arg0) {
                            clearTasks(callback);
                        }
                    });
                } else {
                    clearTasks(callback);
                }
            }
        });
    }

    private void clearTasks(final BooleanCallback callback) {
        // Asks the server to clear this deploy with four fixed flags. The callback always gets
        // true, even on failure, so a server error never stops the wizard from moving back.
        deployService.clearDeploy(metaData.getDeployId(), false, false, true, true, new AsyncCallback<Void>() {
            @Override
            public void onFailure(Throwable arg0) {
                callback.execute(true);
            }

            @Override
            public void onSuccess(Void arg0) {
                callback.execute(true);
            }
        });

    }

    /**
     * Leaving forward only unregisters the page, so links for this page no longer resolve;
     * navigation is always allowed.
     */
    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        DeployTaskPage.taskPageMap.remove(this.pageId);
        callback.execute(true);
    }

    /**
     * Wizard buttons 0, 2 and 3 stay disabled while tasks run; refresh and the executor listener
     * enable them again once the executor reports finished.
     */
    protected void updateButtonsAfterCurrentPageShow() {
        super.updateButtonsAfterCurrentPageShow();
        getContainer().getButton(0).disable();
        getContainer().getButton(2).disable();
        getContainer().getButton(3).disable();
    }

    /**
     * The order matters: the page is registered before rows with links are shown, and executeId
     * and deployId are copied before listeners are added and tasks are executed, because the
     * listeners filter by executeId and refresh queries with both. Subscribing before executeTasks
     * means events sent right after the request starts are not missed. Both flags are reset so a
     * re-shown page starts in normal, non-rollback mode.
     */
    @Override
    public void afterCurrentPageShow() {
        setDescription("正在执行部署任务");
        DeployTaskPage.taskPageMap.put(this.pageId, this);
        ((CommonWizard) (getWizard())).setCanFinish(true);
        DeployShowableTask[] tasks = this.metaData.getTasks();
        taskTable.setElements(tasks);
        executeId = this.metaData.getExecutorId();
        deployId = this.metaData.getDeployId();
        // 添加操作结果监听器
        addEventListener();
        executeTasks(tasks);
        stopButton.enable();
        rollbackButton.disable();
        retryButton.disable();
        isRollBack = false;

        isBeforePreviousing = false;
    }

    /**
     * Returns null while the metadata says the deploy is running, which blocks going back; the
     * executor listener also uses this to decide whether to enable wizard button 0.
     */
    public IWizardPage getPreviousPage() {
        if (metaData.isRunning()) {
            return null;
        }
        return super.getPreviousPage();
    }

    protected void executeTasks(DeployShowableTask[] tasks) {
        // A deploy already running (for example when the page is shown again) is not resubmitted;
        // refresh loads its current state instead.
        if (this.metaData.isRunning()) {
            refresh();
            return;
        }
        // Progress arrives through remote events, so success needs no handling here; only failure
        // shows an error dialog.
        deployService.executeTasks(this.metaData, tasks, new AsyncCallback<Void>() {
            @Override
            public void onSuccess(Void arg0) {
            }

            @Override
            public void onFailure(Throwable t) {
                com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("执行出错", t);
            }
        });

    }

    protected void refresh() {
        // executeId starts as "" and is only null if the metadata supplies null, in which case
        // nothing is polled.
        if (this.executeId != null) {
            deployConfigService.getExecuteMessage(deployId, executeId, new AsyncCallback<DeployExecutorMessageEvent>() {
                public void onFailure(Throwable caught) {
                    caught.printStackTrace();
                }

                public void onSuccess(DeployExecutorMessageEvent executorMessage) {
                    // A null summary leaves the table and label unchanged.
                    if (executorMessage == null) {
                        return;
                    }
                    // Reloads the rows through the table's reloadData override, which merges fresh
                    // task state by id.
                    taskTable.refreshData(1L);
                    if (executorMessage.isFinished()) {
                        // On finish the matching entry in the deploys pane is told it has no
                        // running execution and given this result.
                        refreshDeloyNode(null, executorMessage);
                        if (isRollBack) {
                            setDescription("回滚完成!");
                        } else {
                            setDescription("部署完成!");
                        }
                        // Unlike the executor listener, this enables wizard button 0 without
                        // checking getPreviousPage.
                        getContainer().getButton(0).enable();
                        getContainer().getButton(2).enable();
                        getContainer().getButton(3).enable();
                        if (!isRollBack) {
                            getContainer().getButton(3).setTitle("添加到监控");
                            getContainer().getButton(3).setTooltip("添加到监控");
                            getContainer().getButton(3).enable();
                        } else {
                            getContainer().getButton(3).setTitle("关闭");
                            getContainer().getButton(3).setTooltip("关闭");
                        }
                        // Success disables stop, rollback and retry. Failure of a normal run
                        // leaves retry enabled and stop disabled, and failure of a rollback
                        // disables all three. Rollback is then re-enabled in every finished case.
                        if (executorMessage.isSuccessful()) {
                            disableButtons();
                        } else {
                            getContainer().getButton(0).enable();
                            if (isRollBack) {
                                disableButtons();
                            } else {
                                stopButton.disable();
                                retryButton.enable();
                            }
                        }
                        rollbackButton.enable();

                    }
                    // The label is updated even when not finished; the time part only appears when
                    // finished is true.
                    updateStatusLabel(executorMessage.getTaskCount(), executorMessage.getFinishedCount(), executorMessage.getFailedCount(),
                            executorMessage.getCanceledCount(), executorMessage.getStartTime(), executorMessage.getEndTime(), executorMessage.getTotalTimeStr(),
                            executorMessage.isFinished());
                }
            });
        }

    }

    /**
     * Looks up the deploys module pane and returns quietly if it is not open. Otherwise it scans
     * its table for the Deploy whose id equals deployId, updates its running id and last result,
     * refreshes only that row, and stops at the first match.
     */
    private void refreshDeloyNode(String runningExecuteId, DeployExecutorMessageEvent lastExecuteResult) {
        DeploysPane moduleNode = (DeploysPane) DemMain.demMain.getModulePane(DemModule.DEPLOY1);
        if (moduleNode == null) {
            return;
        }
        for (Object obj : moduleNode.table.getElements()) {
            if (obj instanceof Deploy && ((Deploy) obj).getId().equals(deployId)) {
                ((Deploy) obj).setRunningExecuteId(runningExecuteId);
                ((Deploy) obj).setLastExecuteResult(lastExecuteResult);
                moduleNode.table.refreshElement(obj);
                return;
            }
        }

    }

    /**
     * Stacks a 20px progress label, the task table that fills the remaining height, and a 30px
     * toolbar.
     */
    protected void doCreatePageLayout(VLayout pageLayout) {
        statusLabel = new Label();
        statusLabel.setWidth100();
        statusLabel.setHeight(20);
        pageLayout.addMember(statusLabel);
        // Columns: 0 status icon, 1 indented task name, 2 status text, 3 message or detail link, 4
        // elapsed time.
        taskTable = new CommonTable() {

            @Override
            protected String[] getColumnHeaders() {
                return new String[] {"", "任务", "状态", "消息", "耗时"};
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                if (columnIndex == 3) {
                    return Alignment.CENTER;
                }
                return super.getColumnAlign(columnIndex);
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                DeployShowableTask task = (DeployShowableTask) element;
                String value = "";
                switch (columnIndex) {
                case 1:
                    // Indents two HTML blank spaces per task level, for example level 2 gives
                    // four. The name is escaped here because column 1 is rendered without HTML
                    // escaping.
                    value = CStringUtil.getHtmlBlankSpace(task.getTaskLevel() * 2)
                            + (task.getTaskName() == null ? "" : SafeHtmlUtils.htmlEscape(task.getTaskName()));
                    break;
                case 2:
                    // Columns 2 to 4 stay blank for tasks whose isNeedRun is false.
                    if (task.isNeedRun()) {
                        value = task.getTaskStatusStr(false);
                    }
                    break;
                case 3:
                    // The escaped status message is shown by default. When an executor message or
                    // exception exists, a link replaces it. The link passes pageId and the task id
                    // to the global viewDetail, which reaches doViewDetail through taskPageMap.
                    if (task.isNeedRun()) {
                        if (CStringUtil.isNotEmpty(task.getStatusMsg())) {
                            value = SafeHtmlUtils.htmlEscape(task.getStatusMsg());
                        }
                        if (CStringUtil.isNotEmpty(task.getExecutorMsg()) || task.getException() != null)
                        {
                            value = "<a  href=\"javascript:viewDetail('" + pageId + "','" + task.getId() + "')\">" + "查看详细信息" + "</a>";
                        }
                    }
                    break;
                case 4:
                    if (task.isNeedRun()) {
                        value = task.getTimeStr();
                    }
                    break;
                default:
                    break;
                }
                return value;

            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // "*" lets the task column take the width left after the fixed columns 20 + 100 +
                // 150 + 150.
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
                default:
                    return super.getColumnWidthCommon(columnIndex);
                }
            }

            // Columns 1 and 3 carry markup built in getColumnText, so escaping is switched off
            // there and their user text is escaped by hand.
            protected boolean getColumnEscapeHTML(int columnIndex) {
                if (columnIndex == 1 || columnIndex == 3) {
                    return false;
                }
                return super.getColumnEscapeHTML(columnIndex);
            }

            // Column 0 is an image column whose source comes from getColumnImage.
            protected ListGridFieldType getColumnType(int columnIndex) {
                if (columnIndex == 0) {
                    return ListGridFieldType.IMAGE;
                }
                return super.getColumnType(columnIndex);
            }

            // Passes -1 as the total count straight back without a server call, so the row count
            // never triggers a query.
            @Override
            protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
                taskTable.afterGetTotalRowCount(-1, curPageNumber, reloadData);
            }

            @Override
            protected void reloadData(long pageSize, long curPageNumber) {
                // pageSize and curPageNumber are ignored; the whole task list is requested with
                // -1, -1 and a null filter.
                deployConfigService.getTasks(deployId, executeId, -1, -1, null, new AsyncCallback<List<DeployShowableTask>>() {

                    @Override
                    public void onSuccess(List<DeployShowableTask> result) {
                        // A null or empty result leaves the current rows untouched.
                        if (result == null || result.size() == 0) {
                            return;
                        }
                        Object[] elements = taskTable.getElements();
                        // With no rows yet, the result becomes both the metadata's task array and
                        // the table contents.
                        if (elements == null || elements.length == 0) {
                            metaData.setTasks(result.toArray(new DeployShowableTask[0]));
                            taskTable.setElements(result.toArray());
                            return;
                        }
                        // Otherwise the status, time, messages and exception are merged by id into
                        // the existing objects, and each matched row is refreshed. Tasks in the
                        // result that are not already in the table are not added. Failures are
                        // ignored.
                        for (Object element : elements) {
                            DeployShowableTask task = (DeployShowableTask) element;
                            for (DeployShowableTask task1 : result) {
                                if (task.getId().equals(task1.getId())) {
                                    task.setTaskStatus(task1.getTaskStatus());
                                    task.setTimeStr(task1.getTimeStr());
                                    task.setExecutorMsg(task1.getExecutorMsg());
                                    task.setException(task1.getException());
                                    task.setStatusMsg(task1.getStatusMsg());
                                    taskTable.refreshElement(task);
                                }
                            }

                        }

                    }

                    @Override
                    public void onFailure(Throwable caught) {

                    }
                });

            }

            @Override
            protected String getColumnImage(Object element, int columnIndex) {
                // Maps each task status to an icon; any other status gets an empty image path.
                if (columnIndex == 0) {
                    DeployShowableTask task = (DeployShowableTask) element;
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
                return super.getColumnImage(element, columnIndex);
            }
        };
        taskTable.setWidth100();
        taskTable.setHeight100();
        taskTable.setStyleName("unBorderBottom");
        pageLayout.addMember(taskTable);

        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        toolStrip.setStyleName("unBorderBottom");
        createToolStrip(toolStrip);
        pageLayout.addMember(toolStrip);
    }

    private void createToolStrip(ToolStrip toolStrip) {
        // The fill placed first pushes all buttons to the right end of the strip.
        toolStrip.addFill();

        // afterCurrentPageShow and the event listeners call these button fields, so they rely on
        // this method having run first.
        refreshButton = new CommonButton(1);
        refreshButton.setTitle("刷新");
        refreshButton.setIcon(Images.REFRESH);
        refreshButton.setDisabledIcon(Images.REFRESH_DISABLED);
        refreshButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent arg0) {
                refresh();
            }
        });
        toolStrip.addMember(refreshButton);

        viewMetaButton = new CommonButton(1);
        viewMetaButton.setTitle("查看部署信息");
        viewMetaButton.setIcon(Images.CONFIG);
        viewMetaButton.setDisabledIcon(Images.CONFIG);
        viewMetaButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent arg0) {
                new DeploySummaryDialog(metaData, getWizard()).draw();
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
                // Runs only after the user confirms with "确定".
                com.norrolix.dem.client.dialog.SimpleMessageDialog.openConfirm("确认停止所有任务?", new SimpleMessageDialog.CallBack() {

                    @Override
                    public void onButtonClick(String buttonId) {
                        if (buttonId.equals("确定")) {
                            // Toolbar buttons are disabled and the container masked before cancel
                            // is sent, so the user cannot click again while it is pending.
                            disableButtons();
                            getContainer().showMask();
                            deployService.cancel(metaData.getDeployId(), metaData.getExecutorId(), new AsyncCallback<Void>() {

                                @Override
                                public void onFailure(Throwable t) {
                                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(t.getMessage(), t);
                                    getContainer().hideMask();
                                    // On either outcome the mask is removed and rollback becomes
                                    // available. A failed cancel also shows the error message.
                                    rollbackButton.enable();
                                }

                                @Override
                                public void onSuccess(Void arg0) {
                                    getContainer().hideMask();
                                    rollbackButton.enable();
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
                com.norrolix.dem.client.dialog.SimpleMessageDialog.openConfirm("确认回滚所有操作?", new SimpleMessageDialog.CallBack() {

                    @Override
                    public void onButtonClick(String buttonId) {
                        // Runs only after the user confirms with "确定".
                        if (buttonId.equals("确定")) {
                            setDescription("正在执行回滚操作");
                            getContainer().getButton(0).disable();
                            getContainer().getButton(2).disable();
                            getContainer().getButton(3).disable();
                            // isRollBack is set before the server starts rolling back, so the
                            // finish handling later shows 回滚完成 and titles button 3 关闭.
                            isRollBack = true;
                            disableButtons();
                            DeployShowableTask[] tasks = metaData.getTasks();
                            // Every task is reset locally to WAITING with messages and exception
                            // cleared, so the table shows a fresh run while rollback events
                            // arrive.
                            for (DeployShowableTask task : tasks) {
                                task.setTaskStatus(TaskStatus.WAITING);
                                task.setException(null);
                                task.setExecutorMsg("");
                                task.setStatusMsg("");
                            }
                            statusLabel.setContents("");
                            taskTable.setElements(tasks);
                            // Rollback is called with true here, unlike the false used when going
                            // back. Success needs no handling because progress comes through
                            // events. Failure shows an error and re-enables only wizard button 3.
                            deployService.rollback(metaData.getDeployId(), true, new AsyncCallback<Void>() {
                                @Override
                                public void onSuccess(Void arg0) {
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("回滚出错", t);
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
                // No confirmation is asked. isRollBack keeps its value, and stop is re-enabled so
                // the retried run can be cancelled.
                setDescription("正在执行部署任务");
                getContainer().getButton(0).disable();
                getContainer().getButton(2).disable();
                getContainer().getButton(3).disable();
                disableButtons();
                stopButton.enable();
                DeployShowableTask[] tasks = metaData.getTasks();
                for (DeployShowableTask task : tasks) {
                    // Only CANCELED or ERROR tasks go back to WAITING; finished tasks keep their
                    // status, but messages and exceptions are cleared on every task.
                    if (task.getTaskStatus() == TaskStatus.CANCELED || task.getTaskStatus() == TaskStatus.ERROR) {
                        task.setTaskStatus(TaskStatus.WAITING);
                    }
                    task.setException(null);
                    task.setExecutorMsg("");
                    task.setStatusMsg("");
                }
                statusLabel.setContents("");
                taskTable.setElements(tasks);
                // Retries the deploy by id. Success is left to events, and failure shows an error
                // and re-enables wizard button 3.
                deployService.retry(metaData.getDeployId(), new AsyncCallback<Void>() {
                    @Override
                    public void onSuccess(Void arg0) {
                    }

                    @Override
                    public void onFailure(Throwable t) {

                        com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("重做出错", t);
                        getContainer().getButton(3).enable();
                    }
                });

            }
        });
        toolStrip.addMember(retryButton);
    }

    /**
     * Disables stop, rollback and retry together; callers enable individual buttons again
     * afterwards.
     */
    private void disableButtons() {
        stopButton.disable();
        rollbackButton.disable();
        retryButton.disable();
    }

    /**
     * Remaining is taskCount - finishedCount - failedCount - canceledCount, for example 10 - 6 - 1
     * - 1 = 2.
     */
    protected void updateStatusLabel(int taskCount, int finishedCount, int failedCount, int canceledCount, String startTime, String endTime,
            String totalTimeStr, boolean showTime) {
        // When showTime is true, totalTimeStr is parsed as a long for CDateUtil.getTimeStr, so a
        // null or non-numeric value throws NumberFormatException.
        if (showTime) {
            statusLabel.setContents("进度:" + "任务总数:" + taskCount + ",已完成:" + finishedCount + ",出错:" + failedCount + ",取消:" + canceledCount + ",剩余:"
                    + (taskCount - finishedCount - failedCount - canceledCount) + "," + "开始时间:" + startTime + ",结束时间:" + endTime + ",耗时:"
                    + CDateUtil.getTimeStr(Long.parseLong(totalTimeStr)));
        }
        else {
            statusLabel.setContents("进度:" + "任务总数:" + taskCount + ",已完成:" + finishedCount + ",出错:" + failedCount + ",取消:" + canceledCount + ",剩余:"
                    + (taskCount - finishedCount - failedCount - canceledCount) + "," + "开始时间:" + startTime);
        }
    }

    /**
     * Entry point for the JavaScript link. It relies on the page still being registered in
     * taskPageMap; after the page is removed from the map the lookup returns null.
     */
    public static void viewDetail(String pageId, String taskId) {

        DeployTaskPage taskPage = DeployTaskPage.taskPageMap.get(pageId);
        taskPage.doViewDetail(taskId);
    }

    /**
     * Scans every row without stopping at the first match. With an exception, it shows the
     * executor message if one exists, otherwise the exception's own message, together with the
     * exception. With only an executor message, it shows that message alone. With neither, nothing
     * opens.
     */
    private void doViewDetail(String taskId) {
        Object[] elements = taskTable.getElements();
        for (Object element : elements) {
            DeployShowableTask task = (DeployShowableTask) element;
            if (task.getId().equals(taskId)) {
                if (task.getException() != null) {
                    if (CStringUtil.isNotEmpty(task.getExecutorMsg())) {
                        com.norrolix.dem.client.dialog.SimpleMessageDialog.openErrorDialog(task.getExecutorMsg(), task.getException());
                    } else {
                        com.norrolix.dem.client.dialog.SimpleMessageDialog.openErrorDialog(task.getException().getMessage(), task.getException());
                    }

                } else if (CStringUtil.isNotEmpty(task.getExecutorMsg())) {
                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openErrorDialog(task.getExecutorMsg());
                }

            }
        }
    }

    @Override
    public void destroy() {
        // Unregisters the page so the static map does not keep a destroyed page reachable.
        super.destroy();
        DeployTaskPage.taskPageMap.remove(this.pageId);
    }

    public boolean isRollBack() {
        return this.isRollBack;
    }

    /**
     * Filled from the metadata when the page is shown; events carrying any other executor id are
     * ignored by both listeners.
     */
    protected String executeId = "";
    private String deployId = "";

    private CommonButton refreshButton;

    /**
     * Subscribes to a task event domain and an executor event domain, both derived from the deploy
     * id. Each listener reads isBeforePreviousing, executeId and isRollBack at the moment an event
     * arrives, not when it was registered.
     */
    private void addEventListener() {
        GWTEventServiceUtil.addUnlistenListener();
        GWTEventServiceUtil.addListener(DeployTaskMessageEvent.getDomain(metaData.getDeployId()), new RemoteEventListener() {
            public void apply(Event anEvent) {
                // While going back, events are dropped so late updates cannot change rows or
                // re-enable buttons.
                if (isBeforePreviousing) {
                    return;
                }
                if (anEvent instanceof DeployTaskMessageEvent) {
                    DeployTaskMessageEvent messageEvent = (DeployTaskMessageEvent) anEvent;
                    // Events from another execution of the same deploy are skipped.
                    if (!CStringUtil.equals(messageEvent.getExecutorId(), executeId)) {
                        return;
                    }

                    Object[] elements = taskTable.getElements();
                    for (Object element : elements) {
                        DeployShowableTask task = (DeployShowableTask) element;
                        // Every row with the event's task id is updated in place and redrawn.
                        if (task.getId().equals(messageEvent.getTaskId())) {
                            task.setTaskStatus(messageEvent.getTaskStatus());
                            task.setTimeStr(messageEvent.getTimeStr());
                            task.setExecutorMsg(messageEvent.getExecutorMsg());
                            task.setException(messageEvent.getException());
                            task.setStatusMsg(messageEvent.getStatusMsg());
                            taskTable.refreshElement(task);
                        }
                    }
                    return;
                }
            }
        });

        GWTEventServiceUtil.addListener(DeployExecutorMessageEvent.getUpgradeDomain(metaData.getDeployId()), new RemoteEventListener() {

            public void apply(Event anEvent) {
                if (isBeforePreviousing) {
                    return;
                }
                if (anEvent instanceof DeployExecutorMessageEvent) {
                    DeployExecutorMessageEvent messageEvent = (DeployExecutorMessageEvent) anEvent;
                    if (!CStringUtil.equals(messageEvent.getExecutorId(), executeId)) {
                        return;
                    }

                    // On finish this mirrors refresh, except that wizard button 0 is enabled only
                    // when getPreviousPage is non-null.
                    if (messageEvent.isFinished()) {
                        if (isRollBack) {
                            setDescription("回滚完成!");
                        } else {
                            setDescription("部署完成!");
                        }

                        if (getPreviousPage() != null) {
                            getContainer().getButton(0).enable();
                        }
                        getContainer().getButton(2).enable();
                        getContainer().getButton(3).enable();
                        if (!isRollBack) {
                            getContainer().getButton(3).setTitle("添加到监控");
                            getContainer().getButton(3).setTooltip("添加到监控");

                            getContainer().getButton(3).enable();
                        } else {
                            getContainer().getButton(3).setTitle("关闭");
                            getContainer().getButton(3).setTooltip("关闭");
                        }

                        if (messageEvent.isSuccessful()) {
                            disableButtons();
                        } else {
                            if (getPreviousPage() != null) {
                                getContainer().getButton(0).enable();
                            }
                            if (isRollBack) {
                                disableButtons();
                            } else {
                                stopButton.disable();
                                retryButton.enable();
                            }

                        }
                        // After any finish, rollback stays available, whether the run succeeded or
                        // failed and whether it was a deploy or a rollback.
                        rollbackButton.enable();
                    }

                    // Updated on every executor event, so counts change during the run; times are
                    // added only once it has finished.
                    updateStatusLabel(messageEvent.getTaskCount(), messageEvent.getFinishedCount(), messageEvent.getFailedCount(),
                            messageEvent.getCanceledCount(), messageEvent.getStartTime(), messageEvent.getEndTime(), messageEvent.getTotalTimeStr(),
                            messageEvent.isFinished());
                }

            }

        });
    }

}
