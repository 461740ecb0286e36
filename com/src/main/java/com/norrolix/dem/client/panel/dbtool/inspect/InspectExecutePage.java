/*
 * Runs or monitors one inspection execution as a wizard page and shows its tasks, progress line
 * and stop control. afterCurrentPageShow takes the inspect from the wizard and resolves the
 * execution id. It registers this page in a static map under a generated pageId and starts a
 * one-second polling timer. A runnable inspect also gets a push listener and is started through
 * executeTasks. Polling and push events both feed refreshStatusLabel and afterExecutorFinish,
 * which set the wizard buttons and update the inspect's row in the inspect list pane. Detail links
 * in the table call a window-level function that goes through the static map to doViewDetail on
 * the right page, and destroy stops the timer and removes the map entry.
 */
package com.norrolix.dem.client.panel.dbtool.inspect;

import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.util.GWTEventServiceUtil;
import com.norrolix.common.gwt.util.GWTUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.inspect.InspectExecutorMessageEvent;
import com.norrolix.dem.client.pane.InspectDBsPane;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectService;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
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

/**
 * Wizard page that executes the inspect tasks and shows their progress.
 */
public class InspectExecutePage extends CommonWizardPage {

    static {
        // Runs once when the class is loaded, so the global function exists before any detail link
        // is rendered.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.viewInspectDetail = $entry(function(a0, a1) { @com.norrolix.dem.client.panel.dbtool.inspect.InspectExecutePage::viewDetail(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
    }-*/;
    /**
     * Poll interval in milliseconds passed to Timer.scheduleRepeating.
     */
    private final static int TABLE_UPDATE_PERIOD = 1000;// update table every 1 second
    /**
     * Maps each pageId to its live page so the static viewDetail, reached from HTML links, can
     * find the instance. Entries are added in afterCurrentPageShow and removed in destroy.
     */
    private static Map<String, InspectExecutePage> inspectExecutePageMap = new HashMap<String, InspectExecutePage>(4);

    /**
     * Generated once per instance and embedded in every detail link, tying a link to the page that
     * rendered it.
     */
    private String pageId;
    private IInspectServiceAsync inspectService = GWT.create(IInspectService.class);
    private Label statusLabel;
    private CommonTable taskTable;
    private CommonButton stopButton;
    private Timer timer;
    private Inspect inspect;
    private String inspectId;
    /**
     * Identifies the execution whose tasks and messages are fetched; while it is empty, refresh
     * does nothing.
     */
    private String executeId;

    protected InspectExecutePage() {
        super("Execute");
        pageId = CIDGenerator.generate();
        setTitle("执行巡检任务");
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        // status label
        statusLabel = new Label();
        statusLabel.setWidth100();
        statusLabel.setHeight(20);
        pageLayout.addMember(statusLabel);

        //task table
        taskTable = new CommonTable() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            protected String[] getColumnHeaders() {
                return new String[]{"", "任务", "状态", "消息", "耗时"};
            }

            @Override
            protected Object getColumnText(final Object element, final int columnIndex) {
                InspectShowableTask task = (InspectShowableTask) element;
                // A non-empty executor message marks the task as having a warning, which changes
                // its status text, icon and message cell.
                boolean hasWarning = CStringUtil.isNotEmpty(task.getExecutorMsg());
                switch (columnIndex) {
                    case 1:
                        // Indents by task level: level 1 gets no spaces, level 3 gets (3-1)*4 = 8
                        // HTML blank spaces. Column 1 is not escaped, so the spaces render.
                        return CStringUtil.getHtmlBlankSpace((task.getTaskLevel()-1) * 4) + InspectShowableTask.getTaskNameInChinese(task.getTaskName());
                    case 2:
                        // Tasks that are not meant to run show an empty status cell.
                        return task.isNeedRun()?task.getTaskStatusStr(hasWarning):null;
                    case 3:
                        if(!task.isNeedRun()) {
                            return null;
                        }
                        if(hasWarning || task.getException() != null) {// error during execution
                            // The anchor calls the global viewInspectDetail exported in the static
                            // block with this page's id and the task id, which leads to viewDetail
                            // and then doViewDetail. It only renders as a link because column 3 is
                            // not escaped.
                            return "<a  href=\"javascript:viewInspectDetail('" + pageId + "','" + task.getId() + "')\">查看详细信息</a>";
                        }
                        else {// task status message
                            return CStringUtil.isNotEmpty(task.getStatusMsg()) ? task.getStatusMsg() : task.getStatusMsg();
                        }
                    case 4:
                        if(!task.isNeedRun()) {
                            return null;
                        }
                        return task.getTimeStr();
                    default:
                        return super.getColumnText(element, columnIndex);
                }
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                switch (columnIndex) {
                    case 3:
                        return Alignment.CENTER;
                    default:
                        return super.getColumnAlign(columnIndex);
                }
            }

            @Override
            protected Object getColumnWidthCommon(final int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        // Fixed pixel widths, except the task name column, where "*" takes the
                        // remaining width.
                        return 25;
                    case 1:
                        return "*";
                    case 2:
                        return 85;
                    case 3:
                        return 350;
                    case 4:
                        return 150;
                    default:
                        return super.getColumnWidthCommon(columnIndex);
                }

            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // Columns 1 and 3 carry HTML (indent spaces and the detail link), so escaping is
                // turned off for them.
                switch (columnIndex) {
                    case 1:
                    case 3:
                        return false;
                    default:
                        return super.getColumnEscapeHTML(columnIndex);
                }
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            protected ListGridFieldType getColumnType(int columnIndex) {
                if (columnIndex == 0) {
                    return ListGridFieldType.IMAGE;
                }
                return super.getColumnType(columnIndex);
            }

            @Override
            protected String getColumnImage(Object element, int columnIndex) {
                if (columnIndex == 0) {
                    InspectShowableTask task = (InspectShowableTask) element;
                    boolean hasWarning = CStringUtil.isNotEmpty(task.getExecutorMsg());
                    // Chooses the icon from the task status; a FINISHED task with an executor
                    // message shows the warning icon instead of the finish icon.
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
                }
                return super.getColumnImage(element, columnIndex);
            }

            @Override
            protected long getPageSize() {
                return -1;
            }

            @Override
            protected void reloadData(long pageSize, long curPageNumber) {
                // Loads the tasks of the current inspectId/executeId with a null filter and hands
                // the result back to the table through afterReloadData.
                inspectService.getTasks(inspectId,executeId,pageSize,curPageNumber,null, new AsyncCallback<List<InspectShowableTask>>() {
                    @Override
                    public void onSuccess(List<InspectShowableTask> result) {
                        taskTable.afterReloadData(result.toArray());
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("巡检任务执行获取失败!",caught);
                    }
                });
            }
        };
        taskTable.setWidth100();
        taskTable.setHeight100();
        taskTable.setStyleName("unBorderBottom");
        pageLayout.addMember(taskTable);

        //stop button
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        toolStrip.setStyleName("unBorderBottom");
        toolStrip.addFill();
        stopButton = new CommonButton(1);
        stopButton.setTitle("停止执行");
        stopButton.setIcon(Images.STOP);
        stopButton.setDisabledIcon(Images.STOP_DISABLED);
        stopButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                SimpleMessageDialog.openConfirm("确认停止执行?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
                    @Override
                    public void onButtonClick(String buttonId) {
                        // Anything other than the confirm button title cancels the stop.
                        if(!buttonId.equals("确定")) {
                            return;
                        }
                        inspectService.stopExecute(inspectId, executeId,new AsyncCallback<Boolean>() {
                            @Override
                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError(caught.getMessage(), caught);
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                // A false result only adds a warning; the page is still switched
                                // to its finished state below.
                                if(!result) {
                                    SimpleMessageDialog.openWarning("更新任务状态失败!");
                                }
                                setDescription("巡检完成!");
                                statusLabel.setContents("用户停止执行!");

                                // Uses the same button pattern as afterExecutorFinish: buttons 0
                                // and 1 off, buttons 2 and 3 on.
                                getContainer().getButton(0).disable();
                                getContainer().getButton(1).disable();
                                getContainer().getButton(2).enable();
                                getContainer().getButton(3).enable();
                                // refresh the table to show the updated status
                                taskTable.refreshData(-1);
                            }
                        });
                    }
                });
            }
        });
        toolStrip.addMember(stopButton);
        pageLayout.addMember(toolStrip);
    }

    @Override
    public void beforePreviousPageShow(BooleanCallback callback) {
        // Navigation away from this page is never blocked.
        callback.execute(true);
    }

    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        callback.execute(true);
    }

    @Override
    public void afterCurrentPageShow() {
        // The wizard must be an InspectWizard; the inspect read here drives every later call.
        inspect = ((InspectWizard) getWizard()).getInspect();
        inspectId = String.valueOf(inspect.getId());

        // Prefers the running execution. It falls back to the last result's executor id; if both
        // are empty, executeId stays empty and polling returns early.
        executeId = inspect.getRunningExecuteId();
        if (CStringUtil.isEmpty(executeId) && inspect.getLastExecuteResult() != null) {
            executeId = inspect.getLastExecuteResult().getExecutorId();
        }
        // Registered before the table is filled, so any rendered detail link can already be
        // resolved.
        inspectExecutePageMap.put(pageId, InspectExecutePage.this);

        timer = new Timer() {
            @Override
            public void run() {
                InspectExecutePage.this.refresh();
            }
        };
        // The timer runs in both branches below. It is cancelled when a poll reports the execution
        // finished, or in destroy.
        timer.scheduleRepeating(TABLE_UPDATE_PERIOD);

        // start a runnable inspect, otherwise just show the current execution state
        if (inspect.isRunnable()) {
            setDescription("正在执行巡检任务");
            addEventListener();
            // Clears rows from any previous run before the new execution starts.
            taskTable.setElements(new Object[]{});
            stopButton.enable();
            executeTasks();
        } else {
            // For an inspect that is not runnable, one immediate poll shows the state of the
            // current or last execution.
            refresh();
        }
    }
    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        super.updateButtonsAfterCurrentPageShow();
        ((InspectWizard) getWizard()).setFinishAsRedo(true);

        // disable all buttons before executed or during execution of current inspect
        if(inspect.isRunnable() || CStringUtil.isNotEmpty(inspect.getRunningExecuteId())) {
            getContainer().disableButtons();
        }
    }

    @Override
    public void destroy() {
        // Guarded because destroy can run before afterCurrentPageShow has created the timer.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        // Without removal, the static map would keep the destroyed page reachable from old links.
        inspectExecutePageMap.remove(pageId);
        super.destroy();
    }

    /**
     * polls the execution state and refreshes the table and status
     */
    private void refresh() {
        if (CStringUtil.isEmpty(executeId)) {
            return;
        }
        inspectService.getExecuteMessage(inspectId, executeId, new AsyncCallback<InspectExecutorMessageEvent>() {
            @Override
            public void onFailure(Throwable caught) {
                // A failed poll is only printed; the timer keeps polling on the next tick.
                caught.printStackTrace();
            }

            @Override
            public void onSuccess(InspectExecutorMessageEvent result) {
                // A null message leaves the display unchanged until the next tick.
                if (result == null) {
                    return;
                }
                taskTable.refreshData(-1);
                refreshStatusLabel(result);

                // Push events can also call afterExecutorFinish, so it may run more than once for
                // the same execution; each call sets the same state.
                if (result.isFinished()) {
                    afterExecutorFinish(result);
                    timer.cancel();
                }
            }
        });
    }

    private void refreshInspectNode(String inspectId, String executeId, InspectExecutorMessageEvent lastExecuteResult) {
        // Null when the inspect list pane is not open, and then nothing is updated.
        InspectDBsPane moduleNode = (InspectDBsPane)DemMain.demMain.getModulePane(DemModule.INSPECT_DB);
        if(moduleNode == null) {
            return;
        }
        // Matches rows by the string form of the inspect id; only the first match is updated and
        // redrawn.
        for (Object obj : moduleNode.table.getElements()) {
            if(!(obj instanceof Inspect) || !String.valueOf(((Inspect)obj).getId()).equals(inspectId)) {
                continue;
            }
            ((Inspect)obj).setRunningExecuteId(executeId);
            ((Inspect)obj).setLastExecuteResult(lastExecuteResult);
            moduleNode.table.refreshElement(obj);
            return;
        }
    }

    /**
     * status line
     *
     * @param exec execution message to show
     */
    private void refreshStatusLabel(InspectExecutorMessageEvent exec) {
        // For example, with 10 tasks, 7 finished, 1 failed, 0 cancelled and 2 remaining, the text
        // begins "进度:任务总数:10,已完成:7,出错:1,取消:0,剩余:2".
        StringBuilder sb = new StringBuilder(100);
        sb.append("进度:任务总数:");
        sb.append(exec.getTaskCount());
        sb.append(",已完成:");
        sb.append(exec.getFinishedCount());
        sb.append(",出错:");
        sb.append(exec.getFailedCount());
        sb.append(",取消:");
        sb.append(exec.getCanceledCount());
        sb.append(",剩余:");
        sb.append(exec.getRemainCount());

        // The start time is appended only when present; the end time and duration are appended
        // only once the execution is finished.
        if(CStringUtil.isNotEmpty(exec.getStartTime())) {
            sb.append(",开始时间:");
            sb.append(exec.getStartTime());
        }
        if (exec.isFinished()) {
            sb.append(",结束时间:");
            sb.append(exec.getEndTime());
            sb.append(",耗时:");
            sb.append(exec.getTotalTimeStr());
        }

        statusLabel.setContents(sb.toString());
    }

    /**
     * register a push-listener for monitor information.
     */
    private void addEventListener() {
        // The service must be registered for client-specific events before the listener is added.
        GWTEventServiceUtil.registerClientSpecific((ServiceDefTarget) inspectService);

        GWTEventServiceUtil.addUnlistenListener();
        // The domain is derived from inspectId, so only this inspection's events arrive; the
        // executeId check below narrows them to this execution.
        GWTEventServiceUtil.addListener(InspectExecutorMessageEvent.getDomain(inspectId), new RemoteEventListener() {
            @Override
            public void apply(Event anEvent) {
                if (!(anEvent instanceof InspectExecutorMessageEvent)) {
                    return;
                }
                InspectExecutorMessageEvent event = (InspectExecutorMessageEvent) anEvent;
                if (!CStringUtil.equals(event.getExecutorId(), executeId)) {
                    return;
                }
                // A start event reloads the table, and a finish event settles the page; the status
                // line is updated for every matching event.
                if (event.isStart()) {
                    taskTable.refreshData(-1);
                }
                else if (event.isFinished()) {
                    afterExecutorFinish(event);
                }
                refreshStatusLabel(event);
            }
        });
    }

    private void executeTasks() {
        // refresh inspect state
        refreshInspectNode(inspectId, executeId, null);

        // Passes the whole inspect plus a module base URL built from the configured callback_ip;
        // progress is then reported through push events and polling.
        inspectService.executeTasks(GWTUtil.getLocalModuleBaseURL(DEM.config.callback_ip.value), inspect, new AsyncCallback<Void>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("执行出错", caught);
                // On failure, a click on button 0 is simulated after the error dialog.
                getContainer().getButton(0).fireEvent(new ClickEvent(getContainer().getButton(0).getJsObj()));
            }

            @Override
            public void onSuccess(Void result) {
            }
        });
    }

    private void afterExecutorFinish(InspectExecutorMessageEvent event) {
        // Clearing the running id locally means updateButtonsAfterCurrentPageShow no longer
        // disables the buttons for this inspect unless it is still runnable.
        inspect.setLastExecuteResult(event);
        inspect.setRunningExecuteId(null);
        refreshInspectNode(inspectId, null, event);

        stopButton.disable();
        getContainer().getButton(3).enable();
        getContainer().getButton(2).enable();
        getContainer().getButton(0).disable();
        // Button 1 is enabled only for a successful execution.
        if(!event.isSuccessful()) {// failed
            setDescription("巡检存在错误,点击重新巡检检查配置");
            getContainer().getButton(1).disable();
        }
        else {
            setDescription("巡检完成,点击下一步查看和下载巡检报告");
            getContainer().getButton(1).enable();
        }
    }

    private void doViewDetail(String taskId) {
        // Searches the rows from the last reload; an unknown taskId shows nothing.
        for (Object element : taskTable.getElements()) {
            InspectShowableTask task = (InspectShowableTask) element;
            if (task.getId().equals(taskId)) {
                Throwable exception = task.getException();
                String execMsg = task.getExecutorMsg();
                // With an exception, the title is the generic text when execMsg equals the
                // exception message, execMsg when it differs, and the exception message when
                // execMsg is empty. With only execMsg, a warning is shown; with neither, nothing
                // is shown.
                if (exception != null) {
                    if (CStringUtil.isNotEmpty(execMsg)) {
                        if (execMsg.equals(exception.getMessage())) {
                            SimpleMessageDialog.openErrorDialog("执行失败!", exception);
                        }
                        else {
                            SimpleMessageDialog.openErrorDialog(execMsg, exception);
                        }
                    }
                    else {
                        SimpleMessageDialog.openErrorDialog(exception.getMessage(), exception);
                    }
                }
                else if (CStringUtil.isNotEmpty(execMsg)) {
                    SimpleMessageDialog.openWarningDialog(execMsg);
                }
                return;
            }
        }
    }

    // ------------------ static ---------------------------------------

    /**
     * view the exception details of an task.
     *
     * @param pageId id of the page showing the task
     * @param taskId id of the task
     */
    public static void viewDetail(String pageId, String taskId) {
        // A pageId whose page was destroyed is no longer in the map, so the click is ignored.
        InspectExecutePage page = inspectExecutePageMap.get(pageId);
        if (page != null) {
            page.doViewDetail(taskId);
        }
    }
}
