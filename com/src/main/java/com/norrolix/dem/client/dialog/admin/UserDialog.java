/*
 * Base for the user add and edit dialogs: it builds the user input items, fills them from an
 * existing user and a role list, checks the input into a fresh User, and checks password pairs.
 * setRoleList must run before initDialog and checkFields, because the role select's options and
 * the id-to-role lookup both come from it. createDialogArea only creates the items and adds the
 * form. The item list is set by a subclass, as UserModifyDialog does with setItems.
 */
package com.norrolix.dem.client.dialog.admin;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.service.admin.IUserService;
import com.norrolix.dem.client.service.admin.IUserServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 对话框：用户对话窗口基类
 * 
 */
public class UserDialog extends BaseDialog {

	// 原用户信息
	protected User oldUser;

	// 新用户信息
	protected User newUser = new User();

	protected TextItem loginNameItem;

	protected TextItem realNameItem;

	protected RadioGroupItem sexItem;

	protected TextItem emailItem;

	protected TextItem cellphoneItem;

	protected CommonPasswordItem modifyOldPwdItem;

	protected CommonPasswordItem modifyNewPwdItem;

	protected CommonPasswordItem modifyConfirmPwdItem;

	protected CheckboxItem statusItem;

	protected SelectItem roleItem;

	/**
	 * Source of the role select's options, which initDialog builds from it.
	 */
	private List<Role> roleList;

	/**
	 * Lets checkFields turn the select's string value back into a Role object. It is built only
	 * when a non-null, non-empty list is given.
	 */
	private LinkedHashMap<Long, Role> roleMap;

	protected CheckboxItem modifyPwdItem;

	/**
	 * Created in createDialogArea. initDialog disables it as a whole for action type 3.
	 */
	protected DynamicForm form;

	// 密码描述
	protected final static String PWD_DESC = "密码长度6~20，必须包含数字和英文字母。";

	// 用户服务接口
	protected static IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);

	/**
	 * 构造器
	 * 
	 * @param actionType
	 */
	public UserDialog(int actionType) {
		super(actionType);
	}

	/**
	 * 设置角色列表
	 */
	protected void setRoleList(List<Role> roleList) {
		// The list is kept as given. If two roles share an id, the later one replaces the earlier
		// map entry but keeps the first one's position, since LinkedHashMap keeps insertion order
		// on re-put.
		this.roleList = roleList;
		if (roleList != null && roleList.size() > 0) {
			roleMap = new LinkedHashMap<Long, Role>();
			for (Role role : roleList) {
				roleMap.put(role.getId(), role);
			}
		}
	}

	/**
	 * 获得对话框标题
	 */
	protected String getDialogTitle() {
		// Action type 1 gives "用户添加". Any other value, including 3, gives "用户修改".
		return "用户" + (actionType == 1 ? "添加" : "修改");
	}

	/**
	 * 获得对话框大小
	 */
	protected int getDialogSize() {
		return 5;
	}

	/**
	 * 设置宽度和高度
	 */
	protected void getDialogWidthAndHeight() {
		this.setWidth(460);
		this.setHeight(460);
	}

	/**
	 * 获得Dialog中的Button
	 * 
	 * @return Button
	 */
	protected int getDialogMMCButton() {
		return 4;
	}

	/**
	 * 创建窗口
	 */
	protected void createDialogArea(VLayout layout) {

		form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(4);
		form.setMargin(5);
		// Columns are 100px for titles, flexible for fields, and 60px. Items with colSpan 2 fill
		// the field and last columns. loginNameItem takes one column, so the next item in the list
		// can sit in the 60px column on the same row.
		form.setNumCols(3);
		form.setColWidths(new Object[] { "100", "*", "60" });

		loginNameItem = new TextItem();
		loginNameItem.setTitle("*登录名");
		loginNameItem.setWidth("*");

		realNameItem = new TextItem();
		realNameItem.setTitle("*真实名");
		realNameItem.setWidth("*");
		realNameItem.setColSpan(2);

		sexItem = new RadioGroupItem();
		sexItem.setTitle("*性别");
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("男", "男");
		valueMap.put("女", "女");
		sexItem.setValueMap(valueMap);
		sexItem.setDefaultValue("男");
		sexItem.setWidth("*");
		sexItem.setVertical(false);
		sexItem.setColSpan(2);

		emailItem = new TextItem();
		emailItem.setTitle("E-mail");
		emailItem.setWidth("*");
		emailItem.setColSpan(2);

		cellphoneItem = new TextItem();
		cellphoneItem.setTitle("手机号");
		cellphoneItem.setWidth("*");
		// Only keys matching [0-9] are accepted while typing. The value is still checked with
		// checkCellPhone in checkFields.
		cellphoneItem.setKeyPressFilter("[0-9]");
		cellphoneItem.setColSpan(2);

		statusItem = new CheckboxItem();
		statusItem.setTitle("启用");
		statusItem.setWidth("*");
		statusItem.setShowTitle(false);
		// New users start enabled. initDialog overrides this from the edited user's forbidden
		// flag.
		statusItem.setValue(true);

		roleItem = new SelectItem();
		roleItem.setTitle("*角色");
		roleItem.setWidth("*");
		roleItem.setColSpan(2);
		// When no value is set, the first role option is preselected.
		roleItem.setDefaultToFirstOption(true);

		layout.addMember(form);
	}

	protected void initDialog() {
		// Value map keys are strings, so role ids are stored as text. For example, id 7 becomes
		// "7", and checkFields turns it back with Long.valueOf(7) to find the Role in roleMap.
		LinkedHashMap<String, String> tempMap = new LinkedHashMap<String, String>();
		if (roleList != null && roleList.size() > 0) {
			for (Role role : roleList) {
				tempMap.put(String.valueOf(role.getId()), role.getName());
			}
		}
		// Set even when the map is empty, which leaves the select with no options.
		roleItem.setValueMap(tempMap);

		if (oldUser != null) {
			loginNameItem.setValue(oldUser.getLoginName());
			realNameItem.setValue(oldUser.getRealName());
			sexItem.setValue(oldUser.getSex());
			statusItem.setValue(!oldUser.isForbidden()); // 禁止了，则状态是复选框没有被选
			emailItem.setValue(oldUser.getEmail());
			cellphoneItem.setValue(oldUser.getCellPhone());
			// Needs oldUser to have a role. Its id is turned into text to match the option keys.
			roleItem.setValue(String.valueOf(oldUser.getRole().getId()));

			// 登录名不允许修改
			loginNameItem.setDisabled(true);

			// 不能改自己的状态和角色
			if (DEM.currentUser.getId() == oldUser.getId()) {
				statusItem.setDisabled(true);
				roleItem.setDisabled(true);
			}
		}

		// Action type 3 disables every item at once, so the dialog only shows data.
		if (actionType == 3) {
			form.setDisabled(true);
		}
	}

	/**
	 * Check Fields Value
	 * 
	 * @return true/false
	 */
	protected boolean checkFields() {

		// 每次校验重新实例化新用户对象
		newUser = new User();
		// Carrying the id over ties the new object to the edited record. In add mode oldUser is
		// null and no id is set.
		if (oldUser != null)
		{
			newUser.setId(oldUser.getId());
		}
		// 校验登录名 length:1~128
		String value = CStringUtil.trimToEmpty(loginNameItem.getValueAsString());
		// Values are trimmed first, so a whitespace-only login name counts as empty. Each check
		// stops at the first failing field: it shows a message, focuses that field, and returns
		// false.
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("登录名不能为空!");
			loginNameItem.focusInItem();
			return false;
		}
		// The limit applies after trimming. A 128-character name passes and 129 fails.
		if (value.length() > 128) {
			SimpleMessageDialog.openError("登录名长度不能超过128!");
			loginNameItem.focusInItem();
			return false;
		}
		newUser.setLoginName(value);
		value = CStringUtil.trimToEmpty(realNameItem.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("真实名不能为空!");
			realNameItem.focusInItem();
			return false;
		}
		if (value.length() > 128) {
			SimpleMessageDialog.openError("真实名长度不能超过128!");
			realNameItem.focusInItem();
			return false;
		}
		newUser.setRealName(value);
		// A ticked box means enabled, so forbidden is stored as its negation.
		newUser.setForbidden(!statusItem.getValueAsBoolean()); // 状态是复选框被选，则启用
		value = CStringUtil.trimToEmpty(sexItem.getValueAsString());
		// Sex is stored without a check. The radio group starts at "男".
		newUser.setSex(value);
		value = CStringUtil.trimToEmpty(emailItem.getValueAsString());
		// E-mail and phone are optional. An empty value passes, and a non-empty one must pass its
		// format check.
		if (CStringUtil.isNotEmpty(value) && !CHtmlUtil.checkMail(value)) {
			SimpleMessageDialog.openError("无效的邮箱地址!");
			emailItem.focusInItem();
			return false;
		}
		newUser.setEmail(value);
		value = CStringUtil.trimToEmpty(cellphoneItem.getValueAsString());
		if (CStringUtil.isNotEmpty(value) && !CHtmlUtil.checkCellPhone(value)) {
			SimpleMessageDialog.openError("无效的手机号!");
			cellphoneItem.focusInItem();
			return false;
		}
		newUser.setCellPhone(value);
		value = CStringUtil.trimToEmpty(roleItem.getValueAsString());
		// Parses the selected option key back to a Long and looks it up in roleMap built by
		// setRoleList.
		newUser.setRole(roleMap.get(Long.valueOf(value)));
		return true;
	}

	/**
	 * 获得密码
	 * 
	 * @param pwdItem1
	 * @param pwdItem2
	 * @param msgArr
	 * @return String
	 */
	protected String getPassword(CommonPasswordItem pwdItem1, CommonPasswordItem pwdItem2, String[] msgArr) {
		// Every failure returns "", so callers treat an empty result as already reported. msgArr
		// holds the messages for empty (index 0), bad length (1) and mismatch (2).
		String value = pwdItem1.getValueAsString();
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError(msgArr[0]);
			pwdItem1.focusInItem();
			return "";
		} else if (value.length() < 6 || value.length() > 20) {
			SimpleMessageDialog.openError(msgArr[1]);
			pwdItem1.focusInItem();
			return "";
		}
		// The confirm value is trimmed before the comparison, but the first value is not.
		String confirmValue = CStringUtil.trimToEmpty(pwdItem2.getValueAsString());
		if (!CStringUtil.equals(value, confirmValue)) {
			SimpleMessageDialog.openError(msgArr[2]);
			pwdItem2.focusInItem();
			return "";
		}

		// 安全密码规则校验
		if (DEM.HW_TEST) {
			// Any exception thrown by the complexity check is shown to the user using its message.
			try {
				CStringUtil.checkPwdComplexity(value, false, false, true, true, new int[] { 6, 20 });
			} catch (Exception e) {
				SimpleMessageDialog.openError(e.getMessage());
				pwdItem1.focusInItem();
				return "";
			}
		}
		if (DEM.HW_TEST) {
			// Compares the trimmed login name with the password exactly as entered.
			if (CStringUtil.trimToEmpty(loginNameItem.getValueAsString()).equals(value)) {
				SimpleMessageDialog.openError("登录名和密码不能相同!");
				pwdItem1.focusInItem();
				return "";
			}
		}
		// The password is returned as entered, untrimmed.
		return value;
	}
}
