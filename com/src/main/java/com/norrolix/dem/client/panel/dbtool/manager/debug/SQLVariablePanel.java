/*
 * Shows two tables side by side. The left one lists the current debug variables, filtered by a
 * case-insensitive name substring. The right one is a watch list that the user fills through an
 * input dialog or by dragging rows across from the left. refreshVariableTable is the entry point
 * after each debug stop. It replaces the variable list, reapplies the filter and selects rows
 * whose values changed. It can also replace the watch list, and it copies the current values into
 * the watched entries. allVariableList and selectedVariableList are shared by the tables, dialogs
 * and drop handler. The remove and clear buttons are enabled only while the watch list has
 * entries.
 */
package com.norrolix.dem.client.panel.dbtool.manager.debug;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.dbtool.manager.debug.VariableNameInputDialog;
import com.norrolix.manager.model.Variable;
import com.norrolix.manager.model.ifs.IVariable;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.EdgeName;
import com.smartgwt.client.util.EventHandler;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DropEvent;
import com.smartgwt.client.widgets.events.DropHandler;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripSpacer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLVariablePanel extends VLayout{

	public static final String SQL_VARIABLE_PANEL_NAME = "sql_variable_panel";
	
	private CommonTable variableTable;
	private CommonTable selectedVariableTable;
	
	private TextItem filterTextItem;
	
	/**
	 * Replaced wholesale by refreshVariableTable. With no filter, the left table is handed this
	 * same list.
	 */
	private List<IVariable> allVariableList = new ArrayList<IVariable>();
	/**
	 * Kept in step with selectedVariableTable: every add, remove and clear updates both.
	 */
	private List<IVariable> selectedVariableList = new ArrayList<IVariable>();
	
	private CommonButton removeButton;
	private CommonButton clearButton;
	
	public SQLVariablePanel(String sqlEditGeneratorId){
		createPanel();
	}
	
	
	
	private void createPanel(){
		HLayout hLayout = new HLayout();
		hLayout.setWidth100();
		hLayout.setHeight100();
		hLayout.setMembersMargin(3);

		VLayout leftLayout = new VLayout();
		leftLayout.setWidth("50%");
		leftLayout.setHeight100();
		createLeftPanel(leftLayout);
		// The resize bar sits between the two halves, so the user can move the split.
		leftLayout.setShowResizeBar(true);
		leftLayout.setCanDragResize(true);
		leftLayout.setResizeFrom(EdgeName.L.getValue());
		

		VLayout rightLayout = new VLayout();
		rightLayout.setWidth("50%");
		rightLayout.setHeight100();
		createRightPanel(rightLayout);
		
		hLayout.addMember(leftLayout);
		hLayout.addMember(rightLayout);
		addMember(hLayout);
	}
	
	
	public void refreshVariableTable(List<IVariable> varList, List<IVariable> selectedVarList){
		this.allVariableList = varList;
		// Snapshots the previous rows by name before they are replaced, so that changed values can
		// be detected.
		Object[] oldObjs = variableTable.getElements();
		Map<String, Variable> oldVariableMap = new HashMap<String, Variable>();
		for(Object tmpObj : oldObjs){
			Variable tmpVariable =(Variable)tmpObj;
			oldVariableMap.put(tmpVariable.getName(), tmpVariable);
		}
		// Reapplies the current filter text, so a refresh keeps whatever the user typed.
		String filterStr = CStringUtil.trimToEmpty(filterTextItem.getValueAsString());
		variableTable.setElements(getFilterVarList(filterStr).toArray());
		
		Object[] newObjs = variableTable.getElements();
		List<Variable> selectVarList = new ArrayList<Variable>();
		for(Object tmpObj : newObjs){
			Variable tmpVariable = (Variable)tmpObj;
			// Example: x was 1 and is now 2, so x is selected. A variable that appears for the
			// first time is not in the old map and is never selected.
			if(oldVariableMap.containsKey(tmpVariable.getName())){
				Variable oldVariable =  oldVariableMap.get(tmpVariable.getName());
				if(!oldVariable.getValue().equals(tmpVariable.getValue())){
					selectVarList.add(tmpVariable);
				}
			}
		}
		
		variableTable.selectElements(selectVarList.toArray());
		
		
		// Passing null keeps the existing watch list, which still gets its values updated below.
		if(selectedVarList != null){
			this.selectedVariableList = selectedVarList;
			this.selectedVariableTable.setElements(this.selectedVariableList.toArray());
		}
		// Runs after a possible replacement, so the watch list shown always reflects the new
		// values.
		refreshVariableList(this.allVariableList, this.selectedVariableList);
		
		
		
		// Only disables here; the buttons are enabled by the add paths.
		if(this.selectedVariableTable.getElementCount() == 0){
			this.removeButton.disable();
			this.clearButton.disable();
		}
	}
	
	
	private void createLeftPanel(VLayout leftLayout){
		 ToolStrip toolStrip = new ToolStrip();
		 toolStrip.setWidth100();
		 
		 filterTextItem = new TextItem("filterTextItem", "过滤");
		 filterTextItem.setWrapTitle(false);
		 filterTextItem.setWidth("100%");
		 toolStrip.addFormItem(filterTextItem);
		 filterTextItem.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				String value = CStringUtil.trimToEmpty((String)event.getValue());
				// Filters on every change, against the last list given to refreshVariableTable.
				variableTable.setElements(getFilterVarList(value).toArray());
			}
		});
		 
		 variableTable = new CommonTable(){
				
				@Override
				 protected Object getColumnWidthCommon(int columnIndex){
					return "100%";
				}
				
				@Override
				protected String[] getColumnHeaders() {
					return new String[]{"变量名称", "变量值"};
				}
				@Override
				protected Object getColumnText(Object element, int columnIndex) {
					Variable var = (Variable)element;
					if(columnIndex == 0){
						return var.getName();
					}else if(columnIndex == 1){
						return  var.getValue();
					}
					return "";
				}
				
				 @Override
		            protected void onDoubleClick(Object element, int rowNum, int columnNum){
					 Variable var = (Variable)element;
					 openValueViewDialog(var);
		         }
	 	};
		

	 	variableTable.setWidth100();
	 	variableTable.setHeight100();
	 	// Dragging records out of this table is what the drop handler on the watch table consumes.
	 	variableTable.setCanDrag(true);
	 	variableTable.setCanDragRecordsOut(true);
	 	variableTable.setCanReorderRecords(true);
	 	leftLayout.addMember(toolStrip);
	 	leftLayout.addMember(variableTable);
	}
	
	private void createRightPanel(VLayout rightLayout){
		 final StaticTextItem titleItem = new StaticTextItem("titleItem", "变量监控");
		 titleItem.setTitleAlign(Alignment.LEFT);
		 titleItem.setWrapTitle(false);
		 titleItem.setWidth("*");
	 	 final CommonButton addButton = new CommonButton(1);
	 	 addButton.setIcon(Images.ADD);
	 	 addButton.setDisabledIcon(Images.ADD_DISABLED);
	 	 addButton.setPrompt("添加");
	 	 addButton.setShowDisabled(false);
	 	 addButton.setAlign(Alignment.RIGHT);
	 	 addButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				VariableNameInputDialog dialog = new VariableNameInputDialog(1, new Variable()){
					 @Override
					protected void okPressed() {
		                    // 变量名重复检验
							for(IVariable tmpVariable : selectedVariableList){
								// A duplicate name shows a warning and returns before
								// super.okPressed, leaving the dialog open for another name.
								if (tmpVariable.getName().equals(inputVarName)) {
									SimpleMessageDialog.openWarning("变量名已存在");
									enableButtonsAndHideWaiting();
									return;
								}
							}
							selectedVariable.setName(inputVarName);
							// The value comes from the first current variable with the same name.
							// If none matches, the new Variable keeps its initial value.
							for(IVariable tmpVariable : allVariableList){
								if (tmpVariable.getName().equals(inputVarName)) {
									selectedVariable.setValue(tmpVariable.getValue());
									break;
								}
							}
			                addSelectedVariable(selectedVariable);
			                removeButton.enable();
			                clearButton.enable();
			                super.okPressed();
					}
				};
				dialog.draw();
			}
		});
	 	 
	 	 final CommonButton editButton = new CommonButton(1);
	 	 editButton.setIcon(Images.EDIT);
	 	 editButton.setDisabledIcon(Images.EDIT_DISABLED);
	 	 editButton.setPrompt("修改");
	 	 editButton.setShowDisabled(false);
	 	 editButton.setAlign(Alignment.RIGHT);
	 	 editButton.addClickHandler(new ClickHandler() {
				
				@Override
				public void onClick(ClickEvent event) {
					Object[] objs = selectedVariableTable.getSelectElements();
					if(objs== null || objs.length == 0){
						return;
					}
					// Edits only the first selected row, and unlike add, does not check for
					// duplicate names.
					VariableNameInputDialog dialog = new VariableNameInputDialog(2, (Variable) objs[0]){
						 @Override
	                     protected void okPressed() {
								selectedVariable.setName(inputVarName);
								// Cleared first, so a renamed entry with no matching current
								// variable shows blank instead of the old value.
								selectedVariable.setValue("");
								for(IVariable tmpVariable : allVariableList){
									if (tmpVariable.getName().equals(inputVarName)) {
										selectedVariable.setValue(tmpVariable.getValue());
										break;
									}
								}
								selectedVariableTable.refreshElement(selectedVariable);
				                removeButton.enable();
				                clearButton.enable();
				                super.okPressed();
						}
					};
					dialog.draw();
				}
			});
	 	 
		 removeButton = new CommonButton(1);
		 removeButton.setIcon(Images.DELETE2);
		 removeButton.setDisabledIcon(Images.DELETE2_DISABLED);
		 removeButton.setPrompt("移除");
		 removeButton.setShowDisabled(false);
		 removeButton.setAlign(Alignment.RIGHT);
		 removeButton.addClickHandler(new ClickHandler() {
				
				@Override
				public void onClick(ClickEvent event) {
					// Removes each selected object from both the list and the table, so they stay
					// aligned.
					Object[] objs = selectedVariableTable.getSelectElements();
					if(objs != null){
						for(Object tmpObject : objs){
							selectedVariableList.remove(tmpObject);
							selectedVariableTable.removeElement(tmpObject);
						}
					}
					// The buttons are disabled as soon as the watch list becomes empty.
					if(selectedVariableTable.getElementCount() == 0){
						removeButton.disable();
						clearButton.disable();
					}
				}
			});
		 
		 clearButton = new CommonButton(1);
		 clearButton.setIcon(Images.CLEAR);
		 clearButton.setDisabledIcon(Images.CLEAR_DISABLED);
		 clearButton.setPrompt("清空");
		 clearButton.setShowDisabled(false);
		 clearButton.setAlign(Alignment.RIGHT);
		 clearButton.addClickHandler(new ClickHandler() {
				
				@Override
				public void onClick(ClickEvent event) {
					selectedVariableList.clear();
					selectedVariableTable.removeElements();
					removeButton.disable();
					clearButton.disable();
				}
			});
		 ToolStrip toolStrip = new ToolStrip();
		 toolStrip.setWidth100();
		 toolStrip.addFormItem(titleItem);
		 toolStrip.addSpacer(new ToolStripSpacer(10));
		 // The toolbar order is add, remove, edit, clear, which differs from the order in which
		 // they are created.
		 for (Canvas addedMember : new Canvas[]{addButton, removeButton, editButton, clearButton}) toolStrip.addMember(addedMember);
	 	selectedVariableTable = new CommonTable(){
			
			@Override
			 protected Object getColumnWidthCommon(int columnIndex){
				return "100%";
			}
			
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"变量名称", "变量值"};
			}
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Variable var = (Variable)element;
				if(columnIndex == 0){
					return var.getName();
				}else if(columnIndex == 1){
					return  var.getValue();
				}
				return "";
			}
			
			 @Override
	            protected void onDoubleClick(Object element, int rowNum, int columnNum){
				 Variable var = (Variable)element;
				 openValueViewDialog(var);
	         }
 	};
 	selectedVariableTable.setWidth100();
 	selectedVariableTable.setHeight100();
 	selectedVariableTable.setCanAcceptDrop(true);
 	selectedVariableTable.setCanReorderRecords(true);
 	selectedVariableTable.setCanAcceptDroppedRecords(true);
	 	selectedVariableTable.addDropHandler(new DropHandler() {
			
			@Override
			public void onDrop(DropEvent event) {
				// Cancels the grid's own drop, so no dragged record is moved or shared; the
				// handler adds fresh copies instead.
				event.cancel();
				Canvas target = EventHandler.getDragTarget();
				if(target instanceof CommonTable){
					// Accepts only drops from the left table, and reads that table's current
					// selection rather than the dragged records.
					if(((CommonTable)target) == variableTable){
						List<IVariable> list = new ArrayList<IVariable>();
						Object[] objs = variableTable.getSelectElements();
						for(Object tmpObject : objs){
							// Copies name and value, so later value updates on watch entries never
							// touch the left table's objects.
							IVariable newVar = new Variable();
							 IVariable tmpVariable =(IVariable) tmpObject;
							 newVar.setName(tmpVariable.getName());
							 newVar.setValue(tmpVariable.getValue());
							 list.add(newVar);
						}
						addSelectedVariable(list);
					}
				}
			}
		});
 	
	 	rightLayout.addMember(toolStrip);
	 	rightLayout.addMember(selectedVariableTable);
	}
	
	public void clearVar(){
		this.variableTable.removeElements();
		// Empties only the left table; watched entries stay and are just redrawn.
		this.selectedVariableTable.refreshAllElements();
	}
	
	
	/**
	 * Example: filter "Cnt" matches "v_cnt" and "CNT_ALL". Empty input returns allVariableList
	 * itself, not a copy.
	 */
	private List<IVariable> getFilterVarList(String filterStr){
		if (CStringUtil.isEmpty(filterStr)) {
			return allVariableList;
		}
		List<IVariable> filterList = new ArrayList<IVariable>();
		for(IVariable tmpVariable : allVariableList){
			if (tmpVariable.getName().toLowerCase().contains(filterStr.toLowerCase())) {
				filterList.add(tmpVariable);
			}
		}
		return filterList;
		
	}
	
	/**
	 * Appends without checking names; the add dialog checks for duplicates first.
	 */
	private void addSelectedVariable(IVariable newVariable){
		selectedVariableList.add(newVariable);
		this.selectedVariableTable.addElement(newVariable);
	}
	
	
	/**
	 * Merges by name. For example, watch x=1 and a drop of x=2 and y=3 updates x in place and
	 * appends y. The buttons are enabled whenever the list is non-empty, even if nothing changed.
	 */
	private void addSelectedVariable(List<IVariable> list){
		 Map<String, IVariable> map = getSelectedVariableMap();
		 if(list != null){
			 for(IVariable var : list){
				 if(map.containsKey(var.getName())){
					 if (!(map.get(var.getName()).getValue()).equals(var.getValue())) {
						 IVariable tmpVariable=  map.get(var.getName());
						 tmpVariable.setValue(var.getValue());
						 selectedVariableTable.refreshElement(tmpVariable);
						}
				 }else{
					 selectedVariableList.add(var);
					 this.selectedVariableTable.addElement(var);
				 }
			 }
			 if(list.size() >0 ){
	                removeButton.enable();
	                clearButton.enable();
			 }
		 }
	}
	
	/**
	 * Keyed by name; if names repeat, the last entry wins.
	 */
	private Map<String, IVariable> getSelectedVariableMap() {
		Map<String, IVariable> map = new HashMap<String, IVariable>();
		for (IVariable tmpVariable : this.selectedVariableList) {
			map.put(tmpVariable.getName(), tmpVariable);
		}
		return map;
	}
	
	/**
	 * The parameters shadow the fields. Each watched entry takes the value of the same-named
	 * variable, or "" if that name is gone; for example, a watched z absent from the list becomes
	 * blank.
	 */
	private void refreshVariableList(List<IVariable> allVariableList, List<IVariable> selectedVariableList){
		Map<String, IVariable> map = new HashMap<String, IVariable>();
		for (IVariable tmpVariable : allVariableList) {
			map.put(tmpVariable.getName(), tmpVariable);
		}
		for(IVariable tmpVariable : selectedVariableList){
			if(map.containsKey(tmpVariable.getName())){
				tmpVariable.setValue(map.get(tmpVariable.getName()).getValue());
			}else{
				tmpVariable.setValue("");
			}
		}
		selectedVariableTable.refreshAllElements();
	}
	
	/**
	 * A double-click opens the full value in a dialog, since the cell may be too narrow to show
	 * it.
	 */
	private void openValueViewDialog(Variable var){
		ValueViewDialog dialog = new ValueViewDialog(Images.VARIABLE_VIEW, "变量值", var.getValue());
		dialog.draw();
	}
	
	
	
}
