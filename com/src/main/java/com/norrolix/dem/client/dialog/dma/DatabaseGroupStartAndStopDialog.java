/*
 * Provides a modal dialog that starts or stops a set of databases, either as operating-system
 * services or as plain processes, each shown in its own table. The constructor registers the
 * instance in the static dialogMap under a generated id. Each row's operation link carries that
 * id, and the exported window functions use it to find the dialog again and run a single-row start
 * or stop. initDialog fills the type filter, loads both tables through refreshTable, then selects
 * process mode and fires the radio change so that only the matching table shows. Group buttons
 * check the selected rows, ask the agent service to create tasks, save the start parameters and
 * open an execute dialog. Status checks run asynchronously per row and write the Database alive
 * flag, which both tables render.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.osservice.dm.DmOsService;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.task.BaseShowableTask;
import com.norrolix.dem.client.Images;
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
import com.google.gwt.user.client.ui.CheckBox;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.KeyPressEvent;
import com.smartgwt.client.widgets.events.KeyPressHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DatabaseGroupStartAndStopDialog extends BaseDialog{

	static {
		// Runs once when the class is first loaded, so the window functions exist before any table
		// renders a link that calls them.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.startProcess = $entry(function(a0, a1, a2) { @com.norrolix.dem.client.dialog.dma.DatabaseGroupStartAndStopDialog::startProcess(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)(a0, a1, a2); });
		$wnd.stopProcess = $entry(function(a0, a1, a2) { @com.norrolix.dem.client.dialog.dma.DatabaseGroupStartAndStopDialog::stopProcess(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)(a0, a1, a2); });
		$wnd.startService = $entry(function(a0, a1, a2) { @com.norrolix.dem.client.dialog.dma.DatabaseGroupStartAndStopDialog::startService(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)(a0, a1, a2); });
		$wnd.stopService = $entry(function(a0, a1, a2) { @com.norrolix.dem.client.dialog.dma.DatabaseGroupStartAndStopDialog::stopService(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)(a0, a1, a2); });
	}-*/;

	/**
	 * Filter value that means every type. initDialog adds it first so setDefaultToFirstOption
	 * selects it, and refreshTable compares against it to skip filtering.
	 */
	private static final String TYPE_ALL = "所有";

	/**
	 * The mode values are turned into strings as radio keys in initDialog and parsed back in the
	 * radio's change handler, so they must stay distinct integers.
	 */
	protected static final int TYPE_BY_SERVICE = 1 ;
	protected static final int TYPE_BY_PROCESS = 2 ;

	/**
	 * Normalized copy of the constructor argument. refreshTable always filters from this full
	 * array, so narrowing the type filter never loses rows for later selections.
	 */
	private Database[] dbs ;
	private RadioGroupItem typeItem;
	private SelectItem epTypeSelectItem;
	/**
	 * Current mode, read by refreshStatus, checkFields and getDatabases, and passed on as the
	 * service flag when tasks are created.
	 */
	protected int type = TYPE_BY_PROCESS; 

	private VLayout serviceLayout ;
	private VLayout processLayout ;
	protected CommonTable serviceTable ;
	protected CommonTable processTable ;
	/**
	 * Registry that the static javascript entry points use to reach an instance. An entry is added
	 * in the constructor and removed only in destroy, so a dialog stays reachable while it is
	 * registered.
	 */
	public static Map<String,DatabaseGroupStartAndStopDialog> dialogMap = new HashMap<String,DatabaseGroupStartAndStopDialog>(32) ;

	protected String dialogId ;

	private CommonButton configServiceButton ;
	private CheckBox psMppCheckBox;
	
	protected IDMAgentServiceClientServiceAsync dmagentService = GWT.create(IDMAgentServiceClientService.class);
	
	/**
	 * Scan results, keyed by getServiceId(ip, prefix), holding the service names found on that
	 * host that start with the prefix. doScanService fills it and the service-name combo editor
	 * reads it to offer choices.
	 */
	Map<String, List<String>> serviceMap = new HashMap<String,List<String>>() ;
	private IDatabaseServiceAsync dbService =  GWT.create(IDatabaseService.class);

	public DatabaseGroupStartAndStopDialog(Database[] dbs){
		super();
		// The generated id is registered right away so that links rendered by either table can be
		// resolved back to this dialog.
		this.dbs = Database.adjust(Arrays.asList(dbs)).toArray(new Database[0]);
		this.dialogId = CIDGenerator.generate() ;
		dialogMap.put(dialogId, this) ;
	}

	@Override
	protected String getDialogTitle() {
		return "启动/停止" ;
	}

	protected String getOptStr() {
		return "启动/停止" ;
	}

	@Override
	protected String getDialogImg() {
		return Images.SERVICE;
	}

	private ModalWindow modalWindow;

	/**
	 * The modal window is created over mainVLayout on first use and reused after that, so repeated
	 * show/hide pairs share one mask.
	 */
	@Override
	public void showMask() {
		if (modalWindow == null) {
			modalWindow = new ModalWindow(mainVLayout); 
		} 			
		modalWindow.show(true);
	}			

	@Override
	public void hideMask() {
		// A hide before any show does nothing, because the window is only created in showMask.
		if(modalWindow != null) {
			modalWindow.hide(); 
		} 
	}

	@Override
	public void destroy(){
		// After removal, clicks on links that still carry this dialogId are ignored, because the
		// static handlers skip a null lookup.
		dialogMap.remove(dialogId) ;
		super.destroy() ;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		layout.setOverflow(Overflow.HIDDEN);
		DynamicForm form = new DynamicForm() ;
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(4);
		form.setPadding(5);
		layout.addMember(form);

		typeItem = new RadioGroupItem() ;
		typeItem.setTitle(getOptStr() + "方式");
		typeItem.setWrap(false);
		typeItem.setWidth("*");
		typeItem.setColSpan(2);
		typeItem.setVertical(false);
		typeItem.addChangedHandler(new ChangedHandler(){

			@Override
			public void onChanged(ChangedEvent event) {
				// Runs when the user changes the radio and also when initDialog fires the change
				// event after setting the value map.
				type = Integer.valueOf(typeItem.getValueAsString()) ;
				if(type == TYPE_BY_SERVICE){
					serviceLayout.setVisible(true);
					processLayout.setVisible(false);
					// The service-name configuration button applies only to service rows, so it is
					// shown only in service mode.
					configServiceButton.setVisible(true);
				}else{
					serviceLayout.setVisible(false);
					processLayout.setVisible(true);
					configServiceButton.setVisible(false);
				}
				// Status is queried only for the visible table's rows, so switching modes needs a
				// fresh query for the table that just became visible.
				refreshStatus() ;
			}

		});
		form.setFields(typeItem);

		// The filter's change handler calls refreshTable, which uses both tables; they are built
		// just below, before the dialog can show and take user input.
		createToolButton(layout) ;

		serviceLayout = new VLayout() ;
		serviceLayout.setWidth100();
		serviceLayout.setHeight100();
		this.createServiceLayout(serviceLayout);
		layout.addMember(serviceLayout);

		processLayout = new VLayout() ;
		processLayout.setWidth100();
		processLayout.setHeight100();
		this.createProcessLayout(processLayout);
		layout.addMember(processLayout);
						
		addKeyPressHandler(new KeyPressHandler() {

			@Override
			public void onKeyPress(KeyPressEvent event) {
				// Ctrl+S saves the selected rows of the active table with a success message, and
				// the key event is cancelled so nothing else handles it.
				if(event.isCtrlKeyDown()) {
					if(event.getKeyName().equalsIgnoreCase("S")) {
						save(true);
						event.cancel();
					}
				}
			}
		});
	}
	
	protected void createToolButton(VLayout layout){
		HLayout hlayout = new HLayout();
		hlayout.setWidth100();
		hlayout.setHeight(30);
		hlayout.setPadding(5);
		hlayout.setMembersMargin(5);
		hlayout.setAlign(Alignment.RIGHT);
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(3);
		form.setTitleAlign(Alignment.LEFT);
		this.epTypeSelectItem = new SelectItem();
		epTypeSelectItem.setTitle("站点类型");
		epTypeSelectItem.setShowTitle(true);
		epTypeSelectItem.setWidth("*");
		epTypeSelectItem.addChangedHandler(new ChangedHandler() {
			@Override public void onChanged(ChangedEvent event) {
				// Changing the site-type filter reloads both tables from the full array, reselects
				// all rows and re-queries status.
				refreshTable();
			}
		});
		form.setItems(epTypeSelectItem);
		hlayout.addMember(form);
		layout.addMember(hlayout);
		doCreateToolButtons(hlayout);
	}

	/**
	 * Suffix for the group button titles and the stop confirmation; empty by default, so the
	 * titles read as start or stop alone.
	 */
	protected String getGroupStr(){
		return "";
	}
	
	/**
	 * Adds start-group, stop-group, refresh-status and configure-service buttons. The configure
	 * button is kept in a field because the mode radio toggles its visibility.
	 */
	protected void doCreateToolButtons(HLayout hlayout) {
		CommonButton startGroupButton = new CommonButton(0);
		startGroupButton.setBorder("1px solid var(--theme_border_color_default)");
		startGroupButton.setIcon(Images.START);
		startGroupButton.setTitle("启动" + getGroupStr());
		startGroupButton.setWidth(100);
		startGroupButton.setAlign(Alignment.CENTER);

		startGroupButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				startGroup();
			}
		});

		hlayout.addMember(startGroupButton);

		CommonButton stopGroupButton = new CommonButton(0);
		stopGroupButton.setBorder("1px solid var(--theme_border_color_default)");
		stopGroupButton.setIcon(Images.STOP);
		stopGroupButton.setTitle("停止" + getGroupStr());
		stopGroupButton.setWidth(100);
		stopGroupButton.setAlign(Alignment.CENTER);

		stopGroupButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				stopGroup();
			}
		});

		hlayout.addMember(stopGroupButton);

		CommonButton refreshStatusButton = new CommonButton(0);
		refreshStatusButton.setBorder("1px solid var(--theme_border_color_default)");
		refreshStatusButton.setIcon(Images.REFRESH);
		refreshStatusButton.setTitle("刷新状态");
		refreshStatusButton.setWidth(100);
		refreshStatusButton.setAlign(Alignment.CENTER);

		refreshStatusButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				refreshStatus() ;
			}
		});

		hlayout.addMember(refreshStatusButton);

		configServiceButton = new CommonButton(0);
		configServiceButton.setBorder("1px solid var(--theme_border_color_default)");
		configServiceButton.setIcon(Images.EDIT_BATCH);
		configServiceButton.setTitle("配置服务名");
		configServiceButton.setWidth(100);
		configServiceButton.setAlign(Alignment.CENTER);

		configServiceButton.addClickHandler(new ClickHandler(){

			@Override
			public void onClick(ClickEvent event) {

				// Works only on the rows checked in the service table; with none checked the click
				// does nothing.
				final Object[] selectElements = serviceTable.getSelectElements() ;
				if(selectElements == null || selectElements.length == 0){
					return ;
				}
				Database[] selectDbs = new Database[selectElements.length] ;
				for(int i=0;i<selectElements.length;i++){
					selectDbs[i] = (Database) selectElements[i] ;
				}
				// Subclassed so the rows are redrawn after the base OK handling, making the newly
				// built service names visible.
				new ConfigServiceDialog(selectDbs){

					@Override
					protected void okPressed() {
						super.okPressed();
						serviceTable.refreshElements(selectElements);
					}

				}.draw() ;

			}

		});

		hlayout.addMember(configServiceButton);
	}


	/**
	 * Lets the user build service names per database type. There is one row per distinct type
	 * among the given databases, and OK writes a name into every database whose type row is
	 * checked.
	 */
	class ConfigServiceDialog extends BaseDialog{

		private Database[] dbs ;
		private Map<String,ConfigServiceFormItem> serviceItemMap = new HashMap<String, ConfigServiceFormItem>() ;

		ConfigServiceDialog(Database[] dbs){
			this.dbs = dbs ;
		}

		@Override
		protected String getDialogTitle() {
			return "配置服务名";
		}
		@Override
		protected int getDialogSize() {
			return 2;
		}
		@Override
		protected void createDialogArea(VLayout layout) {
			DynamicForm form = new DynamicForm() ;
			form.setWidth100();
			form.setTitleAlign(Alignment.LEFT);
			form.setNumCols(1);
			layout.addMember(form);
			// The set removes duplicate types, so three databases of two types give two rows; rows
			// follow the map's iteration order, not the selection order.
			Set<String> dbTypes = new HashSet<String>() ;
			for(Database db:dbs){
				dbTypes.add(db.getType()) ;	
			}
			for(String dbType:dbTypes){
				ConfigServiceFormItem item = new ConfigServiceFormItem(dbType) ;
				serviceItemMap.put(dbType, item) ;
			}
			form.setFields(serviceItemMap.values().toArray(new FormItem[0]));
		}

		@Override
		protected void createButton(HLayout hlayout){

			// A select-all checkbox sits on the left of the button bar and checks or unchecks
			// every type row at once.
			DynamicForm form = new DynamicForm() ;
			final CheckboxItem allSelectItem = new CheckboxItem();
			allSelectItem.setTitle("全选");
			allSelectItem.setWidth("*");
			allSelectItem.setShowTitle(false);
			allSelectItem.addChangedHandler(new ChangedHandler(){
				@Override
				public void onChanged(ChangedEvent event) {
					allSelect(allSelectItem.getValueAsBoolean()) ;
				}

			});
			form.setFields(allSelectItem);

			hlayout.addMember(form);

			Label label1 = new Label();
			label1.setWidth100();
			label1.setHeight(32);
			hlayout.addMember(label1);

			okButton = new CommonButton(getOKButtonTitle(),0);
			okButton.setWidth(100);
			okButton.setHeight(25);
			okButton.focus();
			hlayout.addMember(okButton);

			okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
					// Buttons are disabled before okPressed so a second click cannot submit twice
					// while the base handling runs.
					if(checkFields()) {
						disableButtonsAndShowWaiting();
						okPressed();        		
					}
				}
			});


			Label label = new Label() ;
			label.setWidth(20);
			label.setHeight(32);
			hlayout.addMember(label);
			cancleButton = new CommonButton(getCancleButtonTitle(),0);
			cancleButton.setWidth(100);
			cancleButton.setHeight(25);

			cancleButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
					cancle();
					destroy();
				}        	
			});        
			cancleButton.setRight(5);

			hlayout.addMember(cancleButton);

			label = new Label() ;
			label.setWidth(5);
			label.setHeight(32);
			hlayout.addMember(label);
		}


		@Override
		public void enableButtonsAndHideWaiting() {
			okButton.enable();
			cancleButton.enable();
		}

		@Override
		public void disableButtonsAndShowWaiting() {
			okButton.disable();
			cancleButton.disable();
		}

		@Override
		protected void okPressed() {
			// The map was built from these same databases, so every type has an item. Example:
			// with type prefix P, infix "a" and instance name "x", the name becomes "P_a_x".
			for(Database db:dbs){
				ConfigServiceFormItem item = this.serviceItemMap.get(db.getType());
				if(item.isCheck()){
					String infix = item.getServiceInfix() ;
					// Null infix or instance name become empty strings, so an empty infix with
					// instance "x" gives "P__x" rather than containing the text null.
					if(infix == null){
						infix = "" ;
					}
					String instName = db.getInstName() ;
					if(instName == null){
						instName = "" ;
					}
					db.setServiceName(DmOsService.getOsServiceNamePrefix(db.getType()) + "_" + infix + "_" + instName);
				}
			}
			super.okPressed();
		}

		/**
		 * Applies the select-all state to every type row, whichever rows were checked before.
		 */
		private void allSelect(boolean allSelect) {
			for(Map.Entry<String,ConfigServiceFormItem> entry:this.serviceItemMap.entrySet()){
				entry.getValue().setCheck(allSelect);
			}
		}

	}


	/**
	 * The table is built by createServiceTable, and createDialogArea calls this before the process
	 * table is created.
	 */
	protected void createServiceLayout(VLayout serviceLayout) {
		serviceTable = createServiceTable();
		serviceTable.setWidth100();
		serviceTable.setHeight100();
		serviceLayout.addMember(serviceTable);
	}

	protected void createProcessLayout(VLayout serviceLayout){
		processTable = createProcessTable();
		processTable.setWidth100();
		processTable.setHeight100();
		serviceLayout.addMember(processTable);
	}
	
	/**
	 * Each fill call starts its own asynchronous request, so rows update one by one as replies
	 * arrive, in no set order.
	 */
	public void refreshStatus() {
		if(type == TYPE_BY_SERVICE){
			for(Object element:serviceTable.getElements()){
				fillServiceStatus((Database)element) ;
			} 
		} else {
			for(Object element:processTable.getElements()){
				fillProcessStatus((Database)element) ;
			}
		} 
	}
			
	@Override
	protected void createButton(HLayout hlayout){
		waiting = new Label();
		waiting.setWidth(32);
		waiting.setHeight(32);
		waiting.setIcon(Images.BUSY);
		waiting.hide();
		hlayout.addMember(waiting);
		Label label12 = new Label();
		label12.setWidth100();
		label12.setHeight(32);
		hlayout.addMember(label12);
		okButton = new CommonButton("保存",0);
		okButton.setWidth(100);
		okButton.setHeight(25);
		okButton.focus();
		hlayout.addMember(okButton);
		Label label3 = new Label();
		label3.setWidth(20);
		label3.setHeight(32);
		hlayout.addMember(label3);
		cancleButton = new CommonButton("关闭",0);
		cancleButton.setWidth(100);
		cancleButton.setHeight(25);
		hlayout.addMember(cancleButton);
		cancleButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cancle();
				destroy();
			}        	
		});
		Label label21 = new Label();
		label21.setWidth100();
		label21.setHeight(32);
		hlayout.addMember(label21);
		Label busyLabelBk = new Label();
		busyLabelBk.setWidth(32);
		busyLabelBk.setHeight(32);
		busyLabelBk.hide();
		hlayout.addMember(busyLabelBk);
		// The handler is added after the layout is built; clicks persist the currently selected
		// rows of the active table.
		okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				save(true);
			}        	
		});
	}

	/**
	 * Sends getDatabases, which is the selected rows of the active table only, to
	 * modifyDatabasesStartParams. tipSuccess false is used after task creation, so only failures
	 * are reported there.
	 */
	protected void save(final boolean tipSuccess) {
		dbService.modifyDatabasesStartParams(getDatabases(), new AsyncCallback<Void>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("保存" + getOptStr() + "信息失败!");
			}

			@Override
			public void onSuccess(Void result) {
				// Success is announced only for explicit saves (the button or Ctrl+S).
				if(tipSuccess) {
					SimpleMessageDialog.openInformation("保存" + getOptStr() + "信息成功!");
				}
			}

		});

	}



	/**
	 * Clears earlier scan results before scanning, so the combo editor never offers names from an
	 * older scan.
	 */
	private void scanService() {
		showMask();
		serviceMap.clear();
		Object[] elements = serviceTable.getElements();
		doScanService(elements) ;
	}

	/**
	 * Sends one agent request per row that has an outer ip. Each reply records the matching
	 * services, may adopt a service name and refreshes that row's status.
	 */
	private void doScanService(Object[] elements) {
		for(Object element : elements) {
			final Database database = (Database)element;
			// Rows without an outer ip cannot be queried, so they get neither a scan entry nor a
			// service-name update.
			if(CStringUtil.isEmpty(database.getOuterIp())) {
				continue;
			}
			dmagentService.getDmServiceList(database.getOuterIp(), null, false,database.getType(), new AsyncCallback<List<OsServiceParams>>() {
				
				@Override
				public void onSuccess(List<OsServiceParams> refreshServices) {
					List<String> services = new ArrayList<String>();
					String instName = database.getName();
					String serviceName = null ;

					for(OsServiceParams service : refreshServices){
						// Matching ignores case. Example: prefix "svc" and name "db1" with
						// services "SVC_A_DB1" and "svc_b": both are listed, and "SVC_A_DB1"
						// becomes the chosen name because it ends with "db1"; if several end with
						// it, the last one wins.
						if(service.getServiceName().toLowerCase().startsWith(database.getServiceNamePre().toLowerCase())){
							services.add(service.getServiceName());
							if(CStringUtil.isNotEmpty(instName) && service.getServiceName().toLowerCase().endsWith(instName.toLowerCase())) {
								serviceName = service.getServiceName() ;
							}
						}
					}
					
					// Stored under the host-and-prefix key, so rows sharing a host and prefix
					// overwrite each other's list with the same result.
					serviceMap.put(getServiceId(database.getOuterIp(),database.getServiceNamePre()),services);
					
					// The row keeps its existing service name when no service ends with the
					// database name.
					if(serviceName != null){
						database.setServiceName(serviceName);
					}
					
					serviceTable.refreshElement(database);
					fillServiceStatus(database) ;
					// The mask is hidden by each reply, so it lifts when the first reply arrives.
					hideMask();
				}
				
				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError(database.getOuterIp() + "服务列表获取失败 !",t);
					hideMask();
				}
			});
		}
	}

	/**
	 * Example: ip "host1" and prefix "Svc" give "host1_svc". Lowercasing the prefix makes the
	 * writer in doScanService and the reader in the combo editor agree whatever the prefix's case.
	 */
	final String getServiceId(String ip,String serviceNamePre) {
		return ip + "_" + serviceNamePre.toLowerCase() ;
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected void getDialogWidthAndHeight(){
		setWidth(1000);
		setHeight(700);
	}

	protected boolean showDcrIni() {
		return false;
	}

	@Override
	protected void initDialog() {
		// Insertion order is kept and duplicates dropped. Example: database types [A, B, A] give
		// the options [all, A, B].
		Set<String> epTypeSet = new LinkedHashSet<String>(dbs.length) ;
		epTypeSet.add(TYPE_ALL) ;
		for(Database db:dbs){
			epTypeSet.add(db.getType());
		}
		epTypeSelectItem.setValueMap(epTypeSet.toArray(new String[epTypeSet.size()])) ;
		epTypeSelectItem.setDefaultToFirstOption(true);

		// Runs while type still holds its initial process value, so this first status pass queries
		// the process table.
		refreshTable() ;

		// Forces process mode as the default each time the dialog opens.
		this.type = TYPE_BY_PROCESS ;

		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put(String.valueOf(TYPE_BY_SERVICE), "以服务方式" + getOptStr());
		valueMap.put(String.valueOf(TYPE_BY_PROCESS), "以进程方式" + getOptStr());

		typeItem.setValueMap(valueMap);
		typeItem.setDefaultValue(String.valueOf(type));
		// Firing the change event runs the radio handler, which sets type, applies visibility and
		// queries status for the visible table.
		typeItem.fireEvent(new com.smartgwt.client.widgets.form.fields.events.ChangedEvent(typeItem.getJsObj()));

		// Redraws every row of the visible table so the values set above appear.
		if(type == TYPE_BY_SERVICE) {
			serviceTable.refreshAllElements();
		} else {
			processTable.refreshAllElements();

		}
	}

	/**
	 * Both tables always get the same rows; the mode only decides which one is shown and acted on.
	 */
	protected void refreshTable() {
		String epType = this.epTypeSelectItem.getValueAsString() ;
		// An empty value (before the default option applies) is treated like the all option, so
		// the tables are never empty only because the filter has no value yet.
		if(CStringUtil.isEmpty(epType) || epType.equals(TYPE_ALL)){
			this.serviceTable.setElements(dbs) ;
			this.processTable.setElements(dbs) ;
		}else{
			List<Database> dbList = new ArrayList<Database>(dbs.length);
			for(Database db:dbs){
				if(epType.equals(db.getType())){
					dbList.add(db) ;
				}
			}
			Object[] filteredDbs = dbList.toArray() ;
			this.serviceTable.setElements(filteredDbs);
			this.processTable.setElements(filteredDbs);
		}
		// Every shown row starts selected, so group operations and save cover all visible rows
		// unless the user unchecks some.
		serviceTable.selectAllRecords() ;
		processTable.selectAllRecords() ;
		refreshStatus() ;
	}

	/**
	 * Resets the alive flag to null first, so the row shows the unknown state until a reply
	 * arrives. Rows missing an ip or service name are only redrawn and never queried.
	 */
	protected void fillServiceStatus(final Database database) {
		database.setAliveByProcessExist(null);
		
		if(CStringUtil.isEmpty(database.getOuterIp()) || CStringUtil.isEmpty(database.getServiceName())) {
			serviceTable.refreshElement(database);
			return;
		}
		// The true argument requests a service-mode check; fillProcessStatus passes false for the
		// same call.
		dmagentService.isRunning(database, true, new AsyncCallback<Boolean>() {
			
			@Override
			public void onFailure(Throwable caught) {
				database.setAliveByProcessExist(null);
				serviceTable.refreshElement(database);
			}
			
			@Override
			public void onSuccess(Boolean alive) {
				if(alive) {
					database.setAliveByProcessExist(true);
				}else{
					database.setAliveByProcessExist(false);
				}
				serviceTable.refreshElement(database);
			}
		});
	}

	/**
	 * checkProcessParam reports missing data by throwing, so the catch branch is the normal path
	 * for rows without an ip or start command; those rows stay in the unknown state.
	 */
	protected void fillProcessStatus(final Database database) {
		database.setAliveByProcessExist(null);
		try {
			if(!checkProcessParam(database)){
				processTable.refreshElement(database);
				return;
			}
		}catch (Exception e) {
			processTable.refreshElement(database);
			return;
		}
		dmagentService.isRunning(database, false, new AsyncCallback<Boolean>() {
			
			@Override
			public void onFailure(Throwable caught) {
				database.setAliveByProcessExist(null);
				processTable.refreshElement(database);
			}
			
			@Override
			public void onSuccess(Boolean alive) {
				if(alive) {
					database.setAliveByProcessExist(true);
				}else{
					database.setAliveByProcessExist(false);
				}
				processTable.refreshElement(database);
			}
		});
	}

	/**
	 * The first failing row shows an error and stops the check, so later rows are not examined
	 * until that one is fixed.
	 */
	@Override
	protected boolean checkFields() {
		// Checks only the selected rows, which are the ones the operation acts on.
		if(type == TYPE_BY_SERVICE){
			for(Object element : serviceTable.getSelectElements()) {
				Database database = (Database)element;
				if(CStringUtil.isEmpty(database.getServiceName())) {
					SimpleMessageDialog.openError(database.getFullName() + "服务名不能为空!");
					return false;
				}
			}
		} else if(type == TYPE_BY_PROCESS){
			for(Object element : processTable.getSelectElements()) {
				Database database = (Database)element;
				if(CStringUtil.isEmpty(database.getStartParam())) {
					SimpleMessageDialog.openError(database.getFullName() + "启动命令不能为空!");
					return false;
				}
			}
		}
		return super.checkFields();
	}

	/**
	 * Takes the selected rows of the active table. The contains check drops repeated elements (by
	 * Database equality) while keeping the first occurrence's order.
	 */
	protected List<Database> getDatabases() {
		List<Database> databases = new ArrayList<Database>();
		Object[] elements = null;
		if(type == TYPE_BY_SERVICE){
			elements = serviceTable.getSelectElements() ;
		}else{
			elements = processTable.getSelectElements() ;
		}
		for(Object element : elements) {
			if(!databases.contains(element)) {
				databases.add((Database)element);
			}
		}
		return databases;
	}

	/**
	 * Validation runs before any request, so an empty service name or start command blocks the
	 * whole group.
	 */
	private void startGroup() {
		if(!checkFields()) {
			return;
		}
		List<Database> databases = getDatabases();
		doStartGroup(databases);
	}

	/**
	 * The boolean arguments mean service mode and start. On success the parameters are saved
	 * without a success message and the returned tasks go to the execute dialog.
	 */
	protected void doStartGroup(final List<Database> databases) {
		dmagentService.createTasks(this.id, databases, this.type == TYPE_BY_SERVICE,true,new AsyncCallback<BaseShowableTask[]>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("创建任务失败!",caught);
			}

			@Override
			public void onSuccess(final BaseShowableTask[] result) {
				// save is asynchronous and is not awaited, so the execute dialog opens before the
				// save finishes.
				save(false);
				DatabaseGroupStartAndStopExecuteDialog dlg = new DatabaseGroupStartAndStopExecuteDialog(DatabaseGroupStartAndStopDialog.this,id,result,true);
				dlg.draw();
			}			
		});

	}

	private void stopGroup() {
		if(!checkFields()) {
			return;
		}
		List<Database> databases = getDatabases();
		confirmStopGroup(databases);
	}

	private void confirmStopGroup(final List<Database> databases) {
		// Only the button id that the code compares against proceeds; any other button closes the
		// prompt without stopping.
		SimpleMessageDialog.openConfirm("确认停止" + getGroupStr() + "?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack(){

			@Override
			public void onButtonClick(String buttonId) {
				// In process mode a second confirmation is shown if any database lacks MfInfo or
				// is Windows, warning that its instance will be force-quit.
				if(type == TYPE_BY_PROCESS){
					boolean existWin = false ;
					for(Database db:databases){
						// One matching database is enough, so the loop stops at the first match.
						if(db.getMfInfo() == null || db.isWindows()){
							existWin = true ;
							break ;
						}
					}
					if(buttonId.equals("确定")) {
						if(existWin){
							SimpleMessageDialog.openConfirm("windows环境以进程方式停止,数据库实例为强制退出,是否继续?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack(){

								@Override
								public void onButtonClick(String buttonId) {
									if(buttonId.equals("确定")) {
										doStopGroup(databases) ;	
									}
								}

							}) ;
						}else if(buttonId.equals("确定")) {
							doStopGroup(databases) ;	
						}
					}
				}else if(buttonId.equals("确定")) {
					doStopGroup(databases) ;	
				}
			}
		});
	}

	/**
	 * Mirrors doStartGroup with the start flag false; the execute dialog also gets false.
	 */
	protected void doStopGroup(final List<Database> databases) {
		dmagentService.createTasks(this.id, databases, this.type == TYPE_BY_SERVICE,false,new AsyncCallback<BaseShowableTask[]>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("创建任务失败!",caught);
			}

			@Override
			public void onSuccess(final BaseShowableTask[] result) {
				save(false);
				DatabaseGroupStartAndStopExecuteDialog dlg = new DatabaseGroupStartAndStopExecuteDialog(DatabaseGroupStartAndStopDialog.this,id,result,false);
				dlg.draw();
			}			
		});

	}

	/**
	 * Handles the start link of the service table. A row not found for the id and type is ignored;
	 * a missing ip or service name shows an error and sends no request.
	 */
	private void doStartService(String groupServiceInfoId, String exeType) {
		final Database groupServiceInfo = getDatabase(groupServiceInfoId, exeType,serviceTable) ;
		if(groupServiceInfo == null) {
			return;
		}
		if(CStringUtil.isEmpty(groupServiceInfo.getOuterIp())) {
			SimpleMessageDialog.openError(groupServiceInfo.getFullName() + "的ip地址为空,无法执行启动操作!");
			return;
		}

		if(CStringUtil.isEmpty(groupServiceInfo.getServiceName())) {
			SimpleMessageDialog.openError(groupServiceInfo.getFullName() + "的服务名为空,无法执行启动操作!");
			return;
		}

		// The mask blocks the dialog during the request, and both callbacks refresh the row's
		// status before hiding it.
		showMask();

		dmagentService.startDatabase(groupServiceInfo, true, new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("启动失败!", caught);
				fillServiceStatus(groupServiceInfo) ;
				hideMask();
			}

			@Override
			public void onSuccess(Void result) {
				SimpleMessageDialog.openInformation("启动成功!");
				fillServiceStatus(groupServiceInfo);
				hideMask();
			}
		});
	}

	/**
	 * Same checks as doStartService, but the stop request is sent only after the user confirms,
	 * and the mask appears only then.
	 */
	private void doStopService(String groupServiceInfoId, String exeType) {
		final Database groupServiceInfo = getDatabase(groupServiceInfoId, exeType,serviceTable) ;
		if(groupServiceInfo == null) {
			return;
		}
		if(CStringUtil.isEmpty(groupServiceInfo.getOuterIp())) {
			SimpleMessageDialog.openError(groupServiceInfo.getFullName() + "的ip地址为空,无法执行停止操作!");
			return;
		}

		if(CStringUtil.isEmpty(groupServiceInfo.getServiceName())) {
			SimpleMessageDialog.openError(groupServiceInfo.getFullName() + "的服务名为空,无法执行停止操作!");
			return;
		}

		SimpleMessageDialog.openConfirm("确认停止" + groupServiceInfo.getFullName() + "?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String buttonId) {
				if(buttonId.equals("确定")) {
					showMask();
					dmagentService.stopDatabase(groupServiceInfo, true, new AsyncCallback<Void>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("停止失败!", caught);
							fillServiceStatus(groupServiceInfo);
							hideMask();
						}

						@Override
						public void onSuccess(Void result) {
							SimpleMessageDialog.openInformation("停止成功!");
							fillServiceStatus(groupServiceInfo);
							hideMask();
						}
					});
				}
			}
		});
	}

	/**
	 * Linear search over the table's current rows, matching both id and type. A row removed by the
	 * filter is not found, so its link does nothing.
	 */
	private Database getDatabase(String id, String exeType,CommonTable table){
		for(Object element : table.getElements()){
			if(((Database)element).getId().equals(id) && ((Database)element).isType(exeType)){
				return ((Database)element)  ;
			}
		}
		return null ;
	}

	/**
	 * Never returns false; missing data is reported as a RuntimeException whose message is shown
	 * by the start/stop process handlers and ignored by fillProcessStatus.
	 */
	private boolean checkProcessParam(final Database groupServiceInfo){
		if(CStringUtil.isEmpty(groupServiceInfo.getOuterIp())) {
			throw new RuntimeException(groupServiceInfo.getFullName() + "的ip地址为空,无法执行操作!");
		}
		if(CStringUtil.isEmpty(groupServiceInfo.getStartParam())) {
			throw new RuntimeException(groupServiceInfo.getFullName() + "的启动命令为空,无法执行操作!");
		}
		return true ;
	}

	/**
	 * Handles the start link of the process table; validation messages come from the exception
	 * that checkProcessParam throws.
	 */
	private void doStartProcess(String groupServiceInfoId, String exeType) {
		final Database groupServiceInfo = getDatabase(groupServiceInfoId, exeType,processTable) ;
		if(groupServiceInfo == null) {
			return;
		}

		// A validation failure shows its message and stops before the mask and the request.
		try{
			if(!checkProcessParam(groupServiceInfo)){
				return;
			}
		}catch(Exception e){
			SimpleMessageDialog.openError(e.getMessage());
			return;
		}

		showMask();

		dmagentService.startDatabase(groupServiceInfo, false, new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("启动失败!", caught);
				fillProcessStatus(groupServiceInfo) ;
				hideMask();
			}

			@Override
			public void onSuccess(Void result) {
				SimpleMessageDialog.openInformation("启动成功!");
				fillProcessStatus(groupServiceInfo);
				hideMask();
			}
		});
	}

	/**
	 * Process counterpart of doStopService: the row is validated first and the stop request waits
	 * for confirmation.
	 */
	private void doStopProcess(String groupServiceInfoId, String exeType) {
		final Database groupServiceInfo = getDatabase(groupServiceInfoId, exeType,processTable) ;
		if(groupServiceInfo == null) {
			return;
		}
		try{
			if(!checkProcessParam(groupServiceInfo)){
				return;
			}
		}catch(Exception e){
			SimpleMessageDialog.openError(e.getMessage());
			return;
		}

		SimpleMessageDialog.openConfirm("确认停止" + groupServiceInfo.getFullName() + "?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String buttonId) {
				if(buttonId.equals("确定")) {
					showMask();
					dmagentService.stopDatabase(groupServiceInfo, false, new AsyncCallback<Void>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("停止失败!", caught);
							fillProcessStatus(groupServiceInfo);
							hideMask();
						}

						@Override
						public void onSuccess(Void result) {
							SimpleMessageDialog.openInformation("停止成功!");
							fillProcessStatus(groupServiceInfo);
							hideMask();
						}
					});
				}
			}
		});
	}


	/**
	 * Six columns. Column 2 (start command) is edited through a double-click dialog, and columns
	 * 0, 4 and 5 render HTML.
	 */
	private CommonTable createProcessTable() {
		return new CommonTable(){

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "名称", "实例名", "启动命令(双击编辑)", "自动拉起", "状态", "操作" };
			}

			@Override
			protected Object getColumnWidthCommon(int index) {
				// "*" lets the start-command column take the width the fixed columns leave.
				switch (index) {
				case 0:
					return 180;
				case 1:
					return 120;
				case 2:
					return "*";
				case 3:
					return 65;
				case 4:
					return 60;
				case 5:
					return 140;
				default:
					break;
				}

				return "*";
			}

			@Override
			protected Alignment getColumnAlign(int index) {
				switch (index) {
				case 0:
					return Alignment.LEFT;
				case 1:
					return Alignment.LEFT;
				case 2:
					return Alignment.LEFT;
				case 3:
					return Alignment.CENTER;
				case 4:
					return Alignment.CENTER;
				case 5:
					return Alignment.CENTER;
				default:
					break;
				}

				return Alignment.LEFT;
			}

			@Override
			protected boolean showCheckBox() {
				return true ;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Database task = (Database) element;
				
				String value = null;
				switch (columnIndex) {
				case 0:
					value = Database.getNameForDisplay(task) ;
					break;
				case 1:
					value = task.getInstName();
					break;
				case 2:
					value = task.getStartParam() ;
					break;
				case 3:
					value = task.isAutoRestart() ? "是" : "否";
					break;
				case 4:
					// A null flag (unknown or failed check) takes the same colored branch as
					// false, and getExeStatusStr receives the null itself.
					if(task.getAliveByProcessExist() !=null && task.getAliveByProcessExist()) {
						value = StyleUtil.colorString(Database.getExeStatusStr(task.getAliveByProcessExist()),"#82B366");
					} else {
						value = StyleUtil.colorString(Database.getExeStatusStr(task.getAliveByProcessExist()),"#B85450");
					}
					break;
				case 5:
					// Only a known running row gets a stop link; false and unknown both get a
					// start link. The link calls window.stopProcess, which goes to the static
					// stopProcess, looks up dialogMap and runs doStopProcess.
					if(task.getAliveByProcessExist() !=null && task.getAliveByProcessExist()) {
						value = "<a href=\"javascript:stopProcess('" + dialogId + "','" +  task.getId() + "','" + task.getType() +"')\">停止</a>" ;
					}else{
						value = "<a href=\"javascript:startProcess('" + dialogId + "','" +  task.getId() + "','" + task.getType() +"')\">启动</a>" ;
					}
					break;
				}
				return value;
			}
			
			// Double-clicking column 2 opens an EditDialog prefilled with the start command. Other
			// columns keep the table's default double-click behavior.
			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum){
				final CommonTable table = this ;
				final Database task = (Database) element;
				if(columnNum == 2){
					EditDialog dlg = new EditDialog(task.getStartParam()){

						@Override
						protected void afterOkPressed(String newStr){
							super.afterOkPressed(newStr) ;
							// The trimmed text is stored even when empty; checkFields rejects an
							// empty command before a group operation.
							task.setStartParam(newStr) ;
							table.refreshElement(task) ;
						}

						@Override
						protected String getDialogTitle() {
							return "编辑启动命令";
						}
					} ;
					dlg.draw();
				}else{
					super.onDoubleClick(element, rowNum, columnNum);
				}
			}
			
			@Override
			protected boolean getColumnEscapeHTML(int index) {
				// These columns carry colored markup or links, so escaping is off for them to
				// render as HTML.
				if(index == 0 || index == 4 || index == 5 ) {
					return false;
				}
				return super.getColumnEscapeHTML(index);
			}
			
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				return super.canModify(element, columnIndex);
			}

			// An inline edit to column 2 with a null or empty value shows an error and leaves the
			// old command in place.
			@Override
			protected void modify(Object element, int columnIndex,Object newValue) {
				final Database task = (Database) element;
				if(columnIndex == 2){
					if(newValue == null || CStringUtil.isEmpty(newValue.toString())){
						SimpleMessageDialog.openError(task.getFullName() + "的启动命令不能为空!");
						return;
					}
					task.setStartParam(newValue.toString());
				}
			}

			// false means this table does not use a custom cell editor.
			@Override
			protected boolean canCustomizerEditor(){
				return false;
			}

			@Override
			protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
				return super.getHoverCustomizerCommon(colNum);
			}

			@Override
			protected FormItem getColumnEditor(Object element, int columnIndex,int rowNum, ListGridEditorContext context) {
				return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
			}

		};
	}


	/**
	 * Same layout as the process table, but column 2 is the service name. Its custom editor offers
	 * the scanned services or a remote service picker.
	 */
	private CommonTable createServiceTable() {
		return new CommonTable(){

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "名称", "实例名", "服务名(双击编辑)", "自动拉起", "状态", "操作" };
			}

			@Override
			protected Object getColumnWidthCommon(int index) {
				switch (index) {
				case 0:
					return 180;
				case 1:
					return 120;
				// Column 2 has no case, so it falls to the default "*" and takes the remaining
				// width.
				case 3:
					return 65;
				case 4:
					return 60;
				case 5:
					return 140;
				default:
					break;
				}

				return "*";
			}

			@Override
			protected Alignment getColumnAlign(int index) {
				switch (index) {
				case 0:
					return Alignment.LEFT;
				case 1:
					return Alignment.LEFT;
				case 2:
					return Alignment.LEFT;
				case 3:
					return Alignment.CENTER;
				case 4:
					return Alignment.CENTER;
				case 5:
					return Alignment.CENTER;
				default:
					break;
				}

				return Alignment.LEFT;
			}

			@Override
			protected boolean showCheckBox() {
				return true ;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Database task = (Database) element;
				String value = null;
				switch (columnIndex) {
				case 0:
					value = Database.getNameForDisplay(task) ;
					break;
				case 1:
					value = task.getInstName();
					break;
				case 2:
					value = task.getServiceName() ;
					break;
				case 3:
					value = task.isAutoRestart() ? "是" : "否";
					break;
				case 4:
					if(task.getAliveByProcessExist() !=null && task.getAliveByProcessExist()) {
						value = StyleUtil.colorString(Database.getExeStatusStr(task.getAliveByProcessExist()),"#82B366");
					} else {
						value = StyleUtil.colorString(Database.getExeStatusStr(task.getAliveByProcessExist()),"#B85450");
					}
					break;
				case 5:
					if(task.getAliveByProcessExist() != null && task.getAliveByProcessExist()) {
						value = "<a href=\"javascript:stopService('" + dialogId + "','" +  task.getId() +"','" + task.getType() + "')\">停止</a>" ;
					}else{
						value = "<a href=\"javascript:startService('" + dialogId + "','" +  task.getId() + "','" + task.getType() +"')\">启动</a>" ;
					}
					break;
				}
				return value;
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum){
				final CommonTable table = this ;
				final Database task = (Database) element;
				if(columnNum == 2){
					EditDialog dlg = new EditDialog(task.getServiceName()){

						@Override
						protected void afterOkPressed(String newStr){
							super.afterOkPressed(newStr) ;
							task.setServiceName(newStr) ;
							table.refreshElement(task) ;
						}

						@Override
						protected String getDialogTitle() {
							return "编辑服务名";
						}
					} ;
					dlg.draw();
				}else{
					super.onDoubleClick(element, rowNum, columnNum);
				}
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				return super.canModify(element, columnIndex);
			}

			@Override
			protected boolean getColumnEscapeHTML(int index) {
				if(index == 0 || index == 4 || index == 5 ) {
					return false;
				}
				return super.getColumnEscapeHTML(index);
			}

			// Left empty because service-name edits are applied by the custom editor's own
			// handlers.
			@Override
			protected void modify(Object element, int columnIndex,Object newValue) {
			}

			// true enables the custom editor that getColumnEditor builds for column 2.
			@Override
			protected boolean canCustomizerEditor(){
				return true;
			}

			// Column 2 gets a form with a combo box and a "..." button. The combo's options come
			// from serviceMap, so they are empty until a scan has recorded this host and prefix.
			@Override
			protected FormItem getColumnEditor(Object element, final int columnIndex,int rowNum, ListGridEditorContext context) {
				final CommonTable table = this ;
				final Database task = (Database) element;
				if(columnIndex == 2) {
					final CanvasItem browseItem = new CanvasItem();
					browseItem.setShowTitle(false);
					DynamicForm form = new DynamicForm();
					form.setWidth100();
					form.setMargin(0);
					form.setHeight(getCellHeight());
					form.setTitleAlign(Alignment.LEFT);
					form.setNumCols(2);
					form.setColWidths("*","30");
					final ComboBoxItem contentItem = new ComboBoxItem();
					contentItem.setShowTitle(false);
					contentItem.setWidth("*");
					contentItem.setColSpan(1);
					final Object title = getColumnText(element, columnIndex);
					
					LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
					// The key is built the same way as in doScanService, so the lookup matches
					// regardless of the prefix's case.
					if(serviceMap.get(getServiceId(task.getOuterIp(),task.getServiceNamePre())) != null){
						for (String service:serviceMap.get(getServiceId(task.getOuterIp(),task.getServiceNamePre()))) {
							valueMap.put(service, service);
						}
					}
					contentItem.setValueMap(valueMap);
					
					// The current service name is shown as the starting value when there is one.
					if(title != null) {
						contentItem.setValue(title.toString());
					}

					contentItem.addChangedHandler(new ChangedHandler() {
						@Override
						public void onChanged(ChangedEvent event) {
							// A blank value only shows an error and is not stored. A non-blank
							// value is stored as typed, without trimming.
							String serviceName = CStringUtil.trimToEmpty(contentItem.getValueAsString());
							if(CStringUtil.isEmpty(serviceName)) {
								SimpleMessageDialog.openError(task.getFullName() + "的服务名不能为空!");
								return;
							}
							
							String value =contentItem.getValueAsString();
							task.setServiceName(value);
							table.refreshElement(task);
						}
					});
					contentItem.addKeyPressHandler(new com.smartgwt.client.widgets.form.fields.events.KeyPressHandler() {

						@Override
						public void onKeyPress(
								com.smartgwt.client.widgets.form.fields.events.KeyPressEvent event) {
							// Enter ends editing and is cancelled so the grid does not handle it
							// too.
							if("enter".equalsIgnoreCase(event.getKeyName())) {
								event.cancel();
								table.cancelEditing();
							}
						}
					});
					// Leaving the editor re-queries the row's status, so it reflects whatever
					// service name was chosen.
					contentItem.addBlurHandler(new EditorExitHandler() {
						@Override
						public void onEditorExit(EditorExitEvent event) {
							fillServiceStatus(task) ;
						}
					});
					
					ButtonItem imgButton = new ButtonItem();
					imgButton.setAlign(Alignment.CENTER);
					imgButton.setTitle("...");
					imgButton.setWidth(30);
					imgButton.setColSpan(1);
					imgButton.setStartRow(false);
					imgButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {

						@Override
						public void onClick(
								com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
							// Opens the remote service picker for the row's host; only the first
							// selected service is used, and an empty selection changes nothing.
							RemoteServiceDialog dlg = new RemoteServiceDialog(task.getOuterIp()){

								@Override
								protected void okPressed() {
									super.okPressed();
									OsServiceParams[] services = this.getSelectServices() ;
									// Checked after super.okPressed, so the picker's base handling
									// has already run when nothing was selected.
									if(services == null || services.length == 0) {
										return;
									}
									task.setServiceName(services[0].getServiceName());
									table.refreshElement(task);
									fillServiceStatus(task);
								}
								
							} ;
							dlg.draw() ;
						}

					});
					form.setFields(new FormItem[] {	contentItem,imgButton});
					browseItem.setCanvas(form);
					return browseItem;
				}

				return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
			}
		};
	}

	// Entry points for the javascript links rendered in the tables' operation column.
	public static void startProcess(String dialogId, String groupServiceInfoId, String exeType) {
		// A destroyed dialog is no longer in dialogMap, so its links reach nothing.
		DatabaseGroupStartAndStopDialog dlg = dialogMap.get(dialogId) ;
		if(dlg != null){
			dlg.doStartProcess(groupServiceInfoId, exeType);
		}
	}

	public static void stopProcess(String dialogId, String groupServiceInfoId, String exeType) {
		DatabaseGroupStartAndStopDialog dlg  = dialogMap.get(dialogId);
		if(dlg != null){
			dlg.doStopProcess(groupServiceInfoId, exeType);
		}
	}

	public static void startService(String dialogId, String groupServiceInfoId, String exeType) {
		DatabaseGroupStartAndStopDialog dlg  = dialogMap.get(dialogId);
		if(dlg != null){
			dlg.doStartService(groupServiceInfoId, exeType);
		}
	}

	public static void stopService(String dialogId, String groupServiceInfoId, String exeType) {
		DatabaseGroupStartAndStopDialog dlg  = dialogMap.get(dialogId);
		if(dlg != null){
			dlg.doStopService(groupServiceInfoId, exeType);
		}
	}
	
	/**
	 * Edits one string in a text area. OK trims the text, passes it to afterOkPressed, which
	 * callers override to apply the value, and then runs the base handling.
	 */
	class EditDialog extends BaseDialog {

		private TextAreaItem editItem;
		private String oldStr ;
		private String newStr ;

		EditDialog(String oldValue){
			this.oldStr = oldValue ;
		}

		@Override
		protected int getDialogSize() {
			return 2 ;
		}

		@Override
		protected String getDialogTitle() {
			return super.getDialogTitle();
		}

		/**
		 * The original value is loaded here, after createDialogArea has built the text area.
		 */
		@Override
		protected void initDialog() {
			editItem.setValue(oldStr);
		}

		@Override
		protected void createDialogArea(VLayout layout) {
			DynamicForm form = new DynamicForm();
			form.setNumCols(1);
			form.setWidth100();
			form.setHeight100();
			layout.addMember(form);
			editItem = new TextAreaItem() ;
			editItem.setColSpan(1);
			editItem.setWidth("*");
			editItem.setHeight("*");
			editItem.setShowTitle(false);
			form.setFields(editItem);
		}

		/**
		 * trimToEmpty makes a null value the empty string, so afterOkPressed always gets a
		 * non-null string.
		 */
		@Override
		protected void okPressed(){
			newStr = CStringUtil.trimToEmpty(editItem.getValueAsString());
			afterOkPressed(newStr) ;
			super.okPressed() ;
		}

		protected void afterOkPressed(String newStr){
		}

	}


	/**
	 * One configuration row per database type: a checkbox, a read-only prefix hint and an infix
	 * field. The infix field is enabled only while the checkbox is checked.
	 */
	class ConfigServiceFormItem extends CanvasItem{

		private String dbType;
		private CheckboxItem checkItem;
		private StaticTextItem tipItem;
		private TextItem textItem ;

		ConfigServiceFormItem(String dbType){
			this.dbType = dbType;
			createRow() ;
		}

		void createRow(){
			DynamicForm form = new DynamicForm() ;
			form.setWidth100();
			form.setHeight("*");
			form.setTitleAlign(Alignment.LEFT);
			// Five columns are laid out for the three items, so the widths after the first three
			// leave space at the row's end.
			form.setNumCols(1+1+1+1+1);
			form.setCellPadding(5);
			form.setColWidths("10%","20%","20%","*","20%");

			checkItem = new CheckboxItem();
			checkItem.setTitle(StyleUtil.formatAsFormTitle(dbType + "服务名"));
			checkItem.setShowTitle(false);
			checkItem.setStartRow(true);
			checkItem.setEndRow(false);
			checkItem.addChangedHandler(new ChangedHandler(){
				@Override
				public void onChanged(ChangedEvent event) {
					if(checkItem.getValueAsBoolean()){
						textItem.enable() ;
					}else {
						textItem.disable() ;
					}
				}
			});

			tipItem = new StaticTextItem();
			tipItem.setShowTitle(false);
			tipItem.setWidth("*");
			// Shows the type's service-name prefix followed by "_+", which with the field's hint
			// shows the pattern that okPressed builds.
			tipItem.setValue(StyleUtil.colorString(DmOsService.getOsServiceNamePrefix(dbType) + "_+"," #684547"));
			tipItem.setWrap(false);
			tipItem.setWrapTitle(false);

			textItem = new TextItem();
			textItem.setShowTitle(false);
			textItem.setWidth("*");
			textItem.setWrapTitle(false);
			// The hint shows that the instance name is added after the infix, matching
			// prefix_infix_instName.
			textItem.setHint(StyleUtil.cutOffString(0, "_+实例名"));
			
			form.setFields(checkItem,tipItem,textItem);
			// Firing the change event runs the handler above, so the infix field starts disabled
			// to match the unchecked box.
			this.checkItem.setValue(false);
			this.checkItem.fireEvent(new com.smartgwt.client.widgets.form.fields.events.ChangedEvent(checkItem.getJsObj()));
			
			this.setShowTitle(false);
			this.setCanvas(form);
		}

		boolean isCheck() {
			return checkItem.getValueAsBoolean();
		}

		void setCheck(boolean check) {
			checkItem.setValue(check);
		}

		/**
		 * May return null; ConfigServiceDialog.okPressed treats null as an empty infix.
		 */
		String getServiceInfix() {
			return this.textItem.getValueAsString() ;
		}

	}


}
