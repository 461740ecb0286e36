/*
 * Shows one result page, chosen by mode type, and finishing starts a fresh wizard of the plugin's
 * configured class in the same panel. The new wizard is given this wizard's plugin, panel id and
 * mode type.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CReflectUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareResultPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateResultPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformResultPage;
import com.smartgwt.client.util.BooleanCallback;

public class BasePluginResultWizard extends BasePluginWizard {

	private DtsModeType type;

    public BasePluginResultWizard(DtsModeType type) {
	    this.type = type;
	}

	@Override
    public void addPages() {
	   // The transform page is the default, and ESTIMATE or COMPARE replaces it.
	   IWizardPage page = new BaseTransformResultPage();
	   if(type==DtsModeType.ESTIMATE){
		   page = new BaseEstimateResultPage();
	   }
	   if(type == DtsModeType.COMPARE) {
		   page  = new BaseCompareResultPage();
	   }
       addPage(page);
    }

    @Override
    public boolean canFinish() {
        return true;
    }

    @Override
    public void performFinish(BooleanCallback callback) {
        // The callback is told true before the new wizard is created. The last executor result is
        // cleared before the new layout is added to the panel.
        callback.execute(true);
        BasePluginWizard wizard = (BasePluginWizard)CReflectUtil.newInstance(getPluginer().getWizard());
        wizard.setPluginer(getPluginer());
        wizard.setPanelId(getPanelId());
        wizard.setModeType(getModeType());
        this.getMetaData().setLastExecutorResult(null);
        PanelEngine.getPanel(getPanelId()).addMember(wizard.getLayout());
    }

	@Override
    protected void closePanel() {
    }

}
