/*
 * Base wizard for one Deploy, typed by its metadata class, that reads and writes metadata through
 * the shared Deploy object. Forward navigation goes through page saving. A deploy that is running
 * or has a last result opens straight on the task page, and destroying the wizard also closes the
 * owning panel.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardContainer;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPageListener;
import com.norrolix.common.gwt.util.GWTUtil;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.shared.DEM;
import com.smartgwt.client.util.BooleanCallback;

/**
 * 部署任务模块抽象向导。
 */
public abstract class AbstractDeployWizard<M extends BaseDeployMetaData> extends CommonWizard {

  protected Deploy deploy;
  protected AbstractDeployPanel deployPanel;

  public AbstractDeployWizard(Deploy instance, AbstractDeployPanel instancePanel) {
    this.deploy = instance;
    this.deployPanel = instancePanel;
  }

  @Override
  public void setContainer(IWizardContainer wizardContainer) {
    super.setContainer(wizardContainer);

    // Clearing first leaves this listener as the only one, so saves from earlier wizards do not
    // run. Going back is always allowed. Going forward from a BaseDeployPage waits for savePage,
    // and other pages pass straight through.
    wizardContainer.clearWizardPageListeners();
    wizardContainer.addWizardPageListener(new IWizardPageListener() {

      @Override
      public void gotoPreviousPage(IWizardPage page, BooleanCallback callBack) {
        callBack.execute(true);
      }

      @Override
      public void gotoNextPage(IWizardPage page, BooleanCallback callBack) {
        if (page instanceof BaseDeployPage) {
          ((BaseDeployPage<?>) page).savePage(callBack);
        }
        else {
          callBack.execute(true);
        }
      }

    });
  }

  public Deploy getDeploy() {
    return deploy;
  }

  @SuppressWarnings("unchecked")
  public M getMetaData() {
    // Unchecked cast: whoever stored the deploy's metadata must have used type M.
    return (M) deploy.getMetaData();
  }

  public void setMetaData(M metaData) {
    // Non-null metadata is stamped with the deploy id and a callback URL built from the configured
    // callback ip plus dma_agent. A null is still stored and clears the deploy's metadata.
    if (metaData != null) {
      metaData.setDeployId(String.valueOf(deploy.getId()));
      metaData.setHttpUrl(GWTUtil.getLocalModuleBaseURL(DEM.config.callback_ip.value) + "dma_agent");
    }
    deploy.setMetaData(metaData);
  }

  @Override
  public IWizardPage getStartingPage() {
    // Without metadata the normal first page is used, even when the deploy is running.
    if (getMetaData() != null &&
        (getDeploy().isRunning() || getDeploy().getLastExecuteResult() != null)) {
      return getPage("page_task");
    }
    return super.getStartingPage();
  }

  @Override
  public void destroy() {
    super.destroy();

    // Closing by the shared panel id ties wizard teardown to removal of its panel.
    PanelEngine.closePanel(AbstractDeployPanel.getPanelId(deploy));
  }

}
