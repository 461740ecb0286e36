/*
 * Creates a user on top of UserDialog by adding password and confirmation fields to the shared
 * form. checkFields runs the base checks first, then validates the two passwords and stores the
 * result on newUser. okPressed asks the service whether the login name exists; only when it is
 * free does createUser send newUser, refresh the parent panel and finish through the base
 * okPressed. When the name is taken or a call fails, the buttons are re-enabled so the user can
 * correct the form and retry.
 */
package com.norrolix.dem.client.dialog.admin;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.panel.admin.UserPanel;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

public class UserCreateDialog extends UserDialog {
	private UserPanel parent;

	private CommonPasswordItem pwdItem;
	private CommonPasswordItem confirmPwdItem;

	public UserCreateDialog(UserPanel parent, List<Role> roleList) {
		super(1);
		this.parent = parent;
		setRoleList(roleList);
	}

	@Override
	protected String getDialogTitle() {
		return "用户添加";
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		super.createDialogArea(layout);

		pwdItem = new CommonPasswordItem();
		pwdItem.setTitle("*密码");
		pwdItem.setWidth("*");
		pwdItem.setColSpan(2);

		confirmPwdItem = new CommonPasswordItem();
		confirmPwdItem.setTitle("*确认密码");
		confirmPwdItem.setWidth("*");
		confirmPwdItem.setColSpan(2);

		StaticTextItem hintItem = new StaticTextItem();
		hintItem.setWidth("*");
		hintItem.setShowTitle(false);
		hintItem.setColSpan(2);
		hintItem.setValue("密码长度6~20，必须包含数字和英文字母。");

		// The password-rule hint is shown only when DEM.HW_TEST is set; otherwise the form has the
		// same fields without the hint.
		if (DEM.HW_TEST) {
			form.setItems(new FormItem[] { loginNameItem, statusItem, roleItem, realNameItem, sexItem, cellphoneItem,
					emailItem, pwdItem, confirmPwdItem, hintItem });
		} else {
			form.setItems(new FormItem[] { loginNameItem, statusItem, roleItem, realNameItem, sexItem, cellphoneItem,
					emailItem, pwdItem, confirmPwdItem });
		}

	}

	@Override
	protected boolean checkFields() {
		if (super.checkFields()) {
			// The three messages are passed in the order empty, length, mismatch; an empty result
			// means validation failed.
			String value = getPassword(pwdItem, confirmPwdItem, new String[] {
					"密码不能为空!",
					"有效密码长度为6-20个字符!",
					"密码和确认密码不一致!" });

			if (CStringUtil.isEmpty(value)) {
				return false;
			} else {
				// The password is set on newUser only after it passes, so the create call below
				// sends it.
				newUser.setNewPassword(value);
				return true;
			}
		}

		return false;
	}

	@Override
	protected void okPressed() {
		// The name check is asynchronous, so user creation starts from its callback and never runs
		// while the check is pending.
		userService.existUserName(newUser.getLoginName(), new AsyncCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean exist) {
				if (exist) {
					SimpleMessageDialog.openError("登录名已被使用!");
					// Re-enables the buttons so the user can change the login name and submit
					// again.
					enableButtonsAndHideWaiting();
				} else {
					createUser();
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(caught.getMessage(), caught);
				enableButtonsAndHideWaiting();
			}
		});
	}

	void createUser() {
		userService.createUser(newUser, new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				// parent may be null; the user list is refreshed only when a panel was given.
				if (parent != null) {
					parent.refresh();
				}
				// The base okPressed runs only after the server has created the user.
				UserCreateDialog.super.okPressed();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("添加用户失败!", caught);
				enableButtonsAndHideWaiting();
			}
		});
	}
}
