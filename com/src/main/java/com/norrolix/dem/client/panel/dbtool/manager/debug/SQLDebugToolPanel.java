/*
 * A SmartGWT vertical layout that holds the debugger's tool tabs (console, breakpoints, stack,
 * variables, explain plan) and a button toolbar placed in the tab bar, whose buttons appear
 * according to the selected tab's pane. The owning SQLDebugPanel pushes fresh data in through
 * refreshBreakPoint, refreshStack, refreshVariableTable and refreshExplainPlanTable; most of these
 * keep the list in a field and hand it to the matching sub-panel. Removing or skipping breakpoints
 * goes back through the owning panel's SQL panel, so the markers in the code views change as well.
 * The constructor builds every tab and sub-panel, and setHttpSession and the refresh methods use
 * those sub-panels.
 */
package com.norrolix.dem.client.panel.dbtool.manager.debug;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanEvent;
import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.StackItem;
import com.norrolix.manager.model.ifs.IStackItem;
import com.norrolix.manager.model.ifs.IVariable;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.types.TabBarControls;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.TabSelectedEvent;
import com.smartgwt.client.widgets.tab.events.TabSelectedHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLDebugToolPanel extends VLayout {

	private SQLDebugPanel sqlDebugPanel;
	
	private TabSet toolTabSet;
	
	private Tab stackTab;

	private Tab breakPointTab;

	private Tab variableTab;

	private Tab debugConsoleTab;

	private Tab debugExplainTab;
	
	private SQLStackPanel sqlStackPanel;
	
	private SQLBreakPointPanel sqlBreakPointPanel;
	
	private SQLVariablePanel sqlVariablePanel;
	
	private SQLDebugConsolePanel debugConsolePanel;
	
	private SQLDebugExplainPlanPanel explainPlanPanel;
	
	private HLayout tabSetToolbar;
	
	private CommonButton clearButton;

	private CommonButton viewStackButton;

	private CommonButton viewBreakPointButton;

	private CommonButton closeButton;

	private CommonButton closeAllButton;

	private CommonButton skipButton;
	
	/**
	 * Flipped by each click of the skip button, starting from false, and reported by isSkip().
	 */
	private boolean isSkip;
	
	private String sqlDebugGeneratorId;
	
	private HttpSession httpSession;
	
	private ModalWindow modalWindow;
	
	private List<IStackItem> stackItemList = new ArrayList<IStackItem>();
	
	/**
	 * Holds the stack as it was before the last refreshStack call.
	 */
	private List<IStackItem> oldStackItemList = new ArrayList<IStackItem>();

	private List<IVariable> variableList = new ArrayList<IVariable>();
	
	/**
	 * Given to the variable panel when its tab is created; clearDebug blanks the values of these
	 * variables rather than removing them.
	 */
	private List<IVariable> selectedVarList = new ArrayList<IVariable>();

	/**
	 * Latest sorted breakpoint list; the skip button reloads the breakpoint table from this field.
	 */
	private List<BreakPoint> breakPointList = new ArrayList<BreakPoint>();

	/**
	 * Built lazily by getBreakPointComparator and reused afterwards.
	 */
	private Comparator<BreakPoint> breakPointComparator;
	
	/**
	 * Keyed by the console key and the tab IDs passed to createToolTab.
	 */
	private Map<String,Tab> toolTabMap = new HashMap<String,Tab>();

	public SQLDebugToolPanel(SQLDebugPanel sqlDebugPanel,String sqlDebugGeneratorId,HttpSession httpSession){
		this.sqlDebugPanel = sqlDebugPanel;
		this.httpSession = httpSession;
		this.sqlDebugGeneratorId = sqlDebugGeneratorId;		
		// The modal window is created and hidden before any tab exists.
		modalWindow = new ModalWindow(this);
		modalWindow.hide();
		createPanel();
	}
	
	public void setHttpSession(HttpSession httpSession) {
		this.httpSession = httpSession;
		// Only the stack and breakpoint panels receive the new session; the explain plan panel
		// keeps the session it was built with.
		this.sqlStackPanel.setHttpSession(this.httpSession);
		this.sqlBreakPointPanel.setHttpSession(this.httpSession);		
	}

	public void createPanel(){
		createTabSet();
	}
	
	private void createTabSet(){
		toolTabSet = new TabSet();
		toolTabSet.setWidth100();
		toolTabSet.setHeight100();
		
		// The console tab is added first, so it is the first tab in the set.
		debugConsoleTab = new Tab();
		debugConsoleTab.setTitle("控制台");
		debugConsoleTab.setIcon(Images.CONSOLE_VIEW, 16);
		debugConsoleTab.setWidth(100);
		debugConsolePanel = new SQLDebugConsolePanel(sqlDebugGeneratorId);
		debugConsoleTab.setPane(debugConsolePanel);
		toolTabSet.addTab(debugConsoleTab);		
		toolTabMap.put("sql_debug_console_panel", debugConsoleTab);
		// The clear button reflects whether the console has content: enabled on a change reported
		// as true, disabled on false.
		debugConsolePanel.addSQLDebugConsoleChangeHandler(new SQLDebugConsolePanel.SQLDebugConsoleChangeHandler() {			
			@Override
			public void changeSQLDebugConsole(boolean change) {
				if(change){
					clearButton.enable();
				}else{
					clearButton.disable();
				}
				
			}
		});  
		
		// The call order sets the tab order after the console: breakpoints, stack, variables,
		// explain plan.
		createToolTab("sql_break_point_panel");
		createToolTab("sql_stack_panel");
		createToolTab("sql_variable_panel");
		createToolTab("sql_debug_explain_panel");
		createTabSetToolBar();

		addMember(toolTabSet);
		// Shows only the toolbar buttons for the selected pane; for example, selecting the
		// breakpoint tab shows view, remove, remove-all and skip and hides clear and view-stack.
		toolTabSet.addTabSelectedHandler(new TabSelectedHandler() {			
			public void onTabSelected(TabSelectedEvent event) {
				Canvas panel = event.getTab().getPane();
				boolean isConsolePanel = panel instanceof SQLDebugConsolePanel;
				boolean isSQLStackPanel = panel instanceof SQLStackPanel;
				boolean isSQLBreakPointPanel = panel instanceof SQLBreakPointPanel;
				clearButton.setVisible(isConsolePanel);
				viewStackButton.setVisible(isSQLStackPanel);
				viewBreakPointButton.setVisible(isSQLBreakPointPanel);
				closeButton.setVisible(isSQLBreakPointPanel);
				closeAllButton.setVisible(isSQLBreakPointPanel);
				skipButton.setVisible(isSQLBreakPointPanel);
			}
		});
	}
	private void createTabSetToolBar(){
		tabSetToolbar = new HLayout();
		tabSetToolbar.setWidth(20);
		tabSetToolbar.setAlign(Alignment.RIGHT);
		
		//清空控制台
		clearButton = new CommonButton(1);
		clearButton.setIcon(Images.CLEAR);
		clearButton.setDisabledIcon(Images.CLEAR_DISABLED);
		clearButton.setPrompt("清空控制台");
		clearButton.setShowDisabled(false);
		// Stays disabled until the console reports a change.
		clearButton.disable();
		clearButton.setAlign(Alignment.RIGHT);
		clearButton.addClickHandler(new ClickHandler() {			
			public void onClick(ClickEvent event) {
				debugConsolePanel.clear();
			}
		});
		//查看堆栈信息
		viewStackButton = new CommonButton(1);
		viewStackButton.setIcon(Images.MESSAGE_VIEW);
		viewStackButton.setDisabledIcon(Images.MESSAGE_VIEW);
		viewStackButton.setPrompt("查看堆栈");
		viewStackButton.setAlign(Alignment.RIGHT);
		viewStackButton.setShowDisabled(false);
		viewStackButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Only the first selected row is shown, cast to StackItem for its full name; with
				// no selection nothing happens.
				Object[] objs =sqlStackPanel.getStackTable().getSelectElements();
	        	if(objs != null && objs.length > 0){
	        		ValueViewDialog dialog = new ValueViewDialog(Images.STACK_VIEW, "堆栈信息", ((StackItem)objs[0]).getFullName());
	        		dialog.draw();
	        	}
			}
		});
		//查看断点
		viewBreakPointButton = new CommonButton(1);
		viewBreakPointButton.setIcon(Images.MESSAGE_VIEW);
		viewBreakPointButton.setDisabledIcon(Images.MESSAGE_VIEW);
		viewBreakPointButton.setPrompt("查看断点");
		viewBreakPointButton.setAlign(Alignment.RIGHT);
		viewBreakPointButton.setShowDisabled(false);
		viewBreakPointButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				Object[] objs =sqlBreakPointPanel.getBreakPointTable().getSelectElements();
	        	if(objs != null && objs.length > 0){
	        		ValueViewDialog dialog = new ValueViewDialog(Images.BREAKPOINT_VIEW, "断点信息", ((BreakPoint)objs[0]).getFullName());
	        		dialog.draw();
	        	}
			}
		});		
		//取消选中的断点
		closeButton = new CommonButton(1);
		closeButton.setIcon(Images.REMOVE);
		closeButton.setDisabledIcon(Images.CLOSE_DISABLED);
		closeButton.setPrompt("取消断点");
		closeButton.setAlign(Alignment.RIGHT);
		closeButton.setShowDisabled(false);
		closeButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Removes just the selected breakpoints; the remove-all button below does the same
				// for every breakpoint in the panel.
				List<BreakPoint> list = sqlBreakPointPanel.getSelectedBreakPoint();
				removeBreakPoint(list);
			}
		});
		
		closeAllButton = new CommonButton(1);
		closeAllButton.setIcon(Images.REMOVE_ALL);
		closeAllButton.setDisabledIcon(Images.REMOVE_ALL_DISABLED);
		closeAllButton.setPrompt("取消所有断点");
		closeAllButton.setAlign(Alignment.RIGHT);
		closeAllButton.setShowDisabled(false);
		closeAllButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				List<BreakPoint> list = sqlBreakPointPanel.getAllBreakPoint();
				removeBreakPoint(list);
			}
		});
		//放过所有断点
		skipButton = new CommonButton(1);
		skipButton.setActionType(SelectionType.CHECKBOX);
		skipButton.setIcon(Images.SKIPALL);
		skipButton.setPrompt("忽略全部断点");
		skipButton.setAlign(Alignment.RIGHT);
		skipButton.setShowDisabled(false);
		skipButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Every breakpoint in the panel gets the new skip flag, and the prompt switches
				// between the ignore and restore wording.
				isSkip = !isSkip;
				List<BreakPoint> list = sqlBreakPointPanel.getAllBreakPoint();
				for(BreakPoint breakPoint:list){
					breakPoint.setSkip(isSkip);
				}
				if(isSkip){
					skipButton.setPrompt("恢复全部断点");
				}else{
					skipButton.setPrompt("忽略全部断点");
				}
				// The table is reset from the breakPointList field so its rows show the new flags,
				// then each code view redraws its markers.
				sqlBreakPointPanel.getBreakPointTable().setElements(breakPointList.toArray());
				redrawAllBreakPoint();
			}
		});
		for (Canvas addedMember : new Canvas[] {clearButton,viewStackButton,viewBreakPointButton,closeButton,closeAllButton,skipButton}) tabSetToolbar.addMember(addedMember);
		
		// The toolbar sits to the right of the tab scroller and tab picker controls.
		toolTabSet.setTabBarControls(new Object[] {
				TabBarControls.TAB_SCROLLER,
				TabBarControls.TAB_PICKER,
				tabSetToolbar
		});
	}
	
	public ModalWindow getModalWindow() {
		return modalWindow;
	}

	public SQLDebugConsolePanel getDebugConsolePanel() {
		return debugConsolePanel;
	}

	public boolean isSkip() {
		return isSkip;
	}

	public TabSet getToolTabSet() {
		return toolTabSet;
	}

	public void refreshBreakPoint(List<BreakPoint> breakPointList){
		// Sorts the caller's list in place and keeps that same list object.
		Collections.sort(breakPointList, getBreakPointComparator());
		this.breakPointList = breakPointList;
		Object[] objs = this.sqlBreakPointPanel.getBreakPointTable().getSelectElements();
		//记住之前选中的断点
		int elementIndex = -1;
		if(objs != null && objs.length > 0){
			elementIndex = this.sqlBreakPointPanel.getBreakPointTable().getElementIndex(objs[0]);
		}
		this.sqlBreakPointPanel.getBreakPointTable().setElements(breakPointList.toArray());
		if(elementIndex > -1){
			this.sqlBreakPointPanel.getBreakPointTable().selectElement(elementIndex);
		}
		
	}
	
	public void refreshStack(List<IStackItem> stackList){
		// A new list receives a copy of the current stack, so the old snapshot keeps its items
		// after stackItemList is replaced; the caller's list itself becomes stackItemList.
		oldStackItemList = new ArrayList<IStackItem>();
		oldStackItemList.addAll(stackItemList);
		stackItemList = stackList;
		sqlStackPanel.getStackTable().setElements(stackItemList.toArray());
	}
	
	public void refreshVariableTable(List<IVariable> varList){
		this.variableList = varList;
		// Passes null for the selected variables, unlike the initial fill in createToolTab, which
		// passes selectedVarList.
		sqlVariablePanel.refreshVariableTable(varList,null);
	}
	
	public void refreshExplainPlanTable(List<IExplainPlanEvent> explainPlanList){
		explainPlanPanel.refreshExplainPlanTable(explainPlanList);
	}
	
	/**
	 * Finds the code part panel that shows this breakpoint and asks the SQL panel to remove it
	 * there; the breakpoint table here is not changed by this method.
	 */
	private void removeBreakPoint(BreakPoint breakPoint) {
		//取消代码上的断点标识
		SQLDebugSQLPartPanel sqlDebugSQLPartPanel = sqlDebugPanel.getSqlDebugSQLPanel().getPanleForBreakPoint(breakPoint);
		sqlDebugPanel.getSqlDebugSQLPanel().removeBreakPoint(sqlDebugSQLPartPanel, breakPoint);
	}
	
	private void removeBreakPoint(List<BreakPoint> list) {
		for (BreakPoint breakPoint : list) {
			removeBreakPoint(breakPoint);
		}
	}
	
	/**
	 * The lists are cleared in place, so a list earlier handed to refreshStack or
	 * refreshVariableTable is emptied too; the breakPointList field is left as it is.
	 */
	public void clearDebug(){
		oldStackItemList.clear();
		stackItemList.clear();
		variableList.clear();
		for(IVariable tmpVariable : selectedVarList){
			tmpVariable.setValue("");
		}		
		sqlStackPanel.clearStack();
		sqlVariablePanel.clearVar();
		sqlBreakPointPanel.clearBreakPoint();
		explainPlanPanel.clearExplainPlans();
	}
	
	/**
	 * Each branch returns early if its tab is already in the tab set; on the first call the tab
	 * field is still null and the tab is built.
	 */
	private void createToolTab(String tabID){
		Tab[] tabs = toolTabSet.getTabs();
		List<Tab> tab = Arrays.asList(tabs);
		if(tabID.equals("sql_stack_panel")){
			if(tab.contains(stackTab)){
				return;
			}else{
				stackTab = new Tab();
				stackTab.setTitle(
							new StringBuilder("<span>").
									append(Canvas.imgHTML(Images.STACK_VIEW, 16, 16)).
									append("&nbsp;").
									append("堆栈")
								.append("</span>").toString());
				stackTab.setWidth(100);
				sqlStackPanel = new SQLStackPanel(this,sqlDebugGeneratorId,httpSession);
				stackTab.setPane(sqlStackPanel);
				toolTabSet.addTab(stackTab);
				toolTabMap.put("sql_stack_panel", stackTab);
				// Fills the new stack table with the current stack; because refreshStack copies
				// stackItemList first, the old and current snapshots then hold the same items.
				refreshStack(stackItemList);
			}
		}else if(tabID.equals("sql_break_point_panel")){
			if(tab.contains(breakPointTab)){
				return;
			}else{
				breakPointTab = new Tab();
				breakPointTab.setTitle(
						new StringBuilder("<span>").
								append(Canvas.imgHTML(Images.BREAKPOINT_VIEW, 16, 16)).
								append("&nbsp;").
								append("断点")
							.append("</span>").toString());
				breakPointTab.setWidth(100);				
				sqlBreakPointPanel = new SQLBreakPointPanel(this,sqlDebugGeneratorId,httpSession);
				breakPointTab.setPane(sqlBreakPointPanel);
				toolTabSet.addTab(breakPointTab);
				toolTabMap.put("sql_break_point_panel", breakPointTab);
				// Runs after sqlBreakPointPanel is assigned, because refreshBreakPoint reads that
				// panel's table.
				refreshBreakPoint(breakPointList);
			}
		}else if(tabID.equals("sql_variable_panel")){
			if(tab.contains(variableTab)){
				return;
			}
			variableTab = new Tab();
			variableTab.setTitle(
					new StringBuilder("<span>").
							append(Canvas.imgHTML(Images.VARIABLE_VIEW, 16, 16)).
							append("&nbsp;").
							append("变量")
						.append("</span>").toString());
			variableTab.setWidth(100);
			sqlVariablePanel = new SQLVariablePanel(sqlDebugGeneratorId);
			variableTab.setPane(sqlVariablePanel);
			toolTabSet.addTab(variableTab);
			toolTabMap.put("sql_variable_panel", variableTab);
			// Unlike the stack and breakpoint tabs, this branch has no else block; the early
			// return above does the same job.
			sqlVariablePanel.refreshVariableTable(variableList,selectedVarList);
		}else if(tabID.equals("sql_debug_explain_panel")){
			if(tab.contains(debugExplainTab)){
				return;
			}
			debugExplainTab = new Tab();
			debugExplainTab.setTitle(
					new StringBuilder("<span>").
							append(Canvas.imgHTML(Images.EXPLAIN_PLAN, 16, 16)).
							append("&nbsp;").
							append("执行计划")
						.append("</span>").toString());
			debugExplainTab.setWidth(100);
			// The explain plan tab gets no initial data; it is filled only by
			// refreshExplainPlanTable.
			explainPlanPanel = new SQLDebugExplainPlanPanel(this,sqlDebugGeneratorId,httpSession);
			debugExplainTab.setPane(explainPlanPanel);
			toolTabSet.addTab(debugExplainTab);
			toolTabMap.put("sql_debug_explain_panel", debugExplainTab);
		}
	}
	
	public List<IStackItem> getStackItemList() {
		return stackItemList;
	}

	public List<IStackItem> getOldStackItemList() {
		return oldStackItemList;
	}

	public void setOldStackItemList(List<IStackItem> oldStackItemList) {
		this.oldStackItemList = oldStackItemList;
	}

	public SQLDebugPanel getSqlDebugPanel() {
		return sqlDebugPanel;
	}

	/**
	 * Every tab pane of the SQL panel's tab set is cast to SQLDebugSQLPartPanel, and each of its
	 * breakpoints is redrawn so the current skip state shows in the code.
	 */
	private void redrawAllBreakPoint(){
		SQLDebugSQLPanel sqlDebugSQLPanel = sqlDebugPanel.getSqlDebugSQLPanel();
		Tab[] tabArr = sqlDebugSQLPanel.getDebugTabSet().getTabs();
		for(Tab tmpTab:tabArr){
			SQLDebugSQLPartPanel panel = (SQLDebugSQLPartPanel)tmpTab.getPane();
			List<BreakPoint> list = panel.getBreakPointList();
			for(BreakPoint tmpBreakPoint : list){
				panel.redrawBreakPoint(tmpBreakPoint);
			}
		}
	}

	/**
	 * Orders breakpoints by panel name, then by line number.
	 */
	private Comparator<BreakPoint> getBreakPointComparator() {
		if (breakPointComparator == null) {
			breakPointComparator = new Comparator<BreakPoint>(){
				@Override
				public int compare(BreakPoint bp1, BreakPoint bp2) {
					// The panel name is the package full name when a package name is set,
					// otherwise the method full name when a method name is set, otherwise "DEBUG".
					String bp1PanelName = "DEBUG";
					if (CStringUtil.isNotEmpty(bp1.getPkgName())) {
						bp1PanelName = bp1.getPkgFullName();
					} else if (CStringUtil.isNotEmpty(bp1.getMethodName())) {
						bp1PanelName = bp1.getMethodFullName();
					}
					
					String bp2PanelName = "DEBUG";
					if (CStringUtil.isNotEmpty(bp2.getPkgName())) {
						bp2PanelName = bp2.getPkgFullName();
					} else if (CStringUtil.isNotEmpty(bp2.getMethodName())) {
						bp2PanelName = bp2.getMethodFullName();
					}
					
					// Names are compared without regard to case; when they differ, a "DEBUG" name
					// sorts first, so "DEBUG" against any package name gives -1.
					int ret = bp1PanelName.compareToIgnoreCase(bp2PanelName);
					if (ret != 0) {
						if (bp1PanelName.equals("DEBUG")) {
							ret = -1;
						}
						if (bp2PanelName.equals("DEBUG")) {
							ret = 1;
						}
						return ret;
					}

					if (ret == 0) {
						// Within one panel, the higher line number sorts later; equal line numbers
						// give -1.
						return bp1.getLineNum() > bp2.getLineNum() ? 1 : -1;
					} else {
						return ret;
					}
				}
			};
		}
		
		return breakPointComparator;
	}

	public SQLDebugExplainPlanPanel getExplainPlanPanel() {
		return explainPlanPanel;
	}
}
