/*
 * Runs a batch of start or stop tasks on the server and shows their live progress in a modal
 * table. The constructor registers the dialog in the static dialogMap under its id. initDialog
 * then asks the agent service to execute that id. Two remote event listeners, bound to domains
 * built from the same id, update task rows and the status label as server events arrive. The stop
 * and retry buttons call cancel and retry for the same id, and destroy unregisters the dialog and
 * refreshes the parent dialog.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.gwt.util.GWTEventServiceUtil;
import com.norrolix.common.task.BaseShowableTask;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.client.model.task.BaseTaskMessageEvent;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.listener.RemoteEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库实例组件启动停止执行对话框
 */
public class DatabaseGroupStartAndStopExecuteDialog extends BaseDialog {

    static {
        // Runs once when the class is loaded, so the global function exists before any dialog
        // renders its detail links.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.viewStartOrStopDetail = $entry(function(a0, a1) { @com.norrolix.dem.client.dialog.dma.DatabaseGroupStartAndStopExecuteDialog::viewDetail(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
    }-*/;
    private Label statusLabel;
    private CommonTable taskTable;
    /**
     * Shared by all open dialogs so that the page-level viewDetail function can find the dialog
     * that owns a clicked link. An entry is added in the constructor and removed in destroy, and a
     * second dialog built with the same id replaces the first entry.
     */
    public static Map<String, DatabaseGroupStartAndStopExecuteDialog> dialogMap = new HashMap<String, DatabaseGroupStartAndStopExecuteDialog>(32);
    /**
     * Identifies this run to the server calls (execute, cancel, retry), to the event domains and
     * to the detail links, so it has to be unique among open dialogs.
     */
    protected String dialogId;
    protected IDMAgentServiceClientServiceAsync dmagentService = (IDMAgentServiceClientServiceAsync) GWT.create(IDMAgentServiceClientService.class);
    private ModalWindow modalWindow;
    private CommonButton stopButton;
    private CommonButton retryButton;
    /**
     * The same array is shown in the table and is reset in place by the retry handler.
     */
    private BaseShowableTask[] tasks;
    private DatabaseGroupStartAndStopDialog parentDlg;
    /**
     * Chooses the operation label used as the title: true for start, false for stop.
     */
    private boolean start;

    public DatabaseGroupStartAndStopExecuteDialog(DatabaseGroupStartAndStopDialog parentDlg, String id, BaseShowableTask[] tasks, boolean start) {
        this.dialogId = id;
        dialogMap.put(dialogId, this);
        this.tasks = tasks;
        this.parentDlg = parentDlg;
        this.start = start;
    }

    protected String getOptStr() {
        return start ? "启动" : "停止";
    }

    @Override
    protected int getOCButton() {
        return 1;
    }

    @Override
    protected String getOKButtonTitle() {
        return "关闭";
    }

    @Override
    protected String getDialogImg() {
        return Images.SERVICE;
    }

    @Override
    public void showMask() {
        // The mask window is built on first use and reused afterwards.
        if (modalWindow == null) {
            modalWindow = new ModalWindow(mainVLayout);
        }
        modalWindow.show(true);
    }

    @Override
    public void hideMask() {
        // Guarded because hideMask can be reached before showMask has ever created the window.
        if (modalWindow != null) {
            modalWindow.hide();
        }
    }

    @Override
    protected String getDialogTitle() {
        return getOptStr();
    }

    @Override
    protected boolean isModal() {
        return true;
    }

    @Override
    public void destroy() {
        // Removed first so the page-level link handler can no longer reach this dialog; the parent
        // is refreshed last so it reflects the state this run left behind.
        dialogMap.remove(dialogId);
        super.destroy();
        parentDlg.refreshStatus();
    }

    @Override
    protected void createDialogArea(VLayout layout) {
        statusLabel = new Label();
        statusLabel.setWidth100();
        statusLabel.setHeight(20);
        layout.addMember(statusLabel);

        // Columns are 0 status icon, 1 indented task name, 2 status text, 3 message or detail
        // link, 4 elapsed time; every override below switches on these indexes.
        taskTable = new CommonTable() {

            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "", "任务", "状态", "消息", "耗时" };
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
                BaseShowableTask task = (BaseShowableTask) element;
                String value = "";
                switch (columnIndex) {
                    case 1:
                        // Indents by two HTML blank spaces per task level, so a level-2 task gets
                        // four; this HTML is why column 1 is rendered unescaped.
                        value = CStringUtil.getHtmlBlankSpace(task.getTaskLevel() * 2) + task.getTaskName();
                        break;
                    case 2:
                        // Tasks not marked to run get empty status, message and time cells.
                        if (task.isNeedRun()) {
                            value = task.getTaskStatusStr(false);
                        }
                        break;
                    case 3:
                        if (task.isNeedRun()) {
                            if (CStringUtil.isNotEmpty(task.getStatusMsg())) {
                                // The message is escaped here by hand because column 3 is rendered
                                // as raw HTML.
                                value = SafeHtmlUtils.htmlEscape(task.getStatusMsg());
                            }
                            if (CStringUtil.isNotEmpty(task.getExecutorMsg()) || task.getException() != null) {
                                // When an executor message or an exception exists, this link
                                // replaces the status message. It calls the exported page function
                                // with this dialog's id and the task id, which viewDetail resolves
                                // through dialogMap.
                                value = "<a  href=\"javascript:viewStartOrStopDetail('" + dialogId + "','" + task.getId() + "')\">查看详细信息</a>";
                            }
                        }
                        break;
                    case 4:
                        if (task.isNeedRun()) {
                            return task.getTimeStr();
                        }
                        break;
                }
                return value;
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return 20;
                    case 1:
                        // The name column takes whatever width the fixed-width columns leave.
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
                // Columns 1 and 3 carry generated HTML (blank spaces, the link), so escaping is
                // turned off for those two only.
                if ((columnIndex == 1 || columnIndex == 3)) {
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
            protected String getColumnImage(Object element, int columnIndex) {

                if (columnIndex == 0) {

                    BaseShowableTask task = (BaseShowableTask) element;
                    // A status outside these five gets an empty image.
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
        taskTable.setElements(tasks);

        layout.addMember(taskTable);
        GWTEventServiceUtil.registerClientSpecific((ServiceDefTarget) dmagentService);

        GWTEventServiceUtil.addUnlistenListener();

        // Both listeners subscribe to domains built from dialogId, so each dialog receives only
        // the events of its own run. A task event carries a task snapshot; every table row with
        // the same id is updated from it and redrawn.
        GWTEventServiceUtil.addListener(BaseTaskMessageEvent.getDomain(dialogId), new RemoteEventListener() {

            public void apply(Event anEvent) {
                if (anEvent instanceof BaseTaskMessageEvent) {
                    BaseTaskMessageEvent messageEvent = (BaseTaskMessageEvent) anEvent;

                    for (Object element : taskTable.getElements()) {
                        BaseShowableTask task = (BaseShowableTask) element;
                        if (task.getId().equals(messageEvent.getTask().getId())) {
                            task.refreshTask(messageEvent.getTask());
                            taskTable.refreshElement(task);
                        }
                    }
                }

            }
        });
        // Executor events report on the run as a whole. Once the run has finished, both buttons
        // end up disabled on success, while on failure only retry is enabled; the parent is
        // refreshed in either case.
        GWTEventServiceUtil.addListener(BaseExecutorMessageEvent.getDomain(dialogId), new RemoteEventListener() {

            public void apply(Event anEvent) {
                if (anEvent instanceof BaseExecutorMessageEvent) {
                    BaseExecutorMessageEvent messageEvent = (BaseExecutorMessageEvent) anEvent;
                    TaskExecutorResult result = messageEvent.getExecutorResult();
                    if (result.isFinished()) {
                        enableButtonsAndHideWaiting();
                        if (result.isSuccessful()) {
                            disableButtons();
                        } else {
                            stopButton.disable();
                            retryButton.enable();
                        }
                        parentDlg.refreshStatus();
                    }

                    // Runs on every executor event; the end time and total time are shown only
                    // after the run has finished.
                    updateStatusLabel(result.getStartTime(), result.getEndTime(), CDateUtil.getTimeStr(result.getTotalTime()), result.isFinished());

                }

            }
        });

        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        createToolStrip(toolStrip);
        layout.addMember(toolStrip);
    }

    /**
     * Reached from the exported page function when a detail link is clicked; pageId is the
     * dialogId written into that link.
     */
    public static void viewDetail(String pageId, String taskId) {
        DatabaseGroupStartAndStopExecuteDialog dlg = dialogMap.get(pageId);
        dlg.doViewDetail(taskId);
    }

    private void doViewDetail(String taskId) {

        for (Object element : taskTable.getElements()) {
            BaseShowableTask task = (BaseShowableTask) element;
            if (task.getId().equals(taskId)) {
                // An exception is shown together with the executor message when one exists, and
                // otherwise with the exception's own message. Without an exception only the
                // executor message is shown. These cases match the condition that puts the link in
                // column 3.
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

    private void createToolStrip(ToolStrip toolStrip) {
        toolStrip.addFill();

        stopButton = new CommonButton(1);
        stopButton.setTitle("停止所有任务");
        stopButton.setIcon(Images.STOP);
        stopButton.setDisabledIcon(Images.STOP_DISABLED);
        stopButton.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                // Asks for confirmation first; only the button whose id equals the OK label sends
                // the cancel.
                SimpleMessageDialog.openConfirm("确认停止所有任务?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

                    public void onButtonClick(String buttonId) {
                        if (buttonId.equals("确定")) {
                            // Both buttons stay disabled while the cancel call is pending, and the
                            // parent is refreshed whether the call fails or succeeds.
                            disableButtons();
                            dmagentService.cancel(dialogId, new AsyncCallback<Void>() {

                                public void onFailure(Throwable t) {
                                    SimpleMessageDialog.openError(t.getMessage(), t);
                                    enableButtonsAndHideWaiting();

                                    parentDlg.refreshStatus();

                                }

                                public void onSuccess(Void result) {
                                    enableButtonsAndHideWaiting();
                                    parentDlg.refreshStatus();
                                }

                            });
                        }
                    }
                });

            }

        });
        toolStrip.addMember(stopButton);

        retryButton = new CommonButton(1);
        retryButton.setTitle("重做失败任务");
        retryButton.setIcon(Images.RUN);
        retryButton.setDisabledIcon(Images.RUN_DISABLED);
        retryButton.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                // During the retry, stop stays available and retry itself is disabled.
                disableButtonsAndShowWaiting();
                disableButtons();
                stopButton.enable();
                // Only cancelled or failed tasks go back to WAITING, but messages and exceptions
                // are cleared on every task, so finished tasks also lose their earlier messages.
                for (BaseShowableTask task : tasks) {
                    if (task.getTaskStatus() == TaskStatus.CANCELED || task.getTaskStatus() == TaskStatus.ERROR) {
                        task.setTaskStatus(TaskStatus.WAITING);
                    }
                    task.setException(null);
                    task.setExecutorMsg("");
                    task.setStatusMsg("");
                }
                statusLabel.setContents("");

                // Hands the reset array to the table again so that its rows show the cleared
                // values.
                taskTable.setElements(tasks);

                // As with execute, progress after the retry comes back through the event
                // listeners.
                dmagentService.retry(dialogId, new AsyncCallback<Void>() {

                    public void onFailure(Throwable t) {
                        SimpleMessageDialog.openError("重做出错", t);
                        enableButtonsAndHideWaiting();
                    }

                    public void onSuccess(Void result) {
                        enableButtonsAndHideWaiting();
                    }
                });

            }

        });
        toolStrip.addMember(retryButton);

    }

    private void disableButtons() {
        stopButton.disable();
        retryButton.disable();

    }

    /**
     * Counts tasks by status and writes a progress line. Remaining is the total minus finished,
     * failed and cancelled: 10 tasks with 6 finished, 1 failed and 1 cancelled leave 2. Waiting
     * and running tasks therefore count as remaining.
     */
    protected void updateStatusLabel(String startTime, String endTime, String totalTimeStr, boolean showTime) {
        // status
        int taskCount = 0;
        int finishedCount = 0;
        int failedCount = 0;
        int canceledCount = 0;
        taskCount = taskTable.getElements().length;
        for (Object element : taskTable.getElements()) {

            BaseShowableTask task = (BaseShowableTask) element;
            switch (task.getTaskStatus()) {
                case ERROR:
                    failedCount++;
                    break;
                case CANCELED:
                    canceledCount++;
                    break;
                case FINISHED:
                    finishedCount++;
                    break;

                default:
                    break;
            }
        }

        // show
        if (showTime) {
            // With showTime, the end time and total time are appended; otherwise the line ends
            // with the start time.
            statusLabel.setContents("进度:任务总数:" + taskCount + ",已完成:" + finishedCount + ",出错:" + failedCount + ",取消:" + canceledCount + ",剩余:"
                            + (taskCount - finishedCount - failedCount - canceledCount) + "," + "开始时间:" + startTime + ",结束时间:" + endTime + ",耗时:" + totalTimeStr);
        } else {
            statusLabel.setContents("进度:任务总数:" + taskCount + ",已完成:" + finishedCount + ",出错:" + failedCount + ",取消:" + canceledCount + ",剩余:"
                            + (taskCount - finishedCount - failedCount - canceledCount) + "," + "开始时间:" + startTime);
        }
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        // Needs retryButton, which is created only in createToolStrip, so createDialogArea has to
        // have run before this point.
        disableButtonsAndShowWaiting();
        retryButton.disable();
        // Starts the run. The success callback is empty because task and executor progress arrive
        // through the listeners registered in createDialogArea; on failure the error is shown and
        // the controls are restored.
        dmagentService.execute(dialogId, new AsyncCallback<Void>() {

            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("执行出错", caught);
                enableButtonsAndHideWaiting();
            }

            public void onSuccess(Void result) {
            }

        });
    }

}
