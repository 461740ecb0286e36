/*
 * Edits a database resource-limit profile in one of two modes chosen by actionType: 1 creates a
 * new profile, and any other value modifies the profile held by the tree node. Fields are built in
 * createDialog and filled in initDialog. checkFields copies them back into tempProfile, and then
 * okPressed or buildDDL sends it through profileService. On create the service gets only the new
 * state; on modify it gets both the new and the original state. After a successful save the node's
 * profile is reset from tempProfile, and the tree either gains a node or refreshes the existing
 * one.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProfileNode;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Profile;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

public class ProfileDialog extends UserDialog {


	private TextItem profileNameTextItem;

	/**
	 * The node's own object. On modify it keeps the original values that are sent alongside the
	 * edits, and it is reset from tempProfile after a successful save.
	 */
	private Profile profile;				// 原资源限制
	
	/**
	 * Receives the edited values. On create it is the same object as profile; on modify it is a
	 * separate copy that holds only id and name until checkFields fills in the rest.
	 */
	private Profile tempProfile;				// 现在的资源限制


	/**
	 * 构造函数
	 * 
	 * @param actionType
	 * @param profileNode
	 */
	public ProfileDialog(int actionType, ProfileNode profileNode) {
		super(actionType, profileNode);
		
		this.profile = (Profile) profileNode.getNodeObject();
		// Create mode edits the node object directly. Otherwise a fresh Profile carrying only id
		// and name is used, so the original stays untouched for the modify and DDL calls.
		if(actionType == 1) {
			this.tempProfile = profile;
		}
		else {
			this.tempProfile = new Profile();
			this.tempProfile.setId(profile.getId());
			this.tempProfile.setName(this.profile.getName());
		}
	}

	/**
	 * 获取对话框图标
	 */
	@Override
	protected String getDialogImg() {
		return Images.PROFILE;
	}

	/**
	 * 获取对象类型名称
	 */
	@Override
	protected String getDatabaseObjectTypeName() {
		return "资源限制";
	}

	/**
	 * 创建对话框
	 */
	@Override
	protected void createDialog() {
		addGeneralPage();// 创建"常规"属性页
		addResourceLimitPage();// 创建"资源设置项"属性页
		addDDLPage();// 创建"SQL"属性页
	}

	/**
	 * 创建"常规"属性页
	 */
	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(4);
		// Four columns: a fixed 90-wide title column, two flexible columns that the name item
		// spans, and a fixed 52-wide last column.
		generalForm.setColWidths(new Object[] { 90, "*", "*", 52 });

		// Passes 1 when the add-double-quote preference is off and 0 when it is on.
		profileNameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
		profileNameTextItem.setTitle("资源限制名");
		profileNameTextItem.setWidth("*");
		profileNameTextItem.setColSpan(2);
		generalForm.setFields(new FormItem[] { profileNameTextItem });

	}

	/**
	 * 初始化对话框
	 */
	@Override
	protected void initDialog() {
		initGeneralPage();// 初始化"常规"属性页
		initResourceLimitPage();
	}

	/**
	 * 初始化"常规"属性页
	 */
	@Override
	protected void initGeneralPage() {
		profileNameTextItem.focusInItem();
		// On modify the existing name is shown read-only. Because checkFields reads the name only
		// on create, a modify keeps the name copied in the constructor.
		if(actionType == 2) {
			profileNameTextItem.setValue(profile.getName());
			profileNameTextItem.setDisabled(true);
		}
	}

	/**
	 * 初始化"资源设置项"属性页
	 */
	private void initResourceLimitPage() {
		// Copies every limit from the node's profile into the matching superclass text item. On
		// create this is the node object itself, so any values it already carries appear
		// pre-filled.
		String text;

		text = profile.getSessionPerUser();
		sessionPerUserTextItem.setValue(text);
		
		text = profile.getConnectIdleTime();
		connectIdleTimeTextItem.setValue(text);
		
		text = profile.getConnectTime();
		connectTimeTextItem.setValue(text);
		
		text = profile.getFailedLoginAttemps();
		failedLoginAttempsTextItem.setValue(text);
		
		text = profile.getPasswordLifeTime();
		passwordLifeTimeTextItem.setValue(text);
		
		text = profile.getPasswordReuseTime();
		passwordResueTimeTextItem.setValue(text);
		
		text = profile.getPasswordReuseMax();
		passwordResueMaxTextItem.setValue(text);
		
		text = profile.getPasswordLockTime();
		passwordLockTimeTextItem.setValue(text);
		
		text = profile.getPasswordGraceTime();
		passwordGraceTimeTextItem.setValue(text);
		
		text = profile.getCpuPerSession();
		cpuPerSessionTextItem.setValue(text);
		
		text = profile.getCpuPerCall();
		cpuPerCallTextItem.setValue(text);
		
		text = profile.getReadPerSession();
		readPerSessionTextItem.setValue(text);
		
		text = profile.getReadPerCall();
		readPerCallTextItem.setValue(text);
		
		text = profile.getMemSpace();
		memSpaceTextItem.setValue(text);
	}

	/**
	 * 处理按钮"确认"的单击事件
	 */
	@Override
	protected void okPressed() {
		if(actionType == 1) {
			// Read at save time, so the current add-double-quote preference is what gets sent;
			// buildDDL does the same so the preview matches.
			tempProfile.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			profileService.createProfile(httpSession, tempProfile, new AsyncCallback<Void>() {
						
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("创建用户失败", caught);
					// Only re-enables the dialog; it is not destroyed, so the user can adjust
					// input and press OK again.
					enableDialog();
				}
				
				public void onSuccess(Void result) {
					profile.reset(tempProfile);
					addNewNode();
					
					destroy();
				}
			});
		}
		else {
			// Sends both the edited copy and the untouched original.
			profileService.modifyProfile(httpSession, tempProfile, profile, new AsyncCallback<Void>() {
						
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改用户失败", caught);
					enableDialog();
				}
				
				public void onSuccess(Void result) {
					profile.reset(tempProfile);
					dbObjectTreeNode.refresh();
					
					destroy();
				}
			});
		}
		
	}

	/**
	 * 创建DDL
	 */
	@Override
	protected void buildDDL() {
		// Follows the same branching as okPressed but only fetches SQL text for the SQL page. A
		// failure shows an error, does not call enableDialog, and leaves the page text unchanged.
		if(actionType == 1) {
			tempProfile.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			profileService.buildCreateProfileDDL(httpSession, tempProfile, new AsyncCallback<String>() {

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}

				public void onSuccess(String result) {
					setDDL(result);
				}
			});
		}
		else {
			profileService.buildModifyProfileDDL(httpSession, tempProfile, profile, new AsyncCallback<String>() {
					
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}
				
				public void onSuccess(String result) {
					setDDL(result);
				}
			});
		}
		
	}

	/**
	 * 检查属性字段，并返回是否通过（含警告）
	 * 
	 * @param validate 是否验证属性
	 */
	@Override
	protected boolean checkFields(boolean validate) {
		// The name is read and checked only on create. With validate false the empty check is
		// skipped and even an empty name is stored.
		if(actionType == 1) {
			String profileName = CStringUtil.trimToEmpty(profileNameTextItem.getValueAsString());
			if(validate && CStringUtil.isEmpty(profileName)) {
				SimpleMessageDialog.openWarning("资源限制名不能为空");
				// Switches to the general page (index 0) so that the focused name item is visible.
				selectPage(0);
				profileNameTextItem.focusInItem();
				return false;
			}		
			
			tempProfile.setName(profileName);
		}
		
		String text;
		
		// Every limit is copied back trimmed, with no number or range check. The empty name above
		// is the only path that returns false.
		text = CStringUtil.trimToEmpty(sessionPerUserTextItem.getValueAsString());
		tempProfile.setSessionPerUser(text);
		
		text = CStringUtil.trimToEmpty(connectIdleTimeTextItem.getValueAsString());
		tempProfile.setConnectIdleTime(text);
		
		text = CStringUtil.trimToEmpty(failedLoginAttempsTextItem.getValueAsString());
		tempProfile.setFailedLoginAttemps(text);

		text = CStringUtil.trimToEmpty(passwordLifeTimeTextItem.getValueAsString());
		tempProfile.setPasswordLifeTime(text);

		text = CStringUtil.trimToEmpty(passwordResueTimeTextItem.getValueAsString());
		tempProfile.setPasswordReuseTime(text);
		
		text = CStringUtil.trimToEmpty(passwordResueMaxTextItem.getValueAsString());
		tempProfile.setPasswordReuseMax(text);
		
		text = CStringUtil.trimToEmpty(passwordLockTimeTextItem.getValueAsString());
		tempProfile.setPasswordLockTime(text);
		
		text = CStringUtil.trimToEmpty(passwordGraceTimeTextItem.getValueAsString());
		tempProfile.setPasswordGraceTime(text);

		text = CStringUtil.trimToEmpty(connectTimeTextItem.getValueAsString());
		tempProfile.setConnectTime(text);
		
		text = CStringUtil.trimToEmpty(cpuPerSessionTextItem.getValueAsString());
		tempProfile.setCpuPerSession(text);

		text = CStringUtil.trimToEmpty(cpuPerCallTextItem.getValueAsString());
		tempProfile.setCpuPerCall(text);
		
		text = CStringUtil.trimToEmpty(readPerSessionTextItem.getValueAsString());
		tempProfile.setReadPerSession(text);
		
		text = CStringUtil.trimToEmpty(readPerCallTextItem.getValueAsString());
		tempProfile.setReadPerCall(text);
		
		text = CStringUtil.trimToEmpty(memSpaceTextItem.getValueAsString());
		tempProfile.setMemSpace(text);
		
		return true;
	}
	
}
