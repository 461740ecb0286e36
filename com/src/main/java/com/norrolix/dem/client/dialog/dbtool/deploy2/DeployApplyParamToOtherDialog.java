/*
 * Shows a dialog where the user ticks key/value parameters in one table and target objects in
 * another, then hands both ticked lists to the subclass's executeApply when OK is pressed.
 * createDialogArea builds the two tool strips, their filter boxes and the check-box tables.
 * initDialog fills those tables and sets the starting ticks, so it needs createDialogArea to have
 * run first. The two select lists are the shared state: the selection handlers add and remove
 * entries, and every refill of a table, from a filter or from initDialog, ticks rows again from
 * these lists, so a selection survives filtering.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

public abstract class DeployApplyParamToOtherDialog extends BaseDialog{

	/**
	 * Both tables are created in createDialogArea and stay null until then, so initDialog and
	 * filterParam must run after it.
	 */
	protected CommonTable paramTable, objTable;

	/**
	 * Full source lists, which are only read here; each filter builds a fresh list from them
	 * rather than changing them.
	 */
	protected List<DeployApplyKVParam> paramList;
	protected List<DeployApplicable> otherObjList;
	/**
	 * Ticked parameters; the constructor's copy of every parameter is replaced in initDialog by
	 * only the default-checked, dirty ones.
	 */
	protected List<DeployApplyKVParam> selectParamList;
	/**
	 * Ticked objects; it starts as a copy of every object, so all targets are ticked when the
	 * dialog opens.
	 */
	protected List<DeployApplicable> selectObjList;
	
	public DeployApplyParamToOtherDialog(List<DeployApplyKVParam> paramList, List<DeployApplicable> otherObjList) {
		this.paramList = paramList;
		this.otherObjList = otherObjList;
		this.selectParamList = new ArrayList<>(paramList);
		this.selectObjList = new ArrayList<>(otherObjList);
	}
		
	@Override
	protected String getDialogImg() {
		return Images.APPLY;
	}
	
	@Override
	public String getDialogTitle() {
		return "应用到其他对象";
	}
	
	@Override
	protected int getDialogSize() {
		return 3;
	}
	
	@Override
	protected void createDialogArea(VLayout layout){
		ToolStrip paramToolStrip = creatParamToolStrip();
		
		paramTable = creatParamTable();
		paramTable.setWidth100();
		paramTable.setHeight100();
		paramTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				
				// Maps the event's grid record back to the model element the table holds, so the
				// list compares model objects and not grid records.
				DeployApplyKVParam params = (DeployApplyKVParam) paramTable.getElement(com.smartgwt.client.widgets.grid.ListGridRecord.getOrCreateRef(event.getRecord().getJsObj()));
				// Adds only when ticked and absent and removes only when unticked and present, so
				// repeated events never add duplicates; contains and remove rely on the model's
				// equals.
				if(selectParamList.contains(params) && !event.getState()){
					selectParamList.remove(params);
				}else if(!selectParamList.contains(params) && event.getState()){
					selectParamList.add(params);
				}				
			}
		});
		
		ToolStrip objToolStrip = new ToolStrip();
		objToolStrip.setWidth100();
		objToolStrip.setHeight(30);
		objToolStrip.setMembersMargin(5);
		objToolStrip.setPadding(1);
		objToolStrip.setStyleName("0px");
		
		Label objItem = new Label();
		objItem.setWidth(1);
		objItem.setWrap(false);
		objItem.setContents("到对象:");
		// Object filter: a case-insensitive substring match of the text against getFilterName,
		// with an empty string showing all objects. For example "db" keeps an object whose filter
		// name is "ProdDB1". Ticks are then restored from selectObjList, and objects hidden by the
		// filter stay in that list, so they are still passed to executeApply.
		CommonSearchItem filterObjItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				if (!CStringUtil.isEmpty(searchString)) {
					List<DeployApplicable> filterEps = new ArrayList<DeployApplicable>();
					for (DeployApplicable param : otherObjList) {
						if (param.getFilterName().toUpperCase().contains(searchString.toUpperCase())) {
							filterEps.add(param);
						}
					}
					objTable.setElements(filterEps.toArray());
				} else {
					objTable.setElements(otherObjList.toArray());
				}
				objTable.selectElements(selectObjList.toArray());
			};
		};
		filterObjItem.setWidth("*");
		filterObjItem.setHint("对象名");
		filterObjItem.setPrompt("输入对象名过滤");
		
		objToolStrip.addMember(objItem);
		objToolStrip.addFormItem(filterObjItem);
		
		objTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"对象名"};
			}
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
			@Override
			protected boolean showCheckBox() {
				return true;
			}
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DeployApplicable obj = (DeployApplicable) element;
				switch(columnIndex){
				case 0:
					return obj.getApplyName();
				default : 
					return super.getColumnText(element, columnIndex);
				}
			}
		};
		objTable.setWidth100();;
		objTable.setHeight100();
		objTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				
				DeployApplicable obj = (DeployApplicable) objTable.getElement(com.smartgwt.client.widgets.grid.ListGridRecord.getOrCreateRef(event.getRecord().getJsObj()));
				if(selectObjList.contains(obj) && !event.getState()){
					selectObjList.remove(obj);
				}else if(!selectObjList.contains(obj) && event.getState()){
					selectObjList.add(obj);
				}				
			}
		});
			
		layout.addMember(paramToolStrip);
		layout.addMember(paramTable);
		layout.addMember(objToolStrip);
		layout.addMember(objTable);
	}
	
	/**
	 * Builds the parameter tool strip; its filter box delegates to filterParam, so a subclass can
	 * override either the strip or the filtering.
	 */
	protected ToolStrip creatParamToolStrip(){
		ToolStrip paramToolStrip = new ToolStrip();
		paramToolStrip.setWidth100();
		paramToolStrip.setHeight(30);
		paramToolStrip.setMembersMargin(5);
		paramToolStrip.setPadding(1);
		paramToolStrip.setStyleName("0px");

		Label paramItem = new Label();
		paramItem.setWidth(1);
		paramItem.setWrap(false);
		paramItem.setContents("应用参数:");
		CommonSearchItem filterParamItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				filterParam(searchString);
			};
		};
		filterParamItem.setWidth("*");
		filterParamItem.setHint("参数名");
		filterParamItem.setPrompt("输入参数名过滤");
		
		paramToolStrip.addMember(paramItem);
		paramToolStrip.addFormItem(filterParamItem);
		return paramToolStrip;
	}
	
	/**
	 * Same rules as the object filter, but matched against getParamDisplayName; ticked parameters
	 * that the filter hides stay in selectParamList.
	 */
	protected void filterParam(String filterStr){
		if (!CStringUtil.isEmpty(filterStr)) {
			List<DeployApplyKVParam> filterApplyIniParams = new ArrayList<DeployApplyKVParam>();
			for (DeployApplyKVParam param : paramList) {
				if (param.getParamDisplayName().toUpperCase().contains(filterStr.toUpperCase())) {
					filterApplyIniParams.add(param);
				}
			}
			paramTable.setElements(filterApplyIniParams.toArray());
		} else {
			paramTable.setElements(paramList.toArray());
		}
		paramTable.selectElements(selectParamList.toArray());
	}
	
	/**
	 * Two columns, display name and display value; any other column index yields null.
	 */
	protected CommonTable creatParamTable(){
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"参数名", "参数值"};
			}
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
			@Override
			protected boolean showCheckBox() {
				return true;
			}
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DeployApplyKVParam param = (DeployApplyKVParam) element;
				switch(columnIndex){
				case 0:
					return param.getParamDisplayName();
				case 1:
					return param.getParamDisplayValue();
				default : 
					return null;
				}
			}
		};
	}
	
	@Override
	protected void initDialog() {
		paramTable.setElements(paramList.toArray());
		// Only parameters that are both default-checked and dirty start ticked, so a dirty
		// parameter that is not default-checked starts unticked. The new list replaces the field,
		// so the selection handler and okPressed work on it from then on.
		List<DeployApplyKVParam> selectParamList = new ArrayList<DeployApplyKVParam>();
		for(DeployApplyKVParam param : paramList){
			if(param.isDefaultChecked() && param.isDirty()){
				selectParamList.add(param);
			}
		}
		this.selectParamList = selectParamList;
		paramTable.selectElements(selectParamList.toArray());
		// Objects are not narrowed like parameters; every object in selectObjList is ticked.
		objTable.setElements(otherObjList.toArray());
		objTable.selectElements(selectObjList.toArray());
	}
	
	@Override
	protected void okPressed() {
		// super.okPressed runs first, then executeApply receives the live select lists, in their
		// starting order with later ticks appended at the end.
		super.okPressed();
		executeApply(selectObjList, selectParamList);
	}
	
	/**
	 * 执行操作
	 * 
	 * @param objList
	 * @param paramList
	 */
	protected abstract void executeApply(List<DeployApplicable> objList, List<DeployApplyKVParam> paramList);

}
