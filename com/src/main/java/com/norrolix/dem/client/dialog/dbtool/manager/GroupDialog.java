/*
 * Lets the user create or modify a group within a policy, using a general form page and a DDL
 * page. The constructor takes the group from the tree node and keeps the policy's group list,
 * which is used for every name and id lookup. addGeneralPage builds the fields and initDialog
 * fills them. checkFields copies the form back into the group and sets pgName. buildDDL and
 * okPressed then send the group, the new parent name and, when modifying, the original parent name
 * to the async policy service.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.GroupNode;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Group;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

import java.util.ArrayList;
import java.util.List;

public class GroupDialog extends DatabaseObjectDialog {

	private TextItem policyNameTextItem;
	private CommonCaseTextItem groupNameTextItem;
	private TextItem groupNumTextItem;
	/**
	 * Only created when groupList is non-empty, so it stays null for a policy with no groups.
	 */
	private SelectItem pgNameSelectItem;

	private List<Group> groupList;
	/**
	 * Filled with descendants by setChildGroupList and read by getParentableGroupList to exclude
	 * them.
	 */
	private List<Group> childGroupList;

	private Group group;
	private String pgName;// 新的上级名称
	private String orgPgName;// 原上级名称

	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);

	public GroupDialog(int actionType, GroupNode groupNode, List<Group> groupList) {
		super(actionType, groupNode);
		this.group = (Group) groupNode.getNodeObject();
		this.groupList = groupList;
		childGroupList = new ArrayList<Group>();
		// actionType 2 is the modify path; the lookup yields null when the parent id matches no
		// group in the list.
		if (this.actionType == 2) {
			// 如果修改组时，获取原上级
			orgPgName = getGroupName(group.getParentId());
		}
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
	protected void createDialog() {
		addGeneralPage();
		addDDLPage();
	}

	/**
	 * 组的常规表单界面
	 */
	private void addGeneralPage() {
		DynamicForm form = newPage("常规");

		policyNameTextItem = new TextItem();
		policyNameTextItem.setTitle("策略名");
		policyNameTextItem.setWrapTitle(false);
		policyNameTextItem.setWidth("*");

		groupNameTextItem = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote() ? 0 : 1);
		groupNameTextItem.setTitle("组名");
		groupNameTextItem.setWrapTitle(false);
		groupNameTextItem.setWidth("*");

		groupNumTextItem = new TextItem();
		groupNumTextItem.setTitle("组编号");
		groupNumTextItem.setWrapTitle(false);
		groupNumTextItem.setWidth("*");
		groupNumTextItem.setHint("<nobr>0~9999</nobr>");
		// The key filter only admits digits; the 0 to 9999 range is enforced later in checkFields.
		groupNumTextItem.setKeyPressFilter("[0-9]");

		// 只创建不依赖后台输入的表单内容
		if (groupList.size() != 0) {
			pgNameSelectItem = new SelectItem();
			pgNameSelectItem.setAttribute("escapeHTML", true);
			pgNameSelectItem.setTitle("父组名");
			pgNameSelectItem.setWrapTitle(false);
			pgNameSelectItem.setWidth("*");
		}

		// 如果组列表有对应策略下的组，就全部加上去，没有，就不添加组选择项
		if (pgNameSelectItem == null) {
			form.setFields(new FormItem[] { policyNameTextItem, groupNameTextItem, groupNumTextItem });
		} else {
			form.setFields(new FormItem[] { policyNameTextItem, groupNameTextItem, groupNumTextItem, pgNameSelectItem });
		}
	}

	@Override
	protected void initDialog() {
		// 依赖于后台返回内容和是否是添加组的初始化内容
		policyNameTextItem.setValue(group.getPolicy().getName());
		policyNameTextItem.setDisabled(true);
		if (actionType == 1) {
			// 如果策略下有组，更改组列表选项
			if (groupList.size() != 0) {
				pgNameSelectItem.setValueMap(getGroupNames(groupList));
				// Preselecting the first option means pgName has a value even if the user never
				// opens the list.
				pgNameSelectItem.setDefaultToFirstOption(true);
			}
		} else {
			// 修改时不能改组名和组编号，只能改组所属
			groupNameTextItem.setValue(group.getName());
			groupNameTextItem.setDisabled(true);
			groupNumTextItem.setValue(group.getId());
			groupNumTextItem.setDisabled(true);

			// Only groups that are neither this group nor its descendants are offered, so a group
			// cannot be moved under its own subtree; the current parent is preselected.
			pgNameSelectItem.setValueMap(getGroupNames(getParentableGroupList(group)));
			pgNameSelectItem.setValue(getGroupName(group.getParentId()));

		}
	}

	@Override
	protected void buildDDL() {
		// Uses pgName as last set by checkFields; the DDL text arrives asynchronously and is shown
		// through setDDL.
		switch (actionType) {
		case 1:
			policyService.buildGroupCreateDDL(httpSession, group, pgName, new AsyncCallback<String>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}

				@Override
				public void onSuccess(String result) {
					setDDL(result);
				}
			});
			break;
		case 2:
			policyService.buildGroupModifyDDL(httpSession, group, pgName, orgPgName, new AsyncCallback<String>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}

				@Override
				public void onSuccess(String result) {
					setDDL(result);
				}
			});
			break;
		}
	}

	/**
	 * 参数中组可以作为上级组的组列表(即不包括本身组和子孙组)
	 */
	private List<Group> getParentableGroupList(Group group) {
		// Example: with A(id 1, parent -1), B(id 2, parent 1), C(id 3, parent 2) and D(id 4,
		// parent -1), calling this for A collects [B, C] as descendants and returns [D]. Self is
		// excluded by name, not by identity.
		List<Group> list = new ArrayList<Group>();
		// 设置childGroupList为参数组的子孙组，后面剔除
		setChildGroupList(group);
		// 把组列表中除了本身和子孙组加入list返回
		for (Group g : groupList) {
			// 剔除了子孙组
			if (!childGroupList.contains(g)) {
				// 再剔除了本身
				if (!CStringUtil.equals(group.getName(), g.getName())) {
					// 加入可以作父组的列表
					list.add(g);
				}
			}
		}
		return list;
	}

	/**
	 * 设置childGroupList为参数组的后代组
	 */
	private void setChildGroupList(Group group) {
		// Depth-first: adds the direct children, then recurses into each one to gather
		// grandchildren and deeper levels.
		List<Group> cgList = getChildGroupList(group);
		childGroupList.addAll(cgList);
		for (Group cg : cgList) {
			setChildGroupList(cg);
		}
	}

	/**
	 * 获得groupList中的参数组的直接子组
	 */
	private List<Group> getChildGroupList(Group pgroup) {
		String pgroupId = pgroup.getId();
		List<Group> cgList = new ArrayList<Group>();
		for (Group g : groupList) {
			// A parent id of "-1" marks a top-level group, so such groups are never counted as
			// anyone's child.
			if (!CStringUtil.equals("-1", g.getParentId())) {
				if (CStringUtil.equals(g.getParentId(), pgroupId)) {
					cgList.add(g);
				}
			}
		}
		return cgList;
	}

	/**
	 * 由组列表获取组名数组
	 */
	private String[] getGroupNames(List<Group> groupList) {
		// Names keep the list's order, so the select options appear in the same order as the
		// groups.
		String[] gnames = new String[groupList.size()];
		for (int i = 0; i < gnames.length; i++) {
			gnames[i] = groupList.get(i).getName();
		}
		return gnames;
	}

	/**
	 * Reverse of getGroupName: yields "-1", the top-level marker, when the name is null or matches
	 * no group.
	 */
	private String getGroupId(String gname) {
		for (Group group : groupList) {
			if (CStringUtil.equals(gname, group.getName())) {
				return group.getId();
			}
		}
		return "-1";
	}

	/**
	 * Returns the first group whose id matches, or null if none does.
	 */
	private String getGroupName(String id) {
		for (Group group : groupList) {
			if (CStringUtil.equals(id, group.getId())) {
				return group.getName();
			}
		}
		return null;
	}

	@Override
	protected void okPressed() {
		// On success, creation also adds the new node to the tree before closing; on failure, the
		// dialog is re-enabled so the user can retry.
		switch (actionType) {
		case 1:
			policyService.createGroup(httpSession, group, pgName, new AsyncCallback<Void>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("创建策略失败", caught);
					enableDialog();
				}

				@Override
				public void onSuccess(Void result) {
					addNewNode();
					destroy();
				}
			});
			break;
		case 2:
			policyService.modifyGroup(httpSession, group, pgName, orgPgName, new AsyncCallback<Void>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改策略失败", caught);
					enableDialog();
				}

				@Override
				public void onSuccess(Void result) {
					destroy();
				}
			});
			break;
		}
	}

	@Override
	protected boolean checkFields(boolean check) {
		// When check is false, validation is skipped but the form values are still copied into the
		// group. With check true, "12345" parses to 12345 and is rejected as above 9999. "abc"
		// fails to parse, becomes -1 and is rejected. "007" passes and is stored as the string
		// "007".
		if (actionType == 1) {
			String val = CStringUtil.trimToEmpty(groupNameTextItem.getValueAsString());
			// 1. 对话框检查组名合法性
			if (check && CStringUtil.isEmpty(val)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("组名不能为空");
				groupNameTextItem.focusInItem();
				return false;
			}
			group.setName(val);

			val = CStringUtil.trimToEmpty(groupNumTextItem.getValueAsString());
			// 2. 对话框检查组编号存在与合法性
			if (check && CStringUtil.isEmpty(val)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("组编号不能为空");
				groupNumTextItem.focusInItem();
				return false;
			}
			int numInt = -1;
			try {
				numInt = Integer.valueOf(val);
			} catch (NumberFormatException e) {
				numInt = -1;
			}
			if (check && (numInt < 0 || numInt > 9999)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("编号设置无效");
				selectPage(0);
				groupNumTextItem.focusInItem();
				return false;
			}
			group.setId(val);
		}
		// 3. 父组名
		if (groupList.size() == 0) {
			pgName = null;
		} else {
			pgName = pgNameSelectItem.getValueAsString();
		}
		group.setParentId(getGroupId(pgName));
		return true;
	}

}
