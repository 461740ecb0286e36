/*
 * Tree node for one system package: its icon and its enable and disable menu entries follow the
 * package's isEnable flag. It never reports children, and its property entry opens a dialog on the
 * same package object. The single-selection menu offers exactly one of enable or disable. The
 * multi-selection menu scans every selected node and can offer both.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.SystemPackagePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SystemPackageStatusAction;
import com.norrolix.manager.model.SystemPackage;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class SystemPackageNode extends ToolTreeNode {
	public SystemPackageNode(final CommonTreeNode parentNode, final Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	public String getNodeImage() {
		// nodeObject is cast to SystemPackage here and in the other methods, so the node must be
		// built with a SystemPackage.
		boolean enable = ((SystemPackage) nodeObject).isEnable();
		return enable ? Images.SYSTEM_PACKAGE : Images.SYSTEM_PACKAGE_DISABLED;
	}
	
	public boolean hasChild() {
		return false;
	}
	
	public void property() {
		SystemPackagePropertyDialog dlg = new SystemPackagePropertyDialog(httpSession, (SystemPackage) nodeObject);
		dlg.draw();
	}
	
	public CommonContextAction[] getSingleActions() {
		SystemPackageStatusAction enableAction = new SystemPackageStatusAction(this, true);
		SystemPackageStatusAction disableAction = new SystemPackageStatusAction(this, false);
		// Only the action that would change the state is enabled: an enabled package gets disable,
		// a disabled one gets enable.
		enableAction.setEnable(!((SystemPackage) nodeObject).isEnable());
		disableAction.setEnable(((SystemPackage) nodeObject).isEnable());
		return new CommonContextAction[] { enableAction, disableAction, separatorAction, propertyAction };
	}
	
	public CommonContextAction[] getMultActions() {
		ListGridRecord[] selection = getTree().getSelectedRecords();
		SystemPackageStatusAction enableAction = new SystemPackageStatusAction(this, true);
		SystemPackageStatusAction disableAction = new SystemPackageStatusAction(this, false);
		boolean enable = false;
		boolean disable = false;
		// Enable turns on if any selected package is disabled, and disable turns on if any is
		// enabled, so one of each offers both and an empty selection leaves both off. Each record
		// is cast to SystemPackageNode, so the selection may hold only such nodes.
		for (ListGridRecord obj : selection) {
			SystemPackageNode tNode = (SystemPackageNode) obj;
			boolean enableOne = ((SystemPackage) tNode.getNodeObject()).isEnable();
			if (enableOne && !disable) {
				disable = true;
			} else if (!enableOne && !enable) {
				enable = true;
			}
		}
		enableAction.setEnable(enable);
		disableAction.setEnable(disable);
		return new CommonContextAction[] { enableAction, disableAction };
	}
}
