/*
 * Mode page that picks the next wizard page from the configured object selection type: type 2
 * jumps straight to the page registered as Summay, and any other value goes to Object.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate;

import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseModePage;

public class BaseEstimateModePage  extends BaseModePage
{
	public BaseEstimateModePage()
	{
		setDescription("指定要评估的对象类型");
	}

	@Override
	public IWizardPage getNextPage()
	{
		if (getMetaData().getConfig().getSelectObjectType() == 2)
			return getWizard().getPage("Summay");
		return getWizard().getPage("Object");
	}
}
