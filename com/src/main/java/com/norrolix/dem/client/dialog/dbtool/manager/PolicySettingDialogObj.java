/*
 * Applies a policy to a schema object (actionType 1) or modifies an applied one (actionType 2) by
 * editing the ObjectPolicy held by the tree node. The general page's fields depend on the object's
 * type: COLUMN adds a column name, and TABLE adds a policy-type radio, a marker column and a
 * hidden checkbox. initDialog fills the fields and then calls resetLabelCombo, which loads label
 * values for the chosen policy asynchronously. checkFields copies the form into objectPolicy and,
 * for tables, into a fresh TablePolicy. buildDDL and okPressed then pick the service call from
 * actionType and from whether that TablePolicy is a row policy.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TablePolicyNode;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Label;
import com.norrolix.manager.model.ObjectPolicy;
import com.norrolix.manager.model.Policy;
import com.norrolix.manager.model.TablePolicy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用策略的设置对话框
 */
public class PolicySettingDialogObj extends DatabaseObjectDialog {

	private TextItem schemaNameTextItem;
	private TextItem objNameTextItem;
	private TextItem objTypeTextItem;
	private SelectItem policyNameSelectItem;
	/**
	 * Created only for COLUMN and TABLE objects and null otherwise, so every use sits behind an
	 * obj_type check.
	 */
	private CommonCaseTextItem colNameTextItem;
	private SelectItem initLabelSelectItem;
	
	/**
	 * Exists only for TABLE objects, as does hiddenCheckboxItem.
	 */
	private RadioGroupItem policyTypeRadioGroupItem;//  策略类型  "行级策略"、"表级或列级策略"
	
	private CheckboxItem hiddenCheckboxItem;//  隐藏 
	
	private ButtonItem newLabelButtonItem;
	
	private ObjectPolicy objectPolicy;
	
	/**
	 * Built anew by checkFields for TABLE objects only. It stays null for other types, which sends
	 * buildDDL and okPressed down the object-policy path.
	 */
	private TablePolicy tablePolicy;
	
	/**
	 * Candidate policies when applying; they supply the select's values and the Policy handed to
	 * ChooseLabelDialog.
	 */
	private List<Policy> policyList;
	
	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
	
	/**
	 * Index 0 is the row-level choice and index 1 the table-or-column choice; the radio value is
	 * compared with these entries ignoring case.
	 */
	private static final String[] policyTypeValueArray = {"行级策略", "表级或列级策略"};
	

	public PolicySettingDialogObj(int actionType, ToolTreeNode dbObjectTreeNode, List<Policy> policyList) {
		super(actionType, dbObjectTreeNode);
		
		// The node object must be an ObjectPolicy; its obj_type decides which fields the general
		// page builds.
		objectPolicy = (ObjectPolicy)dbObjectTreeNode.getNodeObject();
		this.policyList = policyList;
	}
	

	@Override
	protected String getDialogImg() {
		return Images.TABLE_POLICY;
	}

	

	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {

		// actionType 1 gives the applying title; any other value gives the modifying title.
		if(actionType==1)
			return "应用策略";
		
		return "修改应用策略";
	}


	

	@Override
	protected void createDialog() {
		
		addGeneralPage();
		addDDLPage();
	}

	private void addGeneralPage() {
		
		DynamicForm form = newPage("常规");

		form.setNumCols(3);
		// 模式名
		schemaNameTextItem = new TextItem();
		schemaNameTextItem.setWidth("*");
		schemaNameTextItem.setTitle("模式名");
		schemaNameTextItem.setWrapTitle(false);
		schemaNameTextItem.setColSpan(2);
		
		// 数据库对象名
		objNameTextItem = new TextItem();
		objNameTextItem.setWidth("*");
		objNameTextItem.setTitle("对象名");
		objNameTextItem.setWrapTitle(false);
		objNameTextItem.setColSpan(2);
		
		// 数据库对象类型
		objTypeTextItem = new TextItem();
		objTypeTextItem.setWidth("*");
		objTypeTextItem.setTitle("对象类型");
		objTypeTextItem.setWrapTitle(false);
		objTypeTextItem.setColSpan(2);
		
		// 策略名
		policyNameSelectItem = new SelectItem();
		policyNameSelectItem.setAttribute("escapeHTML", true);
		policyNameSelectItem.setWidth("*");
		policyNameSelectItem.setTitle("策略名");
		policyNameSelectItem.setWrapTitle(false);
		policyNameSelectItem.setColSpan(2);
		// Changing the policy reloads the label choices, because labels are fetched per policy
		// name.
		policyNameSelectItem.addChangedHandler(new ChangedHandler(){

			@Override
			public void onChanged(ChangedEvent event) {
			
				resetLabelCombo();
			}});
		
		if("COLUMN".equals(objectPolicy.getObj_type())){
			
			// 列名
			colNameTextItem = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote()?0:1); 
			colNameTextItem.setWidth("*");
			colNameTextItem.setTitle("列名");
			colNameTextItem.setWrapTitle(false);
			colNameTextItem.setColSpan(2);
		}else if("TABLE".equals(objectPolicy.getObj_type())){
			
			// 策略类型  "行级策略"、"表级或列级策略"
			policyTypeRadioGroupItem = new RadioGroupItem();
			policyTypeRadioGroupItem.setWidth("*");
			policyTypeRadioGroupItem.setVertical(false);
			policyTypeRadioGroupItem.setTitle("策略类型");
			policyTypeRadioGroupItem.setWrapTitle(false);
			policyTypeRadioGroupItem.setColSpan(2);
			policyTypeRadioGroupItem.setValueMap(policyTypeValueArray);
			
			// 标记列名
			colNameTextItem = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote()?0:1); 
			colNameTextItem.setWidth("*");
			colNameTextItem.setTitle("标记列名");
			colNameTextItem.setWrapTitle(false);
			
			// 隐藏 
			hiddenCheckboxItem = new CheckboxItem("隐藏");
			hiddenCheckboxItem.setWidth("*");
			hiddenCheckboxItem.setShowTitle(false);
			
			// The row-level type shows the marker column and hidden checkbox, and any other value
			// hides both, matching what checkFields reads for each type.
			policyTypeRadioGroupItem.addChangedHandler(new ChangedHandler(){

				@Override
				public void onChanged(ChangedEvent event) {
					
					if(CStringUtil.equalsIgnoreCase(policyTypeRadioGroupItem.getValueAsString(), policyTypeValueArray[0])){
						
						colNameTextItem.show();
						hiddenCheckboxItem.show();
					}else{
						
						colNameTextItem.hide();
						hiddenCheckboxItem.hide();
					}
				}});
		}
		
		// 初始标记
		initLabelSelectItem = new SelectItem();
		initLabelSelectItem.setAttribute("escapeHTML", true);
		initLabelSelectItem.setWidth("*");
		initLabelSelectItem.setTitle("初始标记");
		initLabelSelectItem.setWrapTitle(false);
		
	
		newLabelButtonItem = new ButtonItem("新标记");
		newLabelButtonItem.setColSpan(1);
		newLabelButtonItem.setWidth(60);
		newLabelButtonItem.setStartRow(false);
		newLabelButtonItem.setEndRow(false);
		newLabelButtonItem.setShowTitle(false);
		newLabelButtonItem.addClickHandler(new ClickHandler(){

			@Override
			public void onClick(ClickEvent event) {
				
				// getPolicy returns null when the selected name is not in policyList, for example
				// when modifying and the applied policy is absent from the list; the dialog is
				// given initLabelSelectItem itself.
				ChooseLabelDialog dialog = new ChooseLabelDialog(actionType, getPolicy(policyNameSelectItem.getValueAsString()), initLabelSelectItem, httpSession);			
				dialog.draw();
			}});
		

		// The field list mirrors the items created above, so each optional item is listed only for
		// the type that created it.
		if("COLUMN".equals(objectPolicy.getObj_type())){// 列
		
			form.setFields(new FormItem[] { schemaNameTextItem, objNameTextItem, objTypeTextItem, policyNameSelectItem, colNameTextItem, initLabelSelectItem, newLabelButtonItem });
		}else if("TABLE".equals(objectPolicy.getObj_type())){//  表
			
			form.setFields(new FormItem[] { schemaNameTextItem, objNameTextItem, objTypeTextItem, policyNameSelectItem, policyTypeRadioGroupItem, colNameTextItem, hiddenCheckboxItem, initLabelSelectItem, newLabelButtonItem });
		}else{
			
			form.setFields(new FormItem[] { schemaNameTextItem, objNameTextItem, objTypeTextItem, policyNameSelectItem, initLabelSelectItem, newLabelButtonItem });
		}

		
	}
	
	protected void initDialog() {
		
		schemaNameTextItem.setValue(objectPolicy.getSch_name());
		objNameTextItem.setValue(objectPolicy.getObj_name());
		objTypeTextItem.setValue(objectPolicy.getObj_type());
		
		// Schema, object name and type come from the node object and are shown read-only.
		schemaNameTextItem.setDisabled(true);
		objNameTextItem.setDisabled(true);
		objTypeTextItem.setDisabled(true);
		
		if("COLUMN".equals(objectPolicy.getObj_type())){// 列
			colNameTextItem.setValue(objectPolicy.getCol_name());
			colNameTextItem.setDisabled(true);
		}
		
		if("TABLE".equals(objectPolicy.getObj_type())){// 表
			
			// When modifying a table policy, the type is fixed to table-or-column and the
			// row-level fields are hidden; when applying, it defaults to row-level with those
			// fields shown.
			if(actionType==2){
				
				policyTypeRadioGroupItem.disable();
				policyTypeRadioGroupItem.setValue(policyTypeValueArray[1]);
				colNameTextItem.hide();
				hiddenCheckboxItem.hide();
			}else{
				
				policyTypeRadioGroupItem.setValue(policyTypeValueArray[0]);
				colNameTextItem.show();
				hiddenCheckboxItem.show();
			}
		}
		
		
		
		// Applying offers every name from policyList and preselects the first, or an empty string
		// when the list is empty, which checkFields then rejects. Modifying locks the select to
		// the applied policy name.
		if(actionType==1){
				
			String[] valueArray = getPolicyNames(policyList);
			
			policyNameSelectItem.setValueMap(valueArray);
			policyNameSelectItem.setValue(valueArray.length>0?valueArray[0]:"");
			
		}else{
			
			policyNameSelectItem.setValueMap(new String[]{objectPolicy.getPolicy_name()});
			policyNameSelectItem.setValue(objectPolicy.getPolicy_name());
			policyNameSelectItem.disable();
		}
		
		// Called last so that the label fetch uses the policy name just set.
		resetLabelCombo();
	}


	private void resetLabelCombo() {
		
		// Cleared first so that the previous policy's labels are not offered while the request is
		// pending or when no policy is selected.
		initLabelSelectItem.setValueMap(new String[0]);
		
		String policyName = policyNameSelectItem.getValueAsString();
		if(CStringUtil.isNotEmpty(policyName)){
			
			// Only the name is filled in on the Policy sent to getLabels.
			Policy policy = new Policy();
			policy.setName(policyName);
			
			policyService.getLabels(httpSession, policy, new AsyncCallback<List<Label>>(){

				@Override
				public void onSuccess(List<Label> result) {
					
					
					List<String> valueList = new ArrayList<String>();
					// Each label contributes its label_value in the service's order, so the first
					// returned label becomes the default.
					for(Label label : result){
						valueList.add(label.getLabel_value());
					}
					
					initLabelSelectItem.setValueMap(valueList.toArray(new String[0]));
					// An empty label list leaves an empty value, which checkFields rejects.
					// When modifying, the label currently applied stays selected if it is listed.
					String currentLabel = objectPolicy.getLabel();
					if(actionType==2 && currentLabel!=null && valueList.contains(currentLabel)){
						initLabelSelectItem.setValue(currentLabel);
					}else{
						initLabelSelectItem.setValue(valueList.size()>0?valueList.get(0):"");
					}
				}

				@Override
				public void onFailure(Throwable caught) {
					
					// On failure the label list stays empty from the clear above.
					SimpleMessageDialog.openError("获取标记失败", caught);
				}});
		}
		
	}

	

	private String[] getPolicyNames(List<Policy> policyList) {
		
		// Keeps the order of policyList; an empty list gives an empty array.
		String[] names = new String[policyList.size()];
		for(int i=0; i<names.length; i++){
			names[i] = policyList.get(i).getName();
		}
		return names;
	}
	
	
	private Policy getPolicy(String name){
		
		for(Policy policy : policyList){
			// Returns the first policy whose name equals the given one exactly, or null if none
			// does.
			if(CStringUtil.equals(policy.getName(), name))
				return policy;
		}
		
		return null;
	}


	@Override
	protected void buildDDL() {

		// For example, a TABLE object applied as row-level with marker column C1 has a ROW_POLICY
		// tablePolicy after checkFields, so buildApplyTablePolicyDDL is used. Choosing
		// table-or-column instead, or applying to a COLUMN or other object, uses
		// buildApplyObjectPolicyDDL.
		switch(actionType){
		case 1:
			
			if(tablePolicy!=null && tablePolicy.getType()==TablePolicy.ROW_POLICY){
			
				policyService.buildApplyTablePolicyDDL(httpSession, tablePolicy, new AsyncCallback<String>(){

					@Override
					public void onFailure(Throwable caught) {
						
						SimpleMessageDialog.openError("获取DDL失败", caught);
					}

					@Override
					public void onSuccess(String result) {
						
						setDDL(result);
					}});
			}else{
			
				policyService.buildApplyObjectPolicyDDL(httpSession, objectPolicy, new AsyncCallback<String>(){

					@Override
					public void onFailure(Throwable caught) {
						
						SimpleMessageDialog.openError("获取DDL失败", caught);
					}

					@Override
					public void onSuccess(String result) {
						
						setDDL(result);
					}});
			}
			break;
			
		case 2:

			// Modifying always builds alter DDL from objectPolicy, whatever the object type.
			policyService.buildAlterApplyObjectPolicyDDL(httpSession, objectPolicy, new AsyncCallback<String>(){

				@Override
				public void onFailure(Throwable caught) {
					
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}

				@Override
				public void onSuccess(String result) {
					
					setDDL(result);
				}});
			break;
			
		default :
			setDDL("");
			break;
		}
		
	}

	protected void okPressed() {
		

		switch(actionType){
		case 1:
			
			// Uses the same split as buildDDL: only a row-level table policy goes through
			// applyTablePolicy.
			if(tablePolicy!=null && tablePolicy.getType()==TablePolicy.ROW_POLICY){
				
				policyService.applyTablePolicy(httpSession, tablePolicy, new AsyncCallback<Void>(){

					@Override
					public void onFailure(Throwable caught) {
						
						SimpleMessageDialog.openError("应用策略失败", caught); 
						enableDialog();
					}

					@Override
					public void onSuccess(Void result) {
						
						// The field dbObjectTreeNode is reassigned to a new TablePolicyNode
						// wrapping tablePolicy, under the same parent, before addNewNode runs.
						dbObjectTreeNode = new TablePolicyNode(dbObjectTreeNode.getParentNode(), tablePolicy);
						
						addNewNode();
						
						destroy();
					}});
			}else{
				
				policyService.applyObjectPolicy(httpSession, objectPolicy, new AsyncCallback<Void>(){

					@Override
					public void onFailure(Throwable caught) {
						
						SimpleMessageDialog.openError("应用策略失败", caught); 
						enableDialog();
					}

					@Override
					public void onSuccess(Void result) {
						
						// The object-policy path keeps the original node.
						addNewNode();
						
						destroy();
					}});
			}
			break;
		case 2:
			
			policyService.AlterapplyObjectPolicy(httpSession, objectPolicy, new AsyncCallback<Void>(){

				@Override
				public void onFailure(Throwable caught) {
					
					SimpleMessageDialog.openError("修改策略失败", caught); 
					enableDialog();
				}

				@Override
				public void onSuccess(Void result) {
					
					
					// Modifying adds no tree node; it only destroys the dialog.
					destroy();
				}});
			break;
		default:
			break;
		}
		
	}

	
	protected boolean checkFields(boolean check){
		
		// Each value is written into objectPolicy right after its own check, so a failed check
		// leaves the earlier values already copied.
		String val = policyNameSelectItem.getValueAsString();
		if(check && CStringUtil.isEmpty(val)){
			
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("策略名不能为空");
			selectPage(0);
			policyNameSelectItem.focusInItem();
			return false;
		}
		objectPolicy.setPolicy_name(val);
		
		// The label is trimmed, but the policy name above is not.
		val = CStringUtil.trimToEmpty(initLabelSelectItem.getValueAsString());
		if(check && CStringUtil.isEmpty(val)){
			
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("初始标记不能为空");
			selectPage(0);
			initLabelSelectItem.focusInItem();
			return false;
		}
		objectPolicy.setLabel(val);
		
		if("TABLE".equals(objectPolicy.getObj_type())){// 表
			
			// A new TablePolicy is built on every call from the values just copied into
			// objectPolicy, so repeated calls carry no fields from an earlier call.
			tablePolicy = new TablePolicy();
			
			tablePolicy.setObj_name(objectPolicy.getObj_name());
			tablePolicy.setSch_name(objectPolicy.getSch_name());
			tablePolicy.setPolicy_name(objectPolicy.getPolicy_name());
			tablePolicy.setLabel(objectPolicy.getLabel());
			
			// Only the table-or-column value, index 1, counts as non-row; any other radio value,
			// including none, yields ROW_POLICY.
			if(CStringUtil.equalsIgnoreCase(policyTypeRadioGroupItem.getValueAsString(), policyTypeValueArray[1])){
				
				// 设置策略类型
				tablePolicy.setType(TablePolicy.TABLE_OR_COL_POLICY);
			}else{
				
				// 设置策略类型
				tablePolicy.setType(TablePolicy.ROW_POLICY);
				
				// For example, a marker column of " C1 " is stored as "C1", and a blank one fails
				// when check is true.
				val = CStringUtil.trimToEmpty(colNameTextItem.getValueAsString());
				if(check && CStringUtil.isEmpty(val)){
					
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("标记列不能为空");
					selectPage(0);
					colNameTextItem.focusInItem();
					return false;
				}
				tablePolicy.setCol_name(val);
				// The hidden flag is read only for row policies.
				tablePolicy.setColumnHidden(hiddenCheckboxItem.getValueAsBoolean());
			}
		}
		
		return true;
	}

}
