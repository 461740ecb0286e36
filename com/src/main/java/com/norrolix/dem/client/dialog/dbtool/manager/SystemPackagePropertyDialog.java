/*
 * Shows a system package's name and enabled flag as two read-only property rows, and returns false
 * from showDDLPage so no DDL page is offered.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.manager.model.SystemPackage;

public class SystemPackagePropertyDialog extends DatabaseObjectPropertyDialog {

	private SystemPackage systemPackage;

	public SystemPackagePropertyDialog(HttpSession httpSession, SystemPackage systemPackage) {
		super(httpSession, systemPackage);
		this.systemPackage = systemPackage;
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] items = new PropertyItem[2];
		items[0] = new PropertyItem("包名", systemPackage.getName(), "系统包名");
		// An enabled package maps to strYN[0] and a disabled one to strYN[1], the same mapping the
		// synonym dialog uses for its system flag.
		items[1] = new PropertyItem("包是否启用", (systemPackage.isEnable() ? CStringUtil.strYN[0] : CStringUtil.strYN[1]), "系统包是否被启用");
		return items;
	}

	@Override
	protected boolean showDDLPage() {
		return false;
	}

	@Override
	protected String getDialogImg() {
		return Images.SYSTEM_PACKAGE;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "系统包";
	}
}
