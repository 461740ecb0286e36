/*
 * Lets the logged-in user edit their own account, with an optional password change. The
 * constructor binds the dialog to DEM.currentUser and restricts the role list to that user's own
 * role; initDialog then locks the role and status fields. createDialogArea adds a checkbox that
 * enables the old, new and confirm password fields. checkFields runs the inherited checks and
 * then, if the checkbox is ticked, copies the validated old and new passwords into newUser.
 * okPressed sends newUser to the current-user service and closes the dialog only on success.
 */
package com.norrolix.dem.client.dialog.admin;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.service.ICurrentUserService;
import com.norrolix.dem.client.service.ICurrentUserServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Arrays;

public class CurrentUserModifyDialog extends UserDialog {
	private static ICurrentUserServiceAsync userService = GWT.create(ICurrentUserService.class);

	public CurrentUserModifyDialog() {
		super(2);
		// oldUser references the same object as DEM.currentUser, so the reset in okPressed updates
		// the global current user directly.
		this.oldUser = DEM.currentUser;
		// A one-element list holds only the current role, so the role field cannot offer any other
		// role.
		setRoleList(Arrays.asList(new Role[] { this.oldUser.getRole() }));
	}

	@Override
	protected String getDialogTitle() {
		return "用户修改";
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		super.createDialogArea(parent);

		modifyPwdItem = new CheckboxItem();
		modifyPwdItem.setTitle("修改密码");
		modifyPwdItem.setWidth("*");
		modifyPwdItem.setValue(false);
		modifyPwdItem.setColSpan(2);
		modifyPwdItem.setShowTitle(false);
		// Keeps the three password fields' enabled state in step with the checkbox; they start
		// disabled to match its initial false value.
		modifyPwdItem.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (modifyPwdItem.getValueAsBoolean()) {
					modifyOldPwdItem.enable();
					modifyNewPwdItem.enable();
					modifyConfirmPwdItem.enable();
				} else {
					modifyOldPwdItem.disable();
					modifyNewPwdItem.disable();
					modifyConfirmPwdItem.disable();
				}
			}
		});

		modifyOldPwdItem = new CommonPasswordItem();
		modifyOldPwdItem.setTitle("*旧密码");
		modifyOldPwdItem.setWidth("*");
		modifyOldPwdItem.setColSpan(2);
		modifyOldPwdItem.setDisabled(true);

		modifyNewPwdItem = new CommonPasswordItem();
		modifyNewPwdItem.setTitle("*新密码");
		modifyNewPwdItem.setWidth("*");
		modifyNewPwdItem.setColSpan(2);
		modifyNewPwdItem.setDisabled(true);

		modifyConfirmPwdItem = new CommonPasswordItem();
		modifyConfirmPwdItem.setTitle("*确认密码");
		modifyConfirmPwdItem.setWidth("*");
		modifyConfirmPwdItem.setColSpan(2);
		modifyConfirmPwdItem.setDisabled(true);

		StaticTextItem hintItem = new StaticTextItem();
		hintItem.setWidth("*");
		hintItem.setShowTitle(false);
		hintItem.setColSpan(2);
		hintItem.setValue("密码长度6~20，必须包含数字和英文字母。");

		// The password hint text is only added to the form when DEM.HW_TEST is set.
		if (DEM.HW_TEST) {
			form.setItems(new FormItem[] { loginNameItem, statusItem, roleItem, realNameItem, sexItem, cellphoneItem,
					emailItem, modifyPwdItem, modifyOldPwdItem, modifyNewPwdItem, modifyConfirmPwdItem, hintItem });
		} else {
			form.setItems(new FormItem[] { loginNameItem, statusItem, roleItem, realNameItem, sexItem, cellphoneItem,
					emailItem, modifyPwdItem, modifyOldPwdItem, modifyNewPwdItem, modifyConfirmPwdItem });
		}
	}

	@Override
	protected void initDialog() {
		super.initDialog();
		// Disabling is applied after the superclass initialises the fields, so its settings cannot
		// re-enable them.
		roleItem.setDisabled(true);
		statusItem.setDisabled(true);
	}

	@Override
	protected boolean checkFields() {
		if (super.checkFields()) {
			if (modifyPwdItem.getValueAsBoolean()) {
				// The old password is trimmed before the empty check; a blank value shows an
				// error, moves focus to the field and stops validation.
				String value = CStringUtil.trimToEmpty(modifyOldPwdItem.getValueAsString());
				if (CStringUtil.isEmpty(value)) {
					SimpleMessageDialog.openError("旧密码不能为空!");
					modifyOldPwdItem.focusInItem();
					return false;
				}
				this.newUser.setOldPassword(value);

				// getPassword gets messages for empty, wrong-length and mismatched input; an empty
				// result counts as a failed check, and only a non-empty value is stored as the new
				// password.
				value = getPassword(modifyNewPwdItem, modifyConfirmPwdItem,
						new String[] { "新密码不能为空!", "有效密码长度为6-20个字符!", "新密码和确认密码不一致!" });
				if (CStringUtil.isEmpty(value)) {
					return false;
				}
				this.newUser.setNewPassword(value);
			}
			// When the checkbox is unticked, no password is set on newUser and only the inherited
			// checks apply.
			return true;
		}
		return false;
	}

	@Override
	protected void okPressed() {
		// The save is asynchronous: the inherited okPressed that closes the dialog runs only in
		// onSuccess, while onFailure shows the error and restores the buttons, leaving the dialog
		// open.
		userService.modifyCurrentUser(this.newUser, new AsyncCallback<User>() {
			public void onSuccess(User result) {
				// The user is reset before the header refresh, so the header reads the updated
				// values.
				oldUser.reset(result);
				DemMain.demMain.refreshHeader();
				CurrentUserModifyDialog.super.okPressed();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("修改用户失败!", caught);
				enableButtonsAndHideWaiting();
			}
		});
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 静态方法
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * 弹出编辑当前用户对话框。
	 */
	public static void editCurrentUser() {
		// Does nothing when no user is logged in.
		if (DEM.currentUser != null) {
			UserDialog dialog = new CurrentUserModifyDialog();
			dialog.draw();
		}
	}

}
