/*
 * Dialog for creating, editing or viewing a cluster deployment, chosen by actionType 1, 2 or 3,
 * which also picks the title. initDialog fills the name and description fields from oldDeploy.
 * checkFields validates the input and builds newDeploy, which okPressed then sends through the
 * asynchronous deploy config service. A create also opens a DeployPanel; on success the dialog is
 * destroyed and afterOkPressed receives newDeploy.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy.DeployPanel;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DeployDialog extends BaseDialog {

	/**
	 * RPC proxy made once by GWT.create and shared by every instance; its calls return at once and
	 * report back through AsyncCallback.
	 */
	private static final IDeployConfigServiceAsync deployConfigService = GWT
			.create(IDeployConfigService.class);

	private TextItem deployNameItem;
	private TextAreaItem deployDescItem;

	/**
	 * Built only in checkFields, so checkFields must have succeeded before okPressed sends it.
	 */
	private Deploy newDeploy;
	private Deploy oldDeploy;

	public DeployDialog(Deploy oldDeploy, int ActionType) {
		super(ActionType);
		this.oldDeploy = oldDeploy;
	}

	@Override
	protected String getDialogTitle() {
		if (actionType == 1) {
			return "新建集群部署";
		} else if (actionType == 2) {
			return "修改集群部署";
		} else if (actionType == 3) {
			return "查看集群部署";
		} else {
			return "";
		}
	}

	@Override
	protected String getDialogImg() {
		return Images.DEPLOY;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(final VLayout layout) {

		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setPadding(5);
		form.setColWidths(70, "*");

		layout.addMember(form);

		deployNameItem = new TextItem();
		deployNameItem.setTitle("*集群名称");
		deployNameItem.setWidth("*");

		deployDescItem = new TextAreaItem();
		deployDescItem.setTitle("集群描述");
		deployDescItem.setWidth("*");
		deployDescItem.setHeight("*");

		form.setFields(new FormItem[] { deployNameItem, deployDescItem });
	}

	@Override
	protected void initDialog() {
		if (oldDeploy != null) {
			deployNameItem.setValue(oldDeploy.getName());

			if (CStringUtil.isNotEmpty(oldDeploy.getDesc())) {
				deployDescItem.setValue(oldDeploy.getDesc());
			}
			// In view mode (3) both fields are disabled so the shown values cannot be changed.
			if (actionType == 3) {
				deployNameItem.setDisabled(true);
				deployDescItem.setDisabled(true);
			}
		}
	}

	private boolean checkName(String name) {
		String regex = "^[a-zA-Z_$#'\"\\u4e00-\\u9fa5](.)*";
		RegExp regExp = RegExp.compile(regex, "g");
		MatchResult matchResult = regExp.exec(name);
		if (matchResult != null) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean checkFields() {
		// The name is trimmed first, so "  a " is checked and stored as "a"; each failing check
		// shows its message, focuses the field and returns false.
		String value = CStringUtil.trimToEmpty(deployNameItem
				.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("集群名称不能为空!");
			deployNameItem.focusInItem();
			return false;
		}
		if (!CSystemUtil.isValidDirName(value, true)) {
			SimpleMessageDialog.openError("集群名称不能包含特殊字符(|<>\\?*:/\\\\)!");
			deployNameItem.focusInItem();
			return false;
		}
		if (!checkName(value)) {
			SimpleMessageDialog.openError("集群名称必须以字母、_、$、#或汉字开头!");
			deployNameItem.focusInItem();
			return false;
		}
		if (value.length() > 128) {
			SimpleMessageDialog.openError("集群名称长度不能超过128!");
			deployNameItem.focusInItem();
			return false;
		}

		// A fresh object on each call, carrying the logged-in user's id, and for an edit the old
		// id so the service knows which deploy changes.
		newDeploy = new Deploy();

		newDeploy.setUserId(DEM.currentUser.getId());
		if (oldDeploy != null) {
			newDeploy.setId(oldDeploy.getId());
		}
		newDeploy.setName(value);

		value = CStringUtil.trimToEmpty(deployDescItem.getValueAsString());
		// A blank description is stored as an empty string, not null; newDeploy already holds the
		// name if this check fails, but it is rebuilt next call.
		if (CStringUtil.isNotEmpty(value) && value.length() > 500) {
			SimpleMessageDialog.openError("集群描述长度不能超过500!");
			deployDescItem.focusInItem();
			return false;
		}
		newDeploy.setDesc(value);

		return super.checkFields();

	}

	@Override
	protected void okPressed() {
		// Only actionType 1 creates; every other value goes through modifyDeploy with both old and
		// new objects.
		if (actionType == 1) {
			deployConfigService.createDeploy(newDeploy,
					new AsyncCallback<Deploy>() {

						public void onSuccess(Deploy deploy) {
							// The id and needSaveConfig come from the server, so they are copied
							// onto newDeploy before the panel opens with it.
							DeployDialog.this.newDeploy.setId(deploy.getId());
							DeployDialog.this.newDeploy.setNeedSaveConfig(deploy.isNeedSaveConfig());
							
							DeployPanel panel = new DeployPanel(
									DeployDialog.this.newDeploy);
							PanelEngine.openPanel(panel);
							destroy();

							afterOkPressed(newDeploy);
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("创建部署失败!", caught);
							// Re-enables the buttons so the user can correct the input and retry
							// while the dialog stays open.
							enableButtonsAndHideWaiting();
						}
					});
		} else {
			deployConfigService.modifyDeploy(oldDeploy, newDeploy,
					new AsyncCallback<Void>() {

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("修改部署失败!", caught);
							enableButtonsAndHideWaiting();
						}

						public void onSuccess(Void result) {
							destroy();

							afterOkPressed(newDeploy);
						}
					});
		}
	}

	/**
	 * Hook run after a successful create or edit, once the dialog is destroyed; empty here.
	 */
	protected void afterOkPressed(Deploy deploy) {
		// for override
	}

}
