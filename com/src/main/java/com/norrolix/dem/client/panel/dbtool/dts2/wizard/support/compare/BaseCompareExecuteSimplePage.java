/*
 * Comparison execute page that adds nothing to BaseExecuteSimplePage; both constructors pass
 * straight to the parent, one with a page name.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecuteSimplePage;

public class BaseCompareExecuteSimplePage extends BaseExecuteSimplePage {

	public BaseCompareExecuteSimplePage() {
		super();
	}
	
	protected BaseCompareExecuteSimplePage(String pageName) {
		super(pageName);
	}


}
