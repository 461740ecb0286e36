/*
 * Simple execute page that adds no behaviour of its own: one constructor forwards a page name to
 * the parent, the other takes the parent's default.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecuteSimplePage;

public class BaseEstimateExecuteSimplePage extends BaseExecuteSimplePage
{

	public BaseEstimateExecuteSimplePage()
	{
	}
	
	protected BaseEstimateExecuteSimplePage(String pageName)
	{
		super(pageName);
	}
}
