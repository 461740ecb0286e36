/*
 * Shows the parameters of an ini file for a database as a name/value table, with a name search and
 * a context-menu copy dialog. For models of type "DB" a radio group switches between values read
 * from memory through the database service and the file at iniPath read through the agent service.
 * Other types read only the file. Each load stores the full row list in totalItemList, and
 * filter() builds the displayed rows from it. On the first load, a failure from one source
 * switches to the other by firing the radio group's change event. Loads after that show an error
 * message instead.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * ini内容查看对话框
 */
public class IniViewDialog extends BaseDialog {
    /**对应的数据库*/
    private Database model;
    /**ini内容表*/
    private CommonTable table;
    /**搜索框*/
    private TextItem searchItem;
    /**数据库请求服务*/
    private IDatabaseServiceAsync databaseService = GWT.create(IDatabaseService.class);
    /**ini内容类型*/
    private RadioGroupItem dmIniTypeItem;
    /**内存*/
    private final static String DMINI_IN_MEM = "dmini_in_mem";
    /**文件*/
    private final static String DMINI_IN_FILE = "dmini_in_file";
    /**内存或文件*/
    private String dmIniType = DMINI_IN_MEM;
    /**agent请求服务*/
    private IDMAgentServiceClientServiceAsync dmagentService = GWT.create(IDMAgentServiceClientService.class);
	/**
	 * Holds the unfiltered rows, each a String[] with the name at index 0 and the value at index
	 * 1. Every outcome of refresh assigns it before calling filter().
	 */
	private List<String[]> totalItemList;
	/**右键所在列*/
	private int contextColNum;
	/**ini名称*/
	private String iniName = "DM.INI";
	/**ini路径*/
	private String iniPath;
	
	/**
	 * 构造方法
	 * @param model 对应的db
	 * @param iniName ini名称
	 * @param iniPath ini路径
	 */
	public IniViewDialog(Database model,String iniName,String iniPath){
		super();
		this.model = model;
		this.iniName = iniName;
		this.iniPath = iniPath;
	}
	@Override
	protected int getDialogMMCButton(){
		return 7;
	}
	@Override
	protected boolean isModal(){
		return false;
	}
	@Override
	protected int getDialogSize(){
		return 5;
	}
	@Override
	protected void getDialogWidthAndHeight(){
		this.setWidth(700);
		this.setHeight(580);
	}
	@Override
	protected String getDialogImg(){
		return super.getDialogImg();
	}
	@Override
	protected String getDialogTitle() {
		// The title joins the ini name and the model name. For example, "DM.INI" and a model named
		// "db1" give "DM.INI-(db1)".
		return iniName + "-(" + model.getFullName() + ")";
	}
    /**
     * 创建对话框内容
     */
	protected void createDialogArea(VLayout layout) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");
		
		searchItem = new TextItem();
		searchItem.setTitle("查找");
		searchItem.setWrapTitle(false);
		// Each change re-filters the cached totalItemList locally, without a new server request.
		searchItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				filter();
			}
		});
		toolStrip.addFormItem(searchItem);
		
		toolStrip.addFill();
		
		// The memory/file choice is offered only for "DB" models. For other types dmIniTypeItem
		// stays null, which is why the fallback paths in refresh are reached only with
		// changeWhenError true for "DB" models.
		if("DB".equals(this.model.getType())){
			//ini内容类型，内存或文件
			dmIniTypeItem = new RadioGroupItem();
			dmIniTypeItem.setShowTitle(false);
			dmIniTypeItem.setWrap(false);
			dmIniTypeItem.setVertical(false);
			LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
			valueMap.put(DMINI_IN_MEM, "内存值");
			valueMap.put(DMINI_IN_FILE, "文件值");
			dmIniTypeItem.setValueMap(valueMap);
			dmIniTypeItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					// This handler also runs for the automatic fallback. Reloading here with
					// changeWhenError false means the switch between sources happens at most once,
					// and any further error is reported rather than switching back.
					dmIniType = dmIniTypeItem.getValueAsString();
					refresh(false);
				}
			});		
			toolStrip.addFormItem(dmIniTypeItem);
		}
		layout.addMember(toolStrip);
		
		table = new CommonTable(){

			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"参数名","参数值"};
			}
			
			@Override
			protected boolean showRowNumber() {
				return false;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String[] row = (String[]) element;
				// trimToEmpty makes null cells display as empty text.
				return CStringUtil.trimToEmpty(row[columnIndex]);
			}


			@Override
			protected boolean cellSelect() {
				return true;
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				return true;
			}
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {

			}

			@Override
			protected boolean beforeShowContextMenu(Object element, int rowNum, int columnNum) {
				// Records which column was right-clicked, so the copy dialog knows whether to show
				// the name or the value.
				contextColNum = columnNum;
				return super.beforeShowContextMenu(element, rowNum, columnNum);
			}
		};

		table.setWidth100();
		table.setHeight100();
		
		// The copy dialog shows the value of the right-clicked column from the selected row in a
		// read-only text area, where it can be selected and copied.
		MenuItem item2 = new MenuItem("复制");
		item2.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(MenuItemClickEvent event) {
				new BaseDialog(){

					@Override
					protected String getDialogTitle() {
						return "复制";
					}
					@Override
					protected int getDialogSize() {
						return 1;
					}
					@Override
					protected void createDialogArea(VLayout layout) {
						final TextAreaItem area = new TextAreaItem();
						area.setShowTitle(false);  
						area.setHeight("*");
						area.setWidth("*");
						area.setDisabled(true);
						
						DynamicForm form = new DynamicForm();
						form.setNumCols(1);
						form.setWidth100();
						form.setHeight100();
						form.setAutoFocus(true);
						form.setFields(new FormItem[]{area});
						layout.addMember(form);
						
						// The copy dialog takes the row from the table selection, not the
						// right-clicked row. When nothing is selected, the text area stays empty.
						Object element = IniViewDialog.this.table.getSelectElement();
						if(element!=null){
							area.setValue(((String[])element)[contextColNum]);
						}
					}
				}.draw();
			}
		});
		Menu menu = new Menu();
		menu.addItem(item2);
		table.setContextMenu(menu);
		
		layout.addMember(table);
	}
	/**
	 * 初始化数据
	 */
	@Override
	protected void initDialog() {
		// "DB" models start from memory values and all other models start from the file. Only for
		// "DB" does the first load switch sources on error.
		if("DB".equals(model.getType()))
			dmIniType=DMINI_IN_MEM;
		else
			dmIniType=DMINI_IN_FILE;
		if(dmIniTypeItem!=null)
			dmIniTypeItem.setValue(dmIniType);
		refresh("DB".equals(model.getType()));
	}
	/**
	 * 过滤数据
	 */
	private void filter(){
		String filter = searchItem.getValueAsString();
		// A case-insensitive substring match on the parameter name only. For example, "buf"
		// matches "BUFFER_SIZE". An empty search shows every row.
		if(!CStringUtil.isEmpty(filter)){
			List<String[]> filterItemList = new ArrayList<String[]>();
			for(String[] item : totalItemList){
				if(item[0].toLowerCase().contains(filter.toLowerCase()))
					filterItemList.add(item);
			}
			table.setElements(filterItemList.toArray());
		}else{
			table.setElements(totalItemList.toArray());
		}
	}
	/**
	 * 刷新数据，需要强行再次获取一遍内容
	 * @param changeWhenError 出错时是否切换到另一种读取方式
	 */
	private void refresh(final boolean changeWhenError){
		showMask();
		if(DMINI_IN_MEM.equals(dmIniType)){
			databaseService.getDmIni(model, new AsyncCallback<List<String[]>>(){
				@Override
				public void onSuccess(List<String[]> itemList) {
					hideMask();
					// Only the memory result has its first row left out. The agent's file result
					// is kept whole.
					totalItemList = itemList.subList(1, itemList.size());
					filter();
				}
				@Override
				public void onFailure(Throwable caught) {
					hideMask();	
					// On failure the table is cleared, so rows from the other source are not left
					// on screen.
					totalItemList = new ArrayList<String[]>();
					filter();
					if(changeWhenError){
						dmIniTypeItem.setValue(DMINI_IN_FILE);
						// The ChangedEvent is fired explicitly so the radio group's handler runs,
						// updating dmIniType and reloading from the file.
						dmIniTypeItem.fireEvent(new ChangedEvent(dmIniTypeItem.getJsObj()));
					}else{
						SimpleMessageDialog.openError("获取"+iniName+"出错", caught);
					}
				}
			});
		}else if(DMINI_IN_FILE.equals(dmIniType)){
			// An empty path is handled locally, without calling the agent. It clears the table and
			// then falls back to memory or shows an error.
			if(CStringUtil.isEmpty(iniPath)){
				hideMask();	
				totalItemList = new ArrayList<String[]>();
				filter();
				if(changeWhenError){
					dmIniTypeItem.setValue(DMINI_IN_MEM);
					dmIniTypeItem.fireEvent(new ChangedEvent(dmIniTypeItem.getJsObj()));
				}else{
					SimpleMessageDialog.openError(model.getFullName()+"的"+iniName+"路径为空!");
				}
			}else{
				// The file is read through the agent service at the model's outer IP.
				dmagentService.getIni(model.getOuterIp(), iniPath, new AsyncCallback<List<String[]>>(){
					@Override
					public void onSuccess(List<String[]> result) {
						hideMask();
						totalItemList = result;
						filter();
					}
					@Override
					public void onFailure(Throwable caught) {
						hideMask();					
						totalItemList = new ArrayList<String[]>();
						filter();
						if(changeWhenError){
							dmIniTypeItem.setValue(DMINI_IN_MEM);
							dmIniTypeItem.fireEvent(new ChangedEvent(dmIniTypeItem.getJsObj()));
						}else{
							SimpleMessageDialog.openError("获取"+iniName+"出错", caught);
						}
					}
				});
			}
		}

	}
}
