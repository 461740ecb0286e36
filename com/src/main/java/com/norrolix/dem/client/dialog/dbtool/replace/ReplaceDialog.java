/*
 * Collects a name and description for an upgrade record and creates it, updates it or just shows
 * it, depending on actionType: 1 creates, 2 modifies, 3 is read-only viewing. createDialogArea
 * builds the two fields, initDialog fills them from oldReplace, checkFields validates the input
 * and builds newReplace, and okPressed sends newReplace through the asynchronous RPC service. On
 * success the dialog destroys itself and passes the record to the afterOkPressed hook; on failure
 * it re-enables its buttons so the user can retry.
 */
package com.norrolix.dem.client.dialog.dbtool.replace;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTextItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.replace.ReplacePanel;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceService;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 新建/修改迁移升级管理对话框类
 */
public class ReplaceDialog extends BaseDialog {

	/**
	 * GWT.create yields the asynchronous RPC proxy for IReplaceService; every call returns at once
	 * and reports its outcome through an AsyncCallback.
	 */
	private final IReplaceServiceAsync replaceService = (IReplaceServiceAsync) GWT.create(IReplaceService.class);

	// 输入迁移升级名称
	private CommonTextItem replaceNameItem;
	// 输入迁移升级说明
	private TextAreaItem replaceDescItem;

	/**
	 * Built by checkFields from the form input and sent by okPressed, so it stays null until
	 * checkFields has accepted the name.
	 */
	private Replace newReplace;
	/**
	 * Record being edited or viewed, null for a new one; modify mode reads its id, so it must be
	 * non-null when actionType is 2.
	 */
	private Replace oldReplace;

	public ReplaceDialog(Replace oldReplace, int actionType) {
		super(actionType);
		this.oldReplace = oldReplace;
	}

	/**
	 * 获取对话框的标题名称
	 */
	@Override
	protected String getDialogTitle() {
		switch (actionType) {
		case 1:
			return "新建升级管理";
		case 2:
			return "修改升级管理";
		case 3:
			return "查看升级管理";
		}
		return "";
	}

	/**
	 * 获取对话框的标识图片
	 */
	@Override
	protected String getDialogImg() {
		return Images.REPLACE;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	/**
	 * 创建对话框的主内容区域
	 */
	@Override
	protected void createDialogArea(VLayout vlayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setPadding(5);
		form.setColWidths(new Object[] { 110, "*" });
		vlayout.addMember(form);
		// 输入迁移升级名称
		replaceNameItem = new CommonTextItem();
		replaceNameItem.setTitle("*升级名称");
		replaceNameItem.setWidth("*");
		// 输入迁移升级说明
		replaceDescItem = new TextAreaItem();
		replaceDescItem.setTitle("升级描述");
		replaceDescItem.setWidth("*");
		replaceDescItem.setHeight("*");
		form.setFields(new FormItem[] { replaceNameItem, replaceDescItem });
	}

	/**
	 * 初始化对话框的状态.
	 */
	@Override
	protected void initDialog() {
		// Without an existing record, as when creating, both fields stay empty.
		if (oldReplace == null) {
			return;
		}

		replaceNameItem.setValue(oldReplace.getName());
		if (CStringUtil.isNotEmpty(oldReplace.getDesc())) {
			replaceDescItem.setValue(oldReplace.getDesc());
		}

		// 查看升级管理信息
		if (actionType == 3) {
			replaceNameItem.setCanEdit(false);
			replaceDescItem.setDisabled(true);
		}
	}

	/**
	 * 检查输入合法性.
	 *
	 * @return true-合法
	 */
	@Override
	protected boolean checkFields() {
		String value;
		// 判断升级管理名称
		value = CStringUtil.trimToEmpty(replaceNameItem.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("升级名称不能为空!");
			replaceNameItem.focusInItem();
			return false;
		}
		if (value.length() > 128) {
			SimpleMessageDialog.openError("升级名称长度不能超过128!");
			replaceNameItem.focusInItem();
			return false;
		}
		// newReplace is rebuilt only after the name passes, and a later description failure leaves
		// it holding the new name; edits keep the old id and owner, and a new record is owned by
		// the current user.
		newReplace = new Replace();
		if (oldReplace != null) {
			newReplace.setId(oldReplace.getId());
			newReplace.setUserId(oldReplace.getUserId());
		} else {
			newReplace.setUserId(DEM.currentUser.getId());
		}
		newReplace.setName(value);

		// 判断迁移升级说明
		value = CStringUtil.trimToEmpty(replaceDescItem.getValueAsString());
		// The trimmed description may be empty and is then stored as an empty string rather than
		// null; only lengths above 1000 are rejected.
		if (CStringUtil.isNotEmpty(value) && value.length() > 1000) {
			SimpleMessageDialog.openError("升级描述长度不能超过1000!");
			replaceDescItem.focusInItem();
			return false;
		}
		newReplace.setDesc(value);
		return true;
	}

	/**
	 * 点击"确定"按钮的事件处理方法
	 */
	@Override
	protected void okPressed() {
		if (actionType == 1) {
			replaceService.createReplace(newReplace, new AsyncCallback<Replace>() {

				@Override
				public void onSuccess(Replace result) {
					// The panel is opened on the server-returned record rather than on newReplace.
					ReplacePanel replacePanel = new ReplacePanel(result);
					PanelEngine.openPanel(replacePanel);
					destroy();
					afterOkPressed(result);
				}

				@Override
				public void onFailure(Throwable caught) {
					// Re-enabling is needed only on failure, because each success path destroys
					// the dialog instead.
					enableButtonsAndHideWaiting();
					SimpleMessageDialog.openError("创建升级管理失败!", caught);
				}
			});
		} else if (actionType == 2) {
			replaceService.modifyReplace(oldReplace.getId(), newReplace, new AsyncCallback<Void>() {
				@Override
				public void onFailure(Throwable caught) {
					enableButtonsAndHideWaiting();
					SimpleMessageDialog.openError("修改升级管理失败!", caught);
				}

				@Override
				public void onSuccess(Void result) {
					destroy();
					// The hook receives the locally built newReplace here, since modifyReplace
					// returns nothing.
					afterOkPressed(newReplace);
				}
			});
		} else {
			// Any other action type, such as viewing, sends nothing and falls back to the base OK
			// handling.
			super.okPressed();
		}
	}

	/**
	 * 在点击"确定"按钮后触发的事件处理方法.
	 *
	 * @param newReplace
	 */
	protected void afterOkPressed(Replace newReplace) {
	}
}
