/*
 * Base for a panel that edits one Deploy. On creation it builds metadata through the subclass and
 * asks the deploy service to fill in the deploy's run state and saved metadata. It then redraws
 * the deploy's row in the deploy module list and passes the resulting metadata to the subclass,
 * which builds the wizard. The wizard is kept in the wizard field so that destroy can tear down
 * each of its pages before the panel itself.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.pane.BasePane;
import com.norrolix.dem.client.pane.DeploysPane;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 部署任务模块抽象面板。
 */
public abstract class AbstractDeployPanel extends BaseToolPanel {

  /**
   * The id depends only on the deploy id, so the wizard can close this panel by the same key. For
   * example, deploy id 7 gives BaseDeployPanel_7.
   */
  public static String getPanelId(Deploy deploy) {
    return "BaseDeployPanel_" + deploy.getId();
  }

  protected IDeployServiceAsync deployService = (IDeployServiceAsync) GWT.create(IDeployService.class);
  protected CommonWizard wizard;
  protected Deploy deploy;

  public AbstractDeployPanel(Deploy instance) {
    this.deploy = instance;
    setLayoutMargin(0);
  }

  @Override
  public String getPanelId() {
    return getPanelId(deploy);
  }

  @Override
  protected void createPanel() {
    // Fresh metadata is attached and the deploy is marked not runnable before the service call, so
    // fillDeploy receives the deploy id, cluster id and user id.
    BaseDeployMetaData metaData = createMetaData();
    deploy.setMetaData(metaData);
    deploy.setRunnable(false);
    metaData.setDeployId(String.valueOf(deploy.getId()));
    if (deploy.getSelectGroup() != null) {
      metaData.setClusterId(deploy.getSelectGroup().getId());
    }
    metaData.setDeployUserId(deploy.getUserId());
    // Both callbacks end by refreshing the list row and building the wizard. On failure the run
    // state is cleared and the locally built metadata is used.
    deployService.fillDeploy(deploy, new AsyncCallback<Deploy>() {

      @Override
      public void onFailure(Throwable caught) {
        deploy.setRunningExecuteId(null);
        deploy.setLastExecuteResult(null);
        deploy.setRunning(false);
        refreshNode();

        createDeployWizard(metaData);
      }

      @Override
      public void onSuccess(Deploy result) {
        if (result != null) {
          deploy.setRunningExecuteId(result.getRunningExecuteId());
          // Running is derived from the execute id: a null or empty id means not running.
          deploy.setRunning(CStringUtil.isNotEmpty(result.getRunningExecuteId()));
          deploy.setLastExecuteResult(result.getLastExecuteResult());
          deploy.setSelectMainframes(result.getSelectMainframes());
        }
        else {
          deploy.setRunningExecuteId(null);
          deploy.setRunning(false);
          deploy.setLastExecuteResult(null);
        }
        if (result != null) {
          // Only a non-null result replaces the local metadata; createDeployWizard gets whichever
          // is on the deploy afterwards.
          deploy.setMetaData(result.getMetaData());
        }
        refreshNode();
        createDeployWizard(deploy.getMetaData());
      }

    });
  }

  protected abstract BaseDeployMetaData createMetaData();

  protected abstract void createDeployWizard(BaseDeployMetaData metaData);

  @Override
  public void destroy() {
    doDestroy();
  }

  protected void doDestroy() {
    doWizardDestroy();
    doPanelDestroy();
  }

  /**
   * Every page is destroyed before the reference is dropped, and a null wizard is skipped so the
   * panel teardown still runs.
   */
  private void doWizardDestroy() {
    if (wizard != null) {
      for (int i = 0; i < wizard.getPageCount(); i++) {
        wizard.getPages()[i].destroy();
      }
      wizard = null;
    }
  }

  private void doPanelDestroy() {
    super.destroy();
  }

  protected void refreshNode() {
    List<BasePane> moduleNodes = DemMain.demMain.getModulePanes(DemModule.DEPLOY);
    if (moduleNodes == null || moduleNodes.size() == 0) {
      return;
    }

    BasePane moduleNode = null;
    for (BasePane node : moduleNodes) {
      if (node instanceof DeploysPane) {
        if (((DeploysPane) node).getDeployType() == deploy.getDeployType()) {
          moduleNode = node;
          break;
        }
      }
    }
    if (moduleNode == null || moduleNode.table == null) {
      return;
    }
    for (Object obj : moduleNode.table.getElements()) {
      // The row is matched by object identity, so a different Deploy instance with the same id is
      // not redrawn.
      if (obj == deploy) {
        moduleNode.table.refreshElement(obj);
        break;
      }
    }

  }

}
