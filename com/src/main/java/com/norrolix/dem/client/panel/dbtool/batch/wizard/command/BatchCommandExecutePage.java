/*
 * Shows the log of a batch execution in a console and keeps it current while the execution runs.
 * On each show the page resets its console and filters and reads the batch from the wizard. If the
 * execution is new, it asks the batch service to start it, then polls the service every
 * UPDATE_PERIOD ms. Each request carries filters for the execute id, the last log id already shown
 * and an optional level and task id, so only newer items are appended. The timer, lastLogItemId,
 * logRequestPending and consoleGeneration are shared by the timer tick, the async reply and the
 * two filter handlers. A reply that reports the execution finished cancels the timer and enables
 * wizard buttons 2 and 3.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.command;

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
import com.norrolix.dem.client.panel.dbtool.batch.wizard.IBatchPageConstant;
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

public class BatchCommandExecutePage extends CommonWizardPage {
    /**
     * Key of the "no filter" option in both select items; refreshConsoleLog adds no level or task
     * filter when a select holds this value.
     */
    private static final String ALL_STR = "all";
    private SelectItem logLevelSelectItem;
    private SelectItem taskIdSelectItem;
    private Console console;
    private IBatchServiceAsync batchService = GWT.create(IBatchService.class);
    private CommonButton downloadButton;
    private static Map<String, BatchCommandExecutePage> batchExecutePageMap = new HashMap<String, BatchCommandExecutePage>(4);
    private String pageId;
    private Batch batch;
    private Timer timer;
    /**
     * Set on every show and cleared only when starting the execution fails; while false,
     * refreshConsoleLog calls executeFinished first, and no polling timer is started if it is
     * already false when checked.
     */
    private boolean startTimer = true;
    /**
     * Id of the last log item appended, sent as filter type 2 so the next request returns only
     * newer items; reset to 0 whenever the console is cleared so the whole log is fetched again.
     */
    private long lastLogItemId;
    /** True while a log fetch is waiting for its reply; the timer skips its tick meanwhile. */
    private boolean logRequestPending;
    /** Raised each time the console is cleared; replies from an older value are dropped. */
    private int consoleGeneration;
    /**
     * Maps "task_id_<n>" to the shown label "<n>", starting with the ALL_STR entry; it grows as
     * replies bring unseen task ids.
     */
    private LinkedHashMap<String, String> taskIdMap = new LinkedHashMap<String, String>();

    public BatchCommandExecutePage() {
        super(IBatchPageConstant.EXECUTE_PAGE_COMMAND);
        pageId = CIDGenerator.generate();
        setTitle("批量执行Script");
    }

    @Override
    public void beforePreviousPageShow(final BooleanCallback callback) {
        callback.execute(true);
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {

    }

    @Override
    public void afterCurrentPageShow() {
        startTimer = true;
        console.clear();
        lastLogItemId = 0;
        setDescription("");
        taskIdMap.clear();
        taskIdMap.put(ALL_STR, "-任务编号-");

        logLevelSelectItem.setValue(ALL_STR);
        taskIdSelectItem.setValue(ALL_STR);

        // The batch is read fresh on each show and is shared with refreshConsoleLog, the export
        // button and the filter handlers.
        batch = ((BatchWizard) getWizard()).getBatch();
        if (batch.isNewExecute()) {
            // The service gets a callback URL built from the configured callback IP along with the
            // batch; success needs nothing here because polling reports progress.
            batchService.executeBatch(GWTUtil.getLocalModuleBaseURL(DEM.config.callback_ip.value), batch, new AsyncCallback<Void>() {
                @Override
                public void onSuccess(Void result) {

                }

                @Override
                public void onFailure(Throwable caught) {
                    // On failure, polling stops and buttons are enabled, the error is shown, a
                    // click is fired on container button 0, and the execution record is deleted
                    // through the service.
                    startTimer = false;
                    executeFinished();
                    SimpleMessageDialog.openError("执行任务失败!", caught);
                    BatchCommandExecutePage.this.getContainer().getButton(0).fireEvent(new ClickEvent(BatchCommandExecutePage.this.getContainer().getButton(0).getJsObj()));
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
        // Poll while the execution is new or the last one is still running; a finished execution
        // is shown with a single fetch instead.
        if (batch.isNewExecute() || !batch.getLastBatchExecute().isFinished()) {
            if (startTimer) {
                setDescription("正在执行批量执行任务");
                timer = new Timer() {
                    @Override
                    public void run() {
                        // A tick is skipped while a reply is outstanding, so two requests never
                        // carry the same lastLogItemId and append the same items twice; with a 500
                        // ms period and a reply taking 1.2 s, two ticks are skipped.
                        if (!logRequestPending) {
                            refreshConsoleLog();
                        }
                    }
                };
                timer.scheduleRepeating(IBatchPageConstant.UPDATE_PERIOD);
            }
        } else {
            refreshConsoleLog();
        }

    }

    /**
     * Builds the filter list from the execute id, lastLogItemId and the two select items, then
     * fetches the execution with its new log items and appends them to the console.
     */
    private void refreshConsoleLog() {

        // Once startTimer is false, each fetch also cancels the timer and enables buttons 2 and 3.
        if (!startTimer) {
            executeFinished();
        }
        List<BatchExecuteLogFilter> filterList = new ArrayList<BatchExecuteLogFilter>();

        // filter type 1: execute id
        BatchExecuteLogFilter filter = new BatchExecuteLogFilter();
        filter.setFilterType(1);
        filter.setFilterValue(String.valueOf(batch.getExecuteId()));
        filterList.add(filter);

        // filter type 2: only log items after the last one already shown
        filter = new BatchExecuteLogFilter();
        filter.setFilterType(2);
        filter.setFilterValue(String.valueOf(lastLogItemId));
        filterList.add(filter);


        String logLevel = CStringUtil.trimToEmpty(logLevelSelectItem.getValueAsString());
        if (CStringUtil.isNotEmpty(logLevel) && !logLevel.equals(ALL_STR)) {
            filter = new BatchExecuteLogFilter();
            filter.setFilterType(3);
            // The select holds the enum name, for example "WARN", and the filter carries that
            // constant's numeric id.
            filter.setFilterValue(String.valueOf(LogLevel.valueOf(logLevel).id));
            filterList.add(filter);
        }

        String taskId = CStringUtil.trimToEmpty(taskIdSelectItem.getValueAsString());
        if (CStringUtil.isNotEmpty(taskId) && !taskId.equals(ALL_STR)) {
            filter = new BatchExecuteLogFilter();
            filter.setFilterType(4);
            // Removes the prefix, so "task_id_12" is sent as "12".
            filter.setFilterValue(taskId.substring(IBatchPageConstant.TASK_ID_PREFIX_STR.length()));
            filterList.add(filter);
        }
        // The generation captured here is checked in the reply; if the console was cleared
        // meanwhile, the reply belongs to old filters and is dropped.
        final int generation = consoleGeneration;
        logRequestPending = true;
        batchService.getBatchExecuteByIdWithLogs(filterList, new AsyncCallback<BatchExecute>() {
            @Override
            public void onSuccess(BatchExecute batchExecute) {
                // Cleared before the generation check, so a dropped reply still lets the next
                // timer tick fetch.
                logRequestPending = false;
                if (generation != consoleGeneration) {
                    return;
                }
                List<BatchExecuteLog> executeLogList = batchExecute.getExecuteLogList();
                List<Console.Item> itemList = new ArrayList<Console.Item>();
                boolean updateTaskIdSelectItem = false;
                for (int i = 0; i < executeLogList.size(); i++) {
                    BatchExecuteLog batchExecuteLog = executeLogList.get(i);

                    // Items with task id -1 add no select entry; any other id not yet in the map
                    // adds one and marks the select for a rebuild.
                    if (batchExecuteLog.getTaskId() != -1 && !taskIdMap.containsKey(IBatchPageConstant.TASK_ID_PREFIX_STR + batchExecuteLog.getTaskId())) {
                        taskIdMap.put(IBatchPageConstant.TASK_ID_PREFIX_STR + batchExecuteLog.getTaskId(), String.valueOf(batchExecuteLog.getTaskId()));
                        updateTaskIdSelectItem = true;
                    }

                    Console.Item item = new Console.Item(batchExecuteLog.getLevel(), batchExecuteLog.getContent());
                    itemList.add(item);
                }
                if (itemList.size() > 0) {
                    console.append(itemList.toArray(new Console.Item[0]));
                    // The last item's id becomes the lower bound for the next poll; an empty reply
                    // leaves it unchanged.
                    lastLogItemId = executeLogList.get(executeLogList.size() - 1).getId();
                }
                // Stores the latest execution on the batch, which clearConsoleAndRefreshConsoleLog
                // reads to see whether it has finished, and refreshes the batch's row in the
                // batches pane.
                batch.setLastBatchExecute(batchExecute);
                refreshBatchNode(batch.getId());
                if (batchExecute.isFinished()) {
                    // status 3: executed successfully
                    if (batchExecute.getStatus() == 3) {
                        setDescription("批量执行完成");
                    } else {
                        setDescription("批量执行失败");
                    }
                    executeFinished();
                }

                if (updateTaskIdSelectItem) {
                    // Keys are sorted as strings, so "all" comes before every "task_id_" key, and
                    // "task_id_10" sorts before "task_id_2".
                    List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(taskIdMap.entrySet());
                    Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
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

            @Override
            public void onFailure(Throwable caught) {
                logRequestPending = false;
                SimpleMessageDialog.openError("获取运行日志失败!", caught);
            }
        });
    }

    /**
     * Can run more than once: cancelling a cancelled timer and enabling enabled buttons does no
     * harm.
     */
    private void executeFinished() {
        cancelTimer();
        getContainer().getButton(3).enable();
        getContainer().getButton(2).enable();
    }

    /**
     * The timer is null until a show starts polling, so destroy and executeFinished may call this
     * before any timer exists.
     */
    private void cancelTimer() {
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
        actionTitleItem.setValue("批量执行日志");

        toolStrip.addFormItem(actionTitleItem);

        toolStrip.addFill();

        // Export first asks the service to write the log file, then downloads it through
        // "fileDownload" with the module and an identity of batch id, execute id and file name,
        // for example "7/42/nightly.log".
        downloadButton = new CommonButton(1);
        downloadButton.setTitle("导出日志");
        downloadButton.setIcon(Images.DOWN_LOAD);
        downloadButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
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
        logLevelSelectItem = new SelectItem();
        logLevelSelectItem.setName("logLevelSelectItem");
        logLevelSelectItem.setShowTitle(false);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Level keys are the enum names, so LogLevel.valueOf in refreshConsoleLog maps a chosen
        // key back to its constant.
        map.put(ALL_STR, "-日志级别-");
        map.put(LogLevel.INFO.toString(), LogLevel.INFO.toString());
        map.put(LogLevel.WARN.toString(), LogLevel.WARN.toString());
        map.put(LogLevel.ERROR.toString(), LogLevel.ERROR.toString());
        logLevelSelectItem.setValueMap(map);
        logLevelSelectItem.setDefaultValue(ALL_STR);
        // Changing a filter clears the console and refetches from the first log item.
        logLevelSelectItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                clearConsoleAndRefreshConsoleLog();
            }
        });
        taskIdSelectItem = new SelectItem();
        taskIdSelectItem.setName("taskIdSelectItem");
        taskIdSelectItem.setShowTitle(false);
        // Replaces the map created at the field; afterCurrentPageShow clears and refills this
        // instance.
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
        CommonButton nextButton = getContainer().getButton(1);
        nextButton.setTitle("下一步");
        nextButton.setTooltip(nextButton.getTitle());

        CommonButton finishButton = getContainer().getButton(2);
        finishButton.setTitle("重新配置");
        finishButton.setTooltip(finishButton.getTitle());
        getContainer().disableButtons();
    }

    @Override
    public void destroy() {
        batchExecutePageMap.remove(pageId);
        cancelTimer();
        super.destroy();
    }

    /**
     * Finds the batch with this id in the batches pane table and refreshes the first matching row;
     * it does nothing when that pane is not open.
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
     * Clears the console, restarts from log id 0 and raises the generation so any pending reply is
     * dropped. It fetches at once only when the execution has finished; otherwise the running
     * timer's next tick fetches with the new filters.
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
