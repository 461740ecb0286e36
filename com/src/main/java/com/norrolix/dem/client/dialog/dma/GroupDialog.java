/*
 * Dialog for creating or modifying a database cluster: a form with name, description and type,
 * plus a table of sites (Database records). The two constructors pick create mode (actionType 1,
 * optionally prefilled through newGroup) or modify mode (actionType 2, with oldGroup and a list of
 * removed sites). createDialogArea builds the widgets, and initDialog loads the prefilled or
 * existing group into them. checkFields validates the form and builds a fresh newGroup, which
 * okPressed then sends to createGroup or modifyGroup on groupService. Sites are added, edited and
 * scanned in DatabaseDialog, which gets this dialog and mfList.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.client.service.dma.IGroupServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupDialog extends BaseDialog{

	/**
	 * Mainframe list handed unchanged to every DatabaseDialog opened from here.
	 */
	private List<Mainframe> mfList;
	private TextAreaItem descItem;
	/**
	 * Asynchronous RPC proxy created by GWT.create; every server call in this dialog goes through
	 * it.
	 */
	private IGroupServiceAsync groupService = (IGroupServiceAsync) GWT.create(IGroupService.class); 
	private DynamicForm form;
	private ButtonItem scanButton;
	private CommonTable siteTable;
	private SelectItem typeItem;
	private TextItem nameItem;
	/**
	 * newGroup holds the prefill passed to the first constructor until checkFields replaces it
	 * with the group built from the form; oldGroup is set only in modify mode.
	 */
	private Group newGroup, oldGroup;
	
	//数据库扫描时使用
	protected Database scanDb = new Database();
	
	//用与记录要删除的站点(区分修改时新建和删除的站点)
	private List<Database> delList = new ArrayList<Database>();

	/**
	 * fillGroup用于填充已经创建的集群信息
	 */
	public GroupDialog(BasePanel parent, List<Mainframe> mfList, Group fillGroup){
		// Mode 1 means create; getDialogTitle and okPressed branch on this value.
		super(1);
		this.parent = parent;
		this.mfList = mfList;
		// fillGroup is null when called through groupCreateDialog, which leaves the form empty.
		newGroup = fillGroup;
	}

	public GroupDialog(BasePanel parent, List<Mainframe> mfList, Group group, List<Database> delList){
		// Mode 2 means modify; the edited result is sent together with oldGroup.
		super(2);
		this.parent = parent;
		this.mfList = mfList;
		oldGroup = group;
		// A null list keeps the empty one created at the field.
		if(delList != null){
			this.delList = delList;
		}
	}

	/**
	 * Create mode with the form prefilled from an already built group.
	 */
	public static GroupDialog groupCreateDialogAfterDeploy(BasePanel parent, List<Mainframe> mfList, Group fillGroup){
		return new GroupDialog(parent, mfList, fillGroup);
	}

	public static GroupDialog groupCreateDialog(BasePanel parent, List<Mainframe> mfList){
		return new GroupDialog(parent, mfList, null);
	}

	public static GroupDialog groupModifyDialog(BasePanel parent, List<Mainframe> mfList, 
			Group group, List<Database> delList){
		return new GroupDialog(parent, mfList, group, delList);
	}

	@Override
	protected String getDialogTitle() {
		return "集群" + (actionType == 1?"添加":"修改");
	}

	@Override
	protected String getDialogImg() {
		return Images.DB_GROUP;
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}
	
	@Override
	protected void getDialogWidthAndHeight(){
		setWidth(1200);
		setHeight(700);
	}

	@Override
	protected int getDialogMMCButton() {
		return 6;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		form.setPadding(5);
		// Three columns: a 100-pixel title column, a flexible field column and a 60-pixel column
		// that holds the scan button beside the type selector.
		form.setColWidths(new Object[]{"100", "*", "60"});
		layout.addMember(form);
		
		//描述
		descItem = new TextAreaItem();
		descItem.setTitle("描述");
		descItem.setColSpan(4);
		descItem.setWidth("*");
		descItem.setHeight(80);
		
		//Name Item
		nameItem = new TextItem();
		nameItem.setTitle("*集群名称");
		nameItem.setColSpan(4);
		nameItem.setWidth("*");

		//type Item
		typeItem = new SelectItem();
		typeItem.setTitle("*集群类型");
		typeItem.setShowTitle(true);
		typeItem.setWidth("*");
		
		//扫描按钮Item
		//注意：按钮Disabled属性设置,需要根据集群类型,在initDialog()方法中进行处理
		scanButton = new ButtonItem();
		scanButton.setTitle("站点扫描");
		// Keeps the button on the same row as typeItem instead of starting a new row.
		scanButton.setStartRow(false);
		scanButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Checked at click time because the user can switch to OTHER after initDialog has
				// decided whether the button is enabled.
				if(Typeable.equals(typeItem.getValueAsString(), "OTHER")){
					SimpleMessageDialog.openError("集群类型(OTHER)不支持站点扫描!");
					return;
				}
				// The shared scanDb and the currently selected type are passed so the scan runs
				// for that cluster type.
				DatabaseDialog dialog = DatabaseDialog.databaseScanDialog(
						GroupDialog.this, mfList, scanDb, typeItem.getValueAsString());
				dialog.draw();
			}
		});
		
		//database table
		siteTable = createSiteTable();
		
		//添加站点action
		AbstractAction addSiteAction = new AbstractAction(){
			@Override
			public String getActionImage() { return Images.ADD; }
			@Override
			public String getActionImageDisabled() { return Images.ADD_DISABLED; }
			@Override
			public String getActionName() { return "添加"; }
			
			@Override
			public void run() {
				DatabaseDialog dialog = DatabaseDialog.databaseAddDialog(GroupDialog.this, mfList);
				dialog.draw();
			}
		};
		
		//编辑站点action
		AbstractAction editSiteAction = new AbstractAction(){
			@Override
			public String getActionImage() { return Images.EDIT; }
			@Override
			public String getActionImageDisabled() { return Images.EDIT_DISABLED; }
			@Override
			public String getActionName() { return "编辑"; }
			
			@Override
			public void run() {
				// Editing works on one selected site; with several selected, only the one
				// getSelectElement returns is edited.
				Object element = siteTable.getSelectElement();
				if(element == null){
					SimpleMessageDialog.openWarning("请先选中需要编辑的站点!");
					return;
				}

				DatabaseDialog dialog = DatabaseDialog.databaseModifyAddDialog(GroupDialog.this, mfList, (Database)element);
				dialog.draw();
			}
		};
		
		//删除站点action
		AbstractAction delSiteAction = new AbstractAction(){
			@Override
			public String getActionImage() { return Images.DELETE;}
			@Override
			public String getActionImageDisabled() { return Images.DELETE_DISABLED;}
			@Override
			public String getActionName() { return "删除";}
			
			@Override
			public void run() {
				Object[] objs = siteTable.getSelectElements();
				if(objs == null || objs.length == 0){
					SimpleMessageDialog.openWarning("请先选中需要删除的站点!");
					return;
				}
				
				if(objs == null || objs.length <= 0){
					return;
				}
				
				// Rows leave the table first. Sites without an id were never saved, so they are
				// simply dropped; saved ones are remembered for the server to delete.
				siteTable.removeElements(objs);
				for(Object obj : objs){
					Database db = (Database)obj;
					if(CStringUtil.isNotEmpty(db.getId())){ //数据库已经存在
						delList.add(db);
					}
				}
			}
		};
		
		//信息填充
		AbstractAction addPropAction = new AbstractAction(){
			@Override
			public String getActionImage() { return Images.ADD_PROPS; }
			@Override
			public String getActionImageDisabled() { return Images.ADD_PROPS_DISABLED; }
			@Override
			public String getActionName() { return "信息填充"; }
			
			@Override
			public void run() {
				// Final so the confirm and RPC callbacks below can read the selection.
				final Object[] selectElements = siteTable.getSelectElements();
				if(selectElements == null || selectElements.length == 0){
					SimpleMessageDialog.openWarning("请先选中需要信息填充的站点!");
					return;
				}

				SimpleMessageDialog.openConfirm("确认通过远程扫描获取并填充站点信息?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack(){
					@Override
					public void onButtonClick(String buttonId) {
						// Any button other than the one labelled "确定" cancels.
						if(!buttonId.equals("确定")){
							return;
						}
						
						// These are the table's own objects, so updating them below changes the
						// rows in place.
						final List<Database> dbList = new ArrayList<Database>();
						for(Object element : selectElements){
							dbList.add((Database)element);
						}

						// The mask is hidden in both callbacks, so it never stays up after the
						// call ends.
						showMask();
						groupService.getDatabaseEnvironment(dbList, new AsyncCallback<List<Database>>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("站点信息填充失败!", caught);
								hideMask();
							}
		
							@Override
							public void onSuccess(List<Database> result) {
								// Replies are paired with dbList by position, so reply item i
								// updates the i-th selected site. Only the start parameter is
								// copied, and each row is redrawn.
								for(int i=0; i<result.size(); i++){
									dbList.get(i).setStartParam(result.get(i).getStartParam());
									siteTable.refreshElement(dbList.get(i));
								}
								hideMask();
							}
						});
					}
				});
			}
		};
		
		// The four actions become the table toolbar in the order given.
		Layout siteTableLayout = siteTable.getLayout(false, false, false, true, "*站点列表", 
				addSiteAction, delSiteAction, editSiteAction, addPropAction);
		
		//表格控件
		CanvasItem tableCanvas = new CanvasItem();
		tableCanvas.setCanvas(siteTableLayout);
		tableCanvas.setColSpan(4);
		tableCanvas.setShowTitle(false);
		tableCanvas.setWidth("*");
		tableCanvas.setHeight("*");
		
		// Item order sets the form layout: name, description, then type and scan button on one
		// row, then the table spanning the full width.
		form.setItems(new FormItem[]{nameItem, descItem, typeItem, scanButton, tableCanvas});
	}
	
	/**
	 * Builds the ten-column site table; every override below uses the same column indexes as
	 * getColumnHeaders.
	 */
	private CommonTable createSiteTable(){
		return new CommonTable(){
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"类型", "IP地址", "端口号", "实例名", "用户名", "服务名", 
						            "启动命令", "连接参数", "数据库代理", "自动拉起"};
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Numbers are pixel widths; "*" columns 6 and 7 share the remaining width.
				switch(columnIndex){
				case 0: return 60;
				case 1: return 120;
				case 2: return 50;
				case 3: return 100;
				case 4: return 100;
				case 5: return 100;
				case 6: return "*";
				case 7: return "*";
				case 8: return 80;
				case 9: return 60;
				default: return "*";
				}
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if(columnIndex == 0 || columnIndex == 8 || columnIndex == 9){
					return Alignment.CENTER;
				}
				return Alignment.LEFT;
			}
			
			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				// Column 9 shows a checkbox; it is also the only column canModify allows editing.
				if(columnIndex == 9){
					return ListGridFieldType.BOOLEAN;
				}
				return super.getColumnType(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Database site = (Database)element;
				Object value = null;
				switch(columnIndex){
				case 0://类型
					value = site.getType();
					break;
				case 1://IP地址
					value = site.getOuterIp();
					break;
				case 2://端口
					value = site.getPort();
					break;
				case 3://实例名
					value = site.getInstName();
					break;
				case 4://用户名
					value = site.getUserName();
					break;
				case 5://服务名
					// Null text columns show as empty strings rather than a null value.
					value = site.getServiceName()==null ? "" : site.getServiceName();
					break;
				case 6://启动命令
					value = site.getStartParam()==null ? "" : site.getStartParam();
					break;
				case 7://连接参数
					value = site.getConnParams()==null ? "" : site.getConnParams();
					break;
				case 8://数据库代理
					// Agent status is coloured HTML, which is why getColumnEscapeHTML turns
					// escaping off for column 8.
					value = site.isAgentExist() ? StyleUtil.colorString("已启动", null) : StyleUtil.colorString("未启动", "#B85450");
					break;
				case 9://自动拉起
					value = site.isAutoRestart();
					break;
				}
				return value;
			}
			
			@Override
			protected String getColumnHeaderHover(int columnIndex) {
				if(columnIndex == 9) return "当检测进程不存在时,是否需要由数据库代理自动拉起进程";
				return super.getColumnHeaderHover(columnIndex);
			}
			
			@Override
			protected boolean showRowNumber() { return true; }
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				if(columnIndex == 8) return false;
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				// Double-clicking a row opens the same edit dialog as the edit action.
				DatabaseDialog dialog = DatabaseDialog.databaseModifyAddDialog(
						GroupDialog.this, mfList, (Database)element);
				dialog.draw();
			}
			
			@Override
			protected HoverCustomizer getHoverCustomizerCommon(final int columnNum) {
				return new HoverCustomizer(){
					@Override
					public String hoverHTML(Object value, ListGridRecord record,
							int rowNum, int colNum) {
						// Column 7 hover shows the parameters plus a right-click hint; "&nbsp;"
						// counts as empty, so it gets no line break. For a value of "a=1", the
						// hover is "a=1<br/>右键以应用到所有站点".
						if(columnNum == 7){
							String hover = value == null ? "" : CStringUtil.trimToEmpty(value.toString());
							if(CStringUtil.isNotEmpty(hover) && !CStringUtil.equals(hover, "&nbsp;")){
								hover += "<br/>";
							}
							hover += ("右键以应用到所有站点");
							return hover;
						}else if(columnNum == 9){
							return "右键以应用到所有站点";
						}
						return value != null ? value.toString() : "";
					}
				};
			}
			
			@Override
			protected boolean beforeShowContextMenu(Object element, int rowNum,
					int columnNum) {
				// Context menu: column 7 only for sites that support a DB connection, column 9
				// always, all other columns never.
				if(columnNum == 7){
					return ((Database)element).supportDbConnect();
				}else if(columnNum == 9){
					return true;
				}
				return false;
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				if(columnIndex == 9) return true;
				return false;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				//自动拉起
				if(columnIndex == 9){
					// The new value is turned into trimmed text for Boolean.valueOf, so only
					// "true" in any case gives true; null or anything else gives false.
					String value = CStringUtil.trimToEmpty(CStringUtil.toString(newValue));
					((Database)element).setAutoRestart(Boolean.valueOf(value));
				}
			}

			@Override
			protected CommonContextAction[] getContextActions() {
				return new CommonContextAction[]{
						new CommonContextAction(){
							@Override
							public String getActionImage(){ return Images.APPLY; }
							@Override
							public String getActionName(){ return "应用到所有站点"; }
							@Override
							public void run(int rowNum, int columnNum, ListGridRecord... records) {
								// The right-clicked row is the source. For column 7, its
								// connection parameters are copied to every site that supports a
								// DB connection. For any other column (only 9 can open this menu),
								// its auto-restart flag is copied to all sites.
								Database site = (Database)getElement(rowNum);
								if(columnNum == 7){
									String connParams = site.getConnParams();
									for(Object obj : getElements()){
										if(((Database)obj).supportDbConnect()){
											((Database)obj).setConnParams(connParams);
										}
									}
								}else{
									boolean autoRestart = site.isAutoRestart();
									for(Object obj : getElements()){
										((Database)obj).setAutoRestart(autoRestart);
									}
								}
								// Redraws every row, since many elements may have changed.
								refreshAllElements();
							}
						}
				};
			}
		};
	}
	
	@Override
	protected void initDialog(){		
		// Types come from Group.GROUP_TYPES; an empty form defaults to the first option.
		typeItem.setValueMap(Group.GROUP_TYPES);
		typeItem.setDefaultToFirstOption(true);
		
		//填充已有集群数据
		if(newGroup != null){
			nameItem.setValue(newGroup.getName());
			typeItem.setValue(newGroup.getType());
			siteTable.setElements(newGroup.getResList().toArray());
			descItem.setValue(newGroup.getDesc());
			
			//不支持数据库类型时，禁用"站点扫描"按钮
			if(newGroup.isType("OTHER")){
				scanButton.setDisabled(true);
			}
		}
		
		if(oldGroup != null){
			nameItem.setValue(oldGroup.getName());
			typeItem.setValue(oldGroup.getType());
			siteTable.setElements(oldGroup.getResList().toArray());
			descItem.setValue(oldGroup.getDesc());

			//不支持数据库类型时，禁用"站点扫描"按钮
			if(oldGroup.isType("OTHER")){
				scanButton.setDisabled(true);
			}
		}
	}

	@Override
	protected boolean checkFields() {
		// A new Group is built on every validation. In modify mode the old id is copied so the
		// server updates that group rather than creating one.
		newGroup = new Group();
		if(oldGroup != null) newGroup.setId(oldGroup.getId());
		String value = nameItem.getValueAsString();
		
		//集群名称不可为空，且长度不能超过128
		if(CStringUtil.isEmpty(value)){
			SimpleMessageDialog.openError("集群名称不能为空!");
			nameItem.focusInItem();
			return false;
		}
		
		// A name of 129 characters fails here; 128 passes.
		if(value.length()>128){
			SimpleMessageDialog.openError("集群名称长度不能超过128!");
			nameItem.focusInItem();
			return false;
		}
		newGroup.setName(value);
		
		//集群类型
		newGroup.setType(typeItem.getValueAsString());
		
		//站点列表
		Object[] elements = siteTable.getElements();
		if(elements == null || elements.length == 0){
			SimpleMessageDialog.openError("请扫描或手动添加集群站点!");
			siteTable.focus();
			return false;
		}
		List<Resource> siteList = new ArrayList<Resource>();
		// Every site must have a running agent. The first one without it stops validation, and its
		// ip:port is named in the message.
		for(Object element : elements){
			Database db = (Database)element;
			if(!db.isAgentExist()){
				SimpleMessageDialog.openError("请启动站点[" + db.getOuterIp() + ":" + db.getPort() + "]的数据库代理!");
				siteTable.focus();
				return false;
			}
			siteList.add(db);
		}
		newGroup.setResList(siteList);

		//描述长度不能超过500
		value = descItem.getValueAsString();
		// The description may be empty; otherwise it is limited to 500 characters.
		if(CStringUtil.isNotEmpty(value) && value.length()>500){
			SimpleMessageDialog.openError("描述长度不能超过500!");
			descItem.focusInItem();
			return false;
		}
		newGroup.setDesc(value);
		return true;
	}
	
	@Override
	protected void okPressed() {
		// Sends the newGroup built by checkFields; create mode calls createGroup, modify mode
		// calls modifyGroup with the removed sites.
		if(actionType == 1){
			groupService.createGroup(newGroup, new AsyncCallback<Group>() {
				@Override
				public void onSuccess(Group result) {
					afterOkPressed(result);
					// The base okPressed runs only after the server succeeds; on failure the
					// buttons are re-enabled so the user can retry.
					GroupDialog.super.okPressed();
				}
				
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("添加数据库集群失败!", caught);
					GroupDialog.super.enableButtonsAndHideWaiting();
				}
			});
		}else if(actionType == 2){
			groupService.modifyGroup(oldGroup, newGroup, delList, new AsyncCallback<Group>() {
				@Override
				public void onSuccess(Group result) {
					afterOkPressed(result);
					GroupDialog.super.okPressed();
				}
				
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改数据库集群失败!", caught);
					GroupDialog.super.enableButtonsAndHideWaiting();
				}
			});
		}
	}
	
	/**
	 * Overridable hook run with the saved group; by default it only refreshes the parent panel, if
	 * one is set.
	 */
	protected void afterOkPressed(Group group){
		if(parent != null) parent.refresh();
	}
	
	/**
	 * Returns the live table, so changes made through it show in this dialog and are read by
	 * checkFields.
	 */
	public CommonTable getSiteTable(){
		return siteTable;
	}
}
