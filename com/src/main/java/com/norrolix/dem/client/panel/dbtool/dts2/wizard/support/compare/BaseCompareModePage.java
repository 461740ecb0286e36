/*
 * Comparison variant of BaseModePage that sets its own description and picks the next page from
 * the config's object-selection type. Its validation and pre-navigation steps are left entirely to
 * the parent.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare;

import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseModePage;
import com.smartgwt.client.util.BooleanCallback;

public class BaseCompareModePage extends BaseModePage {

	public BaseCompareModePage() {
		super();
		setDescription("指定对比对象所在的模式");
	}
	@Override
	public IWizardPage getNextPage() {
		// Type 2 leads to the "Object_strategy" page; any other type leads to "Object".
		if (getMetaData().getConfig().getSelectObjectType() == 2) {
			return getWizard().getPage("Object_strategy");
		} else {
			return getWizard().getPage("Object");
		}

	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		super.beforeNextPageShow(callback);
	}
	@Override
	protected void validatePage() {
		super.validatePage();
	}
}
