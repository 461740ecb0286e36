/*
 * Edit-user dialog: it is built with action type 2, the user being edited and the role list. It
 * adds a reset-password checkbox and a pair of password fields to the base form. Checking runs the
 * base checks first, then the password pair only when reset is ticked. The old and new users are
 * sent to modifyUser. On success the held user takes the server's values, the panel is refreshed
 * and the dialog closes. On failure an error is shown and the dialog stays open.
 */
package com.norrolix.dem.client.dialog.admin;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.panel.admin.UserPanel;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * 对话框：用户修改
 * 
 */
public class UserModifyDialog extends UserDialog {

	// 用户面板
	private UserPanel parent;

	/**
	 * When ticked, it enables the two reset fields and makes checkFields read them.
	 */
	private CheckboxItem resetPwdItem;

	protected CommonPasswordItem resetNewPwdItem;

	protected CommonPasswordItem resetConfirmPwdItem;

	/**
	 * 构造器
	 * 
	 * @param parent
	 */
	public UserModifyDialog(UserPanel parent, User user, List<Role> roleList) {
		// The user and roles are set here, so initDialog can fill the form from them.
		super(2);
		this.parent = parent;
		this.oldUser = user;
		this.setRoleList(roleList);
	}

	/**
	 * 获得对话框标题
	 */
	protected String getDialogTitle() {
		return "用户修改";
	}

	/**
	 * 创建窗口
	 */
	protected void createDialogArea(VLayout layout) {
		super.createDialogArea(layout);

		resetPwdItem = new CheckboxItem();
		resetPwdItem.setTitle("重置密码");
		resetPwdItem.setWidth("*");
		resetPwdItem.setValue(false);
		resetPwdItem.setColSpan(2);
		resetPwdItem.setShowTitle(false);
		resetPwdItem.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// Both fields start disabled and then follow the checkbox each time it changes.
				if (resetPwdItem.getValueAsBoolean()) {
					resetNewPwdItem.enable();
					resetConfirmPwdItem.enable();
				} else {
					resetNewPwdItem.disable();
					resetConfirmPwdItem.disable();
				}
			}
		});

		resetNewPwdItem = new CommonPasswordItem();
		resetNewPwdItem.setTitle("*新密码");
		resetNewPwdItem.setWidth("*");
		resetNewPwdItem.setColSpan(2);
		resetNewPwdItem.setDisabled(true);

		resetConfirmPwdItem = new CommonPasswordItem();
		resetConfirmPwdItem.setTitle("*确认密码");
		resetConfirmPwdItem.setWidth("*");
		resetConfirmPwdItem.setColSpan(2);
		resetConfirmPwdItem.setDisabled(true);

		StaticTextItem hintItem = new StaticTextItem();
		hintItem.setWidth("*");
		hintItem.setShowTitle(false);
		hintItem.setColSpan(2);
		hintItem.setValue(PWD_DESC);

		// With DEM.HW_TEST, a hint showing PWD_DESC comes after the confirm field. Otherwise the
		// list is the same without the hint.
		if (DEM.HW_TEST) {
			form.setItems(new FormItem[] { loginNameItem, statusItem, roleItem, realNameItem, sexItem, cellphoneItem, emailItem, resetPwdItem, resetNewPwdItem, resetConfirmPwdItem, hintItem });
		} else {
			form.setItems(new FormItem[] { loginNameItem, statusItem, roleItem, realNameItem, sexItem, cellphoneItem, emailItem, resetPwdItem, resetNewPwdItem, resetConfirmPwdItem });
		}
	}

	protected boolean checkFields() {
		if (super.checkFields()) {
			// ok，要重置密码？
			if (resetPwdItem.getValueAsBoolean()) {
				String value = getPassword(resetNewPwdItem, resetConfirmPwdItem, new String[] { "新密码不能为空!", "有效密码长度为6-20个字符!", "新密码和确认密码不一致!" });
				// An empty result means getPassword has already shown the error.
				if (CStringUtil.isEmpty(value)) {
					return false;
				}
				newUser.setNewPassword(value);
			}
			return true;
		}
		return false;
	}

	protected void okPressed() {
		// The base close is deferred until the call succeeds.
		userService.modifyUser(oldUser, newUser, (new AsyncCallback<User>() {
			public void onSuccess(User result) {
				// 刷新用户
				if (parent != null) {
					// The held user is updated in place from the server result, so the panel
					// refresh sees the stored values. This step is skipped when there is no panel.
					oldUser.reset(result);
					parent.refreshUser(oldUser);
				}
				// 父类关闭窗口
				UserModifyDialog.super.okPressed();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("修改用户失败!", caught);
				// Re-enables the buttons and hides the waiting state so the user can fix the input
				// and retry.
				enableButtonsAndHideWaiting();
			}
		}));
	}
}
