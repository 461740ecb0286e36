/*
 * Tree node for one ToolPackage. Its icon and its enable/disable actions follow
 * ToolPackage.isEnable. Only a package named "SYSTEM PACKAGES" can expand; expanding it fetches
 * the system packages and adds a SystemPackageNode for each. With several nodes selected,
 * getMultActions scans the selection and activates enable and/or disable according to the
 * packages' states.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ToolPackagePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ToolPackageStatusAction;
import com.norrolix.dem.client.service.dbtool.manager.ISystemPackageService;
import com.norrolix.dem.client.service.dbtool.manager.ISystemPackageServiceAsync;
import com.norrolix.manager.model.SystemPackage;
import com.norrolix.manager.model.ToolPackage;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

/**
 * 工具包节点
 **/
public class ToolPackageNode extends ToolTreeNode {
	private ISystemPackageServiceAsync systemPackageService = GWT
			.create(ISystemPackageService.class);

	public ToolPackageNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public void property() {
		new ToolPackagePropertyDialog(httpSession, (ToolPackage) nodeObject)
				.draw();
	}

	@Override
	public String getNodeImage() {
		return (((ToolPackage) nodeObject).isEnable() ? Images.TOOL_PACKAGE
				: Images.TOOL_PACKAGE_DISABLED);
	}

	@Override
	public boolean hasChild() {
		ToolPackage tp = (ToolPackage) nodeObject;
		// Requires a non-null name, since equals is called on it; the match is exact and
		// case-sensitive.
		if(tp.getName().equals("SYSTEM PACKAGES")){
			return true;
		}
		return false;
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// The request carries only the session and does not depend on this package, because only
		// the "SYSTEM PACKAGES" node reaches this load.
		systemPackageService.getSystemPackages(httpSession, new AsyncCallback<List<SystemPackage>>(){
			@Override
			public void onSuccess(List<SystemPackage> result) {
				for (SystemPackage sp : result) {
					addChild(new SystemPackageNode(ToolPackageNode.this, sp));
				}
				ToolPackageNode.this.afterLoadChild();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				// Ends the load on failure too, so the node does not remain in a loading state.
				ToolPackageNode.this.afterLoadChild();
				
			}
			
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Fresh actions are created on each call, unlike TimerNode, which keeps its status actions
		// as fields.
		ToolPackageStatusAction enableAction = new ToolPackageStatusAction(this,
				true);
		ToolPackageStatusAction disableAction = new ToolPackageStatusAction(
				this, false);

		enableAction.setEnable(!((ToolPackage) nodeObject).isEnable());
		disableAction.setEnable(((ToolPackage) nodeObject).isEnable());

		return new CommonContextAction[] { enableAction, disableAction,
				separatorAction, propertyAction, };
	}

	@Override
	public CommonContextAction[] getMultActions() {
		// Every selected record is cast to ToolPackageNode, so the selection must contain only
		// such nodes; any other record type throws ClassCastException.
		ListGridRecord[] selection = getTree().getSelectedRecords();
		ToolPackageStatusAction enableAction = new ToolPackageStatusAction(this,
				true);
		ToolPackageStatusAction disableAction = new ToolPackageStatusAction(
				this, false);

		boolean enable = false;
		boolean disable = false;

		// "Disable" becomes active once any enabled package is found, and "enable" once any
		// disabled one is found; each flag, once set, stays set. For example, one enabled and one
		// disabled package activate both actions, while two enabled packages activate only
		// "disable".
		for (ListGridRecord obj : selection) {
			ToolPackageNode tNode = (ToolPackageNode) obj;
			boolean enableOne = ((ToolPackage) tNode.getNodeObject()).isEnable();
			if (enableOne && (!disable)) {
				disable = true;
			} else if ((!enableOne) && (!enable)) {
				enable = true;
			}
		}

		// An empty selection leaves both flags false, so both actions are greyed out.
		enableAction.setEnable(enable);
		disableAction.setEnable(disable);

		return new CommonContextAction[] { enableAction, disableAction, };
	}
}
