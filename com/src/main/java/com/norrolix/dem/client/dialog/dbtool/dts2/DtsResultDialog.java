/*
 * A window lists the runs of one DTS mode and lets the user inspect the tasks of each run. The
 * left tree holds one leaf per TaskExecutorResult, labelled by start time, and the right side
 * shows a progress summary, a search and status-filter toolbar, and a paged task table. Choosing a
 * leaf runs selectPage, which stores selectedExecuteResult; the table's count and page callbacks
 * read that field to query dtsConfigService with the current filters. Each instance registers
 * itself in a static map under a generated id, so the HTML links in the message column can reach
 * it through the exported global function viewDtsResultDetail.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2Async;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.ShowableException;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DtsResultDialog  extends Window{

	static {
		// Runs once when the class loads, so the global function exists before any detail link is
		// rendered in a table cell.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.viewDtsResultDetail = $entry(function(a0, a1) { @com.norrolix.dem.client.dialog.dbtool.dts2.DtsResultDialog::viewDetail(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
	}-*/;

	/**
	 * Left-hand tree of run nodes; selectPage and the delete action address its rows by index.
	 */
	private CommonTree formTree;
	/**
	 * Root whose children are the run nodes; each child's node object is the TaskExecutorResult it
	 * shows.
	 */
	private CommonTreeNode formTreeRootNode;
	private Label formLabel;
	protected Button okButton;
	protected Button cancleButton;		

	private VLayout mainVlayout;
	/**
	 * Mask laid over mainVlayout while the OK action runs; created in create() and recreated on
	 * demand by showMask.
	 */
	private ModalWindow modalWindow;
	
	DtsMode mode;
	/**
	 * Runs to show, one tree node each in list order; an empty list leaves the window without a
	 * selection.
	 */
	private List<TaskExecutorResult> executeResults;
	
	private Label statusLabel;
	private CommonTable taskTable;
	
	TextItem searchItem;
	SelectItem filterSatusItem;	
	private CommonButton viewMetaButton;
	
	IDtsConfigService2Async dtsConfigService = GWT.create(IDtsConfigService2.class);
	private IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	
	/**
	 * Run whose tasks fill the table; set by selectPage and cleared when the last run is deleted,
	 * and while null the table loads nothing.
	 */
	TaskExecutorResult selectedExecuteResult;
	
	/**
	 * Key of this instance in dtsResultDialogMap, embedded in every detail link the table renders.
	 */
	String dlgId;
	/**
	 * Registry that lets the static viewDetail find the window owning a clicked link; an entry
	 * lives from construction until destroy.
	 */
	public static Map<String, DtsResultDialog> dtsResultDialogMap = new HashMap<String, DtsResultDialog>(32);

	/**
	 * Registers the window right away, but builds no widgets; create() does that later.
	 */
	public DtsResultDialog(DtsMode plugin, List<TaskExecutorResult> executeResults){
		this.mode=plugin;
		this.executeResults = executeResults;
		
		dlgId = CIDGenerator.generate();
		dtsResultDialogMap.put(dlgId, this);
	}
	
	/**
	 * Every way of closing (header close, Cancel, okPressed) ends here, so the registry entry is
	 * always dropped with the widget.
	 */
	public void destroy(){
		dtsResultDialogMap.remove(dlgId);
		super.destroy();
	}
	
	/**
	 * Builds the whole widget tree before the native object is created, then centers the window
	 * and prepares the hidden mask.
	 */
	protected JavaScriptObject create() {
		setTitle(getDialogTitle());
	
		setShowMinimizeButton(true);
		setShowMaximizeButton(true);
		setIsModal(false);
		setShowModalMask(true);
		setCanDragReposition(true);
		setKeepInParentRect(true);
	
		setWidth(1000);
		setHeight(620);
		
		setLayoutMargin(0);
		mainVlayout = new VLayout();
		mainVlayout.setWidth100();
		mainVlayout.setHeight100();
		mainVlayout.setLayoutMargin(0);
		addItem(mainVlayout);
		
		// Must run before createDialog, because addExecuteResultPage attaches nodes to the tree
		// root built here.
		createWorkspace(mainVlayout);
		
		createButton(mainVlayout);
		createDialog();		

		// Closing from the header destroys the window rather than hiding it, which also
		// unregisters it from the map.
		addCloseClickHandler(new CloseClickHandler() {
			public void onCloseClick(CloseClickEvent event) {
				destroy();
			}
		});

		JavaScriptObject jsobj = super.create(); 
		centerInPage();
		
		// Created only after super.create() so that mainVlayout already exists natively; it starts
		// hidden.
		modalWindow = new ModalWindow(mainVlayout);
		modalWindow.hide();
		
		return jsobj;
	}

	/**
	 * The first page is selected here, after create() has added the tree nodes that selectPage
	 * reads.
	 */
	protected void onInit() {
		super.onInit();
		
		initDialog();		
	}

	/**
	 * 获取对话框图标
	 */
	protected String getDialogImg() {
		return Images.RESULT;
	}		

	/**
	 * Joins the mode type name, the word for result and the mode name, e.g. type "迁移" and mode
	 * "job1" give "迁移结果-job1".
	 */
	private String getDialogTitle() {
		return mode.getDtsModeType().getName()+"结果-"+mode.getName();
	}

	/**
	 * Adds the runs in list order, so at startup tree row i holds executeResults.get(i).
	 */
	protected void createDialog() {
		for(TaskExecutorResult result : executeResults){
			addExecuteResultPage(result);			
		}
	}
	
	protected void initDialog() {
		// With no runs nothing is selected, so the table's loaders return early and the table
		// stays empty.
		if(executeResults.size()>0){
			selectPage(0);
		}
	}	

	/**
	 * Adds a leaf for one run whose single column shows its start time and whose context menu
	 * deletes the run on the server.
	 */
	private void addExecuteResultPage(final TaskExecutorResult result){

		CommonTreeNode treeNode = new CommonTreeNode(formTreeRootNode,result) {
			public boolean hasChild() {
				return false;
			}

			public String getNodeImage() {
				return Images.PROPERTY;
			}

			public String getColumnText(int columnIndex) {
				return result.getStartTime();
			}

			public CommonContextAction[] getSingleActions() {
				final CommonTreeNode node = this;
				return new CommonContextAction[] {

						new CommonContextAction() {

							public String getActionImage() {
								return Images.DELETE;
							}

							public String getActionImageDisabled() {
								return Images.DELETE_DISABLED;
							}

							public String getActionName() {
								return "删除迁移结果";
							}

							public void run(int rowNum, int columnNum, ListGridRecord... selection) {
								dtsConfigService.deleteExecuteResult(mode.getDtsModeType(), result.getId(), result.getExecuteId(), -1,new AsyncCallback<Void>(){
									public void onFailure(Throwable caught) {
										SimpleMessageDialog.openError("刪除失败!", caught);
									}

									public void onSuccess(Void result) {
										SimpleMessageDialog.openInformation("删除成功!");
										// The node was captured as node because inside this
										// callback this refers to the callback, not the tree node.
										formTreeRootNode.removeChild(node);
										
										//更新
										if (formTreeRootNode.getChildNodes().size() > 0) {
											formTree.selectRecord((Record)formTreeRootNode.getChildNodes().get(0));											
											selectPage(0);
										}else{
											// Clearing the selection makes later table refreshes
											// return without a server call.
											selectedExecuteResult = null;
											formLabel.setContents(mode.getDtsModeType().getName()+"结果");
											
											taskTable.setElements(new Object[0]);											
											statusLabel.setContents("");
										}										
									}									
								});								
							}
						}

				};
			}
		
		};
		
		formTreeRootNode.addChild(treeNode);
		// Only the first node added is highlighted; the data for it is loaded by selectPage in
		// onInit.
		if (formTreeRootNode.getChildNodes().size() == 1) {
			formTree.selectRecord(treeNode);
		}
		
	}

	/**
	 * Lays out a fixed 200-pixel tree column on the left and, on the right, the title label above
	 * the run details.
	 */
	private void createWorkspace(VLayout mainVlayout) {	
		HLayout hlayout = new HLayout();
		hlayout.setHeight100();
		hlayout.setWidth100();
		hlayout.setStyleName("borderBottom");
		
		// SectionStack  //
		SectionStack sectionStack = new SectionStack();
		sectionStack.setVisibilityMode(VisibilityMode.MULTIPLE); 
		sectionStack.setWidth(200);
		sectionStack.setHeight100();	
		sectionStack.setStyleName("borderRight");
		sectionStack.addSection(getFormTreeSection());
		hlayout.addMember(sectionStack);
		
		// Page Detail Form  //
		VLayout vlayout = new VLayout();
		vlayout.setWidth100();
		vlayout.setHeight100();
		vlayout.setLayoutMargin(5);

		formLabel = new Label(mode.getDtsModeType().getName()+"结果");
		formLabel.setWidth100();
		formLabel.setHeight(25);
		formLabel.setAlign(Alignment.LEFT);
		formLabel.setStyleName("bold");
		vlayout.addMember(formLabel);

		createExecuteResultLayout(vlayout);
		
		hlayout.addMember(vlayout);
		
		mainVlayout.addMember(hlayout);
    }

    /**
     * Stacks the status line, the toolbar and the paged table; the toolbar handlers use taskTable,
     * which exists by the time any event fires.
     */
    private void createExecuteResultLayout(VLayout vlayout){
    	statusLabel  = new Label();
		statusLabel.setWidth100();
		statusLabel.setHeight(20);
		vlayout.addMember(statusLabel);
		
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");
		createToolStrip(toolStrip);
		vlayout.addMember(toolStrip);
		
		// Columns: 0 status icon, 1 task name, 2 status text, 3 message or detail link, 4 elapsed
		// time.
		taskTable = new CommonTable (){

			@Override
			protected String[] getColumnHeaders() {
				return new String[]{
						"",
						"任务",
						"状态",
						"消息",
						"耗时"
				};					
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if(columnIndex==3){
					return Alignment.CENTER;
				}				
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DtsShowableTask task = (DtsShowableTask)element;
				String value="";
				switch(columnIndex){
				case 1:
					String taskName = task.getTaskName();
					// Column 1 is not escaped by the grid, so the name is escaped here and
					// indented by two HTML spaces.
					value = CStringUtil.getHtmlBlankSpace(2)+(taskName==null?"":SafeHtmlUtils.htmlEscape(taskName));					
					break;
				case 2:
					value = task.getTaskStatusStr(false);
					break;
				case 3:					
					// The escaped status message is shown unless the task has an executor message
					// or an exception, in which case a link replaces it.
					if(CStringUtil.isNotEmpty(task.getStatusMsg())){
						value = SafeHtmlUtils.htmlEscape(task.getStatusMsg());
					}
					if(CStringUtil.isNotEmpty(task.getExecutorMsg()) ||task.getException()!=null){
						// For dialog id "d1" and task id "t9" the link calls
						// viewDtsResultDetail('d1','t9'), which routes to this instance's
						// doViewDetail.
						value = "<a  href=\"javascript:viewDtsResultDetail('"+dlgId+"','"+task.getId()+"')\">查看详细信息</a>";
					}					
					break;
				case 4:
					return task.getTimeStr();
				default:
					break;
				}
				return value;
			}

			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// "*" lets the name column take whatever width the fixed 20, 100, 150 and 150
				// pixel columns leave.
				switch(columnIndex){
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
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {				
				// Columns 1 and 3 carry HTML built in getColumnText (spaces and the link), so the
				// grid must not escape them.
				if(columnIndex==1||columnIndex==3){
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
					DtsShowableTask task = (DtsShowableTask)element;
					// Maps each task status to its icon; any other status gets an empty image
					// path.
					switch(task.getTaskStatus()){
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

			@Override
			protected void getTotalRowCount(
					final long curPageNumber,final boolean reloadData) {
				// Without a selected run there is nothing to count, and afterGetTotalRowCount is
				// never called.
				if(selectedExecuteResult==null){
					return;
				}				
				List<BaseShowableTaskFilter> filters = getFilters();				
				
				dtsConfigService.getTaskCount(mode.getDtsModeType(), selectedExecuteResult.getId(), selectedExecuteResult.getExecuteId(), filters,new AsyncCallback<Long>(){
					public void onSuccess(Long result) {
						afterGetTotalRowCount(result, curPageNumber,reloadData);
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("迁移任务执行个数获取失败!", caught);
					}					
				});				
			}


			// Always sends a status filter (type 1) with the chosen key "1" to "8"; a search
			// filter (type 2) is added only for non-empty text, e.g. key "5" plus "abc" gives two
			// filters.
			private List<BaseShowableTaskFilter> getFilters() {
				List<BaseShowableTaskFilter> filters = new ArrayList<BaseShowableTaskFilter>();				
				String filterStatusStr = filterSatusItem.getValueAsString();
				BaseShowableTaskFilter filter = new BaseShowableTaskFilter();
				filter.setFilterType(1);//状态
				filter.setFilterValue(filterStatusStr);
				filters.add(filter);
				
				String search = searchItem.getValueAsString();
				if(CStringUtil.isNotEmpty(search)){
					filter = new BaseShowableTaskFilter();
					filter.setFilterType(2);//查找
					filter.setFilterValue(search);
					filters.add(filter);
				}
				return filters;
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				if(selectedExecuteResult==null){
					return;
				}				
				
				List<BaseShowableTaskFilter> filters = getFilters();	
			
				dtsConfigService.getTasks(mode.getDtsModeType(), selectedExecuteResult.getId(), selectedExecuteResult.getExecuteId(), pageSize, curPageNumber,filters,true,new AsyncCallback<List<DtsShowableTask>>(){
					public void onSuccess(List<DtsShowableTask> result) {						
						afterReloadData(result.toArray());
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("迁移任务执行获取失败!", caught);						
					}					
				});				
				
			}

			
		};

		taskTable.setWidth100();
		taskTable.setHeight100();		
		vlayout.addMember(taskTable.getPageLayout(false));
	
	}

	private void createToolStrip(ToolStrip toolStrip) {
		searchItem = new TextItem();
		searchItem.setTitle("查找");
		searchItem.setWrapTitle(false);
	
		// Any change of the search text reloads from page 1 so the page number stays in range of
		// the filtered count.
		searchItem.addChangedHandler(new ChangedHandler(){
			public void onChanged(ChangedEvent event) {
				taskTable.refreshData(1);					
			}			
		});

		filterSatusItem = new SelectItem();
		filterSatusItem.setTitle("仅查看");
		filterSatusItem.setWrapTitle(false);
		// Insertion order is kept so the options appear as listed; the chosen key becomes the
		// status filter value, and "1" is preselected by setDefaultToFirstOption.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String,String>();
		valueMap.put(String.valueOf(1),"所有");
		valueMap.put(String.valueOf(2),"已执行完成");
		valueMap.put(String.valueOf(3),"未执行完成");
		valueMap.put(String.valueOf(4),"成功");
		valueMap.put(String.valueOf(5),"失败");
		valueMap.put(String.valueOf(6),"取消");
		valueMap.put(String.valueOf(7),"正在执行");
		valueMap.put(String.valueOf(8),"等待");
		filterSatusItem.setValueMap(valueMap);												
		filterSatusItem.setDefaultToFirstOption(true);		
		filterSatusItem.addChangedHandler(new ChangedHandler(){
			public void onChanged(ChangedEvent event) {
				taskTable.refreshData(1);				
			}
		});
		
		toolStrip.addFormItem(searchItem);
		toolStrip.addFormItem(filterSatusItem);
		toolStrip.addFill();

		CommonButton refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新迁移任务");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.setDisabledIcon(Images.REFRESH_DISABLED);	
	
		// Reloads from page 1 with the current filters for the selected run.
		refreshButton.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				taskTable.refreshData(1);								
			}			
		});
		toolStrip.addMember(refreshButton);

		viewMetaButton = new CommonButton(1);
		viewMetaButton.setTitle("查看迁移信息");
		viewMetaButton.setIcon(Images.VIEW);
		viewMetaButton.setDisabledIcon(Images.VIEW);
	
		viewMetaButton.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				// Fetches the mode's metadata, not the selected run's, wraps it in a
				// ShowablePluginer on a page-less wizard, and opens a DtsSummaryDialog for it.
				dtsService.fillMetaData(mode.getDtsModeType(), mode.getId(),mode.getTypeId(), new AsyncCallback<DtsCMetaData>() {
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取迁移元数据信息出错!", caught);
					}

					public void onSuccess(DtsCMetaData result) {
						BasePluginWizard wizard = new BasePluginWizard(){
							public void addPages() {
							}
						};
						ShowablePluginer pluginer = new ShowablePluginer();
						pluginer.setName(mode.getName());
						pluginer.setTypeId(mode.getTypeId());
						pluginer.setMetaData(result);
						
						wizard.setPluginer(pluginer);
						wizard.setModeType(mode.getDtsModeType());
						DtsSummaryDialog cancelDialog = new DtsSummaryDialog(mode.getDtsModeType(),wizard);			
						cancelDialog.draw();
					}
					
				});
			}			
		});
		toolStrip.addMember(viewMetaButton);			
	}	

	/**
	 * Builds the single-select, headerless run tree; a click first calls the onSelectionPageChange
	 * hook, then selectPage with the clicked row.
	 */
	private SectionStackSection getFormTreeSection(){
		SectionStackSection formTreeSection = new SectionStackSection("迁移结果");
		formTreeSection.setExpanded(true);
		formTreeSection.setResizeable(false);

		formTree = new CommonTree(){
			protected boolean showColumnHeader() {
				return false;
			}

			protected SelectionStyle getRecordSelectionStyle() {
				return SelectionStyle.SINGLE;
			}

			protected void onSingleClick(RecordClickEvent event) {
				// On Change Form.
				final int recordNum = event.getRecordNum();
				onSelectionPageChange(recordNum);
				selectPage(recordNum);						
			}

			@Override
			protected boolean showTreeBorder() {
				return false;
			}
		};

		// Create Root Node.
		formTreeRootNode = new CommonTreeNode(formTree,null,new Object()) ;			
		formTree.setRoot(formTreeRootNode);

		formTree.setWidth100();
		formTree.setHeight100();

		formTreeSection.setItems(new Canvas[]{formTree});
		return formTreeSection;
	}	
	
	/**
	 * Centers the OK and Cancel buttons between two full-width spacer labels; OK validates, masks
	 * and calls okPressed, while Cancel destroys the window.
	 */
	protected void createButton(VLayout mainVlayout) {
		HLayout hlayout = new HLayout();
		hlayout.setWidth100();
		hlayout.setHeight(45);
		hlayout.setLayoutMargin(10);
		hlayout.setAlign(Alignment.RIGHT);	
		hlayout.setAlign(VerticalAlignment.CENTER);
		
		Label label1 = new Label();
		label1.setWidth100();
		hlayout.addMember(label1);

		okButton = new Button("确定");
		okButton.setWidth(100);
		hlayout.addMember(okButton);
		
		Label label = new Label();
		label.setWidth(20);
		hlayout.addMember(label);
		
		cancleButton = new Button("取消");
		cancleButton.setWidth(100);
		hlayout.addMember(cancleButton);		
		
		Label label2 = new Label();
		label2.setWidth100();
		hlayout.addMember(label2);
	
		mainVlayout.addMember(hlayout);

		okButton.addClickHandler(new ClickHandler() {
		    public void onClick(ClickEvent event) {
		    	// checkFields returns true in this class, so the click always proceeds unless it
		    	// is overridden.
		    	if(!checkFields(true)){
		    		return;
		    	}
		    	disableDialog();
		    	okPressed();
		        }
		    });
	
		cancleButton.addClickHandler(new ClickHandler() {
		    public void onClick(ClickEvent event) {		    		
					destroy();
		        }
		    });
	}	

	/**
	 * pageNum must be a valid tree row; the run is read from that row's node object, not from
	 * executeResults, so it stays correct after deletions.
	 */
	protected void selectPage(final int pageNum) {
		formTree.selectSingleRecord(pageNum);
		CommonTreeNode selectNode = (CommonTreeNode)formTree.getRecord(pageNum);
		selectedExecuteResult = (TaskExecutorResult)selectNode.getNodeObject();
		
		formLabel.setContents("迁移结果-"+selectedExecuteResult.getStartTime()
				+"("+mode.getTypeName()+")");	
		
		// The refresh must follow the assignment of selectedExecuteResult, because the table's
		// callbacks read that field.
		taskTable.refreshData(1);				
		updateStatusLabel(selectedExecuteResult.getTaskCount(), selectedExecuteResult.getFinishedCount(),selectedExecuteResult.getFailedCount(),selectedExecuteResult.getCanceledCount(),selectedExecuteResult.getStartTime(),selectedExecuteResult.getEndTime(),CDateUtil.getTimeStr(selectedExecuteResult.getTotalTime()));
	}

	/**
	 * Remaining equals total minus finished, failed and canceled, e.g. 100, 60, 5 and 3 give 32.
	 */
	protected void updateStatusLabel(int taskCount,int finishedCount, int failedCount,int canceledCount,String startTime,String endTime,String totalTimeStr){
		statusLabel.setContents("进度:任务总数:"+taskCount+",已完成:"+finishedCount+",出错:"+failedCount+",取消:"+canceledCount+",剩余:"+(taskCount-finishedCount-failedCount-canceledCount)+",开始时间:"+startTime+",结束时间:"+endTime+",耗时:"+totalTimeStr);
	}
	
	protected void onSelectionPageChange(int pageNum) {
	}	
	
	protected void enableDialog(){
		hideMask();
	}

	protected void disableDialog(){
		showMask();
	}

	/**
	 * Recreates the mask if it is missing before showing it.
	 */
	public void showMask() {
		if (modalWindow == null) {
			modalWindow = new ModalWindow(mainVlayout);
		}
		modalWindow.show(true);
	}

	public void hideMask() {
		if (modalWindow != null) {
			modalWindow.hide();
		}
	}

	protected void okPressed() {
		destroy();		
	}
	
	protected boolean checkFields(boolean check) {
		return true;
	}	

	/**
	 * Reached from the global JavaScript function with the ids embedded in a link; the id must
	 * still be registered, which holds until destroy.
	 */
	public static void viewDetail(String dlgId, String taskId){
		DtsResultDialog dlg = dtsResultDialogMap.get(dlgId);
		dlg.doViewDetail(taskId);
	}

	/**
	 * Only the tasks of the page now loaded are searched, and only the first task with the id is
	 * shown.
	 */
	private void doViewDetail(String taskId){
		for(Object element : taskTable.getElements()){
			DtsShowableTask task = (DtsShowableTask)element;
			if(!task.getId().equals(taskId)){
				continue;
			}
			
			if(task.getException()!=null){
				// An exception whose message is "@Exception" produces no dialog at all.
				if((!"@Exception".equals(task.getException().getMessage()))){
					//异常
					Throwable showableException = task.getException();
					// The failing SQL is appended under a dashed separator, and the combined text
					// is wrapped in a new ShowableException.
					if( CStringUtil.isNotEmpty(task.getErrSql())){
						StringBuffer detail = new StringBuffer();
						detail.append(showableException.getMessage());
						detail.append("\n");
						detail.append("--------------------------------------");
						detail.append("\n");
						detail.append(task.getErrSql());	
						showableException = new ShowableException(detail.toString());
					}				

					if(CStringUtil.isNotEmpty(task.getExecutorMsg())){
						// When the executor message equals the exception message, a generic title
						// is used so the same text is not shown twice.
						if(task.getExecutorMsg().equals(showableException.getMessage())){
							SimpleMessageDialog.openError("执行失败!", showableException);
						}else{
							SimpleMessageDialog.openError(task.getExecutorMsg(), showableException);
						}
					}else{
						SimpleMessageDialog.openError(task.getException().getMessage(), showableException);
					}
				}				
			}else{
				// Without an exception, the executor message alone is shown as the error text.
				if(CStringUtil.isNotEmpty(task.getExecutorMsg())){
					SimpleMessageDialog.openError(task.getExecutorMsg());
				}
			}
			
			break;
		}		
	}
}
