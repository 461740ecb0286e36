/*
 * Creates a policy through a dialog with a general page holding one name field and a DDL page.
 * checkFields trims the name, rejects it if blank when asked to check, and writes it into the
 * policy taken from the tree node. buildDDL and okPressed both send that same object to the policy
 * service. After a successful create, the server's id, create date and name are copied back into
 * it, then the new node is added and the dialog destroyed.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PolicyNode;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Policy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;

/**
 * 策略对话框
 */
public class PolicyDialog extends DatabaseObjectDialog {

	private CommonCaseTextItem policyNameTextItem;
	
	private Policy policy;
	

	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
	
	

	public PolicyDialog(int actionType, PolicyNode policyNode) {
		super(actionType, policyNode);
		
		// The node object is cast to Policy, so the node must carry one; this instance is the one
		// edited and sent to the service.
		policy = (Policy)policyNode.getNodeObject();
	}
	

	@Override
	protected String getDialogImg() {
		return Images.POLICY;
	}


	@Override
	protected String getDatabaseObjectTypeName() {
		return "策略";
	}


	@Override
	protected void createDialog() {
		
		addGeneralPage();
		addDDLPage();
	}

	private void addGeneralPage() {
		
		DynamicForm form = newPage("常规");

		// 策略名
		policyNameTextItem = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote()?0:1); 
		policyNameTextItem.setTitle("策略名");
		policyNameTextItem.setWrapTitle(false);
		policyNameTextItem.setWidth("*");
		
		form.setFields(new FormItem[] { policyNameTextItem });

	}

	

	@Override
	protected void buildDDL() {

		policyService.buildPolicyCreateDDL(httpSession, policy, new AsyncCallback<String>(){

			@Override
			public void onFailure(Throwable caught) {
				
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}

			@Override
			public void onSuccess(String result) {

				setDDL(result);
			}});
	}

	protected void okPressed() {
		

		policyService.createPolicy(httpSession, policy, new AsyncCallback<Policy>(){

			@Override
			public void onFailure(Throwable caught) {
				
				SimpleMessageDialog.openError("新建策略失败", caught); 
				enableDialog();
			}

			@Override
			public void onSuccess(Policy result) {
				
				// resetPolicy runs before addNewNode, so the shared policy, which is also the tree
				// node's object, already holds the server's id, create date and name.
				resetPolicy(result);
				
				addNewNode();
				
				destroy();
			}});
	}
	
	
	protected boolean checkFields(boolean check){
		
		// With check false a blank name is still copied into policy as an empty string; with check
		// true it is rejected and policy keeps its previous name.
		String name = CStringUtil.trimToEmpty(policyNameTextItem.getValueAsString());
		if(check && CStringUtil.isEmpty(name)){
			
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("策略名不能为空!");
			return false;
		}
		policy.setName(name);
		
		return true;
	}


	private void resetPolicy(Policy result) {

		policy.setCreateDate(result.getCreateDate());
		policy.setId(result.getId());
		policy.setName(result.getName());
		
	}
}
