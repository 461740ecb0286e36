/*
 * Shows the debugger's call stack as a list of frames, and a double-click on a frame brings that
 * frame's source into view. The constructor takes the debug service from the tool panel's debug
 * panel. Each frame is looked up as an open tab, keyed by the package full name if there is one,
 * otherwise by the method full name. If no tab is found, a part panel is opened, either from the
 * SQL panel's cached debug objects or by an asynchronous server fetch. The breakpoints and the
 * stack marker are then redrawn at the frame's line.
 */
package com.norrolix.dem.client.panel.dbtool.manager.debug;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ISqlDebugServiceAsync;
import com.norrolix.manager.model.DebugDatabaseObject;
import com.norrolix.manager.model.StackItem;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;

import java.util.Map;

public class SQLStackPanel extends VLayout{

	public static final String SQL_STACK_PANEL_NAME = "sql_stack_panel";
	
	/**
	 * Rows are StackItem objects; callers fill them through getStackTable and empty them through
	 * clearStack.
	 */
	private CommonTable stackTable;
	
	private SQLDebugToolPanel sqlDebugToolPanel;
	
	private HttpSession httpSession;
	
	private ISqlDebugServiceAsync sqlDebugService;
	
	public SQLStackPanel(SQLDebugToolPanel sqlDebugToolPanel, String sqlEditGeneratorId, HttpSession httpSession){
		this.sqlDebugToolPanel = sqlDebugToolPanel;
		this.httpSession = httpSession;
		// The service is read once, here, so the tool panel must already return its debug panel
		// when this constructor runs.
		sqlDebugService = this.sqlDebugToolPanel.getSqlDebugPanel().getSqlDebugService();
		createPanel();
	}
	
	private void createPanel(){
		stackTable = new CommonTable(){

			@Override
			protected String[] getColumnHeaders(){
				// Column 0 carries only the stack icon and column 1 the frame text; the header
				// text is never visible because showColumnHeader returns false.
				return new String[]{"", "堆栈信息"};
			}
			
			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0) {
					return ListGridFieldType.IMAGE;
				}else{
					return super.getColumnType(columnIndex);
				}
			}
	
			@Override
			protected Object getColumnText(Object element, int columnIndex){
				// Every column gets the same full name; the image column shows getColumnImage
				// instead.
				StackItem stackItem = (StackItem) element;
				return stackItem.getFullName();
			}
			
			@Override
			 protected Object getColumnWidthCommon(int columnIndex){
				 if(columnIndex == 0){
					 // A fixed 25 px fits the icon, and the text column takes the remaining width.
					 return 25;
				 }else{
					 return "100%";
				 } 
			}
			
			@Override
			protected String getColumnImage(Object element, int columnIndex) {
				return Images.STACK;
			}
			
			@Override
			protected boolean showColumnHeader() {
				return false;
			}
			
			@Override
			protected void onDoubleClick(Object element, int rowNum,
					int columnNum) {
				// A double-click is the only path into gotoStackItem.
				gotoStackItem((StackItem) element);
			}
		};
		
		stackTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				Object object = event.getSelectedRecord();
			}
		});
		
		stackTable.setWidth100();
		stackTable.setHeight100();
		stackTable.setShowHeader(false);
		stackTable.setBorder("0px");
		addMember(stackTable);
	}
	
	public CommonTable getStackTable(){
		return this.stackTable;
	}
	
	public void clearStack(){
		this.stackTable.removeElements();
	}
	
	
	private void gotoStackItem(StackItem stackItem){
		Tab tab = null;
		SQLDebugPanel sqlDebugPanel = sqlDebugToolPanel.getSqlDebugPanel();
		Map<String, Tab> tabItemMap = sqlDebugPanel.getSqlDebugSQLPanel().getTabItemMap();
		// Lookup order: package frames by package full name, then method frames by method full
		// name, otherwise the first tab of the debug tab set.
		if(CStringUtil.isNotEmpty(stackItem.getPkgName())){
			tab = tabItemMap.get(stackItem.getPkgFullName());
		}else if(CStringUtil.isNotEmpty(stackItem.getMethodName())){
			tab = tabItemMap.get(stackItem.getMethodFullName());
		}else{
			tab = sqlDebugPanel.getSqlDebugSQLPanel().getDebugTabSet().getTab(0);
		}
		final SQLDebugSQLPanel sqlDebugSQLPanel =  sqlDebugPanel.getSqlDebugSQLPanel();
		// A null tab means the frame's source is not open yet. Only frames that have a package or
		// a method name can be opened here; anything else does nothing.
		if (tab == null) {
			if (CStringUtil.isNotEmpty(stackItem.getPkgName())) {
				// Reuses the cached debug object when the SQL panel is initialised, which avoids a
				// server round trip.
				if(sqlDebugSQLPanel.isInited() && sqlDebugSQLPanel.getDebugObjMap().containsKey(stackItem.getPkgFullName())){
					SQLDebugSQLPartPanel partPanel = sqlDebugSQLPanel.addSQLPartPanel(sqlDebugSQLPanel.getDebugObjMap().get(stackItem.getPkgFullName()));
					sqlDebugSQLPanel.redrawBreakPointAndStackForPanel(partPanel, false, stackItem.getLineNum());
				}else{
					// Fetches the object by schema and package name, then opens it in the
					// callback; the panel appears only after the reply arrives.
					sqlDebugService.getDebugDatabaseObject(httpSession, stackItem.getSchName(),  stackItem.getPkgName(),
							null, new AsyncCallback<DebugDatabaseObject>() {
								
								@Override
								public void onSuccess(DebugDatabaseObject result) {
									if (result != null) {
										SQLDebugSQLPartPanel partPanel = sqlDebugSQLPanel.addSQLPartPanel(result);
										sqlDebugSQLPanel.redrawBreakPointAndStackForPanel(partPanel, false, stackItem.getLineNum());
									}else{
										// A successful call with a null result is still reported
										// as a lookup failure.
										com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("查询调试对象信息失败!");
									}
								}
								
								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("查询调试对象信息失败!", caught);
								}
							});
				}
			} else if (CStringUtil.isNotEmpty(stackItem.getMethodName())) {
				if(sqlDebugSQLPanel.isInited() && sqlDebugSQLPanel.getDebugObjMap().containsKey(stackItem.getMethodFullName())){
					SQLDebugSQLPartPanel partPanel = sqlDebugSQLPanel.addSQLPartPanel(sqlDebugSQLPanel.getDebugObjMap().get(stackItem.getMethodFullName()));
					sqlDebugSQLPanel.redrawBreakPointAndStackForPanel(partPanel, false, stackItem.getLineNum());
				}else{
					sqlDebugService.getDebugDatabaseObject(httpSession, stackItem.getSchName(), stackItem.getMethodName(), 
							null, new AsyncCallback<DebugDatabaseObject>() {
							@Override
							public void onSuccess(DebugDatabaseObject result) {
								if (result != null) {
									SQLDebugSQLPartPanel partPanel = sqlDebugSQLPanel.addSQLPartPanel(result);
									sqlDebugSQLPanel.redrawBreakPointAndStackForPanel(partPanel, false, stackItem.getLineNum());
								}else{
									com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("查询调试对象信息失败!");
								}
							}
							
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("查询调试对象信息失败!", caught);
							}
						});		
				}
			}
		}else{
			// An already open tab is selected, and its pane, assumed to be a part panel, gets the
			// active line moved to this frame.
			sqlDebugSQLPanel.getDebugTabSet().selectTab(tab);
			SQLDebugSQLPartPanel panel = (SQLDebugSQLPartPanel)tab.getPane();
			sqlDebugSQLPanel.updateActiveLineForStack(panel, stackItem);
		}
	}
	/**
	 * Later fetches in gotoStackItem use whichever session was set last.
	 */
	public void setHttpSession(HttpSession httpSession) {
		this.httpSession = httpSession;
	}
}
