/*
 * Edits an AgentMail in a form and writes the result back to a CommonTable. The constructor takes
 * the table's selected AgentMail, or a new one when nothing is selected, and initDialog fills the
 * form from it unless actionType is 1. checkFields validates the fields in order into a separate
 * tempMail, so the selected object stays untouched until okPressed. okPressed either adds tempMail
 * as a new row or copies its values into the selected object and refreshes that row. The SMTP user
 * name and password are enabled and checked only while the authentication checkbox is ticked.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.manager.model.AgentMail;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

class MailDialog extends BaseDialog {

	private TextItem loginNameTextItem;
	private CommonPasswordItem loginPwdPasswordItem;
	private TextItem mailTextItem;
	private TextItem smtpTextItem;
	private CheckboxItem smtpCheckboxItem;
	private TextItem userTextItem;
	private CommonPasswordItem pwdPasswodItem;

	private CommonTable mailTable;
	private AgentMail mail;
	/**
	 * Buffer for validated input, filled field by field in checkFields and never reset, so values
	 * from an earlier or failed check stay in it.
	 */
	private AgentMail tempMail;

	public MailDialog(int actionType, CommonTable mailTable) {
		super(actionType);
		this.mailTable = mailTable;
		if (mailTable.getSelectElement() == null) {
			mail = new AgentMail();
		} else {
			mail = (AgentMail) mailTable.getSelectElement();
		}
		tempMail = new AgentMail();
	}

	@Override
	protected String getDialogTitle() {
		// actionType 1 selects the create path here, in initDialog and in okPressed; any other
		// value edits the selected row.
		if (actionType == 1) {
			return "新建代理属性";
		}
		return "修改代理属性";
	}

	@Override
	protected String getDialogImg() {
		return Images.AGENT;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm mailForm = new DynamicForm();
		mailForm.setWidth(550);
		mailForm.setColWidths(50, "*");
		mailForm.setWrapItemTitles(false);
		mailForm.setTitleAlign(Alignment.LEFT);
		layout.addMember(mailForm);

		loginNameTextItem = new TextItem();
		loginNameTextItem.setColSpan(2);
		loginNameTextItem.setTitle("登录名");
		loginNameTextItem.setWidth("*");
		loginNameTextItem.setHeight(25);

		loginPwdPasswordItem = new CommonPasswordItem();
		loginPwdPasswordItem.setColSpan(2);
		loginPwdPasswordItem.setTitle("登录密码");
		loginPwdPasswordItem.setWidth("*");
		loginPwdPasswordItem.setHeight(25);

		mailTextItem = new TextItem();
		mailTextItem.setColSpan(2);
		mailTextItem.setTitle("Email地址");
		mailTextItem.setWidth("*");
		mailTextItem.setHeight(25);

		smtpTextItem = new TextItem();
		smtpTextItem.setColSpan(2);
		smtpTextItem.setTitle("SMTP服务器");
		smtpTextItem.setWidth("*");
		smtpTextItem.setHeight(25);

		smtpCheckboxItem = new CheckboxItem();
		smtpCheckboxItem.setColSpan(2);
		smtpCheckboxItem.setTitle("SMTP服务器要求身份验证");
		smtpCheckboxItem.setShowTitle(false);
		smtpCheckboxItem.setWidth("*");
		smtpCheckboxItem.setHeight(25);
		// Starts unticked to match the disabled user name and password items below; initDialog
		// ticks it only for a mail that needs authentication.
		smtpCheckboxItem.setValue(false);

		userTextItem = new TextItem();
		userTextItem.setColSpan(2);
		userTextItem.setTitle("用户名");
		userTextItem.setWidth("*");
		userTextItem.setHeight(25);
		userTextItem.disable();

		pwdPasswodItem = new CommonPasswordItem();
		pwdPasswodItem.setColSpan(2);
		pwdPasswodItem.setTitle("密码");
		pwdPasswodItem.setWidth("*");
		pwdPasswodItem.setHeight(25);
		pwdPasswodItem.disable();

		mailForm.setFields(loginNameTextItem, loginPwdPasswordItem, mailTextItem, smtpTextItem, smtpCheckboxItem,
				userTextItem, pwdPasswodItem);

		// Keeps the two credential items in step with the checkbox. checkFields decides whether to
		// check them from the checkbox value, not from whether the items are enabled.
		smtpCheckboxItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (smtpCheckboxItem.getValueAsBoolean()) {
					userTextItem.enable();
					pwdPasswodItem.enable();
				} else {
					userTextItem.disable();
					pwdPasswodItem.disable();
				}
			}
		});
	}

	@Override
	protected void initDialog() {
		// A new mail has nothing to show, so the form keeps the defaults set in createDialogArea.
		if (actionType == 1) {
			return;
		}
		loginNameTextItem.setValue(mail.getLoginName());
		loginPwdPasswordItem.setValue(mail.getLoginPwd());
		mailTextItem.setValue(mail.getEmail());
		smtpTextItem.setValue(mail.getSmtpServer());
		// When authentication is off, the checkbox keeps its default false and the credential
		// items stay disabled and empty.
		if (mail.isSmtpNeedAuth()) {
			smtpCheckboxItem.setValue(mail.isSmtpNeedAuth());
			userTextItem.enable();
			userTextItem.setValue(mail.getSmtpUserName());
			pwdPasswodItem.enable();
			pwdPasswodItem.setValue(mail.getSmtpPwd());
		}
	}

	@Override
	protected boolean checkFields() {
		String value = null;
		// Each value is trimmed, so input of only spaces counts as empty. The first failing field
		// gets a warning and focus and the method returns there, with the earlier fields already
		// copied into tempMail.
		value = CStringUtil.trimToEmpty(loginNameTextItem.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openWarning("登录名不能为空");
			loginNameTextItem.focusInItem();
			return false;
		}
		tempMail.setLoginName(value);
		value = CStringUtil.trimToEmpty(loginPwdPasswordItem.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openWarning("登录密码不能为空");
			loginPwdPasswordItem.focusInItem();
			return false;
		}
		tempMail.setLoginPwd(value);
		value = CStringUtil.trimToEmpty(mailTextItem.getValueAsString());
		// An address must be non-empty and also accepted by CHtmlUtil.checkMail.
		if (CStringUtil.isEmpty(value) || !CHtmlUtil.checkMail(value)) {
			SimpleMessageDialog.openWarning("Email地址无效");
			mailTextItem.focusInItem();
			return false;
		}
		tempMail.setEmail(value);
		value = CStringUtil.trimToEmpty(smtpTextItem.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openWarning("SMTP服务器不能为空");
			smtpTextItem.focusInItem();
			return false;
		}
		tempMail.setSmtpServer(value);
		tempMail.setSmtpNeedAuth(smtpCheckboxItem.getValueAsBoolean());
		// With authentication off, the SMTP user name and password in tempMail are not set here,
		// so they keep null or the values from an earlier check.
		if (tempMail.isSmtpNeedAuth()) {
			value = CStringUtil.trimToEmpty(userTextItem.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openWarning("用户名不能为空");
				userTextItem.focusInItem();
				return false;
			}
			tempMail.setSmtpUserName(value);
			value = CStringUtil.trimToEmpty(pwdPasswodItem.getValueAsString());
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openWarning("密码不能为空");
				pwdPasswodItem.focusInItem();
				return false;
			}
			tempMail.setSmtpPwd(value);
		}
		return true;
	}

	@Override
	protected void okPressed() {
		if (actionType == 1) {
			// The table receives tempMail itself as the new row, not a copy.
			mailTable.addElement(tempMail);
		} else {
			// Copies into the selected object so the table row keeps the same instance, then
			// redraws that row.
			resetMail();
			mailTable.refreshElement(mail);
		}

		destroy();
	}

	private void resetMail() {
		mail.setLoginName(tempMail.getLoginName());
		mail.setLoginPwd(tempMail.getLoginPwd());
		mail.setEmail(tempMail.getEmail());
		mail.setSmtpServer(tempMail.getSmtpServer());
		mail.setSmtpNeedAuth(tempMail.isSmtpNeedAuth());
		mail.setSmtpUserName(tempMail.getSmtpUserName());
		mail.setSmtpPwd(tempMail.getSmtpPwd());
	}
}
