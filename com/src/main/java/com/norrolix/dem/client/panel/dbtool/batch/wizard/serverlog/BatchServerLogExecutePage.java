/*
 * Runs a batch from the wizard's execute step and shows its progress. When the page is shown it
 * asks the batch service to start a run if the batch is new. It then polls the execution record
 * every 500 ms, updating the status label, the task table and the batch's row in the batch module
 * pane until the record reports finished. Each instance registers itself in a static map under a
 * generated id, so the javascript links in the message column can reach it through viewDetail. The
 * startTimer flag is shared by the start callback and the poll. A toolbar button downloads the
 * run's zip.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.serverlog;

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

public class BatchServerLogExecutePage extends CommonWizardPage {

    static {
        // The export runs once when the class loads, so batchServerLogViewDetail exists on the
        // window before any message-column link that calls it is rendered.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.batchServerLogViewDetail = $entry(function(a0, a1) { @com.norrolix.dem.client.panel.dbtool.batch.wizard.serverlog.BatchServerLogExecutePage::viewDetail(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
    }-*/;

    private CommonButton downloadButton;
    private Label statusLabel;
    private CommonTable taskTable;

    private IBatchServiceAsync batchService = (IBatchServiceAsync) GWT.create(IBatchService.class);
    /**
     * Shared by all instances and keyed by pageId. Entries are added when a page is shown and
     * removed in destroy. viewDetail looks pages up here because the link carries only the id
     * string.
     */
    public static Map<String, BatchServerLogExecutePage> batchExecutePageMap = new HashMap<String, BatchServerLogExecutePage>();
    private String pageId;
    private Batch batch;
    private Timer timer;
    /**
     * Reset to true on each show and set false only when the start request fails. Because that
     * callback arrives after afterCurrentPageShow has returned, the timer is usually already
     * scheduled, and the next refresh sees the flag and stops it.
     */
    private boolean startTimer = true;//是否启动timer

    public BatchServerLogExecutePage() {
        super("EXECUTE_PAGE_SERVERLOG");
        // This id is embedded in every message-column link, so it must differ between open pages.
        pageId = CIDGenerator.generate();
        setTitle("批量执行Server Log");
    }

    @Override
    public void beforePreviousPageShow(final BooleanCallback callbacks) {
        // Going back is never blocked on this page.
        callbacks.execute(true);
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callbacks) {
    }

    @Override
    public void afterCurrentPageShow() {
        startTimer = true;
        // Registration happens on every show; putting the same key again just replaces the entry.
        batchExecutePageMap.put(pageId, this);

        // Clears the previous run's description, status and rows before polling fills them again.
        setDescription("");
        statusLabel.setContents("");
        taskTable.removeElements();

        //开启批量执行流程
        batch = ((BatchWizard) getWizard()).getBatch();
        // Only a new execution is started on the server. Otherwise the page just watches the
        // execution already recorded on the batch.
        if (batch.isNewExecute()) {
            batchService.executeBatch(GWT.getModuleBaseURL(), batch, new AsyncCallback<Void>() {
                public void onFailure(Throwable caught) {
                    startTimer = false;
                    executeFinished();
                    SimpleMessageDialog.openError("执行任务失败!", caught);
                    //发生exception时，提示错误信息，并回到概述页
                    getContainer().getButton(0).fireEvent(new ClickEvent(getContainer().getButton(0).getJsObj()));
                    // After a failed start, deletion of the execution record is requested. If that
                    // also fails, a second error dialog appears.
                    batchService.deleteBatchExecute(batch, new AsyncCallback<Void>() {
                        public void onSuccess(Void result) {
                        }

                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("执行任务失败!", caught);
                        }
                    });
                }

                public void onSuccess(Void result) {
                }
            });
        }

        // An earlier run that has already finished needs one refresh to fill the table and status,
        // and no timer.
        if (!batch.isNewExecute() && batch.getLastBatchExecute().isFinished()) {
            refresh();
            return;
        }
        if (startTimer) {
            setDescription("正在执行批量执行任务");
            timer = new Timer() {
                public void run() {
                    refresh();
                }
            };
            // Each tick sends one getBatchExecuteById request. The timer runs until
            // executeFinished or destroy cancels it.
            timer.scheduleRepeating(500);
        }
    }

    /*
      * 刷新批量的运行状况
      */
    private void refresh() {
        // This is checked before the request, so the poll that sees a failed start stops the timer
        // but still fetches the record once more.
        if (!startTimer) {
            executeFinished();
        }

        batchService.getBatchExecuteById(String.valueOf(batch.getExecuteId()), new AsyncCallback<BatchExecute>() {
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取失败!", caught);
            }

            public void onSuccess(BatchExecute batchExecute) {
                // Task rows are reloaded on every reply, not only when the status changes.
                taskTable.refreshData(1L);
                statusLabel.setContents(batchExecute.getInfo());
                // Storing the record on the batch lets a later show of this page find isFinished
                // through getLastBatchExecute and take the single-refresh path.
                batch.setLastBatchExecute(batchExecute);
                refreshBatchNode(batch.getId());
                if (batchExecute.isFinished()) {//执行结束
                    // Among finished records, only status 3 gets the completion text; any other
                    // status shows the failure text.
                    if (batchExecute.getStatus() == 3) {
                        setDescription("批量执行完成");
                    } else {
                        setDescription("批量执行失败");
                    }
                    executeFinished();
                }
            }
        });
    }

    //当执行完成或者出现异常时，停止timer并启用按钮
    private void executeFinished() {
        cancelTimer();
        // updateButtonsAfterCurrentPageShow disabled the container buttons; only buttons 3 and 2
        // are enabled again here.
        getContainer().getButton(3).enable();
        getContainer().getButton(2).enable();
    }

    private void cancelTimer() {
        // timer stays null when this page never scheduled one, for example when it first opened on
        // an already finished run.
        if (timer != null) {
            timer.cancel();
        }
    }

    /*
     * 创建页面布局
     *
     * @see com.norrolix.common.gwt.gui.wizard.CommonWizardPage#doCreatePageLayout(com.smartgwt.client.widgets.layout.VLayout)
     */
    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        ToolStrip toolStrip = createToolStrip();
        pageLayout.addMember(toolStrip);
        //执行过程表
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
        // The fill spacer pushes the download button to the right end of the strip.
        toolStrip.addFill();

        downloadButton = new CommonButton(1);
        downloadButton.setTitle("下载");
        downloadButton.setIcon(Images.DOWN_LOAD);
        downloadButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // The file is identified by the batch id and the current execute id; for example,
                // batch 12 with execute 5 gives "12_5.zip". The saved name comes from the batch
                // name, so "nightly" is saved as "nightly.zip".
                String identity = new StringBuilder().append(batch.getId()).append("_").append(batch.getExecuteId()).append(".zip").toString();
                String customFileName = new StringBuilder().append(batch.getName()).append(".zip").toString();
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

        // Buttons stay disabled while the run is in progress; executeFinished enables buttons 3
        // and 2 later.
        getContainer().disableButtons();
    }

    @Override
    public void destroy() {
        // After unregistering, links from this page no longer resolve to it. Cancelling the timer
        // stops further polling requests for it.
        batchExecutePageMap.remove(pageId);
        cancelTimer();
        super.destroy();
    }

    public static void refreshBatchNode(long batchId) {
        BatchesPane moduleNode = (BatchesPane) DemMain.demMain.getModulePane(DemModule.BATCH);
        // Nothing is refreshed when getModulePane returns no batch pane.
        if (moduleNode == null) {
            return;
        }
        Object[] children = moduleNode.table.getElements();
        // Linear search by id; only the first Batch row with that id is refreshed.
        for (Object child : children) {
            if (child instanceof Batch && ((Batch) child).getId() == batchId) {
                moduleNode.table.refreshElement(child);
                break;
            }
        }
    }

    /**
     * Called from the message-column link. pageId selects the page instance and taskId the row.
     */
    public static void viewDetail(String pageId, String taskId) {
        BatchServerLogExecutePage batchExecutePage = batchExecutePageMap.get(pageId);
        batchExecutePage.doViewDetail(taskId);
    }

    private void doViewDetail(String taskId) {
        Object elements[] = taskTable.getElements();

        // Only rows currently loaded in the table are searched, and every row with a matching id
        // opens its dialog. A non-empty executor message is used as the dialog text even when an
        // exception exists. Otherwise the exception message is used. A task with neither opens
        // nothing.
        for (Object element : elements) {
            BatchShowableTask task = (BatchShowableTask) element;
            if (task.getId().equals(taskId)) {
                if (task.getException() != null) {
                    if (CStringUtil.isNotEmpty(task.getExecutorMsg())) {
                        SimpleMessageDialog.openErrorDialog(task.getExecutorMsg(), task.getException());
                    } else {
                        SimpleMessageDialog.openErrorDialog(task.getException().getMessage(), task.getException());
                    }
                } else {
                    if (CStringUtil.isNotEmpty(task.getExecutorMsg())) {
                        SimpleMessageDialog.openErrorDialog(task.getExecutorMsg());
                    }
                }
            }
        }
    }

    /*
     * 任务执行情况表
     *
     */
    class TaskTable extends CommonTable {

        protected String[] getColumnHeaders() {
            // Column 0 has no header; it holds the status icon from getColumnImage.
            String[] headers = new String[]{"", "任务", "状态", "消息", "耗时"};
            return headers;
        }

        protected Alignment getColumnAlign(int columnIndex) {
            switch (columnIndex) {
                case 2:
                case 3:
                    return Alignment.CENTER;
                default:
                    return super.getColumnAlign(columnIndex);
            }
        }

        protected Object getColumnText(Object element, int columnIndex) {
            BatchShowableTask task = (BatchShowableTask) element;
            // A non-empty executor message counts as a warning. It changes the status text and
            // turns the message cell into a link.
            boolean hasWarning = CStringUtil.isNotEmpty(task.getExecutorMsg());

            switch (columnIndex) {
                case 1:
                    return task.getTaskName();
                case 2:
                    return task.getRunStatusStr(hasWarning);
                case 3:
                    if (hasWarning || task.getException() != null) {
                        // Column 3 is not escaped (see getColumnEscapeHTML), so this anchor
                        // renders as a link calling batchServerLogViewDetail(pageId, taskId). The
                        // plain status text below is escaped here instead.
                        return new StringBuilder().append("<a href=\"javascript:batchServerLogViewDetail('").append(pageId).append("','").append(task.getId()).append("')\">查看详细信息</a>").toString();
                    }
                    if (CStringUtil.isNotEmpty(task.getStatusMsg())) {
                        return SafeHtmlUtils.htmlEscape(task.getStatusMsg());
                    } else {
                        return null;
                    }
                case 4:
                    return CDateUtil.getTimeStr(task.getTime());
                default:
                    return super.getColumnText(element, columnIndex);
            }
        }

        protected Object getColumnWidthCommon(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return 20;
                case 1:
                    // "*" lets the task name column take the width the fixed columns leave.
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

        protected boolean getColumnEscapeHTML(int columnIndex) {
            switch (columnIndex) {
                case 3:
                    return false;
                default:
                    return super.getColumnEscapeHTML(columnIndex);
            }
        }

        protected ListGridFieldType getColumnType(int columnIndex) {
            if (columnIndex == 0) {
                return ListGridFieldType.IMAGE;
            } else {
                return super.getColumnType(columnIndex);
            }
        }

        protected String getColumnImage(Object element, int columnIndex) {
            if (columnIndex == 0) {
                BatchShowableTask task = (BatchShowableTask) element;
                boolean hasWarning = CStringUtil.isNotEmpty(task.getExecutorMsg());
                // A succeeded task with an executor message shows the warning icon. Statuses not
                // listed get an empty image.
                switch (task.getTaskStatus()) {
                    case WAIT:
                        return Images.WAITING;
                    case RUN:
                        return Images.EXECUTING;
                    case SUCC:
                        return hasWarning ? Images.WARNING : Images.FINISH;
                    case FAIL:
                        return Images.ERROR;
                    case CANCEL:
                        return Images.CANCEL;
                    default:
                        return "";
                }

            } else {
                return super.getColumnImage(element, columnIndex);
            }
        }

        protected void onDoubleClick(Object element, int rowNum, int columnNum) {
            if (columnNum != 3) {
                return;
            }

            // Shows the same text the cell renders: raw link HTML for warning or exception rows,
            // the escaped message otherwise, and an empty string when there is none.
            Object columnText = getColumnText(element, columnNum);
            String value = columnText != null ? columnText.toString() : "";
            new ValueViewDialog(null, "消息", value).draw();
        }

        /**
         * The page number and, below, the total row count are both reported as -1L.
         */
        public long getCurPageNumber() {
            return -1L;
        }

        protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
            afterGetTotalRowCount(-1L, curPageNumber, reloadData);
        }

        protected void reloadData(long pageSize, long curPageNumber) {
            // The request uses the pageSize and page number CommonTable passes, for the outer
            // page's current batch.
            batchService.getBatchTasks(batch, pageSize, curPageNumber, new AsyncCallback<List<BatchShowableTask>>() {
                public void onSuccess(List<BatchShowableTask> result) {
                    // A null or empty result leaves the previous rows in place instead of clearing
                    // the table.
                    if (result == null || result.size() == 0) {
                        return;
                    }
                    taskTable.setElements(result.toArray());
                }

                // Failures are ignored; while polling, the next tick requests the rows again.
                public void onFailure(Throwable caught) {

                }
            });
        }

    }

}
