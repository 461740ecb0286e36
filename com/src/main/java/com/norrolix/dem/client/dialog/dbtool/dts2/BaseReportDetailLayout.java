/*
 * Shows a migration or comparison run's report as a two-pane layout: a summary tree on the left
 * and a paged task table on the right. init and refresh fetch the summaries through the shared RPC
 * service, rebuild and reopen the tree, select the node matching objectType, reset the table's
 * columns for that type and load page 1. Clicking a tree node changes objectType and calls refresh
 * again. Each TaskTable page load runs the createFilter hook and then asks the service for tasks
 * using filterList. Every instance registers itself in a static map under a generated id, so page
 * javascript can reach it through viewDetail and pass a row's task on to executePage.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.navigate.NavigateTreeNode;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecutePage;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripMenuButton;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseReportDetailLayout extends HLayout {

	static {
		// Runs once when the class loads, so the window function exists before any instance
		// renders a link that calls it.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.viewDtsReportTaskDetail = $entry(function(a0, a1) { @com.norrolix.dem.client.dialog.dbtool.dts2.BaseReportDetailLayout::viewDetail(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
	}-*/;
	
	/**
	 * A single async proxy shared by init, refresh and every TaskTable page load of all instances.
	 */
	protected static final IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	
   	/**
   	 * Set only inside the summary callbacks and replaced whole each time, so it stays null until
   	 * the first fetch returns.
   	 */
   	protected List<BaseSummary> summaryList;//汇总信息列表 
   	protected TaskTable table;//右侧表格
   	protected Label sumaryInfoLabel;
   	
   	/**
   	 * Filled in the constructor before createRight runs, because createSearchButton builds its
   	 * menu items from this list.
   	 */
   	protected List<String>  filterPropList;
   	
   	protected ToolStripMenuButton searchStatusButton;
   	protected TextItem searchText;//查询框
   	
   	protected CommonTree tree;//左侧树
   	
   	/**
   	 * Current selection key, compared with BaseSummary.getKey in selectNode and overwritten by
   	 * node clicks; the value -2 makes selectNode pick the AllObjectNode instead.
   	 */
   	protected int objectType;  //节点类型
   	/**
   	 * Sent with every getTasks call; createFilter runs just before each call and may fill it.
   	 */
   	protected List<BaseShowableTaskFilter>  filterList = new ArrayList<BaseShowableTaskFilter>();  //过滤条件	
   	protected long pluginId;    
   	protected DtsModeType dtsModeType;  //迁移模式：迁移or比对 
   	/**
   	 * init calls setSearchStatusButton only when this is zero or more.
   	 */
   	protected int resultStatus;   //结果状态
   	/**
   	 * Replaced only by a non-empty constructor argument, so it is never null.
   	 */
   	protected List<Integer> itemTypeList = new ArrayList<Integer>();// 查询itemType
   	/**
   	 * Serves both as the status button's first title and as the title restored when a checked menu
   	 * item is clicked again; it is null unless something assigns it.
   	 */
   	protected String totalStatus = null;
   	
   	protected BaseExecutePage executePage;

	/**
	 * Passes no item types, so itemTypeList keeps its empty default.
	 */
	public BaseReportDetailLayout(DtsModeType dtsModeType,long pluginId, int objectType, int resultStatus, BaseExecutePage executePage){
		this(dtsModeType,pluginId,objectType,resultStatus,executePage,null);
	}
    
	protected String id;
	/**
	 * Maps each live layout's id to the layout so the static viewDetail can find it; an entry
	 * stays until destroy removes it.
	 */
	public static Map<String, BaseReportDetailLayout>  map = new HashMap<String, BaseReportDetailLayout>(32);
	
    public BaseReportDetailLayout( DtsModeType dtsModeType,long pluginId, int objectType, int resultStatus, BaseExecutePage executePage,List<Integer> itemTypeList) {
    	
    	this.objectType = objectType;
    	this.pluginId = pluginId;
    	this.resultStatus = resultStatus;
    	this.dtsModeType = dtsModeType;
    	this.executePage = executePage;
    	if(null!=itemTypeList && itemTypeList.size()>0){
    		this.itemTypeList= itemTypeList;
    	}
        this.setMembersMargin(10);
        
        // Must come before createLeft and createRight, since the search menu built in createRight
        // reads this list.
        filterPropList = getFilterPropList();
        
        VLayout left = new VLayout();
        left.setWidth(220);
        left.setHeight100();
        addMember(left);//当前HLayout增加左侧member
        createLeft(left);
        
        VLayout right = new VLayout();
        right.setWidth100();
        right.setHeight100();
        addMember(right);//当前HLayout增加右侧member
        
        createRight(right);
        
        // Registration happens last, once the tree and table it needs for viewDetail exist.
        id = CIDGenerator.generate();
		map.put(id, this);
    }
    
    @Override
    public void destroy(){
    	// Without this, a destroyed layout would stay reachable from the static map.
    	map.remove(id);
    	super.destroy();
    }

    /**
     * Called from the exported window function: id selects the layout and taskId is matched
     * against the rows currently loaded in its table.
     */
    public static void viewDetail(String id, String taskId){
		BaseReportDetailLayout layout = map.get(id);
		layout.doViewDetail(taskId);
	}
    
    /**
     * Searches only the current page's rows, so a task on another page, or a missing executePage,
     * makes the call return silently.
     */
    private void doViewDetail(String taskId) {
		if(executePage==null){
			return;
		}
		DtsShowableTask task = null;
		for(Object obj : table.getElements()){
			if(((DtsShowableTask)obj).getId().equals(taskId)){
				task = (DtsShowableTask)obj;
				break;
			}
		}
		if(task==null){
			return;
		}
		executePage.doViewDetail(task);
	}

	/**
	 * Hook; the default empty list gives a status menu with no items.
	 */
	protected List<String>  getFilterPropList(){
    	return new ArrayList<String>();
    }
    
    /**
     * First load: rows are requested only after the summaries arrive, so the tree and table see
     * the new summaryList together.
     */
    public void init(){
    	
    	dtsService.getSummarys(dtsModeType, pluginId,new AsyncCallback<BaseSummary[]>(){
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取信息失败!", caught);
			}

			@Override
			public void onSuccess(BaseSummary[] result) {
				summaryList = Arrays.asList(result);
				
				// Refreshing and opening the root rebuilds its children from the new summaryList;
				// selectNode must come after, or it would find nothing to select.
				tree.getRoot().refresh();
				tree.getRoot().openNode();
				selectNode();	
				
				if(resultStatus>=0){		
					setSearchStatusButton();
				}
				// Resets headers and clears rows for the current type before page 1 is requested.
				table.setEstimateType(objectType);
				table.refreshData(1);			
			}

		});
    }
    
    protected void setSearchStatusButton(){
    	    		
	}
    
    /**
     * Both single and double click send the node to property(), which sets objectType and reloads
     * the layout.
     */
    private void createLeft(VLayout left){
		
		tree = new CommonTree(){
			/**
			 * 设置左侧树头不显示
			 */
			@Override
			protected boolean showColumnHeader() {
				return false;
			}
			
			@Override
			protected void onSingleClick(RecordClickEvent event) {
				CommonTreeNode node = (CommonTreeNode) event.getRecord();
				if (node instanceof AllObjectNode) {// 如果树节点类型为全部对象
					((AllObjectNode) node).property();
				} else if (node instanceof ObjectTypeNode) {
					((ObjectTypeNode) node).property();
				}
			}

			@Override
			protected void onDoubleClick(RecordDoubleClickEvent event) {
				CommonTreeNode node = (CommonTreeNode) event.getRecord();
				if (node instanceof AllObjectNode) { // 如果树节点类型为全部对象
					((AllObjectNode) node).property();
				} else if (node instanceof ObjectTypeNode) {
					((ObjectTypeNode) node).property();
				}
			}
		};
		// HTML escaping is turned off so the coloured total count in the node text renders as
		// markup.
		ListGridField[] fields = tree.getFields();
		for(ListGridField field : fields){
			field.setEscapeHTML(false);
		}
		// The root carries an empty node object; its children come from the loadTreeNodeChild
		// hook.
		tree.setRoot(new TreeRootNode(tree, null, ""));
		tree.setWidth100();
		tree.setHeight100();
		left.addMember(tree);
    }	
	
    /**
     * Stacks the summary label, the toolbar, and the table above its paging strip.
     */
    private void createRight(VLayout right){
		
		sumaryInfoLabel = new Label();
		sumaryInfoLabel.setWidth100();
		sumaryInfoLabel.setHeight(30);
		right.addMember(sumaryInfoLabel);
		
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setHeight(22);
		toolStrip.setWidth100();
		createToolStrip(toolStrip);
		right.addMember(toolStrip);
		
		table = new TaskTable();
		VLayout pagePanel = new VLayout();
		pagePanel.setLayoutMargin(0);
		pagePanel.setPadding(0);
		table.setWidth100();
		table.setHeight100();
		table.setStyleName("borderLeftAndRight");
		pagePanel.addMember(table);
		pagePanel.addMember(table.getPageToolStrip(false));
		right.addMember(pagePanel);
    }
    
    /**
     * The refresh button, Enter in the search box and the search button all end up calling
     * refresh.
     */
    protected void createToolStrip(ToolStrip toolStrip){
    	
    	//刷新
		CommonButton refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		toolStrip.addMember(refreshButton);
		refreshButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				refresh();
			}
		});	
		toolStrip.addSeparator();
		searchStatusButton = createSearchButton();
		toolStrip.addMember(searchStatusButton);
		
		//查询文本框
		searchText = new TextItem();
		searchText.setShowTitle(false);
		searchText.setWidth(260);
		toolStrip.addFormItem(searchText);
		searchText.addKeyPressHandler(new KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event) {
				// The key name is compared to "ENTER" case-insensitively; other keys do nothing.
				if(CStringUtil.equalsIgnoreCase(event.getKeyName(),"ENTER")){
					refresh();
				}	
			}
		});
		
		//查询按钮
		CommonButton searchButton = new CommonButton(1);
		searchButton.setIcon(Images.SEARCH);
		searchButton.setShowTitle(false);
		toolStrip.addMember(searchButton);
		searchButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				refresh();
			}
		});	
    }
    
    /**
     * The menu works as a single-choice toggle: clicking a checked item unchecks it and restores
     * the totalStatus title, while clicking another unchecks every item, checks the clicked one
     * and shows its title on the button.
     */
    protected ToolStripMenuButton  createSearchButton(){
    	Menu menu = new Menu();
    	// Copied when the button is built, so later changes to filterPropList do not change the
    	// menu.
    	final String[]  searchTypes = filterPropList.toArray(new String[0]);
		for (String searchType : searchTypes) {
			final MenuItem menuItem = new MenuItem(searchType, null);
			menuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler(){

				@Override
				public void onClick(MenuItemClickEvent event) {
					String newCompatiableStatus = totalStatus;
					if(menuItem.getChecked()!=null&&menuItem.getChecked()){
						searchStatusButton.setTitle(totalStatus);
						searchStatusButton.getMenu().setItemChecked(menuItem, false);
						newCompatiableStatus = totalStatus;
					}else{
						//取消其他选项选中
						MenuItem[] items = searchStatusButton.getMenu().getItems();
						for(MenuItem item : items){
							if(item.getChecked()!=null && item.getChecked()){
								searchStatusButton.getMenu().setItemChecked(item, false);
							}
						}
						//选中当前点击菜单
						searchStatusButton.setTitle(menuItem.getTitle());
						searchStatusButton.getMenu().setItemChecked(menuItem, true);
						newCompatiableStatus = menuItem.getTitle();
					}
					if(searchText.getValueAsString()!=newCompatiableStatus)
						refresh();
				}
			});
			menu.addItem(menuItem);
		}	
		// The button's starting title is totalStatus, which is null unless it has been set before
		// this runs.
		return new ToolStripMenuButton(totalStatus, menu);
    }
        
	/**
	 * Wraps the summary total, coloured #969696 by StyleUtil.colorString, in parentheses; a total
	 * of 15 gives "(" + coloured "15" + ")".
	 */
	protected String getNavigateDisplayText(BaseSummary summary){
		StringBuilder text = new StringBuilder();
		text.append("(");
		text.append(StyleUtil.colorString(String.valueOf(summary.getTotal()), "#969696"));
		text.append(")");
		return text.toString();
    }
    
    /**
     * Matches init except that it never calls setSearchStatusButton, so the status button is
     * adjusted only on the first load.
     */
    public void refresh(){
    	
    	dtsService.getSummarys(dtsModeType, pluginId,new AsyncCallback<BaseSummary[]>(){
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取信息失败!", caught);
			}

			@Override
			public void onSuccess(BaseSummary[] result) {
				summaryList = Arrays.asList(result);
				
				tree.getRoot().refresh();
				tree.getRoot().openNode();
				selectNode();				
				table.setEstimateType(objectType);
				table.refreshData(1);			
			}

		});
    }
    
    /**
     * Walks all tree nodes and uses each node's position in that array as the record index to
     * select; if nothing matches, no node is selected and the summary label keeps its old content.
     */
    protected void selectNode() {
		TreeNode[] nodes = this.tree.getTree().getAllNodes();
		for (int i = 0; i < nodes.length; i++) {
			if (this.objectType == -2) {
				if (nodes[i] instanceof AllObjectNode) {
					this.tree.selectRecord(i);

					refreshSummaryInfoLabel(nodes[i]);
					return;
				}
			} else if (nodes[i] instanceof ObjectTypeNode) {
				ObjectTypeNode node = (ObjectTypeNode) nodes[i];
				BaseSummary bs = (BaseSummary) node.getNodeObject();
				if (bs.getKey() == objectType) {
					this.tree.selectRecord(i);

					refreshSummaryInfoLabel(nodes[i]);
					return;
				}
			}

		}

	}
    
    /**
     * Hook called with the node just selected; the default does nothing.
     */
    protected void refreshSummaryInfoLabel(TreeNode selectedNode){
    	
    }
    
    /**
     * Node that always claims children and takes its text and children from the layout's hooks;
     * clicking it sets objectType to its summary key and reloads the layout.
     */
    public class AllObjectNode extends NavigateTreeNode {

		public AllObjectNode(CommonTreeNode parentNode, BaseSummary object) {
			super(parentNode, object);
		}

		@Override
		public String getColumnText(int theColumnIndex) {

			BaseSummary summary = (BaseSummary) getNodeObject();
			return doGetAllObjectColumnText(summary);
		}

		@Override
		public boolean hasChild() {
			return true;
		}

		@Override
		protected void loadChild() {
			BaseSummary summary = (BaseSummary) getNodeObject();
			loadAllObjectChild(this,summary);
		}

		@Override
		public void property() {
			BaseSummary summaryNode = (BaseSummary) getNodeObject();
			objectType = summaryNode.getKey();
			BaseReportDetailLayout.this.refresh();
		}

		@Override
		public void openNode() {
			// Refreshes the node first, so its children are reloaded each time it opens.
			refresh();
			super.openNode();
		}
	}
    
    protected String doGetAllObjectColumnText(BaseSummary summary) {
        StringBuilder text = new StringBuilder();
        return text.toString();
    }
    protected void loadAllObjectChild(AllObjectNode  node,BaseSummary summary) {		
	}
    
    /**
     * Leaf node whose text is the summary's showKey followed by the grey total, with an icon
     * chosen by the summary key.
     */
    public class ObjectTypeNode extends NavigateTreeNode {

		public ObjectTypeNode(CommonTreeNode parentNode, BaseSummary object) {
			super(parentNode, object);
		}

		@Override
		public String getColumnText(int theColumnIndex) {

			BaseSummary summary = (BaseSummary) getNodeObject();
            
			return summary.getShowKey()+getNavigateDisplayText(summary);
		}

		@Override
		public String getNodeImage() {
			BaseSummary summary = (BaseSummary) getNodeObject();
			return IPluginPageConstant.getImg(summary.getKey());
			
		}

		@Override
		public boolean hasChild() {
			return false;
		}

		@Override
		public void property() {
			BaseSummary summary = (BaseSummary) getNodeObject();
			objectType = summary.getKey();
			BaseReportDetailLayout.this.refresh();
		}
	}

	/**
	 * Root node whose children come from loadTreeNodeChild; its openNode override only delegates
	 * to the superclass.
	 */
	public class TreeRootNode extends CommonTreeNode {

		public TreeRootNode(CommonTree tree, CommonTreeNode parentNode,
				Object nodeObject) {
			super(tree, parentNode, nodeObject);
		}

		@Override
		public boolean hasChild() {
			return true;
		}

		@Override
		protected void loadChild() {
			loadTreeNodeChild(this);
		}

		@Override
		public void openNode() {
			super.openNode();
		}
	}
	
	protected void loadTreeNodeChild(TreeRootNode treeRootNode) {		
	}
	
	//右侧表格定义
	public class TaskTable extends CommonTable {
		/**
		 * Holds the objectType passed to the last setEstimateType call; every column callback
		 * hands it to the layout's doGet methods, switching between the SQL, file and object
		 * column sets.
		 */
		int type;

		/**
		 * Headers come from type, so the type must be stored before resetColumnHeaders reads it;
		 * the rows are then cleared.
		 */
		public void setEstimateType(int estiamteType) {
			this.type = estiamteType;
			resetColumnHeaders(getColumnHeaders(), null, null, null, null, null);
			setElements(new Object[] {});
		}

		@Override
		protected boolean showRowNumber() {
			return true;
		}

		@Override
		protected String[] getColumnHeaders() {
			return doGetColumnHeaders(this.type);
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			return doGetColumnWidthCommon(columnIndex, this.type);
		}
		
		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			// Escaping is off because doGetColumnText escapes raw fields itself through htmlText
			// and returns coloured HTML for the result column.
			return false;
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			return doGetColumnAlign(columnIndex, this.type);
		}

		@Override
		protected boolean showColumnAction() {
			return true;
		}

		@Override
		protected AbstractAction[] getColumnActions(Object element,
				int columnIndex) {
			return doGetColumnActions(element, columnIndex, this.type);
		}

		@Override
		protected Object getColumnText(Object element,	int columnIndex) {
			return doGetColumnText(element, columnIndex, this.type);
		}

		@Override
		protected String getColumnImage(Object element, int columnIndex) {
			return doGetColumnImage(element, columnIndex);
		}
		
		@Override
		protected ListGridFieldType getColumnType(int columnIndex) {
			return doGetColumnType(columnIndex);
		}

		@Override
		protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
			createFilter();
			dtsService.getTasks(dtsModeType, pluginId, pageSize,
					curPageNumber,filterList,new AsyncCallback<List<Object>>() {

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(List<Object> result) {
							afterGetTotalRowCount((Integer)result.get(0), curPageNumber, false);
							if(reloadData){
								List<DtsShowableTask> taskList = (List<DtsShowableTask>) result.get(1);	
								DtsShowableTask analyzeTask = new DtsShowableTask();
								for (DtsShowableTask task : taskList) {
									// In COMPARE mode the task named "分析对象" is left out of the
									// displayed rows; if several share that name, only the last
									// one is removed.
									if(dtsModeType==DtsModeType.COMPARE){
										if(task.getTaskName().equals("分析对象")){
											analyzeTask = task;
										}
									}
								}
								taskList.remove(analyzeTask);

								afterReloadData(taskList.toArray());
							}
						}

						@Override
						public void onFailure(Throwable caught) {
							// On failure the table shows an error message and is emptied.
							setEmptyMessage("获取任务失败!");
							setElements(new Object[]{});
						}					
					});
		}
	}
	
	protected void refreshSummary(List<BaseSummary> summaryList){
		
	}
	
	/**
	 * Hook run before every getTasks call; the default leaves filterList unchanged.
	 */
	protected void createFilter() {
		
	}

	// 23: SQL, 24: 文件
	protected String[] doGetColumnHeaders(int type) {
		  // Type 23 gives three columns with SQL first, type 24 three with the file name first,
		  // and any other type five object columns.
		  if (type==23) {
			return new String[] {"SQL", "兼容情况","操作"};
		}else if (type==24) {
			return new String[]{"文件名", "兼容情况","操作"};
		} else 
			return new String[]{"对象名", "所属模式", "对象类型","兼容情况","操作"};
	}
	
	/**
	 * "*" takes the remaining width; for example type 24, column 2 gets 120, and any index the
	 * switch does not list falls through to 100.
	 */
	protected Object doGetColumnWidthCommon(int columnIndex, int type) {
		if (type==23||type==24) {
			switch (columnIndex) {
			case 0:
				return "*";
			case 1:
				return 80;
			case 2:
				return 120;
			
			}
		}else
			switch (columnIndex) {
			case 0:
				return "*";
			case 1:
				return "*";
			case 2:
				return 80;
			case 3:
				return 100;
			case 4:
				return 120;
			}

		return Integer.valueOf(100);
	}

	/**
	 * Text columns are left-aligned and status or action columns centred; unlisted indexes default
	 * to LEFT.
	 */
	protected Alignment doGetColumnAlign(int columnIndex, int type) {
		if(type==23||type==24){
			switch (columnIndex) {
			case 0:
				return Alignment.LEFT;
			case 1:
			case 2:
				return Alignment.CENTER;
			}
		}else{
			switch (columnIndex) {
			case 0:
			case 1:
				return Alignment.LEFT;
			case 2:
			case 3:
			case 4:
				return Alignment.CENTER;
			}
		}
		return Alignment.LEFT;
	}

	protected AbstractAction[] doGetColumnActions(Object data, int columnIndex, int type) {
		
		return null;
	}

	/**
	 * For example, type 23 column 0 returns the escaped source SQL and column 1 the coloured
	 * result text; the last column is an empty string, and an unlisted index returns null.
	 */
	protected Object doGetColumnText(Object data, int columnIndex, int type) {
		DtsShowableTask ePInfo = (DtsShowableTask)data;		
		EstimateStatistic es = ePInfo.getEstimateStatistic();
	
		if(type==23){
			switch (columnIndex) {
			case 0:
				
				return htmlText(es.getSourceSql());
			case 1:
				return StyleUtil.colorString(IPluginPageConstant.getEstimateResultStr(es.getEstimateResult()),IPluginPageConstant.getEstimateResultColor(es.getEstimateResult()));
				
			case 2:
				return "";
	
			}
		}else if (type==24) {
			switch (columnIndex) {
			case 0:
				
				return htmlText(es.getFileName());
			case 1:
				return StyleUtil.colorString(IPluginPageConstant.getEstimateResultStr(es.getEstimateResult()),IPluginPageConstant.getEstimateResultColor(es.getEstimateResult()));
				
			case 2:
				return "";
	
			}
		} 
		else{
			switch (columnIndex) {
			case 0:
				return htmlText(es.getObjectName());
			case 1:
				return htmlText(es.getSchemaName());
			case 2:
				return IPluginPageConstant.getItemTypeStr(ePInfo.getItemType());
			case 3:
				return StyleUtil.colorString(IPluginPageConstant.getEstimateResultStr(es.getEstimateResult()),IPluginPageConstant.getEstimateResultColor(es.getEstimateResult()));
			case 4:
				return "";
			}

			
		}
			return null;
	}

	protected String doGetColumnImage(Object data, int columnIndex) {
		return null;
	}

	/**
	 * Null stays null; any other text is HTML-escaped, because the table does not escape cell
	 * content.
	 */
	private static String htmlText(String text) {
		return text == null ? null : SafeHtmlUtils.htmlEscape(text);
	}
	
	protected ListGridFieldType doGetColumnType(int columnIndex){		
		return ListGridFieldType.TEXT;
	}

}
