/*
 * Shows a debug session's execution-plan monitors: a table on the left lists monitored objects and
 * a panel on the right shows the plan for the selected row. Each table row is a DebugExplain, and
 * row 0 is always a default line entry that cannot be edited or removed. The explainPlanList field
 * holds one plan event per table row, matched by position, so row n shows explainPlanList.get(n).
 * The add and edit actions fetch plans through the async debug service. The remove and clear
 * actions, along with refreshExplainPlanTable, keep that list aligned with the table rows.
 */
package com.norrolix.dem.client.panel.dbtool.manager.debug;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.debug.ExplainPlanMonitorDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanEvent;
import com.norrolix.dem.client.panel.dbtool.manager.ExplainPlanButtons;
import com.norrolix.dem.client.panel.dbtool.manager.SQLExplainPanel;
import com.norrolix.dem.client.service.dbtool.manager.ISqlDebugService;
import com.norrolix.dem.client.service.dbtool.manager.ISqlDebugServiceAsync;
import com.norrolix.manager.model.DebugExplain;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.EdgeName;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical layout holding a split view: the monitor table with its toolbar on the left, and a plan
 * area on the right that is rebuilt whenever the selection or the plan data changes.
 */
public class SQLDebugExplainPlanPanel extends VLayout {
	/** 本体组件名称 */
	public static final String SQL_DEBUG_EXPLAIN_PANEL_NAME = "sql_debug_explain_panel";

	/** 执行计划监控表对象 */
	private CommonTable monitorTable;

	/**
	 * Owning tool panel; every action reads its debug panel for database capability, SQL panel
	 * state and the generator id.
	 */
	private SQLDebugToolPanel sqlDebugToolPanel;

	/**
	 * Session passed unchanged to the dialogs, the plan panel and each service call.
	 */
	private HttpSession httpSession;
	
	/**执行计划面板 */
	private SQLExplainPanel sqlExplainPanel;
	
	/**执行计划容器 */
	private VLayout explainPlanLayout;

	/**执行计划列表，和执行计划监控表是对应的 */
	private List<IExplainPlanEvent> explainPlanList;

	/** 调试服务对象 */
	private ISqlDebugServiceAsync sqlDebugService = GWT.create(ISqlDebugService.class);

	/**
	 * 构造函数
	 */
	public SQLDebugExplainPlanPanel(SQLDebugToolPanel sqlDebugToolPanel,String sqlEditGeneratorId,HttpSession httpSession) {
		// Only the tool panel and session are stored; the generator id used for service calls is
		// read later from the tool panel.
		this.sqlDebugToolPanel = sqlDebugToolPanel;
		this.httpSession = httpSession;
		
		// Builds the widgets at once, so the monitor table and default row exist as soon as the
		// constructor returns.
		createPanel();
	}

	private void createPanel() {
		HLayout hLayout = new HLayout();
		hLayout.setWidth100();
		hLayout.setHeight100();
		hLayout.setMembersMargin(3);
		
		//创建执行计划监控
		VLayout monitorLayout = new VLayout();
		// The two halves start at 50% each, and the monitor half can be dragged from its left edge
		// to trade width with the plan half.
		monitorLayout.setWidth("50%");
		monitorLayout.setHeight100();
		createMonitorPanel(monitorLayout);
		monitorLayout.setShowResizeBar(true);
		monitorLayout.setCanDragResize(true);
		monitorLayout.setResizeFrom(EdgeName.L.getValue());
		
		explainPlanLayout = new VLayout();
		explainPlanLayout.setWidth("50%");
		explainPlanLayout.setHeight100();
		
		hLayout.addMember(monitorLayout);
		hLayout.addMember(explainPlanLayout);
		this.addMember(hLayout);
		// This must run after createMonitorPanel has assigned monitorTable, so the default row
		// always becomes row 0.
		monitorTable.addElement(getDefaultDebugExplain());
	}
	
	private void createMonitorPanel(VLayout monitorLayout) {
		//添加
		CommonButton addButton = new CommonButton(1);
		addButton.setIcon(Images.ADD);
		addButton.setDisabledIcon(Images.ADD_DISABLED);
		addButton.setPrompt("添加");
		addButton.setShowDisabled(false);
		addButton.setAlign(Alignment.RIGHT);
		addButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Stops before opening any dialog when the connected database reports no plan
				// support, so no row is added.
				if (!sqlDebugToolPanel.getSqlDebugPanel().getCmptAttributes()
						.isSupportExplainPaln()) {
					SimpleMessageDialog.openWarning("当前数据库不支持获取调试信息的执行计划!");
					return;
				}
				// Mode 1 opens an empty dialog, and handle runs only after it is confirmed: the
				// new row is appended, selected, and its plan fetched and appended to
				// explainPlanList so both stay the same length.
				ExplainPlanMonitorDialog dialog = new ExplainPlanMonitorDialog(sqlDebugToolPanel, 1, null, httpSession) {
					@Override
					protected void handle(DebugExplain debugExplain) {
						monitorTable.addElement(debugExplain);
						monitorTable.selectElement(debugExplain);
						updateDebugExplain(debugExplain, monitorTable.getElementIndex(debugExplain),true);
					}
				};
				dialog.draw();
			}
		});
		
		//修改
		CommonButton editButton = new CommonButton(1);
		editButton.setIcon(Images.EDIT);
		editButton.setDisabledIcon(Images.EDIT_DISABLED);
		editButton.setPrompt("修改");
		editButton.setShowDisabled(false);
		editButton.setAlign(Alignment.RIGHT);
		editButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Exactly one non-default row must be selected; any other selection shows a
				// warning and opens no dialog.
				Object[] objArr = monitorTable.getSelectElements();
				if(objArr.length == 0){
					SimpleMessageDialog.openWarning("请选择待修改的执行计划监控！");
					return;
				}
				if(objArr.length>1){
					SimpleMessageDialog.openWarning("只能选择一个待修改的执行计划监控！");
					return;
				}
				if(monitorTable.getElementIndex(objArr[0])==0){
					SimpleMessageDialog.openWarning("不能修改默认行相关信息！");
					return;
				}
				// Mode 2 edits the selected DebugExplain; after confirmation the row is redrawn
				// and the plan at the same index is replaced rather than appended.
				ExplainPlanMonitorDialog dialog = new ExplainPlanMonitorDialog(sqlDebugToolPanel, 2, (DebugExplain)objArr[0], httpSession) {
					@Override
					protected void handle(DebugExplain debugExplain) {
						monitorTable.refreshElement(debugExplain);
						monitorTable.selectElement(debugExplain);
						updateDebugExplain(debugExplain,monitorTable.getElementIndex(debugExplain), false);
					}
				};
				dialog.draw();
			}
		});
		
		//移除
		CommonButton removeButton = new CommonButton(1);
		removeButton.setIcon(Images.DELETE2);
		removeButton.setDisabledIcon(Images.DELETE2_DISABLED);
		removeButton.setPrompt("移除");
		removeButton.setShowDisabled(false);
		removeButton.setAlign(Alignment.RIGHT);
		removeButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				Object[] objArr = monitorTable.getSelectElements();
				if(objArr.length == 0){
					SimpleMessageDialog.openWarning("请选择要删除的执行计划监控！");
					return;
				}
				// Any default row in the selection aborts the whole removal before the question is
				// asked, so row 0 and its plan entry are never dropped.
				final List<DebugExplain> list = new ArrayList<DebugExplain>();
				for(int i = 0; i<objArr.length;i++){
					if(monitorTable.getElementIndex(objArr[i])==0){
						SimpleMessageDialog.openWarning("不能删除默认行相关信息！");
						return;
					}
					list.add((DebugExplain)objArr[i]);
				}
				SimpleMessageDialog.openQuestion("是否删除所选择的执行计划监控？", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
					public void onButtonClick(String whichButton) {
						if (whichButton == "是") {
							// Both the rows and their plan entries are removed before the plan
							// area is emptied, since no remaining row is selected.
							removeDebugExplains(list);
							//删除完后，清空执行计划面板
							initExplainPlanPanel(null);
						}
					}
				});
			}
		});
		
		//清空
		CommonButton clearButton = new CommonButton(1);
		clearButton.setIcon(Images.CLEAR);
		clearButton.setDisabledIcon(Images.CLEAR_DISABLED);
		clearButton.setPrompt("清空");
		clearButton.setShowDisabled(false);
		clearButton.setAlign(Alignment.RIGHT);
		clearButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				SimpleMessageDialog.openQuestion("是否删除所有执行计划监控？", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
					public void onButtonClick(String whichButton) {
						if (whichButton == "是") {
							// The loop starts at index 1 to leave the default row; for example,
							// rows 0 to 3 give a list of rows 1, 2 and 3 to remove.
							Object[] objArr = monitorTable.getElements();
							List<DebugExplain> list = new ArrayList<DebugExplain>();
							//去掉默认行
							for(int i = 1; i<objArr.length;i++){
								list.add((DebugExplain)objArr[i]);
							}
							removeDebugExplains(list);
							//移除行后，在设置默认选中默认行
							monitorTable.selectElement(0);
							//移除完后，更新执行计划面板
							if(sqlDebugToolPanel.getSqlDebugPanel().getSqlDebugSQLPanel().isInited()){
								// Index 0 is valid here because the default row's plan is never
								// removed, so after clearing the default row's plan is shown
								// again.
								initExplainPlanPanel(explainPlanList.get(0));
							}
						}
					}
				});
			}
		});
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		// Toolbar order is add, remove, edit, clear, which differs from the order the buttons are
		// built.
		for (Canvas addedMember : new Canvas[] { addButton, removeButton, editButton, clearButton }) toolStrip.addMember(addedMember);
		toolStrip.setAlign(Alignment.RIGHT);
		monitorLayout.addMember(toolStrip);
		
		monitorTable = createMonitorTable();
		monitorLayout.addMember(monitorTable);
	}
	
	/**
	 * 创建执行计划监控表
	 */
	private CommonTable createMonitorTable() {
		// Three columns (object name, type, value) are drawn from each DebugExplain. A line entry
		// shows its line number, or the default-row label when the number is -1; a cursor entry
		// shows its cursor name.
		CommonTable monitorTable = new CommonTable(){
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "100%";
			}

			@Override
			protected String[] getColumnHeaders() { 
				return new String[] { "对象名称","类型","值"};
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DebugExplain debugExplain = (DebugExplain)element;
				switch(columnIndex){
				case 0: return debugExplain.getObjSymbol();
				case 1: if(debugExplain.getExplainType()==DebugExplain.TYPE_LINE){
							return "行号";
						}else if(debugExplain.getExplainType()==DebugExplain.TYPE_CURSOR){
							return "游标";
						}
				case 2: if(debugExplain.getExplainType()==DebugExplain.TYPE_LINE){
						    if(debugExplain.getLineNum() == -1){
						    	return "默认行";
						    }
						    return debugExplain.getLineNum();
					    }else if(debugExplain.getExplainType()==DebugExplain.TYPE_CURSOR){
					    	return debugExplain.getCursorName();
					    }
				}
				return "";
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				// The default row has no dialog; any other row opens a mode 3 dialog with no
				// handle override, so nothing in the table changes afterwards.
				if(rowNum == 0){
					return;
				}
				ExplainPlanMonitorDialog dialog = new ExplainPlanMonitorDialog(sqlDebugToolPanel, 3, (DebugExplain)element, httpSession);
				dialog.draw();
			}

			@Override
			protected void onSingleClick(Object element, int rowNum, int columnNum) {
				// A row without a matching plan, such as one added while the SQL panel was not
				// ready, clears the plan area instead of failing.
				if(explainPlanList != null && explainPlanList.size() > rowNum){
					initExplainPlanPanel(explainPlanList.get(rowNum));
				}else{
					initExplainPlanPanel(null);
				}
			}
		};
		monitorTable.setWidth100();
		monitorTable.setHeight100();
		return monitorTable;
	}

	/**
	 * 根据执行计划信息重建右侧的执行计划显示面板
	 */
	private void initExplainPlanPanel(IExplainPlanEvent explainPlanEvent){
		// Each old member is removed and destroyed first, so each call leaves only the widgets it
		// builds.
		Canvas[] members = explainPlanLayout.getMembers();
		for(int i = 0; i<members.length;i++){
			explainPlanLayout.removeMember(members[i]);
			members[i].destroy();
		}
		//执行计划为空时只清空面板
		if(explainPlanEvent == null){
			return;
		}
		// An event without plan info shows only its plan text in a 32-pixel label, with an empty
		// filler label taking the remaining height.
		if(explainPlanEvent.getExplainPlanInfo()==null){
			//显示默认行添加信息，无结果集列表
			Label label = new Label();
			label.setWidth100();
			label.setMargin(0);
			label.setHeight(32);
			label.setContents(explainPlanEvent.getExplainPlan());
			Label kongLabel = new Label();
			kongLabel.setWidth100();
			kongLabel.setHeight100();
			explainPlanLayout.addMember(label);
			explainPlanLayout.addMember(kongLabel);
		}else{
			ToolStrip toolStrip = new ToolStrip();
			toolStrip.setAlign(Alignment.RIGHT);
			toolStrip.setWidth100();
			// A new set of plan buttons is built for each event and given to the new
			// SQLExplainPanel, so the toolbar controls that panel.
			ExplainPlanButtons explainPlanButtons = new ExplainPlanButtons();
			explainPlanButtons.createExplainPlanButtons();
			for (Canvas addedMember : explainPlanButtons.getButtons().toArray(new Canvas[0])) toolStrip.addMember(addedMember);
			sqlExplainPanel = new SQLExplainPanel(explainPlanEvent, httpSession);
			sqlExplainPanel.setExplainPlanButtons(explainPlanButtons);
			sqlExplainPanel.setWidth100();
			sqlExplainPanel.setHeight100();
			explainPlanLayout.addMember(toolStrip);
			explainPlanLayout.addMember(sqlExplainPanel);
		}
	}
	
	/**
	 * 刷新执行计划面板信息
	 * @param newExplainPlanList 最新的执行计划列表
	 */
	public void refreshExplainPlanTable(List<IExplainPlanEvent> newExplainPlanList){
		// The list is created on first use and its contents replaced rather than the reference
		// swapped, so the callbacks in updateDebugExplain keep writing to the same list.
		if(explainPlanList==null){
			explainPlanList = new ArrayList<IExplainPlanEvent>();
		}
		explainPlanList.clear();
		explainPlanList.addAll(newExplainPlanList);
		//不需要重新设置监控表，只需要根据当前选中行调用一次initExplainPlanPanel即可
		Object tmpObj = monitorTable.getSelectElement();
		if(tmpObj == null){
			return;
		}
		// The selected row's position picks the plan; for example, if row 2 is selected,
		// explainPlanList.get(2) is shown, which expects the new list to cover that row.
		initExplainPlanPanel(explainPlanList.get(monitorTable.getElementIndex(tmpObj)));
	}
	
	/**
	 * 获取最新的执行计划监控信息列表
	 * @return DebugExplain集合
	 */
	public List<DebugExplain> getDebugExplainList(){
		// Includes the default row at index 0, in table order.
		List<DebugExplain> list  = new ArrayList<DebugExplain>();
		Object[] objs = monitorTable.getElements();
		for(int i = 0; i<objs.length;i++){
			list.add((DebugExplain)objs[i]);
		}
		return list;		
	}
	
	/**
	 * 更新执行计划信息，调用后台
	 */
	private void updateDebugExplain(DebugExplain debugExplain, final int index,final boolean isAdd){
		// Only runs when the SQL panel is initialized; otherwise the table row exists but no plan
		// is added, and clicking that row clears the plan area.
		if(sqlDebugToolPanel.getSqlDebugPanel().getSqlDebugSQLPanel().isInited()){
			sqlDebugService.getExplainPlanEvent(httpSession, debugExplain, sqlDebugToolPanel.getSqlDebugPanel().getSqlDebugGeneratorId(), new AsyncCallback<ExplainPlanEvent>() {
				@Override
				public void onSuccess(ExplainPlanEvent result) {
					try{
						// On add the result is appended, which matches the new row's index only
						// because the row was appended last; on edit, index replaces the plan at
						// that position.
						if(isAdd){
							explainPlanList.add(result);
						}else{
							explainPlanList.set(index, result);
						}
						//为了避免重复设置面版，直接调用initExplainPlanPanel即可
						initExplainPlanPanel(result);
					}catch(Throwable e){
						// Errors from keeping the list in step, such as an index outside the list,
						// are shown as an update failure rather than escaping the callback.
						SimpleMessageDialog.openError("更新执行计划失败!");
					}
					
				}
				@Override
				public void onFailure(Throwable caught) {
					// A failed service call leaves both explainPlanList and the plan area
					// unchanged.
					SimpleMessageDialog.openError("获取执行计划失败!",caught);
				}
			});
		}
	}
	
	/**
	 * 清空执行计划列表
	 * 清空面板和执行计划信息，不需要清除sqlEditPanel等信息
	 */
	public void clearExplainPlans(){
		// Only plan data and the plan area are reset; the monitor table rows stay, so the next
		// refreshExplainPlanTable must supply one plan per row.
		explainPlanList.clear();
		initExplainPlanPanel(null);
	}
	
	/**返回默认的DebugExplain*/
	private DebugExplain getDefaultDebugExplain(){
		// Line number -1 marks the default row, which the table shows with its own label.
		DebugExplain debugExplain = new DebugExplain();
		debugExplain.setExplainType(DebugExplain.TYPE_LINE);
		debugExplain.setLineNum(-1);
		return debugExplain;
	}
	
	private void  removeDebugExplains(List<DebugExplain> list){
		List<IExplainPlanEvent> removeExplainPlanList = new ArrayList<IExplainPlanEvent>();
		// Plan entries are looked up by row index before any rows are removed, because removing
		// rows first would shift the indexes; if the SQL panel is not initialized, only the rows
		// are removed.
		if(sqlDebugToolPanel.getSqlDebugPanel().getSqlDebugSQLPanel().isInited()){
			try{
				for(int i = 0; i<list.size();i++){
					int index = monitorTable.getElementIndex(list.get(i));
					removeExplainPlanList.add(explainPlanList.get(index));
				}
			}catch(Throwable e){
				// If any lookup fails, neither the plans nor the rows are removed, which keeps the
				// two aligned.
				SimpleMessageDialog.openError("获取待删除的执行计划监控失败!",e);
				return;
			}
			explainPlanList.removeAll(removeExplainPlanList);
		}
		// Rows are removed last, after their plan entries have been resolved and dropped.
		monitorTable.removeElements(list.toArray());
	}
}
