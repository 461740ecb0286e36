/*
 * Edits a role's name, description and permission set, either creating a role (actionType 1) or
 * modifying an existing one (actionType 2). The constructor builds a blank working Role.
 * initDialog copies the edited role into it and fills the widgets, so it needs the widgets that
 * createDialogArea builds. checkFields validates the widgets and writes them into that working
 * copy. okPressed sends the copy through the async role service; on success it refreshes the
 * parent panel and runs the base close step, and on failure it shows an error and re-enables the
 * buttons.
 */
package com.norrolix.dem.client.dialog.admin;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.panel.admin.RolePanel;
import com.norrolix.dem.client.service.admin.IRoleService;
import com.norrolix.dem.client.service.admin.IRoleServiceAsync;
import com.norrolix.dem.shared.DemPermission;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class RoleDialog extends BaseDialog {
	
	/**
	 * GWT.create builds the client-side RPC proxy for IRoleService; every server call from this
	 * dialog goes through it.
	 */
	private IRoleServiceAsync roleService = GWT.create(IRoleService.class);
	private RolePanel parent;
	
	/**
	 * oldRole is the role being edited and stays null for creation; newRole is the working copy
	 * that collects edits, so oldRole is changed only after the server confirms the change.
	 */
	private Role oldRole;
	private Role newRole;
	
	private DynamicForm form;
	private TextItem nameItem;
	private TextAreaItem descItem;
	
	private RolePanel.PermissionTable permissionTable;
	
	public RoleDialog(RolePanel parent, int actionType) {
		super(actionType);
		
		this.parent = parent;
		
		newRole = new Role();
		// Starts the working copy with an empty permission object, so the role has a non-null
		// permission even before any checks run.
		newRole.setPermission(new DemPermission());
	}
	
	public RoleDialog(RolePanel parent, int actionType, Role oldRole) {
		this(parent, actionType);
		
		this.oldRole = oldRole;
	}

	@Override
	protected String getDialogTitle() {
		// actionType 1 gives the "add" title; any other value, including 2, gives the "modify"
		// title.
		return "角色" + (actionType == 1 ? "添加" : "修改");
	}

	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		HLayout hlayout = new HLayout();
		hlayout.setMargin(0);
		hlayout.setLayoutMargin(0);
		hlayout.setMembersMargin(5);
		hlayout.setWidth100();
		hlayout.setHeight100();
		
		layout.addMember(hlayout);
		
		form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleOrientation(TitleOrientation.TOP);
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(0);
		form.setPadding(0);
		form.setMargin(0);
		form.setNumCols(1);
		form.setColWidths("*");
		
		hlayout.addMember(form);
		
		nameItem = new TextItem();
		nameItem.setTitle("* 角色名");
		nameItem.setWidth("*");
		
		descItem = new TextAreaItem();
		descItem.setTitle("* 描述");
		descItem.setWidth("*");
		descItem.setHeight("*");
		
		form.setItems(new FormItem[] {nameItem, descItem});
		
		permissionTable = new RolePanel.PermissionTable();
		permissionTable.setWidth100();
		permissionTable.setHeight100();
		
		hlayout.addMember(permissionTable);
	}

	@Override
	protected void initDialog() {
		if(null != oldRole) {
			// Copies oldRole into the working copy so that edits and failed saves leave oldRole as
			// it was.
			newRole.reset(oldRole);
			
			nameItem.setValue(newRole.getName());
			descItem.setValue(newRole.getDesc());
			
			permissionTable.setPermission(newRole.getPermission());
		}
	}

	@Override
	protected boolean checkFields() {
		String value = nameItem.getValueAsString();
		if(CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("角色名不能为空!");
			return false;
		}
		
		// The name is stored before the description is checked, so a failed description check
		// leaves newRole holding the new name but the old description.
		newRole.setName(value);
		
		value = descItem.getValueAsString();
		if(CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("描述不能为空!");
			return false;
		}
		
		newRole.setDesc(value);
		
		DemPermission permission = permissionTable.getPermission();
		// A null or empty permission set is rejected, so a role cannot be saved without at least
		// one permission.
		if(null == permission || permission.isEmpty()) {
			SimpleMessageDialog.openError("权限不能为空!");
			return false;
		} else {
			newRole.setPermission(permission);
		}
		
		return true;
	}

	@Override
	protected void okPressed() {
		// Only 1 (create) and 2 (modify) are handled; any other actionType makes no call and
		// leaves the dialog open.
		if(actionType == 1) {
			roleService.createRole(newRole, new AsyncCallback<Role>() {
				@Override
				public void onSuccess(Role result) {
					if(null != parent) {
						parent.refresh();
					}
					
					// The base okPressed runs only inside onSuccess, so the dialog stays open
					// until the server has answered.
					RoleDialog.super.okPressed();
				}
				
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("新建角色失败!", caught);
					// Restores the buttons and hides the waiting state so the user can correct the
					// input and retry.
					enableButtonsAndHideWaiting();
				}
			});
		} else if(actionType == 2) {
			roleService.modifyRole(oldRole, newRole, new AsyncCallback<Role>() {
				@Override
				public void onSuccess(Role result) {
					if(null != parent) {
						// Updates the same oldRole object the panel already holds with the
						// server's result, then asks the panel to redraw that role.
						oldRole.reset(result);
						parent.refreshRole(oldRole);
					}
					
					RoleDialog.super.okPressed();
				}
				
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改角色失败!", caught);
					enableButtonsAndHideWaiting();
				}
			});
		}
	}
}
