/*
 * Third page of the backup-configuration wizard, which collects the notification choices and the
 * list of users to notify. createArea builds a two-checkbox form and a one-column user table with
 * add and delete actions. initPage fills them from the old configuration, and checkFields copies
 * the values into newConfig. Users are added through a selection dialog that hides users already
 * in the table.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.service.dma.IBackupService;
import com.norrolix.dem.client.service.dma.IBackupServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

public class BackupDialogPage3 extends WizardDialogPage {
	/**
	 * newConfig receives this page's values in checkFields; oldConfig, when non-null, only
	 * supplies initial values in initPage.
	 */
	private Backup newConfig;
	private Backup oldConfig;
	
	private DynamicForm form;
	private CheckboxItem mailNotifyItem;
	private CheckboxItem customNotifyItem;
	
	private CommonTable userTable;
	
	public BackupDialogPage3(int actionType, Backup oldConfig, Backup newConfig) {
		super(actionType);
		this.oldConfig = oldConfig;
		this.newConfig = newConfig;
	}

	@Override
	protected String getDialogTitle() {
		return "备份配置";
	}

	@Override
	protected void createArea() {
		setVertical(true);
		setMembersMargin(5);
		
		form = new DynamicForm();
		form.setWidth100();
		form.setNumCols(2);
		addMember(form);
		
		mailNotifyItem = new CheckboxItem();
		mailNotifyItem.setShowTitle(false);
		mailNotifyItem.setTitle("邮件通知");
		mailNotifyItem.setWidth("*");
		// Mail notification starts checked and custom notification starts unchecked; initPage
		// overrides both when an old configuration exists.
		mailNotifyItem.setValue(true);
		mailNotifyItem.setAlign(Alignment.LEFT);
		
		customNotifyItem = new CheckboxItem();
		customNotifyItem.setShowTitle(false);
		customNotifyItem.setTitle("自定义通知");
		customNotifyItem.setWidth("*");
		customNotifyItem.setValue(false);
		customNotifyItem.setAlign(Alignment.LEFT);
		
		form.setItems(new FormItem[]{mailNotifyItem,customNotifyItem});
		
		userTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders()
			{
				return new String[]{"用户"};
			}
			
			@Override
			protected boolean showRowNumber()
			{
				return true;
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				return "*";
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex)
			{
				User user = (User)element;
				switch (columnIndex)
				{
					case 0:{
						// Disabled users stay in the list, with a marker appended to the login
						// name.
						if (user.isForbidden())
						{
							return new StringBuilder(String.valueOf(user.getLoginName())).append("(已禁用)").toString();
						}
						return user.getLoginName();
					}
					case 1:{
						return user.getEmail();
					}
				}
				return super.getColumnText(element, columnIndex);
			}
		};
		
		// Wraps the table in a layout with the given title and the add/delete actions from
		// getUserActions.
		Layout userTableLayout = userTable.getLayout(false, false, false, true, "*通知用户", getUserActions());
		userTableLayout.setWidth100();
		userTableLayout.setHeight100();
		addMember(userTableLayout);
	}

	@Override
	protected void initPage() {
		if (actionType == 1) {
			// For action type 1 the table starts with the current user; a non-null user list in
			// oldConfig replaces it below, because the later setElements wins.
			userTable.setElements(new User[]{DEM.currentUser});	//初始化备份用户为当前用户
		}
		if (oldConfig != null) {
			mailNotifyItem.setValue(oldConfig.isMailNotify());
			customNotifyItem.setValue(oldConfig.isCustomNotify());
			if (oldConfig.getUserList() != null) {
				userTable.setElements(oldConfig.getUserList().toArray());
			}
		}
		
		if (actionType == 3) {
			// Action type 3 makes the page read-only: the checkboxes and the table's add/delete
			// actions are disabled.
			form.setDisabled(true);
			userTable.setActionDisabled(true);
		}
	}

	@Override
	protected boolean checkFields() {
		// The flags are copied into newConfig before the user check, so they are written even when
		// validation fails.
		newConfig.setMailNotify(mailNotifyItem.getValueAsBoolean());
		newConfig.setCustomNotify(customNotifyItem.getValueAsBoolean());
		
		Object[] userObjects = userTable.getElements();
		// At least one user is required; a null or empty table shows an error and returns false.
		if (userObjects != null && userObjects.length != 0) {
			List<User> userList = new ArrayList<User>();
			for (Object obj : userObjects) {
				User user = (User)obj;
				userList.add(user);
			}
			newConfig.setUserList(userList);
		} else {
			SimpleMessageDialog.openError("请至少保留一位通知用户!");
			return false;
		}
		return true;
	}
	
	private AbstractAction[] getUserActions()
	{
		AbstractAction addUserAction = new AbstractAction() {

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}

			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public void run() {
				chooseUser();
			}
			
		};
		
		AbstractAction delUserAction = new AbstractAction() {

			@Override
			public String getActionImage() {
				return Images.DELETE;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.DELETE_DISABLED;
			}

			@Override
			public String getActionName() {
				return "删除";
			}

			@Override
			public void run() {
				// Selection moves to one less than the index of the first selected row, clamped
				// into the rows that remain; e.g. with five rows, deleting index 2 selects index
				// 1, and deleting index 0 gives -1, which is raised to 0.
				Object[] selectedElements = userTable.getSelectElements();
				int index = 0;
				if (selectedElements != null && selectedElements.length > 0) {
					index = userTable.getElementIndex(selectedElements[0])-1;
				}
				userTable.removeElements(userTable.getSelectElements());
				if (index < 0) {
					index = 0;
				}
				if (index > userTable.getElementCount() - 1) {
					index = userTable.getElementCount() - 1;
				}
				userTable.selectElement(index);
			}
			
		};
		
		return new AbstractAction[]{addUserAction,delUserAction};
	}

	protected void chooseUser() {
		// Users already in the table become the exclude list so they are not offered again; chosen
		// users are appended by doChoose.
		List<User> excludeList = new ArrayList<User>();
		Object[] selectedObjects = userTable.getElements();
		if (selectedObjects != null && selectedObjects.length > 0) {
			for (Object obj : selectedObjects) {
				excludeList.add((User)obj);
			}
		}
		UserSelectDialog dialog = new UserSelectDialog(excludeList) {

			@Override
			protected void initUsers(AsyncCallback<List<User>> callback) {
				// The user list is loaded asynchronously through the backup service each time the
				// dialog opens.
				IBackupServiceAsync backupService = GWT.create(IBackupService.class);
				backupService.getUsers(-1L, -1L, null, callback);
			}

			@Override
			protected void doChoose(Object[] objects) {
				userTable.addElements(objects);
			}
			
		};
		dialog.draw();
	}
	
}
