/*
 * Shows the properties of an existing policy. getPropertyItems lists a single row, the policy
 * name, and buildDDL asks the policy service for the policy's create DDL, putting the result on
 * the DDL page or showing an error.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Policy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 策略属性对话框
 */
public class PolicyPropertyDialog extends DatabaseObjectPropertyDialog {

	private Policy policy;
	
	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
	

	public PolicyPropertyDialog(HttpSession httpSession, Policy policy) {
		super(httpSession, policy);
		// Kept locally because getPropertyItems and buildDDL read it directly.
		this.policy = policy;
	}

	
	
	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] propertyItems = new PropertyItem[1];
		
		// There is one row: title, current name and description. The name is read once, when the
		// items are built.
		propertyItems[0]  = new PropertyItem("策略名", policy.getName(), "策略的名称");
		
		return propertyItems;
	}

	@Override
	protected String getDialogImg() {

		return Images.POLICY;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "策略";
	}
	
	protected void buildDDL() {

		policyService.buildPolicyCreateDDL(httpSession, policy, new AsyncCallback<String>(){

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
