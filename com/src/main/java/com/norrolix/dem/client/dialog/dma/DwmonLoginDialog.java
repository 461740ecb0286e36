/*
 * Login dialog that asks for a user name and password, prefills both with SYSDBA, and on
 * confirmation checks them and stores them in the protected userName and password fields.
 * createDialogArea builds the form items that initDialog and checkFields then read, so it has to
 * run before either of them.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DwmonLoginDialog extends BaseDialog {
	
	private TextItem userNameItem;
	private CommonPasswordItem passwordItem;
	
	protected String userName;
	protected String password;;

	@Override
	protected int getDialogSize() {
		return 1;
	}

	@Override
	protected String getDialogTitle() {
		return "登录monitor";
	}

	@Override
	protected String getDialogImg() {
		return "";
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setTitleOrientation(TitleOrientation.LEFT);
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		form.setPadding(6);
		form.setCellPadding(5);
		// Three columns: a 70-pixel title column, with each item spanning the remaining two
		// through setColSpan(2).
		form.setColWidths(70, "*", "*");
		layout.addMember(form);

		userNameItem = new TextItem("userName", "*用户名");
		userNameItem.setDisabled(false);
		userNameItem.setRequired(true);
		userNameItem.setEndRow(true);
		userNameItem.setWidth("*");
		userNameItem.setColSpan(2);

		passwordItem = new CommonPasswordItem();
		passwordItem.setName("password");
		passwordItem.setTitle("*密码");
		passwordItem.setRequired(true);
		passwordItem.setEndRow(true);
		passwordItem.setWidth("*");
		passwordItem.setColSpan(2);

		form.setFields(new FormItem[]{userNameItem, passwordItem});
	}

	@Override
	protected void initDialog() {
		userNameItem.setValue("SYSDBA");
		passwordItem.setValue("SYSDBA");
	}

	@Override
	protected boolean checkFields() {
		// The user name is trimmed, so whitespace-only input counts as empty and is rejected with
		// a warning.
		userName = CStringUtil.trimToEmpty(userNameItem.getValueAsString());
		if(CStringUtil.isEmpty(userName)){
			SimpleMessageDialog.openWarning("用户名不能为空!");
			return false;
		}
		// The password is taken as typed, without trimming, so spaces around it are kept.
		password = passwordItem.getValueAsString();
		if(CStringUtil.isEmpty(password)){
			SimpleMessageDialog.openWarning("密码不能为空!");
			return false;
		}
		// The base class checks run last, only once both values are non-empty; userName and
		// password are already assigned by then.
		return super.checkFields();
	}

}
