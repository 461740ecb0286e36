/*
 * Shows the read-only properties of a user-defined operator on up to three pages: general rows
 * from getPropertyItems, a table of its overrides, and a DDL page when showDDLPage allows it.
 * createDialog builds the pages first, and then initDialog fills the overrides table from the
 * operator's override list. initDialog must therefore run after createDialog, because it uses the
 * table that the overrides page creates. buildDDL asks the server for the operator's DDL
 * asynchronously and passes the text to setDDL.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorService;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorServiceAsync;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperatorOverride;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.layout.VLayout;

public class UDOperatorPropertyDialog extends DatabaseObjectPropertyDialog{
	private CommonTable udOperatorOverrideTable;
	private UDOperator udOperator;
	/**
	 * One static RPC proxy, shared by every instance of the dialog.
	 */
	private static final IUDOperatorServiceAsync udOperatorService = (IUDOperatorServiceAsync)GWT.create(IUDOperatorService.class);

	public UDOperatorPropertyDialog(HttpSession httpSession, UDOperator node) {
		super(httpSession, node);
		this.udOperator = (UDOperator)node;
	}
	
	@Override
	protected String getDialogImg() {
		return Images.SYNONYM;
	}
	
	@Override
	protected String getDatabaseObjectTypeName() {
		return "自定义运算符";
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
		addFileListPage();
		if(showDDLPage()){
			addDDLPage();
		}
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		// There are four rows, in this order: schema, name, version and override count. The
		// numeric values are turned into text with String.valueOf.
		PropertyItem[] items = new PropertyItem[4];
		items[0] = new PropertyItem("模式名", udOperator.getSchema().getName(), "该自定义运算符所属的模式");
		items[1] = new PropertyItem("自定义运算符名", udOperator.getName(), "该自定义运算符的名称");
		items[2] = new PropertyItem("版本", String.valueOf(udOperator.getVersion()), "该自定义运算符的版本");
		items[3] = new PropertyItem("重载个数", String.valueOf(udOperator.getOverrideCount()), "该自定义运算符的重载个数");
		return items;
	}
	
	private void addFileListPage() {
		DynamicForm form = newPage("重载");
		
		// The table shows one row per UDOperatorOverride, and getColumnText casts each element to
		// that type.
		udOperatorOverrideTable = new CommonTable(){
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"编号", "系统自定义运算符", "函数所属模式名", "函数名", "左操作数类型", "右操作数类型"};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex){
				// The first two columns get fixed widths. The "*" width lets the remaining columns
				// share the leftover space.
				switch(columnIndex){
					case 0: 
						return 50;
					case 1: 
						return 80;
					default:
						return "*";
				}
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex){
				switch(columnIndex){
				case 0: 
					return Alignment.LEFT;
				case 1: 
					return Alignment.CENTER;
				case 2: 
				case 3: 
				case 4: 
				case 5: 
					return Alignment.LEFT;
				default:
					return Alignment.LEFT;
				}
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Any column index outside 0 to 5 leaves the cell as an empty string.
				String text = "";
				UDOperatorOverride udOperatorOverride= (UDOperatorOverride)element;
				switch(columnIndex){
					case 0: 
						text = udOperatorOverride.getId();
						break;
					case 1: 
						// A type of 2 shows the second entry of strYN. Every other type shows the
						// first entry.
						text = (udOperatorOverride.getType()==2?CStringUtil.strYN[1]:CStringUtil.strYN[0]);
						break;
					case 2: 
						text = udOperatorOverride.getFunctionSchemaName();
						break;
					case 3: 
						text = udOperatorOverride.getFunctionName();
						break;
					case 4: 
						text = udOperatorOverride.getLeftArgType();
						break;
					case 5:
						text = udOperatorOverride.getRightArgType();
						break;
				}
				return text;
			}
		};
		udOperatorOverrideTable.setWidth100();
		udOperatorOverrideTable.setHeight100();
		udOperatorOverrideTable.setBorder("1px solid var(--theme_border_color_default)");
		udOperatorOverrideTable.setCanHover(true);
		
		VLayout mainVLayout = new VLayout();
		mainVLayout.setWidth100();
		mainVLayout.setHeight100();
		mainVLayout.setPadding(6);
		mainVLayout.setOverflow(com.smartgwt.client.types.Overflow.HIDDEN);
		mainVLayout.addMember(udOperatorOverrideTable);
		form.addChild(mainVLayout);
	}
	
	@Override
	protected void initDialog() {
		// A null or empty override list leaves the table with no rows.
		if(udOperator.getUdOperatorOverrideList() != null && udOperator.getUdOperatorOverrideList().size() > 0){
			udOperatorOverrideTable.addElements(udOperator.getUdOperatorOverrideList().toArray(new UDOperatorOverride[0]));
		}
	}
	
	@Override
	protected void buildDDL() {
		// The DDL arrives asynchronously. Only a successful call changes the DDL page; a failure
		// shows an error dialog instead.
		udOperatorService.getDDL(httpSession, udOperator, new AsyncCallback<String>(){
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}});
	}

}
