/*
 * Shows an existing label's properties read-only in three rows: its policy's name, its label_tag
 * and its label_value. The DDL page is filled asynchronously from the policy service's create-DDL
 * call for this label.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Label;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class LabelPropertyDialog extends DatabaseObjectPropertyDialog {

	private Label label;
	
	private IPolicyServiceAsync policyService = (IPolicyServiceAsync) GWT.create(IPolicyService.class);
	
	public LabelPropertyDialog(HttpSession httpSession, Label label) {
		super(httpSession, label);
		this.label = label;
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		final PropertyItem[] items = new PropertyItem[3];
		// label.getPolicy() must not be null, or building this row throws.
		items[0] = new PropertyItem("标记对应的策略", 
				label.getPolicy().getName(), "标记对应的策略的名称");
		
		items[1] = new PropertyItem("标记值", 
				String.valueOf(label.getLabel_tag()), "标记唯一标识");
		
		items[2] = new PropertyItem("标记串", label.getLabel_value(), "标记串");
		return items;
	}

	@Override
	protected String getDialogImg() {
		return Images.POLICY;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "标记";
	}

	@Override
	protected void buildDDL() {
		// On failure an error dialog opens and the DDL stays unset.
		policyService.buildLabelCreateDDL(httpSession, label, new AsyncCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}
		});
	}
}
