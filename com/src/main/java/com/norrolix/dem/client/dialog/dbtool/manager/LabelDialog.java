/*
 * Creates a label under a policy (actionType 1) or modifies one (actionType 2). Edits go into
 * tempLabel, which checkFields fills from the form. buildDDL and okPressed send tempLabel to the
 * policy service, together with the original label in modify mode. Only after the server accepts
 * does resetLabel copy tempLabel's fields back into label; the tree then gains a node or
 * refreshes, and the dialog closes. On failure an error shows and the dialog is re-enabled.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.LabelNode;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Label;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

public class LabelDialog extends DatabaseObjectDialog {

	private TextItem policyNameTextItem;
	
	private TextItem labelValueTextItem;
	
	private TextItem labelTagTextItem;

	private ButtonItem labelChooseButtonItem;
	
	/**
	 * The node's own Label object.
	 */
	private Label label;
	
	/**
	 * The working copy that checkFields fills. For a new label it is the same object as label.
	 * Otherwise it is a fresh Label holding only name, id and policy, so label keeps its old
	 * values until resetLabel runs.
	 */
	private Label tempLabel;
	
	private IPolicyServiceAsync policyService = (IPolicyServiceAsync) GWT.create(IPolicyService.class);
	
	public LabelDialog(int actionType, LabelNode labelNode) {
		super(actionType, labelNode);
		this.label = (Label) labelNode.getNodeObject();
		if (actionType == 1) {
			tempLabel = label;
		} else {
			tempLabel = new Label();
			tempLabel.setName(label.getName());
			tempLabel.setId(label.getId());
			tempLabel.setPolicy(label.getPolicy());
		}
	}

	
	@Override
	protected String getDialogImg() {
		return Images.LABEL;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "标记";
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
		addDDLPage();
	}


	private void addGeneralPage() {
		final DynamicForm form = newPage("常规");
		form.setNumCols(3);
		
		policyNameTextItem = new TextItem();
		policyNameTextItem.setTitle("策略名");
		policyNameTextItem.setWrapTitle(false);
		policyNameTextItem.setWidth("*");
		policyNameTextItem.setColSpan(2);
		
		labelValueTextItem = new TextItem();
		labelValueTextItem.setTitle("标记值");
		labelValueTextItem.setWrapTitle(false);
		labelValueTextItem.setWidth("*");
		// The hint shows the range that checkFields enforces, and the key filter lets only digits
		// be typed.
		labelValueTextItem.setHint("<nobr>0~999999999</nobr>");  
		labelValueTextItem.setKeyPressFilter("[0-9]"); 
		labelValueTextItem.setColSpan(1);
		
		
		labelTagTextItem = new TextItem();
		labelTagTextItem.setTitle("标记串");
		labelTagTextItem.setWrapTitle(false);
		labelTagTextItem.setWidth("*");
		labelTagTextItem.setColSpan(1);
		
		labelChooseButtonItem = new ButtonItem("选择列");
		labelChooseButtonItem.setWidth(60);
		labelChooseButtonItem.setStartRow(false);
		labelChooseButtonItem.setEndRow(false);
		labelChooseButtonItem.setShowTitle(false);
		labelChooseButtonItem.setColSpan(1);
		// Opens ChooseLabelDialog for this label's policy, passing it labelTagTextItem and the
		// session.
		labelChooseButtonItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				ChooseLabelDialog dialog = new ChooseLabelDialog(0, label.getPolicy(), labelTagTextItem, httpSession);
				dialog.draw();
			}
		});
		
		form.setFields(new FormItem[]{policyNameTextItem, labelValueTextItem, labelTagTextItem, labelChooseButtonItem});
	}


	/**
	 * The policy name is always shown and locked. In modify mode the value field shows label_tag
	 * and is locked too, so only the tag string field stays editable.
	 */
	@Override
	protected void initDialog() {
		policyNameTextItem.setDisabled(true);
		policyNameTextItem.setValue(label.getPolicy().getName());
		if (actionType == 2) {
			labelValueTextItem.setValue(String.valueOf(label.getLabel_tag()));
			labelValueTextItem.setDisabled(true);
			labelTagTextItem.setValue(label.getLabel_value());
		}
	}

	/**
	 * Modify mode passes both tempLabel and label, so the service receives the new label and the
	 * old one. Any other actionType builds no DDL.
	 */
	@Override
	protected void buildDDL() {
		switch (actionType) {
			case 1:
				policyService.buildLabelCreateDDL(httpSession, tempLabel, new AsyncCallback<String>() {
					
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取DDL失败", caught);
					}
					
					@Override
					public void onSuccess(String result) {
						setDDL(result);
					}
				});
				
				break;
				
			case 2:
				policyService.buildLabelModifyDDL(httpSession, tempLabel, label, new AsyncCallback<String>() {
					
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取DDL失败", caught);
					}
					
					@Override
					public void onSuccess(String result) {
						setDDL(result);
					}
				});
				break;
			default:
				break;
		}
	}
	
	/**
	 * Any actionType other than 1 and 2 does nothing here.
	 */
	@Override
	protected void okPressed() {
		switch(actionType) {
		case 1:
			policyService.createLabel(httpSession, tempLabel, new AsyncCallback<Label>() {
				
				@Override
				public void onSuccess(Label result) {
					resetLabel();
					addNewNode();
					destroy();
				}
				
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("新建标记失败", caught);
					// Re-enabling lets the user correct the input and press OK again.
					enableDialog();
				}
			});
			break;
			
		case 2:
			policyService.modifyLabel(httpSession, tempLabel, label, new AsyncCallback<Void>() {
				
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改标记失败", caught);
					enableDialog();
				}
				
				@Override
				public void onSuccess(Void result) {
					resetLabel();
					dbObjectTreeNode.refresh();
					destroy();
				}
			});
			
			break;
		}
	}

	
	/**
	 * Copies the create date, id, tag, value, name and policy from tempLabel into label.
	 */
	private void resetLabel() {
		label.setCreateDate(tempLabel.getCreateDate());
		label.setId(tempLabel.getId());
		label.setLabel_tag(tempLabel.getLabel_tag());
		label.setLabel_value(tempLabel.getLabel_value());
		label.setName(tempLabel.getName());
		label.setPolicy(tempLabel.getPolicy());
	}
	
	/**
	 * Checks the two fields in order and stops at the first error, switching to page 0 and
	 * focusing the bad field. The value must parse to a number from 0 to 999999999. For example,
	 * 1000000000 parses but is rejected, and a 20-digit input overflows long, throws
	 * NumberFormatException and becomes -1, which is also rejected.
	 */
	@Override
	protected boolean checkFields(boolean modify) {
		// 校验标记值
		String val = CStringUtil.trimToEmpty(labelValueTextItem.getValueAsString());
		if (CStringUtil.isEmpty(val)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("标记值不能为空");
			selectPage(0);
			labelValueTextItem.focusInItem();
			return false;
		}
		long numLong = -1;
		try {
			numLong = Long.parseLong(val);
		} catch(NumberFormatException e) {
			numLong = -1;
		}
		if (numLong < 0 || numLong > 999999999) {	
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("标记值设置无效");
			selectPage(0);
			labelValueTextItem.focusInItem();
			return false;
		} else {
			// Only a value that passes is written into tempLabel, as label_tag.
			tempLabel.setLabel_tag(Long.parseLong(val));
		}

		// 校验标记串
		val = CStringUtil.trimToEmpty(labelTagTextItem.getValueAsString());
		if (CStringUtil.isEmpty(val)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("标记串不能为空");
			selectPage(0);
			labelTagTextItem.focusInItem();
			return false;
		}
		// The trimmed tag string is stored as label_value.
		tempLabel.setLabel_value(val);
		return true;
	}
}
