/*
 * Shows a read-only form of the login security details held in an HttpSession and reports whether
 * the password has expired. The constructor stores the session, and createDialogArea later reads
 * every displayed value from it. The password grace time decides which rows appear: zero means not
 * expired, any other value means expired, and only a positive value adds a grace-period row. When
 * the session is not in security mode, the login-history rows are left out and only the password
 * rows remain.
 */
package com.norrolix.dem.client.dialog.dbtool;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class LoginSecurityDialog extends BaseDialog  {

	// 成员变量

	private StaticTextItem lastSuccessIpText;

	/**
	 * Each StaticTextItem below is built in createDialogArea, so these fields stay null until the
	 * dialog area is created.
	 */
	private StaticTextItem lastSuccessTime;

	private StaticTextItem lastFailedIpText;

	private StaticTextItem lastFailedTime;

	private StaticTextItem failAttempsText;

	private StaticTextItem pwdLifeTimeText;

	private StaticTextItem pwdGraceTimeRemainderText;

	/**
	 * The only source of the displayed values; it is read in createDialogArea and isOutOfDate, not
	 * at construction.
	 */
	private HttpSession httpSession;
	
	
	// 成员方法
	
	public LoginSecurityDialog(HttpSession httpSession) {
		// The session is only stored here; nothing is read from it until the form is built.
		this.httpSession = httpSession;
	}

	@Override
	protected String getDialogImg() {
		return Images.CONNECT;
	}

	@Override
	protected String getDialogTitle() {
		return "登录安全信息";
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected void getDialogWidthAndHeight() {
		this.setWidth(420);
		this.setHeight(300);
	}

	@Override
	protected void createDialogArea(final VLayout layout) {

		// form

		final DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(6);
		form.setMargin(5);
		form.setCellPadding(8);
		form.setNumCols(2);
		// The first column is fixed at 200 pixels for the long titles, and the second takes the
		// remaining width for the values.
		form.setColWidths("200", "*");
		layout.addMember(form);

		// fields

		this.lastSuccessIpText = new StaticTextItem();
		this.lastSuccessIpText.setColSpan(1);
		this.lastSuccessIpText.setWidth("*");
		this.lastSuccessIpText.setTitle("上次成功登录主机");
		// Each history value passes through trimToEmpty, so a missing value shows as a blank cell
		// rather than failing.
		this.lastSuccessIpText.setValue(CStringUtil.trimToEmpty(this.httpSession.getLastSuccessIp()));
		
		
		this.lastSuccessTime = new StaticTextItem();
		this.lastSuccessTime.setColSpan(1);
		this.lastSuccessTime.setWidth("*");
		this.lastSuccessTime.setWrap(false);
		this.lastSuccessTime.setTitle("上次成功登录时间");
		this.lastSuccessTime.setValue(CStringUtil.trimToEmpty(this.httpSession.getLastSuccessTime()));
		
		this.lastFailedIpText = new StaticTextItem();
		this.lastFailedIpText.setColSpan(1);
		this.lastFailedIpText.setWidth("*");
		this.lastFailedIpText.setTitle("上次失败尝试主机");
		this.lastFailedIpText.setValue(CStringUtil.trimToEmpty(this.httpSession.getLastFailedIp()));
		
		this.lastFailedTime = new StaticTextItem();
		this.lastFailedTime.setColSpan(1);
		this.lastFailedTime.setWidth("*");
		this.lastFailedTime.setWrap(false);
		this.lastFailedTime.setTitle("上次失败尝试时间");
		this.lastFailedTime.setValue(CStringUtil.trimToEmpty(this.httpSession.getLastFailedTime()));
		
		this.failAttempsText = new StaticTextItem();
		this.failAttempsText.setColSpan(1);
		this.failAttempsText.setWidth("*");
		this.failAttempsText.setTitle("自上次成功登录失败的次数");
		this.failAttempsText.setValue(CStringUtil.trimToEmpty(this.httpSession.getFailAttemps()));
		
		// The grace time is parsed with Integer.valueOf, so it must hold an integer for the form
		// to be built.
		int graceTime = Integer.valueOf(this.httpSession.getPwdGraceTime());
		// Zero grace time shows the password as not expired, and there is no grace-period row.
		if(graceTime == 0){
			
			this.pwdLifeTimeText = new StaticTextItem();
			this.pwdLifeTimeText.setColSpan(1);
			this.pwdLifeTimeText.setWidth("*");
			this.pwdLifeTimeText.setTitle("口令是否过期");
			this.pwdLifeTimeText.setValue("未过期");
			if(this.httpSession.isSecurity()){
				// Security mode adds the five login-history rows ahead of the password status;
				// otherwise only the status row is set.
				form.setItems(this.lastSuccessIpText, this.lastSuccessTime, this.lastFailedIpText, this.lastFailedTime, this.failAttempsText, this.pwdLifeTimeText);
			}else{
				form.setItems(this.pwdLifeTimeText);
			}
		}else{
			
			this.pwdLifeTimeText = new StaticTextItem();
			this.pwdLifeTimeText.setColSpan(1);
			this.pwdLifeTimeText.setWidth("*");
			this.pwdLifeTimeText.setTitle("口令是否过期");
			// Any non-zero grace time marks the password expired, with the text wrapped by
			// StyleUtil.colorString.
			this.pwdLifeTimeText.setValue(StyleUtil.colorString("已过期", "#B85450"));
			
			this.pwdGraceTimeRemainderText = new StaticTextItem();
			this.pwdGraceTimeRemainderText.setColSpan(1);
			this.pwdGraceTimeRemainderText.setWidth("*");
			this.pwdGraceTimeRemainderText.setTitle("口令宽限期");
			this.pwdGraceTimeRemainderText.setValue(StyleUtil.colorString(CStringUtil.trimToEmpty(this.httpSession.getPwdGraceTime()), "#B85450"));
			// Only a positive grace time adds the remaining-grace row; for example, 3 shows the
			// expired row plus a row reading 3.
			if(graceTime > 0){
				if(this.httpSession.isSecurity()){
					form.setItems(this.lastSuccessIpText, this.lastSuccessTime, this.lastFailedIpText, this.lastFailedTime, this.failAttempsText, this.pwdLifeTimeText, this.pwdGraceTimeRemainderText);
				}else{
					form.setItems(this.pwdLifeTimeText, this.pwdGraceTimeRemainderText);
				}
			}else{
				if(this.httpSession.isSecurity()){
					form.setItems(this.lastSuccessIpText, this.lastSuccessTime, this.lastFailedIpText, this.lastFailedTime, this.failAttempsText, this.pwdLifeTimeText);
				}else{
					form.setItems(this.pwdLifeTimeText);
				}
			}
		}
	}

	@Override
	protected void initDialog() {

	}

	@Override
	protected int getOCButton() {
		return 1;
	}
	
	/**
	 * Compares the trimmed grace-time text against the string "0", so " 0 " returns false and any
	 * other text, such as "-1" or "5", returns true.
	 */
	public boolean isOutOfDate(){
		if(CStringUtil.equals(CStringUtil.trimToEmpty(this.httpSession.getPwdGraceTime()), "0")){
			return false;
		}
		return true;
	}
}
