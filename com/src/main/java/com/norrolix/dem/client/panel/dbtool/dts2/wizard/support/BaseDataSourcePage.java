/*
 * Base wizard page whose next page can come from a pluggable config; the config receives the same
 * wizard as the page, and any page it returns takes priority over the default order.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.gwt.gui.wizard.IWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;

/**
 * 设置数据源Config的下一页
 */
public abstract class BaseDataSourcePage extends BasePluginWizardPage {
    /**
     * The default applies until setDataSourcePageConfig replaces it; a replacement set after
     * setWizard has not been given the wizard.
     */
    protected IDataSourcePageConfig dataSourcePageConfig = new DefaultDataSourcePageConfig();
    
	protected BaseDataSourcePage(String pageName) {
	    super(pageName);
	}
	
	public void setDataSourcePageConfig(IDataSourcePageConfig dataSourcePageConfig) {
		this.dataSourcePageConfig = dataSourcePageConfig;
	}
	
	@Override
    public void setWizard(IWizard newWizard) {
        super.setWizard(newWizard);
        dataSourcePageConfig.setWizard(newWizard);
    }   

    @Override
    public IWizardPage getNextPage() {
    	// A null from the config falls back to the wizard's normal page order.
    	if(dataSourcePageConfig.getNextPage(getWizard()) != null){
    		return dataSourcePageConfig.getNextPage(getWizard());
    	}
        return super.getNextPage();
    }
    
}
