/*
 * Shows the property page of a ToolPackage with two items, its name and whether it is enabled. The
 * DDL page is turned off.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.manager.model.ToolPackage;

/***
 * 
* <p>Title: ToolPackagePropertyDialog</p>
*
*/
public class ToolPackagePropertyDialog extends DatabaseObjectPropertyDialog {

	private ToolPackage toolPackage;
	
	public ToolPackagePropertyDialog(HttpSession httpSession, ToolPackage toolPackage) {
		super(httpSession, toolPackage);
		this.toolPackage = toolPackage;
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] items = new PropertyItem[2];
		items[0] = new PropertyItem("包名" , toolPackage.getName(), "工具包名");
		// The enabled flag is shown as CStringUtil.strYN[0] when true and strYN[1] when false.
		items[1] = new PropertyItem("包是否启用", toolPackage.isEnable() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "工具包是否被启用");
		return items;
	}
	
	@Override
	protected boolean showDDLPage() {
		return false;
	}
	
	@Override
	protected String getDialogImg() {
		return Images.TOOL_PACKAGE;
	}
	
	@Override
	protected String getDatabaseObjectTypeName() {
		return "工具包";
	}

}
