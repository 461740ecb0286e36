/*
 * Object-selection page that puts an export control in the tab's top-right toolbar and, on
 * preview, opens an object dialog built from the current mode type, plugin id and the chosen item.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate;

import com.norrolix.dem.client.dialog.dbtool.dts2.estimate.EstimateObjectDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseObjectPage;
import com.norrolix.dts.core.model.BaseItem;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

public class BaseEstimateObjectPage extends BaseObjectPage
{

	public BaseEstimateObjectPage()
	{
		setDescription("指定要评估的对象");
	}

	@Override
	protected void preview(BaseItem item)
	{
		EstimateObjectDialog dlg = new EstimateObjectDialog(getDtsModeType(), getMetaData().getPluginId(), item);
		dlg.draw();
	}
	
	@Override
	protected void createTabTopRightButtons(ToolStrip tts)
	{
		// The export item is added before the parent adds its buttons.
		tts.addFormItem(createExportItem());
		
		super.createTabTopRightButtons(tts);
	}
}
