/*
 * Shows a read-only property view of an existing group: its policy name, group name, group id and
 * parent group name. The DDL page is filled by asking the policy service for the group's creation
 * DDL, passing the parent name.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Group;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class GroupPropertyDialog extends DatabaseObjectPropertyDialog {

	private Group group;
	/**
	 * Stays null when no parent group is passed, and that null goes to both the parent row and the
	 * DDL request.
	 */
	private String parentGroupName = null;
	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);

	public GroupPropertyDialog(HttpSession httpSession, Group group, Group parentGroup) {
		super(httpSession, group);
		this.group = group;
		if (parentGroup != null) {
			parentGroupName = parentGroup.getName();
		}
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] items = new PropertyItem[4];
		items[0] = new PropertyItem("策略名", group.getPolicy().getName(), "组所属的策略的名称");
		items[1] = new PropertyItem("组名", group.getName(), "组的名称");
		items[2] = new PropertyItem("组号", group.getId(), "组的编号");
		items[3] = new PropertyItem("父组名", parentGroupName, "父组名");
		return items;
	}

	@Override
	protected String getDialogImg() {
		return Images.GROUP;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "组";
	}

	@Override
	protected void buildDDL() {
		// Creation DDL is requested because this dialog only describes an existing group; the
		// result is shown through setDDL.
		policyService.buildGroupCreateDDL(httpSession, group, parentGroupName, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}
		});
	}

}
