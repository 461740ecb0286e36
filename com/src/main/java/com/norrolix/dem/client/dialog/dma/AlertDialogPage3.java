/*
 * Runs the third page of a wizard for alert configuration, with checkboxes for mail and custom
 * notification above a table of users to notify. createArea builds the form and the table, and
 * initPage then fills them from the action type and the existing alert. checkFields copies the
 * checkbox values and the table rows into newAlert, and refuses to pass while the table is empty.
 * The table's add action opens a user-selection dialog that leaves out users already listed, and
 * its delete action keeps a nearby row selected. The widgets are shared fields, so createArea must
 * run before initPage, checkFields, enable or disable.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.service.dma.IAlertService;
import com.norrolix.dem.client.service.dma.IAlertServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.List;

/** 告警配置对话框 第3页 */
public class AlertDialogPage3 extends WizardDialogPage {
	/**
	 * newAlert receives the page's values in checkFields, while oldAlert only seeds the widgets in
	 * initPage and may be null.
	 */
	private Alert newAlert;
	private Alert oldAlert;

	private CheckboxItem mailNotifyItem;
	private CheckboxItem customNotifyItem;
	private DynamicForm notifyForm;
	private CommonTable userTable;

	public AlertDialogPage3(int actionType, Alert oldAlert, Alert newAlert) {
		super(actionType);
		this.newAlert = newAlert;
		this.oldAlert = oldAlert;
	}

	@Override
	protected String getDialogTitle() {
		return "告警配置";
	}

	@Override
	protected void createArea() {
		this.setVertical(true);
		this.setMembersMargin(5);
		notifyForm = new DynamicForm();
		notifyForm.setWidth100();
		notifyForm.setNumCols(2);
		this.addMember(notifyForm);

		mailNotifyItem = new CheckboxItem();
		mailNotifyItem.setShowTitle(false);
		mailNotifyItem.setTitle("邮件通知");
		mailNotifyItem.setWidth("*");
		// Mail notification starts checked and custom notification unchecked; these defaults stay
		// when no existing alert is given.
		mailNotifyItem.setValue(true);
		mailNotifyItem.setAlign(Alignment.LEFT);

		customNotifyItem = new CheckboxItem();
		customNotifyItem.setShowTitle(false);
		customNotifyItem.setTitle("自定义通知");
		customNotifyItem.setWidth("*");
		customNotifyItem.setValue(false);
		customNotifyItem.setAttribute("vAlign", VerticalAlignment.TOP);
		customNotifyItem.setAlign(Alignment.LEFT);

		notifyForm.setItems(new FormItem[] { mailNotifyItem, customNotifyItem });

		// getToolstripActions reads userTable, so the table must be assigned before its toolstrip
		// layout is built.
		userTable = createUserTable();
		this.addMember(userTable.getToolStripLayout(getToolstripActions()));
	}

	@Override
	protected void initPage() {
		// 1 - 新建
		if (actionType == 1) {
			// A new alert starts with the current user as its only recipient; the existing alert's
			// list may replace this below.
			userTable.setElements(new User[] { DEM.currentUser });
		}
		// When an existing alert is given, its notify flags and users replace the defaults, but a
		// null user list keeps whatever the table already holds.
		if (oldAlert != null) {
			this.mailNotifyItem.setValue(oldAlert.isMailNotify());
			this.customNotifyItem.setValue(oldAlert.isCustomNotify());
			if (oldAlert.getUserList() != null) {
				this.userTable.setElements(oldAlert.getUserList()
						.toArray());
			}
		}
		// 3 - 查看详情，只读
		if (actionType == 3) {
			// Disabling the form and the table's actions leaves the values on show but stops any
			// change to them.
			this.notifyForm.setDisabled(true);
			this.userTable.setActionDisabled(true);
		}
	}

	@Override
	protected boolean checkFields() {
		// The flags are written to newAlert before the user check, so they are set even when the
		// check fails.
		this.newAlert.setMailNotify(mailNotifyItem.getValueAsBoolean());
		this.newAlert.setCustomNotify(customNotifyItem.getValueAsBoolean());
		Object[] userObjects = this.userTable.getElements();
		if (userObjects == null || userObjects.length == 0) {
			SimpleMessageDialog
					.openError("请至少保留一位通知用户!");
			return false;
		} else {
			// A fresh list is built on every check, so newAlert never shares the table's own
			// array.
			List<User> userList = new ArrayList<User>();
			for (Object obj : userObjects) {
				userList.add((User) obj);
			}
			this.newAlert.setUserList(userList);
		}

		return true;
	}

	@Override
	public void disable() {
		super.disable();
		// The user table is switched together with the page, so its rows follow the page's enabled
		// state.
		userTable.disable();
	}

	@Override
	public void enable() {
		super.enable();
		userTable.enable();
	}

	private CommonTable createUserTable() {
		return new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				// A single header gives one column, which getColumnText fills with the login name.
				return new String[] { "用户" };
			}

			@Override
			protected boolean showRowNumber() {
				return true;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			// Only column 0 is declared in the headers; the email and phone cases return values
			// just if more columns are ever asked for, and any other index yields null.
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				User user = (User) element;
				switch (columnIndex) {
				case 0:
					if (user.isForbidden()) {
						// A forbidden user stays in the list but is marked; for example, login
						// "ops" shows as "ops(已禁用)".
						return user.getLoginName() + "(已禁用)";
					}
					return user.getLoginName();
				case 1:
					return user.getEmail();
				case 2:
					return user.getCellPhone();
					
				}
				return null;
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// No cell can be edited in place; users are only added or removed as whole rows.
				return false;
			}

			@Override
			protected void runAddAction() {
				chooseUser();
			}

			@Override
			protected void runDeleteAction() {
				Object[] selectedElements = userTable.getSelectElements();
				int index = 0;
				if (selectedElements != null && selectedElements.length > 0) {
					// Read before removal, since the index is gone once the element is removed.
					index = userTable.getElementIndex(selectedElements[0]) - 1;
				}
				userTable.removeElements(userTable.getSelectElements());
				// The new selection index is clamped into the rows that remain after removal,
				// first at 0 and then at the last row.
				if (index < 0) {
					index = 0;
				}
				// When the table becomes empty this bound drops to -1.
				if (index > userTable.getElementCount() - 1) {
					index = userTable.getElementCount() - 1;
				}
				userTable.selectElement(index);
			}
		};
	}

	/**
	 * Builds the toolstrip actions in the order given to getToolStripLayout, with the name filter
	 * first and then the table's own add and delete actions.
	 */
	private AbstractAction[] getToolstripActions() {
		com.norrolix.common.gwt.gui.CommonTable.FilterAction filterAction = new com.norrolix.common.gwt.gui.CommonTable.FilterAction() {

			@Override
			public String getActionName() {
				return "用户名";
			}

			@Override
			protected void filter(String filterString) {
				// Filters on column 0, the login name column.
				userTable.filterElements(filterString, 0);
			}
		};
		return new AbstractAction[] { filterAction, userTable.addElementsAction,
				userTable.deleteElementAction };
	}

	// 选择通知用户，已在表中的用户不再列出
	protected void chooseUser() {
		// A null or empty table gives an empty exclusion list, so the dialog then leaves out no
		// users.
		List<User> excludeList = new ArrayList<User>();
		Object[] selectedObjects = this.userTable.getElements();
		if (selectedObjects != null && selectedObjects.length > 0) {
			for (Object obj : selectedObjects) {
				User user = (User) obj;
				excludeList.add(user);
			}
		}
		UserSelectDialog dialog = new UserSelectDialog(excludeList) {
			@Override
			protected void initUsers(final AsyncCallback<List<User>> callback) {
				// A service proxy is made each time the dialog loads its users, and the result
				// reaches the dialog through the callback it passed in.
				IAlertServiceAsync alertService = GWT
						.create(IAlertService.class);
				// The -1 ids and null filter are passed as they stand; the service decides which
				// users they return.
				alertService.getUsers(-1L, -1L, null, callback);

			}

			@Override
			protected void doChoose(Object[] objects) {
				// The chosen users are appended to the rows already in the table.
				userTable.addElements(objects);
			}
		};
		dialog.draw();
	}

}
