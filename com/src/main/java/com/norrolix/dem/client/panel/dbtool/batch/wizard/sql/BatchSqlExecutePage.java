/*
 * Runs a batch SQL execution as a wizard page and streams its log into a console. When the page is
 * shown, afterCurrentPageShow starts a new run on the server. A finished earlier run is read once;
 * otherwise a 500 ms timer keeps calling refreshConsoleLog. Each fetch sends the execute id, the
 * last log id already read, and the level and task chosen in the toolbar. It appends the new
 * lines, remembers the newest log id and grows the task list. When the server reports the run
 * finished, the timer is cancelled and container buttons 2 and 3 are enabled again. Changing a
 * filter clears the console, resets the log position and bumps a generation counter, so late
 * replies fetched under older filters are dropped.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.sql;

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
 * 批量执行的执行页面
 */
public class BatchSqlExecutePage extends CommonWizardPage {

    /**
     * Key of the "no filter" choice in both select items; while it is selected, refreshConsoleLog
     * sends no level or task filter.
     */
    private static final String ALL_STR = "all";
    private SelectItem logLevelSelectItem;
    private SelectItem taskIdSelectItem;
    private Console console;
    private CommonButton downloadButton;
    private IBatchServiceAsync batchService = GWT.create(IBatchService.class);


    /**
     * Static map keyed by pageId; destroy removes this page's entry.
     */
    private static Map<String, BatchSqlExecutePage> batchExecutePageMap = new HashMap<String, BatchSqlExecutePage>(4);

    private String pageId;
    private Batch batch;
    private Timer timer;
    /**
     * Cleared when the start request or a log fetch fails; refreshConsoleLog then ends the run
     * through executeFinished instead of polling on.
     */
    private boolean startTimer = true;
    /**
     * Id of the newest log entry shown. It is sent as filter 2 so each fetch returns only later
     * entries, and reset to 0 to read the whole log again.
     */
    private long lastLogItemId;
    /**
     * Bumped when the filters change; a log response fetched under an older value is dropped.
     */
    private int logRequestGeneration;
    /**
     * True while a log fetch is waiting for its reply; the timer skips its tick meanwhile.
     */
    private boolean logRequestPending;
    /**
     * Task choices keyed by "task_id_" plus the task id, with ALL_STR first, filled in from log
     * entries as they arrive.
     */
    private LinkedHashMap<String, String> taskIdMap = new LinkedHashMap<String, String>();

    /**
     * 构造函数
     */
    public BatchSqlExecutePage() {
        super("EXECUTE_PAGE_SQL");
        this.pageId = CIDGenerator.generate();
        setTitle("\u6279\u91cf\u6267\u884cSQL\u8bed\u53e5");
    }

    @Override
    public void beforePreviousPageShow(final BooleanCallback callback) {
        callback.execute(true);
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        callback.execute(true);
    }

    @Override
    public void afterCurrentPageShow() {
        // Reset all per-run state, since the same page instance can be shown again for another
        // run.
        startTimer = true;
        console.clear();
        lastLogItemId = 0;
        setDescription("");
        taskIdMap.clear();
        taskIdMap.put(ALL_STR, "-\u4efb\u52a1\u7f16\u53f7-");
        logLevelSelectItem.setValue(ALL_STR);
        taskIdSelectItem.setValue(ALL_STR);
        batch = ((BatchWizard) getWizard()).getBatch();
        // Only a new run is started on the server, with a callback URL built from the configured
        // callback IP. Success needs no handling because progress arrives through log polling.
        if (batch.isNewExecute()) {
            batchService.executeBatch(GWTUtil.getLocalModuleBaseURL(DEM.config.callback_ip.value), batch,
                    new AsyncCallback<Void>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            // On failure: stop polling, enable the buttons again, report the
                            // error, click container button 0, and ask the server to delete the
                            // batch's execute record.
                            startTimer = false;
                            executeFinished();
                            SimpleMessageDialog.openError("\u6267\u884c\u4efb\u52a1\u5931\u8d25!", caught);
                            getContainer().getButton(0).fireEvent(new ClickEvent(getContainer().getButton(0).getJsObj()));
                            batchService.deleteBatchExecute(batch, new AsyncCallback<Void>() {
                                @Override
                                public void onFailure(Throwable caught) {
                                    SimpleMessageDialog.openError("\u6267\u884c\u4efb\u52a1\u5931\u8d25!", caught);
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
        // A run that had already finished is read once, without starting the timer.
        if (!batch.isNewExecute() && batch.getLastBatchExecute().isFinished()) {
            //说明只是读取运行记录，不用开定时器
            refreshConsoleLog();
            return;
        }
        // Skipped once startTimer is false.
        if (startTimer) {
            setDescription("\u6b63\u5728\u6267\u884c\u6279\u91cf\u6267\u884c\u4efb\u52a1");
            timer = new Timer() {
                @Override
                public void run() {
                    // Skip the tick while a fetch is outstanding so at most one request is in
                    // flight; a later tick tries again.
                    if (!logRequestPending) {
                        refreshConsoleLog();
                    }
                }
            };
            //刷新间隔：500毫秒
            timer.scheduleRepeating(500);
        }
    }

    /**
     * Builds the filter list from the run and toolbar state, fetches the matching log entries and
     * applies them. It is called by the timer, after a filter change on a finished run, and once
     * for a finished earlier run.
     */
    private void refreshConsoleLog() {
        // After a failure has cleared startTimer, the next call stops the timer and enables the
        // buttons, yet still performs this fetch.
        if (!startTimer) {
            executeFinished();
        }
        final List<BatchExecuteLogFilter> filterList = new ArrayList<BatchExecuteLogFilter>();
        // Captured so the reply can be matched to the filters it was requested under.
        final int generation = logRequestGeneration;

        // 按执行编号过滤
        BatchExecuteLogFilter filter = new BatchExecuteLogFilter();
        filter.setFilterType(1);
        filter.setFilterValue(String.valueOf(batch.getExecuteId()));
        filterList.add(filter);

        // 只取上次读取之后的日志
        filter = new BatchExecuteLogFilter();
        filter.setFilterType(2);
        filter.setFilterValue(String.valueOf(lastLogItemId));
        filterList.add(filter);

        // The level filter is sent as the LogLevel's id; choosing WARN sends LogLevel.WARN.id.
        String logLevel = CStringUtil.trimToEmpty(logLevelSelectItem.getValueAsString());
        if (CStringUtil.isNotEmpty(logLevel) && !logLevel.equals(ALL_STR)) {
            filter = new BatchExecuteLogFilter();
            filter.setFilterType(3);
            filter.setFilterValue(String.valueOf(LogLevel.valueOf(logLevel).id));
            filterList.add(filter);
        }

        String taskId = CStringUtil.trimToEmpty(taskIdSelectItem.getValueAsString());
        if (CStringUtil.isNotEmpty(taskId) && !taskId.equals(ALL_STR)) {
            filter = new BatchExecuteLogFilter();
            filter.setFilterType(4);
            // Strip the key prefix so only the task id is sent; "task_id_17" becomes "17".
            filter.setFilterValue(taskId.substring("task_id_".length()));
            filterList.add(filter);
        }
        // Set before the call so the timer does not start a second fetch.
        logRequestPending = true;
        batchService.getBatchExecuteByIdWithLogs(filterList, new AsyncCallback<BatchExecute>() {
            @Override
            public void onFailure(Throwable caught) {
                logRequestPending = false;
                SimpleMessageDialog.openError("\u83b7\u53d6\u8fd0\u884c\u65e5\u5fd7\u5931\u8d25!", caught);
                // A failed fetch stops polling: the next refreshConsoleLog call ends the run
                // through executeFinished.
                startTimer = false;
            }

            @Override
            public void onSuccess(BatchExecute batchExecute) {
                logRequestPending = false;
                // Replies fetched before the last filter change are discarded, so entries matching
                // the old filters never reach the cleared console.
                if (generation != logRequestGeneration) {
                    return;
                }
                List<BatchExecuteLog> executeLogList = batchExecute.getExecuteLogList();
                List<Console.Item> itemList = new ArrayList<Console.Item>();
                boolean updateTaskIdSelectItem = false;
                for (int i = 0; i < executeLogList.size(); i++) {
                    BatchExecuteLog batchExecuteLog = executeLogList.get(i);
                    // Task id -1 never becomes a choice. Every other new task id is added once,
                    // and the select list is rebuilt only when something was added.
                    if (batchExecuteLog.getTaskId() != -1L &&
                            !taskIdMap.containsKey("task_id_" + batchExecuteLog.getTaskId())) {
                        taskIdMap.put("task_id_" + batchExecuteLog.getTaskId(), String.valueOf(batchExecuteLog.getTaskId()));
                        updateTaskIdSelectItem = true;
                    }
                    Console.Item item = new Console.Item(batchExecuteLog.getLevel(), batchExecuteLog.getContent());
                    itemList.add(item);
                }
                if (itemList.size() > 0) {
                    console.append(itemList.toArray(new Console.Item[]{}));
                    // The last entry's id becomes the lower bound of the next fetch. An empty
                    // reply leaves it unchanged, so the same range is asked for again.
                    lastLogItemId = executeLogList.get(executeLogList.size() - 1).getId();
                }
                // Store the latest execute state, which clearConsoleAndRefreshConsoleLog reads to
                // see whether the run has finished, then refresh the batch's row in the batches
                // pane.
                batch.setLastBatchExecute(batchExecute);
                refreshBatchNode(batch.getId());
                if (batchExecute.isFinished()) {
                    // Status 3 selects one description; any other finished status selects the
                    // other.
                    if (batchExecute.getStatus() == 3) {
                        setDescription("\u6279\u91cf\u6267\u884c\u5b8c\u6210");
                    } else {
                        setDescription("\u6279\u91cf\u6267\u884c\u5931\u8d25");
                    }
                    executeFinished();
                }
                if (updateTaskIdSelectItem) {
                    // Choices are sorted by key as strings: "all" comes before every "task_id_"
                    // key, and "task_id_10" sorts before "task_id_9".
                    List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(taskIdMap.entrySet());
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
                    // The select item gets a sorted copy, while taskIdMap keeps its insertion
                    // order for the containsKey checks.
                    taskIdSelectItem.setValueMap(newTaskIdMap);
                }
            }
        });
    }

    /**
     * Stops polling and enables container buttons 3 and 2, which updateButtonsAfterCurrentPageShow
     * disabled when the page was shown.
     */
    private void executeFinished() {
        cancelTimer();
        getContainer().getButton(3).enable();
        getContainer().getButton(2).enable();
    }

    private void cancelTimer() {
        // timer stays null until a running execution is shown, so executeFinished and destroy can
        // both call this safely first.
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

        StaticTextItem actionTitleItem = new StaticTextItem();
        actionTitleItem.setShowTitle(false);
        actionTitleItem.setWrap(false);
        actionTitleItem.setValue("\u6279\u91cf\u6267\u884c\u65e5\u5fd7");
        toolStrip.addFormItem(actionTitleItem);
        toolStrip.addFill();

        // Export first asks the server to write the log file. It then downloads the file through
        // the fileDownload endpoint, passing the batch module and an identity of batch id, execute
        // id and file name, such as "7/42/nightly.log".
        downloadButton = new CommonButton(1);
        downloadButton.setTitle("\u5bfc\u51fa\u65e5\u5fd7");
        downloadButton.setIcon(Images.DOWN_LOAD);
        downloadButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                final String fileName = batch.getName() + ".log";
                batchService.exportExecuteLogs(batch, new AsyncCallback<Void>() {
                    @Override
                    public void onFailure(Throwable t) {
                        SimpleMessageDialog.openError(new StringBuilder().append("\u5bfc\u51fa\u65e5\u5fd7\u6587\u4ef6")
                                .append("(").append(fileName).append(")").append("\u5931\u8d25!").toString(), t);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        String identity = new StringBuilder().append(batch.getId()).append("/").append(batch.getExecuteId()).append("/").append(fileName).toString();
                        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                        params.add(new Pair<String, String>("module", DemModule.BATCH.toString()));
                        params.add(new Pair<String, String>("identity", identity));
                        Download2File downloadFile = new Download2File("fileDownload", params);
                        downloadFile.download();
                    }
                });
            }
        });
        logLevelSelectItem = new SelectItem();
        logLevelSelectItem.setName("logLevelSelectItem");
        logLevelSelectItem.setShowTitle(false);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(ALL_STR, "-\u65e5\u5fd7\u7ea7\u522b-");
        map.put(LogLevel.INFO.toString(), LogLevel.INFO.toString());
        map.put(LogLevel.WARN.toString(), LogLevel.WARN.toString());
        map.put(LogLevel.ERROR.toString(), LogLevel.ERROR.toString());
        logLevelSelectItem.setValueMap(map);
        logLevelSelectItem.setDefaultValue(ALL_STR);
        // A change to either filter goes through clearConsoleAndRefreshConsoleLog.
        logLevelSelectItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                clearConsoleAndRefreshConsoleLog();
            }
        });

        taskIdSelectItem = new SelectItem();
        taskIdSelectItem.setName("taskIdSelectItem");
        taskIdSelectItem.setShowTitle(false);
        // Replaces the field's initial map; afterCurrentPageShow clears and refills this same
        // instance each time the page is shown.
        taskIdMap = new LinkedHashMap<String, String>();
        taskIdMap.put(ALL_STR, "-\u4efb\u52a1\u7f16\u53f7-");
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
        CommonButton nextButton = getContainer().getButton(1);
        nextButton.setTitle("\u4e0b\u4e00\u6b65");
        nextButton.setTooltip(nextButton.getTitle());
        CommonButton finishButton = getContainer().getButton(2);
        finishButton.setTitle("\u91cd\u65b0\u914d\u7f6e");
        finishButton.setTooltip(finishButton.getTitle());
        // All container buttons stay disabled while the run is in progress; executeFinished
        // enables two of them again.
        getContainer().disableButtons();
    }

    @Override
    public void destroy() {
        //从引用map中去掉
        batchExecutePageMap.remove(pageId);
        // Cancel the timer so no fetch is scheduled after the page is gone.
        cancelTimer();
        super.destroy();
    }

    /**
     * Finds the batches module pane and refreshes the first table element that is a Batch with the
     * given id; does nothing if the pane is absent.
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

    private void clearConsoleAndRefreshConsoleLog() {
        // Bump the generation so an in-flight reply under the old filters is dropped, then read
        // from the start. While a run is going, the timer does that read on its next tick. A
        // finished run has no timer, so it is read here.
        logRequestGeneration++;
        console.clear();
        lastLogItemId = 0;
        if (batch.getLastBatchExecute().isFinished()) {
            refreshConsoleLog();
        }
    }
}
