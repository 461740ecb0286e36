/*
 * Lists huge tablespaces as a branch that loads its children on demand. loadChild asks the
 * tablespace service asynchronously for the tablespaces, adds one HugeTableSpaceNode per entry,
 * and calls afterLoadChild on both success and failure so the load always finishes. The context
 * menu reuses the one create action made in the constructor. It sets that action's enabled flag
 * from the session database's instance status each time the menu is requested.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.HugeTableSpaceCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.HugeTableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 大表空间列表节点
 */
public class HugeTableSpacesNode extends FilterableTreeNode {

	private HugeTableSpaceCreateAction hugeTableSpaceCreateAction;

	/**
	 * The async proxy is created once per node and serves every reload of its children.
	 */
	private final ITableSpaceServiceAsync tableSpaceService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);

	public HugeTableSpacesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
		hugeTableSpaceCreateAction = new HugeTableSpaceCreateAction(this);
	}

	public String getNodeTitle() {
		return "大表空间";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		// Because the load is closed out in both callbacks, a failed fetch still ends the load
		// after its error dialog, and the mask that showMaskWhenLoad requests is not left waiting
		// on this call.
		tableSpaceService.getHugeTableSpaces(httpSession, new AsyncCallback<List<HugeTableSpace>>() {
			public void onFailure(Throwable caught) {
				// 获取失败提示
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}

			public void onSuccess(List<HugeTableSpace> result) {
				// 调用成功后绘制表空间节点
				for (HugeTableSpace tableSpace : result) {
					HugeTableSpacesNode.this.addChild(new HugeTableSpaceNode(HugeTableSpacesNode.this, tableSpace));
				}
				afterLoadChild();
			}
		});
	}

	public CommonContextAction[] getSingleActions() {
		Database database = getHttpSession().getDatabase();
		// Only the exact status "MOUNT" disables creation; any other status enables it again.
		if ("MOUNT".equals(database.getInstanceStatus())) {
			// MOUNT状态下禁用创建大表空间选项
			hugeTableSpaceCreateAction.setEnable(false);
		} else {
			hugeTableSpaceCreateAction.setEnable(true);
		}
		// The two separatorAction entries split the menu into a create group, a filter group and a
		// refresh group.
		CommonContextAction[] contextActions = { hugeTableSpaceCreateAction, separatorAction, getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
		return contextActions;
	}

}
