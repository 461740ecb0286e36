/*
 * Starts or resumes a batch server-log execution from a wizard page and polls its progress into a
 * task table. On show, the page registers itself in a static map under a generated id and, for a
 * new execution, starts the batch through the RPC service. It then polls every 500 ms with
 * refresh, which reloads the task rows, updates the status label and refreshes the matching row in
 * the batches pane. Polling stops and wizard buttons are re-enabled once the execution reports
 * finished or the start request fails. Detail links in the message column reach back through the
 * static map to the page that drew them.
 */
package com.norrolix.dem.client.panel.dma.batch.serverlog;

import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecute;
import com.norrolix.dem.client.pane.BatchesPane;
import com.norrolix.dem.client.panel.dma.batch.DatabaseGroupBatchWizard;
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

public class DatabaseGroupServerLogExecutePage extends CommonConfigWizardPage {

	static {
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.batchServerLogViewDetail1 = $entry(function(a0, a1) { @com.norrolix.dem.client.panel.dma.batch.serverlog.DatabaseGroupServerLogExecutePage::viewDetail(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
	}-*/;
	
	private IBatchServiceAsync batchService = GWT.create(IBatchService.class);
	
	private CommonButton downloadButton; 
	private Label statusLabel;
	private CommonTable taskTable;
	/**
	 * Lets the static viewDetail handler find the live page from the page id embedded in its
	 * links; entries are added on each show and removed in destroy.
	 */
	public static Map<String,DatabaseGroupServerLogExecutePage> batchExecutePageMap = new HashMap<String,DatabaseGroupServerLogExecutePage>();
	/**
	 * Repeating poll timer; it stays null until a show that polls, and executeFinished or destroy
	 * cancel it.
	 */
	private Timer timer;
	/**
	 * Set on each show and cleared when the start request fails; once false, the next refresh
	 * stops polling and re-enables buttons.
	 */
	private boolean startTimer = true;
	private String pageId;
	private Batch batch;
	
	public DatabaseGroupServerLogExecutePage(){
		super("EXECUTE_PAGE_SERVERLOG");
		// Generated once per instance so that several open pages keep separate entries in
		// batchExecutePageMap.
		pageId = CIDGenerator.generate();
		setTitle("批量执行Server Log");
	}
	
	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
	}

	@Override
	public void afterCurrentPageShow() {
		
		// Registered on every show rather than in the constructor; putting the same id again just
		// replaces the entry.
		batchExecutePageMap.put(pageId, this);
		
		setDescription("");
		statusLabel.setContents("");
		taskTable.removeElements();
		// Reset so that a page shown again after a failed start polls again.
		startTimer = true;
		
		batch = ((DatabaseGroupBatchWizard)getWizard()).getBatch();
		// RPC callbacks run only after this method returns, so startTimer is still true at the
		// check below and the timer is created for a new execution; a failed start later cancels
		// it through executeFinished.
		if(batch.isNewExecute()){
			batchService.executeBatch(GWT.getModuleBaseURL(),batch, new AsyncCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
				}
				@Override
				public void onFailure(Throwable caught) {
					startTimer = false;
					executeFinished();
					SimpleMessageDialog.openError("执行任务失败!",caught);
				}
			});
		}
		
		// An earlier execution that has already finished needs one refresh to fill the table and
		// set the final description, and no polling.
		if(!batch.isNewExecute() && batch.getLastBatchExecute().isFinished()){
			refresh();
			return;
		}

		if(startTimer){
			setDescription("正在执行批量执行任务");
			
			timer = new Timer(){
	            @Override
	            public void run() {
	            	refresh();
	            }
	        };
	        // Each tick calls refresh without waiting for replies from earlier ticks.
	        timer.scheduleRepeating(500);
		}
	}
	
	private void refresh(){
		// After a failed start the flag is false, so this stops the timer and re-enables buttons,
		// but the execution state is still fetched once more below.
		if(!startTimer){
			executeFinished();
		}
		
		batchService.getBatchExecuteById(String.valueOf(batch.getExecuteId()), new AsyncCallback<BatchExecute>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取失败!", caught);
			}
			@Override
			public void onSuccess(BatchExecute batchExecute) {
				// Reloads the task rows from page 1 on every successful poll, so the table follows
				// tasks as their status changes.
				taskTable.refreshData(1);
				
				statusLabel.setContents(batchExecute.getInfo());
				// Keeps the wizard's batch current, so a later show sees the finished execution at
				// the isFinished check and skips polling.
				batch.setLastBatchExecute(batchExecute);
				refreshBatchNode(batch.getId());
				
				if(batchExecute.isFinished()){
					// Only status 3 is shown as completed; any other finished status is shown as
					// failed.
					if(batchExecute.getStatus()==3){
						setDescription("批量执行完成");
					} else {
						setDescription("批量执行失败");
					}
					executeFinished();
				}
			}
		});
	}

	/**
	 * Ends polling and re-enables wizard buttons 2 and 3, which updateButtonsAfterCurrentPageShow
	 * disabled while the execution runs.
	 */
	private void executeFinished() {
		cancelTimer();
		getContainer().getButton(3).enable();
		getContainer().getButton(2).enable();
	}
	
	private void cancelTimer() {
		if(timer!=null){
			timer.cancel();
		}
	}
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		ToolStrip toolStrip = createToolStrip();
		pageLayout.addMember(toolStrip);
		
		taskTable = new TaskTable();
		taskTable.setWidth100();
		taskTable.setHeight100();
		taskTable.setStyleName("unBorderBottom");
		pageLayout.addMember(taskTable);
	}
	
	/**
	 * Lists the execution's tasks as an icon column, task name, run status, message and elapsed
	 * time, loading rows through getBatchTasks.
	 */
	class TaskTable extends CommonTable{
		@Override
		protected String[] getColumnHeaders() {
			return new String[]{"","任务","状态","消息","耗时"};
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			switch (columnIndex) {
			case 2:
			case 3:
				return Alignment.CENTER;
			default:
				break;
			}
			return super.getColumnAlign(columnIndex);
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			BatchShowableTask task = (BatchShowableTask)element;
			// A non-empty executor message counts as a warning, which changes the status text, the
			// icon and whether a detail link is shown.
			boolean hasWarning = CStringUtil.isNotEmpty(task.getExecutorMsg());
			switch (columnIndex) {
			case 1:
				return task.getTaskName();
			case 2:
				return task.getRunStatusStr(hasWarning);
			case 3:
				// The link calls the window function exported in the static block with this page's
				// id and the task id, so viewDetail can find the task again; because this column's
				// HTML is not escaped, plain status messages are escaped here instead.
				if(hasWarning || task.getException()!=null){
					return "<a href=\"javascript:" +
							"batchServerLogViewDetail1('" + 
							pageId+"','"+task.getId() + 
							"')\">查看详细信息</a>";
				} else {
					return CStringUtil.isNotEmpty(task.getStatusMsg())?SafeHtmlUtils.htmlEscape(task.getStatusMsg()):null;
				}
			case 4:
				return CDateUtil.getTimeStr(task.getTime());
			}
			return super.getColumnText(element, columnIndex);
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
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
			}
			return super.getColumnWidthCommon(columnIndex);
		}
		
		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			switch (columnIndex) {
			// Column 3 is rendered as raw HTML, so the detail link in column 3 is
			// clickable.
			case 3:
				return false;
			}
			return super.getColumnEscapeHTML(columnIndex);
		}
		
		@Override
		protected ListGridFieldType getColumnType(int columnIndex) {
			if(columnIndex==0){
				return ListGridFieldType.IMAGE;
			}
			return super.getColumnType(columnIndex);
		}

		@Override
		protected String getColumnImage(Object element, int columnIndex) {
			if(columnIndex==0){
				BatchShowableTask task = (BatchShowableTask)element;
				boolean hasWarning = CStringUtil.isNotEmpty(task.getExecutorMsg());
				switch(task.getTaskStatus()){
					case WAIT:{
						return Images.WAITING;
					}
					case RUN:{
						return Images.EXECUTING;
					}
					case SUCC:{
						// A task that succeeded but carries an executor message shows the warning
						// icon instead of the finish icon.
						return hasWarning?Images.WARNING:Images.FINISH;
					}
					case FAIL:{
						return Images.ERROR;
					}
					case CANCEL:{
						return Images.CANCEL;
					}
					default:{
						return "";
					}
				}
			}
			return super.getColumnImage(element, columnIndex);	
		}

		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			if(columnNum!=3){
				return;
			}
			// Shows the same value column 3 displays, either the link markup or the escaped
			// message, or an empty string when there is none.
			Object columnText = getColumnText(element, columnNum);
			String value = columnText!=null?columnText.toString():"";
			
			new ValueViewDialog(null,"消息",value).draw();
		}

		@Override
		public long getCurPageNumber() {
			// This override and getTotalRowCount both report -1, the total being passed to
			// afterGetTotalRowCount without asking the service for a count.
			return -1;
		}

		@Override
		protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
			taskTable.afterGetTotalRowCount(-1, curPageNumber, reloadData);
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			batchService.getBatchTasks(batch,pageSize, curPageNumber, new AsyncCallback<List<BatchShowableTask>>(){
				@Override
				public void onSuccess(List<BatchShowableTask> result) {
					// A null or empty reply leaves the rows already shown in place, and the
					// failure branch does nothing, so a failed load also keeps the previous rows.
					if(result==null||result.size()==0){
						return;
					}
					taskTable.setElements(result.toArray());
				}
				@Override
				public void onFailure(Throwable caught) {
				}
			});
		}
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
		
		toolStrip.addFill();

		downloadButton = new CommonButton(1);
		downloadButton.setTitle("下载");
		downloadButton.setIcon(Images.DOWN_LOAD);
		downloadButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The server-side key is batch id, underscore, execute id and ".zip", so batch 7
				// with execute 12 gives "7_12.zip", while the browser saves the file under the
				// batch name plus ".zip".
				String identity =  new StringBuilder()
						.append(batch.getId()).append("_")
						.append(batch.getExecuteId()).append(".zip").toString();
				String customFileName = new StringBuilder()
						.append(batch.getName()).append(".zip").toString();
				List<Pair<String, String>> params=new ArrayList<Pair<String,String>>();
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
		// All wizard buttons stay disabled until executeFinished enables buttons 2 and 3, so the
		// wizard buttons cannot be used while the batch runs.
		getContainer().disableButtons();
	}
	
	@Override
	public void destroy() {
		// Dropping the map entry and cancelling the timer keep further polls and link handlers
		// from reaching a destroyed page.
		batchExecutePageMap.remove(pageId);
		cancelTimer();
		super.destroy();
	}
	
	/**
	 * Refreshes the row of the batch with this id in the batches module pane so the list shows the
	 * latest execution; it does nothing when the pane lookup returns null, and only the first
	 * matching row is refreshed.
	 */
	public static void refreshBatchNode(long batchId){
		BatchesPane moduleNode = (BatchesPane)DemMain.demMain.getModulePane(DemModule.BATCH);
		if(moduleNode==null){
			return ;
		}
		for (Object obj : moduleNode.table.getElements()) {
			if(!(obj instanceof Batch)){
				continue;
			}
			Batch batchTmp = (Batch)obj;
			if(batchTmp.getId()==batchId){
				moduleNode.table.refreshElement(obj);
				break;
			}
		}
	}
	
	/**
	 * Entry point for the exported batchServerLogViewDetail1 function; it looks up the page that
	 * drew the link by its id.
	 */
	public static void viewDetail(String pageId, String taskId) {
		DatabaseGroupServerLogExecutePage batchExecutePage = batchExecutePageMap.get(pageId);
		batchExecutePage.doViewDetail(taskId);
	}

	/**
	 * Scans the shown rows for the task id; an exception takes priority, titled with the executor
	 * message when present and otherwise with the exception's own message, while a task with only
	 * an executor message gets a message-only dialog.
	 */
	private void doViewDetail(String taskId) {
		Object[] elements = taskTable.getElements();
		for (Object element : elements) {
			BatchShowableTask task = (BatchShowableTask)element;
			if(!task.getId().equals(taskId)){
				continue;
			}
			
			if(task.getException()!=null){
				if(CStringUtil.isNotEmpty(task.getExecutorMsg())){
					SimpleMessageDialog.openErrorDialog(task.getExecutorMsg(), task.getException());
				} else {
					SimpleMessageDialog.openErrorDialog(task.getException().getMessage(), task.getException());
				}
			} else if(CStringUtil.isNotEmpty(task.getExecutorMsg())){
				SimpleMessageDialog.openErrorDialog(task.getExecutorMsg());
			}
		}
	}
	
}
